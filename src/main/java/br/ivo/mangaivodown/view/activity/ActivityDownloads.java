/*
 * Lists the chapters DBCapitulo reports as downloading, and a long press opens AlertMenuChapter
 * for one chapter. The CNotify handler is passed to that dialog and to ControllerAutoDownload.
 * Chapter-progress messages update the matching row in place, and list-changed messages reload the
 * whole list from the database. onResume merges the controller's current chapter and then redraws.
 */
package br.ivo.mangaivodown.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.ControllerAutoDownload;
import br.ivo.mangaivodown.control.adapter.AdapterMenuItem;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.HandlerUtil;
import br.ivo.mangaivodown.model.HolderChapters;
import br.ivo.mangaivodown.model.base.IvoBaseAdapter;
import br.ivo.mangaivodown.view.dialog.AlertMenuChapter;
import br.ivo.mangas.InfoCapitulo;

import java.util.ArrayList;

public class ActivityDownloads extends ActionBarActivity {

	// Controller
	public static final int MENU_EXCLUIR = 2;
	public static final int MENU_BAIXAR_DENOVO = 3;
	public static final int MENU_BAIXAR = 4;

	// View
	ListView listView;

	CNotify notify = new CNotify();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		listView = (ListView) findViewById(R.id.list);

		DBCapitulo db = new DBCapitulo(getApplicationContext());

		// The adapter owns the list loaded here; the update methods below change its items in
		// place.
		final AdapterMenuItem<InfoCapitulo> adapter = new AdapterMenuItem<InfoCapitulo>(
				db.getListDowloading(), getApplicationContext(), R.layout.item_manga_info_check,
				new HolderChapters(null));
		listView.setAdapter(adapter);

		// Listener para o long click, cria o menu
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Aki q o menu e adicionado
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog gets the chapter and this activity's handler so that its actions can
				// report back through messages.
				InfoCapitulo info = (InfoCapitulo) adapter.getItem(position);
				
				AlertMenuChapter alert = new AlertMenuChapter(
						listView.getContext(), info, notify);
				alert.show();

				return true;
			}

		});

		// Only a non-empty list swaps the placeholder image for the list; with zero items the
		// layout's starting visibility stays.
		if (adapter.getItems().size() != 0) {
			listView.setVisibility(View.VISIBLE);
			ImageView image = (ImageView) findViewById(R.id.im_no_data);
			image.setVisibility(ImageView.GONE);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

	}

	public void onResume() {
		super.onResume();
		// Refreshes the row of the chapter the controller reports as current, then redraws the
		// list.
		IvoBaseAdapter adapter = (IvoBaseAdapter) listView.getAdapter();
		ArrayList<InfoCapitulo> mListSite = (ArrayList<InfoCapitulo>) adapter
				.getItems();

		InfoCapitulo capitulo = ControllerAutoDownload
				.getCurrentCapitulo(notify);
		updateChapterInList(mListSite, capitulo);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Matches both name and site on each item, so chapters with the same name from different sites
	 * stay apart; only the first match is updated, and a null chapter changes nothing.
	 */
	public void updateChapterInList(ArrayList<InfoCapitulo> mlist,
			InfoCapitulo capitulo) {
		Log.i("Ivo", "Message received in updateChapter");
		if (capitulo != null) {
			for (InfoCapitulo item : mlist) {
				if (capitulo.getNomeCapitulo().contentEquals(
						item.getNomeCapitulo())
						&& capitulo.getSite() == item.getSite()) {
					item.setEstado(capitulo.getEstado());
					item.setStatus(capitulo.getStatus());
					break;
				}
			}
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean result = true;
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private class CNotify extends Handler {
		public void handleMessage(Message msg) {
			Log.i("Ivo","Message received in ActivityDownloads");
			if (msg.what == HandlerUtil.CHAPTER_UPDATING) {
				InfoCapitulo c = (InfoCapitulo) msg.obj;
				IvoBaseAdapter adapter = (IvoBaseAdapter) listView.getAdapter();
				// The adapter's own list is edited, so notifyDataSetChanged is enough to redraw
				// the row.
				updateChapterInList((ArrayList<InfoCapitulo>) adapter.getItems(), c);
				adapter.notifyDataSetChanged();
			} else if (msg.what == HandlerUtil.LIST_CHAPTER_CHANGED) {
				IvoBaseAdapter adapter = (IvoBaseAdapter) listView.getAdapter();
				DBCapitulo db = new DBCapitulo(getApplicationContext());
				// A fresh list from the database replaces the adapter's items, dropping any states
				// merged earlier.
				adapter.setItems(db.getListDowloading());
				adapter.notifyDataSetChanged();
			}
		}
	}
}
