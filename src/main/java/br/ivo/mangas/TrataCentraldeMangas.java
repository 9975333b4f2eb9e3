/*
 * Scrapes one manga site by plain string searching: fixed HTML markers are located with indexOf or
 * lastIndexOf, and the text between them is cut out. Callers fetch each page themselves and pass
 * its text in. The home page gives recent chapters, the search page gives manga links and a page
 * count, the manga page gives summary, status, last chapter and chapter list, and a chapter page
 * gives image URLs.
 */
package br.ivo.mangas;

import java.util.ArrayList;

public class TrataCentraldeMangas implements ITrata
{

	@Override
	public String getHtmlSite()
	{
		return "http://centraldemangas.org/";
	}

	@Override
	public String getHtmlSearch(String sAttr, int iPagina)
	{
		// Spaces become plus signs and page 0 adds no page parameter, so "One Piece" with page 2
		// yields getHtmlSite() + "mangas/search?q=One+Piece&page=2".
		return getHtmlSite()+"mangas/search?q=" + sAttr.replaceAll(" ", "+") + (iPagina==0 ? "" : "&page="+iPagina);
	}

	@Override
	public ArrayList<InfoCapitulo> getSitePrincipalList(String sConteudo) 
	{		
		ArrayList<InfoCapitulo> listsite = new ArrayList<InfoCapitulo>();

		int iIndex = sConteudo.indexOf("<div class=\"alert alert-success\">");
		while(iIndex!=-1)
		{
			try
			{
				InfoCapitulo item = new InfoCapitulo();
				item.setSite(TrataEscolha.SITE_CENTRALDEMANGAS);
				
				iIndex = sConteudo.indexOf("<a href=\"",iIndex);
				iIndex+=9;
				int iEndIndex = sConteudo.indexOf("\"",iIndex+1);
				String sHtml = sConteudo.substring(iIndex, iEndIndex);
				if(!sHtml.startsWith("http://"))
				{
					// Relative paths get the site root without its trailing slash, so
					// "/online/naruto/700" does not produce a double slash.
					sHtml = getHtmlSite().substring(0,getHtmlSite().length()-1) + sHtml; 
				}
				item.setHtml(sHtml);
				String sHtmlManga;
				if(sHtml.startsWith(getHtmlSite()))
				{
					// For a link on this site, the manga page is rebuilt from the second-to-last
					// path segment: root + "online/naruto/700" gives "naruto" and then root +
					// "mangas/info/naruto/". Links to other hosts keep only scheme and host, cut
					// at the first slash after index 7.
					sHtmlManga = sHtml.substring(0,sHtml.lastIndexOf("/"));
					sHtmlManga = sHtmlManga.substring(sHtmlManga.lastIndexOf("/")+1);
					sHtmlManga = getHtmlSite() + "mangas/info/" + sHtmlManga + "/";
				}
				else
				{
					sHtmlManga = sHtml.substring(0,sHtml.indexOf("/",7));
				}
				item.setHtmlManga(sHtmlManga);

				
				
				// The last path segment is the chapter number, "700" in the example above; a link
				// ending in a slash gives an empty segment.
				String sCapitulo = item.getHtml().substring(item.getHtml().lastIndexOf("/", item.getHtml().length()-1)+1).replaceAll("/", "");
			
				iIndex = sConteudo.indexOf("title=",iIndex);
				// Adds 7 to skip the title attribute and its opening quote. The title serves as
				// both the manga name and the chapter-name prefix.
				String sNome = sConteudo.substring(iIndex+7, sConteudo.indexOf("\"", iIndex+7));
				item.setNomeManga(sNome);
				item.setNomeCapitulo(sNome + " " + sCapitulo);
				listsite.add(item);
				// The entries after the first are located by the pull-left block rather than the
				// alert block; when none is left, the index becomes -1 and the loop ends.
				iIndex = sConteudo.indexOf("<div class=\"pull-left\"",iIndex+1);
			}
			catch(Exception ex)
			{
				// Any exception while cutting, such as a substring out of range, ends parsing and
				// returns the entries gathered so far.
				break;
			}
		}
		
		return listsite;
	}

	@Override
	public ArrayList<InfoCapitulo> getSiteSearchList(String sConteudo,String sAttr) 
	{
		ArrayList<InfoCapitulo> listsite = new ArrayList<InfoCapitulo>();

		int iIndex = sConteudo.indexOf("<table");
		if(iIndex!=-1)
		{
			// Limits the search to the first table; with no table the index stays -1 and the
			// method returns an empty list.
			sConteudo = sConteudo.substring(iIndex,sConteudo.indexOf("</table",iIndex+1));
			iIndex = sConteudo.indexOf("<a href=\"");
		}
		while(iIndex!=-1)
		{
			InfoCapitulo item = new InfoCapitulo();
			item.setSite(TrataEscolha.SITE_CENTRALDEMANGAS);
			iIndex+=9;
			// Each anchor yields only a manga: its href joined to the site host becomes the manga
			// URL and its link text becomes the name, while the chapter URL and chapter name stay
			// empty.
			item.setHtmlManga("http://centraldemangas.org" + sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex+1)));
			item.setHtml("");
			iIndex = sConteudo.indexOf(">",iIndex);
			item.setNomeManga(sConteudo.substring(iIndex+1, sConteudo.indexOf("<", iIndex)));
			item.setNomeCapitulo("");
			listsite.add(item);
			iIndex = sConteudo.indexOf("<a href=\"",iIndex);
		}
		
		return listsite;
	}

	@Override
	public int getSiteSearchNumPages(String sConteudo) 
	{
		int iNumPages = 1;
		int iIndex = sConteudo.indexOf("<div class=\"pagination");
		if(iIndex!=-1)
		{
			iIndex = sConteudo.lastIndexOf("/mangas/search");
			if(iIndex!=-1)
			{
				iIndex = sConteudo.indexOf(">",iIndex);
				// The page count is the label of the last search link, so a last link reading 7
				// gives 7. Without pagination the count stays 1, and a non-numeric label makes
				// parseInt throw.
				String sNum = sConteudo.substring(iIndex+1,sConteudo.indexOf("<",iIndex));
				if(iIndex!=-1)
					iNumPages = Integer.parseInt(sNum);
			}
		}
		return iNumPages;
	}

	@Override
	public String getImageManga(String sConteudo) 
	{
		String sImage = "";
		int iIndex = sConteudo.indexOf("<img class=\"img-thumbnail\"");
		if(iIndex==-1) 
			iIndex = sConteudo.indexOf("<img src=\"");
		if(iIndex!=-1)
		{
			iIndex = sConteudo.indexOf("src=",iIndex);
			if(iIndex!=-1)
			{
				sImage = sConteudo.substring(iIndex+5,sConteudo.indexOf("\"",iIndex+5));
			}
		}
		return sImage;
	}

	@Override
	public void getDataMangaInfo(String sConteudo, InfoManga info) 
	{
		int iIndex = sConteudo.indexOf("<img class=\"img-thumbnail\" src=\"");
		if(iIndex!=-1)
		{
			
			iIndex = sConteudo.indexOf("<p>",iIndex);
			int iIndexTmp = sConteudo.indexOf("</p>",iIndex);

			String sTemp = sConteudo.substring(iIndex,iIndexTmp);			
			iIndexTmp = sTemp.indexOf("<");
			while(iIndexTmp!=-1)
			{
				// Each pass cuts from the first < to the first >, so "<p>Hello <b>x</b>" loses one
				// tag per pass and ends as "Hello x".
				sTemp = sTemp.substring(0,sTemp.indexOf("<")) + sTemp.substring(sTemp.indexOf(">")+1);
				iIndexTmp = sTemp.indexOf("<");
			}
			// sumario
			info.setSumario(sTemp);
		}
		
		iIndex = sConteudo.indexOf("<h4>Status</h4>");
		if(iIndex!=-1)
		{
			iIndex = sConteudo.indexOf("<a href",iIndex+1);
			if(iIndex!=-1)
			{
				iIndex = sConteudo.indexOf(">",iIndex+1);
			}
			String sTemp = sConteudo.substring(iIndex+1,sConteudo.indexOf("</",iIndex));
			// status
			info.setStatus(sTemp.trim());
		}
		
		// The last chapter is filled only while it is empty. It is the caller's name plus the last
		// segment of the last /online/ link, or else the path after the first /capitulos segment,
		// so "/capitulos/123" gives "123".
		if(info.getUltimoCapitulo().length()==0)
		{
			
			iIndex = sConteudo.lastIndexOf("<a href=\"/online/");
			if(iIndex!=-1)
			{
				String sTemp = "http://centraldemangas.org"+sConteudo.substring(sConteudo.indexOf("/online",iIndex),sConteudo.indexOf("\" class=",iIndex+1));
				sTemp = sTemp.substring(sTemp.lastIndexOf("/")+1);
				sTemp = info.getName() + " " + sTemp; 
				// ultimo capitulo
				info.setUltimoCapitulo(sTemp);
			}
			else
			{
				if(sConteudo.lastIndexOf("<a href=\"/capitulos")!=-1)
				{
					iIndex = sConteudo.indexOf("/capitulos");
					if(iIndex!=-1)
					{
						iIndex = sConteudo.indexOf("/",iIndex+1) + 1;
						String sTemp = sConteudo.substring(iIndex,sConteudo.indexOf("\"",iIndex));
						// ultimo capitulo
						info.setUltimoCapitulo(info.getName() + " " + sTemp);
					}
				}
			}
		}
	}

	@Override
	public ArrayList<InfoCapitulo> getMangaCapitulosHtml(String sConteudo, InfoManga info) 
	{
		ArrayList<InfoCapitulo> list = new ArrayList<InfoCapitulo>();
		
		int iIndex = 0;
		String referencia = "/online";
		// The manga URL decides the mode. On this site's host, the /online/ links are walked
		// backwards from the last one; otherwise the ui items blocks are walked forwards and their
		// /capitulos links are used.
		if(info.getHtml().contains("http://centraldemangas.org"))
		{
			iIndex = sConteudo.lastIndexOf("<a href=\"/online/");
		}
		else
		{
			iIndex = sConteudo.indexOf("<div class=\"ui items\">");
			referencia = "/capitulos";
		}
		String sHtml = info.getHtml();
		if(sHtml.indexOf("/",8)!=-1)
			sHtml = sHtml.substring(0,sHtml.indexOf("/",8));
		while(iIndex!=-1)
		{
			InfoCapitulo item = new InfoCapitulo();
			item.setSite(TrataEscolha.SITE_CENTRALDEMANGAS);
			
			int indexReferencia = sConteudo.indexOf(referencia,iIndex);
			String sTemp = sHtml + sConteudo.substring(indexReferencia,sConteudo.indexOf("\"",indexReferencia));
			item.setHtml(sTemp);
			
			item.setNomeManga(info.getName());
			
			sTemp = sTemp.substring(sTemp.lastIndexOf("/")+1);
			item.setNomeCapitulo(info.getName() + " " + sTemp);
			// A name already in the list gets one underscore appended and is not checked again, so
			// a third copy also ends up as the name plus one underscore.
			for(int count=0;count<list.size();count++)
			{
				if(item.getNomeCapitulo().contentEquals(list.get(count).getNomeCapitulo()))
				{
					item.setNomeCapitulo(item.getNomeCapitulo() + "_");
					break;
				}
			}
			list.add(item);
			if(info.getHtml().contains("http://centraldemangas.org"))
			{
				iIndex = sConteudo.lastIndexOf("<a href=\"/online/",iIndex-1);
			}
			else
			{
				iIndex = sConteudo.indexOf("<div class=\"ui items\">",iIndex+10);
			}
			
		}
		
		return list;
	}

	@Override
	public String getUrlImagem(String sConteudo) 
	{
		return sConteudo;
	}

	@Override
	public ArrayList<String> getLinkImagensHtml(String sConteudo) 
	{
		ArrayList<String> list = new ArrayList<String>();
		int iIndex = sConteudo.indexOf("var pages = [");
		if(iIndex!=-1)
		{
			String sTemp = sConteudo.substring(sConteudo.indexOf("[",iIndex+1),sConteudo.indexOf("]",iIndex+1));
			iIndex = sTemp.indexOf("http");
			while(iIndex!=-1)
			{
				String sLink = sTemp.substring(iIndex,sTemp.indexOf("\"",iIndex+1));

				int iIndexTmp = sLink.indexOf("\\");
				while(iIndexTmp!=-1)
				{
					sLink = sLink.substring(0,sLink.indexOf("\\")) + sLink.substring(sLink.indexOf("\\")+1);
					iIndexTmp = sLink.indexOf("\\");
				}

				list.add(sLink);
					
				
				iIndex = sTemp.indexOf("http",iIndex+1);
			}
		}
		else
		{
			iIndex = sConteudo.indexOf("var pages = ");
			int numPages = 0;
			if(iIndex!=-1)
			{
				// numero de paginas
				String sNumPages = sConteudo.substring(sConteudo.indexOf("= ",iIndex)+2,sConteudo.indexOf(";",iIndex));
				numPages = Integer.parseInt(sNumPages);
			}
			iIndex = sConteudo.indexOf("var urlImg = ");
			if(iIndex!=-1)
			{
				iIndex = sConteudo.indexOf("\"",iIndex);
				if(iIndex!=-1)
				{
					// url base da imagem sem o complemento de pagina
					String url = sConteudo.substring(iIndex+1,sConteudo.indexOf("\"",iIndex+1));
					for(int nCount=0;nCount<numPages;nCount++)
					{
						// In this second page format, the page count and the base URL give
						// zero-padded names: 3 pages produce base-01.jpg, base-02.jpg and
						// base-03.jpg. Without a count the list stays empty.
						list.add(url + "-" + String.format("%02d", (nCount+1)) +".jpg");
					}
				}
			}
		}
		return list;
	}

}
