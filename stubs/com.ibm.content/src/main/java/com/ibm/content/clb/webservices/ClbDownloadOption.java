// Stands for the content server's ClbDownloadOption enumeration (the content download option); fromString answers null for a value it does not know.
package com.ibm.content.clb.webservices;

public enum ClbDownloadOption {
	None;

	public String getValue() { return name(); }

	public static ClbDownloadOption fromString(String value) {
		for (ClbDownloadOption v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
