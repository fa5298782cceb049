// Stands for the content server's ClbDraftApprovalState enumeration (the approval states of a draft); fromString answers null for a value it does not know.
package com.ibm.content.clb.xsd.model;

public enum ClbDraftApprovalState {
	Approved, Pending, Rejected;

	public String getValue() { return name(); }

	public static ClbDraftApprovalState fromString(String value) {
		for (ClbDraftApprovalState v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
