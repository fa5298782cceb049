package com.ibm.documents.connector.services.share.internal;

import javax.xml.namespace.QName;

/**
 * Shared element and attribute names for the Atom payloads. QName equality compares only the
 * namespace URI and the local part. The prefix ("td", "snx", "ca") never affects matching.
 * Constants that share a local part but sit in different namespaces never match each other.
 */
public class QNameConstants
{
	/**
	 * Most item metadata lives in the "urn:ibm.com/td" namespace. Changing the URI or the local
	 * part changes which element is read or written; changing only the prefix does not.
	 */
	public static QName QNAME_UUID = new QName(
			"urn:ibm.com/td", "uuid", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_LABEL = new QName(
			"urn:ibm.com/td", "label", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_VERSION = new QName(
			"urn:ibm.com/td", "version", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_PERMISSIONS = new QName(
			"urn:ibm.com/td", "permissions", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_DISPLAY_DATE = new QName(
			"urn:ibm.com/td", "displaydate", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_CREATED = new QName(
			"urn:ibm.com/td", "created", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * The local part is "modified", so this matches td:modified whatever the field is called.
	 */
	public static QName QNAME_MODITIED = new QName(
			"urn:ibm.com/td", "modified", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * This matches the element named totalMediaSize, not one named after the field.
	 */
	public static QName QNAME_DATA_LENGTH = new QName(
			"urn:ibm.com/td", "totalMediaSize", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_LASTACCESSED = new QName(
			"urn:ibm.com/td", "lastAccessed", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_VISIBILITY = new QName(
			"urn:ibm.com/td", "visibility", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SHARE_WITH = new QName(
			"urn:ibm.com/td", "sharedWith", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SHARE_PERMISSION = new QName(
			"urn:ibm.com/td", "sharePermission", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SHARE_WHAT = new QName(
			"urn:ibm.com/td", "sharedWhat", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_LIBRARY_ID = new QName(
			"urn:ibm.com/td", "libraryId", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SHARE_GROUPID= new QName(
			"urn:ibm.com/td", "shareGroupId", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_EXTERNAL_CONTAINER_ID= new QName(
			"urn:ibm.com/td", "externalContainerId", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/**
	 * Unlike its neighbours, this sits in the sn namespace, so a td:userid element would not match
	 * it.
	 */
	public static QName QNAME_USERID = new QName(
			"http://www.ibm.com/xmlns/prod/sn", "userid", "snx"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_USER = new QName(
			"urn:ibm.com/td", "user", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_EMAIL = new QName(
			"urn:ibm.com/td", "email", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * This is the Atom email, distinct from QNAME_EMAIL in td. The two-argument constructor leaves
	 * the prefix empty.
	 */
	public static QName QNAME_DEFAULT_EMAIL = new QName(
			"http://www.w3.org/2005/Atom", "email"); //$NON-NLS-1$ //$NON-NLS-2$
	public static QName QNAME_NAME = new QName(
			"urn:ibm.com/td", "name", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * This is the Atom name element; it never matches td:name (QNAME_NAME).
	 */
	public static QName QNAME_NAME_DEFALTE = new QName(
			"http://www.w3.org/2005/Atom", "name"); //$NON-NLS-1$ //$NON-NLS-2$
	public static QName QNAME_DELETE_WITH_RECORD = new QName(
			"urn:ibm.com/td", "deleteWithRecord", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_PROPAGATION = new QName(
			"urn:ibm.com/td", "propagation", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_FAVORITE = new QName(
			"urn:ibm.com/td", "favorite", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_EMAILNOTIFICATION = new QName(
			"urn:ibm.com/td", "emailNotification", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_PAGESIZE = new QName(
			"urn:ibm.com/td", "pageSize", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_DEFAULTVIEW = new QName(
			"urn:ibm.com/td", "defaultView", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_NOTIFICATION = new QName(
			"urn:ibm.com/td", "notification", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_DEFAULTDOCUMENTUUID = new QName(
			"urn:ibm.com/td", "defaultDocumentUuid", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_MODIFIER = new QName(
			"urn:ibm.com/td", "modifier", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_CHANGESUMMARY = new QName(
			"urn:ibm.com/td", "changeSummary", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * It has no namespace, so it matches only an unqualified "comparison" element, never one in td
	 * or Atom.
	 */
	public static QName QNAME_COMPARISON = new QName("comparison"); //$NON-NLS-1$
	public static QName QNAME_CONTENT = new QName(
			"http://www.w3.org/2005/Atom", "content"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * resourceFrom and resourceTo are unqualified as well.
	 */
	public static QName QNAME_RESOURCEFROM = new QName("resourceFrom"); //$NON-NLS-1$
	public static QName QNAME_RESOURCETO = new QName("resourceTo"); //$NON-NLS-1$

	public static QName QNAME_DEFAULTDOCUEMNT = new QName(
			"urn:ibm.com/td", "defaultDocument", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public static QName QNAME_VERSIONUUID = new QName(
			"urn:ibm.com/td", "versionUuid", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_LANGUAGE = new QName(
			"urn:ibm.com/td", "language", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_DOCUMENTOWNER = new QName(
			"urn:ibm.com/td", "documentOwner", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_VERSIONNUMBER = new QName(
			"urn:ibm.com/td", "versionNumber", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_VERSIOLABEL = new QName(
			"urn:ibm.com/td", "versionLabel", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_NOTIFICATIONS = new QName(
			"urn:ibm.com/td", "notifications", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_MEDIA = new QName(
			"urn:ibm.com/td", "media", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_COMMENT = new QName(
			"urn:ibm.com/td", "comment", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	
	//error code
	public static QName QNAME_ERROR = new QName(
			"urn:ibm.com/td", "error", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * errorCode, errorMessage, violationType and itemId are all td names read from an error
	 * response.
	 */
	public static QName QNAME_ERRORCODE = new QName(
			"urn:ibm.com/td", "errorCode", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_ERRORMESSAGE = new QName(
			"urn:ibm.com/td", "errorMessage", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_VIOLATIONTYPE = new QName(
			"urn:ibm.com/td", "violationType", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_ITEMID = new QName(
			"urn:ibm.com/td", "itemId", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/**
	 * Unqualified, like the target, creator and download names below.
	 */
	public static QName QNAME_XML_ITEMS = new QName("items"); //$NON-NLS-1$
	
	public static QName QNAME_XML_TARGET = new QName("target"); //$NON-NLS-1$
	public static QName QNAME_XML_CREATOR = new QName("creator"); //$NON-NLS-1$
	
	public static QName qNAME_XML_DOWNLOAD = new QName("download"); //$NON-NLS-1$
	
	/***********************Members of group serialization**************************************************/
	
	public static QName QNAME_RANK = new QName(
			"http://www.ibm.com/xmlns/prod/sn", "rank", "snx"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/**
	 * Composite-applications namespace for group member serialization. QNAME_CA_TYPE shares the
	 * local part "type" with QNAME_ITEM_TYPE but differs in namespace, so the two never match.
	 */
	public static QName QNAME_CA_ROLE = new QName(
			"http://www.ibm.com/xmlns/prod/composite-applications/v1.0", "role", "ca"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_CA_TYPE = new QName(
			"http://www.ibm.com/xmlns/prod/composite-applications/v1.0", "type", "ca"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_CA_MEMBER = new QName(
			"http://www.ibm.com/xmlns/prod/composite-applications/v1.0", "member", "ca"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_CA_ID = new QName(
			"http://www.ibm.com/xmlns/prod/composite-applications/v1.0", "id", "ca"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * The local part is hyphenated: "display-name".
	 */
	public static QName QNAME_CA_DISPLAYNAME = new QName(
			"http://www.ibm.com/xmlns/prod/composite-applications/v1.0", "display-name", "ca"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * The local part is the upper-case "DN"; matching is case-sensitive, so "dn" would not match.
	 */
	public static QName QNAME_CA_DN = new QName(
			"http://www.ibm.com/xmlns/prod/composite-applications/v1.0", "DN", "ca"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_CA_EMAIL = new QName(
			"http://www.ibm.com/xmlns/prod/composite-applications/v1.0", "email", "ca"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	//share serialization
	public static QName QNAME_SHARED_RESOURCE_TYPE = new QName(
			"urn:ibm.com/td", "sharedResourceType", "td"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/**
	 * This sn role and QNAME_CA_ROLE are different names despite sharing "role".
	 */
	public static QName QNAME_SN_ROLE = new QName(
			"http://www.ibm.com/xmlns/prod/sn", "role", "snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SN_GROUP = new QName(
			"http://www.ibm.com/xmlns/prod/sn", "group", "snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SN_VIRTUAL_GROUP = new QName(
			"http://www.ibm.com/xmlns/prod/sn", "virtualgroup", "snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SN_GRPOUP_ID = new QName(
			"http://www.ibm.com/xmlns/prod/sn", "groupId", "snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_SN_COMMUNITY_TYPE = new QName(
			"http://www.ibm.com/xmlns/prod/sn", "communityType", "snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_TD_LIBRARY_SIZE = new QName(
			"urn:ibm.com/td", "librarySize", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_TD_LIBRARY_QUOTA = new QName(
			"urn:ibm.com/td", "libraryQuota", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_TD_PARENT_UUID = new QName(
			"urn:ibm.com/td", "parentUuid", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static QName QNAME_TD_LIBRARY_TYPE = new QName(
			"urn:ibm.com/td", "libraryType", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/**
	 * The OpenSearch 1.1 total result count of a search feed.
	 */
	public static QName QNAME_SEARCH_TOTAL_COUNT = new QName(
            "http://a9.com/-/spec/opensearch/1.1/", "totalResults", "opensearch");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    /**
     * The ass namespace, built without a prefix. Its entry, title, category, author, name, id and
     * link never match the same-named Atom elements.
     */
    public static QName QNAME_ASS_RESULTS = new QName(
           "http://www.ibm.com/xmlns/ass", "results");//$NON-NLS-1$ //$NON-NLS-2$
    
    public static QName QNAME_ASS_RESULT_ENTRY = new QName(
            "http://www.ibm.com/xmlns/ass", "entry");//$NON-NLS-1$ //$NON-NLS-2$
    
    public static QName QNAME_ASS_RESULT_TITLE = new QName(
            "http://www.ibm.com/xmlns/ass", "title");//$NON-NLS-1$ //$NON-NLS-2$
    
    public static QName QNAME_ASS_RESULT_CATEGORY = new QName(
            "http://www.ibm.com/xmlns/ass", "category");//$NON-NLS-1$ //$NON-NLS-2$
    
    public static QName QNAME_ASS_RESULT_AUTHOR = new QName(
            "http://www.ibm.com/xmlns/ass", "author");//$NON-NLS-1$ //$NON-NLS-2$
    
    public static QName QNAME_ASS_RESULT_AUTHOR_NAME = new QName(
            "http://www.ibm.com/xmlns/ass", "name");//$NON-NLS-1$ //$NON-NLS-2$
    
    public static QName QNAME_ASS_RESULT_ID = new QName(
            "http://www.ibm.com/xmlns/ass", "id");//$NON-NLS-1$ //$NON-NLS-2$
    
    public static QName QNAME_ASS_RESULT_LINK = new QName(
            "http://www.ibm.com/xmlns/ass", "link");//$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * lock, lockTime and owner are separate td names. The QName does not tie "owner" to lock, so
     * any td:owner element matches QNAME_LOCK_OWNER.
     */
    public static QName QNAME_LOCK = new QName(
            "urn:ibm.com/td", "lock", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    public static QName QNAME_LOCK_TIME = new QName(
            "urn:ibm.com/td", "lockTime", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    public static QName QNAME_LOCK_OWNER = new QName(
            "urn:ibm.com/td", "owner", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    public static QName QNAME_SOURCE = new QName(
            "urn:ibm.com/td", "source", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * Same local part "type" as QNAME_CA_TYPE, but in the td namespace.
     */
    public static QName QNAME_ITEM_TYPE = new QName(
            "urn:ibm.com/td", "type", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * The local part is "encrypt", in the sn namespace.
     */
    public static QName QNAME_ENCRYPTED = new QName(
            "http://www.ibm.com/xmlns/prod/sn","encrypt","snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    public static QName QNAME_ISEXTERNAL = new QName(
            "http://www.ibm.com/xmlns/prod/sn", "isExternal", "snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    public static QName QNAME_COMMUNITY_UUID = new QName(
            "http://www.ibm.com/xmlns/prod/sn", "communityUuid", "snx");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    public static QName QNAME_MAKE_MINE_PUBLIC = new QName(
            "urn:ibm.com/td", "makeMinePublic", "td");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
}
