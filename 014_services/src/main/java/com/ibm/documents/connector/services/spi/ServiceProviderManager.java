/*
 * Loads the provider entries from the registry once, into a map keyed by id that keeps registry
 * order, and then answers every lookup and creates every service through those entries. The single
 * instance is built lazily under a synchronized accessor, so the registry is read on the first
 * call only, and providers that appear later are not seen. Each id-based method goes through
 * getEntry, which rejects an unknown id with IllegalArgumentException. The service factories turn
 * a CoreException from the entry into ServiceProxyInitializeException.
 */
package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.spi.internal.ServiceProviderEntry;
import com.ibm.documents.connector.services.spi.internal.ServiceProviderRegistry;
import com.ibm.documents.connector.services.spi.list.IListService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

/**
 * Locates the registered service providers by id, transport and personality, and creates their
 * services. Every get*Service call returns a new instance that is not initialized yet.
 */
public class ServiceProviderManager {

	/**
	 * Lazily created singleton, reached only through getServiceManager.
	 */
	private static ServiceProviderManager _serviceManager = null;

	// provider id -> ServiceProviderEntry, in registry order
	private Map _entries = new LinkedHashMap();

	/**
	 * Being synchronized makes the null check and the construction one step, so concurrent first
	 * callers get the same instance and the registry is loaded once.
	 */
	public static synchronized ServiceProviderManager getServiceManager() {
		if (_serviceManager == null) {
			_serviceManager = new ServiceProviderManager();
		}
		return _serviceManager;
	}

	private ServiceProviderManager() {
		// If two entries share an id, the later one replaces the earlier value, but LinkedHashMap
		// keeps the key at its first position. For example, ids a, b, a keep the order a, b, with
		// the second a's entry.
		ServiceProviderEntry[] entries = ServiceProviderRegistry.getServiceProviderManager().load();
		for (int i = 0; i < entries.length; i++) {
			_entries.put(entries[i].getId(), entries[i]);
		}
	}

	/**
	 * Returns the ids of all registered providers.
	 */
	public String[] getAllServiceProviders() {
		// Ids come back in registry order, as kept by the LinkedHashMap.
		return (String[]) _entries.keySet().toArray(new String[_entries.size()]);
	}

	/**
	 * Returns the ids of the providers for the transport and personality, an empty array if none.
	 */
	public String[] locateServiceProvider(ServiceTransport transport, ServicePersonality personality) {
		List ids = new ArrayList();
		for (Iterator it = _entries.values().iterator(); it.hasNext();) {
			ServiceProviderEntry entry = (ServiceProviderEntry) it.next();
			// This is an identity comparison, so the arguments must be the very constant objects
			// that the entries hold; an equal but distinct object never matches.
			if (entry.getTransport() == transport && entry.getPersonality() == personality) {
				ids.add(entry.getId());
			}
		}
		// With no match the list is empty and a zero-length array is returned, never null.
		return (String[]) ids.toArray(new String[ids.size()]);
	}

	public String getServiceProviderName(String id) {
		return getEntry(id).getName();
	}

	public ServicePersonality getServicePersonality(String id) {
		return getEntry(id).getPersonality();
	}

	/**
	 * Returns the path appended to the server URL to log in to the provider.
	 */
	public String getServiceEndpoint(String id) {
		return getEntry(id).getServiceEndpoint();
	}

	/**
	 * An unknown id throws IllegalArgumentException from getEntry, which is not wrapped because
	 * only CoreException is caught; the wrapper keeps the cause's message and the cause itself.
	 */
	public IRepositoryService getRepositoryService(String id) throws ServiceProxyInitializeException {
		try {
			return getEntry(id).createRepositoryService();
		} catch (CoreException e) {
			throw new ServiceProxyInitializeException(e.getMessage(), e);
		}
	}

	public IUserService getUserService(String id) throws ServiceProxyInitializeException {
		try {
			return getEntry(id).createUserService();
		} catch (CoreException e) {
			throw new ServiceProxyInitializeException(e.getMessage(), e);
		}
	}

	public IComponentService getComponentService(String id) throws ServiceProxyInitializeException {
		try {
			return getEntry(id).createComponentService();
		} catch (CoreException e) {
			throw new ServiceProxyInitializeException(e.getMessage(), e);
		}
	}

	public IDocumentService getDocumentService(String id) throws ServiceProxyInitializeException {
		try {
			return getEntry(id).createDocumentService();
		} catch (CoreException e) {
			throw new ServiceProxyInitializeException(e.getMessage(), e);
		}
	}

	public IViewService getViewService(String id) throws ServiceProxyInitializeException {
		try {
			return getEntry(id).createViewService();
		} catch (CoreException e) {
			throw new ServiceProxyInitializeException(e.getMessage(), e);
		}
	}

	public IListService getListService(String id) throws ServiceProxyInitializeException {
		try {
			return getEntry(id).createListService();
		} catch (CoreException e) {
			throw new ServiceProxyInitializeException(e.getMessage(), e);
		}
	}

	/**
	 * A null id finds nothing unless a null key was stored, so it also ends in
	 * IllegalArgumentException, with the message "null".
	 */
	private ServiceProviderEntry getEntry(String id) {
		ServiceProviderEntry entry = (ServiceProviderEntry) _entries.get(id);
		if (entry == null) {
			throw new IllegalArgumentException(id);
		}
		return entry;
	}
}
