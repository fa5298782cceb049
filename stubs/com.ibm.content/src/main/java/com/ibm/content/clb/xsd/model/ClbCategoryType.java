// Stands for the content server's ClbCategoryType enumeration (the library categories); fromString answers null for a value it does not know.
package com.ibm.content.clb.xsd.model;

public enum ClbCategoryType {
	DocumentManager, PersonalDocumentManager;

	public String getValue() { return name(); }

	public static ClbCategoryType fromString(String value) {
		for (ClbCategoryType v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
