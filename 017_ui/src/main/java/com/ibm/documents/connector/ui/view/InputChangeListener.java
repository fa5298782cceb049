package com.ibm.documents.connector.ui.view;

public interface InputChangeListener {

	/**
	 * Publish the input of the content browser is changed
	 * 
	 * @param oldInput
	 * @param newInput
	 */
	public void inputChanged(Object oldInput, Object newInput);
}
