package com.ibm.documents.connector.services.spi.internal;

import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IReflectionService;
import com.ibm.documents.connector.services.spi.IRepositoryService;
import com.ibm.documents.connector.services.spi.IUserService;
import com.ibm.documents.connector.services.spi.IViewService;
import com.ibm.documents.connector.services.spi.ServicePersonality;
import com.ibm.documents.connector.services.spi.ServiceTransport;
import com.ibm.documents.connector.services.spi.list.IListService;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * This class hold repository services information.
 */
public class ServiceProviderEntry {

	/**
	 * These names are read with getAttribute, so they must match the attribute names used by
	 * contributions to the extension point.
	 */
	private static final String ID_ATTR = "id"; //$NON-NLS-1$
	private static final String NAME_ATTR = "name"; //$NON-NLS-1$
	private static final String DESCRIPTION_ATTR = "description"; //$NON-NLS-1$
	private static final String TRANSPORT_ATTR = "transport"; //$NON-NLS-1$
	private static final String PERSONALITY_ATTR = "personality"; //$NON-NLS-1$
	private static final String SERVICE_ENDPOINT_ATTR = "service.endpoint"; //$NON-NLS-1$
	private static final String REPOSITORY_SERVICE_ATTR = "repository.service"; //$NON-NLS-1$
	private static final String USER_SERVICE_ATTR = "user.service"; //$NON-NLS-1$
	private static final String COMPONENT_SERVICE_ATTR = "component.service"; //$NON-NLS-1$
	private static final String DOCUMENT_SERVICE_ATTR = "document.service"; //$NON-NLS-1$
	private static final String VIEW_SERVICE_ATTR = "view.service"; //$NON-NLS-1$
	private static final String LIST_SERVICE_ATTR = "list.service"; //$NON-NLS-1$
	private static final String REFLECTION_SERVICE_ATTR = "reflection.service"; //$NON-NLS-1$

	/**
	 * Kept so the service objects can be created later, on demand, rather than during loading.
	 */
	private IConfigurationElement _element;

	private String _id, _name, _description;
	private String _serviceEndpoint;
	private ServiceTransport _transport;
	private ServicePersonality _personality;

	/**
	 * All plain attributes are read once here. Transport and personality must be one of the listed
	 * values; they are matched ignoring case.
	 */
	public ServiceProviderEntry(IConfigurationElement element) {
		_element = element;
		_id = element.getAttribute(ID_ATTR);
		_name = element.getAttribute(NAME_ATTR);
		_description = element.getAttribute(DESCRIPTION_ATTR);
		_serviceEndpoint = element.getAttribute(SERVICE_ENDPOINT_ATTR);

		// A missing attribute comes back as null, and equalsIgnoreCase(null) is false, so an
		// absent value falls through to the exception.
		if ("QCS".equalsIgnoreCase(element.getAttribute(TRANSPORT_ATTR))) { //$NON-NLS-1$
			_transport = ServiceTransport.QCS_TRANSPORT;
		} else if ("CMIS".equalsIgnoreCase(element.getAttribute(TRANSPORT_ATTR))) { //$NON-NLS-1$
			_transport = ServiceTransport.CMIS_TRANSPORT;
		} else {
			// The exception carries no message, and it propagates out of
			// ServiceProviderRegistry.load.
			throw new IllegalArgumentException();
		}

		// Matching works as for transport; only two personalities are accepted, and anything else
		// throws.
		if ("IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY".equalsIgnoreCase(element.getAttribute(PERSONALITY_ATTR))) { //$NON-NLS-1$
			_personality = ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY;
		} else if ("IBM_LOTUS_SOCIAL_SHARE_PERSONALITY".equalsIgnoreCase(element.getAttribute(PERSONALITY_ATTR))) { //$NON-NLS-1$
			_personality = ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY;
		} else
			throw new IllegalArgumentException();

	}

	/**
	 * Returns the unique identifier of the service. This identifier can be stored by the user and reuse later mean reopen the same repository services.
	 * 
	 * @return one string which defines service identifier.
	 */
	public String getId() {
		return _id;
	}

	/**
	 * Returns repository service transport
	 * 
	 * @return the service transport.
	 */
	public ServiceTransport getTransport() {
		return _transport;
	}

	/**
	 * Returns repository service personality
	 * 
	 * @return the service personality.
	 */
	public ServicePersonality getPersonality() {
		return _personality;
	}

	/**
	 * Returns display name of repository service.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Returns service description.
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * Returns service endpoint
	 * 
	 * @return one string representing the URL for the repository foundation service.
	 */
	public String getServiceEndpoint() {
		return _serviceEndpoint;
	}

	/**
	 * Returns the repository service extension point.
	 * <p>
	 * throws CoreException
	 */
	public IRepositoryService createRepositoryService() throws CoreException {
		// Each call makes a new instance from the class named by the attribute. A class of another
		// type fails at this cast with ClassCastException.
		return (IRepositoryService) _element.createExecutableExtension(REPOSITORY_SERVICE_ATTR);
	}

	/**
	 * Returns the user service extension point.
	 * <p>
	 * throws CoreException
	 */
	public IUserService createUserService() throws CoreException {
		return (IUserService) _element.createExecutableExtension(USER_SERVICE_ATTR);
	}

	/**
	 * Returns the component service extension point.
	 * <p>
	 * throws CoreException
	 */
	public IComponentService createComponentService() throws CoreException {
		return (IComponentService) _element.createExecutableExtension(COMPONENT_SERVICE_ATTR);
	}

	/**
	 * Returns the document service extension point.
	 * <p>
	 * throws CoreException
	 */
	public IDocumentService createDocumentService() throws CoreException {
		return (IDocumentService) _element.createExecutableExtension(DOCUMENT_SERVICE_ATTR);
	}

	/**
	 * Returns the view service extension point.
	 * <p>
	 * throws CoreException
	 */
	public IViewService createViewService() throws CoreException {
		return (IViewService) _element.createExecutableExtension(VIEW_SERVICE_ATTR);
	}

	/**
	 * Returns the list service extension point.
	 * <p>
	 * throws CoreException
	 */
	public IListService createListService() throws CoreException {
		return (IListService) _element.createExecutableExtension(LIST_SERVICE_ATTR);
	}

	/**
	 * Returns the reflection service extension point.
	 * <p>
	 * throws CoreException
	 */
	public IReflectionService createReflectionService() throws CoreException {
		return (IReflectionService) _element.createExecutableExtension(REFLECTION_SERVICE_ATTR);
	}
}
