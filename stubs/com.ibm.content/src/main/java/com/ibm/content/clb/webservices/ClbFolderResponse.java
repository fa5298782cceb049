// Stands for the content server's ClbFolderResponse (a response carrying one folder): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbFolder;

public class ClbFolderResponse extends ClbResponse {
	private ClbFolder folder;
	public ClbFolder getFolder() { return folder; }
	public void setFolder(ClbFolder folder) { this.folder = folder; }
}
