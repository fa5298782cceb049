// Stands for the content server's ClbErrorType enumeration (the error types a response names); fromString answers null for a value it does not know.
package com.ibm.content.clb.webservices;

public enum ClbErrorType {
	AccessDenied, ConstraintViolation, DocumentAlreadyLocked, DocumentNotLocked, DraftExists, DraftSubmitted, ExtensionChangeNotAllowed, FixedFolder, GeneralInformation, InvalidPath, InvalidPathSegmentLength, InvalidTypeForOperation, ItemExists, ItemNotFound, OnlyDocumentsCanBeLocked, UnsupportedOperation, UnsupportedVersion, VersionLabelNotFound;

	public String getValue() { return name(); }

	public static ClbErrorType fromString(String value) {
		for (ClbErrorType v : values()) if (v.name().equals(value)) return v;
		return null;
	}
}
