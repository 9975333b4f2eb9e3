/*
 * Searches one manga site and lists the results, with paging. The site index comes from the "Site"
 * extra. The search button clears the cached content and page, then starts run on a new thread.
 * run asks the site's ITrata for the search URL built from the text box and actualPage, and
 * downloads it into sConteudo. CNotify, on the UI thread, parses that content into listsite,
 * builds the page spinner after a new search and fills the list. Tapping a row opens
 * ActivityMangaInformation with the extras it reads. The content and the search text survive
 * recreation through the saved instance state.
 */
package br.ivo.mangaivodown.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.adapter.AdapterMenuItem;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.model.HolderMangaSearch;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.ITrata;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.util.ArrayList;
import java.util.List;

public class ActivityMangaSearch extends ActionBarActivity implements Runnable {

	ListView listView;
	ImageView noData;
	ImageButton search;
	EditText editText;
	Spinner spiner;

	/**
	 * Raw HTML of the current result page; null or empty tells run to download it.
	 */
	String sConteudo;
	int actualPage;
	int maxPages;
	
	/**
	 * Stays 0 when the intent has no Site extra; the activity closes only on -1.
	 */
	private int iSite = 0;
	private ArrayList<InfoCapitulo> listsite = null;
	private CNotify notify = new CNotify();
	ProgressDialog progress = null;

	AdapterMenuItem<InfoCapitulo> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manga_search);
		editText = (EditText) findViewById(R.id.edit_search);

		Intent intent = getIntent();
		if (intent != null){
			if (intent.hasExtra("Site")) {
				iSite = intent.getIntExtra("Site", -1);
			}
			// Restoring the downloaded content lets onResume rebuild the list without a new
			// download.
			if (savedInstanceState != null) {
				sConteudo = savedInstanceState.getString("data");
				editText.setText(savedInstanceState.getString("search"));
			}

		}
		
		if (iSite == -1) {
			finish();
			return;
		}

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(TrataEscolha.itens[iSite]);
		noData = (ImageView) findViewById(R.id.im_no_data);
		listView = (ListView) findViewById(R.id.list);
		search = (ImageButton) findViewById(R.id.button_search);
		spiner = (Spinner)findViewById(R.id.spinner);

		// Starts empty and is filled by CNotify.
		adapter = new AdapterMenuItem<InfoCapitulo>(new ArrayList<InfoCapitulo>(),
				getApplicationContext(), R.layout.item_lastest_updates, new HolderMangaSearch(
						null));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				verManga(position);
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before the search starts.
				if (v != null) {
				    InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				  }
				
				progress = ProgressDialog
						.show(getContext(), getString(R.string.obtendodados),
								getString(R.string.aguarde), false, true);
				// A null sConteudo makes run download again, maxPages 0 makes CNotify rebuild the
				// page spinner, and actualPage 0 asks for the first page.
				sConteudo = null;
				maxPages = 0;
				actualPage = 0;
				new Thread(ActivityMangaSearch.this).start();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// After recreation the restored content is parsed again. maxPages is back to 0, so the
		// spinner is rebuilt too.
		if (!TextUtils.isEmpty(sConteudo)) {
			notify.sendEmptyMessage(0);
		}

		Log.i("Ivo", "onResume ActivityLastUpdates");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// run checks progress for null before dismissing it.
		progress = null;
	}

	public Context getContext() {
		return this;
	}

	public void onSaveInstanceState(Bundle outstate) {
		outstate.putString("data", sConteudo);
		outstate.putString("search", editText.getText().toString());
		super.onSaveInstanceState(outstate);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else
			ret = super.onOptionsItemSelected(item);

		return ret;
	}

	public void verManga(int position) {
		DBManga db = new DBManga(this);
		// Positions match listsite because the adapter is given the same list in CNotify.
		InfoCapitulo siteinfo = listsite.get(position);
		try {
			InfoManga info = db.getItemByName(siteinfo.getNomeManga(), iSite);
			// An id of 0 means the manga is not saved, so ActivityMangaInformation builds it from
			// the site, html, nome and ultimo extras.
			int id = 0;
			if (info != null) {
				id = info.getID();
			}
			
			Intent intent = new Intent(getApplicationContext(),
					ActivityMangaInformation.class);
			intent.putExtra("id", id);
			intent.putExtra("site", iSite);
			intent.putExtra("html", siteinfo.getHtmlManga());
			intent.putExtra("nome", siteinfo.getNomeManga());
			intent.putExtra("ultimo", siteinfo.getNomeCapitulo());
			startActivity(intent);
		} catch (Exception e) {
		}

		db.close();
	}

	@Override
	public void run() {
		Log.i("Ivo", "content="+sConteudo);
		// Downloads only when there is no content, so restored content is reused as is.
		if (TextUtils.isEmpty(sConteudo)){
			Log.i("Ivo", "downloading");
			ITrata trata = TrataEscolha.get(iSite);
			// Spaces in the query become %20; actualPage is the zero-based page index.
			sConteudo = CConnectData.getContentEx(trata
					.getHtmlSearch(
					editText.getText().toString().replaceAll(" ", "%20"), actualPage));
		}
		Log.i("Ivo", "content="+sConteudo);
		// The result is parsed on the UI thread by CNotify.
		notify.sendEmptyMessage(0);
		if (progress != null) progress.dismiss();
	}

	private class CNotify extends Handler {
		public void handleMessage(Message msg) {
			ITrata trata = TrataEscolha.get(iSite);
			// Empty content leaves the previous listsite in place.
			if (sConteudo.length() > 0) {
				listsite = trata
						.getSiteSearchList(sConteudo, editText.getText().toString());
			}

			// With no results the views are left as they were.
			if (listsite != null && listsite.size() > 0) {
				// The spinner is built once per new search. For example, 3 pages give the labels 1
				// to 3 at positions 0 to 2, which match actualPage.
				if (maxPages == 0){
					maxPages = trata.getSiteSearchNumPages(
							sConteudo);
					List<String> list = new ArrayList<String>();
					for(int i = 0; i < maxPages; i++)
						list.add(getContext().getString(R.string.pagina)+" "+(i+1));
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, list);
					dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spiner.setAdapter(dataAdapter);
					spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							// A selection of the page already shown, such as the initial selection
							// at 0, does not trigger a new download.
							if (position != actualPage){
								progress = ProgressDialog.show(getContext(),
										getString(R.string.obtendodados),
										getString(R.string.aguarde), false, true);
								sConteudo = null;
								actualPage = position;
								new Thread(ActivityMangaSearch.this).start();
							}
						}
	
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				}
				noData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// The adapter gets the same list object that verManga indexes.
				adapter.setItems(listsite);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
