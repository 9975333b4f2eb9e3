/*
 * Shows the details of one manga and lets the user add an unsaved one to the local database.
 * onCreate builds an InfoManga, either from the database for a positive id or from intent extras
 * for a manga not yet saved, then shows a progress dialog and starts run on a new thread. run
 * reads the manga page, downloading it into the tmp folder under external storage when needed, and
 * downloads the cover image. It lets the site's ITrata parser fill info from the page, then posts
 * to CNotify, which writes the text and cover into the views on the UI thread. onClickAdd saves an
 * unsaved manga and renames its temporary files, which are named 0, to the new id.
 */
package br.ivo.mangaivodown.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.DirSave;
import br.ivo.mangaivodown.control.utils.PrefsUtil;
import br.ivo.mangaivodown.view.dialog.AlertFree;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.ITrata;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.io.File;

public class ActivityMangaInformation extends ActionBarActivity implements
		Runnable {

	TextView txtDescricao;
	TextView txtStatus;
	CheckBox check;
	ImageView image;
	boolean isHide;

	private CNotify notify = null;
	ProgressDialog progress = null;
	InfoManga info = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null)
			if (intent.hasExtra("id")) {
				// -1 means the extra is missing; a positive id loads a saved record, and any other
				// value builds info from the site, name, page and last-chapter extras sent by
				// ActivityMangaSearch.
				int iID = intent.getIntExtra("id", -1);
				if (iID != -1) {
					if (iID > 0) {
						DBManga db = new DBManga(this);
						info = db.getItemById(iID);
						db.close();
					} else if (intent.hasExtra("site")) {
						int site = intent.getIntExtra("site", -1);
						if (site != -1) {
							info = new InfoManga();
							info.setName(intent.getStringExtra("nome"));
							info.setHtml(intent.getStringExtra("html"));
							info.setSite(intent.getIntExtra("site", 0));
							info.setUltimoCapitulo(intent
									.getStringExtra("ultimo"));
						}
					}
				}
			}

		setContentView(R.layout.activity_manga_info);

		// The layout is already set, but with no manga to show the activity closes at once.
		if (info == null) {
			finish();
			return;
		}

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(info.getName());
		txtDescricao = (TextView) findViewById(R.id.descricao);
		txtStatus = (TextView) findViewById(R.id.Status);
		check = (CheckBox) findViewById(R.id.check);
		check.setChecked(info.isBaixarAuto());
		// An id of 0 marks a manga that is not in the database, so the auto-download box is hidden
		// and only the add menu (see onCreateOptionsMenu) is offered.
		if (info.getID() == 0)
			check.setVisibility(View.GONE);
		
		image = (ImageView) findViewById(R.id.imagem);
		isHide = PrefsUtil.isHide(getContext());
		// Init Notification
		notify = new CNotify();

		progress = ProgressDialog
				.show(this, getString(R.string.obtendodados),
						getString(R.string.aguarde), false, true);
		new Thread(this).start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The plus action exists only for unsaved mangas, whose id is 0.
		if (info.getID() == 0)
			getMenuInflater().inflate(R.menu.menu_manga_info, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();

		if (id == R.id.action_plus) {
			onClickAdd();
		} else if (id == android.R.id.home) {
			finish();
		} else
			ret = super.onOptionsItemSelected(item);

		return ret;
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public void run() {
		try {
			// Obtem a pagina inteira;
			if (info.getEstado() == InfoManga.NO_DATA || info.getID() == 0) {
				CConnectData.downloadFileHtml(info.getHtml().replaceAll(" ",
						"%20"), Environment.getExternalStorageDirectory()
						+ "/MangaIvoDown/tmp/"
						+ info.getID());
			}

			// Reads back from the same path the download above writes to.
			String sConteudo = CConnectData.readFile(Environment
					.getExternalStorageDirectory() + "/MangaIvoDown/tmp/"
					+ info.getID());
			ITrata trata = TrataEscolha.get(info.getSiteType());

			//Obtem imagem do manga
			String sImage = trata.getImageManga(sConteudo);
			Log.i("Ivo", "urlimage=" + sImage);

			// The cover name gets a trailing underscore when PrefsUtil.isHide is set; run,
			// onClickAdd and CNotify must all build the name this way.
			File file = new File(DirSave.getLocalHtml(getContext(), info) + ".jpg"
					+ (isHide ? "_" : ""));
			// A saved manga keeps an existing cover, but an unsaved one always fetches it again.
			if (!file.exists() || info.getID() == 0) {
				CConnectData
						.downloadFile(sImage,
								DirSave.getLocalHtml(getContext(), info) + ".jpg"
										+ (isHide ? "_" : ""));
			}

			//Verifica se e necessario setar o ultimo capitulo
			if (info.getID() == 0)
				info.setUltimoCapitulo("");
			trata.getDataMangaInfo(sConteudo, info);

			// A saved manga with a non-empty page moves from NO_DATA to ALL_INFORMATION and is
			// written back, so later openings skip the download.
			if (info.getID()!=0 && info.getEstado() == InfoManga.NO_DATA && sConteudo.length()>0) {
				DBManga db = new DBManga(getApplicationContext());
				info.setEstado(InfoManga.ALL_INFORMATION);
				db.AtualizarItem(info);
				db.close();
			}

		} catch (Exception e) {
			// Errors are only logged; the UI is still refreshed below with whatever info holds.
			Log.i("IvoLog", e.toString());
		}

		// The Handler was created on the UI thread in onCreate, so the views are updated there.
		notify.sendEmptyMessage(0);
		progress.dismiss();
	}

	/**
	 * Stores the checkbox state as the auto-download flag of the saved record.
	 */
	public void onClick(View v) {
		DBManga db = new DBManga(getApplicationContext());
		info.setBaixarAuto(check.isChecked());
		db.AtualizarItem(info);
		db.close();
	}

	public void onClickAdd() {
		DBManga db = new DBManga(this);
		try {

			// When the limit is reached, an AlertFree dialog is shown and nothing is added.
			if (db.atigidoMaximo()){
				new AlertFree(this, 3).show();
				db.close();
			} else {
				// The id is assigned before adicionar because the file renames below need the new
				// id.
				info.setID(db.getLastID());
				check.setChecked(true);
				info.setBaixarAuto(true);
				info.setEstado(InfoManga.ALL_INFORMATION);
				db.adicionar(info);
				db.close();
	
				// Moves the cover and the page cached under the name 0 to the new id, so they are
				// reused without another download.
				File file = new File(DirSave.getLocal(getContext())
						+ "/tmp/0.jpg" + (isHide ? "_" : ""));
				File newfile = new File(DirSave.getLocalHtml(getContext(), info) + ".jpg"
						+ (isHide ? "_" : ""));
				file.renameTo(newfile);
	
				file = new File(DirSave.getLocal(getContext()) + "/tmp/0");
				newfile = new File(DirSave.getLocal(getContext()) + "/tmp/"
						+ info.getID());
				file.renameTo(newfile);
	
				check.setVisibility(View.VISIBLE);
				finish();
			}
		} catch (Exception e) {
			Log.i("IvoLog", e.toString());
		}
	}

	/**
	 * Runs on the UI thread after run finishes.
	 */
	private class CNotify extends Handler {
		public void handleMessage(Message msg) {

			txtDescricao.setText(info.getSumario()
					+ "\n"
					+ getString(R.string.ultimo)
					+ ": "
					+ info.getUltimoCapitulo()
					+ "\n"
					+ TrataEscolha.itens[info.getSiteType()]
					+ "\n"
					+ info.getHtml()
					+ "\n");
			// The status is followed by the numeric state in parentheses.
			txtStatus.setText(info.getStatus() + " (" + info.getEstado() + ")");

			String sFile = DirSave.getLocalHtml(getContext(), info) + ".jpg"
					+ (isHide ? "_" : "");
			File file = new File(sFile);
			// The cover is set only if the file exists and decodes; otherwise the view is left
			// unchanged.
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(sFile);
				if (bitmap != null)
					image.setImageBitmap(bitmap);
			}
		}
	}
}
