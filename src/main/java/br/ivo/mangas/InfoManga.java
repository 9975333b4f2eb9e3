/*
 * Holds what is known about one manga: id, chapter count, name, page URL, xml, summary, category,
 * a completeness code, an auto-download flag, site id, bitmap, status and last chapter name.
 * TrataCentraldeMangas.getDataMangaInfo fills in the summary, status and last chapter on an
 * instance whose name the caller set beforehand. getMangaCapitulosHtml reads the name and the page
 * URL.
 */
package br.ivo.mangas;

public class InfoManga
{
	private int ID;
	private int Capitulos;
	private String Name;
	private String html;
	private String xml;
	private String Sumario;
	private String Categoria;
	/**
	 * The constructor starts it at NO_DATA (0); the other codes declared are ALL_INFORMATION and
	 * COMPLETED.
	 */
	private int Estado;
	public static final int NO_DATA = 0;
	public static final int ALL_INFORMATION = 1;
	public static final int COMPLETED = 2;
	/**
	 * Stored as an int flag: the boolean setter writes 1 or 0, and isBaixarAuto is true only for
	 * exactly 1, so a value of 2 set through the int overload reads as false.
	 */
	private int BaixarAuto;
	private int site;
	private Object bitmap;
	private String Status;
	private String UltimoCapitulo;

	public void setStatus(String status)
	{
		Status = status;
	}
	
	public String getStatus()
	{
		return Status;
	}

	public String getUltimoCapitulo()
	{
		return UltimoCapitulo;
	}

	public void setUltimoCapitulo(String ultimoCapitulo)
	{
		// Cleans the name the same way as InfoCapitulo.setNomeCapitulo: tabs and newlines are
		// removed anywhere and leading spaces are stripped, while trailing spaces are kept.
		String sTmp = ultimoCapitulo.replaceAll("\t", "").replaceAll("\n","");
		while(sTmp.length()> 0 && sTmp.charAt(0)==' ')
		{
			sTmp = sTmp.substring(1);
		}
		UltimoCapitulo = sTmp;
	}

	public InfoManga()
	{
		ID = 0;
		Capitulos = 0;
		Name = "";
		Sumario = "";
		html = "";
		xml = "";
		Categoria = "";
		Estado = NO_DATA;
		site = 0;
		BaixarAuto = 0;
		Status = "";
		// Starting empty matters, because getDataMangaInfo fills the last chapter only while this
		// field is still empty.
		UltimoCapitulo = "";
	}	
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getCapitulos() {
		return Capitulos;
	}
	public void setCapitulos(int capitulos) {
		Capitulos = capitulos;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	public String getSumario() {
		return Sumario;
	}
	public void setSumario(String sumario) {
		Sumario = sumario;
	}
	public String getCategoria() {
		return Categoria;
	}
	public void setCategoria(String categoria) {
		Categoria = categoria;
	}
	public int getEstado() {
		return Estado;
	}
	public void setEstado(int estado) {
		Estado = estado;
	}

	public int getBaixarAuto() {
		return BaixarAuto;
	}
	
	public boolean isBaixarAuto() {
		return BaixarAuto==1;
	}

	public void setBaixarAuto(boolean baixarAuto) {
		BaixarAuto = baixarAuto ? 1 : 0;
	}
	
	public void setBaixarAuto(int baixarAuto) {
		BaixarAuto = baixarAuto;
	}

	public int getSiteType() {
		return site;
	}

	public void setSite(int site) {
		this.site = site;
	}

	public Object getBitmap() {
		return bitmap;
	}

	public void setBitmap(Object bitmap) {
		this.bitmap = bitmap;
	}
	
}
