/*
 * Scrapes one manga site's HTML by plain string searches: each method finds fixed markers with
 * indexOf and cuts the text between them with substring, with no HTML parser. The methods build
 * the site's root and search URLs and turn fetched page text into InfoCapitulo lists, a search
 * page count, cover and page image URLs, and InfoManga details. The class has no fields, so calls
 * share no state and can come in any order. Every InfoCapitulo built here is tagged with
 * TrataEscolha.SITE_MANGACHAPTER.
 */
package br.ivo.mangas;

import java.util.ArrayList;

public class TrataMangaChapter implements ITrata {

    public String getHtmlSite(){
        return "http://www.mangachapter.me";
    }

    /**
     * sAttr is inserted exactly as given, so any URL encoding is up to the caller. For example,
     * "naruto" with page 2 gives ...search.html?w=naruto&genreid=0&pageindex=2.
     */
    public String getHtmlSearch(String sAttr, int iPagina){
        // verificar
        return "http://www.mangachapter.me/search.html?w="+sAttr+"&genreid=0&pageindex="+iPagina;
    }

    /**
     * Walks the updates list one title entry at a time and emits one InfoCapitulo per chapter
     * anchor in that entry, so a title with no chapter anchors adds nothing. Returns an empty list
     * when the updates list is absent.
     */
    public ArrayList<InfoCapitulo> getSitePrincipalList(String sConteudo){
        ArrayList<InfoCapitulo> listsite = new ArrayList<InfoCapitulo>();
        int iIndex = sConteudo.indexOf("<ul class=\"updates\">");
        int iEndIndex;
        int iNextChapterIndex;

        while ( iIndex != -1 ){
            InfoCapitulo item = new InfoCapitulo();
            item.setSite(TrataEscolha.SITE_MANGACHAPTER);

            //-->>procurar o item de lista
            iIndex = sConteudo.indexOf("<a href=\"",iIndex)+9;
            if ( iIndex > -1 ){
                iEndIndex = sConteudo.indexOf("\"",iIndex+1);
                item.setHtmlManga(sConteudo.substring(iIndex,iEndIndex));
            }
            // Adding 1 steps past the tag's closing '>' to the start of the link text.
            iIndex = sConteudo.indexOf(">",iIndex+1)+1;
            if ( iIndex > -1 ){
                iEndIndex = sConteudo.indexOf("<",iIndex+1);
                item.setNomeManga(sConteudo.substring(iIndex,iEndIndex));
            }
            // The status span is read only when it comes before the entry's next anchor.
            int iSpanIndex = sConteudo.indexOf("<span style=",iIndex+1);
            if (iSpanIndex > -1 && iSpanIndex < sConteudo.indexOf("<a href=\"",iIndex+1)){
                iIndex = sConteudo.indexOf(">",iSpanIndex+1)+1;
                if (iIndex > -1){
                    iEndIndex = sConteudo.indexOf("<",iIndex+1);
                    item.setStatus(sConteudo.substring(iIndex,iEndIndex));
                }
            }
            // Marks where this title's entry ends, before the scan moves on to its chapter
            // anchors. The last title's entry ends with the list.
            iNextChapterIndex = sConteudo.indexOf("<li class=\"tittle\">",iIndex+1);
            int iEndEntry = iNextChapterIndex != -1 ? iNextChapterIndex : sConteudo.indexOf("</ul>",iIndex+1);
            iIndex = sConteudo.indexOf("<a href=\"",iIndex+1)+9;
            // pegar os capitulos que estão na mesma linha <li>
            int quantCaps = 1;
            // An anchor search that finds nothing gives -1 + 9 = 8.
            while (iIndex != 8 && iIndex < iEndEntry){
                // The first chapter reuses the title's own item. Each later chapter gets a new
                // object carrying the same manga link, name and status, so list entries never
                // share an instance. For example, three anchors before the next title give three
                // items.
                if (quantCaps > 1){
                    InfoCapitulo last_item = item;
                    item = new InfoCapitulo();
                    item.setSite(TrataEscolha.SITE_MANGACHAPTER);
                    //-->>procurar o item de lista
                    item.setHtmlManga(last_item.getHtmlManga());
                    item.setNomeManga(last_item.getNomeManga());
                    item.setStatus(last_item.getStatus());
                }

                if ( iIndex > -1 ){
                    iEndIndex = sConteudo.indexOf("\"",iIndex+1);
                    item.setHtml(sConteudo.substring(iIndex,iEndIndex));
                }

                iIndex = sConteudo.indexOf(">",iIndex+1)+1;
                if ( iIndex > -1 ){
                    iEndIndex = sConteudo.indexOf("<",iIndex+1);
                    item.setNomeCapitulo(sConteudo.substring(iIndex,iEndIndex));
                }

                listsite.add(item);

                quantCaps++;

                iIndex = sConteudo.indexOf("<a href=\"",iIndex+1)+9;
            }

            // Jumps to the next title's li. When there is none, the value is -1 and the outer loop
            // ends.
            iIndex = iNextChapterIndex;
        }
        return listsite;
    }

    //Rever
    public ArrayList<InfoCapitulo> getSiteSearchList(String sConteudo, String sAttr){
        ArrayList<InfoCapitulo> listsite = new ArrayList<InfoCapitulo>();
        int iIndex = sConteudo.indexOf("<ul class=\"searchresult\">"); // Fixo
        if (iIndex != -1)
            iIndex = sConteudo.indexOf("<div class=\"info_box\">",iIndex+1); // Fixo
        int iEndIndex;

        while ( iIndex != -1 ){

            InfoCapitulo item = new InfoCapitulo();
            item.setSite(TrataEscolha.SITE_MANGACHAPTER);

            //-->>procurar o item de lista
            iIndex = sConteudo.indexOf("<a href=\"",iIndex)+9;
            iEndIndex = sConteudo.indexOf("\"",iIndex+1);
            item.setHtmlManga(sConteudo.substring(iIndex,iEndIndex));

            iIndex = sConteudo.indexOf(">",iIndex+1)+1;
            iEndIndex = sConteudo.indexOf("<",iIndex+1);
            item.setNomeManga(sConteudo.substring(iIndex,iEndIndex));

            //-->>procurar o item de lista

                // Primeiro registro

            iIndex = sConteudo.indexOf("<a href=\"",iIndex+1)+9;
            iEndIndex = sConteudo.indexOf("\"",iIndex+1);
            item.setHtml(sConteudo.substring(iIndex,iEndIndex)); // HTML Capitulo

            iIndex = sConteudo.indexOf(">",iIndex+1)+1;
            iEndIndex = sConteudo.indexOf("<",iIndex+1);
            item.setNomeCapitulo(sConteudo.substring(iIndex,iEndIndex)); // Nome Capitulo



            listsite.add(item);

            // Searches from the end of the chapter name, so blocks are read in page order until
            // none remain.
            iIndex = sConteudo.indexOf("<div class=\"info_box\">",iIndex+1);
        }

        return listsite;
    }

    public int getSiteSearchNumPages(String sConteudo){
        int iIndex;
        int iNumPages = 1;
        // Reads the page count from the last search link on the page, whose pageindex counts from
        // 0. It stays 1 when there is no such link or no `pageindex=`.
        iIndex = sConteudo.lastIndexOf("http://www.mangachapter.me/search.html");
        if (iIndex != -1)
            iIndex = sConteudo.indexOf("pageindex=",iIndex+1);

        if (iIndex != -1) {
            // The value ends at the first quote after `pageindex=`. For example, a last link
            // ending in pageindex=4" gives 4 + 1 = 5 pages. A non-numeric value makes parseInt
            // throw NumberFormatException.
            iNumPages = Integer.parseInt(sConteudo.substring(iIndex + 10, sConteudo.indexOf("\"", iIndex))) + 1;
        }

        return iNumPages;
    }

    /**
     * Returns the first src inside the particular div, read up to `" alt=`. Returns an empty
     * string when either marker is missing.
     */
    public String getImageManga(String sConteudo){
        String sImage = "";
        int iIndex = sConteudo.indexOf("<div class=\"particular\">");
        if (iIndex != -1)
            iIndex = sConteudo.indexOf("src=\"",iIndex+1);

         if (iIndex != -1)
            sImage = sConteudo.substring(iIndex+5,sConteudo.indexOf("\" alt=",iIndex+1));

        return sImage;
    }

    /**
     * Fills summary, status and last chapter independently. A field whose marker is missing is
     * left as it was in info.
     */
    public void getDataMangaInfo(String sConteudo, InfoManga info){
        int iIndex = sConteudo.indexOf("<strong>Summary:</strong>");
        if (iIndex != -1){
            // Sinopse
            iIndex = sConteudo.indexOf("<p>",iIndex+25);
            info.setSumario( sConteudo.substring(iIndex+3,sConteudo.indexOf("</p>",iIndex+1)));
        }

        iIndex = sConteudo.indexOf("<label>Status:</label>");
        if (iIndex != -1){
            // Status
            iIndex = sConteudo.indexOf("</label>",iIndex+1);
            // Adding 8 skips `</label>`; the status is the text up to the following `<span`.
            info.setStatus(sConteudo.substring(iIndex+8,sConteudo.indexOf("<span",iIndex+1)));
        }

        iIndex = sConteudo.indexOf("<div class=\"l1\">");
        if (iIndex != -1){
            // Ultimo capitulo
            iIndex = sConteudo.indexOf("<div class=\"l1\">",iIndex+1);
            if (iIndex != -1){
                iIndex = sConteudo.indexOf("<a href=\"",iIndex+1);
                // An existing last-chapter value is kept; only an empty one is filled with the
                // anchor's text.
                if ( info.getUltimoCapitulo().length() == 0)
                    if (iIndex != -1)
                        info.setUltimoCapitulo(sConteudo.substring(sConteudo.indexOf(">",iIndex+9)+1,sConteudo.indexOf("</a>",iIndex+9)));
            }
        }
    }

    /**
     * Each iteration takes the next anchor and parses only the text from its URL up to the next
     * </li>. Manga name and link come from info rather than from the page. The loop stops when no
     * further l1 div follows.
     */
    public ArrayList<InfoCapitulo> getMangaCapitulosHtml(String sConteudo, InfoManga info){
        ArrayList<InfoCapitulo> list = new ArrayList<InfoCapitulo>();
        int iIndex;
        int iIndexTmp;
        String sTemp;

        iIndexTmp=0;
        iIndex = sConteudo.indexOf("<ul class=\"mangadata\">");
        while (iIndex != -1){
            InfoCapitulo item = new InfoCapitulo();
            item.setSite(TrataEscolha.SITE_MANGACHAPTER);
            //Capitulo
            iIndex = sConteudo.indexOf("<a href=\"",iIndex+1)+9;
            sTemp = sConteudo.substring(iIndex,sConteudo.indexOf("</li>",iIndex));
            item.setNomeManga(info.getName());
            item.setHtmlManga(info.getHtml());
            //Procurar html
            iIndexTmp=0;
            item.setHtml(sTemp.substring(iIndexTmp,sTemp.indexOf("\"")));
            // Nome capitulo
            iIndexTmp = sTemp.indexOf(">",1)+1;
            item.setNomeCapitulo(sTemp.substring(iIndexTmp,sTemp.indexOf("</a>",iIndexTmp)));
            // Data Capitulo
            iIndexTmp = sTemp.indexOf("<span>",iIndexTmp+1);
            if (iIndexTmp != -1)
                item.setDescricao(sTemp.substring(iIndexTmp+6,sTemp.indexOf("</span>",iIndexTmp)));
            // Status
            iIndexTmp = sTemp.indexOf("<div");
            if ( iIndexTmp != -1){
                iIndexTmp = sTemp.indexOf(">",iIndexTmp);
                item.setStatus(sTemp.substring(iIndexTmp+1,sTemp.indexOf("<",iIndexTmp)));
            }

            list.add(item);
            // The next chapter's anchor is searched from this l1 div's position.
            iIndex = sConteudo.indexOf("<div class=\"l1\">",iIndex);

        }

        return list;
    }

    /**
     * Prefers the mangaImg image and falls back to Img1. Returns null when neither is present.
     */
    public String getUrlImagem(String sConteudo){
        String url = null;

        int iIndex = sConteudo.indexOf("id=\"mangaImg\" src=\"");
        if (iIndex != -1){
            // 19 is the length of `id="mangaImg" src="`, so the URL runs from there to the next
            // quote.
            url = sConteudo.substring(iIndex+19,sConteudo.indexOf("\"",iIndex+19));
        } else {
            iIndex = sConteudo.indexOf("<img id=\"Img1\" src=\"");
            if (iIndex != -1) {
                // 20 is the length of `<img id="Img1" src="`.
                url = sConteudo.substring(iIndex+20,sConteudo.indexOf("\"",iIndex+20));
            }
        }
        return url;
    }

    public ArrayList<String> getLinkImagensHtml(String sConteudo){
        ArrayList<String> list = new ArrayList<String>();
        // Endereços
        int iIndex = sConteudo.indexOf("id=\"mangaImg\"");
        // If the mangaImg marker is absent, iIndex is -1, which indexOf treats as 0, so options
        // are read from the start of the page.
        iIndex = sConteudo.indexOf("<option value=\"",iIndex);
        while (iIndex != -1){
            // 15 is the length of `<option value="`. Each option value is prefixed with the .net
            // host to form a full page link, in page order.
            list.add("http://www.mangachapter.net"+sConteudo.substring(iIndex+15,sConteudo.indexOf("\"",iIndex+15)));
            iIndex = sConteudo.indexOf("<option value=\"",iIndex+1);
        }
        return list;
    }
    
}
