/*
 * A plain holder with one getter and setter per string and no logic: every field starts null, and
 * each getter returns what its setter last stored. AttachmentData owns one instance and forwards
 * its link accessors to it.
 */
package com.ibm.documents.connector.notes.api.data;

//This class is used to store the link information of the document.
public class LinkData {
	private String docFilename = null;

	/**
	 * qkrFilename and qkrFilepath describe the temp copy saved when the Notes link option is 0.
	 * For any other option quickrURL is set instead, so the link step fills at most one of the two
	 * for an item.
	 */
	private String qkrFilename = null;

	private String qkrFilepath = null;

	private String quickrURL = null;

	/**
	 * docURL and docDownloadURL are built by LinkUtil from the folder's server URL and the
	 * document id.
	 */
	private String docURL = null;

	private String docDownloadURL;

	/**
	 * Rendered from the Quickr link, docURL, the display file name and installURL.
	 */
	private String docHTML = null;

	/**
	 * The folder and library fields, and docFilename, are never written by LinkGenerationTask.
	 */
	private String folderName = null;

	private String folderURL = null;

	private String folderHTML = null;

	private String libName = null;

	private String libURL = null;

	private String libHTML = null;
	
	private String serverName = null;
	
	private String serverUrl = null;
	
	/**
	 * Every item in one link-generation run gets the same value, because it is read once per run
	 * and may be null.
	 */
	private String installURL = null;
	
	public void setDocFileName(String docFilename) {
		this.docFilename = docFilename;
	}

	public String getDocFileName() {
		return docFilename;
	}

	public void setQkrFilename(String qkrFilename) {
		this.qkrFilename = qkrFilename;
	}

	public String getQkrFilename() {
		return qkrFilename;
	}

	public void setQkrFilepath(String qkrFilepath) {
		this.qkrFilepath = qkrFilepath;
	}

	public String getQkrFilepath() {
		return qkrFilepath;
	}

	public void setQuickrURL(String quickrURL) {
		this.quickrURL = quickrURL;
	}

	public String getQuickrURL() {
		return quickrURL;
	}

	public void setDocURL(String docURL) {
		this.docURL = docURL;
	}

	public String getDocURL() {
		return docURL;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setLibURL(String libURL) {
		this.libURL = libURL;
	}

	public String getLibURL() {
		return libURL;
	}

	public void setFolderURL(String folderURL) {
		this.folderURL = folderURL;
	}

	public String getFolderURL() {
		return folderURL;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getLibName() {
		return libName;
	}

	public void setInstallURL(String installURL) {
		this.installURL = installURL;
	}

	public String getInstallURL() {
		return installURL;
	}

	public String getDocDownloadURL() {
		return docDownloadURL;
	}

	public void setDocDownloadURL(String docDownloadURL) {
		this.docDownloadURL = docDownloadURL;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getDocHTML() {
		return docHTML;
	}

	public void setDocHTML(String docHTML) {
		this.docHTML = docHTML;
	}

	public String getFolderHTML() {
		return folderHTML;
	}

	public void setFolderHTML(String folderHTML) {
		this.folderHTML = folderHTML;
	}

	public String getLibHTML() {
		return libHTML;
	}

	public void setLibHTML(String libHTML) {
		this.libHTML = libHTML;
	}
	
	
}
