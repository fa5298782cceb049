// Stands for the content server's ClbDynamicDateValue (one date property of a property sheet): only the properties the connector reads or sets.
package com.ibm.content.clb.xsd.model;

import java.util.Calendar;

public class ClbDynamicDateValue {
	private String key;
	private Calendar[] values;
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public Calendar[] getValues() { return values; }
	public void setValues(Calendar[] values) { this.values = values; }
}
