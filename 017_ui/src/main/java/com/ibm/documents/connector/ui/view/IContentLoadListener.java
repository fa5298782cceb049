/*
 * Declares two callbacks that take an element, named for before and after a load.
 */
package com.ibm.documents.connector.ui.view;

public interface IContentLoadListener {

	public void beforeLoad(Object element);

	public void afterLoad(Object element);
}
