package br.ivo.mangaivodown.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.receivers.IvoConfiguration;
import br.ivo.mangaivodown.control.receivers.IvoServiceManager;
import br.ivo.mangaivodown.model.NavigationDrawerCallback;
import br.ivo.mangaivodown.view.dialog.AlertChooseManga;
import br.ivo.mangaivodown.view.fragment.FragmentFavorites;
import br.ivo.mangaivodown.view.fragment.NavigationDrawerFragment;

/**
 * Hosts the navigation drawer. Drawer callbacks open favorites, downloads or settings. The service
 * is started each time the activity is created.
 */
public class ActivityMain extends ActionBarActivity implements
		NavigationDrawerCallback {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// Calling startService on a service that is already running only delivers another start
		// command; it does not create a second instance.
		Intent intent = new Intent(this, IvoServiceManager.class);
		startService(intent);
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}
	
	/**
	 * A new FragmentFavorites replaces whatever the container holds each time this is called.
	 */
	public void onFavorite() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new FragmentFavorites()).commit();

		// Actionbar title change
		setTitle(R.string.favorito);
	}
	
	public void onDownloading() {
		Intent i = new Intent(this,
				ActivityDownloads.class);
		startActivity(i);
	}
	
	public void onSettings() {
		Intent i = new Intent(this,
				IvoConfiguration.class);
		startActivity(i);
	}	

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_drawer);

		actionBar.setTitle(mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated and the title restored only while the drawer is closed. Otherwise
		// the drawer controls the action bar.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.menu_main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_search) {
			AlertChooseManga alert = new AlertChooseManga(this);
			alert.show();
		} else {
			// The update item resets the stored "lasttime" to 0. It is then still passed to the
			// superclass, whose result is returned.
			if (id == R.id.action_update) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(this);

				SharedPreferences.Editor E = sp.edit();
				// commit() writes synchronously, so the reset is stored before the superclass
				// handles the item.
				E.putLong("lasttime", 0);
				E.commit();
			}
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
