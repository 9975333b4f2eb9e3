package br.ivo.mangaivodown.view.fragment;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.model.HolderChapters;

/**
 * Page 1 of the chapter pager: every chapter of the manga.
 */
public class FragmentChapters extends FragmentChapterList {

	public FragmentChapters() {
		super(R.layout.alert_list, R.id.list, R.layout.item_manga_info_check, new HolderChapters(null), true);
	}
}
