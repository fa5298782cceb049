// Stand-in document server, share side: the state of a files server (people, communities, libraries,
// files with their versions, comments, tags, recommendations, downloads, shares, locks and favorites,
// folders with their members, wikis with pages and attachments), kept in memory and changed only by
// the requests the server receives.
package standin.docserver.share;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every record is held in an insertion-ordered map keyed by a random UUID, except people and their
 * personal libraries, whose ids are name-based UUIDs made from the login. The add methods are all
 * synchronized and create and link the records. Lookups and the access checks read the maps
 * without locking. Read access, edit access and folder roles are worked out again on each call
 * from ownership, visibility, community membership, direct shares, community shares and folder
 * member entries, where a group entry counts for each of its people.
 */
public class FilesStore {

	public static class User {
		public String id;
		public String login, name, email, password;
		public boolean active = true;
	}

	public static class Community {
		public final String id = UUID.randomUUID().toString();
		public String title, summary, ownerId, type = "public";
		public final Set<String> members = new LinkedHashSet<>();
		public Library library;
	}

	public static class Library {
		public String id = UUID.randomUUID().toString();
		public String ownerId, communityId, title;
		public Instant created = Instant.now(), modified = created;
		public boolean personal() { return communityId == null; }
	}

	public static class Version {
		public final String id = UUID.randomUUID().toString();
		public int number;
		public String changeSummary = "", modifierId, label;
		public byte[] data;
		public Instant created = Instant.now();
	}

	public static class Comment {
		public final String id = UUID.randomUUID().toString();
		public String title, content, ownerId, modifierId;
		public Instant created = Instant.now(), modified = created;
	}

	public static class Recommendation {
		public final String id = UUID.randomUUID().toString();
		public String userId;
		public Instant created = Instant.now();
	}

	public static class Download {
		public final String id = UUID.randomUUID().toString();
		public String userId;
		public Version version;
		public Instant created = Instant.now();
	}

	public static class Doc {
		public final String id = UUID.randomUUID().toString();
		public Library library;
		public String label, title, summary = "", visibility = "private", ownerId, modifierId;
		public boolean propagation = true, external, encrypt, notifyMedia, notifyComment;
		public Instant created = Instant.now(), modified = created;
		public final List<Version> versions = new ArrayList<>();
		public final Set<String> tags = new LinkedHashSet<>();
		public final List<Comment> comments = new ArrayList<>();
		public final List<Recommendation> recommendations = new ArrayList<>();
		public final List<Download> downloads = new ArrayList<>();
		public final Map<String, String> communityShares = new LinkedHashMap<>(); // community id -> permission
		public final Set<String> favoriteOf = new LinkedHashSet<>();
		public String lockOwnerId;
		public Instant lockTime;
		/** set on a wiki page's attachment */
		public Page page;
		public Version current() { return versions.get(versions.size() - 1); }
	}

	public static class Share {
		public final String id = UUID.randomUUID().toString();
		public Doc doc;
		public String sharerId, targetId, permission = "View", summary = "";
		public final String group = UUID.randomUUID().toString();
		public Instant created = Instant.now();
	}

	public static class Member {
		public String id, type, role;
		Member(String id, String type, String role) { this.id = id; this.type = type; this.role = role; }
	}

	public static class Collection {
		public final String id = UUID.randomUUID().toString();
		public String label, title, summary = "", visibility = "private", ownerId, modifierId, parentId, communityId;
		public boolean external;
		public Instant created = Instant.now(), modified = created;
		public final Set<String> items = new LinkedHashSet<>(); // file ids
		public final Map<String, Member> members = new LinkedHashMap<>();
		public final Set<String> favoriteOf = new LinkedHashSet<>();
	}

	public static class Wiki {
		public final String id = UUID.randomUUID().toString();
		public String label, title, summary = "", ownerId, modifierId;
		public Instant created = Instant.now(), modified = created;
		public final Map<String, String> members = new LinkedHashMap<>(); // user or group id -> role
		public final List<Page> pages = new ArrayList<>();
	}

	public static class Page {
		public final String id = UUID.randomUUID().toString();
		public Wiki wiki;
		public String label, title, summary = "", content = "", ownerId, modifierId, parentId;
		public int version = 1;
		public Instant created = Instant.now(), modified = created;
		public final List<Doc> attachments = new ArrayList<>();
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Community> communities = new LinkedHashMap<>();
	public final Map<String, Library> libraries = new LinkedHashMap<>();
	public final Map<String, Doc> docs = new LinkedHashMap<>();
	public final Map<String, Share> shares = new LinkedHashMap<>();
	public final Map<String, Collection> collections = new LinkedHashMap<>();
	public final Map<String, Wiki> wikis = new LinkedHashMap<>();
	public final Map<String, String> groups = new LinkedHashMap<>(); // group id -> name
	public final Map<String, Set<String>> groupMembers = new LinkedHashMap<>();

	/** Adds a person who may sign in, with a personal library; both keep their ids from one start to the next. */
	public synchronized User addUser(String login, String password, String name, String email) {
		User u = new User();
		u.id = UUID.nameUUIDFromBytes(("user:" + login).getBytes()).toString();
		u.login = login; u.password = password; u.name = name; u.email = email;
		users.put(u.id, u);
		Library l = new Library();
		l.id = UUID.nameUUIDFromBytes(("library:" + login).getBytes()).toString();
		l.ownerId = u.id; l.title = name;
		libraries.put(l.id, l);
		return u;
	}

	/** Adds a community with its files library; the owner is its first member. */
	public synchronized Community addCommunity(String title, User owner, User... others) {
		Community c = new Community();
		c.title = title; c.summary = title; c.ownerId = owner.id;
		c.members.add(owner.id);
		for (User u : others) c.members.add(u.id);
		Library l = new Library();
		l.communityId = c.id; l.title = title; l.ownerId = owner.id;
		libraries.put(l.id, l);
		c.library = l;
		communities.put(c.id, c);
		return c;
	}

	public synchronized String addGroup(String name, User... members) {
		String id = UUID.randomUUID().toString();
		groups.put(id, name);
		Set<String> m = new LinkedHashSet<>();
		for (User u : members) m.add(u.id);
		groupMembers.put(id, m);
		return id;
	}

	public User login(String login, String password) {
		for (User u : users.values())
			if (u.login.equals(login) && u.password.equals(password)) return u;
		return null;
	}

	public User user(String idOrLogin) {
		User u = users.get(idOrLogin);
		if (u != null) return u;
		for (User v : users.values()) if (v.login.equals(idOrLogin) || v.email.equals(idOrLogin)) return v;
		return null;
	}

	public Library personalLibrary(String userId) {
		for (Library l : libraries.values()) if (l.personal() && l.ownerId.equals(userId)) return l;
		return null;
	}

	public Library communityLibrary(String communityId) {
		Community c = communities.get(communityId);
		return c == null ? null : c.library;
	}

	/** A file by id, or by label within a library when byLabel. */
	public Doc doc(Library lib, String idOrLabel, boolean byLabel) {
		if (!byLabel) return docs.get(idOrLabel);
		for (Doc d : docs.values()) if (d.library == lib && d.label.equals(idOrLabel)) return d;
		return null;
	}

	/** May the user read the file: owner, public, shared with, in a community or folder the user can see. */
	public boolean canRead(User u, Doc d) {
		if (d.ownerId.equals(u.id) || "public".equals(d.visibility)) return true;
		if (d.library.communityId != null && communities.get(d.library.communityId).members.contains(u.id)) return true;
		for (Share s : shares.values()) if (s.doc == d && s.targetId.equals(u.id)) return true;
		for (String c : d.communityShares.keySet()) if (communities.get(c).members.contains(u.id)) return true;
		for (Collection c : collections.values()) if (c.items.contains(d.id) && role(u, c) != null) return true;
		return false;
	}

	public boolean canEdit(User u, Doc d) {
		if (d.ownerId.equals(u.id)) return true;
		if (d.library.communityId != null && communities.get(d.library.communityId).members.contains(u.id)) return true;
		for (Share s : shares.values()) if (s.doc == d && s.targetId.equals(u.id) && "Edit".equals(s.permission)) return true;
		for (Map.Entry<String, String> e : d.communityShares.entrySet())
			if ("Edit".equals(e.getValue()) && communities.get(e.getKey()).members.contains(u.id)) return true;
		return false;
	}

	/** The user's role in a folder: owner, a member (directly, by group or by community), or reader of a public one. */
	public String role(User u, Collection c) {
		if (c.ownerId.equals(u.id)) return "owner";
		String best = null;
		for (Member m : c.members.values()) {
			boolean in = names(m.id, u.id)
					|| (m.id.startsWith("members@") && communities.containsKey(m.id.substring(8))
							&& communities.get(m.id.substring(8)).members.contains(u.id));
			if (in && (best == null || rank(m.role) > rank(best))) best = m.role;
		}
		if (best == null && c.communityId != null && communities.get(c.communityId).members.contains(u.id)) best = "contributor";
		if (best == null && "public".equals(c.visibility)) best = "reader";
		return best;
	}

	/** Whether a folder's member entry is the user or a group the user belongs to. */
	public boolean names(String memberId, String userId) {
		return memberId.equals(userId) || groupMembers.getOrDefault(memberId, Collections.emptySet()).contains(userId);
	}

	private static int rank(String role) {
		return "manager".equals(role) ? 3 : "contributor".equals(role) ? 2 : 1;
	}

	public synchronized Doc addDoc(Library lib, User owner, String label, byte[] data) {
		Doc d = new Doc();
		d.library = lib; d.label = label; d.title = label; d.ownerId = owner.id; d.modifierId = owner.id;
		if (!lib.personal()) d.visibility = "public";
		addVersion(d, owner, data, "");
		docs.put(d.id, d);
		lib.modified = d.created;
		return d;
	}

	public synchronized Version addVersion(Doc d, User by, byte[] data, String changeSummary) {
		Version v = new Version();
		v.number = d.versions.size() + 1; v.label = String.valueOf(v.number);
		v.data = data; v.modifierId = by.id; v.changeSummary = changeSummary == null ? "" : changeSummary;
		d.versions.add(v);
		d.modified = v.created; d.modifierId = by.id;
		return v;
	}

	public synchronized void deleteDoc(Doc d) {
		docs.remove(d.id);
		shares.values().removeIf(s -> s.doc == d);
		for (Collection c : collections.values()) c.items.remove(d.id);
	}

	public synchronized Collection addCollection(User owner, String label, String parentId, String communityId) {
		Collection c = new Collection();
		c.label = label; c.title = label; c.ownerId = owner.id; c.modifierId = owner.id;
		c.parentId = parentId; c.communityId = communityId;
		collections.put(c.id, c);
		return c;
	}

	public synchronized void deleteCollection(Collection c) {
		collections.remove(c.id);
		for (Collection child : new ArrayList<>(collections.values()))
			if (c.id.equals(child.parentId)) deleteCollection(child);
	}

	public synchronized Member addMember(Collection c, String id, String type, String role) {
		Member m = new Member(id, type, role);
		c.members.put(id, m);
		return m;
	}

	public Wiki wiki(String idOrLabel) {
		Wiki w = wikis.get(idOrLabel);
		if (w != null) return w;
		for (Wiki v : wikis.values()) if (v.label.equals(idOrLabel)) return v;
		return null;
	}

	public Page page(Wiki w, String idOrLabel) {
		for (Page p : w.pages) if (p.id.equals(idOrLabel) || p.label.equals(idOrLabel)) return p;
		return null;
	}

	public synchronized Wiki addWiki(User owner, String label) {
		Wiki w = new Wiki();
		w.label = label; w.title = label; w.ownerId = owner.id; w.modifierId = owner.id;
		w.members.put(owner.id, "manager");
		wikis.put(w.id, w);
		Page home = addPage(w, owner, "Welcome to " + label, null);
		home.content = "";
		return w;
	}

	public synchronized Page addPage(Wiki w, User owner, String label, String parentId) {
		Page p = new Page();
		p.wiki = w; p.label = label; p.title = label; p.ownerId = owner.id; p.modifierId = owner.id; p.parentId = parentId;
		w.pages.add(p);
		w.modified = p.created;
		return p;
	}
}
