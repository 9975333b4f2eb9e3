/*
 * Offers the actions for one chapter: download, delete, mark as read and mark as on the SD card.
 * Each action changes the chapter's database record, informs the caller's handler through
 * HandlerUtil and dismisses the dialog. A chapter in the undefined state shows only the download
 * action, and downloading it inserts a new record, while the other states update the existing one.
 */
package br.ivo.mangaivodown.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.HandlerUtil;
import br.ivo.mangas.InfoCapitulo;

import java.io.File;

public class AlertMenuChapter extends AlertDialog {

	public AlertMenuChapter(Context context, final InfoCapitulo info, final Handler handle) {
		super(context);
		
		LayoutInflater factory = LayoutInflater.from(getContext());
		View layout = factory.inflate(R.layout.alert_chapter, null);
		
		TextView baixar = (TextView)layout.findViewById(R.id.alert_chapter_baixar);
		TextView excluir = (TextView)layout.findViewById(R.id.alert_chapter_excluir);
		TextView marcar_lido = (TextView)layout.findViewById(R.id.alert_chapter_marcar_lido);
		TextView marcar_sdcard = (TextView)layout.findViewById(R.id.alert_chapter_marcar_sdcard);
		
		// Only download is offered for an undefined chapter, since the other actions change an
		// existing record.
		if(info.getEstado() == InfoCapitulo.STATE_UNDEFINIED) {
			excluir.setVisibility(View.GONE);
			marcar_lido.setVisibility(View.GONE);
			marcar_sdcard.setVisibility(View.GONE);
		}
		
		baixar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBCapitulo db = new DBCapitulo(getContext());
				// An undefined chapter gets a new record; any other state only has its state
				// changed to downloading.
				if(info.getEstado() == InfoCapitulo.STATE_UNDEFINIED) {
					info.setEstado(InfoCapitulo.STATE_BAIXANDO);
					db.adicionar(info);
				} else {
					info.setEstado(InfoCapitulo.STATE_BAIXANDO);
					db.AtualizarItem(info);
				}
				db.close();
				HandlerUtil.handle(handle, info, null);
				dismiss();
			}
		});	
		
		excluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder path comes from ChapterUtil for this chapter.
				File dir = new File(ChapterUtil.getChapterPath(getContext(), info));
				if(dir.exists()) {
					// The folder is listed again on each pass. It can be removed only once empty. An
					// entry that cannot be deleted stops the pass, and the folder stays.
					while(dir.listFiles().length > 0) {
						File arq = dir.listFiles()[0];
						if(!arq.delete())
							break;
					}
					if(dir.delete()) {
						// The toast appears only when the folder itself was removed.
						Toast.makeText(v.getContext(), info.getNomeCapitulo() + " " + getContext().getString(R.string.excluido), Toast.LENGTH_LONG).show();
					}
				}					
				// The record is deleted whether or not the folder removal succeeded.
				DBCapitulo db = new DBCapitulo(getContext());		
				db.ExcluirItem(info);
				db.close();
				// The handler is told to reload the list instead of updating a single chapter.
				HandlerUtil.handleList(handle);
				dismiss();
			}
		});		
		
		marcar_lido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBCapitulo db = new DBCapitulo(getContext());
				info.setEstado(InfoCapitulo.STATE_LIDO);
				db.AtualizarItem(info);
				db.close();
				HandlerUtil.handle(handle, info, null);
				dismiss();
			}
		});	
		
		marcar_sdcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBCapitulo db = new DBCapitulo(getContext());
				// Marks the chapter as present on the SD card, the state a finished download is
				// given.
				info.setEstado(InfoCapitulo.STATE_OK);
				db.AtualizarItem(info);
				db.close();
				HandlerUtil.handle(handle, info, null);
				dismiss();
			}
		});	
		
		setView(layout);
		setTitle(info.getNomeCapitulo());
	}
}
