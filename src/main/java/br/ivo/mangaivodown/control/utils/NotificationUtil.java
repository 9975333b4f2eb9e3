/*
 * Posts and cancels status-bar notifications. All of them go through showBarNotification, which
 * posts under NOTIFICATION_ID + id + 1. Chapter notices use the manga's ID as id, so each manga
 * gets its own slot. The "checking manga" notice uses 0 and the "downloading" notice uses -1, and
 * cancel() and cancelBaixando() remove them with the same ids. Ongoing notices stay until
 * cancelled; the rest clear when tapped and alert once.
 */
package br.ivo.mangaivodown.control.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import br.ivo.mangaivodown.R;
import br.ivo.mangaivodown.view.activity.ActivityMain;
import br.ivo.mangaivodown.view.activity.ActivityViewManga;
import br.ivo.mangas.InfoCapitulo;
import br.ivo.mangas.InfoManga;

public class NotificationUtil {
	
	/**
	 * Base id: id -1 maps to this value itself and id 0 maps to one above it.
	 */
	public static final int NOTIFICATION_ID = 2131492885;
	
	/**
	 * Removes every notification this app has posted, ongoing ones included.
	 */
	public static void cancelAllNotifications(Context context){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	/**
	 * Posted under the manga's own id, so a newer chapter notice for the same manga replaces the
	 * older one.
	 */
	public static void showChapterNew(Context context,InfoManga mangaInfo,InfoCapitulo infoCapitulo){
		Intent intent = new Intent(context, ActivityViewManga.class);
		// The chapter name and site are passed as extras for ActivityViewManga to open that
		// chapter.
		intent.putExtra("nome", infoCapitulo.getNomeCapitulo());
		intent.putExtra("site",infoCapitulo.getSite());
		showBarNotification(context, R.drawable.icone_sdcard, false,  mangaInfo.getID(), intent, context.getString(R.string.novo) + ": " + mangaInfo.getName(), infoCapitulo.getNomeCapitulo());
		
	}
	
	/**
	 * Uses the same id as showChapterNew, so a finished download replaces any pending new-chapter
	 * notice for that manga.
	 */
	public static void showChapterDownloaded(Context context,InfoManga mangaInfo,InfoCapitulo infoCapitulo){
		Intent intent = new Intent(context, ActivityViewManga.class);
		intent.putExtra("nome", infoCapitulo.getNomeCapitulo());
		intent.putExtra("site",infoCapitulo.getSite());
		
		showBarNotification(context, R.drawable.icone_sdcard, false,  mangaInfo.getID(), intent, context.getString(R.string.novo) + ": " + infoCapitulo.getNomeCapitulo(), context.getString(R.string.terminodownload));
	}
	
	/**
	 * Ongoing notice under id 0; it stays until cancel() removes it.
	 */
	public static void show(Context context,InfoManga info){
		Intent intent = new Intent(context, ActivityMain.class);
		showBarNotification(context, R.drawable.icone_atualizacao, true, 0, intent, context.getString(R.string.verificandomanga), info.getName());
	}
	
	public static void cancel(Context context){
		cancelarNotificacao(context, 0);
	}
	
	/**
	 * Ongoing notice under id -1, updated in place with new text on each call and removed by
	 * cancelBaixando.
	 */
	public static void showBaixando(Context context,InfoCapitulo info, String texto){
		Intent intent = new Intent(context, ActivityMain.class);
		
		showBarNotification(context, R.drawable.icone_baixando, true, -1, intent, info.getNomeCapitulo(),texto);
	}
	
	public static void cancelBaixando(Context context){
		cancelarNotificacao(context, -1);
	}
	
	private static void cancelarNotificacao(Context context,int id){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID + id + 1);
	}
	
	
	private static void showBarNotification(Context context,int imagem,boolean onGoing,int id,Intent intent,CharSequence titulo,CharSequence msg){
		try {
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification(imagem, titulo, System.currentTimeMillis());
			// The request code id + 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent per id and
			// refreshes its extras, so tapping opens the latest chapter posted for that id.
			PendingIntent p = PendingIntent.getActivity(context, id + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(context, titulo, msg, p);
			
			
			// Ongoing notices cannot be swiped away. Others are removed when tapped, and reposting
			// them under the same id does not alert again.
			if (onGoing){
				n.flags |= Notification.FLAG_ONGOING_EVENT;
			}
			else{
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			}
			
			nm.notify(NOTIFICATION_ID + id + 1,n);
			
		} catch (Exception e) {
			// Failures are shown to the user as a toast rather than thrown to the caller.
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
}
