/*
 * Stand-in dos tres sites de manga (centraldemangas.org, www.mangachapter.me/.net e mangafox.me)
 * para os testes e para rodar localmente. Nao e o site de verdade: cada pagina e montada a cada
 * pedido a partir do catalogo (stubs/catalogue.txt, relido sempre) e da URL pedida, na marcacao
 * que o parser de cada site le (TrataCentraldeMangas, TrataMangaChapter, TrataMangaFox).
 * O app chega aqui pelas propriedades de proxy da JVM (http.proxyHost=127.0.0.1, http.proxyPort).
 * Roda sozinho com: java stubs/standin/MangaSites.java 8080 stubs/catalogue.txt
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class MangaSites {
	// resultados por pagina na busca e capitulos na pagina principal
	static final int POR_PAGINA = 3;
	static final int NOVOS = 10;

	// uma linha do catalogo: site|nome|capitulo|paginas
	record Cap(String nome, String num, int paginas) {
		String slug() { return slug(nome); }
		static String slug(String nome) { return nome.toLowerCase().replaceAll("[^a-z0-9]+", "-"); }
	}

	public static void main(String[] args) {
		ServerSocket server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		int porta = server.getLocalPort();
		System.out.println("Sites de manga em 127.0.0.1:" + porta + " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + porta + ")");
	}

	/**
	 * Porta 0 escolhe uma porta livre; quem chama le getLocalPort() e fecha o socket para parar.
	 * Um ServerSocket simples, porque o HttpServer do JDK responde 404 sozinho a uma URI absoluta
	 * sem caminho ("GET http://www.mangachapter.me HTTP/1.1", como o HttpURLConnection pede ao proxy).
	 */
	public static ServerSocket start(int port, Path catalogue) {
		System.setProperty("java.awt.headless", "true");
		try {
			ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			new Thread(() -> {
				while(!server.isClosed()) {
					try {
						Socket cliente = server.accept();
						new Thread(() -> atender(cliente, catalogue)).start();
					} catch(IOException e) {
						// socket fechado
					}
				}
			}).start();
			return server;
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Um pedido GET ou HEAD por conexao; a resposta leva Content-Length e fecha a conexao. */
	static void atender(Socket cliente, Path catalogo) {
		try(cliente) {
			BufferedReader in = new BufferedReader(new InputStreamReader(cliente.getInputStream(), StandardCharsets.ISO_8859_1));
			String[] pedido = in.readLine().split(" ");
			String host = "";
			for(String linha; (linha = in.readLine()) != null && !linha.isEmpty(); )
				if(linha.toLowerCase().startsWith("host:"))
					host = linha.substring(5).trim().replaceFirst(":\\d+$", "");
			// pelo proxy a URI vem absoluta; sem proxy o host vem no cabecalho Host
			URI uri = URI.create(pedido[1]);
			if(uri.getHost() != null)
				host = uri.getHost();
			Object[] resposta = responder(host, uri, catalogo);
			byte[] corpo = (byte[]) resposta[2];
			OutputStream out = cliente.getOutputStream();
			out.write(("HTTP/1.1 " + resposta[0] + "\r\nContent-Type: " + resposta[1] + "\r\nContent-Length: " + corpo.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			// HEAD: mesmo Content-Length, sem corpo
			if(!pedido[0].equals("HEAD"))
				out.write(corpo);
			out.flush();
		} catch(Exception e) {
			// conexao fechada ou pedido invalido
		}
	}

	/** {status, tipo, corpo} */
	static Object[] responder(String host, URI uri, Path catalogo) throws IOException {
		String site = host.equals("centraldemangas.org") ? "centraldemangas"
				: host.equals("www.mangachapter.me") || host.equals("www.mangachapter.net") ? "mangachapter"
				: host.equals("mangafox.me") ? "mangafox" : "";
		Map<String, String> param = new HashMap<>();
		if(uri.getRawQuery() != null)
			for(String par : uri.getRawQuery().split("&"))
				if(par.indexOf('=') > 0)
					param.put(par.substring(0, par.indexOf('=')), URLDecoder.decode(par.substring(par.indexOf('=') + 1), StandardCharsets.UTF_8));
		List<Cap> caps = new ArrayList<>();
		for(String linha : Files.readAllLines(catalogo, StandardCharsets.UTF_8)) {
			String[] c = linha.split("\\|");
			if(!linha.startsWith("#") && c.length == 4 && c[0].trim().equals(site))
				caps.add(new Cap(c[1].trim(), c[2].trim(), Integer.parseInt(c[3].trim())));
		}

		String caminho = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		String[] g;
		Cap c;
		if((g = casa("/img/([^/]+)/capa\\.jpg", caminho)) != null && !doManga(caps, g[1]).isEmpty())
			return new Object[] {"200 OK", "image/jpeg", jpeg(site + caminho, "")};
		if((g = casa("/img/([^/]+)/([^/]+)/(\\d+)\\.jpg", caminho)) != null && (c = capitulo(caps, g[1], g[2])) != null
				&& Integer.parseInt(g[3]) >= 1 && Integer.parseInt(g[3]) <= c.paginas())
			return new Object[] {"200 OK", "image/jpeg", jpeg(site + caminho, g[3])};
		String corpo = site.equals("centraldemangas") ? central(caminho, param, caps)
				: site.equals("mangachapter") ? mangaChapter(caminho, param, caps)
				: site.equals("mangafox") ? mangaFox(caminho, param, caps) : null;
		if(corpo == null)
			return new Object[] {"404 Not Found", "text/html", "<html><body>Nao encontrado</body>\n</html>\n".getBytes(StandardCharsets.UTF_8)};
		return new Object[] {"200 OK", "text/html; charset=UTF-8", ("<html><head><title>" + host + "</title></head><body>\n" + corpo + "</body>\n</html>\n").getBytes(StandardCharsets.UTF_8)};
	}

	static String central(String caminho, Map<String, String> param, List<Cap> caps) {
		StringBuilder html = new StringBuilder();
		String[] g;
		Cap c;
		if(caminho.equals("/")) {
			html.append("<div class=\"alert alert-success\">Ultimos capitulos</div>\n");
			for(Cap n : novos(caps))
				html.append("<div class=\"pull-left\"><a href=\"/online/" + n.slug() + "/" + n.num() + "\" title=\"" + n.nome() + "\">" + n.nome() + " " + n.num() + "</a></div>\n");
		} else if(caminho.equals("/mangas/search")) {
			// page comeca em 0 (sem page = 0); o ultimo link da paginacao tem o total de paginas
			String q = param.getOrDefault("q", "");
			List<String> achados = busca(caps, q);
			html.append("<table class=\"table\">\n");
			for(String nome : pagina(achados, param.get("page")))
				html.append("<tr><td><a href=\"/mangas/info/" + Cap.slug(nome) + "/\">" + nome + "</a></td></tr>\n");
			html.append("</table>\n<div class=\"pagination\">");
			for(int i = 0; i < paginas(achados); i++)
				html.append("<a href=\"/mangas/search?q=" + URLEncoder.encode(q, StandardCharsets.UTF_8) + (i == 0 ? "" : "&page=" + i) + "\">" + (i + 1) + "</a>");
			html.append("</div>\n");
		} else if((g = casa("/mangas/info/([^/]+)/?", caminho)) != null && !doManga(caps, g[1]).isEmpty()) {
			// capitulos do mais antigo ao mais novo: o parser le de tras para frente
			List<Cap> lista = doManga(caps, g[1]);
			String nome = lista.get(0).nome();
			html.append("<h1>" + nome + "</h1>\n<img class=\"img-thumbnail\" src=\"http://centraldemangas.org/img/" + g[1] + "/capa.jpg\" alt=\"" + nome + "\">\n");
			html.append("<p>Resumo de <b>" + nome + "</b>.</p>\n<h4>Status</h4><a href=\"#\">" + status(nome, "Em andamento", "Completo") + "</a>\n<h4>Capitulos</h4>\n");
			for(Cap n : lista)
				html.append("<a href=\"/online/" + n.slug() + "/" + n.num() + "\" class=\"btn btn-default\">" + n.num() + "</a>\n");
		} else if((g = casa("/online/([^/]+)/([^/]+)/?", caminho)) != null && (c = capitulo(caps, g[1], g[2])) != null) {
			// links das imagens com as barras escapadas, como em JSON
			List<String> imagens = new ArrayList<>();
			for(int i = 1; i <= c.paginas(); i++)
				imagens.add("\"http:\\/\\/centraldemangas.org\\/img\\/" + g[1] + "\\/" + c.num() + "\\/" + i + ".jpg\"");
			html.append("<h1>" + c.nome() + " " + c.num() + "</h1>\n<script>var pages = [" + String.join(",", imagens) + "];</script>\n");
		} else
			return null;
		return html.toString();
	}

	static String mangaChapter(String caminho, Map<String, String> param, List<Cap> caps) {
		StringBuilder html = new StringBuilder();
		String me = "http://www.mangachapter.me/";
		String[] g;
		Cap c;
		if(caminho.equals("/")) {
			// capitulos novos agrupados por manga, o manga atualizado mais recentemente primeiro
			Map<String, List<Cap>> grupos = new LinkedHashMap<>();
			for(Cap n : novos(caps))
				grupos.computeIfAbsent(n.nome(), k -> new ArrayList<>()).add(n);
			html.append("<ul class=\"updates\">\n");
			for(List<Cap> grupo : grupos.values()) {
				String nome = grupo.get(0).nome();
				// so os mangas completos levam o span de status
				html.append("<li class=\"tittle\"><a href=\"" + me + Cap.slug(nome) + "/\">" + nome + "</a>" + status(nome, "", " <span style=\"color:#c00\">Completed</span>") + "</li>\n");
				for(Cap n : grupo)
					html.append("<li><a href=\"" + me + n.slug() + "/" + n.num() + "/\">" + n.nome() + " " + n.num() + "</a></li>\n");
			}
			html.append("</ul>\n");
		} else if(caminho.equals("/search.html")) {
			// pageindex comeca em 0; so ha links de pagina quando ha mais de uma
			String w = param.getOrDefault("w", "");
			List<String> achados = busca(caps, w);
			html.append("<ul class=\"searchresult\">\n");
			for(String nome : pagina(achados, param.get("pageindex"))) {
				List<Cap> lista = doManga(caps, Cap.slug(nome));
				Cap ultimo = lista.get(lista.size() - 1);
				html.append("<li><div class=\"info_box\"><a href=\"" + me + ultimo.slug() + "/\">" + nome + "</a> Latest: <a href=\"" + me + ultimo.slug() + "/" + ultimo.num() + "/\">" + nome + " " + ultimo.num() + "</a></div></li>\n");
			}
			html.append("</ul>\n<div class=\"pages\">");
			for(int i = 0; paginas(achados) > 1 && i < paginas(achados); i++)
				html.append("<a href=\"" + me + "search.html?w=" + URLEncoder.encode(w, StandardCharsets.UTF_8) + "&genreid=0&pageindex=" + i + "\">" + (i + 1) + "</a>");
			html.append("</div>\n");
		} else if((g = casa("/([a-z0-9-]+)/?", caminho)) != null && !doManga(caps, g[1]).isEmpty()) {
			// cabecalho com o primeiro div l1, depois os capitulos do mais novo ao mais antigo
			List<Cap> lista = doManga(caps, g[1]);
			String nome = lista.get(0).nome();
			html.append("<div class=\"particular\"><img src=\"" + me + "img/" + g[1] + "/capa.jpg\" alt=\"" + nome + "\" /></div>\n");
			html.append("<ul class=\"info\"><li><label>Status:</label>" + status(nome, "Ongoing", "Completed") + "<span> (" + lista.size() + " chapters)</span></li></ul>\n");
			html.append("<strong>Summary:</strong><p>Resumo de " + nome + ".</p>\n<ul class=\"mangadata\">\n<li><div class=\"l1\">Chapter</div></li>\n");
			for(Cap n : reverso(lista))
				html.append("<li><div class=\"l1\"><a href=\"" + me + n.slug() + "/" + n.num() + "/\">" + n.nome() + " " + n.num() + "</a><span>" + n.paginas() + " pages</span></div></li>\n");
			html.append("</ul>\n");
		} else if((g = casa("/([a-z0-9-]+)/([^/]+)/(?:(\\d+)\\.html)?", caminho)) != null && (c = capitulo(caps, g[1], g[2])) != null) {
			// o capitulo e a sua pagina 1; o select leva a todas as paginas
			int p = g[3] == null ? 1 : Integer.parseInt(g[3]);
			if(p < 1 || p > c.paginas())
				return null;
			html.append("<div class=\"pic\"><img id=\"mangaImg\" src=\"http://www.mangachapter.net/img/" + g[1] + "/" + c.num() + "/" + p + ".jpg\" alt=\"" + c.nome() + " " + c.num() + "\" /></div>\n<select id=\"page\">");
			for(int i = 1; i <= c.paginas(); i++)
				html.append("<option value=\"/" + g[1] + "/" + c.num() + "/" + i + ".html\">Page " + i + "</option>");
			html.append("</select>\n");
		} else
			return null;
		return html.toString();
	}

	static String mangaFox(String caminho, Map<String, String> param, List<Cap> caps) {
		StringBuilder html = new StringBuilder();
		String site = "http://mangafox.me/";
		String[] g;
		Cap c;
		if(caminho.equals("/")) {
			html.append("<ul id=\"updates\">\n");
			for(Cap n : novos(caps))
				html.append("<li><a class=\"manga\" href=\"" + site + "manga/" + n.slug() + "/\">" + n.nome() + "</a> <a class=\"chapter\" href=\"" + site + "manga/" + n.slug() + "/c" + n.num() + "/1.html\">" + n.nome() + " " + n.num() + "</a></li>\n");
			html.append("</ul>\n");
		} else if(caminho.equals("/search.php")) {
			// page comeca em 0; o parser conta os links do div nav
			String nomeBusca = param.getOrDefault("name", "");
			List<String> achados = busca(caps, nomeBusca);
			html.append("<table id=\"listing\">\n");
			for(String nome : pagina(achados, param.get("page"))) {
				List<Cap> lista = doManga(caps, Cap.slug(nome));
				Cap ultimo = lista.get(lista.size() - 1);
				html.append("<tr><td><a class=\"manga\" href=\"" + site + "manga/" + ultimo.slug() + "/\">" + nome + "</a></td><td><a class=\"chapter\" href=\"" + site + "manga/" + ultimo.slug() + "/c" + ultimo.num() + "/1.html\">" + nome + " " + ultimo.num() + "</a></td></tr>\n");
			}
			html.append("</table>\n<div id=\"nav\">");
			for(int i = 0; i < paginas(achados); i++)
				html.append("<a href=\"" + site + "search.php?name=" + URLEncoder.encode(nomeBusca, StandardCharsets.UTF_8) + "&page=" + i + "\">" + (i + 1) + "</a>");
			html.append("</div>\n");
		} else if((g = casa("/manga/([^/]+)/?", caminho)) != null && !doManga(caps, g[1]).isEmpty()) {
			List<Cap> lista = doManga(caps, g[1]);
			String nome = lista.get(0).nome();
			html.append("<div id=\"series_info\"><div class=\"cover\"><img src=\"" + site + "img/" + g[1] + "/capa.jpg\" alt=\"" + nome + "\" /></div>\n");
			html.append("<div class=\"data\"><span>Status:</span>" + status(nome, "Ongoing", "Completed") + "</div></div>\n<p class=\"summary\">Resumo de " + nome + ".</p>\n<ul class=\"chlist\">\n");
			for(Cap n : reverso(lista))
				html.append("<li><a href=\"" + site + "manga/" + n.slug() + "/c" + n.num() + "/1.html\" class=\"tips\">" + n.nome() + " " + n.num() + "</a></li>\n");
			html.append("</ul>\n");
		} else if((g = casa("/manga/([^/]+)/c([^/]+)/(\\d+)\\.html", caminho)) != null && (c = capitulo(caps, g[1], g[2])) != null
				&& Integer.parseInt(g[3]) >= 1 && Integer.parseInt(g[3]) <= c.paginas()) {
			html.append("<div id=\"viewer\"><img id=\"image\" src=\"" + site + "img/" + g[1] + "/" + c.num() + "/" + g[3] + ".jpg\" alt=\"" + c.nome() + " " + c.num() + "\" /></div>\n<select class=\"m\">");
			for(int i = 1; i <= c.paginas(); i++)
				html.append("<option value=\"" + site + "manga/" + g[1] + "/c" + c.num() + "/" + i + ".html\">" + i + "</option>");
			html.append("</select>\n");
		} else
			return null;
		return html.toString();
	}

	// ---- catalogo ----

	static List<Cap> novos(List<Cap> caps) {
		return reverso(caps.subList(Math.max(0, caps.size() - NOVOS), caps.size()));
	}

	static List<Cap> doManga(List<Cap> caps, String slug) {
		return caps.stream().filter(c -> c.slug().equals(slug)).toList();
	}

	static Cap capitulo(List<Cap> caps, String slug, String num) {
		Cap achado = null;
		for(Cap c : doManga(caps, slug))
			if(c.num().equals(num))
				achado = c;
		return achado;
	}

	static List<String> busca(List<Cap> caps, String q) {
		return caps.stream().map(Cap::nome).distinct().filter(n -> n.toLowerCase().contains(q.toLowerCase())).sorted().toList();
	}

	static List<String> pagina(List<String> achados, String sPagina) {
		int inicio = Math.min(achados.size(), POR_PAGINA * (sPagina == null ? 0 : Integer.parseInt(sPagina)));
		return achados.subList(inicio, Math.min(achados.size(), inicio + POR_PAGINA));
	}

	static int paginas(List<String> achados) {
		return (achados.size() + POR_PAGINA - 1) / POR_PAGINA;
	}

	static String status(String nome, String andamento, String completo) {
		// Status depends only on the name's length: an even length such as "Naruto" (6) gives the
		// completed text. A real site reports each manga's own status.
		return nome.length() % 2 == 0 ? completo : andamento;
	}

	static <T> List<T> reverso(List<T> lista) {
		List<T> copia = new ArrayList<>(lista);
		Collections.reverse(copia);
		return copia;
	}

	static String[] casa(String regex, String caminho) {
		Matcher m = Pattern.compile(regex).matcher(caminho);
		if(!m.matches())
			return null;
		String[] g = new String[m.groupCount() + 1];
		for(int i = 0; i <= m.groupCount(); i++)
			g[i] = m.group(i);
		return g;
	}

	// segmentos a..g de um display de sete segmentos, {x, y, largura, altura} numa grade de 4x7
	static final int[][] SEGMENTOS = {{0, 0, 4, 1}, {3, 0, 1, 4}, {3, 3, 1, 4}, {0, 6, 4, 1}, {0, 3, 1, 4}, {0, 0, 1, 4}, {0, 3, 4, 1}};
	static final int[] DIGITOS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

	/** JPEG de cor solida tirada da semente, com o numero desenhado em retangulos. */
	static byte[] jpeg(String semente, String numero) throws IOException {
		// Covers and pages are generated 400x600 images of one colour, with the page number drawn
		// in black, not the scans a real site serves.
		BufferedImage img = new BufferedImage(400, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((semente.hashCode() & 0xffff) / 65536f, 0.4f, 0.95f)));
		g.fillRect(0, 0, 400, 600);
		g.setColor(Color.BLACK);
		int u = 20;
		for(int i = 0; i < numero.length(); i++)
			for(int s = 0; s < 7; s++)
				if((DIGITOS[numero.charAt(i) - '0'] >> s & 1) == 1) {
					int[] r = SEGMENTOS[s];
					g.fillRect(40 + i * 5 * u + r[0] * u, 40 + r[1] * u, r[2] * u, r[3] * u);
				}
		g.dispose();
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", saida);
		return saida.toByteArray();
	}
}
