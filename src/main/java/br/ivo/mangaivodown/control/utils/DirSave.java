/*
 * Builds paths under a MangaIvoDown folder at the external storage root. getLocal ends with a
 * slash, and the tmp paths name cached pages after a site handler or a manga id.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.Context;
import android.os.Environment;

import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

public class DirSave {
	public static String getTmp(Context context, int iSite){
        // The file name is the string form of the handler object that TrataEscolha.get returns for
        // the site.
        return Environment.getExternalStorageDirectory().getPath() + "/MangaIvoDown/tmp/" + TrataEscolha.get(iSite) + ".htm";
	}
	
	public static String getLocal(Context context){
        return Environment.getExternalStorageDirectory().getPath() + "/MangaIvoDown/";
	}
	
	public static String getLocalHtml(Context context, InfoManga manga){
        return Environment.getExternalStorageDirectory().getPath() + "/MangaIvoDown/tmp/" + manga.getID();
	}
	
	public static String getLocalImage(Context context, InfoManga manga){
		// When PrefsUtil.isHide is true, an underscore follows ".jpg", giving "tmp/7.jpg_" instead
		// of "tmp/7.jpg".
		return getLocalHtml(context, manga) + ".jpg" + (PrefsUtil.isHide(context) ? "_" : "");
	}

	public static String getTmpSearch(Context context, int iSite) {
        return Environment.getExternalStorageDirectory().getPath() + "/MangaIvoDown/tmp/" + TrataEscolha.get(iSite) + "_search.htm";
	}
		
}
