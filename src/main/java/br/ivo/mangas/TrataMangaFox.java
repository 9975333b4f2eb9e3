/*
 * Turns the site's HTML pages into lists of chapters, page links and manga details. It finds fixed
 * markup with indexOf and cuts the text between a start marker and the next closing quote or tag.
 * Each method takes the whole page as one string and the class has no fields, so calls can come in
 * any order.
 */
package br.ivo.mangas;

import java.util.ArrayList;

/**
 * Parses the MangaFox pages by plain substring search on fixed markup, like the other sites.
 */
public class TrataMangaFox implements ITrata
{

	@Override
	public String getHtmlSite()
	{
		return "http://mangafox.me/";
	}

	/**
	 * Only spaces are encoded, as %20; "one piece" with page 0 gives name=one%20piece&page=0.
	 */
	@Override
	public String getHtmlSearch(String sAttr, int iPagina)
	{
		// paginas a partir de 0
		return getHtmlSite()+"search.php?name=" + sAttr.replaceAll(" ", "%20") + "&page=" + iPagina;
	}

	/**
	 * Home page and search results share one item layout; only the container marker passed to
	 * getLista differs.
	 */
	@Override
	public ArrayList<InfoCapitulo> getSitePrincipalList(String sConteudo)
	{
		return getLista(sConteudo, "<ul id=\"updates\">");
	}

	@Override
	public ArrayList<InfoCapitulo> getSiteSearchList(String sConteudo, String sAttr)
	{
		return getLista(sConteudo, "<table id=\"listing\">");
	}

	/**
	 * Depois de sInicio, cada item tem o link do manga e o link do capitulo.
	 */
	private ArrayList<InfoCapitulo> getLista(String sConteudo, String sInicio)
	{
		ArrayList<InfoCapitulo> listsite = new ArrayList<InfoCapitulo>();

		// Without the container marker, iIndex stays -1 and the empty list is returned.
		int iIndex = sConteudo.indexOf(sInicio);
		if(iIndex!=-1)
			iIndex = sConteudo.indexOf("<a class=\"manga\" href=\"",iIndex);
		while(iIndex!=-1)
		{
			InfoCapitulo item = new InfoCapitulo();
			item.setSite(TrataEscolha.SITE_MANGAFOX);
			// manga
			iIndex = sConteudo.indexOf("href=\"",iIndex)+6;
			item.setHtmlManga(sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex)));
			iIndex = sConteudo.indexOf(">",iIndex)+1;
			item.setNomeManga(sConteudo.substring(iIndex,sConteudo.indexOf("<",iIndex)));
			// capitulo
			iIndex = sConteudo.indexOf("<a class=\"chapter\" href=\"",iIndex)+25;
			item.setHtml(sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex)));
			iIndex = sConteudo.indexOf(">",iIndex)+1;
			item.setNomeCapitulo(sConteudo.substring(iIndex,sConteudo.indexOf("<",iIndex)));
			listsite.add(item);
			// The loop ends when no manga anchor follows the last chapter read.
			iIndex = sConteudo.indexOf("<a class=\"manga\" href=\"",iIndex);
		}
		return listsite;
	}

	@Override
	public int getSiteSearchNumPages(String sConteudo)
	{
		// conta os links de pagina dentro do div nav
		int iNumPages = 0;
		int iIndex = sConteudo.indexOf("<div id=\"nav\">");
		if(iIndex!=-1)
		{
			int iFim = sConteudo.indexOf("</div>",iIndex);
			iIndex = sConteudo.indexOf("<a href=\"",iIndex);
			// Only links before the first closing div after the nav start are counted; for
			// example, three page links give 3.
			while(iIndex!=-1 && iIndex<iFim)
			{
				iNumPages++;
				iIndex = sConteudo.indexOf("<a href=\"",iIndex+1);
			}
		}
		// A page with no nav block, or no links inside it, still counts as one page.
		return iNumPages==0 ? 1 : iNumPages;
	}

	@Override
	public String getImageManga(String sConteudo)
	{
		String sImage = "";
		int iIndex = sConteudo.indexOf("<div class=\"cover\"><img src=\"");
		if(iIndex!=-1)
		{
			iIndex+=29;
			sImage = sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex));
		}
		return sImage;
	}

	@Override
	public void getDataMangaInfo(String sConteudo, InfoManga info)
	{
		int iIndex = sConteudo.indexOf("<p class=\"summary\">");
		if(iIndex!=-1)
		{
			// sumario
			iIndex+=19;
			info.setSumario(sConteudo.substring(iIndex,sConteudo.indexOf("</p>",iIndex)));
		}

		iIndex = sConteudo.indexOf("<span>Status:</span>");
		if(iIndex!=-1)
		{
			// status
			iIndex+=20;
			info.setStatus(sConteudo.substring(iIndex,sConteudo.indexOf("</div>",iIndex)).trim());
		}

		// ultimo capitulo, o primeiro da lista
		if(info.getUltimoCapitulo().length()==0)
		{
			// Runs only when no last chapter is known yet. The first tips anchor on the page is
			// taken, which is the newest chapter since the list runs newest first.
			iIndex = sConteudo.indexOf("class=\"tips\">");
			if(iIndex!=-1)
			{
				iIndex+=13;
				info.setUltimoCapitulo(sConteudo.substring(iIndex,sConteudo.indexOf("</a>",iIndex)));
			}
		}
	}

	@Override
	public ArrayList<InfoCapitulo> getMangaCapitulosHtml(String sConteudo, InfoManga info)
	{
		ArrayList<InfoCapitulo> list = new ArrayList<InfoCapitulo>();

		// a lista vem do mais novo para o mais antigo
		int iIndex = sConteudo.indexOf("<ul class=\"chlist\">");
		if(iIndex!=-1)
			iIndex = sConteudo.indexOf("<li><a href=\"",iIndex);
		while(iIndex!=-1)
		{
			InfoCapitulo item = new InfoCapitulo();
			item.setSite(TrataEscolha.SITE_MANGAFOX);
			item.setNomeManga(info.getName());
			item.setHtmlManga(info.getHtml());
			iIndex+=13;
			item.setHtml(sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex)));
			// The name is the text of the next tips anchor after the link, up to its closing </a>.
			iIndex = sConteudo.indexOf("class=\"tips\">",iIndex)+13;
			item.setNomeCapitulo(sConteudo.substring(iIndex,sConteudo.indexOf("</a>",iIndex)));
			// nome repetido ganha "_" ate ficar unico
			for(int count=0;count<list.size();count++)
			{
				if(item.getNomeCapitulo().contentEquals(list.get(count).getNomeCapitulo()))
				{
					item.setNomeCapitulo(item.getNomeCapitulo() + "_");
					// Setting count to -1 restarts the scan, so a changed name is checked again
					// against every earlier one. A third "Ch 1" becomes "Ch 1_" on meeting the
					// first, then "Ch 1__" on meeting the second.
					count = -1;
				}
			}
			list.add(item);
			iIndex = sConteudo.indexOf("<li><a href=\"",iIndex);
		}
		return list;
	}

	@Override
	public String getUrlImagem(String sConteudo)
	{
		// null quando a pagina nao tem a imagem
		String url = null;
		int iIndex = sConteudo.indexOf("<img id=\"image\" src=\"");
		if(iIndex!=-1)
		{
			iIndex+=21;
			url = sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex));
		}
		return url;
	}

	@Override
	public ArrayList<String> getLinkImagensHtml(String sConteudo)
	{
		ArrayList<String> list = new ArrayList<String>();
		// cada option do select tem o endereco completo de uma pagina
		int iIndex = sConteudo.indexOf("<select class=\"m\">");
		if(iIndex!=-1)
		{
			int iFim = sConteudo.indexOf("</select>",iIndex);
			iIndex = sConteudo.indexOf("<option value=\"",iIndex);
			// Options are read only up to the first </select>, so option tags elsewhere in the
			// page are ignored.
			while(iIndex!=-1 && iIndex<iFim)
			{
				iIndex+=15;
				list.add(sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex)));
				iIndex = sConteudo.indexOf("<option value=\"",iIndex);
			}
		}
		return list;
	}

}
