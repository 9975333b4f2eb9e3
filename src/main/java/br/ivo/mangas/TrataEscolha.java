/*
 * Maps integer site ids to parser instances and display names; Test walks the itens indices
 * through get and getSiteName.
 */
package br.ivo.mangas;

public class TrataEscolha 
{
	public static final int SITE_MANGAFOX = 0;
	public static final int SITE_MANGACHAPTER = 1;
	public static final int SITE_CENTRALDEMANGAS = 2;
	public static final int SITE_MANGAREADER = 3;
	
	public static final int CHOICE_SITE_PRINCIPAL = 0;
	public static final int CHOICE_SITE_SEARCH = 1;
	
	public static final String [] itens = { "MangaFox", "MangaChapter", "CentraldeMangas" };

	public static ITrata get(int iSite)
	{
		// Ids without a case, including SITE_MANGAREADER (3), return null.
		ITrata trata = null;
		switch(iSite)
		{
		case SITE_MANGAFOX:
			trata = new TrataMangaFox();
			break;
		case SITE_MANGACHAPTER:
			trata = new TrataMangaChapter();
			break;
		case SITE_CENTRALDEMANGAS:
			trata = new TrataCentraldeMangas();
			break;
		default:
			break;
		}
		return trata;
	}
	
	public static String getSiteName(int iSite)
	{
		// Returns null for any id outside itens, so id 3 has no name.
		return (iSite<0||iSite>=itens.length) ? null : itens[iSite]; 
	}

}
