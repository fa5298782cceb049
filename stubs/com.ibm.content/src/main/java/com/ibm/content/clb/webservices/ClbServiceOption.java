// Stands for the content server's ClbServiceOption enumeration (the options of the get operations); fromString answers null for a value it does not know.
package com.ibm.content.clb.webservices;

public enum ClbServiceOption {
	IncludePermissions, ResolveLockOwner, RetrieveDownloadURL, IncludeReferences, IncludeDrafts, IncludePropertySheets, ResolveDefaultDocumentType;

	public String getValue() { return name(); }

	public static ClbServiceOption fromString(String value) {
		for (ClbServiceOption v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
