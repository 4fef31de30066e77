/*
 * Stand-in for the game's own server, which can't be had: it serves the account pages (https only,
 * port 443) and the top-10 page (http, port 80) of www.devstudio.example and the referral code pages
 * of www.mathgame.example (https) on 127.0.0.1, keeping its data in memory. A hosts file given to
 * the JVM (-Djdk.net.hosts.file) points both names here; the https key is the self-signed keystore
 * named by -Djavax.net.ssl.keyStore (and its password and type).
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class GameServer implements HttpHandler {

	private static final String HASH_SALT = "HASH_SALT_PLACEHOLDER";
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private static GameServer sInstance;

	/** email -> {name, score, stars} */
	private final Map<String, String[]> mAccounts = new HashMap<String, String[]>();
	/** referral code -> number of activations */
	private final Map<String, Integer> mActivations = new HashMap<String, Integer>();
	private final SecureRandom mRandom = new SecureRandom();

	/**
	 * Starts the server once; a server of another class loader that already holds the ports is
	 * left serving.
	 */
	public static synchronized void start() throws Exception {
		if (sInstance != null)
			return;
		sInstance = new GameServer();
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", sInstance);
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", sInstance);
			https.start();
		} catch (BindException e) {
			// already served in this JVM
		}
	}

	private static SSLContext sslContext() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType"));
		InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"));
		keys.load(in, pass);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		String answer;
		if (path.contains("-account") && !(exchange instanceof HttpsExchange)) {
			// an account's email and name are taken over https only
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
			return;
		}
		synchronized (this) {
			if (path.endsWith("/update-account2.php") && !mAccounts.containsKey(q.get("email"))) {
				answer = "0"; // an update changes the account with that email and makes none
			} else if (path.endsWith("/create-account.php") || path.endsWith("/update-account2.php")) {
				mAccounts.put(q.get("email"), new String[] {q.get("name"), q.get("score"), q.get("stars")});
				answer = "1";
			} else if (path.endsWith("/top-10.php")) {
				answer = top10();
			} else if (path.endsWith("/getCode.php")) {
				answer = newCode();
			} else if (path.endsWith("/getNumActivations.php")) {
				Integer n = mActivations.get(q.get("code"));
				answer = String.valueOf(n == null ? 0 : n);
			} else if (path.endsWith("/increaseNumActivations.php")) {
				answer = increase(q.get("code"), q.get("hash"));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String top10() {
		List<String[]> accounts = new ArrayList<String[]>(mAccounts.values());
		accounts.sort((a, b) -> Integer.compare(Integer.parseInt(b[1]), Integer.parseInt(a[1])));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < accounts.size() && i < 10; i++)
			b.append(accounts.get(i)[0]).append(':').append(accounts.get(i)[1]).append('\n');
		return b.toString();
	}

	private String newCode() {
		StringBuilder code = new StringBuilder(14);
		for (int i = 0; i < 14; i++)
			code.append(CODE_CHARS.charAt(mRandom.nextInt(CODE_CHARS.length())));
		mActivations.put(code.toString(), 0);
		return code.toString();
	}

	private String increase(String code, String hash) {
		Integer n = mActivations.get(code);
		if (n == null || hash == null || !hash.equals(sha1(code + HASH_SALT)))
			return "0";
		mActivations.put(code, n + 1);
		return "1";
	}

	private static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}
}
