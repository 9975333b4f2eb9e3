package br.ivo.mangaivodown.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import br.ivo.mangaivodown.control.adapter.AdapterMenuItem;
import br.ivo.mangaivodown.model.base.IvoBaseFragment;
import br.ivo.mangaivodown.model.base.IvoBaseHolder;
import br.ivo.mangaivodown.view.activity.ActivityChapter;
import br.ivo.mangaivodown.view.activity.ActivityViewManga;
import br.ivo.mangaivodown.view.dialog.AlertMenuChapter;
import br.ivo.mangas.InfoCapitulo;

import java.util.ArrayList;

/**
 * A page of ActivityChapter's pager: shows the chapters that update() hands it, which may come
 * before the view exists. A tap on a chapter saved on the card opens the viewer; a long press
 * opens the chapter menu.
 */
public abstract class FragmentChapterList extends IvoBaseFragment {

	private final int idLayout;
	private final int idList;
	private final int idItem;
	private final IvoBaseHolder holder;
	private final boolean todos;
	private final ArrayList<InfoCapitulo> capitulos = new ArrayList<InfoCapitulo>();
	private AdapterMenuItem<InfoCapitulo> adapter;

	/**
	 * todos false keeps only the chapters stored in the database (estado other than -1).
	 */
	protected FragmentChapterList(int idLayout, int idList, int idItem, IvoBaseHolder holder, boolean todos) {
		this.idLayout = idLayout;
		this.idList = idList;
		this.idItem = idItem;
		this.holder = holder;
		this.todos = todos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(idLayout, container, false);
		AbsListView list = (AbsListView) rootView.findViewById(idList);
		adapter = new AdapterMenuItem<InfoCapitulo>(capitulos, getActivity(), idItem, holder);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InfoCapitulo info = adapter.getItem(position);
				int estado = info.getEstado();
				if (estado == InfoCapitulo.STATE_OK || estado == InfoCapitulo.STATE_OK_NOVO || estado == InfoCapitulo.STATE_LIDO) {
					Intent intent = new Intent(getActivity(), ActivityViewManga.class);
					intent.putExtra("nome", info.getNomeCapitulo());
					intent.putExtra("site", info.getSite());
					startActivity(intent);
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				new AlertMenuChapter(getActivity(), adapter.getItem(position), getHandle()).show();
				return true;
			}
		});

		// A fragment recreated by the fragment manager takes the place of the pager's own instance.
		((ActivityChapter) getActivity()).mSectionsPagerAdapter.onUpdate(this);
		return rootView;
	}

	@Override
	public void update(ArrayList<InfoCapitulo> lista) {
		capitulos.clear();
		if (lista != null) {
			for (InfoCapitulo info : lista) {
				if (todos || info.getEstado() != InfoCapitulo.STATE_UNDEFINIED)
					capitulos.add(info);
			}
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
