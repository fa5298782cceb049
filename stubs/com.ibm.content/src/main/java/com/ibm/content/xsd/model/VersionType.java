// Stands for the content server's VersionType enumeration (how restoreVersion names the version); fromString answers null for a value it does not know.
package com.ibm.content.xsd.model;

public enum VersionType {
	Name;

	public String getValue() { return name(); }

	public static VersionType fromString(String value) {
		for (VersionType v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
