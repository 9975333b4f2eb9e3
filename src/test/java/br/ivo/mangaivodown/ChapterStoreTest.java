package br.ivo.mangaivodown;

import android.content.Context;

import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The chapter store as the update check fills it: new chapters, auto-download, a changed link, a
 * renamed chapter, and deleting a manga's chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterStoreTest {

	Context context = RuntimeEnvironment.getApplication();

	static InfoCapitulo capitulo(String nome, String html) {
		InfoCapitulo cap = new InfoCapitulo();
		cap.setSite(2);
		cap.setNomeManga("Naruto");
		cap.setNomeCapitulo(nome);
		cap.setHtml(html);
		return cap;
	}

	static ArrayList<InfoCapitulo> lista(InfoCapitulo... caps) {
		ArrayList<InfoCapitulo> lista = new ArrayList<InfoCapitulo>();
		for (InfoCapitulo cap : caps)
			lista.add(cap);
		return lista;
	}

	@Test
	public void guardaCapitulosNovosRenomeadosEExcluidos() {
		InfoManga manga = new InfoManga();
		manga.setName("Naruto");
		manga.setSite(2);
		manga.setHtml("http://centraldemangas.org/mangas/info/naruto/");
		manga.setUltimoCapitulo("Naruto 1");

		// newest first; chapters after the last known one are stored as new (3)
		ChapterUtil.trataDadosMangas(context, manga, lista(capitulo("Naruto 3", "h3"), capitulo("Naruto 2", "h2"), capitulo("Naruto 1", "h1")));
		DBCapitulo db = new DBCapitulo(context);
		assertEquals(3, db.getByName("Naruto 3", 2).getEstado());
		assertEquals("Naruto", db.getByName("Naruto 2", 2).getNomeManga());
		assertNull(db.getByName("Naruto 1", 2));
		assertTrue(db.existMangaNovo("Naruto", 2));

		// chapter 2 downloaded new (4); chapter 3's folder on the card
		InfoCapitulo dois = db.getByName("Naruto 2", 2);
		dois.setEstado(4);
		db.AtualizarItem(dois);
		File pasta = new File(ChapterUtil.getChapterPath(context, db.getByName("Naruto 3", 2)));
		pasta.mkdirs();

		// next check: chapter 4 new with auto-download (0), chapter 3 renamed on the site, chapter 2 moved to another link
		manga.setUltimoCapitulo("Naruto 3");
		manga.setBaixarAuto(true);
		ChapterUtil.trataDadosMangas(context, manga, lista(capitulo("Naruto 4", "h4"), capitulo("Naruto 3 final", "h3"), capitulo("Naruto 2", "h2b")));
		assertEquals(0, db.getByName("Naruto 4", 2).getEstado());
		assertNull(db.getByName("Naruto 3", 2));
		assertEquals(3, db.getItemByHtml("h3").getEstado());
		assertEquals("Naruto 3 final", db.getItemByHtml("h3").getNomeCapitulo());
		assertFalse(pasta.exists());
		assertTrue(new File(ChapterUtil.getChapterPath(context, db.getItemByHtml("h3"))).exists());
		// the 4 (new on the card) became 2 (on the card), and its link changed
		assertEquals(2, db.getByName("Naruto 2", 2).getEstado());
		assertEquals("h2b", db.getByName("Naruto 2", 2).getHtml());
		assertEquals(2, db.getListDowloading().size() + db.getListByEstado(2).size());

		db.ExcluirItens("Naruto", 2, -1);
		assertEquals(0, db.getListByNomeManga("Naruto", 2).size());
		db.close();
	}
}
