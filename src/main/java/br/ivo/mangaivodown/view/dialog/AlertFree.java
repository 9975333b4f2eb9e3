package br.ivo.mangaivodown.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import br.ivo.mangaivodown.R;

/**
 * Tells that the free version follows at most max mangas.
 */
public class AlertFree extends AlertDialog {

	public AlertFree(Context context, int max) {
		super(context);
		setTitle(R.string.app_name);
		setMessage(context.getString(R.string.versao_free, max));
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
	}
}
