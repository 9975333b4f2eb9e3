package br.ivo.mangaivodown.view.fragment;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.model.HolderDownloadedChapters;

/**
 * Page 0 of the chapter pager: the chapters stored on the card or queued.
 */
public class FragmentDownloadedChapters extends FragmentChapterList {

	public FragmentDownloadedChapters() {
		super(R.layout.fragment_favorites, R.id.grid, R.layout.item_manga_info, new HolderDownloadedChapters(null), false);
	}
}
