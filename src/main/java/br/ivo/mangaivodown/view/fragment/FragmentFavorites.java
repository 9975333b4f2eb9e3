/*
 * Lists the mangas stored by DBManga in a grid and reloads them from the database each time the
 * fragment resumes. A tap opens ActivityChapter with the manga's id, and a long press opens
 * AlertMangaExcluir with a CNotify handler. CNotify messages flow into updateManga, which finds
 * the row with the same name and site type and rewrites its last-chapter text. Any other message
 * code reloads the whole list. The grid must already exist, so update and getContext work only
 * after onCreateView.
 */
package br.ivo.mangaivodown.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.control.ControllerService;
import br.ivo.mangaivodown.control.adapter.AdapterMenuItem;
import br.ivo.mangaivodown.control.utils.DBManga;
import br.ivo.mangaivodown.control.utils.HandlerUtil;
import br.ivo.mangaivodown.model.HolderMenuItem;
import br.ivo.mangaivodown.model.base.IvoBaseAdapter;
import br.ivo.mangaivodown.model.base.IvoBaseFragment;
import br.ivo.mangaivodown.view.activity.ActivityChapter;
import br.ivo.mangaivodown.view.dialog.AlertMangaExcluir;
import br.ivo.mangas.InfoManga;

import java.util.ArrayList;

/*
 * Janela que mostra os Mangás que o usuário quer acompanhar
 * 
*/
public class FragmentFavorites extends IvoBaseFragment {
	GridView grid;
	/**
	 * Handler passed to ControllerService.getCurrentManga on every update; its messages run on the
	 * thread that created the fragment.
	 */
	CNotify notify=new CNotify();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_favorites,container, false);
		
		// Starts empty; rows arrive only when onResume calls update.
		final AdapterMenuItem<InfoManga> adapter=new AdapterMenuItem<InfoManga>(new ArrayList<InfoManga>(),getActivity(),R.layout.item_manga_info,new HolderMenuItem(null));
		
		grid=(GridView) rootView.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	InfoManga info=(InfoManga) adapter.getItem(position);
            	Intent intent = new Intent(view.getContext(), ActivityChapter.class);
            	intent.putExtra("id", info.getID());
    		    startActivity(intent); 
            }
        });
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	// A new CNotify is built for each dialog; as an inner class instance, its messages
            	// still update this fragment.
            	AlertMangaExcluir dialog=new AlertMangaExcluir(view.getContext(),(InfoManga)adapter.getItem(position),new CNotify());
                dialog.show();
                return true;
            }
        });
	    
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		update(getActivity());
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	public ArrayList<InfoManga> getMangaList(Context context){
		DBManga db = new DBManga(context);
		ArrayList<InfoManga> mangas=db.getList();
		Log.i("Leitor","Manga size="+mangas.size());
		db.close();
		return mangas;
	}
	public void update(Context context){
		((IvoBaseAdapter<InfoManga>)grid.getAdapter()).setItems(getMangaList(context));
		((IvoBaseAdapter<InfoManga>)grid.getAdapter()).notifyDataSetChanged();
		// Marks the manga the service reports as current with the checking text; a null result
		// leaves every row untouched.
		updateManga(ControllerService.getCurrentManga(notify),HandlerUtil.MANGA_UPDATING);
	}
	
	/**
	 * Reads the grid's context, so calling it before onCreateView has set grid throws.
	 */
	public Context getContext(){
		return grid.getContext();
	}
	private void updateManga(InfoManga manga, int what){
		if(manga!=null){
			ArrayList<InfoManga> list=(ArrayList<InfoManga>) ((IvoBaseAdapter<InfoManga>)grid.getAdapter()).getItems();
			for(InfoManga info:list){
				// A row matches only when both name and site type are equal; break stops at the
				// first match, so any later duplicate keeps its old text.
				if(manga.getName().contentEquals(info.getName())){
					if(manga.getSiteType()==info.getSiteType()){
						// Example: MANGA_UPDATING shows the R.string.verificando text, while
						// MANGA_UPDATING_DONE copies the received manga's own last chapter into
						// the row.
						if(what==HandlerUtil.MANGA_UPDATING) info.setUltimoCapitulo(getContext().getString(R.string.verificando));
						else info.setUltimoCapitulo(manga.getUltimoCapitulo());
						((IvoBaseAdapter<InfoManga>)grid.getAdapter()).notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	private class CNotify extends Handler {
		@Override
        public void handleMessage(Message msg)
        {
			Log.i("Leitor","Message Received="+msg.what+";obj="+msg.obj);
			if(msg.what==HandlerUtil.MANGA_UPDATING){
				InfoManga manga=(InfoManga)msg.obj;
				updateManga(manga,msg.what);
			}
			else if(msg.what==HandlerUtil.MANGA_UPDATING_DONE){
				InfoManga manga=(InfoManga)msg.obj;
				updateManga(manga,msg.what);
	    	}
			else{
				// Any other message code reloads the list from the database through update.
				FragmentFavorites.this.update(getActivity());
			}	 
        }
	}
	
}
