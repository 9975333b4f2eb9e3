/*
 * Runs a console smoke test of the live site parsers. For each tested site it downloads the home
 * page and parses its latest chapters, then follows one entry to its manga page, chapter list and
 * image links, and finally runs a search and parses the first result. Pages come from
 * CConnectData.getContentEx and go to the ITrata returned by TrataEscolha.get, so each parse step
 * works on the text fetched just before it. The InfoManga built for a manga needs its name set
 * before getDataMangaInfo and its page URL set before getMangaCapitulosHtml, because those methods
 * read them.
 */
package br.ivo.mangas;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Test
{

	public static void main(String[] args)
	{
		System.out.println("Inicio test!!!");
		// Starts at index 2 and stops before itens.length, which is 3, so only the CentraldeMangas
		// parser (SITE_CENTRALDEMANGAS = 2) is exercised.
		for(int nCount=2;nCount<TrataEscolha.itens.length;nCount++)
		{
			ITrata trata = TrataEscolha.get(nCount);
			String siteName = TrataEscolha.getSiteName(nCount);
			System.out.println("\n\nVerificando ["+ siteName + "]\n"); 
			System.out.println("Html site: "+trata.getHtmlSite());
			String sConteudoSite = CConnectData.getContentEx(trata.getHtmlSite());
			if(sConteudoSite.length()>0)
			{
				// Keeps a copy of the raw home page in the working directory, named after the
				// site, for example ./SiteCentraldeMangas.htm.
				saveFile("./Site" + siteName + ".htm",sConteudoSite);
				System.out.println("Baixou conteudo do site!!!");
				ArrayList<InfoCapitulo> capitulos = trata.getSitePrincipalList(sConteudoSite);
				if(capitulos.size()>0)
				{
					System.out.println("Quantidade de capitulos: "+ capitulos.size());
					int nCapitulos;
					// limita pra minimo de capitulos pra mostrar
					for(nCapitulos=0;nCapitulos<(capitulos.size()<5?capitulos.size():5);nCapitulos++)
					{
						InfoCapitulo capitulo = capitulos.get(nCapitulos);
						System.out.println("Nome do Manga: "+capitulo.getNomeManga());
						System.out.println("\n\n\t Nome do Capitulo: "+capitulo.getNomeCapitulo()+" \n\t Html do Manga: "+capitulo.getHtmlManga()+" \n\t Html do Capitulo: "+capitulo.getHtml()+" \n\t Descricao: "+capitulo.getDescricao()+" \n\t Status: "+capitulo.getStatus());
					}
					// Picks the third entry, or the last one when fewer exist: with 2 entries,
					// Math.min(2, 1) gives index 1.
					InfoCapitulo capitulo = capitulos.get(Math.min(2, capitulos.size() - 1));
					String sConteudoManga = CConnectData.getContentEx(capitulo.getHtmlManga());
					
					InfoManga manga = new InfoManga();
					// The name goes in before parsing because getDataMangaInfo prefixes it to the
					// last chapter number. It is set again afterwards, together with the manga
					// URL, which getMangaCapitulosHtml uses to choose its parsing mode and host.
					manga.setName(capitulo.getNomeManga());
					trata.getDataMangaInfo(sConteudoManga,manga);
					manga.setName(capitulo.getNomeManga());
					manga.setHtml(capitulo.getHtmlManga());

					System.out.println("Nome do Manga: "+capitulo.getNomeManga());
					System.out.println("Html do Manga: "+capitulo.getHtmlManga());
					System.out.println("\n\tSumario: "+manga.getSumario()+"\n\tUltimo Capitulo: "+manga.getUltimoCapitulo()+"\n\tStatus: "+manga.getStatus());
					System.out.println("\n\tUrl Image: "+trata.getImageManga(sConteudoManga));
					
					ArrayList<InfoCapitulo> capitulos_manga = trata.getMangaCapitulosHtml(sConteudoManga,manga);
					if(capitulos_manga.size()>0)
					{
						System.out.println("\tQuantidade de capitulos: "+ capitulos_manga.size());
						// limita pra minimo de capitulos pra mostrar
						for(nCapitulos=0;nCapitulos<(capitulos_manga.size()<10?capitulos_manga.size():10);nCapitulos++)
						{
							InfoCapitulo cap = capitulos_manga.get(nCapitulos);
							System.out.println("\n\n\t Nome do Capitulo: "+cap.getNomeCapitulo()+" \n\t Html do Manga: "+cap.getHtmlManga()+" \n\t Html do Capitulo: "+cap.getHtml()+" \n\t Descricao: "+cap.getDescricao()+" \n\t Status: "+cap.getStatus());
						}
						InfoCapitulo cap = capitulos_manga.get(0);
						System.out.println("\nTeste das imagens\n\n\t Nome do Capitulo: "+cap.getNomeCapitulo()+" \n\t Html do Manga: "+cap.getHtmlManga()+" \n\t Html do Capitulo: "+cap.getHtml()+" \n\t Descricao: "+cap.getDescricao()+" \n\t Status: "+cap.getStatus());
						// Only the first listed chapter is followed to test image extraction.
						String sConteudoListaCapitulo = CConnectData.getContentEx(cap.getHtml());
						
						ArrayList<String> lista_imagens = trata.getLinkImagensHtml(sConteudoListaCapitulo);
						if(lista_imagens.size()>0)
						{
							System.out.println("\tQuantidade de imagens: "+ lista_imagens.size());
							for(int nCountImagens=0;nCountImagens<lista_imagens.size();nCountImagens++)
							{
								System.out.println("\tHtml Imagem: "+lista_imagens.get(nCountImagens));
								// For this site getUrlImagem returns its input, because the links
								// are already image URLs, so fetching each link is skipped.
								if(nCount!=TrataEscolha.SITE_CENTRALDEMANGAS)
								{
									String sConteudoUrlImagem = CConnectData.getContentEx(lista_imagens.get(nCountImagens));
									System.out.println("\t  Url da Imagem: "+trata.getUrlImagem(sConteudoUrlImagem));
								}
							}
						}
						else
						{
							System.out.println("Sem imagens no capitulo");
						}
					}
					else
					{
						System.out.println("Sem capitulos nesse manga!!!");
					}
				}
				else
				{
					System.out.println("Sem capitulos no site!!!"	);
				}
			}
			else
			{
				System.out.println("Nao conseguiu baixar conteudo do site!!!");
			}
			// Runs whether or not the home page was fetched. The term is passed already
			// percent-encoded, so getHtmlSearch finds no spaces to replace.
			String urlSearch = trata.getHtmlSearch("One%20Piece", 0);
			System.out.println("\nHtml search: "+urlSearch);
			String sConteudoSearch = CConnectData.getContentEx(urlSearch);
			ArrayList<InfoCapitulo> capitulos_search = trata.getSiteSearchList(sConteudoSearch,"One Piece");
			if(capitulos_search.size()>0)
			{
				System.out.println("\tQuantidade de capitulos: "+ capitulos_search.size());
				System.out.println("\tQuantidade de paginas: "+trata.getSiteSearchNumPages(sConteudoSearch));
				InfoCapitulo capitulo = capitulos_search.get(0);
				String sConteudoManga = CConnectData.getContentEx(capitulo.getHtmlManga());
				
				InfoManga manga = new InfoManga();
				manga.setName(capitulo.getNomeManga());
				trata.getDataMangaInfo(sConteudoManga,manga);
				manga.setName(capitulo.getNomeManga());
				manga.setHtml(capitulo.getHtmlManga());

				System.out.println("Nome do Manga: "+capitulo.getNomeManga());
				System.out.println("\tHtml do Manga: "+capitulo.getHtmlManga());
				System.out.println("\n\tSumario: "+manga.getSumario()+"\n\tUltimo Capitulo: "+manga.getUltimoCapitulo()+"\n\tStatus: "+manga.getStatus());
				System.out.println("\r\tUrl Image: "+trata.getImageManga(sConteudoManga));
				
			}
			else
			{
				System.out.println("Sem capitulos na procura");
			}
			
		}
		System.out.println("\n\nFim test!!!");
	}

	/**
	 * Writes the text as bytes in the platform default charset, overwriting any existing file. I/O
	 * errors are printed and not rethrown, so the test carries on.
	 */
	static public void saveFile(String fileName,String sConteudoSite)
	{
    	File file = new File(fileName);
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			out.write(sConteudoSite.getBytes());
			out.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	    	    
	}
	
}
