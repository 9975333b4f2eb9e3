/*
 * Binds one chapter row: casts the bound object to InfoCapitulo and fills the name, the
 * HTML-rendered description and a status text whose color ChapterUtil sets from the same chapter.
 */
package br.ivo.mangaivodown.model;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.model.base.IvoBaseHolder;
import br.ivo.mangas.InfoCapitulo;

public class HolderChapters extends IvoBaseHolder {

	private CheckBox check;
	private TextView 
	chapter,
	description,
	status;
	
	public HolderChapters(View view) {
		super(view);

		// With a null view the widgets stay null, so newIntance still works but putValues would
		// throw NullPointerException.
		if (view != null) {
			check = (CheckBox) view.findViewById(R.id.manga_info_check);
			chapter = (TextView) view.findViewById(R.id.manga_info_name);
			description = (TextView) view.findViewById(R.id.manga_info_description);
			status = (TextView) view.findViewById(R.id.manga_info_status);
		}
	}
	
	@Override
	public IvoBaseHolder newIntance(View view) {
		return new HolderChapters(view);
	}
	
	@Override
	public void putValues(Object obj) {
		
		InfoCapitulo info = (InfoCapitulo) obj;
		
		chapter.setText(info.getNomeCapitulo());
		// Html.fromHtml shows markup in the description as styled text instead of raw tags.
		description.setText(Html.fromHtml(info.getDescricao()));
		status.setText(ChapterUtil.getStrEstado(view.getContext(),info));
		
		ChapterUtil.setStatusColor(info, status);
	}
	
	
}
