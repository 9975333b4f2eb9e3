package br.ivo.mangas;

import java.util.ArrayList;

/*
 * Interface que conterá os métodos que as classes de tratamento de cada site deverão implementar
 * 
 * Aqui mais ou menos ficará o que cada método deverá fazer e como os dados serão parseados
  *
*/


public interface ITrata {
	
	//-------------------------EXTRAIR DADOS DE IMAGEM---------------------------
	//Obter link da imagem que será realizado o download para a mostrar na tela
	public String getUrlImagem(String s);
	//Obter um link que contenha html onde existirá a imagem
	public String getImageManga(String s);
	
	//-------------------------EXTRAIR DADOS DO MANGA NA JANELA PRINCIPAL---------------------------
	public String getHtmlSite();
	
	/**
	 * Builds the chapter list from the main page html obtained by getHtmlSite.
	 */
	public ArrayList<InfoCapitulo> getSitePrincipalList(String s);
	
	//-------------------------EXTRAIR DADOS DO MANGA NA PESQUISA---------------------------
	public ArrayList<InfoCapitulo> getSiteSearchList(String s,String sSearch);
	
	/**
	 * Number of result pages found in the search html s.
	 */
	public int getSiteSearchNumPages(String s);
	
	/**
	 * Html of search result page i for sSearch.
	 */
	public String getHtmlSearch(String sSearch,int i);
	
	//-------------------------EXTRAIR DADOS DO MANGA NA JANELA Capitulo---------------------------
	
	public ArrayList<InfoCapitulo> getMangaCapitulosHtml(String s,InfoManga info);
	

	/**
	 * Fills info in place from html s instead of returning a value.
	 */
	public void getDataMangaInfo(String s,InfoManga info);
	
	
	//-------------------------EXTRAIR DADOS DO MANGA NO ActivityChapter---------------------------
	
	public ArrayList<String> getLinkImagensHtml(String s);
	
	
	
}
