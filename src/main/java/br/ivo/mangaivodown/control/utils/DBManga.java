/*
 * Stores mangas in the SQLite table mangainfo, one row each, holding id, site, name, last known
 * chapter, page link, state and an auto-download flag. Every method opens the database through the
 * helper and closes it again itself. All methods except the two adicionar methods catch and drop
 * exceptions, returning an empty list, zero, null or a default object instead. Callers choose ids,
 * and getLastID suggests the next one. atigidoMaximo caps the count at three unless
 * CheckApk.isFull.
 */
package br.ivo.mangaivodown.control.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.ivo.mangaivodown.CheckApk;
import br.ivo.mangas.InfoManga;

import java.util.ArrayList;

public class DBManga {
    public static final String[] SCRIPT_CREATE = new String[]{
        "create table mangainfo ( " +
        "id integer not null primary key," +
        " site integer," +
        " nome text, " +
        "ultimocapitulo text, " +
        "html text," +
    	" estado integer," +
    	" baixarauto integer );" 
	};

	private DBSQLiteHelper dbhelper;
	
	public DBManga(Context context){
        // The database file is "mangatable" at version 1. Raising the version makes the helper
        // drop mangainfo and recreate it, which loses all rows.
        dbhelper = new DBSQLiteHelper(context, "mangatable", 1, SCRIPT_CREATE, "DROP TABLE IF EXISTS mangainfo");
    }
    
	public void close(){
    	dbhelper.close();
    }
     

    public ArrayList<InfoManga> getList() {
    	ArrayList<InfoManga> list = new ArrayList<InfoManga>();
		try{
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        // This column order puts ultimocapitulo before html, unlike the lookup queries below,
	        // so the index reads must follow this array.
	        Cursor c = db.query("mangainfo", new String[] {"id", "site", "nome", "ultimocapitulo", "html", "estado", "baixarauto"}, null, null, null, null, null);
	        c.moveToFirst();
	        // The loop counts rows after moveToFirst, so an empty table gives an empty list.
	        for(int nCount=0;nCount < c.getCount();nCount++)
	        {
	        	InfoManga info = new InfoManga();
	        	info.setID(c.getInt(0));
	        	info.setSite(c.getInt(1));
	        	info.setName(c.getString(2));
	        	info.setUltimoCapitulo(c.getString(3));
	        	info.setHtml(c.getString(4));
	        	info.setEstado(c.getInt(5));
	        	info.setBaixarAuto(c.getInt(6));
	        	list.add(info);
	        	c.moveToNext();
	        }
	        c.close();
	        db.close();
		}
		catch(Exception e){
		}
		return list;
    }
    
    public int getLastID() {
    	int iLastId = 0;
		try{
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor c = db.query("mangainfo", new String[] {"id"}, null, null, null, null, null);
	        // With no orderBy, rows come in whatever order SQLite returns. The result is the last
	        // row's id plus 1: ids scanned as 1, 2, 5 give 6, and an empty table or an error gives
	        // 1.
	        c.moveToLast();
	        if(c.getCount() > 0)
	        {
	        	iLastId = c.getInt(0);
	        }
	        c.close();
	        db.close();
		}
		catch(Exception e){
		}
		return iLastId + 1;
    } 
    
    public int count() {
    	int iCount = 0;
		try{
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        Cursor c = db.query("mangainfo", new String[] {"id"}, null, null, null, null, null);
	        c.moveToFirst();
	        // Every id is loaded only to be counted; an error gives 0.
	        iCount = c.getCount(); 
	        c.close();
	        db.close();
		}
		catch(Exception e){
		}
		return iCount;
    }

	/**
	 * New rows start with an empty last chapter, NO_DATA state and auto-download off. With a
	 * duplicate id, SQLiteDatabase.insert returns -1 instead of throwing, so nothing is added.
	 */
	public void adicionar(int id, int site, String manga, String html) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        ContentValues cont = new ContentValues();
        
        cont.put("id", id);
        cont.put("nome", manga);
        cont.put("site", site);
        cont.put("html", html);
        cont.put("ultimocapitulo", "");
        cont.put("estado", InfoManga.NO_DATA);
        cont.put("baixarauto", 0);
        db.insert("mangainfo", null, cont);
        
        db.close();
	}
	
	/**
	 * Unlike the four-argument form, this copies every field from the object, its id included.
	 */
	public void adicionar(InfoManga info) {
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        ContentValues cont = new ContentValues();

        cont.put("id", info.getID());
        cont.put("nome", info.getName());
        cont.put("site", info.getSiteType());
        cont.put("html", info.getHtml());
        cont.put("ultimocapitulo", info.getUltimoCapitulo());
        cont.put("estado", info.getEstado());
        cont.put("baixarauto", info.getBaixarAuto());
        
        db.insert("mangainfo", null, cont);
        
        db.close();
	}
	
	/**
	 * Always returns an object. For an unknown id the object keeps its default fields.
	 */
	public InfoManga getItemById(int id){
			InfoManga info = new InfoManga();
	    try{
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        // The int id is turned into a string to serve as the selection argument.
	        Cursor c = db.query("mangainfo", new String[] {"id", "site", "nome", "html", "ultimocapitulo", "estado", "baixarauto"}, "id=?", new String[]{""+id}, null, null, null);
	        
	        c.moveToFirst();
	        if(c.getCount() > 0)
	        {
        	info.setID(c.getInt(0));
        	info.setSite(c.getInt(1));
        	info.setName(c.getString(2));
        	info.setHtml(c.getString(3));
        	info.setUltimoCapitulo(c.getString(4));
        	info.setEstado(c.getInt(5));
        	info.setBaixarAuto(c.getInt(6));
	        }
	        c.close();
	        db.close();
	    }
	    catch(Exception e){}
	    
	    return info;		
	}
	
	
	public InfoManga getItemByName(String sName, int site){
			InfoManga info = null;
	    try{
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        // Requires both name and site to match; the first row returned wins. Gives null when
	        // nothing matches or on error.
	        Cursor c = db.query("mangainfo", new String[] {"id", "site", "nome", "html", "ultimocapitulo", "estado", "baixarauto"}, "nome=? and site=?", new String[]{sName, "" + site}, null, null, null);
	        c.moveToFirst();
	        if(c.getCount() > 0)
	        {
	        	info = new InfoManga();
	        	info.setID(c.getInt(0));
	        	info.setSite(c.getInt(1));
	        	info.setName(c.getString(2));
	        	info.setHtml(c.getString(3));
	        	info.setUltimoCapitulo(c.getString(4));
	        	info.setEstado(c.getInt(5));
	        	info.setBaixarAuto(c.getInt(6));
	        }
	        c.close();
	        db.close();
	    }
	    catch(Exception e){}
	    
	    return info;		
	}

	public InfoManga getItemByUrl(String sUrl){
			InfoManga info = null;
	    try{
	        SQLiteDatabase db = dbhelper.getWritableDatabase();
	        // Looks up the exact page link; gives null when nothing matches or on error.
	        Cursor c = db.query("mangainfo", new String[] {"id", "site", "nome", "html", "ultimocapitulo", "estado", "baixarauto"}, "html=?", new String[]{sUrl}, null, null, null);
	        c.moveToFirst();
	        if(c.getCount() > 0)
	        {
	        	info = new InfoManga();
	        	info.setID(c.getInt(0));
	        	info.setSite(c.getInt(1));
	        	info.setName(c.getString(2));
	        	info.setHtml(c.getString(3));
	        	info.setUltimoCapitulo(c.getString(4));
	        	info.setEstado(c.getInt(5));
	        	info.setBaixarAuto(c.getInt(6));
	        }
	        c.close();
	        db.close();
	    }
	    catch(Exception e){}
	    
	    return info;		
	}
	
    /**
     * Writes only link, state, auto-download flag and last chapter; name and site are never
     * updated. An unknown id updates no row.
     */
    public void AtualizarItem(InfoManga info){
        try{
        	SQLiteDatabase db = dbhelper.getWritableDatabase();
        	ContentValues cont = new ContentValues();
        	cont.put("html", info.getHtml());
		    cont.put("estado", info.getEstado());
		    cont.put("baixarauto", info.getBaixarAuto());
		    cont.put("ultimocapitulo", info.getUltimoCapitulo());
        	db.update("mangainfo", cont, "id=?", new String[]{""+info.getID()});
        	db.close();
        }
        catch(Exception e){
        }
    }
    
    public void ExcluirItem(InfoManga item){
    	try{
	    	SQLiteDatabase db = dbhelper.getWritableDatabase();
	    	// Rows are deleted by id alone, and the object's other fields are ignored.
	    	db.delete("mangainfo", "id=?", new String[]{"" + item.getID()});
	    	db.close();
    	}
        catch(Exception e){
        }
    }
    
	public boolean atigidoMaximo() {
		// When CheckApk.isFull is false, the limit is reached once three rows exist; when it is
		// true, the limit is never reached.
		return !CheckApk.isFull() && (count() >= 3);
	}
	
}
