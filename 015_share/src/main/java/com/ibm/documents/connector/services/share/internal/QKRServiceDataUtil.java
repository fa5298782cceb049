/*
 * Converts between Atom entries and feeds, handled through the Apache Abdera model, and
 * ServiceData property bags keyed by the document, component, core, version and list meta-model
 * constants. The reading converters pull extension elements, author data, Atom dates, ranks and
 * links out of an entry and store each value under a fixed key; the feed variants apply them to
 * every entry in order. The writing converters go the other way and build fresh Abdera entries,
 * feeds or member elements from ServiceData values. The path builders form slash-separated paths
 * and, as a side effect, record id relationships in five public static maps. Later calls read
 * those maps back (extractLibraryIdFromSelfLink, convert2ComponentId), so some conversions only
 * find a library id after an earlier conversion has registered it.
 */
package com.ibm.documents.connector.services.share.internal;

import com.ibm.documents.connector.services.data.CollectionTypeEnum;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.data.VersionMetaModel;
import com.ibm.documents.connector.services.data.list.ListMetaModel;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.lconn.client.base.common.platform.BiDiUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.abdera.Abdera;
import org.apache.abdera.factory.Factory;
import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.AtomDate;
import org.apache.abdera.model.Category;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.model.Feed;
import org.apache.abdera.model.Link;

/**
 * All members are static and the class keeps no instance state; the only shared state is the five
 * public maps below, which several converters write to as a side effect of building paths.
 */
public class QKRServiceDataUtil {

	/**
	 * Separator used when splitting the uuid text in convert2Recommendation(Entry) and
	 * convert2Download: only the piece before the first semicolon is kept, after trimming.
	 */
	private static final String COMMA_SEP = ";";
	/**
	 * Visibility texts read from and written to the visibility extension. Readers treat a document
	 * as public only on an exact, case-sensitive match with public, so text such as Public yields
	 * false; writers emit public for true and private for false.
	 */
	private static final String VISIBILITY_PUBLIC = "public";
	private static final String VISIBILITY_PRIVATE = "private";
	/**
	 * Compared case-sensitively with the propagation text in convert2Share(Entry), whereas the
	 * other readers parse propagation with Boolean.valueOf, which ignores case.
	 */
	private static final String PROPAGATION_ENABLED = "true";
	/**
	 * Compared ignoring case with the userState attribute in convert2Person, so Active and ACTIVE
	 * both count as active.
	 */
	private static final String USER_ACTIVE_STATUS = "active";

	// document id -> library id
	public static final Map<String, String> DocumentId2LibraryId = new HashMap<String, String>();

	// document id -> user id
	public static final Map<String, String> DocumentId2UserId = new HashMap<String, String>();

	// document id -> community id
	public static final Map<String, String> DocumentId2CommunityId = new HashMap<String, String>();

	// user id -> library id
	public static final Map<String, String> UserId2LibraryId = new HashMap<String, String>();

	// community id -> library id
	public static final Map<String, String> CommunityId2LibraryId = new HashMap<String, String>();

	/**
	 * Builds component data for a library entry. The entry's categories decide whether it is a
	 * personal or a community library, which chooses both the path form and the category enum.
	 * Owner and creator fields are the same author data, and the created and modified times come
	 * from extension elements rather than from the Atom published and updated dates, which are
	 * stored separately.
	 */
	public static ServiceData convert2Component(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		// Each entry converter creates its result with Entry.class and the entry itself before
		// adding the extracted fields.
		ServiceData sd = new ServiceData(Entry.class, entry);

		// The uuid and label extensions are required: getText is chained directly on getExtension,
		// so an entry lacking either one fails with a NullPointerException here.
		String uuid = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String label = entry.getExtension(QNameConstants.QNAME_LABEL)
				.getText();
		String title = entry.getTitle();
		String description = entry.getSummary();
		List categories = entry.getCategories();

		// isPersonal(List) scans the categories in order; the first term equal to personalFiles or
		// communityFiles decides, and an entry with neither is handled as a community library.
		boolean isPersonal = isPersonal(categories);
		isPublic(categories);
		String componentPath = null;
		
		// Personal path is a slash plus the owner's user id, and convert2PersonalLibraryPath
		// records owner to library. Example: owner U1 and uuid L9 give the path /U1 and the map
		// entry U1 -> L9.
		if (isPersonal) {
			componentPath = convert2PersonalLibraryPath(entry.getAuthor()
					.getExtension(QNameConstants.QNAME_USERID).getText(), uuid);
		} else {
			// Community path is a slash plus the external container id, and
			// convert2CommunityLibraryPath records container to library; for container C42 and
			// uuid L9 the path is /C42 with C42 -> L9. The external container id extension must be
			// present.
			componentPath = convert2CommunityLibraryPath(entry.getExtension(
					QNameConstants.QNAME_EXTERNAL_CONTAINER_ID).getText(),
					uuid);
		}
		// Location and path hold the same string, stored under two keys.
		String componentLocation = componentPath;

		// The category follows the same personal decision as the path: SHARE_DOCUMENT for
		// personal, COMMUNITY_FILES otherwise.
		ComponentCategoryEnum componentCategory = (isPersonal) ? ComponentCategoryEnum.SHARE_DOCUMENT
				: ComponentCategoryEnum.COMMUNITY_FILES;

		// System creation time is the created extension parsed as an Atom date; it is reused as
		// the created time because no separate creation data is read.
		Calendar sysCreated = AtomDate
				.valueOf(
						entry.getExtension(QNameConstants.QNAME_CREATED)
								.getText()).getCalendar();

		// The owner DN is the userid extension under the author, the same value used above for a
		// personal path.
		String ownerDN = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();

		// Creator fields copy the owner fields; the entry carries no separate creator here.
		Calendar created = sysCreated;
		String creatorDN = ownerDN;
		String creatorEmail = ownerEmail;
		String creatorName = ownerName;

		Calendar modified = AtomDate.valueOf(
				entry.getExtension(QNameConstants.QNAME_MODITIED).getText())
				.getCalendar();

		// The modifier extension is cast to ExtensibleElement and must exist. Its userid and name
		// children are required, while the email child is optional and leaves an empty string when
		// absent.
		ExtensibleElement modifier = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_MODIFIER);
		String modifierDN = modifier.getExtension(QNameConstants.QNAME_USERID)
				.getText();
		String modifierEmail = "";
		if (modifier.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
			modifierEmail = modifier.getExtension(
					QNameConstants.QNAME_DEFAULT_EMAIL).getText();
		}
		String modifierName = modifier.getExtension(
				QNameConstants.QNAME_NAME_DEFALTE).getText();

		// published and updated are the standard Atom dates, kept apart from the created and
		// modified extensions read above.
		Calendar published = AtomDate.valueOf(entry.getPublished())
				.getCalendar();

		Calendar updated = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		// An href that is not a valid IRI is swallowed and leaves the alternate link null, so the
		// rest of the conversion still completes.
		String alternateUrl = null;
		try {
			alternateUrl = entry.getAlternateLink().getHref()
					.toASCIIString();
		} catch (IRISyntaxException iriException) {
		}

		sd.setData(ComponentMetaModel.COMPONENT_ID, uuid);
		sd.setData(ComponentMetaModel.COMPONENT_PATH, componentPath);
		sd.setData(ComponentMetaModel.COMPONENT_LABEL, label);
		sd.setData(ComponentMetaModel.COMPONENT_TITLE, title);
		sd.setData(ComponentMetaModel.COMPONENT_DESCRIPTION, description);
		sd.setData(ComponentMetaModel.COMPONENT_LOCATION, componentLocation);
		sd.setData(ComponentMetaModel.COMPONENT_CATEGORY, componentCategory);
		sd.setData(ComponentMetaModel.COMPONENT_SYSTEM_CREATED, sysCreated);
		sd.setData(ComponentMetaModel.COMPONENT_OWNER_DN, ownerDN);
		sd.setData(ComponentMetaModel.COMPONENT_OWNER_EMAIL, ownerEmail);
		sd.setData(ComponentMetaModel.COMPONENT_OWNER_NAME, ownerName);
		sd.setData(ComponentMetaModel.COMPONENT_CREATED, created);
		sd.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_DN, creatorDN);
		sd.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_EMAIL,
				creatorEmail);
		sd.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_NAME, creatorName);
		sd.setData(ComponentMetaModel.COMPONENT_MODIFIED, modified);
		sd.setData(ComponentMetaModel.COMPONENT_MODIFIER_USER_DN, modifierDN);
		sd.setData(ComponentMetaModel.COMPONENT_MODIFIER_USER_EMAIL,
				modifierEmail);
		sd.setData(ComponentMetaModel.COMPONENT_MODIFIER_USER_NAME,
				modifierName);
		sd.setData(ComponentMetaModel.COMPONENT_PUBLISHED, published);
		sd.setData(ComponentMetaModel.COMPONENT_UPDATED, updated);
		sd.setData(ComponentMetaModel.COMPONENT_ALTERNATE_LINK, alternateUrl);
		
		// Set only when the isExternal extension exists; its text is compared with true ignoring
		// case, so TRUE counts and any other text gives false. Without the extension the key is
		// not set at all.
		Boolean shareExternally;
		if (entry.getExtension(QNameConstants.QNAME_ISEXTERNAL) != null) {
			shareExternally = Boolean.TRUE.toString().equalsIgnoreCase(entry.getExtension(
					QNameConstants.QNAME_ISEXTERNAL).getText());
			sd.setData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY, shareExternally);
		}

		return sd;
	}

	/**
	 * Builds component data for a community entry: id from the community uuid extension, title and
	 * summary, the author's name and user id as creator, and the first contributor's name as
	 * modifier. No path, dates or category are set.
	 */
	public static ServiceData convert2Community(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		String id = entry.getExtension(QNameConstants.QNAME_COMMUNITY_UUID)
				.getText();
		String title = entry.getTitle();
		String description = entry.getSummary();
		
		String modifierName = null;
		// The first contributor, if any, is taken as the modifier; with no contributors the
		// modifier name is stored as null.
		if (entry.getContributors().size() > 0) {
			modifierName = entry.getContributors().get(0).getName();
		}
	
		String creator = entry.getAuthor().getName();
		String creatorId = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();

		sd.setData(ComponentMetaModel.COMPONENT_ID, id);
		sd.setData(ComponentMetaModel.COMPONENT_TITLE, title);
		sd.setData(ComponentMetaModel.COMPONENT_DESCRIPTION, description);
		sd.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_NAME,
				creator);
		sd.setData(ComponentMetaModel.COMPONENT_CREATOR_USER_DN,
				creatorId);
		sd.setData(ComponentMetaModel.COMPONENT_MODIFIER_USER_NAME, modifierName);
		
		Boolean shareExternally;
		if (entry.getExtension(QNameConstants.QNAME_ISEXTERNAL) != null) {
			shareExternally = Boolean.TRUE.toString().equalsIgnoreCase(entry.getExtension(
					QNameConstants.QNAME_ISEXTERNAL).getText());
			sd.setData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY, shareExternally);
		}

		return sd;
	}

	/**
	 * Builds the full document record from a file entry: ids, path and label, owner, creator and
	 * modifier, dates, data length, the seven rank counters, visibility and other flags,
	 * notification settings, lock state, tags, permissions, category and library id. The path and
	 * the library id both depend on shared map state through extractLibraryIdFromSelfLink and the
	 * path builders.
	 */
	public static ServiceData convert2Document(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		// The library id comes from the self link. For a link containing /userlibrary/ the id is
		// looked up in UserId2LibraryId, so the owner's library must have been registered earlier
		// by convert2PersonalLibraryPath, convert2Share(Entry) or convert2Wiki; if not, libraryId
		// is null and the personal path builder below throws a NullPointerException.
		String parentURL = null;
		try{
			parentURL = entry.getSelfLink().getHref().toASCIIString();
		}
		catch(IRISyntaxException iriException){			
		}
		String libraryId = extractLibraryIdFromSelfLink(parentURL);

		String uuid = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		// The label goes through BiDiUtils.wrapLREStringInBiDiMode before use, and the wrapped
		// label is what ends up as the last path segment.
		String label = BiDiUtils.wrapLREStringInBiDiMode(entry.getExtension(
				QNameConstants.QNAME_LABEL).getText());
		
		String documentPath = null;
		// isPersonal(Entry) looks at the alternate link: any link containing communities means a
		// community document. Example: community C42, library L9, document D3, label a.doc give
		// /C42/a.doc and map entries D3 -> L9 and D3 -> C42; a personal owner U1 gives /U1/a.doc
		// with D3 -> U1.
		if (isPersonal(entry)) {
			documentPath = convert2PersonalDocumentPath(entry.getAuthor()
					.getExtension(QNameConstants.QNAME_USERID).getText(),
					libraryId, uuid, label);
		} else {
			documentPath = convert2CommunityDocumentPath(getCommunityUUID(entry),
					libraryId, uuid, label);
		}
		
		String title = BiDiUtils.wrapLREStringInBiDiMode(entry.getTitle());
		String description = entry.getSummary();
		String documentLocation = documentPath;

		Calendar sysCreated = AtomDate
				.valueOf(
						entry.getExtension(QNameConstants.QNAME_CREATED)
								.getText()).getCalendar();

		String ownerDN = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();

		Calendar created = sysCreated;
		String creatorDN = ownerDN;
		String creatorEmail = ownerEmail;
		String creatorName = ownerName;

		Calendar modified = AtomDate.valueOf(
				entry.getExtension(QNameConstants.QNAME_MODITIED).getText())
				.getCalendar();

		ExtensibleElement modifier = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_MODIFIER);
		String modifierDN = modifier.getExtension(QNameConstants.QNAME_USERID)
				.getText();
		String modifierEmail = "";
		if (modifier.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
			modifierEmail = modifier.getExtension(
					QNameConstants.QNAME_DEFAULT_EMAIL).getText();
		}
		String modifierName = modifier.getExtension(
				QNameConstants.QNAME_NAME_DEFALTE).getText();

		Calendar published = AtomDate.valueOf(entry.getPublished())
				.getCalendar();

		Calendar updated = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		// Data length is the enclosure link's length, so the entry needs an enclosure link.
		long dataLength = entry.getEnclosureLink().getLength();

		sd.setData(DocumentMetaModel.DOCUMENT_DATA_LENGTH, new Long(dataLength));

		// Ranks start at 0, so a counter the entry does not report is stored as zero rather than
		// null; convert2Page leaves missing counters null instead.
		Integer downloadRank = new Integer(0);
		Integer recommendationRank = new Integer(0);
		Integer shareRank = new Integer(0);
		Integer shareCommunityRank = new Integer(0);
		Integer versionRank = new Integer(0);
		Integer commentRank = new Integer(0);
		Integer attachmentRank = new Integer(0);

		// Each rank extension names its counter in the scheme attribute, matched by exact string
		// against the recommendations, comment, hit, share, collections, attachments and versions
		// schemes. The text is parsed with Integer.valueOf, so non-numeric text throws
		// NumberFormatException. Unknown schemes are skipped, and a repeated scheme keeps the last
		// value; a hit rank with text 12 sets downloadRank to 12.
		List rankExtens = entry
				.getExtensions(QNameConstants.QNAME_RANK);
		Iterator iter = rankExtens.iterator();
		while (iter.hasNext()) {
			Element rankExten = (Element) iter.next();
			if ("http://www.ibm.com/xmlns/prod/sn/recommendations"
					.equals(rankExten.getAttributeValue("scheme"))) {
				recommendationRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/comment"
					.equals(rankExten.getAttributeValue("scheme"))) {
				commentRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/hit"
					.equals(rankExten.getAttributeValue("scheme"))) {
				downloadRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/share"
					.equals(rankExten.getAttributeValue("scheme"))) {
				shareRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/collections"
					.equals(rankExten.getAttributeValue("scheme"))) {
				shareCommunityRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/attachments"
					.equals(rankExten.getAttributeValue("scheme"))) {
				attachmentRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/versions"
					.equals(rankExten.getAttributeValue("scheme"))) {
				versionRank = Integer.valueOf(rankExten.getText());
			}
		}
		// Without a visibility extension the document counts as visible (true); with one, only the
		// exact text public gives true.
		Boolean visibility;
		if (entry.getExtension(QNameConstants.QNAME_VISIBILITY) != null) {
			visibility = (VISIBILITY_PUBLIC.equals(entry.getExtension(
					QNameConstants.QNAME_VISIBILITY).getText()));
			sd.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, visibility);
		} else {
			sd.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, new Boolean(true));
		}
		
		// Encryption is stored only when its extension is present, compared with true ignoring
		// case, like the shared-externally flag below.
		Boolean encrypted;
		if (entry.getExtension(QNameConstants.QNAME_ENCRYPTED) != null) {
			encrypted = Boolean.TRUE.toString().equalsIgnoreCase(entry.getExtension(
					QNameConstants.QNAME_ENCRYPTED).getText());
			sd.setData(DocumentMetaModel.DOCUMENT_ENCRYPTION, encrypted);
		}
		
		Boolean shareExternally;
		if (entry.getExtension(QNameConstants.QNAME_ISEXTERNAL) != null) {
			shareExternally = Boolean.TRUE.toString().equalsIgnoreCase(entry.getExtension(
					QNameConstants.QNAME_ISEXTERNAL).getText());
			sd.setData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY, shareExternally);
		}

        // Propagation and favorite use Boolean.valueOf, which yields true only for true in any
        // letter case; each key is set only when its extension exists.
        Boolean propagation;
        if (entry.getExtension(QNameConstants.QNAME_PROPAGATION) != null) {
            propagation = Boolean.valueOf(entry.getExtension(QNameConstants.QNAME_PROPAGATION).getText());
			sd.setData(DocumentMetaModel.DOCUMENT_PROPAGATION, propagation);
		}
		
		Boolean favorite;
		if (entry.getExtension(QNameConstants.QNAME_FAVORITE) != null) {
			favorite = Boolean.valueOf(entry.getExtension(
					QNameConstants.QNAME_FAVORITE).getText());
			sd.setData(DocumentMetaModel.DOCUMENT_FAVORITE, favorite);
		}
		
		// All three notification flags start false. A notifications element must contain both
		// media and comment children. The overall flag is true only when both read on; on/off or
		// off/on set just the matching single flag, and any other text, including ON since the
		// match is case-sensitive, turns all three off.
		Boolean isCommentNotifySet;
		Boolean isMediaNotifySet;
		Boolean isNotificationSet;
        isNotificationSet = new Boolean(false);
        isCommentNotifySet = new Boolean(false);
        isMediaNotifySet = new Boolean(false);
        ExtensibleElement notify = (ExtensibleElement) entry
            .getExtension(QNameConstants.QNAME_NOTIFICATIONS);
        if(notify != null){
            String media = notify.getExtension(
                QNameConstants.QNAME_MEDIA).getText();
            String comment = notify.getExtension(
                QNameConstants.QNAME_COMMENT).getText();
            if("on".equals(media) && "on".equals(comment)) {
                isMediaNotifySet = new Boolean(true);
                isCommentNotifySet = new Boolean(true);
                isNotificationSet = new Boolean(true);
            } else if("off".equals(media) && "off".equals(comment)) {
                isMediaNotifySet = new Boolean(false);
                isCommentNotifySet = new Boolean(false);
                isNotificationSet = new Boolean(false);
            } else if("on".equals(media) && "off".equals(comment)) {
                isMediaNotifySet = new Boolean(true);
                isCommentNotifySet = new Boolean(false);
                isNotificationSet = new Boolean(false);
            } else if("off".equals(media) && "on".equals(comment)) {
                isMediaNotifySet = new Boolean(false);
                isCommentNotifySet = new Boolean(true);
                isNotificationSet = new Boolean(false);
            } else {
                isMediaNotifySet = new Boolean(false);
                isCommentNotifySet = new Boolean(false);
                isNotificationSet = new Boolean(false);
            }
        }

		// The recommendation flag is true when the entry has a link with relation recommendation,
		// regardless of the link's target.
		Boolean hasRecomendation = new Boolean(false);

		if (entry.getLink("recommendation") != null){
			hasRecomendation = new Boolean(true);
		}

		// Library type is stored only when its extension exists and is passed through as raw text.
		if (entry.getExtension(QNameConstants.QNAME_TD_LIBRARY_TYPE) != null) {
			String libraryType = entry.getExtension(QNameConstants.QNAME_TD_LIBRARY_TYPE).getText();
			sd.setData(DocumentMetaModel.DOCUMENT_LIBRARY_TYPE, libraryType);
		}

		// Lock fields default to empty strings, a null time and unlocked. Only a lock whose type
		// attribute equals HARD ignoring case marks the document locked; any other type keeps the
		// defaults. The type attribute must be present because compareToIgnoreCase is called on
		// it. Inside a hard lock the time and owner are optional, but an owner needs userid and
		// name children; its email is optional.
		String lockOwnerDN = "";
		String lockOwnerEmail = "";
		String lockOwnerName = "";
		Calendar lockTime = null;
		Boolean isLocked = new Boolean(false);
		ExtensibleElement lock = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_LOCK);
		if (lock != null) {
			String type = lock.getAttributeValue(new QName("type"));
			int res = type.compareToIgnoreCase("HARD");
			if (res == 0) {
				isLocked = new Boolean(true);
				Element lockTimeElem = lock
						.getExtension(QNameConstants.QNAME_LOCK_TIME);
				if (lockTimeElem != null) {
					lockTime = AtomDate.valueOf(lockTimeElem.getText())
							.getCalendar();
				}

				ExtensibleElement lockOwner = (ExtensibleElement) lock
						.getExtension(QNameConstants.QNAME_LOCK_OWNER);
				if (lockOwner != null) {
					lockOwnerDN = lockOwner.getExtension(
							QNameConstants.QNAME_USERID).getText();
					if (lockOwner.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
						lockOwnerEmail = lockOwner.getExtension(
								QNameConstants.QNAME_DEFAULT_EMAIL).getText();
					}
					lockOwnerName = lockOwner.getExtension(
							QNameConstants.QNAME_NAME_DEFALTE).getText();
				}

			}
		}

		// Tag ServiceData from convert2Tags are copied in order into a Vector, the collection
		// stored under DOCUMENT_TAGS.
		ServiceData[] tagDatas = convert2Tags(entry);
		Vector tags = new Vector();
		for (int i = 0; i < tagDatas.length; i++)
			tags.add(tagDatas[i]);
		
		// Without a permissions extension an empty Vector is stored; otherwise
		// PermissionUtil.convert2PermissionEnum parses the text.
		Vector permissions = new Vector(0);
		Element p = entry.getExtension(QNameConstants.QNAME_PERMISSIONS);
		if(p != null){
		    permissions = PermissionUtil.convert2PermissionEnum(p.getText());
		}


		sd.setData(DocumentMetaModel.DOCUMENT_ID, uuid);
		sd.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
		sd.setData(DocumentMetaModel.DOCUMENT_LABEL, label);
		sd.setData(DocumentMetaModel.DOCUMENT_TITLE, title);
		sd.setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, description);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCATION, documentLocation);
		sd.setData(DocumentMetaModel.DOCUMENT_SYSTEM_CREATED, sysCreated);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_DN, ownerDN);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_EMAIL, ownerEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_NAME, ownerName);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATED, created);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_DN, creatorDN);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_EMAIL, creatorEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_NAME, creatorName);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIED, modified);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_DN, modifierDN);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_EMAIL, modifierEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_NAME, modifierName);
		sd.setData(DocumentMetaModel.DOCUMENT_PUBLISHED, published);
		sd.setData(DocumentMetaModel.DOCUMENT_UPDATED, updated);
		sd.setData(DocumentMetaModel.DOCUMENT_DOWNLOAD_RANK, downloadRank);
		sd.setData(DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK,
				recommendationRank);
		sd.setData(DocumentMetaModel.DOCUMENT_SHARE_RANK, shareRank);
		sd.setData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK,
				shareCommunityRank);
		sd.setData(DocumentMetaModel.DOCUMENT_VERSION_RANK, versionRank);
		sd.setData(DocumentMetaModel.DOCUMENT_COMMENT_RANK, commentRank);
		sd.setData(DocumentMetaModel.DOCUMENT_ATTACHMENT_RANK, attachmentRank);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCKED, isLocked);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME, lockOwnerName);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_EMAIL, lockOwnerEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN, lockOwnerDN);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_TIME, lockTime);
		sd.setData(DocumentMetaModel.DOCUMENT_PERMISSION, permissions);
		sd.setData(DocumentMetaModel.DOCUMENT_NOTIFICATION, isNotificationSet);
		sd.setData(DocumentMetaModel.DOCUMENT_COMMENTNOTIFICATION, isCommentNotifySet);
		sd.setData(DocumentMetaModel.DOCUMENT_MEDIANOTIFICATION, isMediaNotifySet);
		sd.setData(DocumentMetaModel.DOCUMENT_RECOMMENDATION, hasRecomendation);
		sd.setData(DocumentMetaModel.DOCUMENT_TAGS, tags);
		// The category is derived again from isPersonal(entry), so it always agrees with the
		// branch that built the path.
		sd.setData(DocumentMetaModel.DOCUMENT_CATEGORY, (isPersonal(entry)) ? DocumentCategoryEnum.PERSONAL_DOCUMENT
				: DocumentCategoryEnum.ORDINARY_DOCUMENT);
		// The library id stored here is the same value, possibly null, that went into the path
		// builder's map entry.
		sd.setData(DocumentMetaModel.DOCUMENT_LIBRARY_ID, libraryId);

		return sd;
	}
	
	/**
	 * Variant of convert2Document for documents listed inside a collection. It does not split
	 * personal from community: the path is always built from the library id and document id. It
	 * also leaves out the encryption, shared-externally, library type and library id keys, but
	 * still sets the category from the alternate link.
	 */
	public static ServiceData convert2DocumentInCollection(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		String parentURL = null;
		try{
			parentURL = entry.getSelfLink().getHref().toASCIIString();
		}
		catch(IRISyntaxException iriException){			
		}
		String libraryId = extractLibraryIdFromSelfLink(parentURL);

		String uuid = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String label = BiDiUtils.wrapLREStringInBiDiMode(entry.getExtension(
				QNameConstants.QNAME_LABEL).getText());
		String title = BiDiUtils.wrapLREStringInBiDiMode(entry.getTitle());
		String description = entry.getSummary();


		Calendar sysCreated = AtomDate
		    .valueOf(entry.getExtension(QNameConstants.QNAME_CREATED)
		    .getText()).getCalendar();

		String ownerDN = entry.getAuthor()
			.getExtension(QNameConstants.QNAME_USERID).getText();
		
		// Example: owner U1, library L9 and document D3 give /L9/D3 and map entries D3 -> L9 and
		// D3 -> U1. A null library id from the self-link lookup throws here.
		String docuemntPath = convert2DocumentInCollectionPath(ownerDN, libraryId, uuid);
		String documentLocation = docuemntPath;
		
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();

		Calendar created = sysCreated;
		String creatorDN = ownerDN;
		String creatorEmail = ownerEmail;
		String creatorName = ownerName;

		Calendar modified = AtomDate.valueOf(
				entry.getExtension(QNameConstants.QNAME_MODITIED).getText())
				.getCalendar();

		ExtensibleElement modifier = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_MODIFIER);
		String modifierDN = modifier.getExtension(QNameConstants.QNAME_USERID)
				.getText();
		String modifierEmail = "";
		if (modifier.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
			modifierEmail = modifier.getExtension(
					QNameConstants.QNAME_DEFAULT_EMAIL).getText();
		}
		String modifierName = modifier.getExtension(
				QNameConstants.QNAME_NAME_DEFALTE).getText();

		Calendar published = AtomDate.valueOf(entry.getPublished())
				.getCalendar();

		Calendar updated = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		long dataLength = entry.getEnclosureLink().getLength();
		sd.setData(DocumentMetaModel.DOCUMENT_DATA_LENGTH, new Long(dataLength));

		Integer downloadRank = new Integer(0);
		Integer recommendationRank = new Integer(0);
		Integer shareRank = new Integer(0);
		Integer shareCommunityRank = new Integer(0);
		Integer versionRank = new Integer(0);
		Integer commentRank = new Integer(0);
		Integer attachmentRank = new Integer(0);

		List rankExtens = entry
				.getExtensions(QNameConstants.QNAME_RANK);
		Iterator iter = rankExtens.iterator();
		while (iter.hasNext()) {
			Element rankExten = (Element) iter.next();
			if ("http://www.ibm.com/xmlns/prod/sn/recommendations"
					.equals(rankExten.getAttributeValue("scheme"))) {
				recommendationRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/comment"
					.equals(rankExten.getAttributeValue("scheme"))) {
				commentRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/hit"
					.equals(rankExten.getAttributeValue("scheme"))) {
				downloadRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/share"
					.equals(rankExten.getAttributeValue("scheme"))) {
				shareRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/collections"
					.equals(rankExten.getAttributeValue("scheme"))) {
				shareCommunityRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/attachments"
					.equals(rankExten.getAttributeValue("scheme"))) {
				attachmentRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/versions"
					.equals(rankExten.getAttributeValue("scheme"))) {
				versionRank = Integer.valueOf(rankExten.getText());
			}
		}
		Boolean visibility;
		if (entry.getExtension(QNameConstants.QNAME_VISIBILITY) != null) {
			visibility = (VISIBILITY_PUBLIC.equals(entry.getExtension(
					QNameConstants.QNAME_VISIBILITY).getText()));
			sd.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, visibility);
		} else {
			sd.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, new Boolean(true));
		}

        Boolean propagation;
        if (entry.getExtension(QNameConstants.QNAME_PROPAGATION) != null) {
            propagation = Boolean.valueOf(entry.getExtension(QNameConstants.QNAME_PROPAGATION).getText());
			sd.setData(DocumentMetaModel.DOCUMENT_PROPAGATION, propagation);
		}
		
		Boolean favorite;
		if (entry.getExtension(QNameConstants.QNAME_FAVORITE) != null) {
			favorite = Boolean.valueOf(entry.getExtension(
					QNameConstants.QNAME_FAVORITE).getText());
			sd.setData(DocumentMetaModel.DOCUMENT_FAVORITE, favorite);
		}
		
		Boolean isCommentNotifySet;
		Boolean isMediaNotifySet;
		Boolean isNotificationSet;
        isNotificationSet = new Boolean(false);
        isCommentNotifySet = new Boolean(false);
        isMediaNotifySet = new Boolean(false);
        ExtensibleElement notify = (ExtensibleElement) entry
            .getExtension(QNameConstants.QNAME_NOTIFICATIONS);
        if(notify != null){
            String media = notify.getExtension(
                QNameConstants.QNAME_MEDIA).getText();
            String comment = notify.getExtension(
                QNameConstants.QNAME_COMMENT).getText();
            if("on".equals(media) && "on".equals(comment)) {
                isMediaNotifySet = new Boolean(true);
                isCommentNotifySet = new Boolean(true);
                isNotificationSet = new Boolean(true);
            } else if("off".equals(media) && "off".equals(comment)) {
                isMediaNotifySet = new Boolean(false);
                isCommentNotifySet = new Boolean(false);
                isNotificationSet = new Boolean(false);
            } else if("on".equals(media) && "off".equals(comment)) {
                isMediaNotifySet = new Boolean(true);
                isCommentNotifySet = new Boolean(false);
                isNotificationSet = new Boolean(false);
            } else if("off".equals(media) && "on".equals(comment)) {
                isMediaNotifySet = new Boolean(false);
                isCommentNotifySet = new Boolean(true);
                isNotificationSet = new Boolean(false);
            } else {
                isMediaNotifySet = new Boolean(false);
                isCommentNotifySet = new Boolean(false);
                isNotificationSet = new Boolean(false);
            }
        }

		Boolean hasRecomendation = new Boolean(false);

		if (entry.getLink("recommendation") != null)
			hasRecomendation = new Boolean(true);

		String lockOwnerDN = "";
		String lockOwnerEmail = "";
		String lockOwnerName = "";
		Calendar lockTime = null;
		Boolean isLocked = new Boolean(false);
		ExtensibleElement lock = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_LOCK);
		if (lock != null) {
			String type = lock.getAttributeValue(new QName("type"));
			int res = type.compareToIgnoreCase("HARD");
			if (res == 0) {
				isLocked = new Boolean(true);
				Element lockTimeElem = lock
						.getExtension(QNameConstants.QNAME_LOCK_TIME);
				if (lockTimeElem != null) {
					lockTime = AtomDate.valueOf(lockTimeElem.getText())
							.getCalendar();
				}

				ExtensibleElement lockOwner = (ExtensibleElement) lock
						.getExtension(QNameConstants.QNAME_LOCK_OWNER);
				if (lockOwner != null) {
					lockOwnerDN = lockOwner.getExtension(
							QNameConstants.QNAME_USERID).getText();
					if (lockOwner.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
						lockOwnerEmail = lockOwner.getExtension(
								QNameConstants.QNAME_DEFAULT_EMAIL).getText();
					}
					lockOwnerName = lockOwner.getExtension(
							QNameConstants.QNAME_NAME_DEFALTE).getText();
				}

			}
		}

		ServiceData[] tagDatas = convert2Tags(entry);
		Vector tags = new Vector();
		for (int i = 0; i < tagDatas.length; i++)
			tags.add(tagDatas[i]);
		
		Vector permissions = new Vector(0);
		Element p = entry.getExtension(QNameConstants.QNAME_PERMISSIONS);
		if(p != null){
		    permissions = PermissionUtil.convert2PermissionEnum(p.getText());
		}


		sd.setData(DocumentMetaModel.DOCUMENT_ID, uuid);
		sd.setData(DocumentMetaModel.DOCUMENT_PATH, docuemntPath);
		sd.setData(DocumentMetaModel.DOCUMENT_LABEL, label);
		sd.setData(DocumentMetaModel.DOCUMENT_TITLE, title);
		sd.setData(DocumentMetaModel.DOCUMENT_DESCRIPTION, description);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCATION, documentLocation);
		sd.setData(DocumentMetaModel.DOCUMENT_SYSTEM_CREATED, sysCreated);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_DN, ownerDN);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_EMAIL, ownerEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_NAME, ownerName);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATED, created);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_DN, creatorDN);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_EMAIL, creatorEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATOR_USER_NAME, creatorName);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIED, modified);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_DN, modifierDN);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_EMAIL, modifierEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_NAME, modifierName);
		sd.setData(DocumentMetaModel.DOCUMENT_PUBLISHED, published);
		sd.setData(DocumentMetaModel.DOCUMENT_UPDATED, updated);
		sd.setData(DocumentMetaModel.DOCUMENT_DOWNLOAD_RANK, downloadRank);
		sd.setData(DocumentMetaModel.DOCUMENT_RECOMMENDATION_RANK,
				recommendationRank);
		sd.setData(DocumentMetaModel.DOCUMENT_SHARE_RANK, shareRank);
		sd.setData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK,
				shareCommunityRank);
		sd.setData(DocumentMetaModel.DOCUMENT_VERSION_RANK, versionRank);
		sd.setData(DocumentMetaModel.DOCUMENT_COMMENT_RANK, commentRank);
		sd.setData(DocumentMetaModel.DOCUMENT_ATTACHMENT_RANK, attachmentRank);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCKED, isLocked);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME, lockOwnerName);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_EMAIL, lockOwnerEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN, lockOwnerDN);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_TIME, lockTime);
		sd.setData(DocumentMetaModel.DOCUMENT_PERMISSION, permissions);
		sd.setData(DocumentMetaModel.DOCUMENT_NOTIFICATION, isNotificationSet);
		sd.setData(DocumentMetaModel.DOCUMENT_COMMENTNOTIFICATION, isCommentNotifySet);
		sd.setData(DocumentMetaModel.DOCUMENT_MEDIANOTIFICATION, isMediaNotifySet);
		sd.setData(DocumentMetaModel.DOCUMENT_RECOMMENDATION, hasRecomendation);
		sd.setData(DocumentMetaModel.DOCUMENT_TAGS, tags);
		sd.setData(DocumentMetaModel.DOCUMENT_CATEGORY, (isPersonal(entry)) ? DocumentCategoryEnum.PERSONAL_DOCUMENT
			: DocumentCategoryEnum.ORDINARY_DOCUMENT);
		
		return sd;
	}

	/**
	 * Builds recommendation data. The uuid text is split on the separator constant and the first
	 * piece trimmed, so a uuid text of D1; V2 gives document id D1. Owner comes from the author
	 * and the date from the Atom updated value.
	 */
	public static ServiceData convert2Recommendation(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		String documentId = entry.getExtension(QNameConstants.QNAME_UUID)
				.getText().split(COMMA_SEP)[0].trim();
		String ownerDN = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();
		String title = entry.getTitle();
		Calendar date = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		sd.setData(CoreMetaModel.RECOMMENDATION_DOCUMENT_ID, documentId);
		sd.setData(CoreMetaModel.RECOMMENDATION_TITLE, title);
		sd.setData(CoreMetaModel.RECOMMENDATION_OWNER_DN, ownerDN);
		sd.setData(CoreMetaModel.RECOMMENDATION_OWNER_EMAIL, ownerEmail);
		sd.setData(CoreMetaModel.RECOMMENDATION_OWNER_NAME, ownerName);
		sd.setData(CoreMetaModel.RECOMMENDATION_MODIFIED, date);

		return sd;
	}

	/**
	 * Builds download data with the same document id split as recommendations. The version number
	 * and version uuid extensions are both required, and the version number must parse as an
	 * integer.
	 */
	public static ServiceData convert2Download(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		String documentId = entry.getExtension(QNameConstants.QNAME_UUID)
				.getText().split(COMMA_SEP)[0].trim();
		String ownerDN = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();
		String title = entry.getTitle();
		Calendar date = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		Integer versionNumber = Integer.valueOf(entry.getExtension(
				QNameConstants.QNAME_VERSIONNUMBER).getText());
		String versionId = entry.getExtension(QNameConstants.QNAME_VERSIONUUID)
				.getText();

		sd.setData(CoreMetaModel.DOWNLOAD_DOCUMENT_ID, documentId);
		sd.setData(CoreMetaModel.DOWNLOAD_TITLE, title);
		sd.setData(CoreMetaModel.DOWNLOAD_OWNER_DN, ownerDN);
		sd.setData(CoreMetaModel.DOWNLOAD_OWNER_EMAIL, ownerEmail);
		sd.setData(CoreMetaModel.DOWNLOAD_OWNER_NAME, ownerName);
		sd.setData(CoreMetaModel.DOWNLOAD_MODIFIED, date);
		sd.setData(CoreMetaModel.DOWNLOAD_VERSION_NUMBER, versionNumber);
		sd.setData(CoreMetaModel.DOWNLOAD_VERSION_ID, versionId);

		return sd;
	}

	/**
	 * Builds comment data. Unlike documents, the created time is the Atom published date and the
	 * modified time the Atom updated date. The modifier extension and its userid and name children
	 * are required.
	 */
	public static ServiceData convert2Comment(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		String id = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String ownerDN = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();

		ExtensibleElement modifier = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_MODIFIER);
		String modifierDN = modifier.getExtension(QNameConstants.QNAME_USERID)
				.getText();
		String modifierEmail = "";
		if (modifier.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
			modifierEmail = modifier.getExtension(
					QNameConstants.QNAME_DEFAULT_EMAIL).getText();
		}
		String modifierName = modifier.getExtension(
				QNameConstants.QNAME_NAME_DEFALTE).getText();

		String title = entry.getTitle();
		String content = entry.getContent();
		Calendar modified = AtomDate.valueOf(entry.getUpdated()).getCalendar();
		Calendar created = AtomDate.valueOf(entry.getPublished()).getCalendar();

		sd.setData(CoreMetaModel.COMMENT_ID, id);
		sd.setData(CoreMetaModel.COMMENT_TITLE, title);
		sd.setData(CoreMetaModel.COMMENT_CONTENT, content);
		sd.setData(CoreMetaModel.COMMENT_OWNER_DN, ownerDN);
		sd.setData(CoreMetaModel.COMMENT_OWNER_EMAIL, ownerEmail);
		sd.setData(CoreMetaModel.COMMENT_OWNER_NAME, ownerName);
		sd.setData(CoreMetaModel.COMMENT_MODIFIER_DN, modifierDN);
		sd.setData(CoreMetaModel.COMMENT_MODIFIER_EMAIL, modifierEmail);
		sd.setData(CoreMetaModel.COMMENT_MODIFIER_NAME, modifierName);
		sd.setData(CoreMetaModel.COMMENT_MODIFIED, modified);
		sd.setData(CoreMetaModel.COMMENT_CREATED, created);

		return sd;
	}

	/**
	 * Builds share data from a share entry and also fills document keys so the shared file can be
	 * shown like a document. It records the document owner's library in UserId2LibraryId and
	 * always builds a personal document path, which registers the shared document in the document
	 * maps.
	 */
	public static ServiceData convert2Share(Entry entry) {
		if (entry == null)
			throw new NullPointerException();

		ServiceData sd = new ServiceData(Entry.class, entry);

		String id = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String documentId = entry.getExtension(QNameConstants.QNAME_SHARE_WHAT)
				.getText();
		// The title is the enclosure link's title, not the entry title; it is reused as the
		// document label and title and as the last path segment.
		String title = entry.getEnclosureLink().getTitle();
		String summary = entry.getSummary();
		String ownerDN = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();

		// getUserInfoFromElement is called on the document-owner extension, which must be present;
		// its id, name and email may each be null.
		UserInfo documentOwner = getUserInfoFromElement((ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_DOCUMENTOWNER));

		String documentOwnerDN = documentOwner.getUserID();
		String documentOwnerEmail = documentOwner.getUserEmail();
		String documentOwnerName = documentOwner.getUserName();

		ExtensibleElement shareWithExten = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_SHARE_WITH);

		Vector shareWithUsers = new Vector();
		String shareWithUserDN = null;
		String shareWithUserEmail = null;
		String shareWithUserName = null;
		// The loop condition re-checks shareWithExten for null, so a share with no share-with
		// element yields an empty user list and null single-user fields. The first user also fills
		// the single SHARE_WITH_USER fields. Example: users A then B give SHARE_WITH_USER_DN A and
		// a SHARE_WITH_USERS list holding both.
		for (int k = 0; shareWithExten != null
				&& k < shareWithExten.getExtensions(
						QNameConstants.QNAME_USER).size(); k++) {
			UserInfo shareWithUser = getUserInfoFromElement((ExtensibleElement) shareWithExten
					.getExtensions(QNameConstants.QNAME_USER).get(k));

			if (k == 0) {
				shareWithUserDN = shareWithUser.getUserID();
				shareWithUserEmail = shareWithUser.getUserEmail();
				shareWithUserName = shareWithUser.getUserName();
			}

			ServiceData shareData = new ServiceData();
			shareData.setData(CoreMetaModel.USER_DN, shareWithUser.getUserID());
			shareData.setData(CoreMetaModel.USER_EMAIL, shareWithUser
					.getUserEmail());
			shareData.setData(CoreMetaModel.USER_NAME, shareWithUser
					.getUserName());

			shareWithUsers.add(shareData);
		}

		long dataLength = entry.getEnclosureLink().getLength();
		sd.setData(DocumentMetaModel.DOCUMENT_DATA_LENGTH, new Long(dataLength));

		// The Atom updated and published dates are parsed here and again below; the first pair
		// feeds the document keys and the second the share keys.
		Calendar modified = AtomDate.valueOf(entry.getUpdated()).getCalendar();
		Calendar created = AtomDate.valueOf(entry.getPublished()).getCalendar();

		// Only the hit, share and collections rank schemes are read for shares; each counter
		// defaults to 0.
		Integer downloadRank = new Integer(0);
		Integer shareRank = new Integer(0);
		Integer shareCommunityRank = new Integer(0);
		List rankExtens = entry
				.getExtensions(QNameConstants.QNAME_RANK);
		Iterator iter = rankExtens.iterator();
		while (iter.hasNext()) {
			Element rankExten = (Element) iter.next();
			if ("http://www.ibm.com/xmlns/prod/sn/hit"
					.equals(rankExten.getAttributeValue("scheme"))) {
				downloadRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/share"
					.equals(rankExten.getAttributeValue("scheme"))) {
				shareRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/collections"
					.equals(rankExten.getAttributeValue("scheme"))) {
				shareCommunityRank = Integer.valueOf(rankExten.getText());
            }
        }

		sd.setData(DocumentMetaModel.DOCUMENT_DOWNLOAD_RANK, downloadRank);
		sd.setData(DocumentMetaModel.DOCUMENT_SHARE_RANK, shareRank);
		sd.setData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK, shareCommunityRank);

		Calendar modifiedDate = AtomDate.valueOf(entry.getUpdated())
				.getCalendar();
		Calendar createdDate = AtomDate.valueOf(entry.getPublished())
				.getCalendar();

		// Group id and share permission are optional and stay null when their extensions are
		// absent.
		String groupId = null;
		Element groupIdEle = entry.getExtension(QNameConstants.QNAME_SHARE_GROUPID);
		if (groupIdEle != null) {			
			groupId = groupIdEle.getText();
		}

		String sharePermission = null;
		Element sharePermEle = entry.getExtension(QNameConstants.QNAME_SHARE_PERMISSION);
		if (sharePermEle != null) {			
			sharePermission = sharePermEle.getText();
		}

        // Unlike convert2Document, the propagation and visibility extensions are required here,
        // and both use exact case-sensitive matches: propagation is on only for true and
        // visibility only for public.
        boolean isPropagationExtSet = PROPAGATION_ENABLED.equals(entry.getExtension(QNameConstants.QNAME_PROPAGATION).getText());
        boolean isVisibilityExtSet = VISIBILITY_PUBLIC.equals(entry.getExtension(QNameConstants.QNAME_VISIBILITY).getText());

		// The library id extension is required. Recording the document owner's library here lets a
		// later convert2Document resolve user-library self links for that owner.
		String library_id = entry.getExtension(QNameConstants.QNAME_LIBRARY_ID).getText();
		UserId2LibraryId.put(documentOwnerDN, library_id);

		String documentPath = null;

		// Shares always get a personal path, /ownerDN/title, which also records document to
		// library and document to owner. A null owner id, library id, document id or title throws
		// a NullPointerException.
		documentPath = convert2PersonalDocumentPath(documentOwnerDN, library_id, documentId, title);

        Boolean isLocked = new Boolean(false);
        Calendar lockTime = null;
        String lockOwnerDN = "";
        String lockOwnerEmail = "";
        String lockOwnerName = "";
        ExtensibleElement lock = (ExtensibleElement) entry.getExtension(QNameConstants.QNAME_LOCK);
        if (lock != null) {
            String type = lock.getAttributeValue(new QName("type"));
            int res = type.compareToIgnoreCase("HARD");
            if (res == 0) {
                isLocked = new Boolean(true);
                Element lockTimeElem = lock.getExtension(QNameConstants.QNAME_LOCK_TIME);
                if (lockTimeElem != null) {
                    lockTime = AtomDate.valueOf(lockTimeElem.getText()).getCalendar();
                }

                ExtensibleElement lockOwner = (ExtensibleElement) lock.getExtension(QNameConstants.QNAME_LOCK_OWNER);
                if (lockOwner != null) {
                    lockOwnerDN = lockOwner.getExtension(QNameConstants.QNAME_USERID).getText();
                    if (lockOwner.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
                        lockOwnerEmail = lockOwner.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL).getText();
                    }
                    lockOwnerName = lockOwner.getExtension(QNameConstants.QNAME_NAME_DEFALTE).getText();
                }
            }
        }

		sd.setData(CoreMetaModel.SHARE_ID, id);
		sd.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
		sd.setData(CoreMetaModel.SHARE_TITLE, title);
		sd.setData(CoreMetaModel.SHARE_SUMMARY, summary);
		sd.setData(CoreMetaModel.SHARE_OWNER_DN, ownerDN);
		sd.setData(CoreMetaModel.SHARE_OWNER_EMAIL, ownerEmail);
		sd.setData(CoreMetaModel.SHARE_OWNER_NAME, ownerName);
		sd.setData(CoreMetaModel.SHARE_DOCUMENT_OWNER_DN, documentOwnerDN);
		sd.setData(CoreMetaModel.SHARE_DOCUMENT_OWNER_EMAIL, documentOwnerEmail);
		sd.setData(CoreMetaModel.SHARE_DOCUMENT_OWNER_NAME, documentOwnerName);
		sd.setData(CoreMetaModel.SHARE_WITH_USER_DN, shareWithUserDN);
		sd.setData(CoreMetaModel.SHARE_WITH_USER_EMAIL, shareWithUserEmail);
		sd.setData(CoreMetaModel.SHARE_WITH_USER_NAME, shareWithUserName);
		sd.setData(CoreMetaModel.SHARE_WITH_USERS, shareWithUsers);
		sd.setData(CoreMetaModel.SHARE_MODIFIED, modifiedDate);
		sd.setData(CoreMetaModel.SHARE_CREATED, createdDate);
		sd.setData(CoreMetaModel.SHARE_GROUP_ID, groupId);
		sd.setData(CoreMetaModel.SHARE_PROPAGATION,	 new Boolean(isPropagationExtSet));

		sd.setData(DocumentMetaModel.DOCUMENT_MODIFIED, modified);
		sd.setData(DocumentMetaModel.DOCUMENT_CREATED, created);
		sd.setData(DocumentMetaModel.DOCUMENT_LABEL, title);
		sd.setData(DocumentMetaModel.DOCUMENT_TITLE, title);
		sd.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
		sd.setData(DocumentMetaModel.DOCUMENT_PATH, documentPath);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCKED, isLocked);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME, lockOwnerName);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_EMAIL, lockOwnerEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN, lockOwnerDN);
		sd.setData(DocumentMetaModel.DOCUMENT_LOCK_TIME, lockTime);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_DN, documentOwnerDN);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_EMAIL, documentOwnerEmail);
		sd.setData(DocumentMetaModel.DOCUMENT_OWNER_NAME, documentOwnerName);
		// The share permission text, which may be null when its extension is absent, is handed to
		// PermissionUtil.convert2PermissionEnum as it is.
		sd.setData(DocumentMetaModel.DOCUMENT_PERMISSION, PermissionUtil
				.convert2PermissionEnum(sharePermission));
		sd.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, new Boolean(isVisibilityExtSet));
        sd.setData(DocumentMetaModel.DOCUMENT_PROPAGATION, new Boolean(isPropagationExtSet));
        // Share records are always categorized as personal documents, whatever the shared
        // document's own category.
        sd.setData(DocumentMetaModel.DOCUMENT_CATEGORY, DocumentCategoryEnum.PERSONAL_DOCUMENT);

		return sd;
	}

	/**
	 * Reads share data from a plain element rather than an entry. Each of the creator, target and
	 * download children is optional; a present one copies its attributes into the share keys. The
	 * download child's versionNumber attribute must parse as an integer.
	 */
	public static ServiceData convert2Share(Element ele){
		if(ele == null)
			throw new NullPointerException();

		ServiceData sd = new ServiceData(Element.class, ele);

		Element creatorElm = ((ExtensibleElement) ele).getExtension(new QName("creator"));
		Element targetElm = ((ExtensibleElement) ele).getExtension(new QName("target"));
		Element downloadElm = ((ExtensibleElement) ele).getExtension(new QName("download"));

		if(downloadElm != null)
			sd.setData(CoreMetaModel.SHARE_DOWNLOAD_VERSION_NUMBER ,
				    Integer.valueOf(downloadElm.getAttributeValue("versionNumber")));
		if(creatorElm != null){
			sd.setData(CoreMetaModel.SHARE_OWNER_NAME, creatorElm.getAttributeValue("name"));
			sd.setData(CoreMetaModel.SHARE_OWNER_DN, creatorElm.getAttributeValue("id"));
			sd.setData(CoreMetaModel.SHARE_OWNER_EMAIL, creatorElm.getAttributeValue("email"));
		}

		if(targetElm != null){
			sd.setData(CoreMetaModel.SHARE_WITH_USER_NAME, targetElm.getAttributeValue("name"));
			sd.setData(CoreMetaModel.SHARE_WITH_USER_DN, targetElm.getAttributeValue("id"));
			sd.setData(CoreMetaModel.SHARE_WITH_USER_EMAIL, targetElm.getAttributeValue("email"));
		}
		return sd;
	}

	/**
	 * Maps a permission element's id, name and email attributes to the share-with user keys and
	 * its permission attribute to a permission enum. The element is not checked for null.
	 */
	public static ServiceData convert2SharePermission(Element ele) {
		ServiceData sd = new ServiceData(Element.class, ele);

		String documentOwnerDN = ele.getAttributeValue("id");
		sd.setData(CoreMetaModel.SHARE_WITH_USER_DN, documentOwnerDN);

		String permission = ele.getAttributeValue("permission");
		sd.setData(DocumentMetaModel.DOCUMENT_PERMISSION, PermissionUtil.convert2PermissionEnum(permission));

		String documentOwnerName = ele.getAttributeValue("name");
		sd.setData(CoreMetaModel.SHARE_WITH_USER_NAME, documentOwnerName);

		String documentOwnerEmail = ele.getAttributeValue("email");
		sd.setData(CoreMetaModel.SHARE_WITH_USER_EMAIL, documentOwnerEmail);

		return sd;
	}

	/**
	 * Reads a community share element's attributes. collectionType must equal the name of a
	 * CollectionTypeEnum constant, since valueOf throws otherwise. Visibility is stored as raw
	 * text rather than a Boolean, and COLLECTION_LABEL receives the external container id.
	 */
	public static ServiceData convert2CommunityShare(Element ele) {
		if (ele == null)
			throw new NullPointerException();

		ServiceData sd = new ServiceData(Element.class, ele);

		String resourceType = ele.getAttributeValue(new QName("type"));
		String collectionType = ele.getAttributeValue(new QName("collectionType"));
		String permission = ele.getAttributeValue(new QName("permission"));
		String sharePermission = ele.getAttributeValue(new QName("sharePermission"));
		String label = ele.getAttributeValue(new QName("title"));
		String visibility = ele.getAttributeValue(new QName("visibility"));
		String collectionId = ele.getAttributeValue(new QName("id"));
		String externalContainerId = ele.getAttributeValue(new QName("externalContainerId"));

		sd.setData(DocumentMetaModel.DOCUMENT_PERMISSION, PermissionUtil.convert2PermissionEnum(permission));
		sd.setData(CoreMetaModel.COLLECTION_SHARE_PERMISSION, sharePermission);
		sd.setData(CoreMetaModel.COLLECTION_TYPE, CollectionTypeEnum.valueOf(collectionType));
		sd.setData(CoreMetaModel.COLLECTION_TITLE, label);
		sd.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, visibility);
		sd.setData(CoreMetaModel.COLLECTION_ID, collectionId);
		sd.setData(CoreMetaModel.COLLECTION_LABEL, externalContainerId);

		return sd;
	}

	/**
	 * A tag element needs a name and a numeric weight attribute; the weight is parsed with
	 * Integer.valueOf.
	 */
	public static ServiceData convert2Tag(Element ele) {
		if (ele == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Element.class, ele);

		String tag = ele.getAttributeValue("name");
		String weight = ele.getAttributeValue("weight");

		sd.setData(CoreMetaModel.TAG_NAME, tag);
		sd.setData(CoreMetaModel.TAG_WEIGHT, Integer.valueOf(weight));

		return sd;
	}

	/**
	 * Maps a recommender element's dn, name, email and photoURL attributes to recommendation owner
	 * keys and USER_IMAGE.
	 */
	public static ServiceData convert2Recommendation(Element ele) {
		if (ele == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Element.class, ele);

		String dn = ele.getAttributeValue("dn");
		String name = ele.getAttributeValue("name");
		String email = ele.getAttributeValue("email");
		String photo = ele.getAttributeValue("photoURL");

		sd.setData(CoreMetaModel.RECOMMENDATION_OWNER_DN, dn);
		sd.setData(CoreMetaModel.RECOMMENDATION_OWNER_NAME, name);
		sd.setData(CoreMetaModel.RECOMMENDATION_OWNER_EMAIL, email);
		sd.setData(CoreMetaModel.USER_IMAGE, photo);

		return sd;
	}

	/**
	 * The result array has one slot per feed entry, filled in order; an entry that fails
	 * conversion aborts the whole call.
	 */
	public static ServiceData[] convert2Components(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] coms = new ServiceData[feed.getEntries().size()];
		List entres = feed.getEntries();
		for (int i = 0; i < entres.size(); i++) {
			Entry entry = (Entry) entres.get(i);
			coms[i] = convert2Component(entry);
		}
		return coms;
	}

	/**
	 * Only the first entry of the feed is converted; an empty feed makes List.get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public static ServiceData convert2Collection(Feed feed) {
		if (feed == null)
			throw new NullPointerException();
		
		return convert2Collection(feed.getEntries().get(0));
	}

	/**
	 * Each entry goes through convert2Document, so the library-id lookup rule there applies to
	 * every entry in the feed.
	 */
	public static ServiceData[] convert2Documents(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] docs = new ServiceData[feed.getEntries().size()];
		List entres = feed.getEntries();
		for (int i = 0; i < entres.size(); i++) {
			Entry entry = (Entry) entres.get(i);
			docs[i] = convert2Document(entry);
		}

		return docs;
	}

	/**
	 * Each slot holds convert2Download output for the entry at the same index.
	 */
	public static ServiceData[] convert2Downloads(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] docs = new ServiceData[feed.getEntries().size()];
		List entres = feed.getEntries();
		for (int i = 0; i < entres.size(); i++) {
			Entry entry = (Entry) entres.get(i);
			docs[i] = convert2Download(entry);
		}

		return docs;
	}

	/**
	 * Starts from an empty array so a null entry list still yields an empty result; otherwise
	 * every entry is converted with convert2Share(Entry).
	 */
	public static ServiceData[] convert2Shares(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] shares = new ServiceData[] {};

		List entres = feed.getEntries();
		if (entres != null) {
			shares = new ServiceData[entres.size()];
			for (int i = 0; i < entres.size(); i++) {
				Entry entry = (Entry) entres.get(i);
				shares[i] = convert2Share(entry);
			}

			return shares;
		}
		return shares;
	}

	/**
	 * Turns each category returned by getCategories(null) into a tag ServiceData holding only
	 * TAG_NAME, taken from the category label rather than its term, with no weight. An
	 * IRISyntaxException leaves the empty array.
	 */
	public static ServiceData[] convert2Tags(Entry entry) {
		if (entry == null)
			throw new NullPointerException();

		ServiceData[] tags = new ServiceData[] {};
		List categories = null;
		try {
			categories = entry.getCategories(null);
		} catch (IRISyntaxException e) {
		}

		if (categories != null) {
			tags = new ServiceData[categories.size()];
			for (int i = 0; i < categories.size(); i++) {
				tags[i] = new ServiceData();
				Category category = (Category) categories.get(i);
				String term = category.getLabel();
				tags[i].setData(CoreMetaModel.TAG_NAME, term);
			}

			return tags;
		}
		return tags;

	}

	/**
	 * Same shape as convert2Shares: a null entry list yields an empty array, otherwise one comment
	 * per entry in order.
	 */
	public static ServiceData[] convert2Comments(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] comments = new ServiceData[] {};

		List entres = feed.getEntries();
		if (entres != null) {
			comments = new ServiceData[entres.size()];
			for (int i = 0; i < entres.size(); i++) {
				Entry entry = (Entry) entres.get(i);
				comments[i] = convert2Comment(entry);
			}

			return comments;
		}
		return comments;
	}

	
	/**
	 * Path is a slash plus the community id, and the community id is mapped to the library id.
	 * Only libraryId is checked for null. Example: C42 and L9 give /C42 and C42 -> L9.
	 */
	public static String convert2CommunityLibraryPath(String communityId, String libraryId) {
		if (libraryId == null)
			throw new NullPointerException();
		
		CommunityId2LibraryId.put(communityId, libraryId);
		
		StringBuffer path = new StringBuffer();
		path.append("/");
		path.append(communityId);
		
		return path.toString();
	}
	

	/**
	 * Path is a slash plus the owner id, and the owner is mapped to the library id; both arguments
	 * must be non-null. Example: U1 and L9 give /U1 and U1 -> L9.
	 */
	public static String convert2PersonalLibraryPath(String personalDocumentOwner, String libraryId) {
		if (personalDocumentOwner == null || libraryId == null)
			throw new NullPointerException();

		UserId2LibraryId.put(personalDocumentOwner, libraryId);

		StringBuffer path = new StringBuffer();
		path.append("/");
		path.append(personalDocumentOwner);

		return path.toString();
	}
	
	/**
	 * Path is /communityId/label, and the document is mapped to both its library and its
	 * community. All four arguments must be non-null. Example: C42, L9, D3, a.doc give /C42/a.doc.
	 */
	public static String convert2CommunityDocumentPath(String communityId, String libraryId,
		String documentId, String documentLabel) {
		if (communityId == null || libraryId == null || documentId == null || documentLabel == null)
			throw new NullPointerException();

		DocumentId2LibraryId.put(documentId, libraryId);
		DocumentId2CommunityId.put(documentId, communityId);

		StringBuffer path = new StringBuffer();
		path.append("/");
		path.append(communityId);
		path.append("/");
		path.append(documentLabel);
		
		return path.toString();
	}

	
	/**
	 * Path is /ownerId/label, and the document is mapped to its library and its owner. All four
	 * arguments must be non-null. Example: U1, L9, D3, a.doc give /U1/a.doc.
	 */
	public static String convert2PersonalDocumentPath(String personalDocumentOwner, String libraryId,
			String documentId, String documentLabel) {
		if (personalDocumentOwner == null || libraryId == null || documentId == null || documentLabel == null)
			throw new NullPointerException();

		DocumentId2LibraryId.put(documentId, libraryId);
		DocumentId2UserId.put(documentId, personalDocumentOwner);
		
		StringBuffer path = new StringBuffer();
		path.append("/");
		path.append(personalDocumentOwner);
		path.append("/");
		path.append(documentLabel);
		
		return path.toString();
	}
	
	/**
	 * Unlike the other document paths, this one uses the library id and document id, /L9/D3, while
	 * the owner goes only into DocumentId2UserId.
	 */
	public static String convert2DocumentInCollectionPath(String ownwerDN, String libraryId,
			String documentId) {
		if (ownwerDN == null || libraryId == null || documentId == null)
			throw new NullPointerException();

		DocumentId2LibraryId.put(documentId, libraryId);
		DocumentId2UserId.put(documentId, ownwerDN);
		
		StringBuffer path = new StringBuffer();
		path.append("/");
		path.append(libraryId);
		path.append("/");
		path.append(documentId);
			
		return path.toString();
	}
	

	/**
	 * Takes the first path segment and swaps it for a library id when CommunityId2LibraryId knows
	 * it. Example: /C42/a.doc has its last slash at 4, so substring(1, 4) gives C42; /C42 has its
	 * last slash at 0, which is not above 0, so substring(1) gives C42. If C42 -> L9 was recorded,
	 * L9 is returned.
	 */
	public static String convert2ComponentId(String componentPath) {
		String label = null;
		int index = componentPath.lastIndexOf("/");
		if (index > 0) {
			label = componentPath.substring("/".length(), index);
		} else {
			label = componentPath.substring("/".length());
		}
		
		/**
		 * convert community id to library id
		 */
		if (CommunityId2LibraryId.get(label) != null) {
			label = CommunityId2LibraryId.get(label);
		}
		
		return label;
	}

	/**
	 * Returns everything after the last slash: /U1/a.doc has its last slash at 3, giving a.doc.
	 * With no slash the index is -1 and the whole string comes back.
	 */
	public static String convert2DocumentLabel(String documentPath) {
		int index = documentPath.lastIndexOf("/");
		return documentPath.substring(index + "/".length());
	}

	/**
	 * Builds a new Atom entry for creating or updating a document. Only non-null values are
	 * written: title, label, visibility as public or private, notification settings, propagation,
	 * favorite, isExternal and summary.
	 */
	public static Entry convert2DocumentEntry(ServiceData sd) {
		if (sd == null)
			throw new NullPointerException();
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();

		String description = (String) sd
				.getData(DocumentMetaModel.DOCUMENT_DESCRIPTION);
		String label = (String) sd.getData(DocumentMetaModel.DOCUMENT_LABEL);
		String title = (String) sd.getData(DocumentMetaModel.DOCUMENT_TITLE);
		Boolean visibility = (Boolean) sd
				.getData(DocumentMetaModel.DOCUMENT_VISIBILITY);
		Boolean propagation = (Boolean) sd
				.getData(DocumentMetaModel.DOCUMENT_PROPAGATION);
		Boolean notify = (Boolean) sd
				.getData(DocumentMetaModel.DOCUMENT_NOTIFICATION);
		Boolean indvidiualMediaEntry = (Boolean) sd.getData(DocumentMetaModel.DOCUMENT_MEDIANOTIFICATION);
		Boolean indvidiualComEntry = (Boolean) sd.getData(DocumentMetaModel.DOCUMENT_COMMENTNOTIFICATION);
		Boolean favorite = (Boolean) sd.getData(DocumentMetaModel.DOCUMENT_FAVORITE);
		Boolean shareExternallyEnabled = (Boolean) sd.getData(DocumentMetaModel.DOCUMENT_SHARED_EXTERNALLY);

		if (title != null) {
			entry.setTitle(title);
		}

		if (label != null) {
			entry.addExtension(QNameConstants.QNAME_LABEL).setText(label);
		}

		if (visibility != null) {
			entry.addExtension(QNameConstants.QNAME_VISIBILITY).setText(
					visibility.booleanValue() ? VISIBILITY_PUBLIC : VISIBILITY_PRIVATE);
		}

		// A non-null overall notification flag writes a notifications element with both media and
		// comment children, so both single flags must then be non-null, since they are unboxed;
		// true writes on, false writes off.
		if (notify != null) {
			ExtensibleElement notify_exten = (ExtensibleElement) entry
					.addExtension(QNameConstants.QNAME_NOTIFICATIONS);
			ExtensibleElement mediaNotify = (ExtensibleElement) notify_exten
					.addExtension(QNameConstants.QNAME_MEDIA);
			ExtensibleElement commentNotify = (ExtensibleElement) notify_exten
					.addExtension(QNameConstants.QNAME_COMMENT);
			mediaNotify
					.setText((indvidiualMediaEntry.booleanValue()) ? "on":"off");
			commentNotify
					.setText((indvidiualComEntry.booleanValue()) ? "on":"off");
		}

		// Propagation, favorite and isExternal are each written as the literal true or false only
		// when their value is present.
		if (propagation != null) {
			Element propagat = entry.addExtension(QNameConstants.QNAME_PROPAGATION);
			if (propagation) {
				propagat.setText("true");
			} else {
				propagat.setText("false");
			}
		}

		if (favorite != null) {
			Element favorite_exten = entry.addExtension(QNameConstants.QNAME_FAVORITE);
			if (favorite) {
				favorite_exten.setText("true");
			} else {
				favorite_exten.setText("false");
			}
		}

		if (shareExternallyEnabled != null) {
			Element isExternal = entry.addExtension(QNameConstants.QNAME_ISEXTERNAL);
			if (shareExternallyEnabled) {
				isExternal.setText("true");
			} else {
				isExternal.setText("false");
			}
		}

		if (description != null) {
			entry.setSummary(description);
		}

		return entry;
	}

	/**
	 * Builds a share request entry. The permission extension is always added from
	 * PermissionUtil.convert2PermissionString, even when the permission Vector is null.
	 * SHARE_OWNER_DN becomes the author, and userids must be non-null.
	 */
	public static Entry convert2ShareEntry(ServiceData sd, String[] userids) {
		if (sd == null)
			throw new NullPointerException();
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();

		Vector permissions = (Vector) sd
				.getData(DocumentMetaModel.DOCUMENT_PERMISSION);
		String summary = (String) sd.getData(CoreMetaModel.SHARE_SUMMARY);
		String title = (String) sd.getData(CoreMetaModel.SHARE_TITLE);
		String documentId = (String) sd
				.getData(CoreMetaModel.SHARE_DOCUMENT_ID);
		String doc_ownerId = (String) sd.getData(CoreMetaModel.SHARE_OWNER_DN);

		entry.addSimpleExtension(QNameConstants.QNAME_SHARE_PERMISSION,
				PermissionUtil.convert2PermissionString(permissions));
		if (summary != null)
			entry.setSummary(summary);
		if (title != null)
			entry.setTitle(title);
		if (doc_ownerId != null)
			entry.addAuthor(doc_ownerId);
		if (documentId != null)
			entry.addSimpleExtension(QNameConstants.QNAME_SHARE_WHAT, documentId);

		ExtensibleElement shareWith = (ExtensibleElement) entry
				.addExtension(QNameConstants.QNAME_SHARE_WITH);
		// For each user id a userid element is placed inside a user element, which is then added
		// under the share-with element, giving one user per id in array order.
		for (int i = 0; i < userids.length; i++) {
			ExtensibleElement user = (ExtensibleElement) entry
					.addExtension(QNameConstants.QNAME_USER);
			Element userid = entry.addExtension(QNameConstants.QNAME_USERID);
			userid.setText(userids[i]);
			user.addExtension(userid);
			shareWith.addExtension(user);
		}
		return entry;
	}

	/**
	 * Builds a feed with one entry per id, each carrying the community type category, an itemId
	 * simple extension and the shared summary. Ids from docIds get no share permission, while ids
	 * from revIds also get sharePermission Edit. sd must be non-null, since its summary is read
	 * unconditionally.
	 */
	public static Feed convert2CommunityShareFeed(ServiceData sd, String[] docIds, String[] revIds) {
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Feed feed = factory.newFeed();

		String summary = (String) sd.getData(CoreMetaModel.SHARE_SUMMARY);

		if (docIds != null) {
			for (int i = 0; i < docIds.length; i++) {
				Entry entry = factory.newEntry();

				Category category = factory.newCategory();
				category.setTerm("community");
				category.setLabel("community");
				try {
					category.setScheme("tag:ibm.com,2006:td/type");
				} catch (IRISyntaxException e) {
				}
				entry.addCategory(category);
				entry.addSimpleExtension("urn:ibm.com/td", "itemId", "td",
						docIds[i]);

				if (summary != null)
					entry.setSummary(summary);

				feed.addEntry(entry);
			}
		}

		// When revIds is null the feed is returned with only the docIds entries, the same feed the
		// last line returns.
		if (revIds != null) {
			for (int i = 0; i < revIds.length; i++) {
				Entry entry = factory.newEntry();

				Category category = factory.newCategory();
				category.setTerm("community");
				category.setLabel("community");
				try {
					category.setScheme("tag:ibm.com,2006:td/type");
				} catch (IRISyntaxException e) {
				}
				entry.addCategory(category);
				entry.addSimpleExtension("urn:ibm.com/td", "itemId", "td",
						revIds[i]);
				entry.addSimpleExtension("urn:ibm.com/td", "sharePermission",
						"td", "Edit");

				if (summary != null)
					entry.setSummary(summary);

				feed.addEntry(entry);
			}
		} else {
			return feed;
		}

		return feed;
	}

	/**
	 * Builds a comment entry. The comment category and the text/plain content sit in one try
	 * block, so an IRISyntaxException from the category also skips the content; the title is set
	 * outside it.
	 */
	public static Entry convert2CommentEntry(ServiceData sd) {
		if (sd == null)
			throw new NullPointerException();
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();

		String content = (String) sd.getData(CoreMetaModel.COMMENT_CONTENT);
		String title = (String) sd.getData(CoreMetaModel.COMMENT_TITLE);

		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "comment", "comment");
			if (content != null)
				entry.setContent(content, "text/plain");
		} catch (IRISyntaxException e) {
		}
		if (title != null)
			entry.setTitle(title);

		return entry;
	}

    /**
     * Pulls the library id out of a self link. A link containing /userlibrary/ takes the next
     * segment as a user id and looks it up, so /userlibrary/U1/document/D3 gives whatever
     * UserId2LibraryId holds for U1, possibly null. Otherwise the segment after /library/ is
     * returned directly: /library/L9/document/D3 gives L9. The link must be non-null and the id
     * must be followed by another slash.
     */
    private static String extractLibraryIdFromSelfLink(String selfLink){
    	String library_id = null;
    	if(selfLink.indexOf("/userlibrary/") >= 0){
    		String tmpString = selfLink.substring(selfLink.indexOf("/userlibrary/") + "/userlibrary/".length());
    		int index = tmpString.indexOf("/");
    		String userId = tmpString.substring(0, index);    		
    		library_id = UserId2LibraryId.get(userId);    		
    	}
    	else{
    		String tmpString = selfLink.substring(selfLink.indexOf("/library/") + "/library/".length());
    		library_id = tmpString.substring(0, tmpString.indexOf("/"));    		
    	}
    	
    	return library_id;    	
    }    

	/**
	 * Maps a person element's id, name, email and photoURL attributes to user keys. A missing
	 * userState counts as active; otherwise active only when it equals active ignoring case.
	 */
	public static ServiceData convert2Person(Element ele) {
		if (ele == null)
			throw new NullPointerException();

		ServiceData sd = new ServiceData(Element.class, ele);

		String dn = ele.getAttributeValue("id");
		sd.setData(CoreMetaModel.USER_DN, dn);

		String username = ele.getAttributeValue("name");
		sd.setData(CoreMetaModel.USER_NAME, username);

		String email = ele.getAttributeValue("email");
		sd.setData(CoreMetaModel.USER_EMAIL, email);

		String photo = ele.getAttributeValue("photoURL");
		sd.setData(CoreMetaModel.USER_IMAGE, photo);

		String status = ele.getAttributeValue("userState");

		if (status == null) {
			sd.setData(CoreMetaModel.USER_ACTIVE_STATUS, new Boolean(true));
		} else {
			sd.setData(CoreMetaModel.USER_ACTIVE_STATUS, new Boolean(
					USER_ACTIVE_STATUS.equalsIgnoreCase(status)));
		}

		return sd;
	}

	/**
	 * Maps a group element's id and name attributes to GROUP_DN and GROUP_NAME.
	 */
	public static ServiceData convert2Group(Element ele) {
		if (ele == null)
			throw new NullPointerException();

		ServiceData sd = new ServiceData(Element.class, ele);

		String dn = ele.getAttributeValue("id");
		sd.setData(CoreMetaModel.GROUP_DN, dn);

		String groupname = ele.getAttributeValue("name");
		sd.setData(CoreMetaModel.GROUP_NAME, groupname);

		return sd;
	}

	/**
	 * One version record per feed entry, in feed order.
	 */
	public static ServiceData[] convert2Versions(Feed feed) {
		if (feed == null)
			throw new NullPointerException();
		ServiceData[] versions = new ServiceData[feed.getEntries().size()];
		List entres = feed.getEntries();
		for (int i = 0; i < entres.size(); i++) {
			Entry entry = (Entry) entres.get(i);
			versions[i] = convert2Version(entry);
		}

		return versions;
	}

	/**
	 * Builds version data. The version's creator fields come from the modifier extension, created
	 * is the Atom published date and last modified the updated date. VERSION_IS_ACTIVE is always
	 * stored false.
	 */
	public static ServiceData convert2Version(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		String id = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String name = entry.getExtension(QNameConstants.QNAME_VERSIOLABEL)
				.getText();
		String comment = entry.getExtension(QNameConstants.QNAME_CHANGESUMMARY)
				.getText();
		String description = entry.getExtension(QNameConstants.QNAME_LABEL)
				.getText();

		ExtensibleElement modifier = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_MODIFIER);
		String modifierDN = modifier.getExtension(QNameConstants.QNAME_USERID)
				.getText();
		String modifierEmail = "";
		if (modifier.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
			modifierEmail = modifier.getExtension(
					QNameConstants.QNAME_DEFAULT_EMAIL).getText();
		}
		String modifierName = modifier.getExtension(
				QNameConstants.QNAME_NAME_DEFALTE).getText();

		Calendar published = AtomDate.valueOf(entry.getPublished())
				.getCalendar();
		Calendar updated = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		sd.setData(VersionMetaModel.VERSION_ID, id);
		sd.setData(VersionMetaModel.VERSION_COMMENT, comment);
		sd.setData(VersionMetaModel.VERSION_CREATED, published);
		sd.setData(VersionMetaModel.VERSION_CREATOR_USER_DN, modifierDN);
		sd.setData(VersionMetaModel.VERSION_CREATOR_USER_EMAIL, modifierEmail);
		sd.setData(VersionMetaModel.VERSION_CREATOR_USER_NAME, modifierName);
		sd.setData(VersionMetaModel.VERSION_LAST_MODIFIED, updated);
		sd.setData(VersionMetaModel.VERSION_NAME, name);
		sd.setData(VersionMetaModel.VERSION_IS_ACTIVE, new Boolean(false));

		return sd;
	}
	
	/**
	 * One attachment record per feed entry, in feed order.
	 */
	public static ServiceData[] convert2Attachments(Feed feed) {
		if (feed == null)
			throw new NullPointerException();
		ServiceData[] attachments = new ServiceData[feed.getEntries().size()];
		List entres = feed.getEntries();
		for (int i = 0; i < entres.size(); i++) {
			Entry entry = (Entry) entres.get(i);
			attachments[i] = convert2Attachment(entry);
		}
		return attachments;
	}

	/**
	 * Builds attachment data. The modifier is read through getUserInfoFromElement, so its name and
	 * email may come from either of two element names and may be null.
	 */
	public static ServiceData convert2Attachment(Entry entry) {
		if (entry == null)
			throw new NullPointerException();

		ServiceData sd = new ServiceData(Entry.class, entry);

		String id = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String label = entry.getExtension(QNameConstants.QNAME_LABEL).getText();
		String title = entry.getTitle();
		String description = entry.getSummary();

		UserInfo modifierInfo = getUserInfoFromElement(entry.getExtension(QNameConstants.QNAME_MODIFIER));

		Calendar created = AtomDate.valueOf(entry.getExtension(QNameConstants.QNAME_CREATED).getText()).getCalendar();
		Calendar modified = AtomDate.valueOf(entry.getExtension(QNameConstants.QNAME_MODITIED).getText()).getCalendar();
		
		Calendar published = AtomDate.valueOf(entry.getPublished()).getCalendar();
		Calendar updated = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		// convert2DocumentDownloadURL throws IllegalArgumentException when the entry has neither
		// an enclosure nor an authenticated media link, which aborts the attachment conversion.
		String mediaUrl = convert2DocumentDownloadURL(entry);

		sd.setData(ListMetaModel.ATTACHMENT_ID, id);
		sd.setData(ListMetaModel.ATTACHMENT_LABEL, label);
		sd.setData(ListMetaModel.ATTACHMENT_TITLE, title);
		sd.setData(ListMetaModel.ATTACHMENT_DESCRIPTION, description);
		sd.setData(ListMetaModel.ATTACHMENT_MODIFIER_USER_DN, modifierInfo.getUserID());
		sd.setData(ListMetaModel.ATTACHMENT_MODIFIER_USER_EMAIL, modifierInfo.getUserEmail());
		sd.setData(ListMetaModel.ATTACHMENT_MODIFIER_USER_NAME, modifierInfo.getUserName());
		sd.setData(ListMetaModel.ATTACHMENT_CREATED, created);
		sd.setData(ListMetaModel.ATTACHMENT_MODIFIED, modified);
		sd.setData(ListMetaModel.ATTACHMENT_PUBLISHED, published);
		sd.setData(ListMetaModel.ATTACHMENT_UPDATED, updated);
		sd.setData(ListMetaModel.ATTACHMENT_MEDIA_URL, mediaUrl);

		return sd;
	}
	
	/**
	 * Builds an attachment entry with the attachment category plus any non-null title, label and
	 * summary.
	 */
	public static Entry convert2AttachmentEntry(ServiceData sd) {
		if (sd == null)
			throw new NullPointerException();
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();

		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "attachment", "attachment");
		} catch (IRISyntaxException e) {
		}

		String description = (String) sd.getData(ListMetaModel.ATTACHMENT_DESCRIPTION);
		String label = (String) sd.getData(ListMetaModel.ATTACHMENT_LABEL);
		String title = (String) sd.getData(ListMetaModel.ATTACHMENT_TITLE);

		if (title != null) {
			entry.setTitle(title);
		}

		if (label != null) {
			entry.addExtension(QNameConstants.QNAME_LABEL).setText(label);
		}

	    if (description != null) {
			entry.setSummary(description);
		}

		return entry;
	}

	/**
	 * The enclosure link is preferred. If it exists but its href is not a valid IRI the result is
	 * null, and the authenticated link is not tried.
	 */
	public static String convert2DocumentDownloadURL(Entry entry) {
        Link enclosureLink = entry.getLink("enclosure");
		if (enclosureLink != null){
			try{
				return enclosureLink.getHref().toASCIIString();
			}
			catch(IRISyntaxException iriException){
				return null;
			}
		}
		else{
            Link authLink = entry.getLink("qkr-media-authenticated");
			if (authLink != null){
				try{
					return authLink.getHref().toASCIIString();
				}
				catch(IRISyntaxException iriException){
					return null;
				}
			}
		}
		// neither an enclosure nor an authenticated media link
		throw new IllegalArgumentException();

	}

	/**
	 * The entry must have an alternate link; an href that is not a valid IRI gives null.
	 */
	public static String convert2DocumentViewURL(Entry entry) {
		try{
			return entry.getAlternateLink().getHref().toASCIIString();
		}
		catch(IRISyntaxException iriException){
			return null;
		}
	}

	/**
	 * Same lookup as convert2DocumentViewURL: the alternate link's href, or null on an invalid
	 * IRI.
	 */
	public static String convert2FolderViewURL(Entry entry) {
		try {
			return entry.getAlternateLink().getHref().toASCIIString();
		} catch (IRISyntaxException iriException) {
			return null;
		}
	}

	public static String convert2CollectionViewURL(Entry entry) {
		try {
			return entry.getAlternateLink().getHref().toASCIIString();
		} catch (IRISyntaxException iriException) {
			return null;
		}
	}

	/**
	 * Builds a collection entry. Label and title go through BiDiUtils.wrapLREStringInBiDiMode; the
	 * collection category is always added, and label, title, summary and visibility only when
	 * present.
	 */
	public static Entry convert2CollectionEntry(ServiceData sd) {
		if (sd == null)
			throw new NullPointerException();
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();

		String label = BiDiUtils.wrapLREStringInBiDiMode((String) sd
				.getData(CoreMetaModel.COLLECTION_LABEL));
		String title = BiDiUtils.wrapLREStringInBiDiMode((String) sd
				.getData(CoreMetaModel.COLLECTION_TITLE));
		String comment = (String) sd.getData(CoreMetaModel.COLLECTION_SUMMARY);
		Boolean visibility = (Boolean) sd.getData(CoreMetaModel.COLLECTION_VISIBILITY);

		try{
			entry.addCategory("tag:ibm.com,2006:td/type", "collection", "collection");
		} catch (IRISyntaxException e){			
		}		

		if (label != null) {
			entry.addSimpleExtension(QNameConstants.QNAME_LABEL, label);
		}

		if (title != null) {
			entry.setTitle(title);
		}

		if (comment != null) {
			entry.setSummary(comment);
		}

		if ( visibility != null ) {
			entry.addSimpleExtension(
                QNameConstants.QNAME_VISIBILITY, visibility.booleanValue() ? VISIBILITY_PUBLIC : VISIBILITY_PRIVATE);
		}
		return entry;
	}

	/**
	 * Builds collection data. Visibility, rank counts, favorite, external flag, item type and
	 * permissions are read, and the path is formed from the owner and the collection id.
	 */
	public static ServiceData convert2Collection(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		ServiceData sd = new ServiceData(Entry.class, entry);

		String id = entry.getExtension(QNameConstants.QNAME_UUID).getText();

		String ownerDN = entry.getAuthor()
				.getExtension(QNameConstants.QNAME_USERID).getText();
		String ownerEmail = entry.getAuthor().getEmail();
		String ownerName = entry.getAuthor().getName();

		ExtensibleElement modifier = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_MODIFIER);
		String modifierDN = modifier.getExtension(QNameConstants.QNAME_USERID)
				.getText();
		String modifierEmail = "";
		if (modifier.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL) != null) {
			modifierEmail = modifier.getExtension(
					QNameConstants.QNAME_DEFAULT_EMAIL).getText();
		}
		String modifierName = modifier.getExtension(
				QNameConstants.QNAME_NAME_DEFALTE).getText();

		String title = BiDiUtils.wrapLREStringInBiDiMode(entry.getTitle());
		String content = entry.getContent();
		Calendar modified = AtomDate.valueOf(entry.getUpdated()).getCalendar();
		Calendar created = AtomDate.valueOf(entry.getPublished()).getCalendar();
		String label = BiDiUtils.wrapLREStringInBiDiMode(entry.getExtension(QNameConstants.QNAME_LABEL)
				.getText());
		String summary = entry.getSummary();

		// The visibility extension is required here and only the exact text public gives true.
		String visibilityStr = entry.getExtension(QNameConstants.QNAME_VISIBILITY)
			.getText();
		Boolean visibility = new Boolean(visibilityStr.equals(VISIBILITY_PUBLIC));

		Integer itemCount = null;
		Integer shareCount = null;
		Integer userCount = null;
		Integer groupCount = null;

		Boolean favorite = new Boolean(false);
		Boolean isexternal = new Boolean(false);
		String itemType = null;

		// Counts come from the item, share, user and group rank schemes and stay null when absent,
		// unlike document ranks, which default to 0.
		List rankExtens = entry.getExtensions(QNameConstants.QNAME_RANK);
		Iterator iter = rankExtens.iterator();
		while (iter.hasNext()) {
			Element rankExten = (Element) iter.next();
			if ("http://www.ibm.com/xmlns/prod/sn/item".equals(rankExten
					.getAttributeValue("scheme"))) {
				itemCount = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/share"
					.equals(rankExten.getAttributeValue("scheme"))) {
				shareCount = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/user"
					.equals(rankExten.getAttributeValue("scheme"))) {
				userCount = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/group"
					.equals(rankExten.getAttributeValue("scheme"))) {
				groupCount = Integer.valueOf(rankExten.getText());
			}
		}

		if (entry.getExtension(QNameConstants.QNAME_FAVORITE) != null){
			favorite = Boolean.valueOf(entry.getExtension(QNameConstants.QNAME_FAVORITE).getText());
		}
		
		if (entry.getExtension(QNameConstants.QNAME_ISEXTERNAL) != null){
			isexternal = Boolean.valueOf(entry.getExtension(QNameConstants.QNAME_ISEXTERNAL).getText());
		}
		
		if (entry.getExtension(QNameConstants.QNAME_ITEM_TYPE) != null){
			itemType = entry.getExtension(QNameConstants.QNAME_ITEM_TYPE).getText();
		}
		
		Vector permissions = new Vector(0);
		Element p = entry.getExtension(QNameConstants.QNAME_PERMISSIONS);
		if(p != null){
		    permissions = PermissionUtil.convert2PermissionEnum(p.getText());
		}

		sd.setData(CoreMetaModel.COLLECTION_ID, id);
		sd.setData(CoreMetaModel.COLLECTION_TITLE, title);
		sd.setData(CoreMetaModel.COLLECTION_CONTENT, content);
		sd.setData(CoreMetaModel.COLLECTION_OWNER_DN, ownerDN);
		sd.setData(CoreMetaModel.COLLECTION_OWNER_EMAIL, ownerEmail);
		sd.setData(CoreMetaModel.COLLECTION_OWNER_NAME, ownerName);
		sd.setData(CoreMetaModel.COLLECTION_MODIFIER_DN, modifierDN);
		sd.setData(CoreMetaModel.COLLECTION_MODIFIER_EMAIL, modifierEmail);
		sd.setData(CoreMetaModel.COLLECTION_MODIFIER_NAME, modifierName);
		sd.setData(CoreMetaModel.COLLECTION_MODIFIED, modified);
		sd.setData(CoreMetaModel.COLLECTION_CREATED, created);
		sd.setData(CoreMetaModel.COLLECTION_LABEL, label);
		sd.setData(CoreMetaModel.COLLECTION_SUMMARY, summary);
		sd.setData(CoreMetaModel.COLLECTION_VISIBILITY, visibility);
		sd.setData(CoreMetaModel.COLLECTION_ITEM_COUNT, itemCount);
		sd.setData(CoreMetaModel.COLLECTION_SHARE_COUNT, shareCount);
		sd.setData(CoreMetaModel.COLLECTION_USER_COUNT, userCount);
		sd.setData(CoreMetaModel.COLLECTION_GROUP_COUNT, groupCount);
		sd.setData(CoreMetaModel.COLLECTION_FAVORITE, favorite);
		sd.setData(CoreMetaModel.COLLECTION_PERMISSION, permissions);
		// Example: owner U1 and collection id C7 give the path /U1/C7. This path is not recorded
		// in any shared map.
		sd.setData(CoreMetaModel.COLLECTION_PATH, new StringBuilder("/")
				.append(ownerDN).append("/").append(id).toString());
		sd.setData(CoreMetaModel.COLLECTION_ISEXTERNAL, isexternal);
		sd.setData(CoreMetaModel.COLLECTION_TYPE, itemType);
		
		return sd;
	}

	/**
	 * Converts every entry to a collection and attaches the feed's total-result count, as raw
	 * text, to the first element only. A non-empty feed must carry the total-count extension.
	 */
	public static ServiceData[] convert2Collections(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] docs = new ServiceData[] {};

		List entres = feed.getEntries();
		if (entres != null) {
			docs = new ServiceData[entres.size()];
			for (int i = 0; i < entres.size(); i++) {
				Entry entry = (Entry) entres.get(i);
				docs[i] = convert2Collection(entry);
			}
		}

		if (docs != null && docs.length > 0) {
			String totalResults = feed.getExtension(QNameConstants.QNAME_SEARCH_TOTAL_COUNT).getText();
			docs[0].setData(CoreMetaModel.COLLECTION_TOTAL_RESULTS, totalResults);
		}
		
		return docs;
	}

	/**
	 * Dispatches each entry on the term of its first category: document goes to convert2Document
	 * and collection to convert2Collection; any other term leaves that slot null. The total count
	 * is attached to slot 0, so the first entry must be a document or a collection.
	 */
	public static ServiceData[] convert2DocumentsAndCollections(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] docs = new ServiceData[] {};

		List entres = feed.getEntries();
		if (entres != null) {
			docs = new ServiceData[entres.size()];
			for (int i = 0; i < entres.size(); i++) {
				Entry entry = (Entry) entres.get(i);
				List cats = entry.getCategories();
				Category cat = (Category) cats.get(0);
				
				String cats_str = cat.getAttributeValue("term");
				if (cats_str.equals("document")) {
					docs[i] = convert2Document(entry);
				} else if (cats_str.equals("collection")) {
					docs[i] = convert2Collection(entry);
				}
			}
		}

		if (docs != null && docs.length > 0) {
			String totalResults = feed.getExtension(QNameConstants.QNAME_SEARCH_TOTAL_COUNT).getText();
			docs[0].setData(CoreMetaModel.COLLECTION_TOTAL_RESULTS, totalResults);
		}
		
		return docs;
	}

	/**
	 * Builds a role entry whose content is one role element with one member per user and per
	 * group. Users are typed user; groups are typed virtual when GROUP_VIRTUAL is true and group
	 * otherwise. The id attribute is set only for a non-null DN, and the role type attribute only
	 * when present. role must be non-null.
	 */
	public static Entry convert2RoleEntry(ServiceData role, ServiceData[] users, ServiceData[] groups) {
		String type = (String)role.getData(CoreMetaModel.ROLE_TYPE);
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();
		Element content = new Abdera().getFactory().newElement(QNameConstants.QNAME_CA_ROLE);
		
		if (users != null) {
			String userType = "user";
			for (int i = 0; i < users.length; i++) {
				Element member = ((ExtensibleElement)content).addExtension(QNameConstants.QNAME_CA_MEMBER);
				String dn = (String)users[i].getData(CoreMetaModel.USER_DN);
				if (dn != null) {
					member.setAttributeValue(QNameConstants.QNAME_CA_ID, dn);
				}
				member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, userType);
			}
		}
		
		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				Element member = ((ExtensibleElement)content).addExtension(QNameConstants.QNAME_CA_MEMBER);
				ServiceData sd = groups[i];
				String dn = (String)sd.getData(CoreMetaModel.GROUP_DN);
				String groupType = "group";
				Boolean isDynamic = (Boolean)sd.getData(CoreMetaModel.GROUP_VIRTUAL);
				if (isDynamic != null && isDynamic) {
					groupType = "virtual";
				}
				if (dn != null) {
					member.setAttributeValue(QNameConstants.QNAME_CA_ID, dn);
				}
				member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, groupType);
			}
		}
		
		if (type != null)
			content.setAttributeValue(QNameConstants.QNAME_CA_TYPE, type);
		
		entry.setContent(content);
		
		return entry;
	}
	
	/**
	 * Same member layout as convert2RoleEntry, with the role type passed directly and communities
	 * added last, typed community with their component id as the member id.
	 */
	public static Entry convert2RoleTypeEntry(String type, ServiceData[] users, ServiceData[] groups, ServiceData[] communities) {
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();
		Element content = new Abdera().getFactory().newElement(QNameConstants.QNAME_CA_ROLE);

		if (users != null) {
			String userType = "user";
			for (int i = 0; i < users.length; i++) {
				Element member = ((ExtensibleElement)content).addExtension(QNameConstants.QNAME_CA_MEMBER);
				String dn = (String)users[i].getData(CoreMetaModel.USER_DN);
				if (dn != null) {
					member.setAttributeValue(QNameConstants.QNAME_CA_ID, dn);
				}
				member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, userType);
			}
		}
		
		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				Element member = ((ExtensibleElement)content).addExtension(QNameConstants.QNAME_CA_MEMBER);
				ServiceData sd = groups[i];
				String dn = (String)sd.getData(CoreMetaModel.GROUP_DN);
				String groupType = "group";
				Boolean isDynamic = (Boolean)sd.getData(CoreMetaModel.GROUP_VIRTUAL);
				if (isDynamic != null && isDynamic) {
					groupType = "virtual";
				}
				if (dn != null) {
					member.setAttributeValue(QNameConstants.QNAME_CA_ID, dn);
				}
				member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, groupType);
			}
		}
		
		if (communities != null) {
			for (int i = 0; i < communities.length; i++) {
				Element member = ((ExtensibleElement)content).addExtension(QNameConstants.QNAME_CA_MEMBER);
				String communityId = (String)communities[i].getData(ComponentMetaModel.COMPONENT_ID);
				String communityType = "community";
				if (communityId != null) {
					member.setAttributeValue(QNameConstants.QNAME_CA_ID, communityId);
				}
				member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, communityType);
			}
		}
		
		if (type != null)
			content.setAttributeValue(QNameConstants.QNAME_CA_TYPE, type);
		
		entry.setContent(content);
		
		return entry;
	}
	
	/**
	 * Each community becomes a member typed community whose id is members@ plus the component id;
	 * C42 gives members@C42.
	 */
	public static Entry convert2CommunityRoleTypeEntry(String type, ServiceData[] communities) {
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();
		Element content = new Abdera().getFactory().newElement(QNameConstants.QNAME_CA_ROLE);
		
		if (communities != null) {
			String userType = "community";
			for (int i = 0; i < communities.length; i++) {
				Element member = ((ExtensibleElement)content).addExtension(QNameConstants.QNAME_CA_MEMBER);
				String communityId = (String)communities[i].getData(ComponentMetaModel.COMPONENT_ID);
				if (communityId != null) {
					member.setAttributeValue(QNameConstants.QNAME_CA_ID, new StringBuilder("members@").append(communityId).toString());
				}
				member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, userType);
			}
		}
		
		if (type != null)
			content.setAttributeValue(QNameConstants.QNAME_CA_TYPE, type);
		
		entry.setContent(content);
		
		return entry;
	}
	
	/**
	 * Same as convert2CommunityRoleTypeEntry, except that the role type is read from the role
	 * ServiceData, which must be non-null.
	 */
	public static Entry convert2CommunityRoleEntry(ServiceData role, ServiceData[] communities) {
		String type = (String)role.getData(CoreMetaModel.ROLE_TYPE);
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();
		Element content = new Abdera().getFactory().newElement(QNameConstants.QNAME_CA_ROLE);
		
		if (communities != null) {
			String userType = "community";
			for (int i = 0; i < communities.length; i++) {
				Element member = ((ExtensibleElement)content).addExtension(QNameConstants.QNAME_CA_MEMBER);
				String communityId = (String)communities[i].getData(ComponentMetaModel.COMPONENT_ID);
				if (communityId != null) {
					member.setAttributeValue(QNameConstants.QNAME_CA_ID, new StringBuilder("members@").append(communityId).toString());
				}
				member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, userType);
			}
		}
			
		if (type != null)
			content.setAttributeValue(QNameConstants.QNAME_CA_TYPE, type);
		
		entry.setContent(content);
		
		return entry;
	}
	
	/**
	 * Builds a page entry with the page category plus any non-null title, label, visibility,
	 * notification settings, summary and parent uuid.
	 */
	public static Entry convert2PageEntry(ServiceData sd) {
		if (sd == null)
			throw new NullPointerException();
		
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();

		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "page", "page");
		} catch (IRISyntaxException e) {
		}
		
		String description = (String) sd.getData(ListMetaModel.LIST_ITEM_DESCRIPTION);
		String label = (String) sd.getData(ListMetaModel.LIST_ITEM_LABEL);
		String title = (String) sd.getData(ListMetaModel.LIST_ITEM_TITLE);
		String parentId = (String) sd.getData(ListMetaModel.LIST_ITEM_PARENT_ID);
		Boolean visibility = (Boolean) sd.getData(ListMetaModel.LIST_ITEM_VISIBILITY);

		Boolean mediaNotification = (Boolean) sd.getData(ListMetaModel.LIST_ITEM_MEDIA_NOTIFICATION);
		Boolean commentNotification = (Boolean) sd.getData(ListMetaModel.LIST_ITEM_COMMENT_NOTIFICATION);

		if (title != null) {
			entry.setTitle(title);
		}

		if (label != null) {
			entry.addExtension(QNameConstants.QNAME_LABEL).setText(label);
		}

		if (visibility != null) {
			entry.addExtension(QNameConstants.QNAME_VISIBILITY).setText(visibility.booleanValue() ? "public" : "private");
		}

		// The notifications element is added when at least one flag is set, and holds a child only
		// for each flag that is set, so a single flag can be sent on its own.
		if (mediaNotification != null || commentNotification != null) {
			ExtensibleElement notify = (ExtensibleElement) entry.addExtension(QNameConstants.QNAME_NOTIFICATIONS);
			if (mediaNotification != null) {
				notify.addExtension(QNameConstants.QNAME_MEDIA).setText(mediaNotification.booleanValue()?"on":"off");
			}
			if (commentNotification != null) {
				notify.addExtension(QNameConstants.QNAME_COMMENT).setText(commentNotification.booleanValue()?"on":"off");
			}
		}
		
		if (description != null) {
			entry.setSummary(description);
		}
		
		if (parentId != null) {
			entry.addExtension(QNameConstants.QNAME_TD_PARENT_UUID).setText(parentId);
		}

		return entry;
	}
	
	/**
	 * Builds a wiki entry with the wiki category, title, label, summary and a shared-resource-type
	 * of wiki. The share-with element is always added, even when both maps are null.
	 */
	public static Entry convert2WikiEntry(ServiceData sd) {
		if (sd == null)
			throw new NullPointerException();
		
		Abdera abdera = new Abdera();
		Factory factory = abdera.getFactory();
		Entry entry = factory.newEntry();

		try {
			entry.addCategory("tag:ibm.com,2006:td/type", "wiki", "wiki");
		} catch (IRISyntaxException e) {
		}
		
		String description = (String) sd.getData(ListMetaModel.LIST_DESCRIPTION);
		String label = (String) sd.getData(ListMetaModel.LIST_LABEL);
		String title = (String) sd.getData(ListMetaModel.LIST_TITLE);
		Map userMap = (Map) sd.getData(ListMetaModel.LIST_MAPPING_ROLE2USERS);
		Map groupMap = (Map) sd.getData(ListMetaModel.LIST_MAPPING_ROLE2GROUPS);

		if (title != null) {
			entry.setTitle(title);
		}

		if (label != null) {
			entry.addExtension(QNameConstants.QNAME_LABEL).setText(label);
		}

		if (description != null) {
			entry.setSummary(description);
		}

		entry.addExtension(QNameConstants.QNAME_SHARED_RESOURCE_TYPE).setText("wiki");
		
		Element shareWith = entry.addExtension(QNameConstants.QNAME_SHARE_WITH);
		
		// The user map's keys are user ServiceData and its values role ServiceData; each pair
		// becomes a user element with userid and role children.
		if (userMap != null) {
			Iterator iter = userMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry mapEntry = (Map.Entry)iter.next();
				String dn = (String)((ServiceData)mapEntry.getKey()).getData(CoreMetaModel.USER_DN);
				String role = (String)((ServiceData)mapEntry.getValue()).getData(CoreMetaModel.ROLE_TYPE);
				
				Element userEle = ((ExtensibleElement)shareWith).addExtension(QNameConstants.QNAME_USER);
				((ExtensibleElement)userEle).addExtension(QNameConstants.QNAME_USERID).setText(dn);
				((ExtensibleElement)userEle).addExtension(QNameConstants.QNAME_SN_ROLE).setText(role);
			}
		}
		
		if (groupMap != null) {
			Iterator iter = groupMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry mapEntry = (Map.Entry)iter.next();
				ServiceData group = (ServiceData)mapEntry.getKey();
				String dn = (String)group.getData(CoreMetaModel.GROUP_DN);
				String role = (String)((ServiceData)mapEntry.getValue()).getData(CoreMetaModel.ROLE_TYPE);
				// GROUP_VIRTUAL is unboxed, so every group key must carry it. Virtual groups are
				// written as virtual-group elements, others as group elements, each with group id
				// and role children.
				boolean isVirtuleGroup = (Boolean)group.getData(CoreMetaModel.GROUP_VIRTUAL);
				
				if (isVirtuleGroup) {
					Element vgroupEle = ((ExtensibleElement)shareWith).addExtension(QNameConstants.QNAME_SN_VIRTUAL_GROUP);
					((ExtensibleElement)vgroupEle).addExtension(QNameConstants.QNAME_SN_GRPOUP_ID).setText(dn);
					((ExtensibleElement)vgroupEle).addExtension(QNameConstants.QNAME_SN_ROLE).setText(role);
				} else {
					Element groupEle = ((ExtensibleElement)shareWith).addExtension(QNameConstants.QNAME_SN_GROUP);
					((ExtensibleElement)groupEle).addExtension(QNameConstants.QNAME_SN_GRPOUP_ID).setText(dn);
					((ExtensibleElement)groupEle).addExtension(QNameConstants.QNAME_SN_ROLE).setText(role);
				}
			}
		}
		
		return entry;
	}
	
	/**
	 * Builds wiki data: ids, owner and modifier through getUserInfoFromElement, created and
	 * modified extensions, Atom dates, optional size and quota, and the view URL. The final call
	 * registers owner to wiki id and throws if the owner id is null.
	 */
	public static ServiceData convert2Wiki(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		
		ServiceData sd = new ServiceData(Entry.class, entry);

		String id = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String label = entry.getExtension(QNameConstants.QNAME_LABEL).getText();
		String title = entry.getTitle();
		String description = entry.getSummary();

		Calendar created = AtomDate.valueOf(entry.getExtension(QNameConstants.QNAME_CREATED).getText()).getCalendar();
		Calendar modified = AtomDate.valueOf(entry.getExtension(QNameConstants.QNAME_MODITIED).getText()).getCalendar();

		UserInfo ownerInfo = getUserInfoFromElement(entry.getAuthor());
		UserInfo modifierInfo = getUserInfoFromElement(entry.getExtension(QNameConstants.QNAME_MODIFIER));

		Calendar published = AtomDate.valueOf(entry.getPublished()).getCalendar();
		Calendar updated = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		// Size and quota are set only when present and must parse as integers.
		if (entry.getExtension(QNameConstants.QNAME_TD_LIBRARY_SIZE) != null) {
			Integer size = Integer.valueOf(entry.getExtension(QNameConstants.QNAME_TD_LIBRARY_SIZE).getText());
			sd.setData(ListMetaModel.LIST_SIZE, size);
		}

		if (entry.getExtension(QNameConstants.QNAME_TD_LIBRARY_QUOTA) != null) {
			Integer quota = Integer.valueOf(entry.getExtension(QNameConstants.QNAME_TD_LIBRARY_QUOTA).getText());
			sd.setData(ListMetaModel.LIST_QUOTA, quota);
		}

		String listViewURL = convert2DocumentViewURL(entry);

		sd.setData(ListMetaModel.LIST_ID, id);
		sd.setData(ListMetaModel.LIST_LABEL, label);
		sd.setData(ListMetaModel.LIST_TITLE, title);
		sd.setData(ListMetaModel.LIST_DESCRIPTION, description);
		sd.setData(ListMetaModel.LIST_CREATED, created);
		sd.setData(ListMetaModel.LIST_OWNER_DN, ownerInfo.getUserID());
		sd.setData(ListMetaModel.LIST_OWNER_EMAIL, ownerInfo.getUserEmail());
		sd.setData(ListMetaModel.LIST_OWNER_NAME, ownerInfo.getUserName());
		sd.setData(ListMetaModel.LIST_MODIFIED, modified);
		sd.setData(ListMetaModel.LIST_MODIFIER_USER_DN, modifierInfo.getUserID());
		sd.setData(ListMetaModel.LIST_MODIFIER_USER_EMAIL, modifierInfo.getUserEmail());
		sd.setData(ListMetaModel.LIST_MODIFIER_USER_NAME, modifierInfo.getUserName());
		sd.setData(ListMetaModel.LIST_PUBLISHED, published);
		sd.setData(ListMetaModel.LIST_UPDATED, updated);
		sd.setData(ListMetaModel.LIST_VIEW_URL, listViewURL);

		// registers the owner -> library mapping
		convert2PersonalLibraryPath(ownerInfo.getUserID(), id);
		
		return sd;
	}
	
	public static ServiceData[] convert2Wikis(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] wiki = new ServiceData[feed.getEntries().size()];
		List entres = feed.getEntries();
		for (int i = 0; i < entres.size(); i++) {
			Entry entry = (Entry) entres.get(i);
			wiki[i] = convert2Wiki(entry);
		}

		return wiki;
	}
	
	/**
	 * Builds page data. The library id comes from the related link, which must exist. Afterwards
	 * convert2PersonalDocumentPath records the page under its owner and library; the path it
	 * returns is not stored, and a null library id, owner id or label throws there.
	 */
	public static ServiceData convert2Page(Entry entry) {
		if (entry == null)
			throw new NullPointerException();
		
		ServiceData sd = new ServiceData(Entry.class, entry);

		String parentURL = null;
		try{
			parentURL = entry.getLink("related").getHref().toASCIIString();
		}
		catch(IRISyntaxException iriException){			
		}
		String libraryId = extractLibraryIdFromSelfLink(parentURL);

		String id = entry.getExtension(QNameConstants.QNAME_UUID).getText();
		String label = entry.getExtension(QNameConstants.QNAME_LABEL).getText();
		String title = entry.getTitle();
		String description = entry.getSummary();

		Calendar created = AtomDate.valueOf(entry.getExtension(QNameConstants.QNAME_CREATED).getText()).getCalendar();
		
		UserInfo ownerInfo = getUserInfoFromElement(entry.getAuthor());
		
		Calendar modified = AtomDate.valueOf(entry.getExtension(QNameConstants.QNAME_MODITIED).getText()).getCalendar();

		UserInfo modifierInfo = getUserInfoFromElement(entry.getExtension(QNameConstants.QNAME_MODIFIER));

		// The content URL is the download URL with a convertTo=html parameter added through
		// UrlFactory; the download lookup throws when neither media link exists.
		String downloadUrl = convert2DocumentDownloadURL(entry);
		String contentUrl = new UrlFactory().addParameterToUrl(downloadUrl, "convertTo", "html");
		String viewUrl = convert2DocumentViewURL(entry);

		Calendar published = AtomDate.valueOf(entry.getPublished()).getCalendar();
		Calendar updated = AtomDate.valueOf(entry.getUpdated()).getCalendar();

		// Ranks start null and stay null for any scheme the entry lacks; the hit scheme feeds the
		// viewed rank.
		Integer viewedRank = null;
		Integer recomendationRank = null;
		Integer versionRank = null;
		Integer commentRank = null;
		Integer attachmentRank = null;
		List rankExtens = entry
				.getExtensions(QNameConstants.QNAME_RANK);
		Iterator iter = rankExtens.iterator();
		while (iter.hasNext()) {
			Element rankExten = (Element) iter.next();
			if ("http://www.ibm.com/xmlns/prod/sn/recommendations"
					.equals(rankExten.getAttributeValue("scheme"))) {
				recomendationRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/comment"
					.equals(rankExten.getAttributeValue("scheme"))) {
				commentRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/hit"
					.equals(rankExten.getAttributeValue("scheme"))) {
				viewedRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/attachments"
					.equals(rankExten.getAttributeValue("scheme"))) {
				attachmentRank = Integer.valueOf(rankExten.getText());
			} else if ("http://www.ibm.com/xmlns/prod/sn/versions"
					.equals(rankExten.getAttributeValue("scheme"))) {
				versionRank = Integer.valueOf(rankExten.getText());
			}
		}

		Boolean visibility;
		if (entry.getExtension(QNameConstants.QNAME_VISIBILITY) != null) {
			visibility = (VISIBILITY_PUBLIC.equals(entry.getExtension(
					QNameConstants.QNAME_VISIBILITY).getText()));
			sd.setData(ListMetaModel.LIST_ITEM_VISIBILITY, visibility);
		}

		// The notification keys are set only when the notifications element exists; each flag is
		// true only for the exact text on.
		boolean isCommentNotifySet;
		boolean isMediaNotifySet;
		ExtensibleElement notify = (ExtensibleElement) entry
				.getExtension(QNameConstants.QNAME_NOTIFICATIONS);
		if (notify != null) {
			String media = notify
					.getExtension(QNameConstants.QNAME_MEDIA).getText();
			String comment = notify.getExtension(
					QNameConstants.QNAME_COMMENT).getText();
			isMediaNotifySet = "on".equals(media);
			isCommentNotifySet = "on".equals(comment);
			sd.setData(ListMetaModel.LIST_ITEM_MEDIA_NOTIFICATION, isMediaNotifySet);
			sd.setData(ListMetaModel.LIST_ITEM_COMMENT_NOTIFICATION, isCommentNotifySet);
		}

		Boolean recommendation = entry.getLink("recommendation") != null ? Boolean.valueOf(true) : Boolean.valueOf(false);
		
		// Permissions stay null without the extension. Spaces are removed and the text split on
		// commas, then checked in a fixed order: Edit, View gives [EDIT, VIEW], and View,Delete
		// gives [DELETE, VIEW]. Matching is case-sensitive, and unknown names are ignored.
		Element p = entry.getExtension(QNameConstants.QNAME_PERMISSIONS);
		Vector permissions = null;
		if (p != null) {
			permissions = new Vector();
			List perms = Arrays.asList(p.getText().replaceAll(" ", "").split(","));
			if (perms.contains("Delete"))
				permissions.add(PermissionEnum.DELETE_PERMISSON);
			if (perms.contains("Edit"))
				permissions.add(PermissionEnum.EDIT_PERMISSON);
			if (perms.contains("View"))
				permissions.add(PermissionEnum.VIEW_PERMISSON);
		}

		sd.setData(ListMetaModel.LIST_ITEM_ID, id);
		sd.setData(ListMetaModel.LIST_ITEM_LABEL, label);
		sd.setData(ListMetaModel.LIST_ITEM_TITLE, title);
		sd.setData(ListMetaModel.LIST_ITEM_DESCRIPTION, description);
		sd.setData(ListMetaModel.LIST_ITEM_OWNER_DN, ownerInfo.getUserID());
		sd.setData(ListMetaModel.LIST_ITEM_OWNER_EMAIL, ownerInfo.getUserEmail());
		sd.setData(ListMetaModel.LIST_ITEM_OWNER_NAME, ownerInfo.getUserName());
		sd.setData(ListMetaModel.LIST_ITEM_CREATED, created);
		sd.setData(ListMetaModel.LIST_ITEM_MODIFIED, modified);
		sd.setData(ListMetaModel.LIST_ITEM_MODIFIER_USER_DN, modifierInfo.getUserID());
		sd.setData(ListMetaModel.LIST_ITEM_MODIFIER_USER_EMAIL, modifierInfo.getUserEmail());
		sd.setData(ListMetaModel.LIST_ITEM_MODIFIER_USER_NAME, modifierInfo.getUserName());
		sd.setData(ListMetaModel.LIST_ITEM_PUBLISHED, published);
		sd.setData(ListMetaModel.LIST_ITEM_UPDATED, updated);
		sd.setData(ListMetaModel.LIST_ITEM_VIEW_URL, viewUrl);
		sd.setData(ListMetaModel.LIST_ITEM_VIEWED_RANK, viewedRank);
		sd.setData(ListMetaModel.LIST_ITEM_RECOMMENDATION_RANK, recomendationRank);
		sd.setData(ListMetaModel.LIST_ITEM_VERSION_RANK, versionRank);
		sd.setData(ListMetaModel.LIST_ITEM_COMMENT_RANK, commentRank);
		sd.setData(ListMetaModel.LIST_ITEM_ATTACHMENT_RANK, attachmentRank);
		sd.setData(ListMetaModel.LIST_ITEM_RECOMMENDATION, recommendation);
		sd.setData(ListMetaModel.LIST_ITEM_PERMISSIONS, permissions);
		sd.setData(ListMetaModel.LIST_ITEM_CONTENT_URL, contentUrl);
		
		// registers the document -> library/user mappings
		convert2PersonalDocumentPath(ownerInfo.getUserID(), libraryId, id, label);
		
		return sd;
	}
	
	public static ServiceData[] convert2Pages(Feed feed) {
		if (feed == null)
			throw new NullPointerException();

		ServiceData[] pages = new ServiceData[feed.getEntries().size()];
		List entres = feed.getEntries();
		for (int i = 0; i < entres.size(); i++) {
			Entry entry = (Entry) entres.get(i);
			pages[i] = convert2Page(entry);
		}

		return pages;
	}
	
	/**
	 * Reads user id, name and email from a person-like element, which must be an
	 * ExtensibleElement. The name and email each have two candidate element names, the first
	 * preferred. Any missing value becomes null instead of failing.
	 */
	private static UserInfo getUserInfoFromElement(Element ele) {
		ExtensibleElement ee = (ExtensibleElement)ele;
		
		Element userId = ee.getExtension(QNameConstants.QNAME_USERID);
		
		Element userName = ee.getExtension(QNameConstants.QNAME_NAME); 
		if (userName == null) {
			userName = ee.getExtension(QNameConstants.QNAME_NAME_DEFALTE);
		}
		
		Element userEmail = ee.getExtension(QNameConstants.QNAME_EMAIL);
		if (userEmail == null) {
			userEmail = ee.getExtension(QNameConstants.QNAME_DEFAULT_EMAIL);
		}
		
		return new UserInfo(userId == null ? null : userId.getText(), userName == null ? null : userName.getText(), 
			userEmail == null ? null : userEmail.getText());
	}
	
	/**
	 * Immutable holder for the three values read by getUserInfoFromElement; any of them may be
	 * null.
	 */
	private static class UserInfo {
		private String userID;
		private String userName;
		private String userEmail;
		
		public UserInfo(String userID, String userName, String userEmail) {
			this.userID = userID;
			this.userName = userName;
			this.userEmail = userEmail;
		}

		public String getUserEmail() {
			return userEmail;
		}

		public String getUserID() {
			return userID;
		}

		public String getUserName() {
			return userName;
		}
	}
	
	/**
	 * The first category whose term is personalFiles or communityFiles decides; without either the
	 * result is false. A null list throws a NullPointerException.
	 */
	private static boolean isPersonal(List categories) {
		if (categories == null)
			throw new NullPointerException();

		boolean b = false;
		Iterator iter = categories.iterator();
		while (iter.hasNext()) {
			Category cate = (Category) iter.next();
			if ("personalFiles".equals(cate.getTerm())) {
				b = true;
				break;
			} else if ("communityFiles".equals(cate.getTerm())) {
				b = false;
				break;
			}
		}

		return b;
	}

	/**
	 * Looks for the first category with the access-controlled scheme and returns whether its term
	 * is a suffix of the word public, so public gives true and private false. Without such a
	 * category the result is false; a scheme that is not a valid IRI is treated as absent.
	 */
	public static boolean isPublic(List categories) {
		if (categories == null)
			throw new NullPointerException();

		boolean b = false;
		Iterator iter = categories.iterator();
		while (iter.hasNext()) {
			Category cate = (Category) iter.next();
			String schema = null;
			try {
				schema = cate.getScheme().toString();
			} catch (IRISyntaxException e) {
			}
			if ("http://www.ibm.com/xmlns/prod/sn/accesscontrolled"
					.equals(schema)) {
				b = "public".endsWith(cate.getTerm());
				break;
			}
		}
		return b;
	}
	
	/**
	 * A document is personal unless its alternate link contains communities anywhere; an invalid
	 * IRI counts as not personal. The entry must have an alternate link.
	 */
	private static boolean isPersonal(Entry entry) {
		String communities = null;	
		try{					
			communities = entry.getAlternateLink().getHref().toASCIIString();			
			if (communities.indexOf("communities") != -1) {
				return false;
			}
			return true;
		} catch(IRISyntaxException iriException) {		
			return false;
		}
	}
	
	/**
	 * Takes the text between communityUuid= and the next # in the alternate link, so a link ending
	 * in communityUuid=C42#files gives C42. The link must contain both markers, and an invalid IRI
	 * yields null.
	 */
	private static String getCommunityUUID(Entry entry){
		String communityId = null;
		try {
			String communities = entry.getAlternateLink().getHref().toASCIIString();
			communityId = communities.substring(communities.indexOf("communityUuid=") + "communityUuid=".length());
			communityId = communityId.substring(0, communityId.indexOf("#"));
			return communityId;
		} catch(IRISyntaxException iriException) {
			return communityId;
		}
	}
	
	/**
	 * Appends member elements to the given element in a fixed order: users, then communities, then
	 * groups, each as reader, contributor and manager in turn. A null array is skipped. Community
	 * ids are prefixed with members@. StringBuilder.append renders a missing DN or id as the text
	 * null.
	 */
	public static void setCollectionShareElement(ExtensibleElement str, ServiceData[] readerUsers, 
		ServiceData[] contributorUsers, ServiceData[] managerUsers,
		ServiceData[] readerCommunities, ServiceData[] contributorCommunities, ServiceData[] managerCommunities,
		ServiceData[] readerGroups, ServiceData[] contributorGroups, ServiceData[] managerGroups) {
		if (readerUsers != null) {
			for (int i = 0; i < readerUsers.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder().append(readerUsers[i].getData(CoreMetaModel.USER_DN)).toString());
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_TYPE, "user");
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_ROLE, "reader");
			}
		}
		
		if (contributorUsers != null) {
			for (int i = 0; i < contributorUsers.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder().append(contributorUsers[i].getData(CoreMetaModel.USER_DN)).toString());
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_TYPE, "user");
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_ROLE, "contributor");

			}
		}
		
		if (managerUsers != null) {
			for (int i = 0; i < managerUsers.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder().append(managerUsers[i].getData(CoreMetaModel.USER_DN)).toString());
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_TYPE, "user");
				member.setAttributeValue(QNameConstants.QNAME_CA_ROLE, "manager");

			}
		}
		
		if (readerCommunities != null) {
			for (int i = 0; i < readerCommunities.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder("members@").append(readerCommunities[i].getData(ComponentMetaModel.COMPONENT_ID)).toString());
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_TYPE, "community");
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_ROLE, "reader");
			}
		}
		
		if (contributorCommunities != null) {
			for (int i = 0; i < contributorCommunities.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder("members@").append(contributorCommunities[i].getData(ComponentMetaModel.COMPONENT_ID)).toString());
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_TYPE, "community");
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_ROLE, "contributor");
			}
		}
		
		if (managerCommunities != null) {
			for (int i = 0; i < managerCommunities.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder("members@").append(managerCommunities[i].getData(ComponentMetaModel.COMPONENT_ID)).toString());
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_TYPE, "community");
				member.setAttributeValue(
                    QNameConstants.QNAME_CA_ROLE, "manager");
			}
		}
		
		// Groups are typed virtual only when GROUP_VIRTUAL is a non-null true; otherwise they are
		// typed group.
		if (readerGroups != null) {
			for (int i = 0; i < readerGroups.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder().append(readerGroups[i].getData(CoreMetaModel.GROUP_DN)).toString());
				member.setAttributeValue(QNameConstants.QNAME_CA_ROLE, "reader");
				Boolean isVirtural = (Boolean)readerGroups[i].getData(CoreMetaModel.GROUP_VIRTUAL);
				if (isVirtural != null && isVirtural) {
					member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, "virtual");
				} else {
					member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, "group");
				}
			}
		}
		
		if (contributorGroups != null) {
			for (int i = 0; i < contributorGroups.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder().append(contributorGroups[i].getData(CoreMetaModel.GROUP_DN)).toString());
				member.setAttributeValue(QNameConstants.QNAME_CA_ROLE, "contributor");
				Boolean isVirtural = (Boolean)contributorGroups[i].getData(CoreMetaModel.GROUP_VIRTUAL);
				if (isVirtural != null && isVirtural) {
					member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, "virtual");
				} else {
					member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, "group");
				}
			}
		}
		
		if (managerGroups != null) {
			for (int i = 0; i < managerGroups.length; i++) {
				Element member = str.addExtension(QNameConstants.QNAME_CA_MEMBER);
				member.setAttributeValue(QNameConstants.QNAME_CA_ID, 
					new StringBuilder().append(managerGroups[i].getData(CoreMetaModel.GROUP_DN)).toString());
				member.setAttributeValue(QNameConstants.QNAME_CA_ROLE, "manager");
				Boolean isVirtural = (Boolean)managerGroups[i].getData(CoreMetaModel.GROUP_VIRTUAL);
				if (isVirtural != null && isVirtural) {
					member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, "virtual");
				} else {
					member.setAttributeValue(QNameConstants.QNAME_CA_TYPE, "group");
				}
			}
		} 
	}
	
	/**
	 * Reads the subCollection attribute of the first policy child and returns true only when it
	 * equals true, ignoring case. Any exception, such as no policy child, a missing attribute or a
	 * node that is not an ExtensibleElement, returns false.
	 */
	public static boolean extractNestedFolderFlag(Element policyNode) {
		boolean enableNestedFolder = false;
		try {
			Element policyEle = ((ExtensibleElement)policyNode).getExtensions(
				new QName("policy")).get(0);
			String subCollectionString = policyEle.getAttributeValue("subCollection");
			enableNestedFolder = subCollectionString.equalsIgnoreCase("true");
		} catch (Exception e) {
			return false;
		}
		return enableNestedFolder;
	}
	
}
