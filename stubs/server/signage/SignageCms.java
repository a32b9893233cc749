// Stand-in for the signage CMS, which publishes content to shop screens and is not rebuilt here.
// It answers each GET with the file at that path under its data folder (404 where there is none)
// and records each publishContent POST. It listens on 127.0.0.1, port 80 for http and 443 for
// https, with the build's self-signed keystore (the tests' trust store).
package signage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SignageCms {

	private static final Pattern PUBLISH = Pattern.compile("/engine2/sensorBeacon/(\\d+)/publishContent");

	/** One publishContent POST as the shop screen would receive it. */
	public static class Push {
		public final String beaconId;
		public final String token;
		public final String tags;

		Push(String beaconId, String token, String tags) {
			this.beaconId = beaconId;
			this.token = token;
			this.tags = tags;
		}

		@Override
		public String toString() {
			return "beacon " + beaconId + ", token " + token + ", tags " + tags;
		}
	}

	public final List<Push> pushes = Collections.synchronizedList(new ArrayList<Push>());
	private final File dataDir;
	private HttpServer http;
	private HttpsServer https;

	public SignageCms(File dataDir) {
		this.dataDir = dataDir;
	}

	public void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this::handle);
		http.start();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::handle);
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher publish = PUBLISH.matcher(path);
		byte[] body = null;
		if ("POST".equals(exchange.getRequestMethod()) && publish.matches()) {
			Map<String, String> form = new HashMap<String, String>();
			String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : sent.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			pushes.add(new Push(publish.group(1), form.get("token"), form.get("tags")));
			body = "OK".getBytes(StandardCharsets.UTF_8);
		} else if ("GET".equals(exchange.getRequestMethod()) && !path.contains("..")) {
			File file = new File(dataDir, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
