package com.ibm.documents.connector.services.util;

import java.util.logging.Logger;

/**
 * The utility class for content repository paths.
 * 
 * 
 */
public class ContentPathUtil {

	public static final char CONTENT_SEPARATOR_CHAR = '/';
	public static final String CONTENT_SEPARATOR_STRING = "/";
	public static final String DOMINO_ID_PREFIX = "@";
	public static final String DOMINO_FOLDER_ID_PREFIX = DOMINO_ID_PREFIX + "F";
	public static final String DOMINO_DOCUMENT_ID_PREFIX = DOMINO_ID_PREFIX + "D";
	public static final String QKR_FILE_POSTFIX = ".qkr"; //$NON-NLS-1$
	private static final Logger LOGGER = Logger.getLogger(ContentPathUtil.class.getName());
	private static final String TEMPLATE_PATH_INFIX = CONTENT_SEPARATOR_STRING + "clb:documentTemplateContainer" + CONTENT_SEPARATOR_STRING;
	private static final String DRAFT_PATH_POSTFIX = CONTENT_SEPARATOR_STRING + "clb:drafts";
	private static final String PROPERTY_PREFIX = "clb:poi";

	/**
	 * Trims the draft postfix from the content repository's path.
	 * 
	 * @param contentPath
	 *            The content repository's path.
	 * @return The new content repository's path.
	 * @throws NullPointerException
	 *             If 'contentPath' is 'null'.
	 */
	public static String trimDraftPostfix(String contentPath) {
		LOGGER.entering(ContentPathUtil.class.getName(), "trimDraftPostfix", contentPath); //$NON-NLS-1$
		if (contentPath == null) {
			throw new NullPointerException();
		}
		String trimRetult = null;
		// Cuts at the last draft postfix and drops everything after it, so "/lib/clb:drafts"
		// becomes "/lib"; a path without the postfix is returned unchanged.
		int index = contentPath.lastIndexOf(DRAFT_PATH_POSTFIX);
		if (index != -1) {
			trimRetult = contentPath.substring(0, index);
		} else {
			trimRetult = contentPath;
		}
		LOGGER.exiting(ContentPathUtil.class.getName(), "trimDraftPostfix", trimRetult); //$NON-NLS-1$
		return trimRetult;
	}

	/**
	 * Appends the draft postfix to the content repository's path.
	 * 
	 * @param contentPath
	 *            The content repository's path.
	 * @return The new content repository's path.
	 * @throws NullPointerException
	 *             If 'contentPath' is 'null'.
	 */
	public static String appendDraftPostfix(String contentPath) {
		LOGGER.entering(ContentPathUtil.class.getName(), "appendDraftPostfix", contentPath); //$NON-NLS-1$
		if (contentPath == null) {
			throw new NullPointerException();
		}
		String appendResult = contentPath + DRAFT_PATH_POSTFIX;
		LOGGER.exiting(ContentPathUtil.class.getName(), "appendDraftPostfix", appendResult); //$NON-NLS-1$
		return appendResult;
	}

	/**
	 * Checks the content repository's path is in template container to verify if
	 * the resource is a template.<br>
	 * 
	 * @param contentPath
	 *            - The content repository's path.
	 * @return
	 *         <ul>
	 *         <li>'false' - The content repository's path is not in the template
	 *         container.</li>
	 *         <li>'true' - The content repository's path is in the template
	 *         container.</li>
	 *         </ul>
	 * @throws NullPointerException
	 *             If 'contentPath' is 'null'.
	 */
	public static boolean isTemplatePath(String contentPath) {
		LOGGER.entering(ContentPathUtil.class.getName(), "isTemplatePath", contentPath); //$NON-NLS-1$
		if (contentPath == null) {
			throw new NullPointerException();
		}
		// A match at index 0 does not count, so something must come before the template container
		// segment.
		boolean isTemplatePath = contentPath.indexOf(TEMPLATE_PATH_INFIX) > 0;
		LOGGER.exiting(ContentPathUtil.class.getName(), "isTemplatePath", isTemplatePath); //$NON-NLS-1$
		return isTemplatePath;
	}

	/**
	 * Trims the property prefix from the content repository's property name.<br>
	 * 
	 * @param propertyName
	 *            The content repository's property name.
	 * @return The trimmed property name.
	 */
	public static String trimPropertyPrefix(String propertyName) {
		LOGGER.entering(ContentPathUtil.class.getName(), "trimPropertyPrefix", propertyName); //$NON-NLS-1$
		// Drops as many leading characters as the prefix has without checking that the name starts
		// with it; a name shorter than the prefix throws StringIndexOutOfBoundsException and null
		// throws NullPointerException.
		String trimResult = propertyName.substring(PROPERTY_PREFIX.length());
		LOGGER.exiting(ContentPathUtil.class.getName(), "trimPropertyPrefix", trimResult); //$NON-NLS-1$
		return trimResult;
	}

	/**
	 * Trims the ended '/' character from the content repository's path.
	 * 
	 * @param contentPath
	 *            The content repository's path.
	 * @return The trimmed content repository's path.
	 */
	public static String trimEndedSeparator(String contentPath) {
		if (contentPath == null) {
			throw new NullPointerException();
		}
		String trimResult = null;
		if (contentPath.endsWith(CONTENT_SEPARATOR_STRING)) {
			// Only one separator is removed, so "a//" becomes "a/".
			trimResult = contentPath.substring(0, contentPath.length() - CONTENT_SEPARATOR_STRING.length());
		} else {
			trimResult = contentPath;
		}
		return trimResult;
	}

	/**
	 * Trims the started '/' character from the content repository's path.
	 * 
	 * @param contentPath
	 *            The content repository's path.
	 * @return The trimmed content repository's path.
	 */
	public static String trimStartedSeparator(String contentPath) {
		if (contentPath == null) {
			throw new NullPointerException();
		}
		String trimResult = null;
		if (contentPath.startsWith(CONTENT_SEPARATOR_STRING)) {
			// Only one separator is removed, so "//a" becomes "/a".
			trimResult = contentPath.substring(CONTENT_SEPARATOR_STRING.length());
		} else {
			trimResult = contentPath;
		}
		return trimResult;
	}

	/**
	 * Extracts the document name from the content repository's url.
	 * 
	 * @param contentUrl
	 *            The document's content repository's url.
	 * @return The document's file name.
	 * @throws NullPointerException
	 *             If 'contentUrl' is 'null'.
	 */
	public static String extractDocumentName(String contentUrl) {
		if (contentUrl == null) {
			throw new NullPointerException();
		}
		// With no separator lastIndexOf gives -1 and the whole string is returned; a trailing
		// separator gives an empty name.
		return contentUrl.substring(contentUrl.lastIndexOf(CONTENT_SEPARATOR_CHAR) + 1);
	}

	/**
	 * Trims the QKR postfix from the content repository's path.
	 * 
	 * @param contentPath
	 *            the path to be trimmed
	 * @return the trimmed path of input
	 */
	public static String trimQKRPostfix(String contentPath) {
		if (contentPath == null) {
			throw new NullPointerException();
		}
		String retValue;
		if (isQkrFile(contentPath)) {
			// The check ignores case, so "Report.QKR" also becomes "Report".
			retValue = contentPath.substring(0, contentPath.length() - QKR_FILE_POSTFIX.length());
		} else {
			retValue = contentPath;
		}
		return retValue;
	}

	/**
	 * Checks whether the specified string is a QKR file name.
	 * 
	 * @param filename
	 *            the name to be check on
	 * @return <tt>true</tt> if the input is a QKR file name; <tt>false</tt>
	 *         otherwise
	 * @throws NullPointerException
	 *             If 'filename' is 'null'
	 */
	public static boolean isQkrFile(String filename) {
		if (filename == null) {
			throw new NullPointerException();
		}
		if (filename.length() == 0) {
			return false;
		}
		return filename.toLowerCase().endsWith(QKR_FILE_POSTFIX) ? true : false;
	}

	/**
	 * Extracts the draft label from the content repository's path.
	 * 
	 * @param contentPath
	 *            The content repository's path.
	 * @return The draft label.
	 * @throws NullPointerException
	 *             If 'contentPath' is 'null'.
	 */
	public static String extractDraftLabel(String contentPath) {
		if (contentPath == null) {
			throw new NullPointerException();
		}
		String label = null;
		// Uses the first draft postfix, unlike trimDraftPostfix, so "/lib/v1/clb:drafts" gives
		// "v1"; without the postfix the label is null.
		int index = contentPath.indexOf(DRAFT_PATH_POSTFIX);
		if (index != -1) {
			String view = contentPath.substring(0, index);
			label = view.substring(view.lastIndexOf(CONTENT_SEPARATOR_CHAR) + 1);
		}
		return label;
	}
	
	/**
	 * Gives 0 for names without the Domino id prefix and 35 for names with it; a null name throws
	 * NullPointerException.
	 */
	public static int adjustOffset(String name){
		int offset=0;
		if (name.startsWith(ContentPathUtil.DOMINO_ID_PREFIX)) {
			// skip the fixed-length Domino id part and the separator after it
			offset += 34 + ContentPathUtil.CONTENT_SEPARATOR_STRING.length();
		}
		return offset;
	}
}
