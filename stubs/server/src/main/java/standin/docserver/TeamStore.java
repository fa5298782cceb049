// Stand-in document server: the team libraries it keeps in memory (libraries, folders, documents, their content,
// versions, drafts, document types, locks and views), and how they look as the content web service's beans.
package standin.docserver;

import com.ibm.content.clb.webservices.ClbError;
import com.ibm.content.clb.webservices.ClbErrorType;
import com.ibm.content.clb.webservices.ClbResponse;
import com.ibm.content.clb.webservices.UserInfo;
import com.ibm.content.clb.xsd.model.ClbCategoryType;
import com.ibm.content.clb.xsd.model.ClbDocument;
import com.ibm.content.clb.xsd.model.ClbDocumentType;
import com.ibm.content.clb.xsd.model.ClbDraft;
import com.ibm.content.clb.xsd.model.ClbDraftApprovalState;
import com.ibm.content.clb.xsd.model.ClbDraftApprovalType;
import com.ibm.content.clb.xsd.model.ClbFolder;
import com.ibm.content.clb.xsd.model.ClbLibrary;
import com.ibm.content.clb.xsd.model.ClbPropertySheet;
import com.ibm.content.clb.xsd.model.ClbPropertySheetType;
import com.ibm.content.clb.xsd.model.ClbVersioning;
import com.ibm.content.xsd.model.Version;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamStore {
	public static final String PERMISSIONS = "View,Edit,Delete,Lock,Unlock,GrantAccess";
	public static final String DRAFTS = "/clb:drafts/";

	/** A folder, document or draft; a library's root folder has the library's id and no parent. */
	public static class Node {
		String id, title, description, creator, modifier, lockOwner, typeId, mime = "application/octet-stream";
		Node parent, draftOf, draft;
		Library library;
		boolean folder, hidden, submitted;
		ClbDraftApprovalState state;
		Calendar created = Calendar.getInstance(), modified = Calendar.getInstance();
		byte[] data;
		ClbPropertySheet[] sheets;
		List<Ver> versions = new ArrayList<>();
		List<Node> attachments = new ArrayList<>();

		public String path() {
			if (draftOf != null)
				return draftOf.path() + DRAFTS + title;
			return parent == null ? "/" + library.title : parent.path() + "/" + title;
		}
	}

	public static class Ver {
		String name, comments, creator;
		List<String> labels = new ArrayList<>();
		byte[] data;
		Calendar created = Calendar.getInstance();
	}

	public static class Library {
		String id, title;
		ClbCategoryType category;
		Node root;
	}

	final Map<String, Node> nodes = new LinkedHashMap<>();
	final Map<String, Library> libraries = new LinkedHashMap<>();
	final Map<String, ClbDocumentType> types = new LinkedHashMap<>();
	private int next = 1;

	public TeamStore(String user) {
		library("Team Library", ClbCategoryType.DocumentManager, user);
		library("Personal Library", ClbCategoryType.PersonalDocumentManager, user);
		ClbPropertySheetType sheet = new ClbPropertySheetType();
		sheet.setId("PST1");
		sheet.setTitle("Review");
		sheet.setTemplateXml("<meta:propertySheet xmlns:meta=\"urn:docserver:meta\"><meta:property propertyName=\"reviewer\" dataType=\"string\">"
				+ "<meta:label lang=\"en\" label=\"Reviewer\"/></meta:property></meta:propertySheet>");
		type("DT1", "Document", ClbDraftApprovalType.Serial, ClbVersioning.EXPLICIT, null);
		type("DT2", "Reviewed document", ClbDraftApprovalType.Parallel, ClbVersioning.IMPLICIT, sheet);
	}

	/** Whether content submitted to a document of this type waits, as a draft, for its approver. */
	public boolean approval(String typeId) {
		return "DT2".equals(typeId);
	}

	synchronized String newId(String prefix) {
		return prefix + next++;
	}

	public synchronized Library library(String title, ClbCategoryType category, String user) {
		Library lib = new Library();
		lib.id = newId("L");
		lib.title = title;
		lib.category = category;
		lib.root = new Node();
		lib.root.id = lib.id;
		lib.root.title = title;
		lib.root.folder = true;
		lib.root.library = lib;
		lib.root.creator = lib.root.modifier = user;
		libraries.put(lib.id, lib);
		nodes.put(lib.id, lib.root);
		return lib;
	}

	private void type(String id, String title, ClbDraftApprovalType approval, ClbVersioning versioning, ClbPropertySheetType sheet) {
		ClbDocumentType t = new ClbDocumentType();
		t.setId(id);
		t.setPath("/types/" + title);
		t.setTitle(title);
		t.setDefaultExtension("txt");
		t.setPage(Boolean.FALSE);
		t.setApprovalType(approval);
		t.setVersioning(versioning);
		t.setPropertySheetTypes(sheet == null ? new ClbPropertySheetType[0] : new ClbPropertySheetType[] { sheet });
		types.put(id, t);
	}

	/** The node an (id, path) pair names, or null. */
	public synchronized Node find(String id, String path) {
		if (id != null)
			return nodes.get(id);
		if (path == null)
			return null;
		String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		for (Node n : nodes.values())
			if (n.path().equals(p))
				return n;
		return null;
	}

	public synchronized Node add(Node parent, String title, boolean folder, String user) {
		Node n = new Node();
		n.id = newId(folder ? "F" : "D");
		n.title = title;
		n.folder = folder;
		n.parent = parent;
		n.library = parent.library;
		n.creator = n.modifier = user;
		n.typeId = folder ? null : "DT1";
		nodes.put(n.id, n);
		return n;
	}

	public synchronized Node child(Node folder, String title) {
		for (Node n : nodes.values())
			if (n.parent == folder && n.draftOf == null && n.title.equals(title))
				return n;
		return null;
	}

	public synchronized List<Node> children(Node folder, boolean folders) {
		List<Node> out = new ArrayList<>();
		for (Node n : nodes.values())
			if (n.parent == folder && n.draftOf == null && n.folder == folders)
				out.add(n);
		return out;
	}

	public synchronized void remove(Node n) {
		for (Node c : new ArrayList<>(nodes.values()))
			if (c.parent == n || c.draftOf == n)
				remove(c);
		nodes.remove(n.id);
	}

	/** Copies a document or folder (with its content) under the target folder. */
	public synchronized Node copy(Node n, Node target, boolean deep, String user) {
		Node c = add(target, n.title, n.folder, user);
		c.description = n.description;
		c.data = n.data;
		c.mime = n.mime;
		c.typeId = n.typeId;
		c.sheets = n.sheets;
		if (n.data != null)
			version(c, "copy", user);
		if (deep)
			for (Node k : new ArrayList<>(nodes.values()))
				if (k.parent == n && k.draftOf == null)
					copy(k, c, true, user);
		return c;
	}

	/** Records the document's present content as its next version. */
	public synchronized Ver version(Node doc, String comments, String user) {
		Ver v = new Ver();
		v.name = Integer.toString(doc.versions.size() + 1);
		v.comments = comments;
		v.creator = user;
		v.data = doc.data;
		doc.versions.add(v);
		return v;
	}

	/** The document's draft, made when missing. */
	public synchronized Node draft(Node doc, String user) {
		if (doc.draft == null) {
			Node d = new Node();
			d.id = newId("R");
			d.title = user;
			d.draftOf = doc;
			d.library = doc.library;
			d.creator = d.modifier = user;
			d.data = doc.data;
			d.mime = doc.mime;
			d.typeId = doc.typeId;
			d.description = doc.description;
			d.state = ClbDraftApprovalState.Pending;
			doc.draft = d;
			nodes.put(d.id, d);
		}
		return doc.draft;
	}

	/** Publishes a draft: its content and metadata become the document's and a new version. */
	public synchronized Node publish(Node d, String user) {
		Node doc = d.draftOf;
		doc.data = d.data;
		doc.mime = d.mime;
		doc.description = d.description;
		doc.typeId = d.typeId;
		if (d.sheets != null)
			doc.sheets = d.sheets;
		doc.modified = Calendar.getInstance();
		doc.modifier = user;
		version(doc, "published draft", user);
		doc.draft = null;
		nodes.remove(d.id);
		return doc;
	}

	/** Where an item shows in its library: the folders between the library and the item, "" at the top. */
	public static String location(Node n) {
		String p = n.parent == null ? "" : n.parent.path();
		return p.substring(Math.min(p.length(), n.library.title.length() + 2));
	}

	public static UserInfo user(String name) {
		if (name == null)
			return null;
		UserInfo u = new UserInfo();
		u.setDn("CN=" + name + ",O=Standin");
		u.setCommonName(name);
		u.setEmailAddress(name + "@localhost");
		return u;
	}

	public static <T extends ClbResponse> T error(T response, ClbErrorType type, String message) {
		ClbError e = new ClbError();
		e.setType(type);
		e.setMessage(message);
		response.setError(e);
		return response;
	}

	public ClbLibrary toLibrary(Library lib) {
		ClbLibrary l = new ClbLibrary();
		Node r = lib.root;
		l.setId(lib.id);
		l.setPath(r.path());
		l.setLabel(lib.title);
		l.setTitle(lib.title);
		l.setDisplayLocation(location(r));
		l.setDescription(r.description);
		l.setCategory(lib.category);
		l.setSystemCreated(r.created);
		l.setCreated(r.created);
		l.setLastModified(r.modified);
		l.setCreator(user(r.creator));
		l.setLastModifier(user(r.modifier));
		l.setOwners(new UserInfo[] { user(r.creator) });
		return l;
	}

	public ClbFolder toFolder(Node n) {
		ClbFolder f = new ClbFolder();
		f.setId(n.id);
		f.setPath(n.path());
		f.setLabel(n.title);
		f.setTitle(n.title);
		f.setDisplayLocation(location(n));
		f.setDescription(n.description);
		f.setSystemCreated(n.created);
		f.setCreated(n.created);
		f.setLastModified(n.modified);
		f.setCreator(user(n.creator));
		f.setLastModifier(user(n.modifier));
		f.setOwners(new UserInfo[] { user(n.creator) });
		f.setCategories(new String[] { "folder" });
		return f;
	}

	public ClbDocument toDocument(Node n, boolean withDrafts) {
		ClbDocument d = new ClbDocument();
		fill(n, d);
		if (withDrafts && n.draft != null)
			d.setDrafts(new ClbDraft[] { toDraft(n.draft) });
		return d;
	}

	public ClbDraft toDraft(Node n) {
		ClbDraft d = new ClbDraft();
		fill(n, d);
		d.setSubmitted(n.submitted);
		d.setApprovers(new String[] { user(n.draftOf.creator).getDn() });
		d.setApprovalStates(new ClbDraftApprovalState[] { n.state });
		return d;
	}

	/** The common document and draft properties (both classes have the same setters). */
	private void fill(Node n, Object target) {
		boolean draft = target instanceof ClbDraft;
		ClbDocument d = draft ? null : (ClbDocument) target;
		ClbDraft r = draft ? (ClbDraft) target : null;
		String path = n.path();
		Long length = n.data == null ? null : Long.valueOf(n.data.length);
		Node doc = draft ? n.draftOf : n;
		UserInfo lock = user(doc.lockOwner);
		if (d != null) {
			d.setId(n.id); d.setPath(path); d.setLabel(n.title); d.setTitle(n.title); d.setDisplayLocation(location(n));
			d.setDescription(n.description); d.setHidden(n.hidden); d.setSystemCreated(n.created); d.setCreated(n.created);
			d.setCreator(user(n.creator)); d.setLastModified(n.modified); d.setLastModifier(user(n.modifier));
			d.setOwners(new UserInfo[] { user(n.creator) }); d.setAuthors(new UserInfo[] { user(n.modifier) });
			d.setCategories(new String[] { "document" }); d.setDocumentType(types.get(n.typeId)); d.setPropertySheets(n.sheets);
			d.setDataLength(length); d.setDataLastModified(n.modified); d.setLocked(lock != null); d.setLockOwner(lock);
			d.setLanguage("en"); d.setPermissions(PERMISSIONS); d.setDataMimeType(n.mime);
		} else {
			r.setId(n.id); r.setPath(path); r.setLabel(n.title); r.setTitle(doc.title); r.setDisplayLocation(location(doc));
			r.setDescription(n.description); r.setHidden(n.hidden); r.setSystemCreated(n.created); r.setCreated(n.created);
			r.setCreator(user(n.creator)); r.setLastModified(n.modified); r.setLastModifier(user(n.modifier));
			r.setOwners(new UserInfo[] { user(n.creator) }); r.setAuthors(new UserInfo[] { user(n.modifier) });
			r.setCategories(new String[] { "draft" }); r.setDocumentType(types.get(n.typeId)); r.setPropertySheets(n.sheets);
			r.setDataLength(length); r.setDataLastModified(n.modified); r.setLocked(lock != null); r.setLockOwner(lock);
			r.setLanguage("en"); r.setPermissions(PERMISSIONS); r.setDataMimeType(n.mime);
		}
	}

	public Version toVersion(Node doc, Ver v) {
		Version out = new Version();
		out.setName(v.name);
		out.setComments(v.comments);
		out.setLabels(v.labels.toArray(new String[0]));
		out.setActiveVersion(v == doc.versions.get(doc.versions.size() - 1));
		out.setCreated(v.created);
		out.setLastModified(v.created);
		out.setCreator(user(v.creator));
		return out;
	}
}
