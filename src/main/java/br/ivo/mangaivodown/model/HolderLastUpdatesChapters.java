/*
 * Binds a recent-update row: the chapter name, plus a favorite icon that is shown only when
 * DBManga finds a stored manga with the same name and site.
 */
package br.ivo.mangaivodown.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.model.base.IvoBaseHolder;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

public class HolderLastUpdatesChapters extends IvoBaseHolder {

	private ImageView icon;
	private TextView text;
	
	public HolderLastUpdatesChapters(View view) {
		super(view);
		
		if (view != null) {
			icon = (ImageView) view.findViewById(R.id.icon);
			text = (TextView) view.findViewById(R.id.text);
		}
	}
	
	@Override
	public IvoBaseHolder newIntance(View view) {
		return new HolderLastUpdatesChapters(view);
	}
	
	@Override
	public void putValues(Object obj) {
		
		InfoCapitulo info = (InfoCapitulo) obj;
		text.setText(info.getNomeCapitulo());		
		// A new DBManga is created on every bind, using the row's context.
		DBManga dbManga = new DBManga(text.getContext());
		InfoManga manga = dbManga.getItemByName(info.getNomeManga(), info.getSite());
		
		if (manga == null) {
			// INVISIBLE rather than GONE keeps the icon's space, so the text lines up the same in
			// rows with and without it.
			icon.setVisibility(View.INVISIBLE);
		}else{
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.icon_favorite);
		}
		
	}
	
	
}
