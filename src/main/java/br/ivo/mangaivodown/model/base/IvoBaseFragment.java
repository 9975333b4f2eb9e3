/*
 * A base support Fragment that holds a settable Handler and an empty update hook, which subclasses
 * can override to take a chapter list.
 */
package br.ivo.mangaivodown.model.base;

import android.os.Handler;
import android.support.v4.app.Fragment;

import br.ivo.mangas.InfoCapitulo;

import java.util.ArrayList;

public class IvoBaseFragment extends Fragment {

	Handler handle;
	
    public IvoBaseFragment() {
		super();
    }
	
    public void update(ArrayList<InfoCapitulo> capitulos){}
    
    
    public void setHandle(Handler handle) {
		this.handle = handle;
	}

	public Handler getHandle() {
		return handle;
	}
       
}
