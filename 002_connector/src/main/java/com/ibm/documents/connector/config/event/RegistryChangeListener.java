/*
 * Callback for objects notified of each registry change event.
 */
package com.ibm.documents.connector.config.event;

import java.util.EventListener;

public interface RegistryChangeListener extends EventListener {

	public void registryChanged(RegistryChangeEvent evt);

}
