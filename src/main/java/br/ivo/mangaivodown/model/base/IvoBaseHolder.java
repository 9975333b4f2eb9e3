/*
 * Base row holder: newIntance makes a new holder for a view, and putValues binds data, doing
 * nothing by default.
 */
package br.ivo.mangaivodown.model.base;

import android.view.View;

public class IvoBaseHolder {

	protected final View view;

	public IvoBaseHolder() {
		view = null;
	}
	
	public IvoBaseHolder(View view) {
		this.view = view;
	}
	
	public IvoBaseHolder newIntance(View view) {
		return new IvoBaseHolder(view);						
	}
	
	public void putValues(Object obj) {};
}
