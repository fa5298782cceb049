package com.ibm.documents.connector.qkr.data;

/**
 * This class represents the data stored in a QKR-Link for a document in a repository.
 *
 */
public class QKRLink implements java.io.Serializable {
	
	private String _linkId;				// Link ID
	private String _serverUrl;			// URL of the server containing the library
	private String _libraryId;			// Library ID
	private String _libraryPath;		// Path and name of the library
	private int _libraryType;			// Type of library
	private String _documentPath;		// Path and name of the document, relative to the library
	private String _documentId;			// Document ID, used to identify the document within the library
	private String _userName;			// Name of the user that created the QKR-Link
	private String _userDN;				// Distinguished name of the user that created the QKR-Link
	private String _userEmail;			// E-Mail address of the user that created the QKR-Link
	private String _creatorId;			// id of the user that created the QKR-Link
	private String _attachmentName;		// The name of the attachment
	
	/**
	 * Gets the library type of the repository.
	 * 
	 * @return the library type
	 */
	public int getLibraryType() {
		return _libraryType;
	}

	/**
	 * Sets the library type of the repository.
	 * 
	 * @param type the library type
	 */
	public void setLibraryType(int type) {
		_libraryType = type;
	}

	/**
	 * Sets information of the user that has created the QKR-Link.
	 * 
	 * @param userName the user name
	 * @param userDN the distinguished name of the user
	 * @param userEmail the email address of the user
	 */
	public void setCreator(String userName, String userDN, String userEmail) {
		_userName = userName;
		_userDN = userDN;
		_userEmail = userEmail;
	}
	
	/**
	 * Gets the user name of the creator of the QKR-Link.
	 * 
	 * @return the user name
	 */
	public String getCreatorName() {
		return _userName;
	}
	
	/**
	 * Gets the distinguished name of the creator of the QKR-Link.
	 * 
	 * @return the distinguished name
	 */
	public String getCreatorDN() {
		return _userDN;
	}
	
	/**
	 * Gets the email address of the creator of the QKR-Link.
	 * 
	 * @return the email address
	 */
	public String getCreatorEmail() {
		return _userEmail;
	}

	/**
	 * Gets the ID of the document.
	 * 
	 * @return the document ID
	 */
	public String getDocumentId() {
		return _documentId;
	}

	/**
	 * Sets the ID of the document.
	 * 
	 * @param documentId the document ID
	 */
	public void setDocumentId(String documentId) {
		_documentId = documentId;
	}

	/**
	 * Gets the path of the document within the library.
	 * 
	 * @return the path of the document
	 */
	public String getDocumentPath() {
		return _documentPath;
	}

	/**
	 * Sets the path and the name of the document within the library.
	 * 
	 * @param documentPath the path and the name of the document
	 */
	public void setDocumentPath(String documentPath) {
		_documentPath = documentPath;
	}

	/**
	 * Gets the ID of the library.
	 * 
	 * @return the library ID
	 */
	public String getLibraryId() {
		return _libraryId;
	}

	/**
	 * Sets the ID of the library.
	 * 
	 * @param libraryId the library ID
	 */
	public void setLibraryId(String libraryId) {
		_libraryId = libraryId;
	}

	/**
	 * Gets the path of the library.
	 * 
	 * @return the path of the library
	 */
	public String getLibraryPath() {
		return _libraryPath;
	}

	/**
	 * Sets the path of the library.
	 * 
	 * @param libraryPath the library path
	 */
	public void setLibraryPath(String libraryPath) {
		_libraryPath = libraryPath;
	}

	/**
	 * Gets the QKR-Link ID.
	 * 
	 * @return the ID of the QKR-Link
	 */
	public String getLinkId() {
		return _linkId;
	}

	/**
	 * Sets the ID of the QKR-Link
	 * 
	 * @param linkId the ID to set
	 */
	public void setLinkId(String linkId) {
		_linkId = linkId;
	}

	/**
	 * Gets the URL of the server housing the document.
	 * 
	 * @return the server URL
	 */
	public String getServerUrl() {
		return _serverUrl;
	}

	/**
	 * Sets the URL of the server housing the document.
	 * 
	 * @param serverUrl the server URL
	 */
	public void setServerUrl(String serverUrl) {
		_serverUrl = serverUrl;
	}

	/**
	 * Gets the creator ID of the QKR-Link.
	 * 
	 * @return the creator ID of the QKR-Link
	 */
	public String getCreatorId() {
		return _creatorId;
	}

	/**
	 * Sets the creator ID of the QKR-Link.
	 * 
	 * @param creatorId the ID of the creator of the QKR-Link
	 */
	public void setCreatorId(String creatorId) {
		_creatorId = creatorId;
	}
	
	/**
	 * Sets the name of the attachment 
	 * 
	 * @param attachmentName the name of the attachment
	 */
	public void setAttachmentName(String attachmentName) {
		_attachmentName = attachmentName;
	}
	
	/**
	 * Gets the name of the attachment.
	 */
	public String getAttachmentName() {
		return _attachmentName;
	}

	/**
	 * Checks if a QKR-Link information set is invalid. All fields must have been set (except the attachment name).
	 * 
	 * @return true: QKR-Link is invalid, false: QKR-Link is valid
	 */
	public boolean isInvalid() {
		if (_linkId == null || _serverUrl == null || _libraryId == null || _libraryPath == null || _documentPath == null || _documentId == null || _creatorId == null) {
			return true;
		} else {
			return false;
		}
	}
}
