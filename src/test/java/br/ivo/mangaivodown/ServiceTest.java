/*
 * Tests the path from a boot broadcast to a downloaded and announced chapter, and the downloads
 * list following a queued chapter until it is saved. Both tests reach the sites over HTTP through
 * the proxy that Sites.iniciar sets up in @Before, which also turns the "autodownload" preference
 * on. Lines added with Sites.publicar are read by later requests. Downloads finish off the main
 * thread, so the tests poll with Sites.esperar, which idles the main looper between checks, rather
 * than asserting at once.
 */
package br.ivo.mangaivodown;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import br.ivo.mangaivodown.control.ControllerAutoDownload;
import br.ivo.mangaivodown.control.receivers.IvoServiceManager;
import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.view.activity.ActivityDownloads;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service started at boot checks the favourites, stores a new chapter and downloads it; the
 * downloads screen follows a queued chapter to the card.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * The application Robolectric builds for the running test; the databases, preferences and
	 * chapter folders both tests create are kept in its storage.
	 */
	Application context = RuntimeEnvironment.getApplication();

	@Before
	public void sites() throws Exception {
		Sites.iniciar();
		// commit() writes synchronously, so the preference is already stored when the service or
		// controller reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("autodownload", true).commit();
	}

	@Test
	public void servicoAchaCapituloNovoBaixaEAvisa() throws Exception {
		// Chapter 1 (2 pages) is published first and recorded as the favourite's last chapter.
		// Only chapter 2, published afterwards, counts as new.
		Sites.publicar("centraldemangas|Dorohedoro|1|2");
		DBManga dbmanga = new DBManga(context);
		// Given id 1 and site 2, matching the getItemById(1) below and the site 2 passed to
		// getByName later.
		dbmanga.adicionar(1, 2, "Dorohedoro", "http://centraldemangas.org/mangas/info/dorohedoro/");
		InfoManga manga = dbmanga.getItemById(1);
		manga.setUltimoCapitulo("Dorohedoro 1");
		manga.setBaixarAuto(true);
		// Changes made to the InfoManga object only reach the database through AtualizarItem.
		dbmanga.AtualizarItem(manga);
		dbmanga.close();
		Sites.publicar("centraldemangas|Dorohedoro|2|2");

		// Idling the looper delivers the broadcast to the app's receivers; the test then expects
		// one of them to have asked for IvoServiceManager.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(context).getNextStartedService();
		assertEquals(IvoServiceManager.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records a service start, so the service is built from the recorded
		// intent and onStartCommand is called by hand with flags 0 and start id 1.
		Robolectric.buildService(IvoServiceManager.class, intent).create().startCommand(0, 1);

		// the chapter is stored as queued new (0), downloaded, set to 4 and announced
		Sites.esperar(() -> avisou("Dorohedoro 2"));
		DBCapitulo db = new DBCapitulo(context);
		assertEquals(4, db.getByName("Dorohedoro 2", 2).getEstado());
		String pasta = ChapterUtil.getChapterPath(context, db.getByName("Dorohedoro 2", 2));
		// The catalogue line gave chapter 2 two pages, so the folder must hold 001.jpg and
		// 002.jpg, both non-empty.
		assertTrue(new File(pasta, "001.jpg").length() > 0);
		assertTrue(new File(pasta, "002.jpg").length() > 0);
		db.close();
	}

	/**
	 * Looks through every notification posted so far for a title equal to the string resource
	 * novo, then ": ", then the chapter name, as in "<novo>: Dorohedoro 2"; false when none
	 * matches yet, so esperar keeps polling.
	 */
	boolean avisou(String capitulo) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if ((context.getString(R.string.novo) + ": " + capitulo).contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
				return true;
		return false;
	}

	@Test
	public void downloadsAcompanhaCapituloNaFilaAteOCartao() throws Exception {
		// The chapter is written straight into the database with state 1, so the downloads screen
		// finds it queued without the service; a favourite for the same manga is stored too.
		InfoCapitulo cap = new InfoCapitulo();
		cap.setSite(2);
		cap.setNomeManga("One Piece");
		cap.setNomeCapitulo("One Piece 780");
		cap.setHtml("http://centraldemangas.org/online/one-piece/780");
		cap.setEstado(1);
		DBCapitulo db = new DBCapitulo(context);
		db.adicionar(cap);
		new DBManga(context).adicionar(1, 2, "One Piece", "http://centraldemangas.org/mangas/info/one-piece/");

		ActivityDownloads activity = Robolectric.setupActivity(ActivityDownloads.class);
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// Before any download, the queued chapter is the list's only row.
		assertEquals(1, list.getAdapter().getCount());

		ControllerAutoDownload download = new ControllerAutoDownload(context);
		// The assertion after this shows that calling hasNewDownload moves the chapter from state
		// 1 to 6 before run starts.
		assertTrue(download.hasNewDownload());
		assertEquals(6, db.getByName("One Piece 780", 2).getEstado());
		// The controller is a Runnable; running it on its own thread leaves the test thread free
		// to idle the looper while the download goes on.
		final Thread thread = new Thread(download);
		thread.start();
		// Done only when the thread has ended and the adapter's first item reports state 2; the
		// looper idling inside esperar runs any list refresh posted to the main thread.
		Sites.esperar(() -> !thread.isAlive() && ((InfoCapitulo) list.getAdapter().getItem(0)).getEstado() == 2);
		// For state 2 the row's status text is expected to read "sdcard".
		assertEquals("sdcard", ((TextView) list.getChildAt(0).findViewById(R.id.manga_info_status)).getText().toString());
		assertEquals(2, db.getByName("One Piece 780", 2).getEstado());
		File pasta = new File(ChapterUtil.getChapterPath(context, cap));
		assertEquals(3, pasta.list().length);
		db.close();
	}
}
