/*
 * Stand-in for the servers the app posts to, www.rastreio.example (tracking) and
 * www.tracker-images.example (camera images), which can't be had here. It answers the same
 * paths from the data in stubs/dados.txt, on 127.0.0.1 ports 80 (http) and 443 (https, with the
 * certificate in stubs/servidor.p12); stubs/hosts points both names at this machine. Commands
 * are only checked and acknowledged: no tracker is behind it.
 *
 * Start it from the project's folder: java stubs/servidor/Servidor.java
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servidor {

	static final String PASTA = "stubs/";
	static final char[] SENHA = "youtrack".toCharArray();
	static final List<String> COMANDOS = Arrays.asList("ligabloq", "bloqprogre", "desligabloq",
			"desligasire", "ligabloqsire", "ligasire", "desligabloqsire");
	static final DateTimeFormatter DATAEHORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static boolean iniciado = false;

	public static void main(String[] args) throws Exception {
		garantir();
		System.out.println("Servidor no ar: http://127.0.0.1:80 e https://127.0.0.1:443");
	}

	/** Starts the servers once; a port already taken means another copy of them is up. */
	public static synchronized void garantir() throws Exception {
		if (iniciado)
			return;
		iniciado = true;
		HttpServer http;
		HttpsServer https;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);

		KeyStore chaves = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(PASTA + "servidor.p12")) {
			chaves.load(in, SENHA);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(chaves, SENHA);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		tls.createSSLEngine();
		https.setHttpsConfigurator(new HttpsConfigurator(tls));

		for (HttpServer servidor : new HttpServer[] { http, https }) {
			servidor.createContext("/", Servidor::atender);
			servidor.start();
		}
	}

	static void atender(HttpExchange troca) throws IOException {
		byte[] resposta;
		String tipo = "application/json; charset=UTF-8";
		int codigo = 200;
		try {
			String caminho = troca.getRequestURI().getPath();
			Map<String, String> form = formulario(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (caminho.startsWith("/imagens/")) {
				tipo = "image/png";
				resposta = imagem(Integer.parseInt(caminho.replaceAll("\\D", "")));
			} else {
				String texto = responder(caminho, form);
				if (texto == null) {
					codigo = 404;
					texto = "Não encontrado";
				} else if (caminho.endsWith("/comandos.php")) {
					tipo = "text/plain; charset=UTF-8";
				}
				resposta = texto.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			codigo = 404;
			resposta = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(codigo, resposta.length);
		try (OutputStream out = troca.getResponseBody()) {
			out.write(resposta);
		}
	}

	/** The answer to one form, or null for a path that no server has. */
	static String responder(String caminho, Map<String, String> form) throws IOException {
		Tabela d = new Tabela();
		String id = form.getOrDefault("id", "");
		List<String[]> posicoes = d.de("posicao", id);
		switch (caminho) {
		case "/app/historico1.php":
			return posicoes.isEmpty() ? "null" : lista(posicoes.subList(0, Math.min(10, posicoes.size())), d);
		case "/servico/historico.php": {
			String ign = form.getOrDefault("ign", "");
			List<String[]> achadas = new ArrayList<>();
			for (String[] p : posicoes) {
				String quando = d.quando(p[2]);
				if (quando.compareTo(form.getOrDefault("datade", "")) >= 0
						&& quando.compareTo(form.getOrDefault("dataate", "")) <= 0
						&& (ign.equals("Todos") || ign.equals(p[6].equals("1") ? "Ligado" : "Desligado")))
					achadas.add(0, p);
			}
			return achadas.isEmpty() ? "null" : lista(achadas, d);
		}
		case "/servicos/mapa.php":
			if (posicoes.isEmpty())
				return "null";
			String[] p = posicoes.get(0);
			return "[" + objeto("lat", p[3], "lon", p[4], "vel", p[5], "ign", p[6], "id", id,
					"placa", d.veiculo(id)[2], "dataehora", d.quando(p[2])) + "]";
		case "/servicos/rota.php": {
			List<String> pontos = new ArrayList<>();
			for (String[] q : posicoes.subList(0, Math.min(30, posicoes.size())))
				pontos.add(0, objeto("lat", q[3], "lon", q[4], "dataehora", d.quando(q[2])));
			return pontos.isEmpty() ? "null" : "[" + String.join(",", pontos) + "]";
		}
		case "/servicos/frota.php": {
			List<String> frota = new ArrayList<>();
			for (String[] v : d.linhas("veiculo"))
				if (v[3].equals(form.get("usuario")) && v[4].equals(form.get("senha"))) {
					List<String[]> daquele = d.de("posicao", v[1]);
					if (!daquele.isEmpty())
						frota.add(objeto("lat", daquele.get(0)[3], "lon", daquele.get(0)[4], "placas", v[2]));
				}
			return frota.isEmpty() ? "null" : "[" + String.join(",", frota) + "]";
		}
		case "/servicos/comandos.php": {
			String[] v = d.veiculo(id);
			if (v == null)
				return "Veículo não encontrado.";
			if (!COMANDOS.contains(form.get("comando")))
				return "Comando não reconhecido.";
			return "Comando " + form.get("comando") + " aceito para o veículo " + v[2] + ".";
		}
		case "/api/imagens.php": {
			List<String> imagens = new ArrayList<>();
			List<String[]> todas = d.linhas("imagem");
			for (int i = 0; i < todas.size() && imagens.size() < 5; i++) {
				String[] im = todas.get(i);
				String quando = d.quando(im[2]);
				if (im[1].equals(id) && (!form.containsKey("dd") || quando.compareTo(form.get("dd")) >= 0)
						&& (!form.containsKey("da") || quando.compareTo(form.get("da")) <= 0))
					imagens.add(objeto("url", "www.tracker-images.example/imagens/" + (i + 1) + ".png", "dataehora", quando));
			}
			return imagens.isEmpty() ? "null" : "[" + String.join(",", imagens) + "]";
		}
		default:
			return null;
		}
	}

	/** Positions with every key of the history answers. */
	static String lista(List<String[]> posicoes, Tabela d) {
		List<String> itens = new ArrayList<>();
		for (String[] p : posicoes) {
			String quando = d.quando(p[2]);
			itens.add(objeto("id", p[1], "data", quando.substring(0, 10),
					"hora", quando.substring(11), "vel", p[5], "gps", p[7],
					"lat", p[3], "lon", p[4], "pan", p[8], "ign", p[6], "msg", p[9], "antifurto", p[10],
					"sat", p[11], "cerca", p[12], "placa", d.veiculo(p[1])[2]));
		}
		return "[" + String.join(",", itens) + "]";
	}

	static String objeto(String... pares) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pares.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append('"').append(pares[i]).append("\":\"")
					.append(pares[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}

	static byte[] imagem(int numero) throws IOException {
		int cor = Integer.parseInt(new Tabela().linhas("imagem").get(numero - 1)[3], 16);
		BufferedImage imagem = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < imagem.getWidth(); x++)
			for (int y = 0; y < imagem.getHeight(); y++)
				imagem.setRGB(x, y, cor);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(imagem, "png", out);
		return out.toByteArray();
	}

	/** The body as sent: the app does not always URL-encode it, and decoding leaves such text as it is. */
	static Map<String, String> formulario(String corpo) {
		Map<String, String> form = new HashMap<>();
		for (String par : corpo.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0)
				form.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	/** The lines of stubs/dados.txt, read at each request, with times counted from then. */
	static class Tabela {
		final List<String[]> linhas = new ArrayList<>();
		final LocalDateTime agora = LocalDateTime.now();

		Tabela() throws IOException {
			for (String linha : Files.readAllLines(Paths.get(PASTA + "dados.txt"), StandardCharsets.UTF_8))
				if (!linha.isBlank() && !linha.startsWith("#"))
					linhas.add(linha.split(";", -1));
		}

		List<String[]> linhas(String tipo) {
			List<String[]> achadas = new ArrayList<>();
			for (String[] l : linhas)
				if (l[0].equals(tipo))
					achadas.add(l);
			return achadas;
		}

		/** The vehicle's lines of that kind, newest first as the file lists them. */
		List<String[]> de(String tipo, String id) {
			List<String[]> achadas = new ArrayList<>();
			for (String[] l : linhas(tipo))
				if (l[1].equals(id))
					achadas.add(l);
			return achadas;
		}

		String[] veiculo(String id) {
			List<String[]> v = de("veiculo", id);
			return v.isEmpty() ? null : v.get(0);
		}

		/** The time that many minutes before the request, as "yyyy-MM-dd HH:mm:ss". */
		String quando(String minutos) {
			return agora.minusMinutes(Long.parseLong(minutos)).format(DATAEHORA);
		}
	}
}
