package com.ibm.documents.connector.qkr.data;

/**
 * This class represents the data stored for a folder link for a folder in a 
 * repository.
 *
 */
public class QKRFolderLink {
	
	// Attributes
	private String folderName;
	private String folderPath;
	private String folderFullName;
	private String folderID;
	private String libraryName;
	private String libraryID;
	private String serverName;
	private String serverID;
	private String serverUrl;
	
	/**
	 * Sets the path to the folder.
	 * 
	 * @param path the path to the folder
	 */
	public void setFolderPath(String path){
		folderPath = path;
	}
	
	/**
	 * Gets the path to the folder.
	 * 
	 * @return the path to the folder
	 */
	public String getFolderPath(){
		return folderPath;
	}
	
	/**
	 * Sets the name of the folder.
	 * 
	 * @param fName the name of the folder
	 */
	public void setFolderName(String fName){
		this.folderName = fName;
	}
	
	/**
	 * Gets the name of the folder.
	 * 
	 * @return the name of the folder
	 */
	public String getFolderName() {
		return folderName;
	}
	
	/**
	 * Sets the name of the server housing the folder.
	 * 
	 * @param sName the name of the server housing the folder
	 */
	public void setServerName(String sName){
		this.serverName = sName;
	}
	
	/**
	 * Gets the name of the server housing the folder.
	 * 
	 * @return the name of the server housing the folder
	 */
	public String getServerName() {
		return serverName;
	}
	
	/**
	 * Sets the ID of the server housing the folder.
	 * 
	 * @param sID the ID of the server housing the folder
	 */
	public void setServerID(String sID) {
		this.serverID = sID;
	}
	
	/**
	 * Gets the ID of the server housing the folder.
	 * 
	 * @return the ID of the server housing the folder
	 */
	public String getServerID() {
		return serverID;
	}
	
	/**
	 * Sets the ID of the folder.
	 * 
	 * @param folderID the ID of the folder
	 */
	public void setFolderID(String folderID) {
		this.folderID = folderID;
	}
	
	/**
	 * Gets the ID of the folder.
	 * 
	 * @return the ID of the folder
	 */
	public String getFolderID() {
		return folderID;
	}
	
	/**
	 * Sets the ID of the library housing the folder.
	 * 
	 * @param libraryID the ID of the library housing the folder
	 */
	public void setLibraryID(String libraryID) {
		this.libraryID = libraryID;
	}
	
	/**
	 * Gets the ID of the library housing the folder.
	 * 
	 * @return the ID of the library housing the folder
	 */
	public String getLibraryID() {
		return libraryID;
	}
	
	/**
	 * Gets the library name housing the folder.
	 * 
	 * @return the library name housing the folder
	 */
	public String getLibraryName() {
		return libraryName;
	}

	/**
	 * Sets the name of the library housing the folder.
	 * 
	 * @param libraryName the name of the library housing the folder
	 */
	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	/**
	 * Gets the URL of the server housing the folder.
	 * 
	 * @return the URL of the server housing the folder
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Sets the URL of the server housing the folder.
	 * 
	 * @param serverUrl the URL of the server housing the folder
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * Gets the full name of the folder.
	 * 
	 * @return the full name of the folder
	 */
	public String getFolderFullName() {
		return folderFullName;
	}

	/**
	 * Sets the full name of the folder.
	 * 
	 * @param folderFullName the full name of the folder
	 */
	public void setFolderFullName(String folderFullName) {
		this.folderFullName = folderFullName;
	}

	
}
