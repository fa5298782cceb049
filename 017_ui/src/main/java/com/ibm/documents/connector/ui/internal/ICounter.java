package com.ibm.documents.connector.ui.internal;

/**
 * declare a Counter implement by others
 */
interface ICounter {

	/**
	 * Dropdown shells call increase when opened and decrease when disposed.
	 */
	public void increase();
	
	public void decrease();
	
	public boolean isZero();
}
