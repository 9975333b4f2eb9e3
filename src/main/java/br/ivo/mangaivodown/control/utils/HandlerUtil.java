/*
 * Static helpers that post progress messages to an Android Handler, each tagged with one of the
 * five codes below. The receiver uses the code to tell apart a manga update starting, a manga
 * update finishing, a single chapter's status, a whole chapter list and a bare list-changed
 * signal. Every helper does nothing when the handler is null, so callers can pass null to run
 * without any UI feedback.
 */
package br.ivo.mangaivodown.control.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

import java.util.ArrayList;

public class HandlerUtil {
	public static final int MANGA_UPDATING = 1;
	public static final int MANGA_UPDATING_DONE = 2;
	public static final int CHAPTER_UPDATING = 3;
	public static final int LIST_CHAPTER_UPDATE = 4;
	public static final int LIST_CHAPTER_CHANGED = 5;
	
	public static void handleStart(Handler handle,InfoManga info){
		Log.i("Ivo","HandlerStart=" +handle);
		if(handle != null){
			Message msg = new Message();
			msg.what = HandlerUtil.MANGA_UPDATING;
			msg.obj = info;
			handle.sendMessage(msg);
		}
	}
	public static void handleFinished(Handler handle,InfoManga info){
		Log.i("Ivo","HandlerFinished=" +handle);
		if(handle != null){
			Message msg = new Message();
			msg.what = HandlerUtil.MANGA_UPDATING_DONE;
			msg.obj = info;
			handle.sendMessage(msg);
		}
	}
	
	/**
	 * The status is written only when a handler is present; with a null handler the chapter object
	 * is left unchanged.
	 */
	public static void handle(Handler handle,InfoCapitulo infoCapitulo,String status){
		if(handle != null){
			infoCapitulo.setStatus(status);
			Message msg = new Message();
			msg.what = HandlerUtil.CHAPTER_UPDATING;
			msg.obj = infoCapitulo;
			handle.sendMessage(msg);
		}
	}
	public static void handle(Handler handle,ArrayList<InfoCapitulo> listcapitulo){
		if(handle != null){
			Message msg = new Message();
			msg.what = HandlerUtil.LIST_CHAPTER_UPDATE;
			msg.obj = listcapitulo;
			handle.sendMessage(msg);
		}
	}
	
	/**
	 * Carries no obj; the receiver gets only the LIST_CHAPTER_CHANGED code and must re-read the
	 * list itself.
	 */
	public static void handleList(Handler handle){
		if(handle != null){
			Message msg = new Message();
			msg.what = HandlerUtil.LIST_CHAPTER_CHANGED;
			handle.sendMessage(msg);
		}
	}
}
