/*
 * Holds one attachment's upload request and the links that result from it. The caller sets the
 * file name and path and, optionally, a new name and sharing options. After the upload,
 * LinkGenerationTask writes URLs, server details, HTML and temp-copy data through the delegating
 * accessors into the LinkData that each instance creates for itself. No accessor checks its input
 * except the index check in getShareUsers(int).
 */
package com.ibm.documents.connector.notes.api.data;

public class AttachmentData {
	private String fileName = null;

	/**
	 * Passed to the upload as the file to send.
	 */
	private String filePath = null;

	/**
	 * When non-null, used instead of fileName as the uploaded document's name, in the link HTML
	 * and in the progress text.
	 */
	private String newFileName = null;

	private boolean isCopyFile = false;

	/**
	 * Each attachment creates its own instance, so link values never leak between attachments.
	 */
	private LinkData linkData = new LinkData();

	private boolean isUnlisted = false;

	private boolean isShared = false;

	/**
	 * Null until setShareUsers is called; before then getNumUsers, and getShareUsers(int) with a
	 * non-negative index, throw NullPointerException.
	 */
	private String[] shareUsers;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setNewFileName(String newFileName) {
		this.newFileName = newFileName;
	}

	public String getNewFileName() {
		return newFileName;
	}

	public void setIsCopyFile(boolean isCopyFile) {
		this.isCopyFile = isCopyFile;
	}

	public boolean getIsCopyFile() {
		return isCopyFile;
	}

	public void setUnlisted(boolean isUnlisted) {
		this.isUnlisted = isUnlisted;
	}

	public boolean getUnlisted() {
		return isUnlisted;
	}

	public void setIsShared(boolean isShared) {
		this.isShared = isShared;
	}

	public boolean getShared() {
		return isShared;
	}

	public void setShareUsers(String[] shareUsers) {

		// Copies the array element by element, so later changes to the caller's array do not reach
		// this object; a null argument throws NullPointerException.
		int len = shareUsers.length;
		this.shareUsers = new String[len];
		for (int i = 0; i < len; i++) {
			this.shareUsers[i] = shareUsers[i];
		}

	}

	public String getShareUsers(int i) {
		// An out-of-range index returns null instead of throwing, e.g. index 3 or -1 of a
		// three-user list.
		if (i >= 0 && i < shareUsers.length) {
			return shareUsers[i];
		}
		return null;
	}

	public String[] getShareUsers() {
		// Returns the held array itself, so writes into it change this object's users.
		return shareUsers;
	}

	public int getNumUsers() {
		return shareUsers.length;
	}

	// The following methods delegate to the link data.
	public void setDocFileName(String docFileName) {
		linkData.setDocFileName(docFileName);
	}

	public String getDocFileName() {
		return linkData.getDocFileName();
	}

	/**
	 * These two are filled only when the Notes link option is 0, with the temp copy's file name
	 * and full path.
	 */
	public void setQkrFilename(String qkrFilename) {
		linkData.setQkrFilename(qkrFilename);
	}

	public String getQkrFilename() {
		return linkData.getQkrFilename();
	}

	public void setQkrFilepath(String qkrFilepath) {
		linkData.setQkrFilepath(qkrFilepath);
	}

	public String getQkrFilepath() {
		return linkData.getQkrFilepath();
	}

	/**
	 * Filled instead of the temp-copy fields when the link option is not 0.
	 */
	public void setQuickrURL(String docQuickrURL) {
		linkData.setQuickrURL(docQuickrURL);
	}

	public String getQuickrURL() {
		return linkData.getQuickrURL();
	}

	public void setDocURL(String docURL) {
		linkData.setDocURL(docURL);
	}

	public String getDocURL() {
		return linkData.getDocURL();
	}

	public void setFolderName(String folderName) {
		linkData.setFolderName(folderName);
	}

	public String getFolderName() {
		return linkData.getFolderName();
	}

	public void setLibURL(String libURL) {
		linkData.setLibURL(libURL);
	}

	public String getLibURL() {
		return linkData.getLibURL();
	}

	public void setFolderURL(String folderURL) {
		linkData.setFolderURL(folderURL);
	}

	public String getFolderURL() {
		return linkData.getFolderURL();
	}

	public void setLibName(String libName) {
		linkData.setLibName(libName);
	}

	public String getLibName() {
		return linkData.getLibName();
	}

	public void setInstallURL(String install) {
		linkData.setInstallURL(install);
	}

	public String getInstallURL() {
		return linkData.getInstallURL();
	}

	public void setDocDownloadURL(String docDownloadURL) {
		linkData.setDocDownloadURL(docDownloadURL);
	}

	public String getDocDownloadURL() {
		return linkData.getDocDownloadURL();
	}

	public String getServerName() {
		return linkData.getServerName();
	}

	public void setServerName(String serverName) {
		linkData.setServerName(serverName);
	}
	
	public String getServerUrl() {
		return linkData.getServerUrl();
	}

	public void setServerUrl(String serverUrl) {
		linkData.setServerUrl(serverUrl);
	}
	
	public String getDocHTML() {
		return linkData.getDocHTML();
	}

	public void setDocHTML(String docHTML) {
		linkData.setDocHTML(docHTML);
	}

	public String getFolderHTML() {
		return linkData.getFolderHTML();
	}

	public void setFolderHTML(String folderHTML) {
		linkData.setFolderHTML(folderHTML);
	}

	public String getLibHTML() {
		return linkData.getLibHTML();
	}

	public void setLibHTML(String libHTML) {
		linkData.setLibHTML(libHTML);
	}
}
