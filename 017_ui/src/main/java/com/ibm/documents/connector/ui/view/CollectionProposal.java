/*
 * Wraps a collection's service data as a content proposal whose text is the CreatedBy message
 * bound with the collection title and owner name; the label repeats that text, there is no
 * description, and the cursor position is always 0.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.osgi.util.NLS;

public class CollectionProposal implements QContentProposal {

	private ServiceData _collectionData;
	
	private boolean _endWithSeparator;
	
	public CollectionProposal(ServiceData collectionData, boolean endWithSeparator) {

		// Null data is rejected here so getContent can read titles without further checks.
		if (collectionData == null) {
			throw new NullPointerException();
		}
		_collectionData = collectionData;
		_endWithSeparator = endWithSeparator;
	}

	/**
	 * @see com.ibm.documents.connector.ui.view.QContentProposal#getContent()
	 */
	public String getContent() {
		String collectionTitle = (String) (getContentData()
				.getData(CoreMetaModel.COLLECTION_TITLE));
		String ownerName = (String) (getContentData()
				.getData(CoreMetaModel.COLLECTION_OWNER_NAME));
		// With the constructor flag set, "; " is appended to the bound text, so a text T becomes
		// "T; ".
		if(_endWithSeparator){
			return  NLS.bind(UIMessages.CreatedBy, collectionTitle, ownerName)+"; ";
		}
		return NLS.bind(UIMessages.CreatedBy, collectionTitle, ownerName);
		
	}

	/**
	 * @see com.ibm.documents.connector.ui.view.QContentProposal#getCursorPosition()
	 */
	public int getCursorPosition() {
		return 0;
	}

	/**
	 * @see com.ibm.documents.connector.ui.view.QContentProposal#getDescription()
	 */
	public String getDescription() {
		return null;
	}

	/**
	 * @see com.ibm.documents.connector.ui.view.QContentProposal#getLabel()
	 */
	public String getLabel() {
		return getContent();
	}

	/**
	 * @see com.ibm.documents.connector.ui.view.QContentProposal#getContentData()
	 */
	public ServiceData getContentData() {
		return _collectionData;
	}
	
}
