/*
 * Wires the navigation drawer view. It builds a list with one entry per supported site, where a
 * click opens the last-updates screen for that site. It also sets up favorite, downloading and
 * settings buttons that call back to the host and close the drawer. setCallback and
 * setDrawerLayout should come before setView. setView fires onFavorite only if a callback is
 * already set, and the site click closes the drawer without a null check.
 */
package br.ivo.mangaivodown.control;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.adapter.AdapterMenuItem;
import br.ivo.mangaivodown.model.HolderFragSiteItem;
import br.ivo.mangaivodown.model.HolderNavigationDrawer;
import br.ivo.mangaivodown.model.NavigationDrawerCallback;
import br.ivo.mangaivodown.view.activity.ActivityLastUpdates;
import br.ivo.mangas.TrataEscolha;

import java.util.ArrayList;

public class ControllerNavigationDrawer {
    
    private HolderNavigationDrawer holder;
    
    private View view;
    private NavigationDrawerCallback mCallbacks;
    private DrawerLayout mDrawerLayout;
    
    public void setDrawerLayout(DrawerLayout drawerLayout)
    {
    	mDrawerLayout = drawerLayout;
    }
    
    public void setView(View view)
    {
    	this.view = view;
    	holder = new HolderNavigationDrawer(this.view);

		// Entries are the indices 0 to n-1 of TrataEscolha.itens, so a clicked position equals the
		// site index sent as the "Site" extra.
		ArrayList<Integer> lista = new ArrayList<Integer>();
		
		for(int nCount = 0; nCount < TrataEscolha.itens.length; nCount++)
		{	    		
			lista.add(nCount);
		}
		holder.getList().setAdapter(new AdapterMenuItem(lista, view.getContext(), R.layout.item_frag_site, new HolderFragSiteItem(null)));
		holder.getList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(itemView.getContext(), ActivityLastUpdates.class);
				intent.putExtra("Site", position);
				itemView.getContext().startActivity(intent);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
			
		});
		holder.getFavorite().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallbacks != null)
					mCallbacks.onFavorite();
				if(mDrawerLayout != null)
					mDrawerLayout.closeDrawer(Gravity.LEFT);				
			}
		});
		holder.getDownloading().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallbacks != null)
					mCallbacks.onDownloading();
				if(mDrawerLayout != null)
					mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		holder.getSettings().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallbacks != null)
					mCallbacks.onSettings();
				if(mDrawerLayout != null)
					mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		// Shows favorites as the initial content once the view is wired.
		if(mCallbacks != null)
			mCallbacks.onFavorite();
    }
    
    public void setCallback(NavigationDrawerCallback callback)
    {
    	mCallbacks = callback;
    }
}
