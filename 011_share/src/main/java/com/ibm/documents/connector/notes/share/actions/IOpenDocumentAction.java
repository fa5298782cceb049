package com.ibm.documents.connector.notes.share.actions;

import com.ibm.documents.connector.model.core.IConcreteNode;

/**
 * Implemented by actions that open a document node themselves in doOpen.
 */
public interface IOpenDocumentAction
{
	/**
	 * Does the actual open action for a Document.
	 * @param document
	 */
	public void doOpen(IConcreteNode document);
}
