package br.ivo.mangaivodown.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.utils.ChapterUtil;
import br.ivo.mangaivodown.model.base.IvoBaseHolder;
import br.ivo.mangas.TrataEscolha;

public class HolderFragSiteItem  extends IvoBaseHolder {

	private ImageView icon;
	private TextView text;
	
	public HolderFragSiteItem(View view) {
		super(view);
		
		if (view != null) {
			icon = (ImageView) view.findViewById(R.id.icon);
			text = (TextView) view.findViewById(R.id.text);
		}
	}
	
	@Override
	public IvoBaseHolder newIntance(View view) {
		return new HolderFragSiteItem(view);
	}
	
	@Override
	public void putValues(Object obj) {
		// obj must be a non-null Integer; unboxing it for the icon lookup throws NullPointerException
		// on null.
		Integer site = (Integer)obj;
		// Any site id other than 0, 1 or 2 gets the no_image placeholder.
		icon.setImageResource(ChapterUtil.getSiteImageResource(site));
		// The name still comes from TrataEscolha for ids without an icon.
		text.setText(TrataEscolha.getSiteName(site));
	}
	
	
}
