// Stands for the content server's ClbFoldersResponse (a response carrying a list of folders): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbFolder;

public class ClbFoldersResponse extends ClbResponse {
	private ClbFolder[] folders;
	public ClbFolder[] getFolders() { return folders; }
	public void setFolders(ClbFolder[] folders) { this.folders = folders; }
}
