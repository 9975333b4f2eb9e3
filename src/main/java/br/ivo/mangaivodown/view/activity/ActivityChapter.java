/*
 * Shows one manga, loaded from the database by the "id" extra, with details parsed from its
 * locally saved HTML page and a ViewPager of fragments for its chapter list. onResume starts
 * TaskReadMangaList, and results and progress come back as messages to the CNotify handler. The
 * handler stores the list, merges in the chapter ControllerAutoDownload currently reports, and
 * pushes the list to every pager fragment through updateAll. The task field is a guard so that
 * only one list read runs at a time; it is cleared when the list message arrives.
 */
package br.ivo.mangaivodown.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.ControllerAutoDownload;
import br.ivo.mangaivodown.control.adapter.AdapterSectionsPager;
import br.ivo.mangaivodown.control.task.TaskReadMangaList;
import br.ivo.mangaivodown.control.task.TaskUpdateMangaInfo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.DirSave;
import br.ivo.mangaivodown.control.utils.HandlerUtil;
import br.ivo.mangaivodown.control.utils.MangaUtil;
import br.ivo.mangaivodown.model.base.IvoBaseFragment;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.ITrata;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.util.ArrayList;

public class ActivityChapter extends ActionBarActivity {

	// Control
	public AdapterSectionsPager mSectionsPagerAdapter;
	ViewPager mViewPager;

	// Model
	InfoManga info;
	ArrayList<InfoCapitulo> mList;

	TaskReadMangaList task;
	CNotify notify = new CNotify();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter);

		Intent i = getIntent();
		if (i != null && i.hasExtra("id")) {
			// -1 is the fallback for an unreadable extra; info then stays null and the activity
			// finishes below.
			int id = i.getIntExtra("id", -1);
			if (id != -1) {
				DBManga db = new DBManga(this);
				info = db.getItemById(id);
				db.close();
			}
		}

		// Covers a missing or invalid id and an id the database returns no item for; the return
		// keeps the rest of onCreate from dereferencing a null info.
		if (info == null) {
			finish();
			return;
		}

		setTitle(info.getName());

		// Information about the manga
		ITrata t = TrataEscolha.get(info.getSiteType());
		// The page saved for this manga is read from local storage and handed with info to the
		// parser picked by the site type, before the summary is shown below.
		String sConteudo = CConnectData.readFile(DirSave.getLocalHtml(
				getContext(), info));
		t.getDataMangaInfo(sConteudo, info);

		// Create the adapter that will return a fragment for each section
		// of the activity.
		mSectionsPagerAdapter = new AdapterSectionsPager(getApplicationContext(), getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Image
		final ImageView image = (ImageView) findViewById(R.id.act_chapter_im_manga);
		MangaUtil.setImage(info, image, null);

		// Opens the information screen for the same database id.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						ActivityMangaInformation.class);
				intent.putExtra("id", info.getID());
				startActivity(intent);
			}
		});

		// Description
		TextView description = (TextView) findViewById(R.id.act_chapter_tv_description);
		description.setText(Html.fromHtml(info.getSumario()));
		Log.i("Ivo", "manga=" + info.getName());
		Log.i("Ivo", "description=" + info.getSumario());

		// Baixar auto
		CheckBox check = (CheckBox) findViewById(R.id.act_chapter_check);
		check.setChecked(info.isBaixarAuto());
		// Each toggle writes the auto-download flag at once, opening and closing its own DBManga.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				DBManga db = new DBManga(getApplicationContext());
				info.setBaixarAuto(isChecked);
				db.AtualizarItem(info);
				db.close();
			}
		});

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	public void onResume() {
		super.onResume();

		// While a read is running the field is non-null and no second read starts; after the list
		// message clears it, every later resume reloads the list.
		if (this.task == null) {
			this.task = new TaskReadMangaList(this.getContext(), notify, info);
			task.execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_chapter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean result = true;
		int id = item.getItemId();

		if (id == R.id.action_update) {
			TaskUpdateMangaInfo task = new TaskUpdateMangaInfo(getContext(),
					notify, info);
			task.execute();
		} else if (id == android.R.id.home) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void showNextFragment() {
		// Index 1 is the second section of the pager adapter.
		mViewPager.setCurrentItem(1);
	}

	/**
	 * Every fragment gets the handler and the current list, which is still null if this runs
	 * before the first list message.
	 */
	public void updateAll() {
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			IvoBaseFragment fragment = (IvoBaseFragment) mSectionsPagerAdapter
					.getItem(i);
			fragment.setHandle(notify);
			fragment.update(mList);
		}
	}

	/**
	 * Does nothing when capitulo is null or belongs to another site. Otherwise it matches only by
	 * chapter name and copies state and status to the first item with that name.
	 */
	public void updateChapterInList(InfoManga info,
			ArrayList<InfoCapitulo> mlist, InfoCapitulo capitulo) {
		Log.i("Ivo","Message received in updateChapter");
		if (capitulo != null && capitulo.getSite() == info.getSiteType()) {
			for (InfoCapitulo item : mlist) {
				if (capitulo.getNomeCapitulo().contentEquals(
						item.getNomeCapitulo())) {
					item.setEstado(capitulo.getEstado());
					item.setStatus(capitulo.getStatus());
					break;
				}
			}
		}
	}

	public Context getContext() {
		return this;
	}
	
	/**
	 * Message codes: 1 opens the progress dialog, 2 replaces info and asks for 5, 3 merges one
	 * chapter's state, 4 delivers the full list, and 5 reads the list again if no read is running.
	 */
	private class CNotify extends Handler {
		/**
		 * Shown on the updating message and dismissed when the update-done message arrives.
		 */
		ProgressDialog progress;

		@Override
		public void handleMessage(Message msg) {
			Log.i("Ivo", "Message received in ChapterActivity");
			if (msg.what == HandlerUtil.MANGA_UPDATING) {
				progress = ProgressDialog.show(getContext(),
						getContext().getString(R.string.obtendodados),
						getContext().getString(R.string.aguarde), false,
						true);
			} else if (msg.what == HandlerUtil.MANGA_UPDATING_DONE) {
				info = (InfoManga) msg.obj;
				updateAll();
				HandlerUtil.handleList(notify);

				if (progress != null) {
					progress.dismiss();
				}
			} else if (msg.what == HandlerUtil.CHAPTER_UPDATING) {
				InfoCapitulo c = (InfoCapitulo) msg.obj;
				updateChapterInList(info, mList, c);
				updateAll();
			} else if (msg.what == HandlerUtil.LIST_CHAPTER_UPDATE) {
				// Replaces the previous list; the value may be null.
				mList = (ArrayList<InfoCapitulo>) msg.obj;

				if (mList != null) {
					// Counts chapters whose state is set. If none are set, for example 20 chapters
					// all STATE_UNDEFINIED, the count is 0 and the pager moves to its second page.
					int count = 0;
					for (InfoCapitulo item : mList) {
						if (item.getEstado() != InfoCapitulo.STATE_UNDEFINIED) {
							count++;
						}
					}

					if (count == 0) {
						showNextFragment();
					}

					// The chapter the auto-download controller is working on is merged so that the
					// fresh list shows its current state.
					InfoCapitulo capitulo = ControllerAutoDownload
							.getCurrentCapitulo(notify);
					updateChapterInList(info, mList, capitulo);
				}

				// Clearing the guard lets a later resume or change message start a new read.
				// updateAll runs even when the list came back null.
				task = null;
				updateAll();
			} else if (msg.what == HandlerUtil.LIST_CHAPTER_CHANGED) {
				// Change messages that arrive while a read is running are ignored.
				if (task == null) {
					task = new TaskReadMangaList(getContext(), notify, info);
					task.execute();
				}
			}
		}
	}
}
