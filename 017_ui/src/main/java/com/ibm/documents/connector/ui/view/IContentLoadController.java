/*
 * Declares a load trigger plus adding and removing IContentLoadListener observers.
 */
package com.ibm.documents.connector.ui.view;

public interface IContentLoadController {

	public void load();

	public void addContentLoadListener(IContentLoadListener l);

	public void removeContentLoadListener(IContentLoadListener l);

}
