/*
 * Five Robolectric tests run the app's site readers over HTTP against the sites that Sites.iniciar
 * starts in @Before. Most of them open a screen and wait, through Sites.esperar, for the list that
 * the fetched page fills. They then click a row and check the extras on the intent for
 * ActivityMangaInformation. One test adds a favourite from a manga page and then clears its
 * auto-download box. Another stores three favourites first and expects a fourth to be refused. The
 * last runs the console main of br.ivo.mangas.Test and checks what it prints.
 */
package br.ivo.mangaivodown;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.DirSave;
import br.ivo.mangaivodown.view.activity.ActivityLastUpdates;
import br.ivo.mangaivodown.view.activity.ActivityMain;
import br.ivo.mangaivodown.view.activity.ActivityMangaInformation;
import br.ivo.mangaivodown.view.activity.ActivityMangaSearch;
import br.ivo.mangaivodown.view.dialog.AlertFree;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that read the sites, against the stand-in: latest updates of each site, search, the
 * manga page with adding a favourite and the free limit, and the console check of the parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {

	@Before
	public void sites() throws Exception {
		Sites.iniciar();
	}

	@Test
	public void ultimasAtualizacoesDeCadaSiteAbremOManga() throws Exception {
		// Sites 0, 1 and 2 in turn; each pass builds a fresh activity from an intent whose "Site"
		// extra picks the site.
		for (int site = 0; site < 3; site++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLastUpdates.class).putExtra("Site", site);
			ActivityLastUpdates activity = Robolectric.buildActivity(ActivityLastUpdates.class, intent).setup().get();
			final ListView list = (ListView) activity.findViewById(R.id.list);
			// Polls until more than one row is in, since rows appear only after the update page
			// has been fetched and read.
			Sites.esperar(() -> list.getAdapter().getCount() > 1);
			// MangaChapter's update list ends with Bleach 641 and 640; only completed mangas show a status
			if (site == 1) {
				InfoCapitulo ultimo = (InfoCapitulo) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
				assertEquals("Bleach", ultimo.getNomeManga());
				assertEquals(1, ultimo.getSite());
			}
			// The manga page is opened with a lowercase "site" extra, unlike the "Site" extra the
			// list screen takes, plus an absolute http URL in "html".
			shadowOf(list).performItemClick(0);
			Intent manga = shadowOf(activity).getNextStartedActivity();
			assertEquals(ActivityMangaInformation.class.getName(), manga.getComponent().getClassName());
			assertEquals(site, manga.getIntExtra("site", -1));
			assertTrue(manga.getStringExtra("html").startsWith("http://"));
		}
	}

	@Test
	public void buscaPorPaginasEAbreOManga() throws Exception {
		// One main screen is set up; the site chooser is reopened from its menu on each pass.
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		// CentraldeMangas and MangaChapter, each with four mangas: three on page 1, one on page 2
		for (int site : new int[] {2, 1}) {
			shadowOf(main).clickMenuItem(R.id.action_search);
			Dialog escolha = ShadowDialog.getLatestDialog();
			// The chooser's row index is the site number, as the "Site" extra checked next shows.
			shadowOf((ListView) escolha.findViewById(R.id.list)).performItemClick(site);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(site, intent.getIntExtra("Site", -1));

			ActivityMangaSearch activity = Robolectric.buildActivity(ActivityMangaSearch.class, intent).setup().get();
			final ListView list = (ListView) activity.findViewById(R.id.list);
			final Spinner spinner = (Spinner) activity.findViewById(R.id.spinner);
			// No text is typed first. With four matches at three per page, the first page shows 3
			// rows and the page spinner holds (4 + 3 - 1) / 3 = 2 entries.
			activity.findViewById(R.id.button_search).performClick();
			Sites.esperar(() -> list.getAdapter().getCount() == 3);
			assertEquals(2, spinner.getAdapter().getCount());
			// Choosing the second spinner entry is expected to fetch page 2, which holds the one
			// remaining manga.
			spinner.setSelection(1);
			Sites.esperar(() -> list.getAdapter().getCount() == 1);

			shadowOf(list).performItemClick(0);
			Intent manga = shadowOf(activity).getNextStartedActivity();
			assertEquals(ActivityMangaInformation.class.getName(), manga.getComponent().getClassName());
			// The clicked row must link to the chosen site's own manga address.
			assertTrue(manga.getStringExtra("html").startsWith(site == 2 ? "http://centraldemangas.org/mangas/info/" : "http://www.mangachapter.me/"));
		}
	}

	/**
	 * Intent for a manga that is not stored yet: id 0, site 2, the page URL, the name and an empty
	 * last chapter, so the screen has to fetch the page itself.
	 */
	static Intent manga(String nome, String html) {
		return new Intent(RuntimeEnvironment.getApplication(), ActivityMangaInformation.class)
				.putExtra("id", 0).putExtra("site", 2).putExtra("html", html).putExtra("nome", nome).putExtra("ultimo", "");
	}

	@Test
	public void paginaDoMangaAdicionaFavoritoComBaixarAuto() throws Exception {
		ActivityMangaInformation activity = Robolectric.buildActivity(ActivityMangaInformation.class,
				manga("Naruto", "http://centraldemangas.org/mangas/info/naruto/")).setup().get();
		final TextView descricao = (TextView) activity.findViewById(R.id.descricao);
		// Waits for the fetched summary; the same text is expected to name the latest chapter,
		// Naruto 700.
		Sites.esperar(() -> descricao.getText().toString().contains("Resumo de Naruto"));
		assertTrue(descricao.getText().toString().contains("Naruto 700"));

		// The plus action is expected to store the favourite and close the screen. The stored row
		// keeps Naruto 700 as its last chapter, and the cover is saved where DirSave.getLocalImage
		// points.
		shadowOf(activity).clickMenuItem(R.id.action_plus);
		assertTrue(activity.isFinishing());
		DBManga db = new DBManga(activity);
		InfoManga info = db.getItemByName("Naruto", 2);
		assertEquals("Naruto 700", info.getUltimoCapitulo());
		assertTrue(new File(DirSave.getLocalImage(activity, info)).exists());

		// the stored manga's page: the check box turns auto-download off
		activity = Robolectric.buildActivity(ActivityMangaInformation.class,
				new Intent(activity, ActivityMangaInformation.class).putExtra("id", info.getID())).setup().get();
		// This time the page is opened by "id" alone, so it reads the stored favourite.
		CheckBox check = (CheckBox) activity.findViewById(R.id.check);
		check.performClick();
		// Read back from the database rather than from the widget, so the click has to save the
		// change immediately.
		assertEquals(0, db.getItemById(info.getID()).getBaixarAuto());
		db.close();
	}

	@Test
	public void limiteGratisRecusaOQuartoFavorito() throws Exception {
		// Three favourites are stored directly, filling the limit before the page is opened.
		DBManga db = new DBManga(RuntimeEnvironment.getApplication());
		for (int id = 1; id <= 3; id++)
			db.adicionar(id, 2, "Manga " + id, "http://centraldemangas.org/mangas/info/manga-" + id + "/");
		ActivityMangaInformation activity = Robolectric.buildActivity(ActivityMangaInformation.class,
				manga("Bleach", "http://centraldemangas.org/mangas/info/bleach/")).setup().get();
		// With three favourites already stored, the plus action is expected to show AlertFree and
		// store nothing, so the count stays at 3.
		shadowOf(activity).clickMenuItem(R.id.action_plus);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertFree);
		assertEquals(3, db.count());
		db.close();
	}

	@Test
	public void testeDeConsoleDosParsers() throws Exception {
		// System.out is swapped for an in-memory UTF-8 stream to capture the console check. The
		// finally block puts it back even if main throws, and deletes the .htm file the check
		// leaves in the working directory.
		PrintStream out = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true, "UTF-8"));
		try {
			br.ivo.mangas.Test.main(new String[0]);
		} finally {
			System.setOut(out);
			new File("SiteCentraldeMangas.htm").delete();
		}
		String texto = saida.toString("UTF-8");
		// The captured text is the failure message, so a failing run shows everything the check
		// printed.
		assertTrue(texto, texto.contains("Baixou conteudo do site!!!"));
		assertTrue(texto, texto.contains("Quantidade de imagens"));
		assertTrue(texto, texto.contains("Sumario: Resumo de One Piece."));
	}
}
