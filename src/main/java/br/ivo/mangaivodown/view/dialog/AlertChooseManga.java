/*
 * Offers a list with one row per supported site. The rows hold the indices of TrataEscolha.itens,
 * so a row's position is its site index. Tapping a row opens ActivityMangaSearch with that index
 * as the "Site" extra and closes the dialog.
 */
package br.ivo.mangaivodown.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.adapter.AdapterMenuItem;
import br.ivo.mangaivodown.model.HolderFragSiteItem;
import br.ivo.mangaivodown.view.activity.ActivityMangaSearch;
import br.ivo.mangas.TrataEscolha;

import java.util.ArrayList;

public class AlertChooseManga  extends AlertDialog {
	
	public AlertChooseManga(Context context) {
		
		super(context);
		
		LayoutInflater factory = LayoutInflater.from(getContext());
		View layout = factory.inflate(R.layout.alert_list, null);
		ListView list = (ListView)layout.findViewById(R.id.list);		
		
		// Row data is 0 to itens.length - 1; the adapter turns each index into a site row.
		ArrayList<Integer> listData = new ArrayList<Integer>();
		for(int nCount = 0; nCount < TrataEscolha.itens.length; nCount++) {
			listData.add(nCount);
		}
		
		list.setAdapter(new AdapterMenuItem(listData, layout.getContext(), R.layout.item_frag_site, new HolderFragSiteItem(null)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getContext(), ActivityMangaSearch.class);
				// The position goes through unchanged as the site index, since the rows follow
				// itens order.
				intent.putExtra("Site", position);
				getContext().startActivity(intent);
				dismiss();
			}
		});	
		setView(layout);
	}

}
