package com.ibm.documents.connector.services.spi.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class hold all available registered service providers.
 */
public class ServiceProviderRegistry {
	private static final String EXTENSION_POINT_ID = "com.ibm.documents.connector.service.provider"; //$NON-NLS-1$

	private static ServiceProviderRegistry _serviceProviderRegistry = null;

	/**
	 * Returns the shared service provider registry, creating it on first use.
	 * 
	 * @return one instance of ServiceProviderRegistry.
	 */
	public static ServiceProviderRegistry getServiceProviderManager() {
		// Created lazily on first call and reused afterward.
		if (null == _serviceProviderRegistry) {
			_serviceProviderRegistry = new ServiceProviderRegistry();
		}
		return _serviceProviderRegistry;
	}

	/**
	 * Private constructor.
	 */
	private ServiceProviderRegistry() {
	}

	/**
	 * Loads all repository service and returns the list of registered repository service from Eclipse extension point
	 * registry.
	 * 
	 * @return an array of service
	 */
	public ServiceProviderEntry[] load() {
		// Entries are rebuilt on every call and not cached, so repeated calls return new entry
		// objects.
		List entries = new ArrayList();

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(EXTENSION_POINT_ID);

		IExtension[] extensions = extensionPoint.getExtensions();

		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configurationElements = extensions[i].getConfigurationElements();

			// Every configuration element of every extension becomes one entry.
			for (int j = 0; j < configurationElements.length; j++) {
				// One element with an unknown transport or personality throws here and aborts the
				// whole load, so no entries are returned.
				entries.add(new ServiceProviderEntry(configurationElements[j]));
			}
		}
		return (ServiceProviderEntry[]) entries.toArray(new ServiceProviderEntry[entries.size()]);
	}

}
