// Stands for the content server's ClbContentURLMode enumeration (the URL modes); fromString answers null for a value it does not know.
package com.ibm.content.clb.xsd.model;

public enum ClbContentURLMode {
	Download, Edit, View;

	public String getValue() { return name(); }

	public static ClbContentURLMode fromString(String value) {
		for (ClbContentURLMode v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
