/*
 * Drawer fragment whose contents are run by ControllerNavigationDrawer. The host activity calls
 * setUp once the layout exists; setUp wires the drawer layout, the action bar's home button and
 * the activity's callback. From then on, the home button toggles the drawer.
 */
package br.ivo.mangaivodown.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.ControllerNavigationDrawer;
import br.ivo.mangaivodown.model.NavigationDrawerCallback;

/**
 * Navigation drawer: site list and the favorites, downloads and settings buttons, driven by
 * ControllerNavigationDrawer. The action bar's home button opens and closes it.
 */
public class NavigationDrawerFragment extends Fragment {

	private ControllerNavigationDrawer controller = new ControllerNavigationDrawer();
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this the fragment never receives onOptionsItemSelected, so the home button could
		// not toggle the drawer.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
	}

	/**
	 * The callback and the drawer layout are set before setView, so the favorites open first and
	 * a site row can close the drawer.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		// Opening and closing both invalidate the options menu, so the activity can rebuild it for
		// the new drawer state.
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				getActivity().supportInvalidateOptionsMenu();
			}
		});

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// The hosting activity must implement NavigationDrawerCallback, or this cast throws
		// ClassCastException.
		controller.setCallback((NavigationDrawerCallback) getActivity());
		controller.setDrawerLayout(mDrawerLayout);
		// getView() is this fragment's inflated layout, so setUp must run after onCreateView.
		controller.setView(getView());
	}

	public boolean isDrawerOpen() {
		// False before setUp, while no drawer layout is known.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Until setUp has run, the home item falls through to super instead of being consumed
		// here.
		if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
			if (isDrawerOpen())
				mDrawerLayout.closeDrawer(mFragmentContainerView);
			else
				mDrawerLayout.openDrawer(mFragmentContainerView);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
