/*
 * Links chapter records across a site's cached manga page, the chapter database and chapter
 * folders on external storage. getList parses the cached page and marks chapters that have a
 * folder on disk, saving unseen ones as downloaded. trataDadosMangas compares a freshly parsed
 * list with the manga's last known chapter. It refreshes changed links, adds new chapters as new
 * or queued for download, and renames folders of renamed chapters. The other methods map a chapter
 * state to label text or color, build a chapter folder path, or pick a site icon.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.ITrata;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ChapterUtil {
	
	public static String getStrEstado(Context context, InfoCapitulo cap){
		String sEstado = "";
		// A state that no case matches gives an empty string.
		switch (cap.getEstado()){
			case InfoCapitulo.STATE_UNDEFINIED: sEstado = "";
				break;
			case InfoCapitulo.STATE_BAIXANDO_NOVO: sEstado = context.getString(R.string.downloading_new);
				break;
			case InfoCapitulo.STATE_BAIXANDO: sEstado = context.getString(R.string.downloading);
				break;
			case InfoCapitulo.STATE_OK:
				sEstado = "sdcard";
				break;
			case InfoCapitulo.STATE_NOVO:
				sEstado = context.getString(R.string.novo);
				break;
			case InfoCapitulo.STATE_OK_NOVO:
				sEstado = "sdcard " + context.getString(R.string.novo);
				break;
			case InfoCapitulo.STATE_LIDO:
				sEstado = context.getString(R.string.lido);
				break;
			// Both downloading-now states show the chapter's own status text when it is non-empty,
			// else the generic label.
			case InfoCapitulo.STATE_BAIXANDO_AGORA:
			case InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO:
				if(cap.getStatus() != null && cap.getStatus().length() > 0)
				{
					sEstado = cap.getStatus();
				}
				else
				{
					sEstado = context.getString(R.string.downloading_now);
				}
				break;
		}
		
		return sEstado;
	}
	
	public static void  setStatusColor(InfoCapitulo capitulo, TextView textView){
		switch (capitulo.getEstado()){
			case InfoCapitulo.STATE_NOVO:
			case InfoCapitulo.STATE_OK_NOVO:
				textView.setTextColor(textView.getResources().getColor(R.color.color_red));
				break;
			case InfoCapitulo.STATE_LIDO:
				textView.setTextColor(Color.rgb(0, 128, 0)); 
				break;
			case InfoCapitulo.STATE_BAIXANDO:
			case InfoCapitulo.STATE_BAIXANDO_AGORA:
			case InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO:
				textView.setTextColor(textView.getContext().getResources().getColor(R.color.color_white));
				break;
			// Every state not listed above, such as STATE_OK, STATE_UNDEFINIED and
			// STATE_BAIXANDO_NOVO, gets blue.
			default:
				textView.setTextColor(Color.rgb(24, 0, 200)); 
				break;
		}
	}
	
	public static String getChapterPath(Context context, InfoCapitulo info){
		String sPath = "";
		if( info != null){
			sPath = DirSave.getLocal(context);
			// The site folder comes from TrataEscolha.itens indexed by the site number. The result
			// has no trailing slash: root + site + "/One/" + "Ch 1".
			sPath += TrataEscolha.itens[info.getSite()];
			sPath += "/" + info.getNomeManga() + "/";
			sPath += info.getNomeCapitulo();
		}
		
		return sPath;
	}
	
	public static ArrayList<InfoCapitulo> getList(Context context, InfoManga manga){
			ITrata trata = TrataEscolha.get(manga.getSiteType());
			// Reads the page cached under tmp by manga id and parses it with the handler chosen
			// for the manga's site type.
			String sConteudo = CConnectData.readFile(DirSave.getLocal(context) + "/tmp/" + manga.getID());
			ArrayList<InfoCapitulo> capitulos = trata.getMangaCapitulosHtml(sConteudo, manga);
			
	        DBCapitulo db = new DBCapitulo(context);
			String dir = DirSave.getLocal(context) + TrataEscolha.getSiteName(manga.getSiteType()) + "/" + manga.getName() + "/";
			File fDir = new File(dir);
			// Each folder entry is matched to a parsed chapter by exact name. With no database
			// row, the chapter is marked STATE_OK and inserted; otherwise the stored state is
			// copied onto it. Folders that match no parsed chapter are ignored.
			if(fDir.exists())
			{
				String[] lista = fDir.list();
				for(String strCap : lista)
				{
					InfoCapitulo cap = db.getByName(strCap, manga.getSiteType());
					for(InfoCapitulo infoCap : capitulos)
					{
						if(infoCap.getNomeCapitulo().contentEquals(strCap))
						{
							if(cap == null){
								infoCap.setEstado(InfoCapitulo.STATE_OK);
								db.adicionar(infoCap);
							}
							else{
								infoCap.setEstado(cap.getEstado());
							}
							break;
						}
					}
				}
			}
			db.close();
			return capitulos;
	}
	
	@SuppressWarnings("deprecation")
	public static void checkLinkInDatabase(Context context, InfoManga info, ArrayList<InfoCapitulo> listcap) {
		DBCapitulo dbCapitulo = new DBCapitulo(context);
		ArrayList<InfoCapitulo> list = dbCapitulo.getListByNomeManga(info.getName(), info.getSiteType());
		// Each stored chapter of this manga is compared with the first parsed chapter of the same
		// name. When the links differ, the row takes the new link; stored chapters with no parsed
		// match stay as they are.
		for(InfoCapitulo capitulo : list){
			for(InfoCapitulo cap : listcap){
				if(capitulo.getNomeCapitulo().contentEquals(cap.getNomeCapitulo())){
					if(!capitulo.getHtml().contentEquals(cap.getHtml())){
						// Manga alterado de link
						capitulo.setHtml(cap.getHtml());
						dbCapitulo.AtualizarItem(capitulo);
					}
					break;
				}
			}
		}
		dbCapitulo.close();
	}
	
	@SuppressWarnings("deprecation")
	public static void trataDadosMangas(Context context, InfoManga info, ArrayList<InfoCapitulo> listcap) {
		// An empty parsed list changes nothing.
		if(listcap.size() > 0 )
		{
			checkLinkInDatabase(context, info, listcap);
			// Entries before the last known chapter are treated as new, so the list is read newest
			// first. When the top entry already is the last known chapter, nothing else runs.
			if(!info.getUltimoCapitulo().contentEquals(listcap.get(0).getNomeCapitulo()) ){
				DBCapitulo capitulos = new DBCapitulo(context);
				capitulos.AtualizarTodosEstado(info.getName(), "=", InfoCapitulo.STATE_OK_NOVO, InfoCapitulo.STATE_OK); 
				// Example: with last known "Ch 10" and a list of "Ch 12, Ch 11, Ch 10", only Ch 12
				// and Ch 11 are visited. If the last known chapter is absent, the whole list is
				// walked.
				for(int nCount=0;nCount < listcap.size()  && !info.getUltimoCapitulo().contentEquals(listcap.get(nCount).getNomeCapitulo());nCount++)
				{
					InfoCapitulo cap = listcap.get(nCount);
					// Rows are matched by link, not by name, so a chapter renamed on the site
					// under the same link is found here.
					InfoCapitulo capItem = capitulos.getItemByHtml(cap.getHtml());
					if(capItem == null){
						if(!cap.getNomeCapitulo().contentEquals(info.getUltimoCapitulo()))
						{
							cap.setEstado(InfoCapitulo.STATE_NOVO);
							cap.setNomeManga(info.getName());
							cap.setHtmlManga(info.getHtml());
							
							// With automatic download on, a new chapter is stored as
							// STATE_BAIXANDO_NOVO instead of STATE_NOVO.
							if(info.isBaixarAuto()){
								cap.setEstado(InfoCapitulo.STATE_BAIXANDO_NOVO);
							}
							capitulos.adicionar(cap);
						}
					}
					else{
						//Verify if name was change
						if(!cap.getNomeCapitulo().contentEquals(capItem.getNomeCapitulo()))
						{
							String sPath = getChapterPath(context, capItem);
							File arq = new File(sPath);
							sPath = getChapterPath(context, cap);
							File temp = new File(sPath);
							// The rename runs only if both canonical paths lie under the storage
							// root. A name such as "../x" that resolves outside the root skips the
							// rename, but the stored name is updated either way.
							if(isInsideLocal(context, arq) && isInsideLocal(context, temp))
							{
								arq.renameTo(temp);
							}
							capItem.setNomeCapitulo(cap.getNomeCapitulo());
							capitulos.AtualizarItem(capItem);
						}
						// Reaching a chapter that is already stored ends the walk, even before the
						// last known chapter.
						break;
					}
				}
				capitulos.close();
			}
		}
	}

	private static boolean isInsideLocal(Context context, File file) {
		try {
			// The root gets a trailing separator, so a sibling such as "MangaIvoDown2" does not
			// count as inside, and neither does the root itself. An IOException counts as outside.
			String base = new File(DirSave.getLocal(context)).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch(IOException e) {
			return false;
		}
	}

	public static int getSiteImageResource(int iSite) {
		// Unknown site numbers keep the no_image drawable.
		int rcIcon = R.drawable.no_image;
		switch(iSite){
			case TrataEscolha.SITE_MANGAFOX: rcIcon = R.drawable.icon_mangafox;
				break;
			case TrataEscolha.SITE_MANGACHAPTER: rcIcon = R.drawable.icon_mangachapter;
				break;
			case TrataEscolha.SITE_CENTRALDEMANGAS: rcIcon = R.drawable.icon_central_de_manga;
				break;
		}
		return rcIcon;
	}
}
