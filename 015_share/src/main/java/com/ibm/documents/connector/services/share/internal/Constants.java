/*
 * Gathers the literal strings and numbers for talking to and checking an Atom-based service, all
 * as fields of one interface. They cover HTTP header and media-type names, resource paths to
 * sample files, property keys for server and user settings, URI path segments, query parameter
 * names, element and attribute names for Atom, XML and JSON payloads, and expected status and
 * error codes. The interface has no methods and no mutable state apart from one array, and every
 * field is implicitly public, static and final. Several values are built from earlier fields, so
 * those base fields must stay declared above their users. String and int constants are inlined
 * where they are read, so a changed value reaches other classes only when those classes are
 * recompiled.
 */
package com.ibm.documents.connector.services.share.internal;

/**
 * Contain the Constants to be used in Test Cases.
 * 
 */
public interface Constants {

    /**
     * Holds 17 characters: both slashes, the pipe, wildcard and bracket characters, the colon,
     * percent and quote marks, a space, carriage return and line feed. The trailing comma before
     * the closing brace is legal in Java array initializers and adds no element. Unlike the String
     * and int fields, an array is not a compile-time constant, so every reader shares this one
     * instance at run time instead of getting an inlined copy.
     */
    public final static char[] INVALID_PATH_CHARS = { '|', '@', '*', '?', '<', '>', '%', '\'', '"', '\\', '/', '[', ']', ':', ' ', '\r', '\n', };
    /**
     * The value is the standard charset name that Charset.forName and String.getBytes(String)
     * accept, so it can be passed wherever a charset name is expected.
     */
    public final static String DEFAULT_CHARSET = "UTF-8";

    // HTTP Headers
    public final static String HEADER_SLUG = "Slug";
    /**
     * HTTP compares header field names without regard to case, so these spellings matter only
     * where Java code compares them with equals against names read from a request or response.
     */
    public final static String HEADER_METHOD_OVERRIDE = "X-Method-Override";
    public final static String HEADER_CONTENT_TYPE = "Content-Type";
    public final static String HEADER_CONTENT_LENGTH = "Content-Length";
    public final static String HEADER_CONTENT_LANGUAGE = "Content-Language";
    public final static String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public final static String HEADER_ACCEPT = "Accept";
    /**
     * If-None-Match and If-Match carry entity tags of the kind returned in the ETag header, and
     * If-Modified-Since carries an HTTP date. Under the HTTP standard, a conditional GET that
     * matches yields 304 and a failed If-Match yields 412; both codes appear among the status
     * constants further down.
     */
    public final static String HEADER_IF_NONE_MATCH = "If-None-Match";
    public final static String HEADER_IF_MATCH = "If-Match";
    public final static String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    public final static String HEADER_ETAG = "ETag";

    // Test data
    public final static String DATA_ROOT = "com/ibm/data/";
    /**
     * Every sample path is DATA_ROOT plus a file name, so this one resolves to
     * "com/ibm/data/document.doc". The trailing slash on DATA_ROOT is what separates folder and
     * file, and without it the folder name and file name would run together. DATA_ROOT must stay
     * declared above these fields, because Java rejects a forward reference by simple name in a
     * field initializer.
     */
    public final static String TEST_DOC = DATA_ROOT + "document.doc";
    public final static String TEST_DOC_BIGSIZE = DATA_ROOT + "bigsizedocument.doc";
    public final static String UPDATE_DOC = DATA_ROOT + "update.doc";
    public final static String TEST_MP3 = DATA_ROOT + "document.mp3";
    public final static String TEST_PPT = DATA_ROOT + "document.ppt";
    public final static String TEST_XLS = DATA_ROOT + "document.xls";
    public final static String UPDATE_XLS = DATA_ROOT + "update.xls";
    public final static String TEST_ODP = DATA_ROOT + "document.odp";
    public final static String TEST_ODS = DATA_ROOT + "document.ods";
    public final static String TEST_ODT = DATA_ROOT + "document.odt";
    /**
     * The .atom, .html, .xhtml and .txt samples differ only in extension and base name. Each one
     * still goes through DATA_ROOT, so moving the data folder means changing DATA_ROOT alone.
     */
    public final static String TESTDOCUMENT_ATOM = DATA_ROOT + "document.atom";
    public final static String TESTWIKI_ATOM = DATA_ROOT + "wiki.atom";
    public final static String TESTDOCUMENT1_ATOM = DATA_ROOT + "document1.atom";
    public final static String TESTDBDOCUMENT_ATOM = DATA_ROOT + "DoubleBytedocument.atom";
    public final static String TESTDOCUMENT_HTML = DATA_ROOT + "document.html";
    public final static String TESTDOCUMENT_XHTML = DATA_ROOT + "document.xhtml";
    public final static String TESTDOCUMENT_TXT = DATA_ROOT + "document.txt";
    /**
     * The extension of this sample matches neither an entry in the media-type list below nor any
     * well-known file type, which sets it apart from the other samples.
     */
    public final static String TEST_UNSUPPORTED_MIMETYPE = DATA_ROOT + "document.notsupport";
    public final static String TESTCOMMENT_ATOM = DATA_ROOT + "comment.atom";
    public final static String TESTCOMMENT_UPDATE_ATOM = DATA_ROOT + "comment_update.atom";
    public final static String TESTCOMMENT_TEXT = DATA_ROOT + "comment.txt";
    public final static String TESTCOMMENT_HTML = DATA_ROOT + "comment.html";
    public final static String TESTCOMMENT_XHTML = DATA_ROOT + "comment.xhtml";
    public final static String TESTCOMMENT_ATOM_WITHOUT_AUTHOR = DATA_ROOT + "comment_without_author.atom";
    public final static String TESTCOMMENT_ATOM_WITHOUT_TITLE = DATA_ROOT + "comment_without_title.atom";
    public final static String TESTCOMMENT_ATOM_WITHOUT_CONTENT = DATA_ROOT + "comment_without_content.atom";
    public final static String TESTCOMMENT_ATOM_LONG_TITLE = DATA_ROOT + "comment_long_title.atom";
    public final static String TESTCOMMENT_ATOM_DOUBLE_BYTE_CHAR = DATA_ROOT + "comment_double_byte_char.atom";
    public final static String TESTCOMMENT_TEXT_LONG_CONTENT = DATA_ROOT + "comment_long_content.txt";
    /**
     * The empty, long-content, long-title, missing-field and double-byte variants form a set of
     * boundary cases for comment payloads. Each name states the single property that sets it apart
     * from the plain comment sample.
     */
    public final static String TESTCOMMENT_TEXT_EMPTY = DATA_ROOT + "comment_empty.txt";
    public final static String TESTCOMMENT_TEXT_DOUBLE_BYTE_CHAR = DATA_ROOT + "comment_double_byte_char.txt";
    public final static String TESTCOMMENT_DOC = DATA_ROOT + "comment.doc";
    public final static String TESTFOLDER_ATOM = DATA_ROOT + "folder.atom";
    public final static String DOCUMENT_EMPTY_ENTRY_ATOM = DATA_ROOT + "empty_document.atom";
    public final static String TESTCOMMENT1_TEXT = DATA_ROOT + "comment1.txt";
    public final static String TESTLIBRARY_ATOM = DATA_ROOT + "library.atom";
    public final static String DOUBLE_BYTE_FOLDER = DATA_ROOT + "doublebytefolder.atom";
    public final static String DOUBLE_BYTE_FILE = DATA_ROOT + "double_byte_char.txt";

    // Media Types
    public final static String APPLICATION_ATOM_SERVICE = "application/atomserv+xml";
    /**
     * Multipart form data carries each part under its own name and content type. Several PARAM_
     * names below, such as "file" and "name", are plain strings that can serve as part names.
     */
    public final static String MEDIATYPE_MULTIPART = "multipart/form-data";
    public final static String APPLICATION_PPT = "application/vnd.ms-powerpoint";
    public final static String APPLICATION_XLS = "application/vnd.ms-excel";
    public final static String APPLICATION_LTRORT = "application/vnd.ibm-odcrte.zip";
    public final static String APPLICATION_RTLORT = "application/vnd.ibm-odcrte.zip";
    /**
     * The three OpenDocument media types match the .odp, .ods and .odt samples above, in that
     * order: presentation, spreadsheet and text.
     */
    public final static String APPLICATION_ODP = "application/vnd.oasis.opendocument.presentation";
    public final static String APPLICATION_ODS = "application/vnd.oasis.opendocument.spreadsheet";
    public final static String APPLICATION_ODT = "application/vnd.oasis.opendocument.text";
    /**
     * APPLICATION_ATOM_XML is the registered Atom media type. APPLICATION_ATOM lacks the +xml
     * suffix, so the two strings never compare equal and cannot stand in for each other.
     */
    public final static String APPLICATION_ATOM_XML = "application/atom+xml";
    public final static String APPLICATION_ATOM = "application/atom";
    public final static String APPLICATION_DOC = "application/msword";
    public final static String APPLICATION_PDF = "application/pdf";
    public final static String APPLICATION_RTF = "application/rtf";
    /**
     * Media-type strings here carry no parameters such as charset. A Content-Type header with a
     * parameter appended will not equal one of them under String.equals without first stripping
     * the parameter.
     */
    public final static String TEXT_PLAIN = "text/plain";
    public final static String TEXT_HTML = "text/html";
    public final static String APPLICATION_XML = "application/xml";
    public final static String APPLICATION_XHTML_XML = "application/xhtml+xml";
    public final static String AUDIO_MP3 = "audio/mp3";
    /**
     * UNSUPPORTED_MIME_TYPE and UNKNOWN_MIME_TYPE hold different strings, so code that checks for
     * one will not match the other.
     */
    public final static String UNSUPPORTED_MIME_TYPE = "unsupport/unsupport";
    public final static String UNKNOWN_MIME_TYPE = "application/unknown";

    // Test properties
    public final static String FVT_PROPERTIES = "fvt.properties";
    /**
     * Protocol, host, port and root are separate keys, so whatever builds a server address has to
     * join them itself, supplying its own separators between the parts.
     */
    public final static String PROTOCOL_PROPERTY = "test.server.protocol";
    public final static String HOST_PROPERTY = "test.server.host";
    public final static String PORT_PROPERTY = "test.server.port";
    public final static String ROOT_PROPERTY = "test.server.root";
    /**
     * The anonymous root key extends the plain root key with one more dotted segment, so a prefix
     * match on "test.server.root" would also catch this key.
     */
    public final static String ANONYMOUS_ROOT_PROPERTY = "test.server.root.anonymous";

    /**
     * Each test user gets a triple of keys for login name, display name and password, built as
     * "test.", the user segment, then ".login.name", ".name" or ".password". For example, the
     * second other user's password key is "test.other2.password".
     */
    public final static String MAIN_USER_LOGIN_NAME_PROPERTY = "test.main.login.name";
    public final static String MAIN_USER_NAME_PROPERTY = "test.main.name";
    public final static String MAIN_USER_PASSWORD_PROPERTY = "test.main.password";

    public final static String OTHER1_USER_LOGIN_NAME_PROPERTY = "test.other1.login.name";
    public final static String OTHER1_USER_NAME_PROPERTY = "test.other1.name";
    public final static String OTHER1_USER_PASSWORD_PROPERTY = "test.other1.password";

    public final static String OTHER2_USER_LOGIN_NAME_PROPERTY = "test.other2.login.name";
    public final static String OTHER2_USER_NAME_PROPERTY = "test.other2.name";
    public final static String OTHER2_USER_PASSWORD_PROPERTY = "test.other2.password";

    public final static String OTHER3_USER_LOGIN_NAME_PROPERTY = "test.other3.login.name";
    public final static String OTHER3_USER_NAME_PROPERTY = "test.other3.name";
    public final static String OTHER3_USER_PASSWORD_PROPERTY = "test.other3.password";

    public final static String VERIFICATION_USER_LOGIN_NAME_PROPERTY = "test.verification.login.name";
    public final static String VERIFICATION_USER_NAME_PROPERTY = "test.verification.name";
    public final static String VERIFICATION_USER_PASSWORD_PROPERTY = "test.verification.password";

    /**
     * The user segment here is "neverLoginedUser", in mixed case. Property keys are
     * case-sensitive, so the key must be spelled exactly this way in any properties file.
     */
    public final static String NEVERLOGINEDUSER_USER_LOGIN_NAME_PROPERTY = "test.neverLoginedUser.login.name";
    public final static String NEVERLOGINEDUSER_USER_NAME_PROPERTY = "test.neverLoginedUser.name";
    public final static String NEVERLOGINEDUSER_USER_PASSWORD_PROPERTY = "test.neverLoginedUser.password";

    /**
     * The key ends in ".prex" and follows none of the user triples above.
     * TEST_USER_PHOTO_PATH_PREX further down follows the same pattern.
     */
    public final static String TEST_USER_NAME_PREX = "test.user.name.prex";

    // URI constant
    public final static String URI_PART_FEED = "feed";
    public final static String URI_PART_ENTRY = "entry";
    public final static String URI_PART_MEDIA = "media";
    public final static String URI_PART_MEMBERS = "members";
    public final static String URI_PART_ROLES = "roles";
    public final static String URI_PART_PERMISSIONS = "permissions";
    public final static String URI_PART_LOCK = "lock";

    /**
     * HTTP method names are case-sensitive and written in upper case. The values therefore suit
     * both a request line and the X-Method-Override header named above.
     */
    public final static String METHOD_DELETE = "DELETE";
    public final static String METHOD_PUT = "PUT";
    public final static String METHOD_POST = "POST";
    /**
     * Plain lower-case path segments, with no slashes, sit side by side with the URI_PART_ ones.
     * Several values, such as "page", "nav" and "wiki", also appear under other field names.
     */
    public final static String MYUSER_LIBRARY = "myuserlibrary";
    public final static String USER_LIBRARY = "userlibrary";
    public final static String DIFF = "diff";
    public final static String MYFAVORITES = "myfavorites";
    public final static String FAVORITES = "favorites";
    public final static String MYOBSERVERS = "myobservers";
    public final static String LIBRARY = "library";
    public final static String COLLECTIONS = "collections";
    public final static String COLLECTION = "collection";
    public final static String COMMUNITY_COLLECTION = "communitycollection";
    public final static String INTROSPECTION = "introspection";
    public final static String LIBRARIES = "libraries";
    public final static String FOLDER = "folder";
    public final static String DOCUMENT = "document";
    public final static String ATTATCHMENT = "attachment";
    public final static String NAVIGATION = "nav";
    public final static String PAGE = "page";
    public final static String DOCUMENTS = "documents";
    public final static String VERSION = "version";
    public final static String API_VERSION = "apiVersion";
    public final static String ENVIRONMENT = "environment";
    public final static String VISITOR_MODEL = "visitorModel";
    public final static String MULTI_TENANT = "multiTenant";
    public final static String DRAFT = "draft";
    public final static String COMMENT = "comment";
    public final static String COMMUNITY = "community";
    public final static String VIEW = "view";
    /**
     * This is the only segment in this group written in mixed case. Matching it against a URI
     * needs exact case.
     */
    public final static String ALL_DOCUMENTS_VIEW = "AllDocuments";
    /**
     * These three values already contain an inner slash, so each one fills two path segments when
     * joined with the others.
     */
    public final static String PEOPLE_FEED_CONTEXT = "people/feed";
    public final static String GROUPS_FEED_CONTEXT = "groups/feed";
    public final static String LDAP_GROUPS_FEED_CONTEXT = "ldapgroups/feed";
    public final static String PEOPLE = "people";
    public final static String PREVIOUS = "previous";
    public final static String NEXT = "next";
    public final static String TAGS = "tags";

    /**
     * MAX_LEN_PATH and MAX_LEN_DESCRIPTION are int compile-time constants. They are inlined as
     * numbers into every class that reads them.
     */
    public final static int MAX_LEN_PATH = 180;
    public final static int MAX_LEN_DESCRIPTION = 1024;
    /**
     * The value is the same string as PARAM_INCLUDETAGS further down. The two fields are separate,
     * though, so editing one leaves the other as it was.
     */
    public final static String INCLUDE_TAGS_PARAM = "includeTags";

    // URI_PART Constant
    public static final String URI_PART_WIKI = "wiki";
    /**
     * URI_PART_PAGE and URI_PART_NAV repeat the values of PAGE and NAVIGATION above under
     * different names.
     */
    public static final String URI_PART_WIKIS = "wikis";
    public static final String URI_PART_MY_WIKIS = "mywikis";
    public static final String URI_PART_PERSON = "person";
    public static final String URI_PART_PAGE = "page";
    public static final String URI_PART_NAV = "nav";
    public final static String URI_PART_MYPAGES = "mypages";
    public final static String URI_PART_DND = "dnd";

    // Namespace
    public final static String TD_NAMESPACE = "urn:ibm.com/td";

    // Schemes
    public final static String TD_SCHEME_TYPE = "tag:ibm.com,2006:td/type";

    // Term Constant
    public final static String TD_TERM_LABEL_DOCUMENT = "document";
    /**
     * TD_TERM_LABEL_ values are bare terms with no scheme. Pairing one with TD_SCHEME_TYPE as
     * scheme and term gives a category in the Atom sense, where both attributes are named by
     * ATTR_SCHEME and ATTR_TERM below.
     */
    public final static String TD_TERM_LABEL_WIKI = "wiki";
    public final static String TD_TERM_LABEL_LIBRARY = "library";
    public final static String TD_TERM_LABEL_VERSION = "version";
    public final static String TD_TERM_LABEL_SHARE = "share";
    public final static String TD_TERM_LABEL_COMMENT = "comment";
    public final static String TD_TERM_LABEL_RECOMMENDATION = "recommendation";
    public final static String TD_TERM_LABEL_DOWNLOAD = "download";
    public final static String TD_TERM_LABEL_DIFFCONTENT = "diff_content";

    // atom:id Constant
    public final static String TD_ATOM_ID_PREFIX = "urn:lsid:ibm.com:td:";

    // snx:extendedInformation
    public static final String TD_LABEL_UUID = "uuid";
    /**
     * TD_LABEL_ values are local element names with no prefix. The "td:"-qualified forms further
     * down are built from several of them.
     */
    public static final String TD_LABEL_LANGUAGE = "language";
    public static final String TD_LABEL_VERSION = "version";
    public final static String TD_LABEL_LABEL = "label";
    public final static String TD_LABEL_PERMISSIONS = "permissions";
    public final static String TD_LABEL_DISPLAYDATE = "displaydate";
    public final static String TD_LABEL_CREATED = "created";
    public final static String TD_LABEL_MODIFIED = "modified";
    /**
     * The field name says data length, but the value is "totalMediaSize". Code must look for the
     * value.
     */
    public final static String TD_LABEL_DATA_LENGTH = "totalMediaSize";
    public final static String TD_LABEL_LASTACCESSED = "lastAccessed";
    public final static String TD_LABEL_DELETE_WITH_RECORD = "deleteWithRecord";
    public final static String TD_LABEL_PROPAGATION = "propagation";
    public final static String TD_LABEL_EMAILNOTIFICATION = "emailNotification";
    public final static String TD_LABEL_PAGESIZE = "pageSize";
    public static final String TD_LABEL_DEFAULTVIEW = "defaultView";
    public final static String TD_LABEL_PAGE = "page";
    public final static String TD_LABEL_DOCUMENTOWNER = "documentOwner";
    public final static String TD_SHARE_GROUPID = "shareGroupId";
    public final static String TD_EXTERNAL_CONTAINER_ID = "externalContainerId";
    public final static String TD_LABEL_NOTIFICATIONS = "notifications";
    public final static String TD_LABEL_MEDIA = "media";
    public final static String TD_LABEL_COMMENT = "comment";
    public final static String TD_LABEL_ERROR = "error";
    public static final String TD_LABEL_ERRORCODE = "errorCode";
    public static final String TD_LABEL_ERRORMESSAGE = "errorMessage";
    public final static String TD_LABEL_VIOLATIONTYPE = "violationType";
    public final static String TD_LABEL_ITEMID = "itemId";
    public final static String TD_LABEL_FAVORITE = "favorite";
    public static final String TD_LABEL_LOCK = "lock";
    public static final String TD_LABEL_LOCKTIME = "lockTime";
    public final static String TD_LABEL_OWNER = "owner";
    /**
     * Unlike the other labels, this value is all upper case, so a match against it must keep that
     * case.
     */
    public final static String TD_LABEL_LOCK_HARD = "HARD";
    public final static String TD_LABEL_LOCK_TYPE = "type";

    // atom:entry Element prefix
    public static final String TD_PREFIX = "td";

    // snx element_Element
    public static final String TD_UUID = TD_PREFIX + ":" + TD_LABEL_UUID;
    /**
     * Each qualified name here is TD_PREFIX, a colon, then a local name, so this one resolves to
     * "td:label". TD_PREFIX must stay declared above this block for the concatenations to compile.
     */
    public final static String TD_LABEL = TD_PREFIX + ":" + TD_LABEL_LABEL;
    /**
     * Some qualified names take their local part from a TD_LABEL_ field, while others, like this
     * one, use an inline literal. Renaming a TD_LABEL_ value therefore changes only the first
     * kind.
     */
    public final static String TD_VISIBILITY = TD_PREFIX + ":" + "visibility";
    public static final String TD_CREATED = TD_PREFIX + ":" + TD_LABEL_CREATED;
    public final static String TD_MODIFIED = TD_PREFIX + ":" + TD_LABEL_MODIFIED;
    public final static String TD_MODIFIER = TD_PREFIX + ":" + "modifier";
    /**
     * The double underscore is part of the field name as written. The value resolves to
     * "td:lastAccessed".
     */
    public final static String TD__LASTACCESSED = TD_PREFIX + ":" + TD_LABEL_LASTACCESSED;
    public final static String TD_ERROR_CODE = TD_PREFIX + ":" + TD_LABEL_ERRORCODE;
    public static final String TD_VERSION = TD_PREFIX + ":" + TD_LABEL_VERSION;
    public static final String TD_SHAREDWITH = TD_PREFIX + ":" + "sharedWith";
    public static final String TD_USER = TD_PREFIX + ":" + "user";
    public static final String TD_URI = TD_PREFIX + ":" + "uri";
    public final static String TD_ENTRY_SHARED_WHAT = TD_PREFIX + ":" + "sharedWhat";
    /**
     * Resolves to "td:shareGroupId", whose local part equals TD_SHARE_GROUPID above. The name is
     * still written as an inline literal instead of being built from that field.
     */
    public final static String TD_ENTRY_SHARED_GROUPID = TD_PREFIX + ":" + "shareGroupId";
    public final static String TD_DOCUMENT_OWNER = TD_PREFIX + ":" + "documentOwner";
    public static final String TD_SHAREDWITH_COUNT = TD_PREFIX + ":" + "sharedWithCount";
    public final static String TD_PROPAGATION = TD_PREFIX + ":" + "propagation";
    public final static String TD_DELETE_WITH_RECORD = TD_PREFIX + ":" + "deleteWithRecord";
    public final static String TD_DOWNLOADED = TD_PREFIX + ":" + "downloaded";
    public final static String TD_TOTALDOWNLOADED = TD_PREFIX + ":" + "totalDownloaded";
    public final static String TD_TOTALANONYMOUSDOWNLOADED = TD_PREFIX + ":" + "totalAnonymousDownloaded";
    public final static String TD_NOTIFICATION = TD_PREFIX + ":" + "notification";
    public final static String TD_VERSIONUUID = TD_PREFIX + ":" + "versionUuid";
    public static final String TD_VERSIONNUMBER = TD_PREFIX + ":" + "versionNumber";
    public final static String TD_LIBRARYSIZE = TD_PREFIX + ":" + "librarySize";
    public final static String TD_LIBRARYQUOTA = TD_PREFIX + ":" + "libraryQuota";
    public final static String TD_UPLOADSIZE = TD_PREFIX + ":" + "uploadSize";
    public static final String TD_VERSIONLABEL = TD_PREFIX + ":" + "versionLabel";
    public final static String TD_DOCUMENTUUID = TD_PREFIX + ":" + "documentUuid";
    public final static String TD_CHANGESUMMARY = TD_PREFIX + ":" + "changeSummary";
    /**
     * Resolves to "td:language", built from TD_LABEL_LANGUAGE, so the two change together.
     */
    public static final String TD_LANGUAGE = TD_PREFIX + ":" + TD_LABEL_LANGUAGE;

    // atom:entry:category
    public static final String LIBRARY_TYPE = "libraryType";

    // atom:entry element
    public final static String TITLE = "title";
    /**
     * These are unqualified Atom entry element names, in contrast to the "td:" names above.
     */
    public final static String SUMMARY = "summary";

    public final static String PUBLISHED = "published";
    public final static String UPDATED = "updated";
    public static final String GENERATOR = "generator";

    
    
    // Other Constant
    public final static String INVALID_PARAMETER_VALUE_STRING = "invalid";
    /**
     * The valid and invalid parameter values form a pair of plain strings with no namespace or
     * prefix.
     */
    public final static String VALID_PARAMETER_VALUE_STRING = "normal";

    // Link Rel Attribute
    public final static String LINK_REL_RECOMMENDATION = "recommendation";
    /**
     * The two media rel values carry their own "qkr-" prefix. "alternate" and "enclosure" are
     * standard Atom link relations.
     */
    public static final String LINK_REL_MEDIA_AUTHENTICATED = "qkr-media-authenticated";
    public static final String LINK_REL_MEDIA_ANONYMOUS = "qkr-media-anonymous";
    public static final String LINK_REL_ALTERNATE = "alternate" ;
    public static final String LINK_REL_ENCLOSURE = "enclosure" ;

    //Namespace
    public static final String DEFAULT_NAMESPACE = "http://www.w3.org/2005/Atom";
    /**
     * This namespace URI is the one SN_PREFIX stands for. The count scheme URIs below extend it
     * with a last path segment each.
     */
    public static final String SN_NAMESPACE = "http://www.ibm.com/xmlns/prod/sn";
    // Extends namespace
    public final static String SN_PREFIX = "snx";

    // Extends namespace
    public final static String SN_RATING_COUNT = "http://www.ibm.com/xmlns/prod/sn/recommendations";
    /**
     * Each count scheme is the SN namespace followed by one more segment. SN_VERION_COUNT is
     * spelled as it stands and must be referenced by that spelling.
     */
    public final static String SN_DOWNLOAD_COUNT = "http://www.ibm.com/xmlns/prod/sn/hit";
    public final static String SN_COMMENT_COUNT = "http://www.ibm.com/xmlns/prod/sn/comment";
    public final static String SN_SHARE_COUNT = "http://www.ibm.com/xmlns/prod/sn/share";
    public final static String SN_SHARE_ACCESSCONTROLLED = "http://www.ibm.com/xmlns/prod/sn/accesscontrolled";
    public final static String SN_SHARE_COMMUNITY_COUNT = "http://www.ibm.com/xmlns/prod/sn/collections";
    public final static String SN_ITEM_COUNT = "http://www.ibm.com/xmlns/prod/sn/item";
    public static final String SN_ATTACHMENT_COUNT = "http://www.ibm.com/xmlns/prod/sn/attachments";
    public final static String SN_VERION_COUNT = "http://www.ibm.com/xmlns/prod/sn/versions";

    /**
     * Resolves to "snx:rank". SN_PREFIX has to stay above this line, and SN_RANK above the
     * predicates that follow.
     */
    public final static String SN_RANK = SN_PREFIX + ":" + "rank";
    public final static String SN_RANK_RECOMMEND = SN_RANK + "[@scheme=\"" + SN_RATING_COUNT + "\"]";
    public final static String SN_RANK_COMMENT = SN_RANK + "[@scheme=\"" + SN_COMMENT_COUNT + "\"]";
    public final static String SN_RANK_DOWNLOAD = SN_RANK + "[@scheme=\"" + SN_DOWNLOAD_COUNT + "\"]";
    public final static String SN_RANK_SHARE = SN_RANK + "[@scheme=\"" + SN_SHARE_COUNT + "\"]";
    public static final String  SN_RANK_ATTACHMENT = SN_RANK + "[@scheme=\"" + SN_ATTACHMENT_COUNT + "\"]";
    /**
     * Built from SN_VERION_COUNT. A rank of this form selects the version count element once a
     * scheme attribute matches exactly.
     */
    public final static String SN_RANK_VERION = SN_RANK + "[@scheme=\"" + SN_VERION_COUNT + "\"]";

    //Ext NS attribute
    public final static String ATTR_SCHEME = "scheme";
    /**
     * Attribute names used with category and rank elements. A scheme-plus-term pair identifies a
     * category, as with TD_SCHEME_TYPE above.
     */
    public final static String ATTR_TERM = "term";

    /**
     * The value has no colon, unlike the "snx:" qualified names, so it cannot serve as a prefixed
     * element name.
     */
    public final static String SN_USERID = "snxuserid";

    /**
     * The user and group scheme URIs follow the same SN namespace pattern as the count schemes
     * above, but have no matching rank predicate.
     */
    public final static String SN_USER_COUNT = "http://www.ibm.com/xmlns/prod/sn/user";

    public final static String SN_GROUP_COUNT = "http://www.ibm.com/xmlns/prod/sn/group";

    //CA extends for role ns
    public static final String CA_NAMESPACE = "http://www.ibm.com/xmlns/prod/composite-applications/v1.0";
    /**
     * CA_PREFIX goes with CA_NAMESPACE. Role and member element names below are unprefixed local
     * names in that namespace.
     */
    public final static String CA_PREFIX = "ca";

    public final static String CA_ATTRIBUTE_LABEL_TYPE = "type";
    public static final String CA_ATTRIBUTE_LABEL_ID = "id";
    public static final String CA_ATTRIBUTE_LABEL_DN = "DN";
    public static final String CA_ATTRIBUTE_LABEL_EMAIL = "email";
    /**
     * This attribute name contains a hyphen, and "DN" is upper case. Both must be matched exactly.
     */
    public static final String CA_ATTRIBUTE_LABEL_DISPLAYNAME = "display-name";

    public final static String CA_ELEMENT_ROLE = "role";
    public final static String CA_ELEMENT_MEMBER = "member";

    //Atom Search Extensions
    public static final String SEARCH_NAMESPACE = "http://a9.com/-/spec/opensearch/1.1/";
    /**
     * "opensearch" is the prefix for the OpenSearch 1.1 namespace. "totalResults" is that
     * specification's element for the overall hit count of a feed.
     */
    public static final String SEARCH_PREFIX = "opensearch";
    public static final String SEARCH_TOTALRESULTS = "totalResults";
    
  //Atom Search result
    public static final String ASS_NAMESPACE = "http://www.ibm.com/xmlns/ass";
    /**
     * Search result element names are plain local names under their own namespace, separate from
     * the Atom elements with the same spellings.
     */
    public static final String ASS_SEARCH_RESULTS = "results";
    public static final String ASS_SEARCH_RESULT_ENTRY = "entry";
    public static final String ASS_SEARCH_RESULT_ENTRY_AUTHOR = "author";
    public static final String ASS_SEARCH_RESULT_ENTRY_AUTHOR_NAME = "name";
    public static final String ASS_SEARCH_RESULT_TITLE = "title";
    public static final String ASS_SEARCH_RESULT_ID = "id";
    public static final String ASS_SEARCH_RESULT_LINK = "link";

    // Parameter
    public static final String PARAM_REPLACE = "replace";
    public static final String PARAM_CREATED = "created";
    public static final String PARAM_CREATEVERSION = "createVersion";
    public static final String PARAM_MODIFIED = "modified";
    public static final String PARAM_CATEGORY = "category";
    public static final String PARAM_CONVERTTO = "convertTo";
    public static final String PARAM_VISIBILITY = "visibility";
    public static final String PARAM_SHARE_WITH = "shareWith";
    public static final String PARAM_SHARE_PERMISSION = "sharePermission";
    public static final String PARAM_SHARE_SUMMARY = "shareSummary";
    public static final String PARAM_PERMISSION = "permission";
    /**
     * Sort key, sort order and start index use two-letter names, and the date range uses "dF" and
     * "dT". Other parameters use full words, so the short forms cannot be guessed from the long
     * ones.
     */
    public static final String PARAM_SORTKEY = "sK";
    public static final String PARAM_SORTORDER = "sO";
    public static final String PARAM_STARTINDEX = "sI";
    public static final String PARAM_PAGESIZE = "pageSize";
    /**
     * This page size name differs from PARAM_PAGESIZE. The two are separate parameter names, not
     * aliases.
     */
    public static final String PARAM_COMMUNITIES_PAGESIZE = "ps";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_DATEFROM = "dF";
    public static final String PARAM_DATETO = "dT";
    public static final String PARAM_ACLS = "acls";
    public static final String PARAM_FILETYPE = "fileType";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_FILE = "file";
    public static final String PARAM_FILTER = "filter";
    /**
     * Unlike its neighbors, this value is a comma separator rather than a parameter name. Joining
     * several values with it gives, for example, "tag1,tag2".
     */
    public static final String PARAM_DELIMITER = ",";
    public static final String PARAM_SELF = "self";
    public static final String PARAM_SEARCHSTRING = "searchString";
    public static final String PARAM_SEARCHTYPE = "searchType";
    public static final String PARAM_URI = "uri";
    public static final String PARAM_RECOMMENDATION = "includeRecommendation";
    public static final String PARAM_INCLUDENOTIFICATION = "includeNotification";
    public static final String PARAM_NOTIFICATION = "notification";
    public static final String PARAM_SENDNOTIFICATION = "sendNotification";
    public static final String PARAM_TAG = "tag";
    public static final String PARAM_INCLUDETAGS = "includeTags";
    public static final String PARAM_LIBRARYID = "libraryId";
    public static final String PARAM_USERLIBRARY = "userLibrary";
    public static final String PARAM_INCLUDECOUNT = "includeCount";
    public static final String PARAM_INCLUDEDEFAULTDOCUMENT = "includeDefaultDocument";
    public static final String PARAM_LOGDOWNLOAD = "logDownload";
    public static final String PARAM_INCLUDEQUOTA = "includeQuota";
    public static final String PARAM_DIFFPARENT = "diffParent";
    public static final String PARAM_INPUT1 = "input1";
    public static final String PARAM_INPUT2 = "input2";
    public static final String PARAM_PLACEID = "placeId";
    public static final String PARAM_USERID = "userId";
    public static final String PARAM_INCLUDEDOWNLOAD = "includeDownload";
    public static final String PARAM_IDENTIFIER = "identifier";
    public static final String PARAM_ITEMID = "itemId";
    /**
     * The hyphen is part of the parameter name and must survive URI encoding as is. Hyphens are
     * unreserved characters and are never percent-encoded.
     */
    public static final String PARAM_RESOLVE_MEMBERSHIP = "resolve-membership";
    public static final String PARAM_CREATOR = "creator";
    public static final String PARAM_SHAREDWITHME = "sharedWithMe";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_QUERY = "query";
    public static final String PARAM_QUERY_KEY_TITLE = "title";
    public static final String PARAM_COMPONENT = "component";
    public static final String PARAM_RESULTS = "results";
    /**
     * The colon inside this value is a reserved URI character. Whether it gets percent-encoded
     * depends on how a query string is built.
     */
    public static final String PARAM_COMPONENT_COMMUNITIES_ENTRY = "communities:entry";
    public static final String PARAM_PERSONAL_ONLY = "personalOnly";
    public static final String PARAM_COMMUNITY_UUID = "communityUuid";
    public static final String PARAM_MEDIA_NOTIFICATION = "mediaNotification";
    public static final String PARAM_INCLUDEFAVORITE = "includeFavorite";
    
    /**
     * The notification on and off values repeat the email notification preference values below.
     * Each field is separate.
     */
    public static final String NOTIFICATION_ON = "on";
    public static final String NOTIFICATION_OFF = "off";
    
    public final static String USER_PREFERENCES = "preferences";
    /**
     * USER_EMAILNOTIFICATION_VALUE_ON and USER_PREFERENCE_EMAILNOTIFICATION_VALUE_ON hold the same
     * string under two names.
     */
    public final static String USER_EMAILNOTIFICATION_VALUE_ON = "on";
    public final static String USER_PREFERENCE_EMAILNOTIFICATION_VALUE_OFF = "off";
    public final static String USER_PREFERENCE_EMAILNOTIFICATION_VALUE_ON = "on";
    public final static String USER_PREFERENCE_DEFAULTVIEW_VALUE_SUMMARY = "summary";
    public final static String USER_PREFERENCE_DEFAULTVIEW_VALUE_DETAILS = "details";
    public final static String USER_PREFERENCE_DEFAULTVIEW_VALUE_TILES = "tiles";

    /**
     * PARAM_SHAREPERMISSION and PARAM_SHARESUMMARY repeat PARAM_SHARE_PERMISSION and
     * PARAM_SHARE_SUMMARY above, spelled without the inner underscore. Either name yields the same
     * value.
     */
    public final static String PARAM_SHAREDWHAT = "sharedWhat";
    public final static String PARAM_SHAREDIRECTION = "direction";
    public final static String PARAM_SHAREDWITH = "sharedWith";
    public final static String PARAM_SHAREDBY = "sharedBy";
    public final static String PARAM_SHAREPERMISSION = "sharePermission";
    /**
     * The parameter value is "groupId", while the label TD_SHARE_GROUPID is "shareGroupId". The
     * query parameter and the element name therefore differ.
     */
    public final static String PARAM_SHAREGROUPID = "groupId";
    public final static String PARAM_OWNER = "owner";
    public final static String PARAM_SHARESUMMARY = "shareSummary";
    public final static String PARAM_FORMAT = "format";
    public final static String PARAM_PROPAGATE = "propagate";
    public final static String PARAM_PROPAGATION = "propagation";
    public final static String PARAM_INLINE = "inline";
    public final static String PARAM_MEDIA_ID = "mediaId";

    /**
     * MYFAVORITES_URL repeats MYFAVORITES above. Both resolve to "myfavorites".
     */
    public final static String MYSHARES_URL = "myshares";
    public final static String SHARES_URL = "shares";
    public final static String SHARE = "share";
    public final static String MYFAVORITES_URL = "myfavorites";
    public final static String SHARED_URL="shared";
    
    /**
     * These share labels are unprefixed and equal the local parts of the "td:" share names above,
     * for example "sharedWith" inside "td:sharedWith".
     */
    public final static String TD_SHARED_WITH = "sharedWith";
    public final static String TD_SHARE_PERMISSION = "sharePermission";
    public final static String TD_SHARED_WHAT = "sharedWhat";
    public final static String TD_SHARE_SUMMARY = "shareSummary";
    public final static String URI = "uri";
    public final static String USERID = "userid";
    public final static String USER = "user";
    public final static String EMAIL = "email";
    public final static String NAME = "name";
    public static final String SELF = "self";
    public static final String ENCLOSURE = "enclosure";
    public final static String USERS = "users";
    public final static String SHARELINKS = "sharelinks";
    public final static String RECOMMENDATION = "recommendation";
    public final static String RECOMMENDEDBY = "recommendedby";
    public final static String DOWNLOAD = "download";
    public final static String DOWNLOADEDBY = "downloadedby";
    public final static String DEFAULTDOCUMENTUUID = "defaultDocumentUuid";
    public final static String MODIFIER = "modifier";
    public final static String CHANGESUMMARY = "changeSummary";
    public final static String COMPARISON = "comparison";
    public final static String CONTENT = "content";
    public final static String RESOURCETO = "resourceTo";
    public final static String RESOURCEFROM = "resourceFrom";
    public final static String DEFAULTDOCUMENT = "defaultDocument";

    /**
     * The plain local name of the rank element, without the "snx:" prefix that SN_RANK carries.
     */
    public final static String RANK = "rank";
    
    public final static String TD_LIBRARY_ID = "libraryId";
    // Constants for XML Element
    public final static String XML_IDENTIFIER = "identifier";
    public final static String XML_LABEL = "label";
    public final static String XML_PAGE = "page";
    public final static String XML_PAGESIZE = "pageSize";
    public final static String XML_ITEMS = "items";
    public final static String XML_POLICY = "policy";
    public final static String XML_CREATOR = "creator";
    public final static String XML_TARGET = "target";
    public final static String XML_ITEM_ID = "id";
    public final static String XML_ITEM_DN = "dn";
    public final static String XML_ITEM_UUID = "uuid";
    public final static String XML_ITEM_NAME = "name";
    public final static String XML_ITEM_WEIGHT = "weight";
    public final static String XML_ITEM_EMAIL = "email";
    public final static String XML_ITEM_TOTALSIZE = "totalSize";
    public final static String XML_FASTLIST = "fastlist";
    public final static String XML_DIRECTORY = "directory";
    public final static String XML_HASPERSONALPLACE = "hasPersonalPlace";
    public final static String XML_ROLES = "roles";
    public final static String XML_PREFERENCE = "preferences";
    public final static String XML_PHOTOURL="photoURL";
    public final static String XML_USER_STATE = "userState";
    public final static String XML_EMAIL = "email";
    public final static String XML_SEARCHTYPE = "searchType";
    public final static String XML_DEFAULTVIEW = "defaultView";
    public final static String XML_EMAILNOTIFICATION = "emailNotification";
    public final static String XML_TAG = "tag";
    public final static String XML_TOTALSIZE = "totalSize";
    public final static String XML_TOTALDOWNLOADED = "totalDownloaded";
    public final static String XML_TOTALANONYMOUSDOWNLOADED = "totalAnonymousDownloaded";
    public final static String XML_DOWNLOAD = "download";
    public final static String XML_VERSION_ID = "versionId";
    public final static String XML_VERSION_NUMBER = "versionNumber";
    public final static String XML_TIME = "time";
    public final static String XML_ADDED = "added";
    public final static String XML_LINK = "link";
    /**
     * This value contains a space and is an element value rather than an element name. The same
     * text reappears under the JSON group.
     */
    public final static String XML_PLACETYPE_PERSONALPLACE = "Personal Place";
    public final static String XML_PLACETYPE = "placeType"; 
    
    // Constants for JSON Element
    public final static String JSON_IDENTIFIER = "identifier";
    /**
     * The JSON group mirrors the XML group value for value. It lacks the policy and userState
     * entries that the XML group has.
     */
    public final static String JSON_LABEL = "label";
    public final static String JSON_PAGE = "page";
    public final static String JSON_PAGESIZE = "pageSize";
    public final static String JSON_ITEMS = "items";
    public final static String JSON_CREATOR = "creator";
    public final static String JSON_TARGET = "target";
    public final static String JSON_ITEM_ID = "id";
    public final static String JSON_ITEM_DN = "dn";
    public final static String JSON_ITEM_UUID = "uuid";
    public final static String JSON_ITEM_NAME = "name";
    public final static String JSON_ITEM_WEIGHT = "weight";
    public final static String JSON_ITEM_EMAIL = "email";
    public final static String JSON_ITEM_TOTALSIZE = "totalSize";
    public final static String JSON_FASTLIST = "fastlist";
    public final static String JSON_DIRECTORY = "directory";
    public final static String JSON_HASPERSONALPLACE = "hasPersonalPlace";
    public final static String JSON_ROLES = "roles";
    public final static String JSON_PREFERENCE = "preferences";
    public final static String JSON_PHOTOURL="photoURL";
    public final static String JSON_EMAIL = "email";
    public final static String JSON_SEARCHTYPE = "searchType";
    public final static String JSON_DEFAULTVIEW = "defaultView";
    public final static String JSON_EMAILNOTIFICATION = "emailNotification";
    public final static String JSON_TAG = "tag";
    public final static String JSON_TOTALSIZE = "totalSize";
    public final static String JSON_TOTALDOWNLOADED = "totalDownloaded";
    public final static String JSON_TOTALANONYMOUSDOWNLOADED = "totalAnonymousDownloaded";
    public final static String JSON_DOWNLOAD = "download";
    public final static String JSON_VERSION_ID = "versionId";
    public final static String JSON_VERSION_NUMBER = "versionNumber";
    public final static String JSON_TIME = "time";
    public final static String JSON_ADDED = "added";
    public final static String JSON_LINK = "link";
    public final static String JSON_PLACETYPE_PERSONALPLACE = "Personal Place";
    public final static String JSON_PLACETYPE = "placeType"; 
    
    /**
     * Role names with capitals and spaces are data values, to be matched exactly as written.
     */
    public final static String USER_PREFERENCE_ROLE_PERSONAL_PLACE_OWNER = "Personal Place Owner";
    public final static String USER_PREFERENCE_ROLE_PUBLISHER = "Publisher";
    
    /**
     * These three default-view fields repeat the USER_PREFERENCE_DEFAULTVIEW_VALUE_ fields above
     * under names with an extra underscore.
     */
    public final static String USER_PREFERENCE_DEFAULT_VIEW_SUMMARY = "summary";
    public final static String USER_PREFERENCE_DEFAULT_VIEW_DETAILS = "details";
    public final static String USER_PREFERENCE_DEFAULT_VIEW_TILES = "tiles";
    
    /**
     * These equal the values of XML_FASTLIST and XML_DIRECTORY, and "directory" appears a third
     * time as PARAM_VALUE_SEARCHTYPE_DIRECTORY.
     */
    public final static String PEOPLE_FEED_SEARCH_TYPE_FASTLIST = "fastlist";
    public final static String PEOPLE_FEED_SEARCH_TYPE_DIRECTORY = "directory";
     
    /**
     * The context roots have no leading or trailing slash, so joining them to a host or to further
     * segments means adding separators on both sides.
     */
    public final static String PERSONAL_CONTEXT_ROOT = "quickrshare/app";
    public final static String PERSONALPLACE_URI = "personalplace";
    public final static String TEST_USER_PHOTO_PATH_PREX = "test.user.photo.path.prex";
    
    /**
     * The place roots share the "myqcs/rest/" start and differ only in their last segment.
     */
    public final static String REST_PLACE_ROOT = "myqcs/rest/place";
    public final static String REST_USERPLACE_ROOT = "myqcs/rest/userplace";
    public final static String OBSERVERS_URI = "observers";
    
    /**
     * Format names are upper case, while the query parameter PARAM_FORMAT is lower case. Whether
     * the case of these values matters depends on whatever compares them.
     */
    public static final String FORMAT_JSON = "JSON";
    public static final String FORMAT_ATOM = "ATOM";
    public static final String FORMAT_XML = "XML";
    
    // Test Data
    public static final String PARAM_CREATED_VALUE = "2008-01-01T00:00:00.000Z";
    /**
     * Both timestamps use ISO 8601 form with millisecond precision and a trailing Z for UTC, the
     * same form as Atom date elements.
     */
    public static final String PARAM_MODIFIED_VALUE = "2008-01-01T11:11:11.111Z";
    public final static String PARAM_VALUE_TAG_CATEGORY_VERSION = "version";
    public final static String PARAM_VALUE_TAG_CATEGORY_TAG = "tag";
    /**
     * These are literal strings, not parsed numbers. "invalidNumber", "last_page" and
     * "huge_pageSize" are names of cases rather than values a server would accept as numbers.
     */
    public static final String INVALID_NUMBER = "invalidNumber";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String INVALID_STRING = "invalid";
    public static final String PARAM_VALUE_LABEL = "label";
    public static final String LAST_PAGE = "last_page";
    public static final String HUGE_PAGESIZE = "huge_pageSize";
    public static final String VISIBILITY_PUBLIC = "public";
    public static final String VISIBILITY_PRIVATE = "private";
    /**
     * Conversion targets are lower-case format names, matching the PARAM_CONVERTTO parameter
     * above.
     */
    public final static String CONVERTTO_HTML = "html";
    public final static String CONVERTTO_RTF = "rtf";
    public final static String CONVERTTO_PDF = "pdf";
    
    /**
     * Share permissions start with a capital letter. The first two and the last two share their
     * strings with PERMISSION_VIEW, PERMISSION_EDIT, PERMISSION_GRANTACCESS and PERMISSION_DELETE
     * below.
     */
    public final static String SHARE_PERMISSION_VIEW = "View";
    public final static String SHARE_PERMISSION_EDIT = "Edit";
    public final static String SHARE_PERMISSION_GRANTACCESS = "GrantAccess";
    public final static String SHARE_PERMISSION_DELETE = "Delete";
    
    /**
     * The finer permissions split View and Edit into their properties and content parts. All are
     * capitalized the same way as the share permissions.
     */
    public final static String PERMISSION_ADDCHILD = "AddChild"; 
    public final static String PERMISSION_VIEWPROPERTIES = "ViewProperties";
    public final static String PERMISSION_VIEWCONTENT = "ViewContent";
    public final static String PERMISSION_VIEW = "View";
    public final static String PERMISSION_EDITPROPERTIES = "EditProperties";
    public final static String PERMISSION_EDITCONTENT = "EditContent";
    public final static String PERMISSION_EDIT = "Edit";
    public final static String PERMISSION_DELETE = "Delete";
    public final static String PERMISSION_GRANTACCESS = "GrantAccess";
    
    //Share direction
    public static final String SHARE_DIRECTION_INBOUND = "inbound";
    /**
     * The two direction values go with the query parameter name PARAM_SHAREDIRECTION.
     */
    public static final String SHARE_DIRECTION_OUTBOUND = "outbound";
    
    //category
    public final static String CATEGORY = "category";
    /**
     * Category values are lower case. "attachment" keeps the spelling ATTATCHMENT in its field
     * name, and code must reference it that way.
     */
    public final static String CATEGORY_DOCUMENT = "document";
    public final static String CATEGORY_WIKI = "wiki";
    public final static String CATEGORY_COMMENT = "comment";
    public final static String CATEGORY_DOCSHARE = "docshare";
    public final static String CATEGORY_VERSION = "version";
    public final static String CATEGORY_COLLECTION = "collection";
    public final static String CATEGORY_ATTATCHMENT = "attachment";
    public static final String CATEGORY_ALL = "all";
    
    //sort key
    public final static String SORTKEY_TITLE = "title";
    /**
     * Sort keys are lower-case words. SORTKEY_DESC is a key value, separate from the sort order
     * values below.
     */
    public static final String SORTKEY_CREATED = "created";
    public final static String SORTKEY_UPDATED = "updated";
    public final static String SORTKEY_PUBLISHED = "published";
    public final static String SORTKEY_MODIFIED = "modified";
    public final static String SORTKEY_DESC = "desc";
    public final static String SORTKEY_DOWNLOADED = "downloaded";
    public final static String SORTKEY_WEIGHT = "weight";
    public final static String SORTKEY_NAME = "name";
    
    //order
    public final static String SORTORDER_ASC = "asc";
    /**
     * The descending order string is "dsc", not "desc", so code that builds or checks a sort order
     * must use this exact three-letter form.
     */
    public final static String SORTORDER_DSC = "dsc";
    /**
     * The numeric sort orders are strings, so they go straight into a query string. Comparing them
     * with an int requires parsing first.
     */
    public final static String SORTORDER_ASC_INT = "0";
    public final static String SORTORDER_DSC_INT = "1";
    
    //language
    public final static String LANGUAGE_EN = "en";
    /**
     * Two-letter ISO 639-1 language codes, as used in the Content-Language header and the
     * td:language element.
     */
    public final static String LANGUAGE_ZH = "zh";
    
    // Http status
    public final static int HTTP_STATUS_OK = 200;
    /**
     * These are standard HTTP status codes, and each value matches the reason phrase in its field
     * name, for example 201 Created and 204 No Content.
     */
    public static final int HTTP_STATUS_CREATED = 201;
    public static final int HTTP_STATUS_NO_CONTENT = 204;
    /**
     * Status 304 is the standard reply when a conditional GET with If-None-Match or
     * If-Modified-Since finds nothing changed.
     */
    public final static int HTTP_STATUS_NOT_MODIFIED = 304;
    public static final int HTTP_STATUS_BAD_REQUEST = 400;    
    public final static int HTTP_STATUS_UNAUTHORIZED = 401;
    public final static int HTTP_STATUS_FORBIDDEN = 403;
    public final static int HTTP_STATUS_NOT_FOUND = 404;
    public final static int HTTP_STATUS_METHOD_NOT_ALLOWED = 405;
    public final static int HTTP_STATUS_CONFLICT = 409;
    public final static int HTTP_STATUS_LENGTH_REQUIRED = 411;
    /**
     * Status 412 is the standard reply when an If-Match or similar precondition header fails.
     */
    public final static int HTTP_STATUS_PRECONDITION_FAILED = 412;
    public final static int HTTP_STATUS_UNSUPPORTED_MEDIA_TYPE = 415;
    public final static int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;

    // td:errorcode
    public final static String ERROR_CODE_UNKNOWN = "Unknown";
    /**
     * Error code values are written in upper camel case with no spaces or separators.
     */
    public final static String ERROR_CODE_ITEM_NOT_FOUND = "ItemNotFound";
    public final static String ERROR_CODE_ACCESS_DENIED = "AccessDenied";
    public final static String ERROR_CODE_ITEM_EXISTS = "ItemExists";
    public final static String ERROR_CODE_UNSUPPORTED_OPERATION = "UnsupportedOperation";
    public final static String ERROR_CODE_INVALID_PATH = "InvalidPath";
    public final static String ERROR_CODE_INVALID_REQUEST = "InvalidRequest";
    public static final String ERROR_CODE_INVALID_TYPE = "InvalidType";
    public final static String ERROR_CODE_CONSTRAINT_VIOLATION = "ConstraintViolation";
    /**
     * The tag characters code is the only error code naming a property of input text rather than
     * of an item or a request.
     */
    public final static String ERROR_CODE_INVALID_TAG_CHARACTERS = "InvalidTagCharacters";

    // Test Data
    public final static String TEST_TAG_NAME_EN_1 = "tag1";
    /**
     * Five plain ASCII tag names, differing only in their final digit.
     */
    public final static String TEST_TAG_NAME_EN_2 = "tag2";
    public final static String TEST_TAG_NAME_EN_3 = "tag3";
    public final static String TEST_TAG_NAME_EN_4 = "tag4";
    public final static String TEST_TAG_NAME_EN_5 = "tag5";

    /**
     * These are the unprefixed local parts of TD_VERSIONUUID, TD_VERSIONNUMBER and TD_VERSIONLABEL
     * above, which add "td:" to the same strings.
     */
    public final static String VERSIONUUID = "versionUuid";
    public static final String VERSIONNUMBER = "versionNumber";
    public final static String VERSIONLABEL = "versionLabel";
    
    // virtual principal names
    public final static String VIRTUAL_PRINCIPAL_AUTHENTICATED = "all-authenticated-users";
    /**
     * Both virtual principal names are lower-case words joined by hyphens.
     */
    public final static String VIRTUAL_PRINCIPAL_ANONYMOUS = "anonymous-user";

    // member type
    public final static String MEMBER_TYPE_USER = "user";
    /**
     * The four member types are lower case. "virtual" pairs with the virtual principal names
     * above.
     */
    public final static String MEMBER_TYPE_GROUP = "group";
    public final static String MEMBER_TYPE_VIRTUAL = "virtual";
    public final static String MEMBER_TYPE_COMMUNITY = "community";
    
    // Role type
    public final static String ROLE_TYPE_ADMIN = "administrator";
    /**
     * The field name spells CONTRIBUTER, but the value is "contributor". Match on the value.
     */
    public final static String ROLE_TYPE_READER = "reader";
    public final static String ROLE_TYPE_CONTRIBUTER = "contributor";
    public final static String ROLE_TYPE_MANAGER = "manager";

    //URI parts
    public static final String URI_PART_INTERNAL_SEARCH = "search/atom/mysearch";
    /**
     * Unlike the single URI_PART_ segments above, these hold several segments joined by slashes,
     * while the community library entry stays a single segment.
     */
    public final static String URI_PART_MY_COMMUNITIES_FEED = "communities/service/atom/communities/my";
    public final static String URI_PART_ALL_COMMUNITIES_FEED = "communities/service/atom/communities/all";
    public final static String URI_PART_COMMUNITY_INSTANCE_ENTRY = "communities/service/atom/community/instance";
    public final static String URI_PART_COMMUNITY_LIBRARY = "communitylibrary";
    
    // special categories
    public final static String PARAM_SOURCE = "source";
    /**
     * The position parameter names "parent", "above" and "below" are plain lower-case words, as is
     * "source".
     */
    public final static String PARAM_PARENT = "parent";
    public final static String PARAM_ABOVE = "above";
    public final static String PARAM_BELOW = "below";

    /**
     * CATEGORY_PAGE repeats the "page" value already held by PAGE, URI_PART_PAGE and others.
     */
    public final static String SOURCE_EXTERNAL = "external";
    public final static String CATEGORY_PAGE = "page";

    /**
     * The shared resource type label is paired with the single value "wiki".
     */
    public final static String TD_SHARED_RESOURCE_TYPE = "sharedResourceType";
    public final static String SHARED_RESOURCE_TYPE_WIKI = "wiki";  
    
    /**
     * Group and community labels are lower camel case, and "virtualgroup" is one word.
     */
    public final static String TD_PARENT_UUID = "parentUuid";
    public final static String SN_VIRTUAL_GROUP = "virtualgroup";
    public final static String SN_GROUP = "group";
    public final static String SN_GROUP_ID = "groupId";
    public final static String SN_COMMUNITY_TYPE = "communityType";
    /**
     * Community type values mix lower case and camel case ("publicInviteOnly") and must be matched
     * exactly.
     */
    public final static String COMMUNITY_TYPE_PRIVATE = "private";
    public final static String COMMUNITY_TYPE_PUBLIC = "public";
    public final static String COMMUNITY_TYPE_PUBLIC_INVITE_ONLY  = "publicInviteOnly";
    
    /**
     * "_reference" begins with an underscore, and the other tree keys are plain words.
     */
    public final static String JSON_CHILDREN = "children";
    public final static String JSON_REFERENCE = "_reference";
    public final static String JSON_CURELM = "curElem";
    public final static String JSON_TREE = "tree";
    
    /**
     * The field name says HREF, but the value is "related", which is a standard Atom link relation
     * rather than an address.
     */
    public final static String LINK_HREF_RELATED = "related";
    
    /**
     * Category terms and the TYPE_ values below share the strings "personalFiles" and
     * "communityFiles".
     */
    public final static String CATEGORY_TERM_PERSONAL_FILES = "personalFiles";
    public final static String CATEGORY_TERM_COMMUNITY_FILES ="communityFiles";
    public final static String CATEGORY_TERM_COMMUNITY = "community";
    public final static String CATEGORY_TERM_COLLECTION = "collection";
    /**
     * An int compile-time constant inlined into each reader. Code that needs it as a query value
     * must convert it to text first.
     */
    public final static int MAX_PAGESIZE = 500;
    
    /**
     * The field name says last modified, but the value is "lastUpdated". Code must look for the
     * value.
     */
    public final static String XML_USERCOUNT = "userCount";
    public final static String XML_LASTMODIFIED = "lastUpdated";
    public final static String XML_MEDIACOUNT = "mediaCount";
    public final static String XML_PERMISSION = "permission";
    public final static String XML_GROUPCOUNT = "groupCount";
    public final static String XML_EXTERNALCONTAINERID = "externalContainerId";
    public final static String XML_VISIBILITY = "visibility";
    public final static String XML_COLLECTIONTYPE = "collectionType";
    public final static String XML_TITLE = "title";
    public final static String XML_ID = "id";
    public final static String XML_TYPE = "type";
    public final static String XML_UUID = "uuid";
    
    /**
     * "allFiles" has no counterpart among the CATEGORY_TERM_ values above.
     */
    public final static String TYPE_ALL_FILES = "allFiles";
    public final static String TYPE_PERSONAL_FILES = "personalFiles";
    public final static String TYPE_COMMUNITY_FILES = "communityFiles";
    
    public static final String PARAM_VALUE_SEARCHTYPE_DIRECTORY = "directory";
    
    public final static String XML_SUBCOLLECTION = "subCollection";
    
    /**
     * The parameter name "isExternal" equals SN_ISEXTERNAL below, so the query parameter and the
     * label use one spelling.
     */
    public final static String ALLOW_EXTERNAL_SHARE_PARAM = "isExternal";
    
    /**
     * ENCRYPT_PARAM and SN_ENCRYPTED both hold "encrypt". The collection flags that follow are
     * separate names in camel case.
     */
    public static final String ENCRYPT_PARAM = "encrypt";
    public static final String ADD_TO_COLLECTION = "addToCollection";
    public static final String ADD_TO_COLLECTION_WITH_EDIT = "addToCollectionWithEdit" ;
    public static final String PRIMARY_COLLECTION = "primaryCollection" ;
    public static final String INCLUDE_SUBCOLLECTIONS = "includeSubCollections" ;
    
    public final static String TD_LABEL_SOURCE = "source";
    public final static String TD_ITEM_TYPE = "type";
    
    /**
     * These labels repeat values already held by the parameter fields above, for example
     * TD_LABEL_COMMUNITY_UUID and PARAM_COMMUNITY_UUID, which are both "communityUuid".
     */
    public final static String SN_ENCRYPTED = "encrypt";
    public final static String SN_ISEXTERNAL = "isExternal";
    public final static String TD_LABEL_COMMUNITY_UUID = "communityUuid";
    
    /**
     * COMMUNITIES and URI_PART_MY hold the first and last segments that appear inside
     * URI_PART_MY_COMMUNITIES_FEED, but as separate values.
     */
    public final static String COMMUNITIES = "communities";
    public final static String URI_PART_MY ="my";

    /**
     * PARAM_MEMBER repeats the value of CA_ELEMENT_MEMBER. The final label is camel case like the
     * other TD_LABEL_ fields.
     */
    public static final String PARAM_MEMBER = "member";
    public final static String TD_LABEL_MAKEMINEPUBLIC = "makeMinePublic";
}
