// Stands for the content server's ClbDocTypeOption enumeration (the scope of getDocumentTypes); fromString answers null for a value it does not know.
package com.ibm.content.clb.webservices;

public enum ClbDocTypeOption {
	All, LibraryScope;

	public String getValue() { return name(); }

	public static ClbDocTypeOption fromString(String value) {
		for (ClbDocTypeOption v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
