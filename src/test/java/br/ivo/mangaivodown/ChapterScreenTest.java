/*
 * Robolectric tests that walk through the chapter screens of a favourite manga. favorito stores a
 * manga with a known last chapter and runs the update check. Each test then opens ActivityMain or
 * ActivityChapter and drives clicks and long presses, checking the views, the started intents and
 * the rows in DBCapitulo. Sites.iniciar runs before each test, and parts of the screen that fill
 * in later are awaited with Sites.esperar before their counts are asserted.
 */
package br.ivo.mangaivodown;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.MangaUtil;
import br.ivo.mangaivodown.view.activity.ActivityChapter;
import br.ivo.mangaivodown.view.activity.ActivityMain;
import br.ivo.mangaivodown.view.activity.ActivityMangaInformation;
import br.ivo.mangaivodown.view.activity.ActivityViewManga;
import br.ivo.mangas.InfoManga;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A favourite manga checked once against the stand-in: the favourites grid, the chapter screen
 * with its two pages and update, and the chapter menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterScreenTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void sites() throws Exception {
		Sites.iniciar();
	}

	/** Stores the manga as a favourite whose last known chapter is ultimo, then checks it on the site. */
	InfoManga favorito(String nome, String ultimo) {
		DBManga db = new DBManga(context);
		// The link is built from the name, lowercased with spaces turned to hyphens, so "Fairy
		// Tail" yields fairy-tail in the path.
		db.adicionar(1, 2, nome, "http://centraldemangas.org/mangas/info/" + nome.toLowerCase().replace(' ', '-') + "/");
		// The row is read back with id 1, the same id the tests pass to ActivityChapter as the
		// "id" extra.
		InfoManga info = db.getItemById(1);
		info.setUltimoCapitulo(ultimo);
		db.AtualizarItem(info);
		db.close();
		// Runs after the last chapter is saved, so the chapters after ultimo are the ones the
		// check finds new.
		MangaUtil.checkManga(context, info, null);
		return info;
	}

	static AbsListView pagina(ActivityChapter activity, int pagina) {
		// Page 0 is FragmentDownloadedChapters, built on R.id.grid, and page 1 is
		// FragmentChapters, built on R.id.list. The fragment's view must already exist.
		return (AbsListView) activity.mSectionsPagerAdapter.getItem(pagina).getView().findViewById(pagina == 0 ? R.id.grid : R.id.list);
	}

	static Dialog menu(AbsListView list, int posicao) {
		// The listener is called directly with a null view, which FragmentChapterList's listener
		// never reads. The listener shows AlertMenuChapter, which is then picked up as the latest
		// dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, posicao, 0);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void favoritosMostramNovoAbremEExcluem() throws Exception {
		favorito("Bleach", "Bleach 641");
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		final GridView grid = (GridView) main.findViewById(R.id.grid);
		Sites.esperar(() -> grid.getChildCount() == 1);
		View item = grid.getChildAt(0);
		// With Bleach 641 as the last known chapter, the grid shows the newer Bleach 642 with its
		// new marker visible.
		assertEquals("Bleach 642", ((TextView) item.findViewById(R.id.text)).getText().toString());
		assertEquals(View.VISIBLE, item.findViewById(R.id.item_new).getVisibility());

		shadowOf(grid).performItemClick(0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityChapter.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("id", -1));

		grid.getOnItemLongClickListener().onItemLongClick(grid, item, 0, 0);
		// Confirming the long-press dialog removes the favourite; the wait and the query then
		// check that its chapter rows for site 2 went with it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		Sites.esperar(() -> grid.getAdapter().getCount() == 0);
		DBCapitulo db = new DBCapitulo(context);
		assertEquals(0, db.getListByNomeManga("Bleach", 2).size());
		db.close();
	}

	@Test
	public void telaDoCapituloMostraAsPaginasEAtualiza() throws Exception {
		favorito("Fairy Tail", "Fairy Tail 420");
		// chapters take their estado from the database only when their folder is on the card
		DBCapitulo db = new DBCapitulo(context);
		new File(ChapterUtil.getChapterPath(context, db.getByName("Fairy Tail 421", 2))).mkdirs();
		ActivityChapter activity = Robolectric.buildActivity(ActivityChapter.class, new Intent(context, ActivityChapter.class).putExtra("id", 1)).setup().get();
		Sites.esperar(() -> pagina(activity, 1).getAdapter().getCount() == 2);
		// Page 0 drops chapters in STATE_UNDEFINIED, so only one of the two chapters on page 1 is
		// listed there.
		assertEquals(1, pagina(activity, 0).getAdapter().getCount());
		assertEquals("DOWNLOADS", activity.mSectionsPagerAdapter.getPageTitle(0));
		assertTrue(((TextView) activity.findViewById(R.id.act_chapter_tv_description)).getText().toString().contains("Resumo de Fairy Tail"));

		activity.findViewById(R.id.act_chapter_im_manga).performClick();
		assertEquals(ActivityMangaInformation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// auto-download on, then a new chapter on the site is queued by the update
		activity.findViewById(R.id.act_chapter_check).performClick();
		Sites.publicar("centraldemangas|Fairy Tail|422|2");
		shadowOf(activity).clickMenuItem(R.id.action_update);
		Sites.esperar(() -> pagina(activity, 1).getAdapter().getCount() == 3);
		// Estado 0 is one of the queued states that DBCapitulo.getListDowloading selects.
		assertEquals(0, db.getByName("Fairy Tail 422", 2).getEstado());
		db.close();
	}

	@Test
	public void menuDoCapituloBaixaMarcaEExclui() throws Exception {
		favorito("Bleach", "Bleach 641");
		ActivityChapter activity = Robolectric.buildActivity(ActivityChapter.class, new Intent(context, ActivityChapter.class).putExtra("id", 1)).setup().get();
		final AbsListView capitulos = pagina(activity, 1);
		Sites.esperar(() -> capitulos.getAdapter().getCount() == 3);
		DBCapitulo db = new DBCapitulo(context);

		// a chapter not stored yet offers only the download
		Dialog dialog = menu(capitulos, 2);
		// Position 2 is Bleach 640, as the three chapters run newest first; position 1 is Bleach
		// 641.
		assertEquals(View.GONE, dialog.findViewById(R.id.alert_chapter_excluir).getVisibility());
		dialog.findViewById(R.id.alert_chapter_baixar).performClick();
		// The download entry stores the chapter with estado 1, a queued state, so page 0 then
		// lists it.
		assertEquals(1, db.getByName("Bleach 640", 2).getEstado());
		Sites.esperar(() -> pagina(activity, 0).getAdapter().getCount() == 1);

		menu(capitulos, 2).findViewById(R.id.alert_chapter_marcar_lido).performClick();
		assertEquals(5, db.getByName("Bleach 640", 2).getEstado());
		menu(capitulos, 2).findViewById(R.id.alert_chapter_marcar_sdcard).performClick();
		assertEquals(2, db.getByName("Bleach 640", 2).getEstado());

		// Estado 2 is among the states for which a tap opens the viewer, with the chapter name as
		// the "nome" extra.
		shadowOf(capitulos).performItemClick(2);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityViewManga.class.getName(), viewer.getComponent().getClassName());
		assertEquals("Bleach 640", viewer.getStringExtra("nome"));

		File pasta = new File(ChapterUtil.getChapterPath(context, db.getByName("Bleach 640", 2)));
		pasta.mkdirs();
		new File(pasta, "001.jpg").createNewFile();
		// The folder holds only a page file, so deleting removes the folder along with the
		// database row.
		menu(capitulos, 2).findViewById(R.id.alert_chapter_excluir).performClick();
		assertFalse(pasta.exists());
		assertNull(db.getByName("Bleach 640", 2));

		// a folder holding a folder that is not empty: the pages go, the folder stays
		menu(capitulos, 1).findViewById(R.id.alert_chapter_baixar).performClick();
		File outra = new File(ChapterUtil.getChapterPath(context, db.getByName("Bleach 641", 2)), "extra");
		outra.mkdirs();
		new File(outra, "nota.txt").createNewFile();
		new File(outra.getParentFile(), "001.jpg").createNewFile();
		menu(capitulos, 1).findViewById(R.id.alert_chapter_excluir).performClick();
		assertTrue(outra.exists());
		// The row is deleted even though the folder survives.
		assertNull(db.getByName("Bleach 641", 2));
		db.close();
	}
}
