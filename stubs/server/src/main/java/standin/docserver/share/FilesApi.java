// Stand-in document server, share side: the files server's HTTP interface. It answers the Atom API the
// share provider forms (".../basic/api/..." for files, folders and sharing, "/wikis/basic/api/..." for
// wikis, "/communities/service/atom/..." and "/search/atom/..."), the form-login POST (".../j_security_check")
// and the "/serviceconfigs" feed, from and into the FilesStore. Requests need HTTP Basic credentials (a 401
// challenge otherwise) or the session cookie a login gave.
package standin.docserver.share;

import standin.docserver.share.FilesStore.Collection;
import standin.docserver.share.FilesStore.Comment;
import standin.docserver.share.FilesStore.Community;
import standin.docserver.share.FilesStore.Doc;
import standin.docserver.share.FilesStore.Download;
import standin.docserver.share.FilesStore.Library;
import standin.docserver.share.FilesStore.Member;
import standin.docserver.share.FilesStore.Page;
import standin.docserver.share.FilesStore.Recommendation;
import standin.docserver.share.FilesStore.Share;
import standin.docserver.share.FilesStore.User;
import standin.docserver.share.FilesStore.Version;
import standin.docserver.share.FilesStore.Wiki;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class FilesApi implements HttpHandler {

	private static final String TYPE_SCHEME = "tag:ibm.com,2006:td/type";
	private static final String ATOM_TYPE = "application/atom+xml";
	private static final String XML_TYPE = "application/xml";

	private final FilesStore store;
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // cookie value -> user id
	private final Map<String, Instant> expiries = new ConcurrentHashMap<>(); // cookie value -> end of its session
	private final long sessionSeconds;

	/** sessionSeconds: how long a login's session cookie is good for (0: as long as the server runs) */
	public FilesApi(FilesStore store, long sessionSeconds) {
		this.store = store;
		this.sessionSeconds = sessionSeconds;
	}

	/** Thrown to answer with an error document. */
	static class Failure extends RuntimeException {
		final int status;
		final String code;
		Failure(int status, String code) {
			super(code);
			this.status = status;
			this.code = code;
		}
	}

	/** One request: its effective method, the path below the API root, the query and the signed-in user. */
	class Req {
		HttpExchange ex;
		String method, path, origin, base, wikiBase, appRoot;
		List<String> seg = new ArrayList<>();
		Map<String, List<String>> query = new LinkedHashMap<>();
		byte[] body;
		User user;
		boolean wiki;

		String q(String name) {
			List<String> v = query.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}

		List<String> qs(String name) {
			List<String> v = query.get(name);
			return v == null ? new ArrayList<>() : v;
		}

		boolean flag(String name) {
			return "true".equalsIgnoreCase(q(name));
		}

		String s(int i) {
			return i < seg.size() ? seg.get(i) : null;
		}

		String header(String name) {
			return ex.getRequestHeaders().getFirst(name);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.ex = ex;
			r.body = ex.getRequestBody().readAllBytes();
			String override = ex.getRequestHeaders().getFirst("X-Method-Override");
			r.method = override != null ? override.toUpperCase() : ex.getRequestMethod().toUpperCase();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.origin = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			String raw = ex.getRequestURI().getRawPath();
			parseQuery(r, ex.getRequestURI().getRawQuery());
			if ("POST".equals(r.method) && raw.endsWith("/j_security_check")) {
				formLogin(r);
				return;
			}
			if (raw.endsWith("/serviceconfigs")) {
				send(ex, 200, ATOM_TYPE, serviceConfigs(r));
				return;
			}
			if (raw.matches("(/files)?/basic/anonymous/api/introspection")) {
				send(ex, 200, "application/atomsvc+xml", introspection(r));
				return;
			}
			String marker = raw.contains("/basic/api/") ? "/basic/api/" : "/dm/atom/";
			int api = raw.indexOf(marker);
			// the files API under the server root or /files, the wikis API under /wikis, communities and search
			if (api >= 0 ? !raw.substring(0, api).matches("(/files|/wikis)?") : !raw.matches("/(communities|search)/.*"))
				throw new Failure(404, "ItemNotFound");
			r.user = authenticate(ex);
			if (r.user == null) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"files\"");
				throw new Failure(401, "InvalidUser");
			}
			r.wikiBase = r.origin + "/wikis/basic/api/";
			if (api >= 0) {
				r.path = raw.substring(api + marker.length());
				r.wiki = raw.substring(0, api).endsWith("/wikis");
				r.appRoot = r.origin + raw.substring(0, api);
				r.base = r.wiki ? r.origin + "/files/basic/api/" : r.origin + raw.substring(0, api + marker.length());
			} else {
				r.path = raw.substring(1);
				r.base = r.origin + "/files/basic/api/";
				r.appRoot = r.origin;
			}
			for (String s : r.path.split("/"))
				if (!s.isEmpty()) r.seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
			synchronized (store) {
				if (api < 0) community(r);
				else if (r.wiki) wikis(r);
				else files(r);
			}
		} catch (Failure f) {
			Xml x = new Xml().open("td:error").raw(" xmlns:td=\"" + Xml.TD + "\"").el("td:errorCode", f.code).el("td:errorMessage", f.code);
			send(ex, f.status, XML_TYPE, x.toString());
		} catch (RuntimeException | Error e) {
			e.printStackTrace();
			Xml x = new Xml().open("td:error").raw(" xmlns:td=\"" + Xml.TD + "\"").el("td:errorCode", "InternalError").el("td:errorMessage", String.valueOf(e));
			send(ex, 500, XML_TYPE, x.toString());
		} finally {
			ex.close();
		}
	}

	private static void parseQuery(Req r, String rawQuery) {
		if (rawQuery == null) return;
		for (String p : rawQuery.split("&")) {
			if (p.isEmpty()) continue;
			int eq = p.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8);
			r.query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/octet") ? "" : "; charset=UTF-8"));
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		if (body == null || status == 204) {
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	// ---------------------------------------------------------------- sign-on

	private User authenticate(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null)
			for (String line : cookies)
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1])) {
						if (sessionSeconds == 0 || Instant.now().isBefore(expiries.get(kv[1])))
							return store.users.get(sessions.get(kv[1]));
						sessions.remove(kv[1]); // expired
					}
				}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
			String[] up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			User u = up.length == 2 ? store.login(up[0], up[1]) : null;
			if (u != null) {
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session(u) + "; Path=/");
			}
			return u;
		}
		return null;
	}

	private String session(User u) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, u.id);
		expiries.put(token, Instant.now().plusSeconds(sessionSeconds));
		return token;
	}

	/** The login form: j_username and j_password; a session cookie and a redirect on success. */
	private void formLogin(Req r) throws IOException {
		Map<String, List<String>> form = new LinkedHashMap<>();
		Req f = new Req();
		parseQuery(f, new String(r.body, StandardCharsets.UTF_8));
		form.putAll(f.query);
		String user = form.containsKey("j_username") ? form.get("j_username").get(0) : null;
		String pw = form.containsKey("j_password") ? form.get("j_password").get(0) : null;
		User u = user == null || pw == null ? null : store.login(user, pw);
		if (u == null) {
			send(r.ex, 401, "text/html", "<html><body>Invalid user name or password</body></html>");
			return;
		}
		r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session(u) + "; Path=/");
		String raw = r.ex.getRequestURI().getRawPath();
		r.ex.getResponseHeaders().add("Location", r.origin + raw.substring(0, raw.length() - "/j_security_check".length()) + "/");
		send(r.ex, 302, null, (byte[]) null);
	}

	/** The services this server offers, each a title with its plain, then its secure address (as the account form reads them). */
	private String serviceConfigs(Req r) {
		Xml x = new Xml().open("feed").raw(Xml.NAMESPACES);
		String[][] services = { { "files", "/files" }, { "wikis", "/wikis" }, { "communities", "/communities" }, { "search", "/search" } };
		for (String[] s : services)
			x.open("entry").el("title", s[0]).empty("link", "href", r.origin + s[1]).empty("link", "href", r.origin.replace("http:", "https:") + s[1]).close();
		return x.toString();
	}

	private String introspection(Req r) {
		return new Xml().open("service").raw(" xmlns=\"" + Xml.APP + "\" xmlns:atom=\"" + Xml.ATOM + "\"")
				.open("workspace").el("atom:title", "Files").close()
				.el("atom:generator", "Files", "uri", Xml.SNX, "version", "4.0.0.0", "apiVersion", "1.0.1", "environment", "on-prem",
						"visitorModel", "false", "multiTenant", "false").toString();
	}

	// ---------------------------------------------------------------- files API

	private void files(Req r) throws IOException {
		String s0 = r.s(0), s1 = r.s(1), s2 = r.s(2);
		if (s0 == null) throw new Failure(404, "ItemNotFound");
		switch (s0) {
		case "introspection":
			send(r.ex, 200, "application/atomsvc+xml", introspection(r));
			return;
		case "people":
			people(r);
			return;
		case "ldapgroups":
		case "groups":
			groups(r);
			return;
		case "myuserlibrary":
			if ("tags".equals(s1)) { tagTypeAhead(r); return; }
			if ("document".equals(s1)) { document(r, store.personalLibrary(r.user.id), 1); return; }
			libraryResource(r, store.personalLibrary(r.user.id), 1);
			return;
		case "userlibrary": {
			User owner = store.user(s1);
			if (owner == null) throw new Failure(404, "ItemNotFound");
			Library lib = store.personalLibrary(owner.id);
			if ("document".equals(s2)) document(r, lib, 2);
			else libraryResource(r, lib, 2);
			return;
		}
		case "library": {
			Library lib = store.libraries.get(s1);
			if (lib == null) throw new Failure(404, "ItemNotFound");
			if ("document".equals(s2)) document(r, lib, 2);
			else libraryResource(r, lib, 2);
			return;
		}
		case "communitylibrary": {
			Library lib = store.communityLibrary(s1);
			if (lib == null) throw new Failure(404, "ItemNotFound");
			libraryResource(r, lib, 2);
			return;
		}
		case "libraries":
			libraries(r);
			return;
		case "documents":
			sharedDocuments(r);
			return;
		case "shares":
			sharesFeed(r);
			return;
		case "myshares":
			if ("users".equals(s1)) myShareUsers(r);
			else myShares(r);
			return;
		case "share": {
			Share s = store.shares.get(s1);
			if (s == null) throw new Failure(404, "ItemNotFound");
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> shareEntry(r, x, s)));
			return;
		}
		case "myfavorites":
			favorites(r, "collections".equals(s1));
			return;
		case "collections":
			collectionsFeed(r);
			return;
		case "collection":
			collection(r);
			return;
		case "communitycollection":
			communityCollections(r);
			return;
		default:
			throw new Failure(404, "ItemNotFound");
		}
	}

	private interface EntryWriter {
		void write(Xml x);
	}

	private static String entryDoc(EntryWriter w) {
		Xml x = new Xml().open("entry").raw(Xml.NAMESPACES);
		w.write(x);
		return x.toString();
	}

	/** An Atom feed of one page of the given entries, with opensearch totals and a next link. */
	private <T> void feed(Req r, String title, List<T> items, java.util.function.BiConsumer<Xml, T> writer) throws IOException {
		int size = intParam(r, 10, "pageSize", "ps", "results");
		int page = intParam(r, 1, "page");
		int from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), from + size);
		Xml x = new Xml().open("feed").raw(Xml.NAMESPACES).el("id", r.origin + r.ex.getRequestURI()).el("title", title)
				.el("updated", Xml.date(Instant.now())).el("opensearch:totalResults", String.valueOf(items.size()))
				.el("opensearch:itemsPerPage", String.valueOf(size)).el("opensearch:startIndex", String.valueOf(from + 1))
				.empty("link", "rel", "self", "href", r.origin + r.ex.getRequestURI());
		if (to < items.size()) x.empty("link", "rel", "next", "href", pageUrl(r, page + 1));
		for (T item : items.subList(from, to)) {
			x.open("entry");
			writer.accept(x, item);
			x.close();
		}
		send(r.ex, 200, ATOM_TYPE, x.toString());
	}

	private static int intParam(Req r, int dflt, String... names) {
		for (String n : names)
			if (r.q(n) != null) try {
				return Math.max(1, Integer.parseInt(r.q(n)));
			} catch (NumberFormatException e) {
				// ignored: the default applies
			}
		return dflt;
	}

	private static String pageUrl(Req r, int page) {
		StringBuilder sb = new StringBuilder(r.origin).append(r.ex.getRequestURI().getRawPath()).append('?');
		for (Map.Entry<String, List<String>> e : r.query.entrySet())
			if (!e.getKey().equals("page"))
				for (String v : e.getValue()) sb.append(enc(e.getKey())).append('=').append(enc(v)).append('&');
		return sb.append("page=").append(page).toString();
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** A plain XML list ("format=XML"): a root without a default namespace holding unqualified items. */
	private static Xml plainList(int total) {
		return new Xml().open("feed").raw(" xmlns:td=\"" + Xml.TD + "\"").raw(" totalSize=\"" + total + "\" page=\"1\"");
	}

	// ---- people and groups

	private void people(Req r) throws IOException {
		List<User> found = new ArrayList<>();
		if (r.flag("self")) found.add(r.user);
		else {
			String q = r.q("searchString") == null ? "" : r.q("searchString").toLowerCase();
			for (User u : store.users.values())
				if (u.name.toLowerCase().contains(q) || u.email.toLowerCase().contains(q) || u.login.toLowerCase().contains(q)) found.add(u);
		}
		Xml x = plainList(found.size());
		for (User u : found) personItem(x, u);
		send(r.ex, 200, XML_TYPE, x.toString());
	}

	private static void personItem(Xml x, User u) {
		x.open("items", "id", u.id, "name", u.name, "email", u.email, "photoURL", "", "userState", u.active ? "active" : "inactive")
				.empty("policy", "subCollection", "true").close();
	}

	private void groups(Req r) throws IOException {
		String q = r.q("member") == null ? "" : r.q("member").toLowerCase();
		Xml x = plainList(0);
		for (Map.Entry<String, String> g : store.groups.entrySet())
			if (g.getValue().toLowerCase().contains(q)) x.empty("td:items", "id", g.getKey(), "name", g.getValue());
		send(r.ex, 200, XML_TYPE, x.toString());
	}

	private void myShareUsers(Req r) throws IOException {
		Map<String, User> with = new LinkedHashMap<>();
		for (Share s : store.shares.values()) {
			if (s.sharerId.equals(r.user.id)) with.put(s.targetId, store.users.get(s.targetId));
			if (s.targetId.equals(r.user.id)) with.put(s.sharerId, store.users.get(s.sharerId));
		}
		Xml x = plainList(with.size());
		for (User u : with.values()) personItem(x, u);
		send(r.ex, 200, XML_TYPE, x.toString());
	}

	private void person(Xml x, String element, String userId) {
		User u = store.users.get(userId);
		x.open(element).el("name", u == null ? userId : u.name).el("email", u == null ? "" : u.email).el("snx:userid", userId)
				.el("snx:userState", "active").close();
	}

	// ---- libraries

	private void libraryResource(Req r, Library lib, int at) throws IOException {
		String what = r.s(at);
		if ("entry".equals(what)) {
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> libraryEntry(r, x, lib)));
		} else if ("feed".equals(what)) {
			if ("POST".equals(r.method)) {
				if (isAtom(r)) createFromEntry(r, lib);
				else upload(r, lib);
			} else {
				List<Doc> docs = new ArrayList<>();
				String type = r.q("type");
				for (Doc d : store.docs.values())
					if (d.library == lib && store.canRead(r.user, d) && !"personalFiles".equals(type)) docs.add(d);
				feed(r, lib.title, docs, (x, d) -> docEntry(r, x, d));
			}
		} else if ("tags".equals(what)) {
			tagTypeAhead(r);
		} else {
			throw new Failure(404, "ItemNotFound");
		}
	}

	private void libraryEntry(Req r, Xml x, Library lib) {
		x.el("id", lib.id).el("td:uuid", lib.id).el("td:label", lib.id).el("title", lib.title)
				.el("summary", lib.title)
				.empty("category", "scheme", TYPE_SCHEME, "term", lib.personal() ? "personalFiles" : "communityFiles", "label", lib.personal() ? "personalFiles" : "communityFiles");
		person(x, "author", lib.ownerId);
		if (!lib.personal()) x.el("td:externalContainerId", lib.communityId);
		x.el("td:created", Xml.date(lib.created)).el("td:modified", Xml.date(lib.modified));
		person(x, "td:modifier", lib.ownerId);
		x.el("published", Xml.date(lib.created)).el("updated", Xml.date(lib.modified))
				.el("td:libraryType", lib.personal() ? "personalFiles" : "communityFiles")
				.empty("link", "rel", "self", "href", r.base + "library/" + lib.id + "/entry")
				.empty("link", "rel", "alternate", "type", "text/html", "href", lib.personal() ? r.appRoot + "/app#/person/" + lib.ownerId
						: r.origin + "/communities/service/html/communityview?communityUuid=" + lib.communityId + "#fullpageWidgetId=Files");
	}

	private void libraries(Req r) throws IOException {
		String type = r.q("type"), title = r.q("title");
		List<Library> libs = new ArrayList<>();
		for (Library l : store.libraries.values()) {
			if (type != null && !Arrays.asList(type.split(",")).contains(l.personal() ? "personalFiles" : "communityFiles")) continue;
			if (title != null && !l.title.toLowerCase().contains(title.toLowerCase())) continue;
			if (!l.personal() && !store.communities.get(l.communityId).members.contains(r.user.id)
					&& "private".equals(store.communities.get(l.communityId).type)) continue;
			libs.add(l);
		}
		feed(r, "Libraries", libs, (x, l) -> libraryEntry(r, x, l));
	}

	// ---- files

	private static boolean isAtom(Req r) {
		String ct = r.header("Content-Type");
		return ct != null && ct.startsWith(ATOM_TYPE);
	}

	/** Slug: "=?UTF-8?Q?=xx=xx?=" (every byte hex-encoded) or plain text. */
	static String slug(String slug) {
		if (slug == null) return null;
		if (!slug.startsWith("=?UTF-8?Q?") || !slug.endsWith("?=")) return slug;
		String body = slug.substring(10, slug.length() - 2);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (c == '=' && i + 1 < body.length()) {
				int end = i + 2 < body.length() && Character.digit(body.charAt(i + 2), 16) >= 0 ? i + 3 : i + 2;
				out.write(Integer.parseInt(body.substring(i + 1, end), 16));
				i = end - 1;
			} else out.write(c == '_' ? ' ' : c);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private void upload(Req r, Library lib) throws IOException {
		if (!canUpload(r.user, lib)) throw new Failure(403, "AccessDenied");
		String label = slug(r.header("Slug"));
		if (label == null || label.isEmpty()) throw new Failure(400, "InvalidPath");
		if (store.doc(lib, label, true) != null) throw new Failure(409, "ItemExists");
		Doc d = store.addDoc(lib, r.user, label, r.body);
		if (r.q("visibility") != null) d.visibility = r.q("visibility");
		if (r.q("isExternal") != null) d.external = r.flag("isExternal");
		if (r.q("encrypt") != null) d.encrypt = r.flag("encrypt");
		for (String c : new String[] { r.q("addToCollection"), r.q("addToCollectionWithEdit"), r.q("primaryCollection") })
			if (c != null && store.collections.containsKey(c)) store.collections.get(c).items.add(d.id);
		send(r.ex, 201, ATOM_TYPE, entryDoc(x -> docEntry(r, x, d)));
	}

	private boolean canUpload(User u, Library lib) {
		return lib.personal() ? lib.ownerId.equals(u.id) : store.communities.get(lib.communityId).members.contains(u.id);
	}

	private void createFromEntry(Req r, Library lib) throws IOException {
		Element e = Xml.parse(r.body);
		String label = Xml.text(e, Xml.TD, "label");
		if (label == null) label = Xml.text(e, Xml.ATOM, "title");
		if (label == null) throw new Failure(400, "ConstraintViolation");
		if (store.doc(lib, label, true) != null) throw new Failure(409, "ItemExists");
		Doc d = store.addDoc(lib, r.user, label, new byte[0]);
		applyDocEntry(d, e);
		send(r.ex, 201, ATOM_TYPE, entryDoc(x -> docEntry(r, x, d)));
	}

	private void applyDocEntry(Doc d, Element e) {
		if (e == null) return;
		String v;
		if ((v = Xml.text(e, Xml.ATOM, "title")) != null) d.title = v;
		if ((v = Xml.text(e, Xml.TD, "label")) != null) { d.label = v; if (Xml.text(e, Xml.ATOM, "title") == null) d.title = v; }
		if ((v = Xml.text(e, Xml.ATOM, "summary")) != null) d.summary = v;
		if ((v = Xml.text(e, Xml.TD, "visibility")) != null) d.visibility = v;
		if ((v = Xml.text(e, Xml.TD, "propagation")) != null) d.propagation = Boolean.parseBoolean(v);
		if ((v = Xml.text(e, Xml.SNX, "isExternal")) != null) d.external = Boolean.parseBoolean(v);
		Element n = Xml.child(e, Xml.TD, "notifications");
		if (n != null) {
			d.notifyMedia = "on".equals(Xml.text(n, Xml.TD, "media"));
			d.notifyComment = "on".equals(Xml.text(n, Xml.TD, "comment"));
		}
		d.modified = Instant.now();
	}

	private void docEntry(Req r, Xml x, Doc d) {
		Version v = d.current();
		x.el("id", d.id).el("td:uuid", d.id)
				.empty("category", "scheme", TYPE_SCHEME, "term", "document", "label", "document");
		for (String t : d.tags) x.empty("category", "term", t, "label", t);
		x.el("td:label", d.label).el("title", d.title, "type", "text").el("summary", d.summary, "type", "text")
				.el("td:created", Xml.date(d.created)).el("td:modified", Xml.date(d.modified))
				.el("published", Xml.date(d.created)).el("updated", Xml.date(d.modified));
		person(x, "author", d.ownerId);
		person(x, "td:modifier", d.modifierId);
		x.el("td:visibility", d.visibility).el("td:propagation", String.valueOf(d.propagation)).el("td:libraryId", d.library.id)
				.el("td:libraryType", d.library.personal() ? "personalFiles" : "communityFiles")
				.el("td:versionUuid", v.id).el("td:versionLabel", v.label).el("td:totalMediaSize", String.valueOf(v.data.length))
				.el("snx:isExternal", String.valueOf(d.external)).el("snx:encrypt", String.valueOf(d.encrypt));
		int shares = 0, folders = 0;
		for (Share s : store.shares.values()) if (s.doc == d) shares++;
		for (Collection c : store.collections.values()) if (c.items.contains(d.id)) folders++;
		rank(x, "recommendations", d.recommendations.size());
		rank(x, "comment", d.comments.size());
		rank(x, "hit", d.downloads.size());
		rank(x, "share", shares);
		rank(x, "collections", folders + d.communityShares.size());
		rank(x, "versions", d.versions.size());
		x.open("td:notifications").el("td:media", d.notifyMedia ? "on" : "off").el("td:comment", d.notifyComment ? "on" : "off").close();
		x.el("td:favorite", String.valueOf(d.favoriteOf.contains(r.user.id)));
		x.el("td:permissions", permissions(r.user, d));
		if (d.lockOwnerId != null) {
			x.open("td:lock", "type", "HARD").el("td:lockTime", Xml.date(d.lockTime));
			person(x, "td:owner", d.lockOwnerId);
			x.close();
		} else x.empty("td:lock", "type", "NONE");
		String self = r.base + "library/" + d.library.id + "/document/" + d.id;
		x.empty("link", "rel", "self", "href", self + "/entry").empty("link", "rel", "edit", "href", self + "/entry")
				.empty("link", "rel", "edit-media", "href", self + "/media")
				.empty("link", "rel", "enclosure", "type", "application/octet-stream", "title", d.label, "length", String.valueOf(v.data.length), "href", self + "/media")
				.empty("link", "rel", "alternate", "type", "text/html", "href", d.library.personal() ? r.appRoot + "/app#/file/" + d.id
						: r.origin + "/communities/service/html/communityview?communityUuid=" + d.library.communityId + "#fullpageWidgetId=Files&file=" + d.id);
		for (Recommendation rec : d.recommendations)
			if (rec.userId.equals(r.user.id)) x.empty("link", "rel", "recommendation", "href", self + "/recommendation/" + rec.id + "/entry");
	}

	private static void rank(Xml x, String scheme, int n) {
		x.el("snx:rank", String.valueOf(n), "scheme", "http://www.ibm.com/xmlns/prod/sn/" + scheme);
	}

	private String permissions(User u, Doc d) {
		if (d.ownerId.equals(u.id)) return "View,Edit,Delete,GrantAccess,Lock,Unlock";
		return store.canEdit(u, d) ? "View,Edit,Lock,Unlock" : "View";
	}

	private Doc findDoc(Req r, Library lib, String idOrLabel) {
		boolean byLabel = "label".equals(r.q("identifier"));
		Doc d = store.doc(lib, idOrLabel, byLabel);
		if (d == null || !store.canRead(r.user, d)) throw new Failure(404, "ItemNotFound");
		return d;
	}

	private void requireEdit(Req r, Doc d) {
		if (!store.canEdit(r.user, d)) throw new Failure(403, "AccessDenied");
	}

	/** ".../document/{id or label}/..." */
	private void document(Req r, Library lib, int at) throws IOException {
		Doc d = findDoc(r, lib, r.s(at + 1));
		String what = r.s(at + 2);
		if (what == null) throw new Failure(404, "ItemNotFound");
		switch (what) {
		case "entry":
			docEntryResource(r, d);
			return;
		case "media":
			media(r, d, d.current());
			return;
		case "feed":
			docFeed(r, d);
			return;
		case "lock":
			if ("DELETE".equals(r.method)) {
				if (d.lockOwnerId == null) throw new Failure(409, "DocumentNotLocked");
				if (!d.lockOwnerId.equals(r.user.id) && !d.ownerId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
				d.lockOwnerId = null;
			} else {
				requireEdit(r, d);
				if (d.lockOwnerId != null && !d.lockOwnerId.equals(r.user.id)) throw new Failure(409, "FileAlreadyLocked");
				d.lockOwnerId = r.user.id;
				d.lockTime = Instant.now();
			}
			send(r.ex, 204, null, (byte[]) null);
			return;
		case "permissions":
			if ("DELETE".equals(r.method)) {
				if (!d.ownerId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
				store.shares.values().removeIf(s -> s.doc == d);
				d.communityShares.clear();
				send(r.ex, 204, null, (byte[]) null);
			} else permissionsList(r, d);
			return;
		case "users":
			usersList(r, d);
			return;
		case "sharelinks":
			shareLinks(r, d);
			return;
		case "recommendedby": {
			Xml x = plainList(d.recommendations.size());
			for (Recommendation rec : d.recommendations) {
				User u = store.users.get(rec.userId);
				x.empty("items", "dn", u.id, "name", u.name, "email", u.email, "photoURL", "");
			}
			send(r.ex, 200, XML_TYPE, x.toString());
			return;
		}
		case "recommendation": {
			Recommendation rec = null;
			for (Recommendation c : d.recommendations) if (c.id.equals(r.s(at + 3)) || c.userId.equals(r.s(at + 3))) rec = c; // by id or by whose it is
			if (rec == null) throw new Failure(404, "ItemNotFound");
			if ("DELETE".equals(r.method)) {
				if (!rec.userId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
				d.recommendations.remove(rec);
				send(r.ex, 200, null, (byte[]) null);
			} else {
				Recommendation found = rec;
				send(r.ex, 200, ATOM_TYPE, entryDoc(x -> recommendationEntry(x, d, found)));
			}
			return;
		}
		case "comment":
			comment(r, d, r.s(at + 3));
			return;
		case "version": {
			Version v = null;
			for (Version c : d.versions) if (c.id.equals(r.s(at + 3)) || c.label.equals(r.s(at + 3))) v = c;
			if (v == null) throw new Failure(404, "ItemNotFound");
			if ("media".equals(r.s(at + 4))) media(r, d, v);
			else {
				Version found = v;
				send(r.ex, 200, ATOM_TYPE, entryDoc(x -> versionEntry(r, x, d, found)));
			}
			return;
		}
		case "download": {
			Download found = null;
			for (Download dl : d.downloads)
				if (dl.userId.equals(r.user.id) && (dl.version.id.equals(r.s(at + 3)) || dl.version.label.equals(r.s(at + 3)) || dl.id.equals(r.s(at + 3)))) found = dl;
			if (found == null) throw new Failure(404, "ItemNotFound");
			Download dl = found;
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> downloadEntry(x, d, dl)));
			return;
		}
		case "downloadedby":
			feed(r, "Downloads", d.downloads, (x, dl) -> downloadEntry(x, d, dl));
			return;
		case "collections": {
			List<Collection> in = new ArrayList<>();
			for (Collection c : store.collections.values()) if (c.items.contains(d.id) && store.role(r.user, c) != null) in.add(c);
			feed(r, "Folders", in, (x, c) -> collectionEntry(r, x, c));
			return;
		}
		default:
			throw new Failure(404, "ItemNotFound");
		}
	}

	private void media(Req r, Doc d, Version v) throws IOException {
		Download dl = new Download();
		dl.userId = r.user.id;
		dl.version = v;
		d.downloads.removeIf(o -> o.userId.equals(r.user.id) && o.version == v);
		d.downloads.add(dl);
		r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + d.label + "\"");
		send(r.ex, 200, "application/octet-stream", v.data);
	}

	private void docEntryResource(Req r, Doc d) throws IOException {
		if ("GET".equals(r.method)) {
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> docEntry(r, x, d)));
			return;
		}
		if ("DELETE".equals(r.method)) {
			if (!r.qs("tag").isEmpty()) {
				requireEdit(r, d);
				d.tags.removeAll(r.qs("tag"));
			} else {
				if (!d.ownerId.equals(r.user.id) && (d.library.personal() || !store.canEdit(r.user, d))) throw new Failure(403, "AccessDenied");
				store.deleteDoc(d);
			}
			send(r.ex, 200, null, (byte[]) null);
			return;
		}
		requireEdit(r, d);
		if (!r.qs("tag").isEmpty()) {
			for (String t : r.qs("tag")) {
				if (t.matches(".*[\\s,].*")) throw new Failure(400, "InvalidTagCharacters");
				d.tags.add(t.toLowerCase());
			}
		} else if (!isAtom(r)) {
			if (d.lockOwnerId != null && !d.lockOwnerId.equals(r.user.id)) throw new Failure(409, "FileAlreadyLocked");
			if (r.flag("createVersion") || d.versions.size() == 0) store.addVersion(d, r.user, r.body, r.q("changeSummary"));
			else {
				d.current().data = r.body;
				d.modified = Instant.now();
				d.modifierId = r.user.id;
			}
		} else {
			Element e = Xml.parse(r.body);
			String restore = Xml.text(e, Xml.TD, "versionUuid");
			if (restore != null) {
				Version old = null;
				for (Version v : d.versions) if (v.id.equals(restore)) old = v;
				if (old == null) throw new Failure(404, "ItemNotFound");
				store.addVersion(d, r.user, old.data, "Restored version " + old.label);
			} else {
				String label = Xml.text(e, Xml.TD, "label");
				if (label != null && !label.equals(d.label) && store.doc(d.library, label, true) != null) throw new Failure(409, "ItemExists");
				applyDocEntry(d, e);
				d.modifierId = r.user.id;
				String fav = Xml.text(e, Xml.TD, "favorite");
				if (fav != null) {
					if (Boolean.parseBoolean(fav)) d.favoriteOf.add(r.user.id);
					else d.favoriteOf.remove(r.user.id);
				}
			}
		}
		send(r.ex, 200, ATOM_TYPE, entryDoc(x -> docEntry(r, x, d)));
	}

	/** ".../document/{d}/feed": comments, versions, recommendations, public folders, community shares, tag removal. */
	private void docFeed(Req r, Doc d) throws IOException {
		if ("GET".equals(r.method)) {
			String category = r.q("category");
			if ("comment".equals(category)) feed(r, "Comments", d.comments, (x, c) -> commentEntry(x, d, c));
			else if ("version".equals(category)) {
				List<Version> vs = new ArrayList<>(d.versions);
				java.util.Collections.reverse(vs);
				feed(r, "Versions", vs, (x, v) -> versionEntry(r, x, d, v));
			} else throw new Failure(400, "InvalidRequest");
			return;
		}
		if ("DELETE".equals(r.method)) {
			requireEdit(r, d);
			d.tags.removeAll(r.qs("tag"));
			send(r.ex, 200, null, (byte[]) null);
			return;
		}
		Element e = Xml.parse(r.body);
		if (e == null) throw new Failure(400, "InvalidRequest");
		if ("feed".equals(e.getLocalName())) {
			// share with communities: one entry per community
			if (!d.ownerId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
			for (Element entry : Xml.children(e, Xml.ATOM, "entry")) {
				String cid = Xml.text(entry, Xml.TD, "itemId");
				if (cid == null || !store.communities.containsKey(cid)) throw new Failure(404, "ItemNotFound");
				d.communityShares.put(cid, "Edit".equals(Xml.text(entry, Xml.TD, "sharePermission")) ? "Edit" : "View");
			}
			if ("public".equals(r.q("visibility"))) d.visibility = "public";
			send(r.ex, 204, null, (byte[]) null);
			return;
		}
		List<String> type = Xml.categories(e, TYPE_SCHEME);
		if (type.contains("comment")) {
			Comment c = new Comment();
			c.title = Xml.text(e, Xml.ATOM, "title");
			c.content = Xml.text(e, Xml.ATOM, "content");
			c.ownerId = r.user.id;
			c.modifierId = r.user.id;
			d.comments.add(c);
			send(r.ex, 201, ATOM_TYPE, entryDoc(x -> commentEntry(x, d, c)));
		} else if (type.contains("recommendation")) {
			for (Recommendation rec : d.recommendations) if (rec.userId.equals(r.user.id)) throw new Failure(409, "ItemExists");
			Recommendation rec = new Recommendation();
			rec.userId = r.user.id;
			d.recommendations.add(rec);
			send(r.ex, 201, ATOM_TYPE, entryDoc(x -> recommendationEntry(x, d, rec)));
		} else if (type.contains("collection")) {
			Collection c = store.collections.get(Xml.text(e, Xml.TD, "itemId"));
			if (c == null) throw new Failure(404, "ItemNotFound");
			if (store.role(r.user, c) == null || "reader".equals(store.role(r.user, c))) throw new Failure(403, "FileAddToCollectionNotAllowed");
			c.items.add(d.id);
			if ("public".equals(r.q("visibility"))) d.visibility = "public";
			send(r.ex, 204, null, (byte[]) null);
		} else throw new Failure(400, "InvalidRequest");
	}

	private void commentEntry(Xml x, Doc d, Comment c) {
		x.el("id", c.id).el("td:uuid", c.id)
				.empty("category", "scheme", TYPE_SCHEME, "term", "comment", "label", "comment")
				.el("title", c.title == null ? "" : c.title).el("content", c.content == null ? "" : c.content, "type", "text");
		person(x, "author", c.ownerId);
		person(x, "td:modifier", c.modifierId);
		x.el("published", Xml.date(c.created)).el("updated", Xml.date(c.modified)).el("td:documentId", d.id);
	}

	private void comment(Req r, Doc d, String id) throws IOException {
		Comment c = null;
		for (Comment o : d.comments) if (o.id.equals(id)) c = o;
		if (c == null) throw new Failure(404, "ItemNotFound");
		Comment found = c;
		if ("DELETE".equals(r.method)) {
			if (!c.ownerId.equals(r.user.id) && !d.ownerId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
			d.comments.remove(c);
			send(r.ex, 200, null, (byte[]) null);
			return;
		}
		if ("PUT".equals(r.method)) {
			if (!c.ownerId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
			Element e = Xml.parse(r.body);
			String v;
			if ((v = Xml.text(e, Xml.ATOM, "content")) != null) c.content = v;
			if ((v = Xml.text(e, Xml.ATOM, "title")) != null) c.title = v;
			c.modified = Instant.now();
			c.modifierId = r.user.id;
		}
		send(r.ex, 200, ATOM_TYPE, entryDoc(x -> commentEntry(x, d, found)));
	}

	private void recommendationEntry(Xml x, Doc d, Recommendation rec) {
		User u = store.users.get(rec.userId);
		x.el("id", rec.id).el("td:uuid", d.id + ";" + rec.id)
				.empty("category", "scheme", TYPE_SCHEME, "term", "recommendation", "label", "recommendation")
				.el("title", u.name + " likes the file " + d.title);
		person(x, "author", rec.userId);
		x.el("published", Xml.date(rec.created)).el("updated", Xml.date(rec.created));
	}

	private void versionEntry(Req r, Xml x, Doc d, Version v) {
		x.el("id", v.id).el("td:uuid", v.id)
				.empty("category", "scheme", TYPE_SCHEME, "term", "version", "label", "version")
				.el("td:versionLabel", v.label).el("td:versionNumber", String.valueOf(v.number)).el("td:changeSummary", v.changeSummary)
				.el("td:label", d.label).el("title", d.title).el("td:documentUuid", d.id);
		person(x, "author", v.modifierId);
		person(x, "td:modifier", v.modifierId);
		String self = r.base + "library/" + d.library.id + "/document/" + d.id + "/version/" + v.id;
		x.el("published", Xml.date(v.created)).el("updated", Xml.date(v.created))
				.empty("link", "rel", "self", "href", self + "/entry")
				.empty("link", "rel", "enclosure", "title", d.label, "length", String.valueOf(v.data.length), "href", self + "/media");
	}

	private void downloadEntry(Xml x, Doc d, Download dl) {
		User u = store.users.get(dl.userId);
		x.el("id", dl.id).el("td:uuid", d.id + ";" + dl.id)
				.el("title", u.name + " downloaded " + d.title);
		person(x, "author", dl.userId);
		x.el("published", Xml.date(dl.created)).el("updated", Xml.date(dl.created))
				.el("td:versionNumber", String.valueOf(dl.version.number)).el("td:versionUuid", dl.version.id);
	}

	// ---- tags

	private void tagTypeAhead(Req r) throws IOException {
		String filter = r.q("filter") == null ? "" : r.q("filter").toLowerCase();
		Map<String, Integer> weights = new LinkedHashMap<>();
		for (Doc d : store.docs.values())
			if (store.canRead(r.user, d))
				for (String t : d.tags) if (t.startsWith(filter)) weights.merge(t, 1, Integer::sum);
		Xml x = plainList(weights.size());
		for (Map.Entry<String, Integer> w : weights.entrySet()) x.empty("items", "name", w.getKey(), "weight", String.valueOf(w.getValue()));
		send(r.ex, 200, XML_TYPE, x.toString());
	}

	// ---- sharing

	private void shareEntry(Req r, Xml x, Share s) {
		Doc d = s.doc;
		x.el("id", s.id).el("td:uuid", s.id)
				.empty("category", "scheme", TYPE_SCHEME, "term", "share", "label", "share")
				.el("title", d.title).el("summary", s.summary).el("td:sharedWhat", d.id).el("td:sharePermission", s.permission)
				.el("td:shareGroupId", s.group).el("td:libraryId", d.library.id).el("td:visibility", d.visibility)
				.el("td:propagation", String.valueOf(d.propagation));
		person(x, "author", s.sharerId);
		person(x, "td:documentOwner", d.ownerId);
		x.open("td:sharedWith");
		person(x, "td:user", s.targetId);
		x.close();
		x.el("published", Xml.date(s.created)).el("updated", Xml.date(s.created))
				.empty("link", "rel", "self", "href", r.base + "share/" + s.id + "/entry")
				.empty("link", "rel", "enclosure", "title", d.label, "length", String.valueOf(d.current().data.length),
						"href", r.base + "library/" + d.library.id + "/document/" + d.id + "/media");
	}

	/** POST creates shares (one per person), an overridden PUT changes their permission. */
	private void sharesFeed(Req r) throws IOException {
		Element e = Xml.parse(r.body);
		Doc d = store.docs.get(Xml.text(e, Xml.TD, "sharedWhat"));
		if (d == null || !store.canRead(r.user, d)) throw new Failure(404, "ItemNotFound");
		if (!d.ownerId.equals(r.user.id) && !(d.propagation && store.canEdit(r.user, d))) throw new Failure(403, "AccessDenied");
		String permission = Xml.text(e, Xml.TD, "sharePermission");
		permission = permission != null && permission.contains("Edit") ? "Edit" : "View";
		List<Share> made = new ArrayList<>();
		for (Element user : Xml.children(Xml.child(e, Xml.TD, "sharedWith"), Xml.TD, "user")) {
			User target = store.user(Xml.text(user, Xml.SNX, "userid"));
			if (target == null) throw new Failure(404, "ItemNotFound");
			Share s = null;
			for (Share o : store.shares.values()) if (o.doc == d && o.targetId.equals(target.id)) s = o;
			if (s == null) {
				if ("PUT".equals(r.method)) throw new Failure(404, "ItemNotFound");
				s = new Share();
				s.doc = d;
				s.sharerId = r.user.id;
				s.targetId = target.id;
				store.shares.put(s.id, s);
			}
			s.permission = permission;
			String summary = Xml.text(e, Xml.ATOM, "summary");
			if (summary != null) s.summary = summary;
			made.add(s);
		}
		if (made.isEmpty()) throw new Failure(400, "ConstraintViolation");
		Share first = made.get(0);
		send(r.ex, "PUT".equals(r.method) ? 200 : 201, ATOM_TYPE, entryDoc(x -> shareEntry(r, x, first)));
	}

	private void myShares(Req r) throws IOException {
		List<String> with = r.qs("sharedWith");
		String what = r.q("sharedWhat");
		List<Share> found = new ArrayList<>();
		for (Share s : store.shares.values()) {
			if (what != null && !s.doc.id.equals(what)) continue;
			if (!with.isEmpty() && !with.contains(s.targetId)) continue;
			if (!s.sharerId.equals(r.user.id) && !s.targetId.equals(r.user.id) && !s.doc.ownerId.equals(r.user.id)) continue;
			found.add(s);
		}
		if ("DELETE".equals(r.method)) {
			for (Share s : found) {
				if (!s.sharerId.equals(r.user.id) && !s.doc.ownerId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
				store.shares.remove(s.id);
			}
			send(r.ex, 204, null, (byte[]) null);
			return;
		}
		feed(r, "Shares", found, (x, s) -> shareEntry(r, x, s));
	}

	private void permissionsList(Req r, Doc d) throws IOException {
		Xml x = plainList(0);
		for (Share s : store.shares.values())
			if (s.doc == d) {
				User u = store.users.get(s.targetId);
				x.empty("items", "type", "user", "id", u.id, "permission", s.permission, "name", u.name, "email", u.email);
			}
		for (Map.Entry<String, String> c : d.communityShares.entrySet()) {
			Community com = store.communities.get(c.getKey());
			x.empty("items", "type", "collection", "collectionType", "community", "permission", c.getValue(), "sharePermission", c.getValue(),
					"title", com.title, "visibility", com.type, "id", com.library.id, "externalContainerId", com.id);
		}
		send(r.ex, 200, XML_TYPE, x.toString());
	}

	private void usersList(Req r, Doc d) throws IOException {
		Xml x = plainList(0);
		x.empty("items", "id", d.ownerId, "permission", "Edit");
		for (Share s : store.shares.values()) if (s.doc == d) x.empty("items", "id", s.targetId, "permission", s.permission);
		send(r.ex, 200, XML_TYPE, x.toString());
	}

	private void shareLinks(Req r, Doc d) throws IOException {
		Xml x = plainList(0);
		for (Share s : store.shares.values())
			if (s.doc == d) {
				User t = store.users.get(s.targetId), c = store.users.get(s.sharerId);
				x.open("items").empty("target", "id", t.id, "name", t.name, "email", t.email).empty("creator", "id", c.id, "name", c.name, "email", c.email);
				Download last = null;
				for (Download dl : d.downloads) if (dl.userId.equals(t.id)) last = dl;
				if (last != null && r.flag("includeDownload")) x.empty("download", "versionNumber", String.valueOf(last.version.number));
				x.close();
			}
		send(r.ex, 200, XML_TYPE, x.toString());
	}

	private void sharedDocuments(Req r) throws IOException {
		boolean outbound = "outbound".equals(r.q("direction"));
		List<Doc> docs = new ArrayList<>();
		for (Share s : store.shares.values()) {
			boolean mine = outbound ? s.sharerId.equals(r.user.id) : s.targetId.equals(r.user.id);
			if (mine && !docs.contains(s.doc)) docs.add(s.doc);
		}
		feed(r, outbound ? "Shared by me" : "Shared with me", docs, (x, d) -> docEntry(r, x, d));
	}

	// ---- favorites

	private void favorites(Req r, boolean folders) throws IOException {
		if ("GET".equals(r.method)) {
			if (folders) {
				List<Collection> l = new ArrayList<>();
				for (Collection c : store.collections.values()) if (c.favoriteOf.contains(r.user.id)) l.add(c);
				feed(r, "Favorite folders", l, (x, c) -> collectionEntry(r, x, c));
			} else {
				List<Doc> l = new ArrayList<>();
				for (Doc d : store.docs.values()) if (d.favoriteOf.contains(r.user.id) && store.canRead(r.user, d)) l.add(d);
				feed(r, "Favorite files", l, (x, d) -> docEntry(r, x, d));
			}
			return;
		}
		String id = "DELETE".equals(r.method) ? r.q("itemId") : Xml.text(Xml.parse(r.body), Xml.TD, "itemId");
		java.util.Set<String> set;
		if (folders) {
			Collection c = store.collections.get(id);
			if (c == null || store.role(r.user, c) == null) throw new Failure(404, "ItemNotFound");
			set = c.favoriteOf;
		} else {
			Doc d = store.docs.get(id);
			if (d == null || !store.canRead(r.user, d)) throw new Failure(404, "ItemNotFound");
			set = d.favoriteOf;
		}
		if ("DELETE".equals(r.method)) set.remove(r.user.id);
		else set.add(r.user.id);
		send(r.ex, 204, null, (byte[]) null);
	}

	// ---- folders

	private void collectionEntry(Req r, Xml x, Collection c) {
		int shares = c.members.size(), users = 0, groups = 0;
		for (Member m : c.members.values()) {
			if ("user".equals(m.type)) users++;
			else groups++;
		}
		String role = store.role(r.user, c);
		x.el("id", c.id).el("td:uuid", c.id)
				.empty("category", "scheme", TYPE_SCHEME, "term", "collection", "label", "collection")
				.el("td:label", c.label).el("title", c.title).el("summary", c.summary).el("td:visibility", c.visibility)
				.el("td:type", c.communityId != null ? "community" : "personal")
				.el("published", Xml.date(c.created)).el("updated", Xml.date(c.modified))
				.el("td:created", Xml.date(c.created)).el("td:modified", Xml.date(c.modified))
				.el("snx:isExternal", String.valueOf(c.external)).el("td:favorite", String.valueOf(c.favoriteOf.contains(r.user.id)))
				.el("td:permissions", "owner".equals(role) || "manager".equals(role) ? "View,Edit,Delete,GrantAccess" : "contributor".equals(role) ? "View,Edit" : "View");
		if (c.parentId != null) x.el("td:parentUuid", c.parentId);
		if (c.communityId != null) x.el("td:externalContainerId", c.communityId);
		person(x, "author", c.ownerId);
		person(x, "td:modifier", c.modifierId);
		rank(x, "item", c.items.size());
		rank(x, "share", shares);
		rank(x, "user", users);
		rank(x, "group", groups);
		x.empty("link", "rel", "self", "href", r.base + "collection/" + c.id + "/entry")
				.empty("link", "rel", "alternate", "type", "text/html", "href", r.appRoot + "/app#/folder/" + c.id);
	}

	private Collection readCollectionEntry(Req r, Element e, Collection c) {
		String v;
		if ((v = Xml.text(e, Xml.TD, "label")) != null) c.label = v;
		if ((v = Xml.text(e, Xml.ATOM, "title")) != null) c.title = v;
		else if (Xml.text(e, Xml.TD, "label") != null) c.title = c.label;
		if ((v = Xml.text(e, Xml.ATOM, "summary")) != null) c.summary = v;
		if ((v = Xml.text(e, Xml.TD, "visibility")) != null) c.visibility = v;
		Element with = Xml.child(e, Xml.TD, "sharedWith");
		for (Element m : Xml.children(with, Xml.CA, "member"))
			store.addMember(c, m.getAttributeNS(Xml.CA, "id"), m.getAttributeNS(Xml.CA, "type"), m.getAttributeNS(Xml.CA, "role"));
		c.modified = Instant.now();
		c.modifierId = r.user.id;
		return c;
	}

	private void createCollection(Req r, String parentId, String communityId) throws IOException {
		Element e = Xml.parse(r.body);
		String label = Xml.text(e, Xml.TD, "label");
		if (label == null) label = Xml.text(e, Xml.ATOM, "title");
		if (label == null || label.isEmpty()) throw new Failure(400, "ConstraintViolation");
		for (Collection o : store.collections.values())
			if (o.ownerId.equals(r.user.id) && o.label.equals(label) && java.util.Objects.equals(o.parentId, parentId)) throw new Failure(409, "ItemExists");
		Collection c = store.addCollection(r.user, label, parentId, communityId);
		readCollectionEntry(r, e, c);
		if (r.q("isExternal") != null) c.external = r.flag("isExternal");
		send(r.ex, 201, ATOM_TYPE, entryDoc(x -> collectionEntry(r, x, c)));
	}

	private void collectionsFeed(Req r) throws IOException {
		if ("POST".equals(r.method)) {
			createCollection(r, null, null);
			return;
		}
		String creator = r.q("creator"), title = r.q("title"), visibility = r.q("visibility");
		boolean sharedWithMe = r.flag("sharedWithMe");
		List<Collection> l = new ArrayList<>();
		for (Collection c : store.collections.values()) {
			String role = store.role(r.user, c);
			if (role == null) continue;
			if (creator != null && !creator.equals(c.ownerId)) continue;
			if (title != null && !c.title.toLowerCase().contains(title.toLowerCase())) continue;
			if (visibility != null && !visibility.equals(c.visibility)) continue;
			if (sharedWithMe && (c.ownerId.equals(r.user.id) || c.members.keySet().stream().noneMatch(m -> store.names(m, r.user.id)))) continue;
			if (creator == null && title == null && !sharedWithMe && visibility == null && !c.ownerId.equals(r.user.id)) continue;
			l.add(c);
		}
		if ("dsc".equals(r.q("sO"))) java.util.Collections.reverse(l);
		feed(r, "Folders", l, (x, c) -> collectionEntry(r, x, c));
	}

	private void requireRole(Req r, Collection c, String... roles) {
		String role = store.role(r.user, c);
		if (role == null) throw new Failure(404, "ItemNotFound");
		if (!"owner".equals(role) && !Arrays.asList(roles).contains(role)) throw new Failure(403, "AccessDenied");
	}

	private void collection(Req r) throws IOException {
		Collection c = store.collections.get(r.s(1));
		if (c == null || store.role(r.user, c) == null) throw new Failure(404, "ItemNotFound");
		String what = r.s(2);
		if ("entry".equals(what)) {
			if ("DELETE".equals(r.method)) {
				requireRole(r, c, "manager");
				store.deleteCollection(c);
				send(r.ex, 204, null, (byte[]) null);
				return;
			}
			if ("PUT".equals(r.method)) {
				requireRole(r, c, "manager");
				readCollectionEntry(r, Xml.parse(r.body), c);
			}
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> collectionEntry(r, x, c)));
		} else if ("feed".equals(what)) {
			collectionFeed(r, c);
		} else if ("roles".equals(what)) {
			if ("POST".equals(r.method) || "PUT".equals(r.method)) {
				requireRole(r, c, "manager");
				Element feed = Xml.parse(r.body);
				for (Element entry : Xml.children(feed, Xml.ATOM, "entry")) {
					Element role = Xml.child(Xml.child(entry, Xml.ATOM, "content"), Xml.CA, "role");
					if (role == null) continue;
					String type = role.getAttributeNS(Xml.CA, "type");
					for (Element m : Xml.children(role, Xml.CA, "member"))
						store.addMember(c, m.getAttributeNS(Xml.CA, "id"), m.getAttributeNS(Xml.CA, "type"), type);
				}
				if ("public".equals(r.q("visibility"))) c.visibility = "public";
			}
			roles(r, c);
		} else if ("members".equals(what)) {
			requireRole(r, c, "manager");
			if (c.members.remove(r.s(3)) == null) throw new Failure(404, "ItemNotFound");
			send(r.ex, 204, null, (byte[]) null);
		} else throw new Failure(404, "ItemNotFound");
	}

	private void roles(Req r, Collection c) throws IOException {
		Xml x = new Xml().open("feed").raw(Xml.NAMESPACES).el("id", r.base + "collection/" + c.id + "/roles").el("title", c.title)
				.el("updated", Xml.date(c.modified));
		for (String role : new String[] { "owner", "manager", "contributor", "reader" }) {
			x.open("entry").el("id", c.id + ":" + role).el("title", role).el("updated", Xml.date(c.modified))
					.open("content", "type", XML_TYPE).open("ca:role", "ca:type", role, "ca:id", c.id + ":" + role);
			if ("owner".equals(role)) {
				User u = store.users.get(c.ownerId);
				x.empty("ca:member", "ca:id", u.id, "ca:type", "user", "ca:display-name", u.name);
			}
			for (Member m : c.members.values())
				if (role.equals(m.role)) {
					String name = store.users.containsKey(m.id) ? store.users.get(m.id).name : store.groups.containsKey(m.id) ? store.groups.get(m.id)
							: m.id.startsWith("members@") && store.communities.containsKey(m.id.substring(8)) ? store.communities.get(m.id.substring(8)).title : m.id;
					x.empty("ca:member", "ca:id", m.id, "ca:type", m.type, "ca:display-name", name);
				}
			x.close().close().close();
		}
		send(r.ex, 200, ATOM_TYPE, x.toString());
	}

	/** "collection/{id}/feed": list its files and subfolders; add, move or remove a file; create a subfolder. */
	private void collectionFeed(Req r, Collection c) throws IOException {
		if ("GET".equals(r.method)) {
			List<Object> items = new ArrayList<>();
			if (!"document".equals(r.q("category")))
				for (Collection sub : store.collections.values()) if (c.id.equals(sub.parentId)) items.add(sub);
			for (String id : c.items) if (store.docs.containsKey(id)) items.add(store.docs.get(id));
			feed(r, c.title, items, (x, o) -> {
				if (o instanceof Doc) docEntry(r, x, (Doc) o);
				else collectionEntry(r, x, (Collection) o);
			});
			return;
		}
		if ("DELETE".equals(r.method)) {
			requireRole(r, c, "manager", "contributor");
			if (!c.items.remove(r.q("itemId"))) throw new Failure(404, "ItemNotFound");
			send(r.ex, 204, null, (byte[]) null);
			return;
		}
		Element e = Xml.parse(r.body);
		if (Xml.categories(e, TYPE_SCHEME).contains("collection") && Xml.text(e, Xml.TD, "itemId") == null) {
			requireRole(r, c, "manager", "contributor");
			createCollection(r, c.id, c.communityId);
			return;
		}
		String itemId = Xml.text(e, Xml.TD, "itemId");
		Doc d = store.docs.get(itemId);
		if (d == null || !store.canRead(r.user, d)) throw new Failure(404, "ItemNotFound");
		String role = store.role(r.user, c);
		if (!"owner".equals(role) && !"manager".equals(role) && !"contributor".equals(role)) throw new Failure(403, "FileAddToCollectionNotAllowed");
		if ("public".equals(c.visibility) && !"public".equals(d.visibility)) {
			Element source = Xml.child(e, Xml.TD, "source");
			if (source == null || !"true".equals(Xml.text(source, Xml.TD, "makeMinePublic")))
				if (!d.ownerId.equals(r.user.id)) throw new Failure(400, "ConstraintViolation");
			d.visibility = "public";
		}
		Element source = Xml.child(e, Xml.TD, "source");
		if (source != null) {
			Collection old = store.collections.get(Xml.text(source, Xml.TD, "itemId"));
			if (old != null) old.items.remove(d.id);
		}
		c.items.add(d.id);
		c.modified = Instant.now();
		send(r.ex, 204, null, (byte[]) null);
	}

	private void communityCollections(Req r) throws IOException {
		Community com = store.communities.get(r.s(1));
		if (com == null) throw new Failure(404, "ItemNotFound");
		if ("POST".equals(r.method)) {
			if (!com.members.contains(r.user.id)) throw new Failure(403, "UploadToCollectionNotAllowed");
			createCollection(r, null, com.id);
			return;
		}
		if ("personalFiles".equals(r.q("type"))) {
			List<Doc> l = new ArrayList<>();
			for (Doc d : store.docs.values()) if (d.communityShares.containsKey(com.id) && store.canRead(r.user, d)) l.add(d);
			feed(r, com.title, l, (x, d) -> docEntry(r, x, d));
			return;
		}
		List<Collection> l = new ArrayList<>();
		for (Collection c : store.collections.values()) if (com.id.equals(c.communityId) && c.parentId == null) l.add(c);
		feed(r, com.title, l, (x, c) -> collectionEntry(r, x, c));
	}

	// ---------------------------------------------------------------- communities and search

	private void community(Req r) throws IOException {
		String path = String.join("/", r.seg);
		if (path.startsWith("communities/service/atom/communities/")) {
			boolean my = path.endsWith("/my");
			List<Community> l = new ArrayList<>();
			for (Community c : store.communities.values())
				if (c.members.contains(r.user.id) || (!my && "public".equals(c.type))) l.add(c);
			feed(r, my ? "My communities" : "Communities", l, (x, c) -> communityEntry(r, x, c));
		} else if (path.equals("communities/service/atom/community/instance")) {
			Community c = store.communities.get(r.q("communityUuid"));
			if (c == null) throw new Failure(404, "ItemNotFound");
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> communityEntry(r, x, c)));
		} else if (path.equals("search/atom/mysearch")) {
			String q = r.q("query") == null ? "" : r.q("query").replaceFirst("^title:", "").toLowerCase();
			Xml x = new Xml().open("feed").raw(Xml.NAMESPACES + " xmlns:ass=\"" + Xml.ASS + "\"").el("title", "Search").open("ass:results");
			for (Community c : store.communities.values())
				if (c.title.toLowerCase().contains(q) && (c.members.contains(r.user.id) || "public".equals(c.type))) {
					x.open("ass:entry").el("ass:id", c.id).el("ass:title", c.title)
							.open("ass:author").el("ass:name", store.users.get(c.ownerId).name).close()
							.empty("ass:category", "scheme", "http://www.ibm.com/xmlns/prod/sn/accesscontrolled", "term", c.type).close();
				}
			send(r.ex, 200, ATOM_TYPE, x.toString());
		} else throw new Failure(404, "ItemNotFound");
	}

	private void communityEntry(Req r, Xml x, Community c) {
		x.el("id", c.id)
				.el("title", c.title).el("summary", c.summary).el("snx:communityUuid", c.id).el("snx:communityType", c.type)
				.el("published", Xml.date(c.library.created)).el("updated", Xml.date(c.library.modified));
		person(x, "author", c.ownerId);
		person(x, "contributor", c.ownerId);
		x.empty("link", "rel", "alternate", "type", "text/html", "href", r.origin + "/communities/service/html/communityview?communityUuid=" + c.id);
	}

	// ---------------------------------------------------------------- wikis

	private void wikis(Req r) throws IOException {
		String s0 = r.s(0);
		if ("wikis".equals(s0) && "feed".equals(r.s(1))) {
			if ("POST".equals(r.method)) {
				Element e = Xml.parse(r.body);
				String label = Xml.text(e, Xml.TD, "label");
				if (label == null) label = Xml.text(e, Xml.ATOM, "title");
				if (label == null) throw new Failure(400, "ConstraintViolation");
				if (store.wiki(label) != null) throw new Failure(409, "ItemExists");
				Wiki w = store.addWiki(r.user, label);
				readWikiEntry(r, e, w);
				send(r.ex, 201, ATOM_TYPE, entryDoc(x -> wikiEntry(r, x, w)));
			} else feed(r, "Wikis", readableWikis(r, false), (x, w) -> wikiEntry(r, x, w));
		} else if ("mywikis".equals(s0)) {
			feed(r, "My wikis", readableWikis(r, true), (x, w) -> wikiEntry(r, x, w));
		} else if ("wikis".equals(s0) && "person".equals(r.s(1))) {
			List<Page> l = new ArrayList<>();
			for (Wiki w : store.wikis.values()) for (Page p : w.pages) if (p.ownerId.equals(r.s(2)) && canReadWiki(r.user, w)) l.add(p);
			feed(r, "Pages", l, (x, p) -> pageEntry(r, x, p));
		} else if ("wiki".equals(s0)) {
			Wiki w = store.wiki(r.s(1));
			if (w == null || !canReadWiki(r.user, w)) throw new Failure(404, "ItemNotFound");
			wiki(r, w);
		} else if ("library".equals(s0)) {
			Wiki w = store.wiki(r.s(1));
			if (w == null || !canReadWiki(r.user, w)) throw new Failure(404, "ItemNotFound");
			if ("nav".equals(r.s(2))) {
				Page parent = store.page(w, r.s(3));
				if (parent == null) throw new Failure(404, "ItemNotFound");
				List<Page> l = new ArrayList<>();
				for (Page p : w.pages) if (parent.id.equals(p.parentId)) l.add(p);
				feed(r, parent.title, l, (x, p) -> pageEntry(r, x, p));
			} else if ("document".equals(r.s(2))) {
				Page p = store.page(w, r.s(3));
				if (p == null) throw new Failure(404, "ItemNotFound");
				attachments(r, w, p);
			} else throw new Failure(404, "ItemNotFound");
		} else throw new Failure(404, "ItemNotFound");
	}

	private List<Wiki> readableWikis(Req r, boolean mine) {
		List<Wiki> l = new ArrayList<>();
		for (Wiki w : store.wikis.values()) if (mine ? w.members.containsKey(r.user.id) : canReadWiki(r.user, w)) l.add(w);
		return l;
	}

	private boolean canReadWiki(User u, Wiki w) {
		if (w.members.containsKey(u.id) || w.members.containsKey("anonymous-user") || w.members.containsKey("all-authenticated-users")) return true;
		for (String g : w.members.keySet()) if (store.groupMembers.containsKey(g) && store.groupMembers.get(g).contains(u.id)) return true;
		return false;
	}

	private boolean canEditWiki(User u, Wiki w) {
		String role = w.members.get(u.id);
		return "manager".equals(role) || "editor".equals(role) || "owner".equals(role);
	}

	private void readWikiEntry(Req r, Element e, Wiki w) {
		String v;
		if ((v = Xml.text(e, Xml.ATOM, "title")) != null) w.title = v;
		if ((v = Xml.text(e, Xml.ATOM, "summary")) != null) w.summary = v;
		Element with = Xml.child(e, Xml.TD, "sharedWith");
		for (Element u : Xml.children(with, Xml.TD, "user")) w.members.put(Xml.text(u, Xml.SNX, "userid"), Xml.text(u, Xml.SNX, "role"));
		for (Element g : Xml.children(with, Xml.SNX, "group")) w.members.put(Xml.text(g, Xml.SNX, "groupId"), Xml.text(g, Xml.SNX, "role"));
		for (Element g : Xml.children(with, Xml.SNX, "virtualgroup")) w.members.put(Xml.text(g, Xml.SNX, "groupId"), Xml.text(g, Xml.SNX, "role"));
		w.members.put(w.ownerId, "manager");
		w.modified = Instant.now();
		w.modifierId = r.user.id;
	}

	private void wikiEntry(Req r, Xml x, Wiki w) {
		x.el("id", w.id).el("td:uuid", w.id).el("td:label", w.label).el("title", w.title).el("summary", w.summary)
				.empty("category", "scheme", TYPE_SCHEME, "term", "wiki", "label", "wiki")
				.el("td:created", Xml.date(w.created)).el("td:modified", Xml.date(w.modified))
				.el("published", Xml.date(w.created)).el("updated", Xml.date(w.modified));
		person(x, "author", w.ownerId);
		person(x, "td:modifier", w.modifierId);
		x.empty("link", "rel", "self", "href", r.wikiBase + "wiki/" + w.id + "/entry")
				.empty("link", "rel", "alternate", "type", "text/html", "href", r.origin + "/wikis/home/wiki/" + w.id);
	}

	private void pageEntry(Req r, Xml x, Page p) {
		x.el("id", p.id).el("td:uuid", p.id).el("td:label", p.label).el("title", p.title).el("summary", p.summary)
				.empty("category", "scheme", TYPE_SCHEME, "term", "page", "label", "page")
				.el("td:created", Xml.date(p.created)).el("td:modified", Xml.date(p.modified))
				.el("published", Xml.date(p.created)).el("updated", Xml.date(p.modified)).el("td:versionLabel", String.valueOf(p.version))
				.el("td:visibility", "public").el("td:libraryId", p.wiki.id);
		if (p.parentId != null) x.el("td:parentUuid", p.parentId);
		person(x, "author", p.ownerId);
		person(x, "td:modifier", p.modifierId);
		rank(x, "attachments", p.attachments.size());
		rank(x, "versions", p.version);
		x.el("td:permissions", canEditWiki(r.user, p.wiki) ? "View,Edit,Delete" : "View");
		String self = r.wikiBase + "wiki/" + p.wiki.id + "/page/" + p.id;
		x.el("content", p.content, "type", "text")
				.empty("link", "rel", "self", "href", self + "/entry")
				.empty("link", "rel", "related", "href", r.wikiBase + "library/" + p.wiki.id + "/feed")
				.empty("link", "rel", "enclosure", "title", p.label, "length", String.valueOf(p.content.getBytes(StandardCharsets.UTF_8).length), "href", self + "/media")
				.empty("link", "rel", "alternate", "type", "text/html", "href", r.origin + "/wikis/home/wiki/" + p.wiki.id + "/page/" + p.id);
	}

	private void readPageEntry(Req r, Element e, Page p) {
		String v;
		if ((v = Xml.text(e, Xml.TD, "label")) != null) p.label = v;
		if ((v = Xml.text(e, Xml.ATOM, "title")) != null) p.title = v;
		if ((v = Xml.text(e, Xml.ATOM, "summary")) != null) p.summary = v;
		if ((v = Xml.text(e, Xml.ATOM, "content")) != null) p.content = v;
		p.modified = Instant.now();
		p.modifierId = r.user.id;
	}

	private void wiki(Req r, Wiki w) throws IOException {
		String what = r.s(2);
		if ("entry".equals(what)) {
			if ("DELETE".equals(r.method)) {
				if (!w.ownerId.equals(r.user.id)) throw new Failure(403, "AccessDenied");
				store.wikis.remove(w.id);
				send(r.ex, 200, null, (byte[]) null);
				return;
			}
			if ("PUT".equals(r.method)) {
				if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
				readWikiEntry(r, Xml.parse(r.body), w);
			}
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> wikiEntry(r, x, w)));
		} else if ("feed".equals(what)) {
			if ("POST".equals(r.method)) {
				if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
				Element e = Xml.parse(r.body);
				String label = Xml.text(e, Xml.TD, "label");
				if (label == null) label = Xml.text(e, Xml.ATOM, "title");
				if (label == null) throw new Failure(400, "ConstraintViolation");
				if (store.page(w, label) != null) throw new Failure(409, "ItemExists");
				String parent = Xml.text(e, Xml.TD, "parentUuid");
				if (parent == null) parent = w.pages.get(0).id;
				Page p = store.addPage(w, r.user, label, parent);
				readPageEntry(r, e, p);
				send(r.ex, 200, ATOM_TYPE, entryDoc(x -> pageEntry(r, x, p)));
			} else feed(r, w.title, w.pages, (x, p) -> pageEntry(r, x, p));
		} else if ("mypages".equals(what)) {
			List<Page> l = new ArrayList<>();
			for (Page p : w.pages) if (p.ownerId.equals(r.user.id)) l.add(p);
			feed(r, w.title, l, (x, p) -> pageEntry(r, x, p));
		} else if ("homepage".equals(what)) {
			Page home = w.pages.get(0);
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> pageEntry(r, x, home)));
		} else if ("page".equals(what)) {
			Page p = store.page(w, r.s(3));
			if (p == null) throw new Failure(404, "ItemNotFound");
			if ("DELETE".equals(r.method)) {
				if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
				if (p == w.pages.get(0)) throw new Failure(400, "ConstraintViolation");
				for (Page child : w.pages) if (p.id.equals(child.parentId)) child.parentId = p.parentId;
				w.pages.remove(p);
				send(r.ex, 200, null, (byte[]) null);
				return;
			}
			if ("PUT".equals(r.method)) {
				if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
				readPageEntry(r, Xml.parse(r.body), p);
				if (r.flag("createVersion")) p.version++;
			}
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> pageEntry(r, x, p)));
		} else if ("dnd".equals(what)) {
			if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
			Page p = store.page(w, r.s(3));
			String target = r.q("parent") != null ? r.q("parent") : r.q("above") != null ? r.q("above") : r.q("below");
			Page t = target == null ? null : store.page(w, target);
			if (p == null || t == null || p == t) throw new Failure(404, "ItemNotFound");
			for (Page a = t; a != null; a = a.parentId == null ? null : store.page(w, a.parentId))
				if (a == p) throw new Failure(400, "ConstraintViolation");
			w.pages.remove(p);
			if (r.q("parent") != null) {
				p.parentId = t.id;
				w.pages.add(p);
			} else {
				p.parentId = t.parentId;
				w.pages.add(w.pages.indexOf(t) + (r.q("below") != null ? 1 : 0), p);
			}
			send(r.ex, 200, ATOM_TYPE, entryDoc(x -> pageEntry(r, x, p)));
		} else throw new Failure(404, "ItemNotFound");
	}

	private void attachmentEntry(Req r, Xml x, Page p, Doc a) {
		Version v = a.current();
		String self = r.wikiBase + "library/" + p.wiki.id + "/document/" + p.id + "/attachment/" + a.id;
		x.el("id", a.id).el("td:uuid", a.id).el("td:label", a.label).el("title", a.title).el("summary", a.summary)
				.empty("category", "scheme", TYPE_SCHEME, "term", "attachment", "label", "attachment")
				.el("td:created", Xml.date(a.created)).el("td:modified", Xml.date(a.modified))
				.el("published", Xml.date(a.created)).el("updated", Xml.date(a.modified)).el("td:versionLabel", v.label);
		person(x, "author", a.ownerId);
		person(x, "td:modifier", a.modifierId);
		x.empty("link", "rel", "self", "href", self + "/entry")
				.empty("link", "rel", "enclosure", "title", a.label, "length", String.valueOf(v.data.length), "href", self + "/media");
	}

	private void attachments(Req r, Wiki w, Page p) throws IOException {
		if ("feed".equals(r.s(4))) {
			if ("POST".equals(r.method)) {
				if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
				String label = slug(r.header("Slug"));
				if (label == null || label.isEmpty()) throw new Failure(400, "InvalidPath");
				for (Doc o : p.attachments) if (o.label.equals(label)) throw new Failure(409, "ItemExists");
				Doc a = new Doc();
				a.page = p; a.label = label; a.title = label; a.ownerId = r.user.id; a.modifierId = r.user.id;
				store.addVersion(a, r.user, r.body, "");
				p.attachments.add(a);
				send(r.ex, 201, ATOM_TYPE, entryDoc(x -> attachmentEntry(r, x, p, a)));
			} else feed(r, p.title, p.attachments, (x, a) -> attachmentEntry(r, x, p, a));
			return;
		}
		if (!"attachment".equals(r.s(4))) throw new Failure(404, "ItemNotFound");
		Doc a = null;
		for (Doc o : p.attachments) if (o.id.equals(r.s(5)) || o.label.equals(r.s(5))) a = o;
		if (a == null) throw new Failure(404, "ItemNotFound");
		Doc found = a;
		if ("media".equals(r.s(6))) {
			send(r.ex, 200, "application/octet-stream", a.current().data);
			return;
		}
		if ("DELETE".equals(r.method)) {
			if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
			p.attachments.remove(a);
			send(r.ex, 200, null, (byte[]) null);
			return;
		}
		if ("PUT".equals(r.method)) {
			if (!canEditWiki(r.user, w)) throw new Failure(403, "AccessDenied");
			if (isAtom(r)) applyDocEntry(a, Xml.parse(r.body));
			else store.addVersion(a, r.user, r.body, "");
		}
		send(r.ex, 200, ATOM_TYPE, entryDoc(x -> attachmentEntry(r, x, p, found)));
	}
}
