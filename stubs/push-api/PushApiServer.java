/*
 * Stand-in for the push API server (not rebuilt): an HTTPS server, JDK only, that keeps the set of
 * device tokens that the app posts to /api/gcm/token/add (body [["token"]]) and
 * /api/gcm/token/delete (body ["token"]). It answers 200, or 400 to a body it cannot read, prints
 * the tokens after each change and shows them on a GET of /.
 *
 * Run (as root for port 443): java stubs/push-api/PushApiServer.java KEYSTORE.p12 PASSWORD [PORT]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PushApiServer {
	private static final String TOKEN = "\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*";
	private static final Pattern ADD = Pattern.compile("\\s*\\[\\s*\\[" + TOKEN + "\\]\\s*\\]\\s*");
	private static final Pattern DELETE = Pattern.compile("\\s*\\[" + TOKEN + "\\]\\s*");
	private static final Set<String> tokens = Collections.synchronizedSet(new TreeSet<String>());

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[0])) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		int port = args.length > 2 ? Integer.parseInt(args[2]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/api/gcm/token/add", exchange -> change(exchange, ADD, true));
		server.createContext("/api/gcm/token/delete", exchange -> change(exchange, DELETE, false));
		server.createContext("/", exchange -> answer(exchange, 200, tokens.toString()));
		server.start();
		System.out.println("push-api listening on " + port);
	}

	private static void change(HttpExchange exchange, Pattern body, boolean add) throws IOException {
		Matcher m = body.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!"POST".equals(exchange.getRequestMethod()) || !m.matches()) {
			answer(exchange, 400, "cannot read the body");
			return;
		}
		String token = m.group(1).replaceAll("\\\\(.)", "$1");
		if (add) {
			tokens.add(token);
		} else {
			tokens.remove(token);
		}
		System.out.println("tokens " + tokens);
		answer(exchange, 200, "ok");
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
