/*
 * Defines the fixed set of ServiceDataType constants that name attributes of server, user, group,
 * role, member, dynamic, property sheet, document type, recommendation, download, tag, comment,
 * share, collection, custom column and collection share data. Each constant is built from a dotted
 * key string and, where a second argument is given, the Java class its values are declared with.
 * Constants given only a key use the one-argument constructor and take whatever default that
 * constructor sets. The class has no methods and no mutable state: each constant is a public
 * static final instance created once, in declaration order, when the class initializes.
 */
package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * The following contains all core metamodel objects. The core metamodel
 * represents the base service data types that are fairly fixed.
 */
public class CoreMetaModel
{

    // -- SERVER ATTRIBUTE META MODEL BEGIN -----------------------------------
    public static final ServiceDataType SERVER_LOCALE = new ServiceDataType(
            "server.locale"); // /<string>
    /**
     * Declared with Integer.class rather than left untyped like the locale above, so the offset is
     * held as a whole number; its unit is not set by this declaration.
     */
    public static final ServiceDataType SERVER_UTC_OFFSET = new ServiceDataType(
            "server.utc.offset", Integer.class); // /<int>
    public static final ServiceDataType SERVER_VERSION = new ServiceDataType(
            "server.version"); // /<string>
    /**
     * The service version is a separate key from server.version, and both use the one-argument
     * form.
     */
    public static final ServiceDataType SERVER_SERVICE_VERSION = new ServiceDataType(
            "server.service.version"); // /<string>
    public static final ServiceDataType SERVER_PRODUCT_NAME = new ServiceDataType(
            "server.product.name"); // /<string>
    /**
     * The properties key and value constants are both declared as String[]. Nothing in this class
     * ties the two arrays together, so matching a key to its value by index is left to the code
     * that fills and reads them.
     */
    public static final ServiceDataType SERVER_PROPERTIES_KEY = new ServiceDataType(
            "server.properties.key", String[].class); // /<string[]>
    public static final ServiceDataType SERVER_PROPERTIES_VALUE = new ServiceDataType(
            "server.properties.value", String[].class); // /<string[]>
    /**
     * Capabilities follow the same key/value split as the server properties just above: two
     * String[]-typed constants with no link between their lengths here.
     */
    public static final ServiceDataType SERVER_CAPABILITIES_KEY = new ServiceDataType( 
            "server.capabilities.key", String[].class); // /<string[]>
    public static final ServiceDataType SERVER_CAPABILITIES_VALUE = new ServiceDataType(
            "server.capabilities.value", String[].class); // /<string[]>
    public static final ServiceDataType SERVER_ENVIRONMENT = new ServiceDataType(
            "server.environment"); // /<string>
    /**
     * The key string is server.visitormodel, with no dot between the words, so lookups must use it
     * exactly as written.
     */
    public static final ServiceDataType SERVER_VISITOR_MODEL = new ServiceDataType(
            "server.visitormodel"); // /<string>
    
    /**
     * Given no class, unlike the Boolean-typed flags elsewhere in this class, so it takes the
     * one-argument constructor's default.
     */
    public static final ServiceDataType SERVER_MULTI_TENANT = new ServiceDataType(
            "server.multitenant");
    
    
    // -- SERVER ATTRIBUTE META MODEL END -------------------------------------

    // -- USER ATTRIBUTE META MODEL BEGIN -------------------------------------
    public static final ServiceDataType USER_DN = new ServiceDataType("user.dn");
    /**
     * User name and email use the one-argument form, like the user.dn key above.
     */
    public static final ServiceDataType USER_NAME = new ServiceDataType(
            "user.name");
    public static final ServiceDataType USER_EMAIL = new ServiceDataType(
            "user.email");
    /**
     * Only the trailing comment marks the image as a URL. The constant passes no class, so nothing
     * here enforces that form.
     */
    public static final ServiceDataType USER_IMAGE = new ServiceDataType(
            "user.image"); // /<URL>
    /**
     * Declared Boolean.class, so the active status is a boxed true or false value.
     */
    public static final ServiceDataType USER_ACTIVE_STATUS = new ServiceDataType(
            "user.active.status", Boolean.class); // /<boolean>
    /**
     * Sits in the user section, but its key is nested.folder.flag with no user. prefix. It is
     * declared Boolean like the active status above.
     */
    public static final ServiceDataType NESTED_FOLDER_FLAG = new ServiceDataType(
            "nested.folder.flag", Boolean.class); // /<boolean>
    // -- USER ATTRIBUTE META MODEL END ---------------------------------------

    // -- GROUP ATTRIBUTE META MODEL BEGIN ------------------------------------
    public static final ServiceDataType GROUP_DN = new ServiceDataType("group.dn");
    /**
     * Group keys repeat the user pattern of dn, name, email and image, under a group prefix.
     */
    public static final ServiceDataType GROUP_NAME = new ServiceDataType(
            "group.name");
    public static final ServiceDataType GROUP_EMAIL = new ServiceDataType(
            "group.email");
    public static final ServiceDataType GROUP_IMAGE = new ServiceDataType(
            "group.image"); // /<URL>
    /**
     * The only group key with a class; Boolean.class marks it as a flag.
     */
    public static final ServiceDataType GROUP_VIRTUAL = new ServiceDataType(
            "group.virtual", Boolean.class); // /<boolean>
	// -- GROUP ATTRIBUTE META MODEL END --------------------------------------

    // -- ROLE ATTRIBUTE META MODEL BEGIN -------------------------------------
    public static final ServiceDataType ROLE_TYPE = new ServiceDataType("role.type");
    /**
     * Role type and id are untyped keys, while the role's modification time below is declared as
     * Calendar.
     */
    public static final ServiceDataType ROLE_ID = new ServiceDataType("role.id");
    public static final ServiceDataType ROLE_TITLE = new ServiceDataType(
            "role.title");
    /**
     * Calendar.class backs the datetime noted in the trailing comment; the title above uses the
     * one-argument form.
     */
    public static final ServiceDataType ROLE_MODIFIED = new ServiceDataType(
            "role.modified", Calendar.class); // /<datetime>
    // -- ROLE ATTRIBUTE META MODEL END ---------------------------------------

    // -- MEMBER ATTRIBUTE META MODEL BEGIN -----------------------------------
    public static final ServiceDataType MEMBER_TYPE = new ServiceDataType(
            "member.type");
    // -- MEMBER ATTRIBUTE META MODEL END -------------------------------------

    // -- DYNAMIC ATTRIBUTE META MODEL BEGIN ----------------------------------
    public static final ServiceDataType DYNAMIC_STRING_KEY = new ServiceDataType(
            "dynamic.string.key");
    /**
     * Dynamic attributes come in pairs for each value type. The *_KEY constant is untyped, and the
     * *_VALUES constant is declared with an array class, so one key can carry several values.
     */
    public static final ServiceDataType DYNAMIC_STRING_VALUES = new ServiceDataType(
            "dynamic.string.values", String[].class);
    public static final ServiceDataType DYNAMIC_DATE_KEY = new ServiceDataType(
            "dynamic.date.key");
    /**
     * Dates use Calendar[], an object array, so individual entries may be null, as in the String[]
     * values above.
     */
    public static final ServiceDataType DYNAMIC_DATE_VALUES = new ServiceDataType(
            "dynamic.date.values", Calendar[].class);
    public static final ServiceDataType DYNAMIC_LONG_KEY = new ServiceDataType(
            "dynamic.long.key");
    /**
     * Long, double and boolean values below use primitive arrays (long[], double[], boolean[]), so
     * their elements can never be null.
     */
    public static final ServiceDataType DYNAMIC_LONG_VALUES = new ServiceDataType(
            "dynamic.long.values", long[].class);
    public static final ServiceDataType DYNAMIC_DOUBLE_KEY = new ServiceDataType(
            "dynamic.double.key");
    public static final ServiceDataType DYNAMIC_DOUBLE_VALUES = new ServiceDataType(
            "dynamic.double.values", double[].class);
    public static final ServiceDataType DYNAMIC_BOOLEAN_KEY = new ServiceDataType(
            "dynamic.boolean.key");
    public static final ServiceDataType DYNAMIC_BOOLEAN_VALUES = new ServiceDataType(
            "dynamic.boolean.values", boolean[].class);
    // -- DYNAMIC ATTRIBUTE META MODEL END-------------------------------------

    // -- PROPERTY SHEET ATTRIBUTE META MODEL BEGIN ---------------------------
    public static final ServiceDataType PROPERTY_SHEET_TYPE_ID = new ServiceDataType(
            "property.sheet.type.id");
    public static final ServiceDataType PROPERTY_SHEET_TYPE_TITLE = new ServiceDataType(
            "property.sheet.type.title");
    
    /**
     * The template, extracted, label, title and description keys of a property sheet all use the
     * one-argument form.
     */
    public static final ServiceDataType PROPERTY_SHEET_TYPE_TEMPLATE = new ServiceDataType(
    		"property.sheet.type.template");
    
    public static final ServiceDataType PROPERTY_SHEET_EXTRACTED = new ServiceDataType(
			"property.sheet.extracted");
    public static final ServiceDataType PROPERTY_SHEET_LABEL = new ServiceDataType(
            "property.sheet.label");
    public static final ServiceDataType PROPERTY_SHEET_TITLE = new ServiceDataType(
    		"property.sheet.title");
    public static final ServiceDataType PROPERTY_SHEET_DESCRIPTION = new ServiceDataType(
    		"property.sheet.description");
    
    /**
     * All five property sheet value constants are declared with the raw Vector class. The declared
     * class therefore does not tell string, date, long, double and boolean vectors apart; only the
     * key name does.
     */
    public static final ServiceDataType PROPERTY_SHEET_STRING_VALUES = new ServiceDataType(
    		"property.sheet.string.values", Vector.class);
    public static final ServiceDataType PROPERTY_SHEET_DATE_VALUES = new ServiceDataType(
    		"property.sheet.date.values", Vector.class);
    public static final ServiceDataType PROPERTY_SHEET_LONG_VALUES = new ServiceDataType(
    		"property.sheet.long.values", Vector.class);
    public static final ServiceDataType PROPERTY_SHEET_DOUBLE_VALUES = new ServiceDataType(
    		"property.sheet.double.values", Vector.class);
    /**
     * Boolean sheet values use a Vector, whereas dynamic boolean values above use boolean[].
     * Moving data between the two forms therefore requires converting between an array and a
     * Vector.
     */
    public static final ServiceDataType PROPERTY_SHEET_BOOLEAN_VALUES = new ServiceDataType(
    		"property.sheet.boolean.values", Vector.class);
    
    // -- PROPERTY SHEET ATTRIBUTE META MODEL END
    // -----------------------------------------

    // -- DOCUMENT TYPE ATTRIBUTE META MODEL BEGIN
    // ------------------------------------
    public static final ServiceDataType DOCUMENT_TYPE_ID = new ServiceDataType(
            "document.type.id");
    /**
     * The path and title of a document type are untyped keys, like the id above.
     */
    public static final ServiceDataType DOCUMENT_TYPE_PATH = new ServiceDataType(
            "document.type.path");
    public static final ServiceDataType DOCUMENT_TYPE_TITLE = new ServiceDataType(
            "document.type.title");
    /**
     * Approval type is declared with ApprovalTypeEnum.class. A separate untyped key with a .value
     * suffix follows, and this class sets no link between the two constants.
     */
    public static final ServiceDataType DOCUMENT_TYPE_APPROVAL_TYPE = new ServiceDataType(
    		"document.type.approval.type", ApprovalTypeEnum.class);    
    public static final ServiceDataType DOCUMENT_TYPE_APPROVAL_TYPE_VALUE = new ServiceDataType(
    		"document.type.approval.type.value");        
    /**
     * Versioning follows the same pattern as approval type: a VersioningEnum-typed key plus a
     * separate untyped .value key.
     */
    public static final ServiceDataType DOCUMENT_TYPE_VERSIONING = new ServiceDataType(
    		"document.type.versioning", VersioningEnum.class);
    public static final ServiceDataType DOCUMENT_TYPE_VERSIONING_VALUE = new ServiceDataType(
    		"document.type.versioning.value");   
    /**
     * The template is declared with ServiceData.class, so its value is itself a ServiceData object
     * rather than a plain string. The template extension next to it is untyped.
     */
    public static final ServiceDataType DOCUMENT_TYPE_TEMPLATE = new ServiceDataType(
    		"document.type.template", ServiceData.class);
    public static final ServiceDataType DOCUMENT_TYPE_TEMPLATE_EXTENSION = new ServiceDataType(
    		"document.type.template.extension");
    
    /**
     * The property sheet types of a document type are declared as a raw Vector, so the element
     * type is not recorded here.
     */
    public static final ServiceDataType DOCUMENT_TYPE_PROPERTY_SHEET_TYPES = new ServiceDataType(
            "document.type.property.sheet.types", Vector.class);
    public static final ServiceDataType DOCUMENT_TYPE_DEFAULT_EXTENSION = new ServiceDataType(
            "document.type.default.extension");
    /**
     * Declared Boolean, marking whether the document type is a composition; the default extension
     * above is untyped.
     */
    public static final ServiceDataType DOCUMENT_TYPE_COMPOSITION = new ServiceDataType(
            "document.type.composition", Boolean.class);
    // -- DOCUMENT TYPE ATTRIBUTE META MODEL END
    // ------------------------------------

    // -- RECOMMENDATION DOCUMENT TYPE ATTRIBUTE META MODEL BEGIN
    // ------------------------------------
    public static final ServiceDataType RECOMMENDATION_DOCUMENT_ID = new ServiceDataType(
            "recommendation.document.id");
    /**
     * Among the recommendation keys only the modification time carries a class (Calendar). The id,
     * title and owner keys use the one-argument form.
     */
    public static final ServiceDataType RECOMMENDATION_TITLE = new ServiceDataType(
            "recommendation.title");
    public static final ServiceDataType RECOMMENDATION_MODIFIED = new ServiceDataType(
            "recommendation.modified", Calendar.class); // /<datetime>
    /**
     * The owner is described by three separate keys, dn, email and name: the same trio used for
     * download, comment, share and collection owners.
     */
    public static final ServiceDataType RECOMMENDATION_OWNER_DN = new ServiceDataType(
            "recommendation.owner.dn");
    public static final ServiceDataType RECOMMENDATION_OWNER_EMAIL = new ServiceDataType(
            "recommendation.owner.email");
    public static final ServiceDataType RECOMMENDATION_OWNER_NAME = new ServiceDataType(
            "recommendation.owner.name");
    // -- RECOMMENDATION DOCUMENT TYPE ATTRIBUTE META MODEL END
    // ------------------------

    
    // -- DOWNLOAD DOCUMENT TYPE ATTRIBUTE META MODEL BEGIN
    // ------------------------------------
    public static final ServiceDataType DOWNLOAD_DOCUMENT_ID = new ServiceDataType(
            "download.document.id");
    public static final ServiceDataType DOWNLOAD_TITLE = new ServiceDataType(
            "download.title");
    /**
     * Declared with Calendar.class, matching the other modified timestamps in this class.
     */
    public static final ServiceDataType DOWNLOAD_MODIFIED = new ServiceDataType(
            "download.modified", Calendar.class); // /<datetime>
    public static final ServiceDataType DOWNLOAD_OWNER_DN = new ServiceDataType(
            "download.owner.dn");
    public static final ServiceDataType DOWNLOAD_OWNER_EMAIL = new ServiceDataType(
            "download.owner.email");
    public static final ServiceDataType DOWNLOAD_OWNER_NAME = new ServiceDataType(
            "download.owner.name");
    /**
     * The version number is declared Integer, while the version id next to it is untyped and kept
     * as a separate key.
     */
    public static final ServiceDataType DOWNLOAD_VERSION_NUMBER = new ServiceDataType(
            "download.version.number", Integer.class); // /<integer>
    public static final ServiceDataType DOWNLOAD_VERSION_ID = new ServiceDataType(
            "download.version.id");
    // -- DOWNLOAD DOCUMENT TYPE ATTRIBUTE META MODEL END
    // ------------------------
    
    // -- TAG ATTRIBUTE META MODEL BEGIN
    // --------------------------------------------------
    public static final ServiceDataType TAG_NAME = new ServiceDataType("tag.name"); /* <string> */
    /**
     * Tag weight is given no class. Unlike the counts declared Integer elsewhere, nothing here
     * marks it as numeric.
     */
    public static final ServiceDataType TAG_WEIGHT = new ServiceDataType("tag.weight");
    // -- TAG ATTRIBUTE META MODEL END  
    // --------------------------------------------------
    
    // -- COMMENT ATTRIBUTE META MODEL BEGIN
    // --------------------------------------------------
    public static final ServiceDataType COMMENT_ID = new ServiceDataType(
            "comment.id");
    public static final ServiceDataType COMMENT_DOCUMENT_ID = new ServiceDataType(
            "comment.document.id");
    public static final ServiceDataType COMMENT_TITLE = new ServiceDataType(
            "comment.title");
    /**
     * The comment body and title are untyped keys, alongside the comment's own id and the id of
     * the document it belongs to.
     */
    public static final ServiceDataType COMMENT_CONTENT = new ServiceDataType(
            "comment.content");
    public static final ServiceDataType COMMENT_OWNER_DN = new ServiceDataType(
            "comment.owner.dn");
    public static final ServiceDataType COMMENT_OWNER_EMAIL = new ServiceDataType(
            "comment.owner.email");
    public static final ServiceDataType COMMENT_OWNER_NAME = new ServiceDataType(
            "comment.owner.name");
    /**
     * Modifier keys mirror the owner keys under a modifier prefix, giving separate dn, email and
     * name keys for the last modifier alongside those of the owner.
     */
    public static final ServiceDataType COMMENT_MODIFIER_DN = new ServiceDataType(
            "comment.modifier.dn");
    public static final ServiceDataType COMMENT_MODIFIER_EMAIL = new ServiceDataType(
            "comment.modifier.email");
    public static final ServiceDataType COMMENT_MODIFIER_NAME = new ServiceDataType(
            "comment.modifier.name");
    /**
     * Both comment timestamps are declared Calendar, and created and modified are distinct keys.
     */
    public static final ServiceDataType COMMENT_MODIFIED = new ServiceDataType(
            "comment.modified", Calendar.class); /* <datetime> */
    public static final ServiceDataType COMMENT_CREATED = new ServiceDataType(
            "comment.created", Calendar.class); /* <datetime> */
    // -- COMMENT ATTRIBUTE META MODEL END
    // --------------------------------------------------
    
    
    // -- SHARE ATTRIBUTE META MODEL BEGIN
    // --------------------------------------------------
    public static final ServiceDataType SHARE_ID = new ServiceDataType(
            "share.id");
    /**
     * A share carries its own id, a group id and the id of the shared document as three separate
     * untyped keys.
     */
    public static final ServiceDataType SHARE_GROUP_ID = new ServiceDataType(
            "share.group.id");
    public static final ServiceDataType SHARE_DOCUMENT_ID = new ServiceDataType(
            "share.document.id");
    public static final ServiceDataType SHARE_TITLE = new ServiceDataType(
            "share.title");
    public static final ServiceDataType SHARE_SUMMARY = new ServiceDataType(
            "share.summary");
    public static final ServiceDataType SHARE_OWNER_DN = new ServiceDataType(
            "share.owner.dn");
    public static final ServiceDataType SHARE_OWNER_EMAIL = new ServiceDataType(
            "share.owner.email");
    public static final ServiceDataType SHARE_OWNER_NAME = new ServiceDataType(
            "share.owner.name");
    
    /**
     * These three keys describe the owner of the shared document. They are kept apart from the
     * share.owner.* keys above.
     */
    public static final ServiceDataType SHARE_DOCUMENT_OWNER_DN = new ServiceDataType(
    		"share.document.owner.dn");
    public static final ServiceDataType SHARE_DOCUMENT_OWNER_EMAIL = new ServiceDataType(
    		"share.document.owner.email");
    public static final ServiceDataType SHARE_DOCUMENT_OWNER_NAME = new ServiceDataType(
    		"share.document.owner.name");
    
    /**
     * Single-recipient keys for dn, email and name. The Vector-typed share.with.users key further
     * down holds a set of recipients as a separate constant.
     */
    public static final ServiceDataType SHARE_WITH_USER_DN = new ServiceDataType(
            "share.with.user.dn");
    public static final ServiceDataType SHARE_WITH_USER_EMAIL = new ServiceDataType(
            "share.with.user.email");
    public static final ServiceDataType SHARE_WITH_USER_NAME = new ServiceDataType(
            "share.with.user.name");
    /**
     * Declared Boolean, so propagation is a true or false flag on the share.
     */
    public static final ServiceDataType SHARE_PROPAGATION = new ServiceDataType(
            "share.propagation", Boolean.class);
    /**
     * Created and modified are distinct Calendar-typed keys, as for comments and collections.
     */
    public static final ServiceDataType SHARE_MODIFIED = new ServiceDataType(
            "share.modified", Calendar.class); /* <datetime> */
    public static final ServiceDataType SHARE_CREATED = new ServiceDataType(
            "share.created", Calendar.class); /* <datetime> */
    /**
     * Recipients as a raw Vector; the element type is not recorded, so the contents are defined by
     * the code that fills it.
     */
    public static final ServiceDataType SHARE_WITH_USERS = new ServiceDataType(
    		"share.with.users", Vector.class);  
    /**
     * Integer-typed like download.version.number, but under its own share. key, so it is a
     * separate attribute from the download one.
     */
    public static final ServiceDataType SHARE_DOWNLOAD_VERSION_NUMBER = new ServiceDataType(
    		"share.download.version.number", Integer.class); /* <integer> */ 
    // -- SHARE ATTRIBUTE META MODEL END
    // --------------------------------------------------
    
    
    
    // -- COLLECTION ATTRIBUTE META MODEL BEGIN
    // --------------------------------------------------
    public static final ServiceDataType COLLECTION_ID = new ServiceDataType(
            "collection.id");
    public static final ServiceDataType COLLECTION_TITLE = new ServiceDataType(
            "collection.title");
    /**
     * Content, label and summary of a collection are untyped keys, like its id and title.
     */
    public static final ServiceDataType COLLECTION_CONTENT = new ServiceDataType(
            "collection.content");
    public static final ServiceDataType COLLECTION_OWNER_DN = new ServiceDataType(
            "collection.owner.dn");
    public static final ServiceDataType COLLECTION_OWNER_EMAIL = new ServiceDataType(
            "collection.owner.email");
    public static final ServiceDataType COLLECTION_OWNER_NAME = new ServiceDataType(
            "collection.owner.name");
    /**
     * Modifier dn, email and name mirror the owner keys above, as in the comment section.
     */
    public static final ServiceDataType COLLECTION_MODIFIER_DN = new ServiceDataType(
            "collection.modifier.dn");
    public static final ServiceDataType COLLECTION_MODIFIER_EMAIL = new ServiceDataType(
            "collection.modifier.email");
    public static final ServiceDataType COLLECTION_MODIFIER_NAME = new ServiceDataType(
            "collection.modifier.name");
    public static final ServiceDataType COLLECTION_MODIFIED = new ServiceDataType(
            "collection.modified", Calendar.class); /* <datetime> */
    public static final ServiceDataType COLLECTION_CREATED = new ServiceDataType(
            "collection.created", Calendar.class); /* <datetime> */
    public static final ServiceDataType COLLECTION_LABEL = new ServiceDataType(
            "collection.label");
    public static final ServiceDataType COLLECTION_SUMMARY = new ServiceDataType(
            "collection.summary");
    /**
     * Visibility is declared Boolean, whereas collection.isexternal further down is untyped.
     */
    public static final ServiceDataType COLLECTION_VISIBILITY = new ServiceDataType(
            "collection.visibility", Boolean.class); /* <Boolean> */
    /**
     * Declared with CollectionTypeEnum.class, so the type is held as that class rather than as
     * free text.
     */
    public static final ServiceDataType COLLECTION_TYPE = new ServiceDataType(
            "collection.type", CollectionTypeEnum.class);
    
    /**
     * Item and share counts are declared Integer. Collection.totalresults below has no class, so
     * only the count keys carry a numeric class.
     */
    public static final ServiceDataType COLLECTION_ITEM_COUNT = new ServiceDataType(
            "collection.item.count", Integer.class); /* <integer> */
    public static final ServiceDataType COLLECTION_SHARE_COUNT = new ServiceDataType(
            "collection.share.count", Integer.class); /* <integer> */
    
    /**
     * Role mappings are declared with the raw Map class, so the key and value types are not
     * recorded here. Users and groups use separate keys.
     */
    public static final ServiceDataType COLLECTION_MAPPING_ROLE2USERS = new ServiceDataType(
            "collection.mapping.role2users", Map.class);
    public static final ServiceDataType COLLECTION_MAPPING_ROLE2GROUPS = new ServiceDataType(
            "collection.mapping.role2groups", Map.class);
    
    public static final ServiceDataType COLLECTION_TOTAL_RESULTS = new ServiceDataType(
            "collection.totalresults");
    
    /**
     * User and group counts are Integer-typed, like the item and share counts above.
     */
    public static final ServiceDataType COLLECTION_USER_COUNT = new ServiceDataType(
    		"collection.user.count", Integer.class);
    
    public static final ServiceDataType COLLECTION_GROUP_COUNT = new ServiceDataType(
    		"collection.group.count", Integer.class);

    /**
     * Declared Boolean, marking whether the collection is a favorite.
     */
    public static final ServiceDataType COLLECTION_FAVORITE = new ServiceDataType(
    		"collection.favorite", Boolean.class);
    
    /**
     * Permissions use a raw Vector, while the collection share permission at the end of the class
     * is untyped.
     */
    public static final ServiceDataType COLLECTION_PERMISSION = new ServiceDataType(
    		"collection.permission", Vector.class);
    
    public static final ServiceDataType COLLECTION_PATH = new ServiceDataType(
    		"collection.path");
    
    /**
     * The collection path above and this external marker both use the one-argument form, with no
     * class.
     */
    public static final ServiceDataType COLLECTION_ISEXTERNAL = new ServiceDataType(
            "collection.isexternal");
    
    
    // -- COLLECTION ATTRIBUTE META MODEL END
    // --------------------------------------------------

	// -- CUSTOM COLUMN ATTRIBUTES META MODEL BEGIN -------------------------
	public static final ServiceDataType CUSTOM_COLUMN_ID = new ServiceDataType(
			"custom.column.id", Vector.class);
	/**
	 * Custom column id, label and data are each declared as a raw Vector. This class does not tie
	 * the entries of the three vectors to one another by position.
	 */
	public static final ServiceDataType CUSTOM_COLUMN_LABEL = new ServiceDataType(
			"custom.column.label", Vector.class);
	public static final ServiceDataType CUSTOM_COLUMN_DATA = new ServiceDataType(
			"custom.column.data", Vector.class);
	/**
	 * The icon field is a single Integer rather than a Vector like the other custom column keys.
	 */
	public static final ServiceDataType CUSTOM_COLUMN_ICON_FIELD = new ServiceDataType(
			"custom.column.icon.field", Integer.class);
	/**
	 * The key is the bare string category, with no custom.column prefix and no class.
	 */
	public static final ServiceDataType CATEGORY = new ServiceDataType(
			"category");
	// -- CUSTOM COLUMN ATTRIBUTES META MODEL END ---------------------------

	// -- COLLECTION SHARE ATTRIBUTE META MODEL BEGIN
	// --------------------------------------------------
	public static final ServiceDataType COLLECTION_SHARE_PERMISSION = new ServiceDataType(
			"collection.share.permission");
	// -- COLLECTION SHARE ATTRIBUTE META MODEL END
	// --------------------------------------------------

}
