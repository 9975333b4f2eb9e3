/*
 * Shows one chapter's downloaded pages full screen, one JPEG at a time. The pages are read from a
 * folder on external storage built from the site, manga and chapter names. The open chapter, its
 * folder, page count and current page live in static fields that outlive the activity instance, so
 * onCreate calls inicia only when the requested chapter differs. onResume asks the CNotify handler
 * to draw the current page. The same handler also takes CHAPTER_UPDATING messages whose status
 * text is "page/total" and refreshes the picture or the counter. The page buttons step through
 * pages and, on a second press at either end, open the neighbouring chapter.
 */
package br.ivo.mangaivodown.view.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.ControllerAutoDownload;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.HandlerUtil;
import br.ivo.mangaivodown.control.utils.ImageZoomView;
import br.ivo.mangaivodown.control.utils.NotificationUtil;
import br.ivo.mangas.CConnectData;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;
import br.ivo.mangas.TrataEscolha;

import java.io.File;
import java.util.ArrayList;

public class ActivityViewManga extends Activity
{
	/**
	 * Built together with the activity on the UI thread, so its messages run there and may touch
	 * the views.
	 */
	CNotify notify = new CNotify();
	public static final int NOTIFY_IMAGEM = 0;
	ImageZoomView image;
	RelativeLayout relative;
	TextView texto;
	/**
	 * Static fields keep the chapter state across activity recreation; onCreate checks them to
	 * avoid reloading and resetting to page 1.
	 */
	static String sPath;
	static String[] files;
	static InfoCapitulo info;
	/**
	 * iPagina is 1-based; iMaxPag stays 0 while the page total is still unknown.
	 */
	static int iPagina, iMaxPag;
	/**
	 * bEnd is set by a first press past either end and cleared by every page draw; a second press
	 * while it is set switches chapter.
	 */
	static boolean bHide = false, bEnd = false;
	Intent intent;
	ProgressBar progressbar;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		setContentView(R.layout.activity_view);
		image = (ImageZoomView) findViewById(R.id.imagem);
		relative = (RelativeLayout) findViewById(R.id.relative);
		texto = (TextView) findViewById(R.id.text);
		progressbar = (ProgressBar)findViewById(R.id.progressBar1);
		intent = getIntent();
		if(intent != null && intent.hasExtra("nome")) {
			String sNome = intent.getStringExtra("nome");
			if(sNome != null) {
				// Reload when nothing is loaded or no page total is known, otherwise only when a
				// different chapter name arrives, so recreating the activity keeps the current
				// page.
				if(info == null || iMaxPag == 0) {
					inicia(sNome, intent.getIntExtra("site", 0));
				} else if(!info.getNomeCapitulo().contentEquals(sNome)){
					inicia(sNome, intent.getIntExtra("site", 0));
				}
			}
		}
	}
	
	/**
	 * Chapter id 4 cancels notification NOTIFICATION_ID + 5.
	 */
	public void cancelarNotificacao(int id)
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// notification ids are offset from a fixed base value
		nm.cancel(NotificationUtil.NOTIFICATION_ID + id + 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws iPagina on every resume, including after inicia has set it.
		notify.sendEmptyMessageDelayed(NOTIFY_IMAGEM, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class CNotify extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NOTIFY_IMAGEM) {
				carregarImagem();
			} else if(msg.what == HandlerUtil.CHAPTER_UPDATING) {
				InfoCapitulo infotmp = (InfoCapitulo) msg.obj;
				// Only progress for the chapter being viewed is applied, matched by its html
				// field.
				if(infotmp.getHtml().contentEquals(info.getHtml())) {
					// An OK state means the download has finished: the chapter is stored as read
					// and the user is told.
					if(info.getEstado() == InfoCapitulo.STATE_OK || info.getEstado() == InfoCapitulo.STATE_OK_NOVO) {
						info.setEstado(InfoCapitulo.STATE_LIDO);
						DBCapitulo db = new DBCapitulo(getApplicationContext());
						db.AtualizarItem(info);
						db.close();
						Toast.makeText(getApplicationContext(), getString(R.string.terminodownload), Toast.LENGTH_SHORT).show();
					} else {
						String sTemp = infotmp.getStatus();
						if(sTemp == null) {
							carregarImagem();
						} else {
							// With status "5/20" and the reader on page 4, page 4 is redrawn and
							// the total becomes 20; on any other page only the counter text
							// changes to that page over 20.
							int iIndex = sTemp.lastIndexOf("/");
							if(iIndex != -1) {
								int iDownPage = Integer.parseInt(sTemp.substring(0, iIndex));
								iMaxPag = Integer.parseInt(sTemp.substring(iIndex + 1));
								if(iPagina == iDownPage - 1) {
									carregarImagem();
								} else {
									texto.setText(info.getNomeCapitulo() + " - " + iPagina + "/" + iMaxPag);
								}
								Toast.makeText(getApplicationContext(), infotmp.getStatus(), Toast.LENGTH_SHORT).show();
							}
						}
					} 
				}
			} 
		}
	}
	
	/**
	 * Loads the chapter record for the name and site and marks it read unless it is read or
	 * downloading. It then builds the page folder path and resets to page 1. The page total comes
	 * from the download status while downloading, otherwise from the folder contents.
	 */
	void inicia(String sNome, int site) {
		DBCapitulo db = new DBCapitulo(this);
		try {
			info = db.getByName(sNome, site);
			// An unknown chapter closes the activity with an error toast.
			if (info == null) {
				Toast.makeText(this, getString(R.string.erro_ao_carregar_capitulo)
						+ sNome, Toast.LENGTH_LONG).show();
				db.close();
				finish();
				return;
			}
			
			// infotmp is only read below, when this chapter is still downloading.
			InfoCapitulo infotmp = ControllerAutoDownload.getCurrentCapitulo(notify);
			Toast.makeText(getApplicationContext(),getString(R.string.carregando) + " " + info.getNomeCapitulo(), Toast.LENGTH_SHORT).show();
			
			if(info.getEstado() != InfoCapitulo.STATE_LIDO && info.getEstado() != InfoCapitulo.STATE_BAIXANDO_AGORA && info.getEstado() != InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO) {
				info.setEstado(InfoCapitulo.STATE_LIDO);
				db.AtualizarItem(info);
			}
			
			setTitle(info.getNomeCapitulo());
			iPagina = 1;
			sPath = Environment.getExternalStorageDirectory().getPath()
					+ "/MangaIvoDown/";
	
			sPath += TrataEscolha.itens[info.getSite()];
			sPath += "/" + info.getNomeManga() + "/";
			
			// A leading space is dropped, plus one trailing space if present: " 12 " gives folder
			// "12/". A name with only a trailing space keeps it.
			if (info.getNomeCapitulo().startsWith(" ")) {
				sPath += info.getNomeCapitulo().substring(1,
						info.getNomeCapitulo().endsWith(" ") ? info
								.getNomeCapitulo().length() - 1 : info
								.getNomeCapitulo().length());
				sPath += "/";
			} else {
				sPath += info.getNomeCapitulo() + "/";
			}
	
			// While downloading, the total is the part after the first "/": status "3/18" gives
			// 18; no status leaves 0.
			if(info.getEstado() == InfoCapitulo.STATE_BAIXANDO_AGORA || info.getEstado() == InfoCapitulo.STATE_BAIXANDO_AGORA_NOVO) {
				iMaxPag = 0;
				if(infotmp != null && infotmp.getStatus() != null) {
					String sTemp = infotmp.getStatus();
					int iIndex = sTemp.indexOf("/");
					if(iIndex!= -1) {
						iMaxPag = Integer.parseInt(sTemp.substring(iIndex + 1));
					}
				}
			} else {
				File file = new File(sPath);
				if (!file.exists()) {
					finish();
				} else {
					// The total equals the number of entries in the folder.
					files = file.list();
					iMaxPag = files.length;
				}
			}
			bHide = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("hide", false);
			db.close();
		} catch (Exception e) {
			Log.i("IvoLog", e.toString());
			db.close();
		}
	}
	
	/**
	 * Page 7 maps to "007.jpg", or "007.jpg_" when hide is on. A file that cannot be decoded
	 * leaves the view empty with the progress bar showing.
	 */
	void carregarImagem() {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(sPath
					+ String.format("%03d", iPagina) + ".jpg" + (bHide ? "_" : ""));
		} catch (Exception e) {}
		
		this.progressbar.setVisibility(View.VISIBLE);
		image.setImage(null);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				this.progressbar.setVisibility(View.GONE);
			}
			image.setImage(bitmap);
		}	
		texto.setText(info.getNomeCapitulo() + " - " + iPagina + "/" + iMaxPag);
		// Any page draw re-arms the end warnings.
		bEnd = false;
	}
	
	/**
	 * On page 1 the first press only warns; the next press opens the previous chapter.
	 */
	public void onClickAnterior(View v) {
		if (iPagina > 1) {
			iPagina--;
			carregarImagem();
		} else {
			if(!bEnd) {
				bEnd = true;
				Toast.makeText(getApplicationContext(), getString(R.string.iniciodocapitulo), Toast.LENGTH_SHORT).show();
			} else {
				carregarProximoCapitulo(false);
			}
		}
	}
	
	/**
	 * On the last page the first press only warns; the next press opens the next chapter.
	 */
	public void onClickProximo(View v) {
		if (iPagina < iMaxPag) {
			iPagina++;
			carregarImagem();
		} else {
			if(!bEnd){
				bEnd = true;
				Toast.makeText(getApplicationContext(), getString(R.string.fimdocapitulo), Toast.LENGTH_SHORT).show();
			} else {
				carregarProximoCapitulo(true);
			}
		}
	}
	
	/**
	 * Reads the cached chapter list from tmp/<manga id>. The list is treated as newest first:
	 * index 0 is the manga's end and the last index its start. The next button moves to i - 1, the
	 * previous button to i + 1.
	 */
	void carregarProximoCapitulo(boolean bProximo) {
		DBManga mangas = new DBManga(this);
		InfoManga manga = mangas.getItemByName(info.getNomeManga(), info.getSite());
		mangas.close();
		
		// The chapter list is parsed again from the cached page saved under the manga's id.
		String sConteudo = CConnectData.readFile(Environment.getExternalStorageDirectory() + "/MangaIvoDown/tmp/" + manga.getID());
		ArrayList<InfoCapitulo> infos = TrataEscolha.get(manga.getSiteType()).getMangaCapitulosHtml(sConteudo, manga);
		
		for(int i = 0; i < infos.size(); i++) {
			if(infos.get(i).getNomeCapitulo().contentEquals(info.getNomeCapitulo())) {
				if(i == 0 && bProximo) {
					Toast.makeText(getApplicationContext(), getString(R.string.fimdomanga), Toast.LENGTH_SHORT).show();
				} else if(i == infos.size() - 1 && !bProximo) {
					Toast.makeText(getApplicationContext(), getString(R.string.iniciodomanga), Toast.LENGTH_SHORT).show();
				} 	else {
					DBCapitulo db = new DBCapitulo(this);
					// Only a neighbour that has its own database record can be opened.
					InfoCapitulo tmp = db.getByName(infos.get(i + (bProximo ? -1 : 1)).getNomeCapitulo(), info.getSite());
					db.close();
					if(tmp != null) {
						inicia(tmp.getNomeCapitulo(), info.getSite());
						// Updating the extra makes a later onCreate see the new chapter and not
						// reload the old one.
						intent.putExtra("nome", info.getNomeCapitulo());
						carregarImagem();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.naotemcapitulo), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}
}
