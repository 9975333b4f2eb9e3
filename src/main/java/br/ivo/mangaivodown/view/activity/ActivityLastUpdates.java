/*
 * Shows the latest chapter updates of the site picked by the "Site" extra. run, on a background
 * thread, downloads the site's main page unless HTML was restored from saved state, then posts an
 * empty message to CNotify. On the main thread, CNotify parses that HTML with the site's parser
 * and fills the adapter. The raw HTML is saved on onSaveInstanceState, so a recreated activity
 * parses it again without downloading. A tap opens ActivityMangaInformation with the manga's
 * database id, or 0 if the manga is not stored.
 */
package br.ivo.mangaivodown.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.adapter.AdapterMenuItem;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.model.HolderLastUpdatesChapters;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.ITrata;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.util.ArrayList;

public class ActivityLastUpdates extends ActionBarActivity implements Runnable {

	// Controller
	private int iSite = 0;
	private ArrayList<InfoCapitulo> listsite = null;
	/**
	 * Created as a field during construction, so the Handler is bound to the main thread's looper
	 * and handleMessage runs there.
	 */
	private CNotify notify = new CNotify();
	ProgressDialog progress = null;

	// Model
	String sConteudo;
	
	// View
	ListView listView;
	ImageView noData;
	AdapterMenuItem<InfoCapitulo> adapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		// Pegar passados pela intencao
		Intent i = getIntent();
		if (i != null) {
			if (i.hasExtra("Site"))
				iSite = i.getIntExtra("Site", -1);

			if (savedInstanceState != null) {
				sConteudo = savedInstanceState.getString("data");
			}
		}

		if (iSite == -1)
			finish();

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(TrataEscolha.itens[iSite]);

		// View
		noData = (ImageView) findViewById(R.id.im_no_data);
		listView = (ListView) findViewById(R.id.list);
		
		// Starts empty; CNotify swaps in the parsed list.
		adapter = new AdapterMenuItem<InfoCapitulo>(
				new ArrayList<InfoCapitulo>(), getApplicationContext(),
				R.layout.item_lastest_updates, new HolderLastUpdatesChapters(null));
		listView.setAdapter(adapter);

		// Listener para o click simples, mostra a capa
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				verManga(position);
			}
		});

		// Inicia o sequence para a barra de dialog
		progress = ProgressDialog.show(this,
				getString(R.string.obtendodados),
				getString(R.string.aguarde), false, true);

		// Comeca a obter os dados da lista a partir do outro tread
		new Thread(this).start();

	}

	public void onResume() {
		super.onResume();

		Log.i("Ivo", "onResume ActivityLastUpdates");

		// TODO MAKE THIS ONLY WHEN THERE IS AN UPDATE
		adapter.notifyDataSetChanged();
	}

	/**
	 * Dismissing here keeps the dialog from outliving the activity's window.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (progress != null)
			progress.dismiss();
		progress = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		// Saving the raw HTML lets run find non-empty content after recreation and skip the
		// download.
		outstate.putString("data", sConteudo);
		super.onSaveInstanceState(outstate);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean result = true;
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void verManga(int pos) {
		// Obter o endereco
		DBManga db = new DBManga(this);
		// Positions match listsite because CNotify hands that same list to the adapter.
		InfoCapitulo siteinfo = listsite.get(pos);
		// Stays 0 when getItemByName finds no stored manga, and that 0 is what the next screen
		// receives.
		int id = 0;
		try {
			InfoManga info = db.getItemByName(siteinfo.getNomeManga(), iSite);
			if (info != null) {
				id = info.getID();
			}

			Intent i = new Intent(getApplicationContext(),
					ActivityMangaInformation.class);
			i.putExtra("id", id);
			i.putExtra("site", iSite);
			i.putExtra("html", siteinfo.getHtmlManga());
			i.putExtra("nome", siteinfo.getNomeManga());
			i.putExtra("ultimo", siteinfo.getNomeCapitulo());

			startActivity(i);
		} catch (Exception e) {

		}

		db.close();
	}

	@Override
	public void run() {
		Log.i("Ivo","content="+sConteudo);
		// isEmpty is true both for null on a first launch and for an empty string.
		if (TextUtils.isEmpty(sConteudo)) {
			Log.i("Ivo","downloading");
			
			ITrata t = TrataEscolha.get(iSite);
			sConteudo = CConnectData.getContentEx(t.getHtmlSite());
		}
		
		Log.i("Ivo","content="+sConteudo);
		// Parsing and view updates are handed to the main thread through the handler.
		notify.sendEmptyMessage(0);

		// The dialog is dismissed right after the message is posted, possibly before the list has
		// been parsed.
		if (progress != null)
			progress.dismiss();
	}
	
	private class CNotify extends Handler {
		public void handleMessage(Message msg) {
			
			ITrata t = TrataEscolha.get(iSite);
			// Empty content leaves listsite as it was, which is null on a first load.
			if (sConteudo.length() > 0)
				listsite = t.getSitePrincipalList(sConteudo);

			// A null or empty result keeps the no-data image visible.
			if (listsite != null && listsite.size() > 0) {
				// Remove o imagem no data
				noData.setVisibility(ImageView.GONE);
				listView.setVisibility(ListView.VISIBLE);
				
				// Passa a lista para o adapter e notifica as mudancas
				adapter.setItems(listsite);

				adapter.notifyDataSetChanged();
			}
		}
	}

}
