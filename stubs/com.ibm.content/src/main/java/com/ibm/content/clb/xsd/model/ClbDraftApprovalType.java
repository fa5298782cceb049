// Stands for the content server's ClbDraftApprovalType enumeration (the approval types of a document type); fromString answers null for a value it does not know.
package com.ibm.content.clb.xsd.model;

public enum ClbDraftApprovalType {
	Parallel, Serial;

	public String getValue() { return name(); }

	public static ClbDraftApprovalType fromString(String value) {
		for (ClbDraftApprovalType v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
