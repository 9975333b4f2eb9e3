package br.ivo.mangaivodown.control.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.ivo.mangas.InfoCapitulo;

import java.util.ArrayList;

/**
 * Store of chapters in table capitulos, database "capitulotable", version 1. A chapter is found by
 * site and name, or by site and html when its name has changed.
 */
public class DBCapitulo {
	public static final String[] SCRIPT_CREATE = new String[]{
		"create table capitulos ( " +
		"id integer primary key autoincrement," +
		" site integer," +
		" nomemanga text," +
		" htmlmanga text," +
		" nomecapitulo text," +
		" descricao text," +
		" html text," +
		" estado integer );"
	};

	private static final String[] COLUNAS = new String[] {"site", "nomemanga", "htmlmanga", "nomecapitulo", "descricao", "html", "estado"};

	private DBSQLiteHelper dbhelper;

	public DBCapitulo(Context context){
		dbhelper = new DBSQLiteHelper(context, "capitulotable", 1, SCRIPT_CREATE, "DROP TABLE IF EXISTS capitulos");
	}

	public void close(){
		dbhelper.close();
	}

	/**
	 * Rows in insertion order. Any error is swallowed, so the result can be empty or partial.
	 */
	private ArrayList<InfoCapitulo> getList(String selection, String[] args) {
		ArrayList<InfoCapitulo> list = new ArrayList<InfoCapitulo>();
		try{
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			Cursor c = db.query("capitulos", COLUNAS, selection, args, null, null, "id");
			while(c.moveToNext())
			{
				InfoCapitulo info = new InfoCapitulo();
				info.setSite(c.getInt(0));
				info.setNomeManga(c.getString(1));
				info.setHtmlManga(c.getString(2));
				info.setNomeCapitulo(c.getString(3));
				info.setDescricao(c.getString(4));
				info.setHtml(c.getString(5));
				info.setEstado(c.getInt(6));
				list.add(info);
			}
			c.close();
			db.close();
		}
		catch(Exception e){
		}
		return list;
	}

	private InfoCapitulo getFirst(String selection, String[] args) {
		ArrayList<InfoCapitulo> list = getList(selection, args);
		return list.isEmpty() ? null : list.get(0);
	}

	public void adicionar(InfoCapitulo info) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues cont = new ContentValues();
		cont.put("site", info.getSite());
		cont.put("nomemanga", info.getNomeManga());
		cont.put("htmlmanga", info.getHtmlManga());
		cont.put("nomecapitulo", info.getNomeCapitulo());
		cont.put("descricao", info.getDescricao());
		cont.put("html", info.getHtml());
		cont.put("estado", info.getEstado());
		db.insert("capitulos", null, cont);
		db.close();
	}

	/**
	 * Writes estado, html and nomecapitulo to the row with this site and either this name or this
	 * html, so a changed link and a changed name each reach their row.
	 */
	public void AtualizarItem(InfoCapitulo info){
		try{
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			ContentValues cont = new ContentValues();
			cont.put("estado", info.getEstado());
			cont.put("html", info.getHtml());
			cont.put("nomecapitulo", info.getNomeCapitulo());
			db.update("capitulos", cont, "site=? and (nomecapitulo=? or html=?)", new String[]{"" + info.getSite(), info.getNomeCapitulo(), info.getHtml()});
			db.close();
		}
		catch(Exception e){
		}
	}

	/**
	 * Sets estado to novo on the manga's chapters whose estado compares with the operator, e.g. "="
	 * and 4.
	 */
	public void AtualizarTodosEstado(String nomeManga, String operador, int estado, int novo){
		try{
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			ContentValues cont = new ContentValues();
			cont.put("estado", novo);
			db.update("capitulos", cont, "nomemanga=? and estado " + operador + " ?", new String[]{nomeManga, "" + estado});
			db.close();
		}
		catch(Exception e){
		}
	}

	public void ExcluirItem(InfoCapitulo info){
		try{
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			db.delete("capitulos", "site=? and nomecapitulo=?", new String[]{"" + info.getSite(), info.getNomeCapitulo()});
			db.close();
		}
		catch(Exception e){
		}
	}

	/**
	 * Estado -1 deletes the manga's chapters in every estado.
	 */
	public void ExcluirItens(String nomeManga, int site, int estado){
		try{
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			if(estado == -1)
				db.delete("capitulos", "nomemanga=? and site=?", new String[]{nomeManga, "" + site});
			else
				db.delete("capitulos", "nomemanga=? and site=? and estado=?", new String[]{nomeManga, "" + site, "" + estado});
			db.close();
		}
		catch(Exception e){
		}
	}

	public InfoCapitulo getFirstByEstado(int estado){
		return getFirst("estado=?", new String[]{"" + estado});
	}

	public ArrayList<InfoCapitulo> getListByEstado(int estado){
		return getList("estado=?", new String[]{"" + estado});
	}

	/**
	 * Chapters queued (0, 1) or downloading now (6, 7).
	 */
	public ArrayList<InfoCapitulo> getListDowloading(){
		return getList("estado in (?,?,?,?)", new String[]{"0", "1", "6", "7"});
	}

	public InfoCapitulo getByName(String nomeCapitulo, int site){
		return getFirst("nomecapitulo=? and site=?", new String[]{nomeCapitulo, "" + site});
	}

	public InfoCapitulo getItemByHtml(String html){
		return getFirst("html=?", new String[]{html});
	}

	public ArrayList<InfoCapitulo> getListByNomeManga(String nomeManga, int site){
		return getList("nomemanga=? and site=?", new String[]{nomeManga, "" + site});
	}

	/**
	 * True when the manga has a chapter in a new state (3 or 4).
	 */
	public boolean existMangaNovo(String nomeManga, int site){
		return getFirst("nomemanga=? and site=? and estado in (?,?)", new String[]{nomeManga, "" + site, "3", "4"}) != null;
	}
}
