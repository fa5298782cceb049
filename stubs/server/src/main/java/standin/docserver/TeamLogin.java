// Stand-in document server: the team server's portal form login (a POST to any path no other side serves, with the
// fields wps.portlets.userid and password; a redirect and an LtpaToken cookie when they are right) and the sessions
// those cookies name. Setting "team.sessionSeconds": how long a session lasts (0, the default: while the server runs;
// else the cookie carries its end).
package standin.docserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TeamLogin implements HttpHandler {
	private final String user, password;
	private final long sessionMillis;
	private final Map<String, Long> sessions = new ConcurrentHashMap<>(); // cookie value -> end of its session

	public TeamLogin(String user, String password, long sessionSeconds) {
		this.user = user;
		this.password = password;
		this.sessionMillis = sessionSeconds * 1000;
	}

	public void handle(HttpExchange ex) throws IOException {
		String userId = null, pw = null;
		for (String pair : new String(DocServer.read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			String value = kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			if ("wps.portlets.userid".equals(kv[0]))
				userId = value;
			else if ("password".equals(kv[0]))
				pw = value;
		}
		if (!"POST".equals(ex.getRequestMethod()) || userId == null) {
			DocServer.reply(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!user.equals(userId) || !password.equals(pw)) {
			DocServer.reply(ex, 200, "text/html", "<html><body>Log in</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String token = UUID.randomUUID().toString();
		long end = sessionMillis == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + sessionMillis;
		sessions.put(token, end);
		// a session that ends says so in its cookie
		ex.getResponseHeaders().add("Set-Cookie", "LtpaToken=" + token + "; Path=/" + (sessionMillis == 0 ? "" : "; Expires="
				+ DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(end).atZone(ZoneOffset.UTC))));
		ex.getResponseHeaders().add("Location", ex.getRequestURI().getPath());
		DocServer.reply(ex, 302, null, null);
	}

	/** The user a request's LtpaToken cookie signs on: null without one, "" when its session is unknown or over. */
	public String user(HttpExchange ex) {
		List<String> lines = ex.getRequestHeaders().get("Cookie");
		if (lines != null)
			for (String line : lines)
				for (String cookie : line.split(";")) {
					String[] kv = cookie.trim().split("=", 2);
					if (kv.length == 2 && "LtpaToken".equals(kv[0])) {
						Long end = sessions.get(kv[1]);
						return end != null && end > System.currentTimeMillis() ? user : "";
					}
				}
		return null;
	}
}
