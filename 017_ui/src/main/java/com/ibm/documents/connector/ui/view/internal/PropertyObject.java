package com.ibm.documents.connector.ui.view.internal;

/**
 * A named property value, as listed in the property tables.
 */
public class PropertyObject {

	private String _name;

	private String _value;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}
}
