/*
 * Declares adding and removing InputChangeListener observers.
 */
package com.ibm.documents.connector.ui.view;

public interface InputChangeController {

	public void addInputChangeListener(InputChangeListener l);

	public void removeInputChangeListener(InputChangeListener l);

}
