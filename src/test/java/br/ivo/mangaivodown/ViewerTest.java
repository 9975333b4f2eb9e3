/*
 * Two Robolectric tests, one for ActivityViewManga and one for ImageZoomView. The capitulo helper
 * stores a site-2 chapter of Akira in state 2 and writes three 60x90 JPEG pages into its folder.
 * The paging test also writes the cached manga page whose links give the chapter order. It then
 * steps with onClickProximo and onClickAnterior and reads the page label. The zoom test sends
 * hand-built touch events and reads the view's private zoom and pan fields by reflection.
 */
package br.ivo.mangaivodown;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.DirSave;
import br.ivo.mangaivodown.control.utils.ImageZoomView;
import br.ivo.mangaivodown.view.activity.ActivityViewManga;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page viewer: paging through a downloaded chapter and on into the next one; the zoom view's
 * limits.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

	Context context = RuntimeEnvironment.getApplication();

	/**
	 * State 2 is the state a finished download reaches in ServiceTest, so the viewer sees these
	 * chapters as already saved.
	 */
	void capitulo(String numero) throws Exception {
		InfoCapitulo cap = new InfoCapitulo();
		cap.setSite(2);
		cap.setNomeManga("Akira");
		cap.setNomeCapitulo("Akira " + numero);
		cap.setHtml("http://centraldemangas.org/online/akira/" + numero);
		cap.setEstado(2);
		DBCapitulo db = new DBCapitulo(context);
		db.adicionar(cap);
		db.close();
		File pasta = new File(ChapterUtil.getChapterPath(context, cap));
		pasta.mkdirs();
		for (int pagina = 1; pagina <= 3; pagina++) {
			// "00" + pagina gives 001.jpg to 003.jpg, the names a download writes in ServiceTest;
			// the pattern only holds for pages 1 to 9.
			FileOutputStream out = new FileOutputStream(new File(pasta, "00" + pagina + ".jpg"));
			Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
	}

	@Test
	public void paginaPeloCapituloEVaiAoProximo() throws Exception {
		DBManga dbmanga = new DBManga(context);
		// The favourite must exist, because DirSave.getLocalHtml builds the cached page's path
		// from it.
		dbmanga.adicionar(1, 2, "Akira", "http://centraldemangas.org/mangas/info/akira/");
		InfoManga manga = dbmanga.getItemById(1);
		dbmanga.close();
		capitulo("1");
		capitulo("2");
		// the cached manga page, whose chapter list gives the order of the chapters
		File html = new File(DirSave.getLocalHtml(context, manga));
		html.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(html);
		out.write("<a href=\"/online/akira/1\" class=\"btn\">1</a>\n<a href=\"/online/akira/2\" class=\"btn\">2</a>\n".getBytes());
		out.close();

		ActivityViewManga activity = Robolectric.buildActivity(ActivityViewManga.class,
				new Intent(context, ActivityViewManga.class).putExtra("nome", "Akira 1").putExtra("site", 2)).setup().get();
		// idleFor moves the looper clock forward 200 ms, so tasks posted with a delay also run,
		// which idle() alone would not do.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		TextView texto = (TextView) activity.findViewById(R.id.text);
		// The label reads "<chapter> - <page>/<pages>".
		assertEquals("Akira 1 - 1/3", texto.getText().toString());
		// Two clicks go from page 1 to 3. A third click on the last page leaves the label
		// unchanged, and only the fourth enters Akira 2.
		activity.onClickProximo(null);
		activity.onClickProximo(null);
		assertEquals("Akira 1 - 3/3", texto.getText().toString());
		activity.onClickProximo(null);
		assertEquals("Akira 1 - 3/3", texto.getText().toString());
		activity.onClickProximo(null);
		assertEquals("Akira 2 - 1/3", texto.getText().toString());
		DBCapitulo db = new DBCapitulo(context);
		// Entering the next chapter is expected to set its stored state to 5.
		assertEquals(5, db.getByName("Akira 2", 2).getEstado());
		db.close();
		// From Akira 2 page 1, two back clicks are expected to land on Akira 1 page 1, its first
		// page rather than its last.
		activity.onClickAnterior(null);
		activity.onClickAnterior(null);
		assertEquals("Akira 1 - 1/3", texto.getText().toString());
	}

	/**
	 * Reads a private float field by name; renaming mZoom, mPanX or mPanY in ImageZoomView makes
	 * this throw NoSuchFieldException.
	 */
	static float campo(ImageZoomView view, String nome) throws Exception {
		Field field = ImageZoomView.class.getDeclaredField(nome);
		field.setAccessible(true);
		return field.getFloat(view);
	}

	/** One touch event as a device sends it: a pointer (x, y) per finger, at pointer index 0, 1... */
	static void toque(ImageZoomView view, int acao, float... xy) {
		// xy holds x, y pairs, so xy.length / 2 fingers; pointer ids equal their indices, and an
		// odd trailing value is ignored.
		MotionEvent.PointerProperties[] dedos = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] pontos = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < dedos.length; i++) {
			dedos[i] = new MotionEvent.PointerProperties();
			dedos[i].id = i;
			pontos[i] = new MotionEvent.PointerCoords();
			pontos[i].x = xy[2 * i];
			pontos[i].y = xy[2 * i + 1];
		}
		// obtain takes downTime 0, the current time, the action, the pointer count and arrays,
		// metaState and buttonState 0, precisions 1, then zero device id, edge flags, source and
		// flags; dispatchTouchEvent sends it through the view's normal touch handling.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), acao, dedos.length, dedos, pontos, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Two fingers on the page, from de to ate pixels apart in two moves, then lifted. */
	static void pinca(ImageZoomView view, float de, float ate) {
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action, marking
		// the second finger as the one going down or up.
		int segundo = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// Fingers stay on x = 100, placed around y = 200. For pinca(view, 100, 200) they start at
		// 150 and 250, move to 75 and 325 (150 apart), then to 50 and 350.
		toque(view, MotionEvent.ACTION_DOWN, 100, 200 - de / 2);
		toque(view, MotionEvent.ACTION_POINTER_DOWN | segundo, 100, 200 - de / 2, 100, 200 + de / 2);
		for (float d : new float[] {(de + ate) / 2, ate})
			toque(view, MotionEvent.ACTION_MOVE, 100, 200 - d / 2, 100, 200 + d / 2);
		toque(view, MotionEvent.ACTION_POINTER_UP | segundo, 100, 200 - ate / 2, 100, 200 + ate / 2);
		toque(view, MotionEvent.ACTION_UP, 100, 200 - ate / 2);
	}

	@Test
	public void zoomEPanFicamNosLimites() throws Exception {
		// Laid out 200x400 before the 100x300 image is set.
		ImageZoomView view = new ImageZoomView(context, null);
		view.layout(0, 0, 200, 400);
		view.setImage(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));

		// a straight vertical drag at zoom 1: the whole page fits, so it stays centred
		toque(view, MotionEvent.ACTION_DOWN, 100, 100);
		toque(view, MotionEvent.ACTION_MOVE, 100, 300);
		toque(view, MotionEvent.ACTION_UP, 100, 300);
		assertEquals(1f, campo(view, "mZoom"), 0);
		assertEquals(0.5f, campo(view, "mPanY"), 0);

		// fingers twice as far apart: zoom 2; a drag then stops at the page's edges
		pinca(view, 100, 200);
		// The fingers' spread goes from 100 to 200 pixels, a ratio of 2.
		assertEquals(2f, campo(view, "mZoom"), 1e-4);
		toque(view, MotionEvent.ACTION_DOWN, 100, 100);
		toque(view, MotionEvent.ACTION_MOVE, 190, 390);
		toque(view, MotionEvent.ACTION_UP, 190, 390);
		// Both numbers equal half the visible share of a page fitted to the view. 100x300 fitted
		// to 200x400 scales by 4/3; zoom 2 makes it about 267x800, so 0.75 of its width and 0.5 of
		// its height show.
		assertEquals(0.375f, campo(view, "mPanX"), 1e-4);
		assertEquals(0.25f, campo(view, "mPanY"), 1e-4);

		pinca(view, 20, 400);
		// A spread from 20 to 400 is twentyfold, but the zoom is expected to stop at 16.
		assertEquals(16f, campo(view, "mZoom"), 0);
		pinca(view, 400, 20);
		// Shrinking back is expected to stop at 1, with the horizontal pan re-centred at 0.5.
		assertEquals(1f, campo(view, "mZoom"), 0);
		assertEquals(0.5f, campo(view, "mPanX"), 0);
	}
}
