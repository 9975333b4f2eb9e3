/*
 * Holds the drawer's favorite, downloading and settings buttons and its list, each looked up once
 * from the given view. Unlike the other holders it does not extend IvoBaseHolder, and with a null
 * view every getter returns null until a setter supplies a widget.
 */
package br.ivo.mangaivodown.model;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.ivo.mangaivodown.R;

public class HolderNavigationDrawer {

	private Button 		
		favorite,
		downloading,
		settings;
	private ListView list;

	public HolderNavigationDrawer(View view) {	
		
		if (view != null) {
			favorite = (Button) view.findViewById(R.id.frag_favorite);
			downloading = (Button) view.findViewById(R.id.frag_downloading);
			settings = (Button) view.findViewById(R.id.frag_settings);
			list = (ListView) view.findViewById(R.id.list);
		}
	}

	public Button getFavorite() {
		return favorite;
	}

	public void setFavorite(Button favorite) {
		this.favorite = favorite;
	}

	public Button getDownloading() {
		return downloading;
	}

	public void setDownloading(Button donwloading) {
		this.downloading = donwloading;
	}

	public Button getSettings() {
		return settings;
	}

	public void setSettings(Button settings) {
		this.settings = settings;
	}

	public ListView getList() {
		return list;
	}

	public void setList(ListView list) {
		this.list = list;
	}

}
