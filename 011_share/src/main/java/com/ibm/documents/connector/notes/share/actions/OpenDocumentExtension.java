/*
 * Opens a Document through a handler contributed to the QuickrOpenDocumentAction extension point,
 * chosen by the file extension in the document's label. The supported_file_extension elements of
 * each contribution are matched case-insensitively against that extension. In a matching
 * contribution, openhandler elements are instantiated from their class attribute, and the first
 * one that is an IOpenDocumentAction receives the node, which ends the search. The boolean result
 * reports whether such a handler was invoked.
 */
package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public class OpenDocumentExtension {
	private static final String EXT_POINT = "com.ibm.documents.connector.common.share.QuickrOpenDocumentAction";

	public OpenDocumentExtension() {
	}

	public boolean openItemUsingExtension(IConcreteNode concreteNode) {
		Document concreteDocument = null;

		if (concreteNode instanceof Document) {
			concreteDocument = (Document) concreteNode;
		}
		if (concreteDocument == null)
			return false;
		String fileLabel = concreteDocument.getLabel();

		// Uses the text after the last dot, so "archive.tar.EML" yields "EML", and a label ending
		// in a dot yields an empty string.
		int extensionStart = fileLabel.lastIndexOf(".");
		if (extensionStart == -1)
			return false;
		String fileExt = fileLabel.substring(extensionStart + 1);

		// for the file extension extension point
		IExtension[] extensions = Platform.getExtensionRegistry().getExtensionPoint(EXT_POINT).getExtensions();
		IConfigurationElement[] iCE = null;
		boolean foundExt = false;
		if (extensions != null) {
			for (int i = 0; i < extensions.length; i++) {
				iCE = extensions[i].getConfigurationElements();
				// Reset for each contribution so that a match in one contribution never runs
				// another contribution's handlers.
				foundExt = false;
				for (int iCounter = 0; iCounter < iCE.length; iCounter++) {
					if (iCE[iCounter].getName().equals("supported_file_extension")) {
						String foundFileExts = iCE[iCounter].getAttribute("file_exts");
						/*
						 * extensions will be delimited by , if more than one
						 * extension supported.
						 */
						if (foundFileExts.indexOf(",") != -1) {
							int startIndex = 0;
							int endIndex = foundFileExts.indexOf(",");
							String extToCheck = null;
							// For file_exts "doc,eml" and the extension "EML", "doc" is tested
							// first. startIndex then moves past the comma, and with endIndex at -1
							// the last token "eml" runs to the end of the string and matches after
							// lowercasing.
							while (true) {
								extToCheck = null;
								if (endIndex == -1) {
									extToCheck = foundFileExts.substring(startIndex);
								} else
									extToCheck = foundFileExts.substring(startIndex, endIndex);

								if (extToCheck.toLowerCase().compareTo(fileExt.toLowerCase()) == 0) {
									foundExt = true;
									break;
								}
								if (endIndex == -1)
									break;
								startIndex = endIndex + 1;
								endIndex = foundFileExts.indexOf(",", endIndex + 1);
							}

							if (foundExt)
								break;
						} else {
							if (foundFileExts.toLowerCase().compareTo(fileExt.toLowerCase()) == 0) {
								foundExt = true;
								break;
							}
						}
					}
				}
				if (foundExt) {
					Object customOpen = null;
					for (int iCounter = 0; iCounter < iCE.length; iCounter++) {
						// Any capitalisation of openhandler qualifies. If instantiation throws,
						// customOpen stays null, and the next handler element, then the next
						// contribution, is tried.
						if (iCE[iCounter].getName().toLowerCase().equals("openhandler")) {
							customOpen = null;
							try {
								customOpen = iCE[iCounter].createExecutableExtension("class");
							} catch (CoreException e) {
								e.printStackTrace();
							}
							if (customOpen instanceof IOpenDocumentAction) {
								((IOpenDocumentAction) customOpen).doOpen(concreteNode);
								return true;
							}
						}
					}
				}
			}
		} else
			return false;

		return false;
	}
}
