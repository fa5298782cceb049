// Stands for the content server's ClbPropertySheetTypeResponse (the getPropertySheetType response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbPropertySheetType;

public class ClbPropertySheetTypeResponse extends ClbResponse {
	private ClbPropertySheetType propertySheetType;
	public ClbPropertySheetType getPropertySheetType() { return propertySheetType; }
	public void setPropertySheetType(ClbPropertySheetType propertySheetType) { this.propertySheetType = propertySheetType; }
}
