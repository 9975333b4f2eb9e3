/*
 * Supplies a two-page tab pager. Page 0 holds the downloaded-chapters fragment under the downloads
 * title, and page 1 holds the chapters fragment. Both instances are created with the adapter and
 * can be swapped through onUpdate, so getItem returns whichever instance was last registered for
 * that type.
 */
package br.ivo.mangaivodown.control.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.model.base.IvoBaseFragment;
import br.ivo.mangaivodown.view.fragment.FragmentChapters;
import br.ivo.mangaivodown.view.fragment.FragmentDownloadedChapters;

import java.util.Locale;

public class AdapterSectionsPager extends FragmentPagerAdapter{
	final Context context;
	IvoBaseFragment fragmentChapters = new FragmentChapters();
	IvoBaseFragment fragmentDownloadedChapters = new FragmentDownloadedChapters();
	
	public AdapterSectionsPager(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		Log.i("Ivo", "AdapterSectionsPager getItem=" + position);
		// Any position other than 0 falls back to the chapters fragment, which with a count of 2
		// means position 1.
		IvoBaseFragment frm = fragmentChapters;
		if(position == 0){
			frm = fragmentDownloadedChapters;
		}
		
		return frm;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
	    Locale l = Locale.getDefault();
	    String s = null;
	    switch (position) {
	        case 0:
	            s = context.getString(R.string.downloads).toUpperCase(l);
	            break;
	        case 1:
	        	s = context.getString(R.string.capitulos).toUpperCase(l);
	            break;
	    }
	    return s;
	}

	/**
	 * Replaces the held fragment instance matching the type of the given fragment.
	 * @param frm
	 */
	public void onUpdate(IvoBaseFragment frm) {
		// A fragment of neither type is ignored and leaves both fields unchanged.
		if(frm instanceof FragmentChapters){
			fragmentChapters = frm;
		}
		else if(frm instanceof FragmentDownloadedChapters){
			fragmentDownloadedChapters = frm;
		}
	}

}
