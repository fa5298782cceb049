// Stand-in document server: the DocumentService operations on the team libraries of TeamStore: folders, documents,
// drafts and their approval, versions, document types, URLs, views, locks, check-out and page attachments.
package standin.docserver;

import com.ibm.content.clb.webservices.*;
import com.ibm.content.clb.xsd.model.*;
import com.ibm.content.xsd.model.Version;
import com.ibm.content.xsd.model.VersionType;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.axis.MessageContext;

import standin.docserver.TeamStore.Node;
import standin.docserver.TeamStore.Ver;

public class TeamDocumentService {
	private static final String LOCKED_VIEW = "V2", ALL_VIEW = "V1";

	private static TeamStore s() {
		return TeamContentService.store();
	}

	private static String me() {
		return TeamContentService.user();
	}

	private static Node doc(String id, String path) {
		Node n = s().find(id, path);
		return n == null || n.folder || n.draftOf != null ? null : n;
	}

	private static Node folder(String id, String path) {
		Node n = s().find(id, path);
		return n == null || !n.folder ? null : n;
	}

	private static Node draftNode(String id, String path) {
		Node n = s().find(id, path);
		return n != null && n.draftOf != null ? n : null;
	}

	private static <T extends ClbResponse> T missing(T r, String id, String path) {
		return TeamStore.error(r, ClbErrorType.ItemNotFound, "Not found: " + (id != null ? id : path));
	}

	private static void touch(Node n) {
		n.modified = Calendar.getInstance();
		n.modifier = me();
	}

	/** Parent folder and title of a new item: its path names both, else its id names the parent. */
	private static Object[] place(String id, String path, String title) {
		if (path != null) {
			int i = path.lastIndexOf('/');
			return new Object[] { folder(null, path.substring(0, i)), title != null ? title : path.substring(i + 1) };
		}
		return new Object[] { folder(id, null), title };
	}

	public ClbDocumentResponse getDocument(String id, String path, ClbDownloadOption download, ClbServiceOption[] options) {
		Node n = doc(id, path);
		ClbDocumentResponse r = new ClbDocumentResponse();
		if (n == null)
			return missing(r, id, path);
		r.setDocument(s().toDocument(n, options != null && Arrays.asList(options).contains(ClbServiceOption.IncludeDrafts)));
		return r;
	}

	public ClbDocumentsResponse getDocuments(String folderId, String folderPath, ClbServiceOption[] options) {
		Node f = folder(folderId, folderPath);
		ClbDocumentsResponse r = new ClbDocumentsResponse();
		if (f == null)
			return missing(r, folderId, folderPath);
		List<ClbDocument> out = new ArrayList<>();
		for (Node n : s().children(f, false))
			out.add(s().toDocument(n, options != null && Arrays.asList(options).contains(ClbServiceOption.IncludeDrafts)));
		r.setDocuments(out.toArray(new ClbDocument[0]));
		return r;
	}

	public ClbFolderResponse getFolder(String id, String path, ClbServiceOption[] options) {
		Node f = folder(id, path);
		ClbFolderResponse r = new ClbFolderResponse();
		if (f == null)
			return missing(r, id, path);
		r.setFolder(s().toFolder(f));
		return r;
	}

	public ClbFoldersResponse getFolders(String id, String path) {
		Node f = folder(id, path);
		ClbFoldersResponse r = new ClbFoldersResponse();
		if (f == null)
			return missing(r, id, path);
		List<ClbFolder> out = new ArrayList<>();
		for (Node n : s().children(f, true))
			out.add(s().toFolder(n));
		r.setFolders(out.toArray(new ClbFolder[0]));
		return r;
	}

	private Node create(ClbResponse r, String id, String path, String title, String description, boolean isFolder) {
		Object[] at = place(id, path, title);
		Node parent = (Node) at[0];
		if (parent == null || at[1] == null) {
			missing(r, id, path);
			return null;
		}
		if (s().child(parent, (String) at[1]) != null) {
			TeamStore.error(r, ClbErrorType.ItemExists, at[1] + " exists");
			return null;
		}
		Node n = s().add(parent, (String) at[1], isFolder, me());
		n.description = description;
		return n;
	}

	public ClbDocumentResponse createDocument(ClbDocument document) {
		ClbDocumentResponse r = new ClbDocumentResponse();
		Node n = create(r, document.getId(), document.getPath(), document.getTitle(), document.getDescription(), false);
		if (n != null) {
			n.sheets = document.getPropertySheets();
			n.hidden = document.isHidden();
			r.setDocument(s().toDocument(n, false));
		}
		return r;
	}

	public ClbFolderResponse createFolder(ClbFolder folder) {
		ClbFolderResponse r = new ClbFolderResponse();
		Node n = create(r, folder.getId(), folder.getPath(), folder.getTitle(), folder.getDescription(), true);
		if (n != null)
			r.setFolder(s().toFolder(n));
		return r;
	}

	public ClbResponse updateDocument(ClbDocument document) {
		Node n = doc(document.getId(), document.getPath());
		if (n == null)
			return missing(new ClbResponse(), document.getId(), document.getPath());
		if (n.lockOwner != null && !n.lockOwner.equals(me()))
			return TeamStore.error(new ClbResponse(), ClbErrorType.DocumentAlreadyLocked, "Locked by " + n.lockOwner);
		if (document.getDescription() != null)
			n.description = document.getDescription();
		if (document.getPropertySheets() != null)
			n.sheets = document.getPropertySheets();
		n.hidden = document.isHidden();
		touch(n);
		return new ClbResponse();
	}

	public ClbResponse updateFolder(ClbFolder folder) {
		Node n = folder(folder.getId(), folder.getPath());
		if (n == null)
			return missing(new ClbResponse(), folder.getId(), folder.getPath());
		if (folder.getDescription() != null)
			n.description = folder.getDescription();
		touch(n);
		return new ClbResponse();
	}

	private ClbResponse delete(Node n, String id, String path) {
		if (n == null || n.parent == null)
			return missing(new ClbResponse(), id, path);
		if (n.lockOwner != null && !n.lockOwner.equals(me()))
			return TeamStore.error(new ClbResponse(), ClbErrorType.DocumentAlreadyLocked, "Locked by " + n.lockOwner);
		s().remove(n);
		return new ClbResponse();
	}

	public ClbResponse deleteDocument(String id, String path) {
		return delete(doc(id, path), id, path);
	}

	public ClbResponse deleteFolder(String id, String path) {
		return delete(folder(id, path), id, path);
	}

	private ClbResponse rename(Node n, String id, String path, String newName) {
		if (n == null || n.parent == null)
			return missing(new ClbResponse(), id, path);
		if (s().child(n.parent, newName) != null)
			return TeamStore.error(new ClbResponse(), ClbErrorType.ItemExists, newName + " exists");
		n.title = newName;
		touch(n);
		return new ClbResponse();
	}

	public ClbResponse renameDocument(String id, String path, String newName) {
		return rename(doc(id, path), id, path, newName);
	}

	public ClbResponse renameFolder(String id, String path, String newName) {
		return rename(folder(id, path), id, path, newName);
	}

	private ClbCopyResponse copy(Node n, String id, String path, String targetId, String targetPath, boolean deep) {
		Node target = folder(targetId, targetPath);
		ClbCopyResponse r = new ClbCopyResponse();
		if (n == null || target == null)
			return missing(r, n == null ? id : targetId, n == null ? path : targetPath);
		if (s().child(target, n.title) != null)
			return TeamStore.error(r, ClbErrorType.ItemExists, n.title + " exists");
		Node c = s().copy(n, target, deep, me());
		r.setId(c.id);
		r.setPath(c.path());
		return r;
	}

	public ClbCopyResponse copyDocument(String id, String path, String targetId, String targetPath, boolean overwrite) {
		return copy(doc(id, path), id, path, targetId, targetPath, false);
	}

	public ClbCopyResponse copyFolder(String id, String path, String targetId, String targetPath, boolean recursive) {
		return copy(folder(id, path), id, path, targetId, targetPath, recursive);
	}

	/** A target id names the folder the item goes into, a target path the item's new path (its folder and title). */
	private ClbMoveResponse move(Node n, String id, String path, String targetId, String targetPath) {
		int cut = targetPath == null ? -1 : targetPath.lastIndexOf('/');
		Node target = cut < 0 ? folder(targetId, targetPath) : folder(null, targetPath.substring(0, cut));
		ClbMoveResponse r = new ClbMoveResponse();
		if (n == null || n.parent == null || target == null)
			return missing(r, n == null ? id : targetId, n == null ? path : targetPath);
		String title = cut < 0 ? n.title : targetPath.substring(cut + 1);
		for (Node up = target; up != null; up = up.parent)
			if (up == n)
				return TeamStore.error(r, ClbErrorType.InvalidPath, "Cannot move a folder into itself");
		if (s().child(target, title) != null)
			return TeamStore.error(r, ClbErrorType.ItemExists, title + " exists");
		n.parent = target;
		n.title = title;
		n.library = target.library;
		r.setId(n.id);
		r.setPath(n.path());
		return r;
	}

	public ClbMoveResponse moveDocument(String id, String path, String targetId, String targetPath) {
		return move(doc(id, path), id, path, targetId, targetPath);
	}

	public ClbMoveResponse moveFolder(String id, String path, String targetId, String targetPath) {
		return move(folder(id, path), id, path, targetId, targetPath);
	}

	public ClbApproveDraftResponse approveDraft(String id, String path) {
		Node d = draftNode(id, path);
		ClbApproveDraftResponse r = new ClbApproveDraftResponse();
		if (d == null)
			return missing(r, id, path);
		if (!d.submitted)
			return TeamStore.error(r, ClbErrorType.InvalidTypeForOperation, "The draft is not submitted");
		d.state = ClbDraftApprovalState.Approved;
		s().publish(d, me()).lockOwner = null;
		r.setDraftPublished(true);
		return r;
	}

	public ClbResponse rejectDraft(String id, String path) {
		Node d = draftNode(id, path);
		if (d == null)
			return missing(new ClbResponse(), id, path);
		d.state = ClbDraftApprovalState.Rejected;
		d.submitted = false;
		return new ClbResponse();
	}

	public ClbDraftResponse createDraft(String docId, String docPath, ClbDraft draft) {
		Node n = doc(docId, docPath);
		ClbDraftResponse r = new ClbDraftResponse();
		// a draft of a document that is not there yet brings the new document, without content and checked out to its author
		if (n == null && docId == null && (n = create(r, null, docPath, null, null, false)) != null)
			n.lockOwner = me();
		if (n == null)
			return r.getError() != null ? r : missing(r, docId, docPath);
		if (n.draft != null && !n.draft.creator.equals(me()))
			return TeamStore.error(r, ClbErrorType.DraftExists, "A draft by " + n.draft.creator + " exists");
		if (n.lockOwner != null && !n.lockOwner.equals(me()))
			return TeamStore.error(r, ClbErrorType.DocumentAlreadyLocked, "Locked by " + n.lockOwner);
		n.lockOwner = me();
		Node d = s().draft(n, me());
		if (draft != null) {
			if (draft.getDescription() != null)
				d.description = draft.getDescription();
			if (draft.getPropertySheets() != null)
				d.sheets = draft.getPropertySheets();
			if (draft.getDocumentType() != null && s().types.containsKey(draft.getDocumentType().getId()))
				d.typeId = draft.getDocumentType().getId();
		}
		r.setDraft(s().toDraft(d));
		return r;
	}

	public ClbDraftResponse getDraft(String id, String path, ClbDownloadOption download) {
		Node d = draftNode(id, path);
		ClbDraftResponse r = new ClbDraftResponse();
		if (d == null)
			return missing(r, id, path);
		r.setDraft(s().toDraft(d));
		return r;
	}

	public ClbResponse updateDraft(ClbDraft draft, boolean submit) {
		Node d = draftNode(draft.getId(), draft.getPath());
		if (d == null)
			return missing(new ClbResponse(), draft.getId(), draft.getPath());
		if (draft.getDescription() != null)
			d.description = draft.getDescription();
		if (draft.getPropertySheets() != null)
			d.sheets = draft.getPropertySheets();
		if (submit) {
			d.submitted = true;
			d.state = ClbDraftApprovalState.Pending;
		}
		touch(d);
		return new ClbResponse();
	}

	/** The drafts in the scope an id or path names (a folder or library; anything else means all) that pass the test. */
	private ClbDraftsResponse drafts(String id, String path, int which) {
		Node scope = folder(id, path);
		List<ClbDraft> out = new ArrayList<>();
		for (Node d : new ArrayList<>(s().nodes.values())) {
			if (d.draftOf == null)
				continue;
			boolean inScope = scope == null;
			for (Node up = d.draftOf.parent; up != null && !inScope; up = up.parent)
				inScope = up == scope;
			boolean mine = d.creator.equals(me());
			boolean pass = which == 0 ? d.submitted && d.draftOf.creator.equals(me()) : which == 1 ? d.submitted && mine : !d.submitted && mine;
			if (inScope && pass)
				out.add(s().toDraft(d));
		}
		ClbDraftsResponse r = new ClbDraftsResponse();
		r.setDrafts(out.toArray(new ClbDraft[0]));
		return r;
	}

	public ClbDraftsResponse getApproveDrafts(String id, String path) {
		return drafts(id, path, 0);
	}

	public ClbDraftsResponse getSubmittedDrafts(String id, String path) {
		return drafts(id, path, 1);
	}

	public ClbDraftsResponse getPrivateDrafts(String id, String path) {
		return drafts(id, path, 2);
	}

	public ClbDocumentTypeResponse getDocumentType(String id, String path, ClbDownloadOption download) {
		ClbDocumentTypeResponse r = new ClbDocumentTypeResponse();
		for (ClbDocumentType t : s().types.values())
			if (t.getId().equals(id) || t.getPath().equals(path))
				r.setDocumentType(t);
		return r.getDocumentType() == null ? missing(r, id, path) : r;
	}

	public ClbDocumentTypesResponse getDocumentTypes(String libraryId, String libraryPath, String folderId, ClbDocTypeOption option) {
		ClbDocumentTypesResponse r = new ClbDocumentTypesResponse();
		if (option == ClbDocTypeOption.LibraryScope && folder(libraryId, libraryPath) == null)
			return missing(r, libraryId, libraryPath);
		r.setDocumentTypes(s().types.values().toArray(new ClbDocumentType[0]));
		return r;
	}

	private static String url(Node n, String tail, ClbContentURLMode mode) {
		MessageContext mc = MessageContext.getCurrentContext();
		String base = (String) mc.getAxisEngine().getOption(TeamSoap.BASE_URL);
		String app = (String) mc.getAxisEngine().getOption(TeamSoap.APP_URL);
		String lib = URLEncoder.encode(n.library.id, StandardCharsets.UTF_8);
		if (mode == ClbContentURLMode.Download)
			return base + app + "/library/" + lib + tail + "/media";
		return base + "/dm/" + (mode == ClbContentURLMode.Edit ? "edit" : "view") + "/library/" + lib + tail;
	}

	public ClbContentURLResponse getDocumentURL(String id, String path, ClbContentURLMode mode, boolean inline) {
		Node n = doc(id, path);
		ClbContentURLResponse r = new ClbContentURLResponse();
		if (n == null)
			return missing(r, id, path);
		r.setUrl(url(n, "/document/" + URLEncoder.encode(n.id, StandardCharsets.UTF_8), mode));
		return r;
	}

	public ClbContentURLResponse getFolderURL(String id, String path, ClbContentURLMode mode, boolean inline) {
		Node n = folder(id, path);
		ClbContentURLResponse r = new ClbContentURLResponse();
		if (n == null)
			return missing(r, id, path);
		r.setUrl(url(n, "/folder/" + URLEncoder.encode(n.id, StandardCharsets.UTF_8), mode));
		return r;
	}

	public ClbContentURLResponse getVersionURL(String id, String path, String version, ClbContentURLMode mode, boolean inline) {
		Node n = doc(id, path);
		ClbContentURLResponse r = new ClbContentURLResponse();
		if (n == null || ver(n, version) == null)
			return missing(r, id, path);
		r.setUrl(url(n, "/document/" + URLEncoder.encode(n.id, StandardCharsets.UTF_8) + "/version/" + version, mode));
		return r;
	}

	static Ver ver(Node n, String name) {
		for (Ver v : n.versions)
			if (v.name.equals(name) || v.labels.contains(name))
				return v;
		return null;
	}

	public ClbVersionsResponse getDocumentVersions(String id, String path) {
		Node n = doc(id, path);
		ClbVersionsResponse r = new ClbVersionsResponse();
		if (n == null)
			return missing(r, id, path);
		List<Version> out = new ArrayList<>();
		for (Ver v : n.versions)
			out.add(s().toVersion(n, v));
		r.setVersions(out.toArray(new Version[0]));
		return r;
	}

	public ClbDocumentResponse getDocumentVersion(String id, String path, String versionId, String versionLabel, ClbDownloadOption download) {
		Node n = doc(id, path);
		Ver v = n == null ? null : ver(n, versionId != null ? versionId : versionLabel);
		ClbDocumentResponse r = new ClbDocumentResponse();
		if (v == null)
			return missing(r, id, path);
		ClbDocument d = s().toDocument(n, false);
		d.setLabel(v.name);
		d.setDescription(v.comments);
		d.setDataLength(v.data == null ? null : Long.valueOf(v.data.length));
		d.setLastModified(v.created);
		r.setDocument(d);
		return r;
	}

	public ClbVersionResponse createVersion(String id, String path, String comment) {
		Node n = doc(id, path);
		ClbVersionResponse r = new ClbVersionResponse();
		if (n == null)
			return missing(r, id, path);
		r.setVersionName(s().version(n, comment, me()).name);
		return r;
	}

	public ClbResponse restoreVersion(String id, String path, String version, VersionType type) {
		Node n = doc(id, path);
		Ver v = n == null ? null : ver(n, version);
		if (v == null)
			return missing(new ClbResponse(), id, path);
		n.data = v.data;
		touch(n);
		s().version(n, "restored version " + v.name, me());
		return new ClbResponse();
	}

	public ClbResponse addVersionLabel(String id, String path, String versionId, String label) {
		Node n = doc(id, path);
		Ver v = n == null ? null : ver(n, versionId);
		if (v == null)
			return missing(new ClbResponse(), id, path);
		v.labels.add(label);
		return new ClbResponse();
	}

	public ClbResponse removeVersionLabel(String id, String path, String versionId, String label) {
		Node n = doc(id, path);
		Ver v = n == null ? null : ver(n, versionId);
		if (v == null)
			return missing(new ClbResponse(), id, path);
		if (!v.labels.remove(label))
			return TeamStore.error(new ClbResponse(), ClbErrorType.VersionLabelNotFound, "No label " + label);
		return new ClbResponse();
	}

	private static ClbView view(String id, String title) {
		ClbView v = new ClbView();
		v.setId(id);
		v.setPath("/views/" + title);
		v.setLabel(title);
		v.setTitle(title);
		v.setCreator(TeamStore.user(me()));
		v.setOwners(new UserInfo[] { TeamStore.user(me()) });
		return v;
	}

	private static ClbLabel label(String text) {
		ClbLabel l = new ClbLabel();
		l.setLabel(text);
		return l;
	}

	/**
	 * View V1 lists every document, V2 the caller's locked ones, of the library named after a ':' in the id (else of every
	 * library); columns: the title and the lock state as an option.
	 */
	public ClbViewResultsResponse executeView(String viewId, ClbServiceOption[] options) {
		ClbViewResultsResponse r = new ClbViewResultsResponse();
		int colon = viewId == null ? -1 : viewId.indexOf(':');
		String kind = colon < 0 ? viewId : viewId.substring(0, colon), lib = colon < 0 ? null : viewId.substring(colon + 1);
		if (!ALL_VIEW.equals(kind) && !LOCKED_VIEW.equals(kind))
			return missing(r, viewId, null);
		ClbViewFormatColumn title = new ClbViewFormatColumn(), state = new ClbViewFormatColumn();
		title.setColumnId("title");
		title.setPropertyId("title");
		title.setTitle("Title");
		ClbPropertyType text = new ClbPropertyType();
		text.setLabels(new ClbLabel[] { label("Title") });
		title.setPropertyType(text);
		state.setColumnId("state");
		state.setPropertyId("lockState");
		state.setTitle("State");
		ClbPropertyType choice = new ClbPropertyType();
		choice.setLabels(new ClbLabel[] { label("State") });
		ClbOptionType free = new ClbOptionType(), locked = new ClbOptionType();
		free.setValue("0");
		free.setLabels(new ClbLabel[] { label("Unlocked") });
		locked.setValue("1");
		locked.setLabels(new ClbLabel[] { label("Locked") });
		choice.setOptions(new ClbOptionType[] { free, locked });
		state.setPropertyType(choice);
		r.setColumnFormats(new ClbViewFormatColumn[] { title, state });
		List<ClbViewResult> rows = new ArrayList<>();
		for (Node n : new ArrayList<>(s().nodes.values())) {
			if (n.folder || n.draftOf != null || n.parent == null || (LOCKED_VIEW.equals(kind) && !me().equals(n.lockOwner))
					|| (lib != null && !lib.equals(n.library.id)))
				continue;
			ClbColumn c1 = new ClbColumn(), c2 = new ClbColumn();
			c1.setReferenceId("title");
			c1.setValues(new Object[] { n.title });
			c2.setReferenceId("state");
			c2.setValues(new Object[] { n.lockOwner == null ? "0" : "1" });
			ClbViewResult row = new ClbViewResult();
			row.setDocument(s().toDocument(n, false));
			row.setColumns(new ClbColumn[] { c1, c2 });
			rows.add(row);
		}
		r.setResults(rows.toArray(new ClbViewResult[0]));
		return r;
	}

	/**
	 * Only these two labels are known in this stub, and each call builds a fixed view owned by the
	 * caller, whereas a real server returns the views stored on it.
	 */
	public ClbViewResponse getView(String label) {
		ClbViewResponse r = new ClbViewResponse();
		if ("All documents".equals(label))
			r.setView(view(ALL_VIEW, label));
		else if ("My locked documents".equals(label))
			r.setView(view(LOCKED_VIEW, label));
		else
			return missing(r, label, null);
		return r;
	}

	public ClbViewsResponse getPrivateViews(String owner) {
		return views(owner, LOCKED_VIEW, "My locked documents");
	}

	public ClbViewsResponse getSharedViews(String owner) {
		return views(owner, ALL_VIEW, "All documents");
	}

	/** The owner (a library) has one view of each kind, over its own documents. */
	private static ClbViewsResponse views(String owner, String kind, String title) {
		ClbViewsResponse r = new ClbViewsResponse();
		if (!s().libraries.containsKey(owner))
			return missing(r, owner, null);
		r.setViews(new ClbView[] { view(kind + ":" + owner, title) });
		return r;
	}

	public ClbDocumentsResponse getLockedDocuments(String user, String path) {
		List<ClbDocument> out = new ArrayList<>();
		for (Node n : new ArrayList<>(s().nodes.values()))
			if (n.lockOwner != null && (n.lockOwner.equals(user) || TeamStore.user(n.lockOwner).getDn().equals(user)
					|| user == null && n.lockOwner.equals(me())))
				out.add(s().toDocument(n, true));
		ClbDocumentsResponse r = new ClbDocumentsResponse();
		r.setDocuments(out.toArray(new ClbDocument[0]));
		return r;
	}

	public ClbDocumentResponse lockDocument(String id, String path) {
		Node n = doc(id, path);
		ClbDocumentResponse r = new ClbDocumentResponse();
		if (n == null)
			return missing(r, id, path);
		if (n.lockOwner != null && !n.lockOwner.equals(me()))
			return TeamStore.error(r, ClbErrorType.DocumentAlreadyLocked, "Locked by " + n.lockOwner);
		n.lockOwner = me();
		r.setDocument(s().toDocument(n, true));
		return r;
	}

	public ClbDocumentResponse unlockDocument(String id, String path) {
		Node n = doc(id, path);
		ClbDocumentResponse r = new ClbDocumentResponse();
		if (n == null)
			return missing(r, id, path);
		if (n.lockOwner == null)
			return TeamStore.error(r, ClbErrorType.DocumentNotLocked, n.title + " is not locked");
		n.lockOwner = null;
		r.setDocument(s().toDocument(n, true));
		return r;
	}

	public ClbDocumentResponse checkoutDocument(String id, String path) {
		ClbDocumentResponse r = lockDocument(id, path);
		if (r.getError() == null) {
			s().draft(doc(id, path), me());
			r.setDocument(s().toDocument(doc(id, path), true));
		}
		return r;
	}

	public ClbDocumentResponse checkinDocument(String id, String path) {
		Node n = doc(id, path);
		if (n != null && n.draft != null && n.draft.creator.equals(me()))
			s().publish(n.draft, me());
		return unlockDocument(id, path);
	}

	/** Drops the caller's draft and the lock; a document that only ever had that draft goes too (no document then). */
	public ClbDocumentResponse cancelCheckoutDocument(String id, String path) {
		Node n = doc(id, path);
		if (n != null && n.draft != null && n.draft.creator.equals(me())) {
			s().nodes.remove(n.draft.id);
			n.draft = null;
		}
		ClbDocumentResponse r = unlockDocument(id, path);
		if (r.getError() == null && n.data == null && n.versions.isEmpty()) {
			s().remove(n);
			r.setDocument(null);
		}
		return r;
	}

	public ClbPropertySheetTypeResponse getPropertySheetType(String id, String path) {
		ClbPropertySheetTypeResponse r = new ClbPropertySheetTypeResponse();
		for (ClbDocumentType t : s().types.values())
			for (ClbPropertySheetType p : t.getPropertySheetTypes())
				if (p.getId().equals(id))
					r.setPropertySheetType(p);
		return r.getPropertySheetType() == null ? missing(r, id, path) : r;
	}

	private static ClbAttachment attachment(Node a) {
		ClbAttachment c = new ClbAttachment();
		c.setId(a.id);
		c.setPath(a.path());
		c.setLabel(a.title);
		c.setDisplayLocation(TeamStore.location(a));
		c.setSystemCreated(a.created);
		c.setDataLastModified(a.modified);
		c.setDataLength(a.data == null ? null : Long.valueOf(a.data.length));
		c.setDataMimeType(a.mime);
		c.setPermissions(TeamStore.PERMISSIONS);
		c.setPageTitle(a.parent.title);
		c.setPagePath(a.parent.path());
		c.setUrl(url(a.parent, "/document/" + URLEncoder.encode(a.parent.id, StandardCharsets.UTF_8) + "/attachment/" + a.title, ClbContentURLMode.Download));
		return c;
	}

	private static Node attachmentNode(String id, String path) {
		Node a = s().find(id, path);
		return a != null && a.parent != null && a.parent.attachments.contains(a) ? a : null;
	}

	public ClbAttachmentsResponse getAttachments(String docId, String docPath) {
		Node n = doc(docId, docPath);
		ClbAttachmentsResponse r = new ClbAttachmentsResponse();
		if (n == null)
			return missing(r, docId, docPath);
		List<ClbAttachment> out = new ArrayList<>();
		for (Node a : n.attachments)
			out.add(attachment(a));
		r.setAttachments(out.toArray(new ClbAttachment[0]));
		return r;
	}

	public ClbAttachmentResponse getAttachment(String id, String path, boolean content) {
		Node a = attachmentNode(id, path);
		ClbAttachmentResponse r = new ClbAttachmentResponse();
		if (a == null)
			return missing(r, id, path);
		r.setAttachment(attachment(a));
		return r;
	}

	public ClbResponse deleteAttachment(String id, String path) {
		Node a = attachmentNode(id, path);
		if (a == null)
			return missing(new ClbResponse(), id, path);
		a.parent.attachments.remove(a);
		s().nodes.remove(a.id);
		return new ClbResponse();
	}

	public ClbResponse renameAttachment(String id, String path, String newName) {
		Node a = attachmentNode(id, path);
		if (a == null)
			return missing(new ClbResponse(), id, path);
		a.title = newName;
		return new ClbResponse();
	}
}
