/*
 * Proposal shown when a search yields nothing: empty content, cursor at 0, no description and no
 * service data, and a label explaining the outcome.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.osgi.util.NLS;

public class NullProposal implements QContentProposal {
	private String _key;
	private int _mode;

	public NullProposal(int mode) {
		_mode = mode;
	}

	/**
	 * This constructor leaves _mode at 0.
	 */
	public NullProposal(String key) {
		_key = key;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.fieldassist.IContentProposal#getContent()
	 */
	public String getContent() {
		return ""; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.fieldassist.IContentProposal#getDescription()
	 */
	public String getDescription() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.fieldassist.IContentProposal#getLabel()
	 */
	public String getLabel() {
		// A null key, from the mode constructor, gives a cancelled message, with a special variant
		// for component mode. An empty key gives the empty-search message. Otherwise the key is
		// bound into the no-results message, for example "abc".
		if (_key == null) {
			if (_mode == QuickFindWidget.MODE_FIND_COMPONENT)
				return UIMessages.Quick_Find_Widget_Find_Cancelled_Less_Than_3;
			else
				return UIMessages.Quick_Find_Widget_Find_Cancelled;
		}
		if (_key.length() == 0) {
			return UIMessages.Quick_Find_Widget_Find_Empty;
		}
		return NLS
				.bind(
						UIMessages.Quick_Find_Widget_Find_None,
						_key == null ? getContent() : _key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.fieldassist.IContentProposal#getCursorPosition()
	 */
	public int getCursorPosition() {
		return 0;
	}

	public ServiceData getContentData() {
		return null;
	}

}
