/*
 * Binds each list item to a row view inflated from one layout id. A prototype holder makes a new
 * holder for each freshly inflated row, and that holder is stored as the view's tag. Recycled rows
 * reuse the tag, so only putValues runs again.
 */
package br.ivo.mangaivodown.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ivo.mangaivodown.model.base.IvoBaseAdapter;
import br.ivo.mangaivodown.model.base.IvoBaseHolder;

import java.util.List;

public class AdapterMenuItem<T> extends IvoBaseAdapter<T>{

	private final int idLayout;
	private final IvoBaseHolder baseHolder;

	public AdapterMenuItem(List<T> listData, Context context, int idLayout, IvoBaseHolder baseHolder) {
		super(listData, context);
		this.idLayout = idLayout;
		this.baseHolder = baseHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IvoBaseHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(idLayout, null);
			holder = baseHolder.newIntance(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (IvoBaseHolder) convertView.getTag();
		}
		
		T data = getItem(position);
		// A null item leaves a recycled row showing whatever the previous item put into it.
		if(data != null){
			holder.putValues(data);
		}
			
		return convertView;
	}
	

}
