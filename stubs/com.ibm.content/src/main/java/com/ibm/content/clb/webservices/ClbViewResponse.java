// Stands for the content server's ClbViewResponse (the getView response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbView;

public class ClbViewResponse extends ClbResponse {
	private ClbView view;
	public ClbView getView() { return view; }
	public void setView(ClbView view) { this.view = view; }
}
