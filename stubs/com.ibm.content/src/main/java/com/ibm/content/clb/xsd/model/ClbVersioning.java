// Stands for the content server's ClbVersioning enumeration (the versioning modes of a document type); fromString answers null for a value it does not know.
package com.ibm.content.clb.xsd.model;

public enum ClbVersioning {
	EXPLICIT, IMPLICIT, NONE;

	public String getValue() { return name(); }

	public static ClbVersioning fromString(String value) {
		for (ClbVersioning v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
