package com.ibm.documents.connector.ui.view.internal;

/**
 * One selectable option of a property: the stored value and its label.
 */
public class PropertyObjectOption {

	private String _value;

	private PropertyObjectLabel _label;

	public PropertyObjectOption(String value, PropertyObjectLabel label) {
		_value = value;
		_label = label;
	}

	public String getValue() {
		return _value;
	}

	public PropertyObjectLabel getLabel() {
		return _label;
	}
}
