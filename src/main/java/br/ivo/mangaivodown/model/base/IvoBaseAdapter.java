package br.ivo.mangaivodown.model.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter over a list of items. The list is held as given, so callers that change it see the
 * change after notifyDataSetChanged.
 */
public abstract class IvoBaseAdapter<T> extends BaseAdapter {

	private List<T> items;
	private final Context context;

	public IvoBaseAdapter(List<T> items, Context context) {
		this.items = items;
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
