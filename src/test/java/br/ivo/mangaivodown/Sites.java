package br.ivo.mangaivodown;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import standin.MangaSites;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in sites once per JVM, on a free port and a copy of stubs/catalogue.txt, and
 * points the JVM's proxy at them; waits for work that the app does on other threads.
 */
public class Sites {

	public static void iniciar() throws IOException {
		if (System.getProperty("http.proxyPort") == null) {
			Path catalogo = Files.createTempFile("catalogue", ".txt");
			Files.copy(Paths.get("stubs/catalogue.txt"), catalogo, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			System.setProperty("sites.catalogo", catalogo.toString());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + MangaSites.start(0, catalogo).getLocalPort());
		}
	}

	/** Publishes a chapter: site|Nome do Manga|capitulo|paginas */
	public static void publicar(String linha) throws IOException {
		Files.write(Paths.get(System.getProperty("sites.catalogo")), (linha + "\n").getBytes("UTF-8"), StandardOpenOption.APPEND);
	}

	public interface Condicao {
		boolean ok();
	}

	/** Runs the main looper until the condition holds, for 30 s at most. */
	public static void esperar(Condicao condicao) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.ok())
				return;
			Thread.sleep(50);
		}
		fail("tempo esgotado");
	}
}
