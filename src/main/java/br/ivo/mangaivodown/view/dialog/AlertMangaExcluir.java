/*
 * Asks the user to confirm deleting a manga, showing its name in large centred text. The dialog is
 * its own listener for both buttons. Excluir removes the manga record and the chapter records
 * stored under its name and site type. Either button then sends an empty message 0 to the caller's
 * handler.
 */
package br.ivo.mangaivodown.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.DBCapitulo;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangas.InfoManga;

public class AlertMangaExcluir extends AlertDialog.Builder implements  android.content.DialogInterface.OnClickListener {

	private Context context = null;
	private InfoManga info = null;
	private Handler notify = null;
	
	public AlertMangaExcluir(Context ctx, InfoManga info_t, Handler handle) {
		super(ctx);
		this.context = ctx;
		this.info = info_t;
		this.notify = handle;
		TextView txtNome = new TextView(context);
		txtNome.setText(info.getName());
		txtNome.setTextSize(20);
		txtNome.setGravity(Gravity.CENTER_HORIZONTAL);
		txtNome.setTextColor(Color.rgb(200, 214,0));
		setView(txtNome);
		setTitle(context.getString(R.string.deseja_excluir_manga));
		setPositiveButton(context.getString(R.string.excluir), this);
		setNegativeButton(context.getString(R.string.cancelar), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE) {
			DBManga db = new DBManga(context);
			db.ExcluirItem(info);
			DBCapitulo dbcap = new DBCapitulo(context);
			// Chapter records are matched by the manga's name and site type.
			dbcap.ExcluirItens(info.getName(), info.getSiteType(), -1);
			db.close();
			dbcap.close();
		}	
		// Sent for cancel as well, so the caller refreshes after either choice.
		notify.sendEmptyMessage(0);
	}
}
