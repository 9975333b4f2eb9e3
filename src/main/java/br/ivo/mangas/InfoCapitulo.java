/*
 * Holds one chapter entry as parsed from a site page: the manga's name and page URL, the chapter
 * name and URL, a description, a numeric Estado code, a selection flag, a status text and a bitmap
 * stored as Object. The parsers in TrataCentraldeMangas fill it through the setters, and Test
 * reads it back to print it.
 */
package br.ivo.mangas;

public class InfoCapitulo 
{
	private int site;
	private String NomeManga;
	private String HtmlManga;
	private String NomeCapitulo;
	private String Descricao;
	private String html;
	/**
	 * Expected to hold one of the STATE_ constants below; the constructor starts it at
	 * STATE_UNDEFINIED (-1).
	 */
	private int Estado;
	private boolean bSelected;
	private Object bitmap;
	private String Status;
	public static final int STATE_UNDEFINIED = -1;
	public static final int STATE_BAIXANDO = 1;
	public static final int STATE_BAIXANDO_NOVO = 0;
	public static final int STATE_OK = 2;
	public static final int STATE_OK_NOVO = 4;
	public static final int STATE_NOVO = 3;
	public static final int STATE_LIDO = 5;
	public static final int STATE_BAIXANDO_AGORA_NOVO = 7;
	public static final int STATE_BAIXANDO_AGORA = 6;
	
	public void setStatus(String status)
	{
		Status = status;
	}
	
	public String getStatus()
	{
		return Status;
	}
	
	public int getSite() {
		return site;
	}
	public void setSite(int site) {
		this.site = site;
	}
	public String getNomeManga() {
		return NomeManga;
	}
	public void setNomeManga(String nomeManga) {
		NomeManga = nomeManga;
	}
	public String getHtmlManga() {
		return HtmlManga;
	}
	public void setHtmlManga(String htmlManga) {
		HtmlManga = htmlManga;
	}
	public String getNomeCapitulo() {
		return NomeCapitulo;
	}
	public void setNomeCapitulo(String nomeCapitulo) {
		// Removes every tab and newline anywhere in the text, then strips leading spaces only, so
		// " \tOne Piece 700 \n" becomes "One Piece 700 " with its trailing space kept. A null
		// argument throws NullPointerException from replaceAll.
		String sTmp = nomeCapitulo.replaceAll("\t", "").replaceAll("\n","");
		while(sTmp.length()> 0 && sTmp.charAt(0)==' ')
		{
			sTmp = sTmp.substring(1);
		}
		NomeCapitulo = sTmp;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public int getEstado() {
		return Estado;
	}
	public void setEstado(int estado) {
		Estado = estado;
	}
	public String getDescricao() {
		return Descricao;
	}
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}
	
	public InfoCapitulo()
	{
		// NomeManga and HtmlManga are not set here and stay null until their setters run, while
		// the string fields below start empty.
		Descricao = "";
		NomeCapitulo = "";
		html = "";
		Estado = STATE_UNDEFINIED;
		bSelected = false;
		Status = "";
	}
	
	public boolean isSelected() {
		return bSelected;
	}
	public void setSelected(boolean bSelected) {
		this.bSelected = bSelected;
	}
	public Object getBitmap() {
		return bitmap;
	}
	public void setBitmap(Object bitmap) {
		this.bitmap = bitmap;
	}
	
	

}
