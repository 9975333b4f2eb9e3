/*
 * One plain JUnit test feeds TrataMangaFox hand-written HTML in the order the app follows it:
 * update list, manga page, then chapter page. Each step's output feeds the next. The new chapter's
 * name and manga URL fill the InfoManga, and its chapter URL must equal the first chapter read
 * from the manga page.
 */
package br.ivo.mangas;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class TrataMangaFoxTest
{

	@Test
	public void vaiDaPaginaPrincipalAteAImagem()
	{
		TrataMangaFox trata = new TrataMangaFox();

		// pagina principal
		ArrayList<InfoCapitulo> novos = trata.getSitePrincipalList("<ul id=\"updates\">"
				+ "<li><a class=\"manga\" href=\"http://mangafox.me/manga/berserk/\">Berserk</a> <a class=\"chapter\" href=\"http://mangafox.me/manga/berserk/c331/1.html\">Berserk 331</a></li>"
				+ "</ul>");
		assertEquals(1, novos.size());
		InfoCapitulo novo = novos.get(0);
		assertEquals(TrataEscolha.SITE_MANGAFOX, novo.getSite());
		assertEquals("Berserk", novo.getNomeManga());

		// pagina do manga, capitulos do mais novo ao mais antigo (o ultimo com nome repetido)
		String sManga = "<div class=\"cover\"><img src=\"http://mangafox.me/img/berserk/capa.jpg\" alt=\"Berserk\" /></div>"
				+ "<div class=\"data\"><span>Status:</span>Ongoing</div><p class=\"summary\">Resumo de Berserk.</p><ul class=\"chlist\">"
				+ "<li><a href=\"http://mangafox.me/manga/berserk/c331/1.html\" class=\"tips\">Berserk 331</a></li>"
				+ "<li><a href=\"http://mangafox.me/manga/berserk/c330/1.html\" class=\"tips\">Berserk 330</a></li>"
				+ "<li><a href=\"http://mangafox.me/manga/berserk/c330.1/1.html\" class=\"tips\">Berserk 330</a></li></ul>";
		InfoManga manga = new InfoManga();
		manga.setName(novo.getNomeManga());
		manga.setHtml(novo.getHtmlManga());
		trata.getDataMangaInfo(sManga, manga);
		// The chapter list runs newest first, so the first link gives the last chapter.
		assertEquals("Berserk 331", manga.getUltimoCapitulo());
		assertEquals("http://mangafox.me/img/berserk/capa.jpg", trata.getImageManga(sManga));
		ArrayList<InfoCapitulo> capitulos = trata.getMangaCapitulosHtml(sManga, manga);
		assertEquals(novo.getHtml(), capitulos.get(0).getHtml());
		// The third entry repeats the name "Berserk 330" and is expected back with "_" appended,
		// which keeps the two names distinct.
		assertEquals("Berserk 330_", capitulos.get(2).getNomeCapitulo());

		// pagina do capitulo e imagem da pagina 2
		String sPagina = "<div id=\"viewer\"><img id=\"image\" src=\"http://mangafox.me/img/berserk/331/2.jpg\" alt=\"Berserk 331\" /></div><select class=\"m\">"
				+ "<option value=\"http://mangafox.me/manga/berserk/c331/1.html\">1</option><option value=\"http://mangafox.me/manga/berserk/c331/2.html\">2</option></select>";
		// One link per option of the page select, in page order.
		ArrayList<String> paginas = trata.getLinkImagensHtml(sPagina);
		assertEquals(2, paginas.size());
		assertEquals("http://mangafox.me/manga/berserk/c331/2.html", paginas.get(1));
		assertEquals("http://mangafox.me/img/berserk/331/2.jpg", trata.getUrlImagem(sPagina));
	}

}
