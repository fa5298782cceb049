// Stand-in document server: the team file transfer under {app.url}/library/{lib}/: GET of document, draft and
// version media; POST of a new document to a library or folder feed; POST (X-Method-Override: PUT) of new content to
// a document or draft. Path segments are form-decoded; every request needs the right Basic credentials (else 401).
package standin.docserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import standin.docserver.TeamStore.Node;
import standin.docserver.TeamStore.Ver;

public class TeamFiles implements HttpHandler {
	private final DocServer server;
	private final TeamStore store;

	public TeamFiles(DocServer server, TeamStore store) {
		this.server = server;
		this.store = store;
	}

	public void handle(HttpExchange ex) throws IOException {
		String user = server.signedOn(ex);
		if (user == null || user.isEmpty() || user.equals("403")) {
			DocServer.reply(ex, "403".equals(user) ? 403 : 401, "text/plain", "Not signed on".getBytes());
			return;
		}
		String[] raw = ex.getRequestURI().getRawPath().substring((server.appUrl() + "/library/").length()).split("/");
		String[] seg = new String[raw.length];
		for (int i = 0; i < raw.length; i++)
			seg[i] = URLDecoder.decode(raw[i], StandardCharsets.UTF_8);
		Map<String, String> query = new HashMap<>();
		if (ex.getRequestURI().getRawQuery() != null)
			for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				query.put(pair.substring(0, eq < 0 ? pair.length() : eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		synchronized (store) {
			if ("GET".equals(ex.getRequestMethod()))
				get(ex, seg, query);
			else if ("POST".equals(ex.getRequestMethod()))
				post(ex, seg, query, user);
			else
				DocServer.reply(ex, 405, null, null);
		}
	}

	private Node in(String lib, String id) {
		Node n = store.nodes.get(id);
		return n != null && n.library.id.equals(lib) ? n : null;
	}

	private void get(HttpExchange ex, String[] seg, Map<String, String> query) throws IOException {
		Node n = seg.length > 2 ? in(seg[0], seg[2]) : null;
		byte[] data = null;
		if (n != null && seg.length == 4 && "document".equals(seg[1]) && "media".equals(seg[3]))
			data = "true".equals(query.get("draft")) && n.draft != null ? n.draft.data : n.data;
		else if (n != null && seg.length == 4 && "draft".equals(seg[1]) && "media".equals(seg[3]))
			data = n.data;
		else if (n != null && seg.length == 6 && "version".equals(seg[3]) && "media".equals(seg[5])) {
			Ver v = TeamDocumentService.ver(n, seg[4]);
			data = v == null ? null : v.data;
		}
		if (data == null)
			DocServer.reply(ex, 404, "text/plain", "Not found".getBytes());
		else
			DocServer.reply(ex, 200, n.mime, data);
	}

	private void post(HttpExchange ex, String[] seg, Map<String, String> query, String user) throws IOException {
		byte[] body = DocServer.read(ex.getRequestBody());
		boolean put = "PUT".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-Method-Override"));
		String type = query.get("doctype");
		if (type != null && !store.types.containsKey(type)) {
			error(ex, "ItemNotFound", "No document type " + type);
			return;
		}
		Node target;
		if (!put && (seg.length == 2 && "feed".equals(seg[1]) || seg.length == 4 && "folder".equals(seg[1]) && "feed".equals(seg[3]))) {
			Node folder = in(seg[0], seg.length == 2 ? seg[0] : seg[2]);
			String title = slug(ex.getRequestHeaders().getFirst("Slug"));
			if (folder == null || !folder.folder) {
				error(ex, "ItemNotFound", "No folder " + seg[seg.length - 2]);
				return;
			}
			if (title == null || store.child(folder, title) != null) {
				error(ex, title == null ? "InvalidPath" : "ItemExists", title + " exists");
				return;
			}
			Node doc = store.add(folder, title, false, user);
			doc.typeId = type != null ? type : doc.typeId;
			doc.mime = mime(title);
			if (query.containsKey("created"))
				doc.created.setTimeInMillis(Long.parseLong(query.get("created")));
			target = publishOrDraft(doc, query, user);
			target.data = body;
			if (target == doc)
				store.version(doc, "created", user);
		} else if (put && seg.length == 4 && "media".equals(seg[3]) && ("document".equals(seg[1]) || "draft".equals(seg[1]))) {
			Node n = in(seg[0], seg[2]);
			boolean draft = "draft".equals(seg[1]);
			if (n == null || n.folder || draft != (n.draftOf != null)) {
				error(ex, "ItemNotFound", "No " + seg[1] + " " + seg[2]);
				return;
			}
			Node doc = draft ? n.draftOf : n;
			if (doc.lockOwner != null && !doc.lockOwner.equals(user)) {
				DocServer.reply(ex, 409, "text/plain", ("Locked by " + doc.lockOwner).getBytes());
				return;
			}
			if (type != null)
				doc.typeId = type;
			target = draft ? n : publishOrDraft(doc, query, user);
			target.data = body;
			target.modified = Calendar.getInstance();
			target.modifier = user;
			if (target == doc)
				store.version(doc, "replaced", user);
			if (target == doc)
				doc.lockOwner = "true".equals(query.get("lock")) ? user : user.equals(doc.lockOwner) ? null : doc.lockOwner;
		} else {
			DocServer.reply(ex, 404, "text/plain", "Not found".getBytes());
			return;
		}
		String id = URLEncoder.encode(target.id, StandardCharsets.UTF_8);
		DocServer.reply(ex, 201, "application/atom+xml", ("<entry xmlns=\"http://www.w3.org/2005/Atom\"><id>urn:lsid:docserver:" + id
				+ "</id><title>" + target.title + "</title></entry>").getBytes(StandardCharsets.UTF_8));
	}

	/** Content saved as a draft, or submitted to a type that needs approval, goes to the caller's draft. */
	private Node publishOrDraft(Node doc, Map<String, String> query, String user) {
		boolean submit = "true".equals(query.get("submit"));
		if (!"true".equals(query.get("draft")) && !(submit && store.approval(doc.typeId)))
			return doc;
		Node d = store.draft(doc, user);
		d.submitted = submit;
		return d;
	}

	private static void error(HttpExchange ex, String code, String message) throws IOException {
		DocServer.reply(ex, 400, "application/xml", ("<td:error xmlns:td=\"urn:docserver:td\"><td:errorCode>" + code + "</td:errorCode><td:errorMessage>"
				+ message + "</td:errorMessage></td:error>").getBytes(StandardCharsets.UTF_8));
	}

	private static String mime(String title) {
		String m = java.net.URLConnection.guessContentTypeFromName(title);
		return m != null ? m : "application/octet-stream";
	}

	/** Decodes an RFC 2047 "=?UTF-8?Q?...?=" Slug; any other value is taken as is. */
	static String slug(String value) {
		if (value == null || !value.startsWith("=?UTF-8?Q?") || !value.endsWith("?="))
			return value;
		String q = value.substring(10, value.length() - 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < q.length(); i++) {
			char c = q.charAt(i);
			if (c == '=' && i + 2 < q.length()) {
				out.write(Integer.parseInt(q.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				out.write(c == '_' ? ' ' : c);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
