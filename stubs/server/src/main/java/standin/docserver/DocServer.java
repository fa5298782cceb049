// Stand-in document server: one small program on 127.0.0.1 answering what the connector sends. Its settings (a
// properties file named as the first argument, else system properties "docserver.*"): port, user, password, app.url.
// The team side (SOAP services and file transfer) is TeamSoap and TeamFiles; other sides add their own contexts.
package standin.docserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

public class DocServer {
	private final HttpServer http;
	private final String user, password, appUrl;
	private final TeamStore team;
	private final TeamLogin login;

	public DocServer(Properties settings) throws IOException {
		user = settings.getProperty("user", "alice");
		password = settings.getProperty("password", "secret");
		appUrl = settings.getProperty("app.url", "/dm/atom");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("port", "9080"))), 0);
		team = new TeamStore(user);
		login = new TeamLogin(user, password, Long.parseLong(settings.getProperty("team.sessionSeconds", "0")));
		context("/", login);
		context("/dm/services/", new TeamSoap(this, team));
		context(appUrl + "/library/", new TeamFiles(this, team));
		new standin.docserver.share.FilesSide(this, settings);
	}

	/** Serves a path; a handler's unexpected failure is logged and answered with 500. */
	public void context(String path, HttpHandler handler) {
		http.createContext(path, ex -> {
			try {
				handler.handle(ex);
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public String appUrl() {
		return appUrl;
	}

	/**
	 * The user a request signs on as: by a team session cookie, else by Basic credentials. Null without either; "" when
	 * they are wrong; "403" when the cookie's session is over (the server then forbids the request).
	 */
	public String signedOn(HttpExchange ex) {
		String cookieUser = login.user(ex);
		if (cookieUser != null)
			return cookieUser.isEmpty() ? "403" : cookieUser;
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6))
			return null;
		String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		return pair.equals(user + ":" + password) ? user : "";
	}

	public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null)
			ex.getResponseHeaders().set("Content-Type", contentType);
		if (status == 401)
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"docserver\"");
		ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0)
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		ex.close();
	}

	public static byte[] read(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		if (args.length > 0)
			try (InputStream in = new FileInputStream(args[0])) {
				settings.load(in);
			}
		for (String key : System.getProperties().stringPropertyNames())
			if (key.startsWith("docserver."))
				settings.setProperty(key.substring(10), System.getProperty(key));
		DocServer server = new DocServer(settings);
		server.start();
		System.out.println("Document server at " + server.baseUrl() + " (user " + server.user + ")");
	}
}
