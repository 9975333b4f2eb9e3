/*
 * Two Robolectric tests cover the main screen and the settings screen. The first sets up
 * ActivityMain and runs the main looper. It then checks the service that was started and the
 * fragment placed in the container. It also checks which activity each drawer control launches,
 * taking the recorded starts from the shadow one at a time in order. The second sets values on the
 * preference widgets and checks that PrefsUtil reads the same values back.
 */
package br.ivo.mangaivodown;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import br.ivo.mangaivodown.control.receivers.IvoConfiguration;
import br.ivo.mangaivodown.control.receivers.IvoServiceManager;
import br.ivo.mangaivodown.control.utils.PrefsUtil;
import br.ivo.mangaivodown.view.activity.ActivityDownloads;
import br.ivo.mangaivodown.view.activity.ActivityLastUpdates;
import br.ivo.mangaivodown.view.activity.ActivityMain;
import br.ivo.mangaivodown.view.fragment.FragmentFavorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (drawer, favourites first, service), the drawer's rows and buttons, and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void abreComGavetaFavoritosEServico() {
		ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
		// Runs whatever setup posted to the main looper, so work the activity queued there has
		// happened before the assertions below.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity shadow = shadowOf(activity);
		// getNextStartedService consumes the oldest recorded service start, so a later call would
		// see only starts made after this one.
		assertEquals(IvoServiceManager.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentFavorites);

		ListView sites = (ListView) activity.findViewById(R.id.list);
		assertEquals(3, sites.getAdapter().getCount());
		// Clicks the second row; the assertions below expect the row index to travel as the "Site"
		// extra, so row 1 gives Site 1.
		shadowOf(sites).performItemClick(1);
		// Each getNextStartedActivity call consumes one recorded start, so the calls after each
		// button click see only the launch that click caused.
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(ActivityLastUpdates.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("Site", -1));

		activity.findViewById(R.id.frag_downloading).performClick();
		assertEquals(ActivityDownloads.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.frag_settings).performClick();
		assertEquals(IvoConfiguration.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void configuracoesSaoLidasPeloApp() {
		IvoConfiguration activity = Robolectric.setupActivity(IvoConfiguration.class);
		// Read before anything is changed, so "1" is the value the app has with nothing saved yet.
		assertEquals("1", PrefsUtil.getPeriodoAtualizacao(activity));
		((ListPreference) activity.findPreference("connection")).setValue("1");
		((ListPreference) activity.findPreference("periododeatualizacao")).setValue("6");
		((CheckBoxPreference) activity.findPreference("hide")).setChecked(true);
		((CheckBoxPreference) activity.findPreference("autodownload")).setChecked(true);
		// The values are read through PrefsUtil, not from the widgets, so these fail if a key used
		// by the settings screen differs from the key PrefsUtil reads.
		assertEquals("1", PrefsUtil.getConnectionType(activity));
		assertEquals("6", PrefsUtil.getPeriodoAtualizacao(activity));
		assertTrue(PrefsUtil.isHide(activity));
		assertTrue(PrefsUtil.autoDownload(activity));
	}
}
