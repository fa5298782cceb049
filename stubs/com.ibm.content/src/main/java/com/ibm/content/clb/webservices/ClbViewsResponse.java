// Stands for the content server's ClbViewsResponse (the get*Views responses): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbView;

public class ClbViewsResponse extends ClbResponse {
	private ClbView[] views;
	public ClbView[] getViews() { return views; }
	public void setViews(ClbView[] views) { this.views = views; }
}
