/*
 * Caches one group of ContentService, LibraryService and DocumentService stubs per "host@library"
 * key, together with the server's service version. init must run first for a key. It builds a
 * probe content stub at version 8.0.0 to ask the server its version, then rebuilds all three stubs
 * with that version, sets timeouts and cookies, and caches the group. The getters read the cache,
 * and uninit drops an entry so a later init rebuilds it.
 */
package com.ibm.documents.connector.services.team.internal;

import com.ibm.content.clb.webservices.ContentService_PortType;
import com.ibm.content.clb.webservices.DocumentService_PortType;
import com.ibm.content.clb.webservices.LibraryService_PortType;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.ProxyEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.ServiceConstants;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.exception.ServiceProxyUninitializeException;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisProperties;
import org.apache.axis.client.Stub;
import org.eclipse.core.runtime.Assert;

public class QKRServiceStubManager {

	private static final Logger LOGGER = Logger
			.getLogger(QKRServiceStubManager.class.toString());

	private static final String CONTENT_WS = "/dm/services/ContentService"; //$NON-NLS-1$

	private static final String DOCUMENT_WS = "/dm/services/DocumentService"; //$NON-NLS-1$

	private static final String LIBRARY_WS = "/dm/services/LibraryService"; //$NON-NLS-1$

	private static QKRServiceStubManager serviceStubManager = null;

	/**
	 * Service Stub Entry<service_url@library_id, service_services>
	 */
	private Map _serviceStubEntry = new Hashtable();

	public static synchronized QKRServiceStubManager getServiceStubManager() {
		if (serviceStubManager == null)
			serviceStubManager = new QKRServiceStubManager();

		return serviceStubManager;
	}

	/**
	 * Holds one key's three stubs in fixed array slots, along with the version they were built
	 * with, and the getters cast each slot back to its port type.
	 */
	class QKRServiceStubGroup {

		// [0]:content; [1]:library; [2]:document;
		private Remote[] serviceStubGroup = new Remote[3];

		private String serviceVersion;

		private QKRServiceStubGroup(final ContentService_PortType contentService,
				final LibraryService_PortType libraryService,
				final DocumentService_PortType documentService, final String serviceVersion) {

			this.serviceStubGroup[0] = contentService;

			this.serviceStubGroup[1] = libraryService;

			this.serviceStubGroup[2] = documentService;

			this.serviceVersion = serviceVersion;
		}

		private ContentService_PortType getContentService() {
			return (ContentService_PortType) this.serviceStubGroup[0];
		}

		private LibraryService_PortType getLibraryService() {
			return (LibraryService_PortType) this.serviceStubGroup[1];
		}

		private DocumentService_PortType getDocumentService() {
			return (DocumentService_PortType) this.serviceStubGroup[2];
		}

		private String getServiceVersion() {
			return this.serviceVersion;
		}
	}

	private QKRServiceStubManager() {
	}

	/**
	 * Returns true both when a group is already cached and after building one, while failures
	 * surface as ServiceProxyInitializeException. A cached key skips all work, so a new userName
	 * or token for the same host and library is ignored until uninit runs.
	 */
	public boolean init(final String serviceHost, final String libraryID,
			final String userName, final ISignonToken token) throws ServiceProxyInitializeException {
		String sessionUUID = generateSessionKey(serviceHost, libraryID);

		// Stubs for this key are already initialized, nothing to do.
		if (this._serviceStubEntry.get(sessionUUID) != null) {
			return true;
		}

		ContentService_PortType contentService;

		DocumentService_PortType documentService;

		LibraryService_PortType librarySevice;

		int serverInstance;

		serverInstance = 0;

		// AxisProperties are process-wide, so a proxy found for this host applies to later Axis
		// connections, and nothing here clears earlier values when no proxy is found.
		ProxyEntry proxy = ConfigurationRegistry.getConfigurationRegistry()
				.sharedProxySetting(serviceHost);

		if (proxy != null) {

			AxisProperties.setProperty("http.proxyHost", proxy.getServer()); //$NON-NLS-1$

			AxisProperties.setProperty("http.proxyPort", Integer.toString(proxy

			.getPort()));
			if (proxy.isCredentialEnabled()) {

				AxisProperties.setProperty("http.proxyUser", proxy.getUserId()); //$NON-NLS-1$

				AxisProperties.setProperty("http.proxyPassword", proxy

				.getPassword());

			}

		}

		URL wsUrl = null;

		try {

			// Each endpoint is the host string plus a fixed path, for example serviceHost "H"
			// gives "H/dm/services/ContentService", so serviceHost must include a protocol or new
			// URL throws MalformedURLException.
			wsUrl = new URL(new StringBuffer(serviceHost).append(CONTENT_WS).toString());

			URL wsDUrl = new URL(new StringBuffer(serviceHost).append(DOCUMENT_WS)
					.toString());

			URL wsLUrl = new URL(new StringBuffer(serviceHost).append(LIBRARY_WS)
					.toString());

			String locale = Locale.getDefault().toString();

			String owningScopeId = null;

			// libraryID is already known to be non-null from generateSessionKey. An empty one
			// leaves owningScopeId null, which initStub treats as a null userId, so no credential
			// properties or userId header are set.
			if (libraryID.length() != 0) {

				owningScopeId = libraryID;
			}

			ContentServiceFactory contentServiceFactory = ContentServiceFactory
					.instance();
			DocumentServiceFactory documentServiceFactory = DocumentServiceFactory
					.instance();
			LibraryServiceFactory libraryServiceFactory = LibraryServiceFactory
					.instance();
			
			// Starts at 8.0.0 so the first stub can send a serviceVersion header before the
			// server's version is known.
			String serviceVersion = QKRServiceConstants.SERVICE_VERSION_8_0_0;

			// This first content stub serves only the getServerInfo call and is replaced below
			// once the version is known.
			contentService = contentServiceFactory.createService(wsUrl,
					owningScopeId, userName, locale, serviceVersion, true);

			((Stub) contentService).setTimeout(ServiceConstants.SERVICES_TIMEOUT);
			setCookies(token, new Stub[] { (Stub) contentService });

			// Ask the server for its version and use it for the final stubs
			String version = contentService.getServerInfo().getServerInfo().getVersion();
			// A null version keeps 8.0.0, while a server that reports "8.0.3" makes every stub
			// built below send serviceVersion 8.0.3.
			if (version != null && !version.equals(serviceVersion)) {
				serviceVersion = version;
			}			

			// Rebuilt because each stub's container captured the version when the stub was
			// created, so the probe stub would keep sending 8.0.0.
			contentService = contentServiceFactory.createService(wsUrl,
					owningScopeId, userName, locale, serviceVersion, true);

			documentService = documentServiceFactory.createService(wsDUrl,
					owningScopeId, userName, locale, serviceVersion, true);

			librarySevice = libraryServiceFactory.createService(wsLUrl,
					owningScopeId, userName, locale, serviceVersion);

			((Stub) contentService).setTimeout(ServiceConstants.SERVICES_TIMEOUT);
			((Stub) documentService).setTimeout(ServiceConstants.SERVICES_TIMEOUT);
			((Stub) librarySevice).setTimeout(ServiceConstants.SERVICES_TIMEOUT);

			setCookies(token, new Stub[] { (Stub) contentService,
					(Stub) documentService, (Stub) librarySevice });

			// Stored only after all three stubs and their cookies are set, so a failure above
			// leaves no entry and the next init tries again.
			this._serviceStubEntry
					.put(
							sessionUUID,
							new QKRServiceStubGroup(contentService,
									librarySevice, documentService,
									serviceVersion));

		} catch (MalformedURLException e) {

			throw new ServiceProxyInitializeException(e.getMessage(), e);

		} catch (ServiceException se) {

			throw new ServiceProxyInitializeException(se.getMessage(), se);

		} catch (RemoteException e) {

			throw new ServiceProxyInitializeException(e.getMessage(), e);

		}

		return true;
	}

	public ContentService_PortType getContentService(final String serviceHost,
			final String libraryID) {

		String sessionUUID = generateSessionKey(serviceHost, libraryID);

		// With no group stored for this key, get returns null and the call throws
		// NullPointerException, so init must succeed for the key first, and the same holds for the
		// other getters and getServiceVersion.
		return ((QKRServiceStubGroup) this._serviceStubEntry.get(sessionUUID))
				.getContentService();
	}

	public LibraryService_PortType getLibraryService(
			final String serviceHost, final String libraryID) {

		String sessionUUID = generateSessionKey(serviceHost, libraryID);

		return ((QKRServiceStubGroup) this._serviceStubEntry.get(sessionUUID))
				.getLibraryService();
	}

	public DocumentService_PortType getDocumentService(final String serviceHost,
			final String libraryID) {

		String sessionUUID = generateSessionKey(serviceHost, libraryID);

		return ((QKRServiceStubGroup) this._serviceStubEntry.get(sessionUUID))
				.getDocumentService();
	}

	public boolean uninit(final String serviceHost, final String libraryID)
			throws ServiceProxyUninitializeException {

		String sessionUUID = generateSessionKey(serviceHost, libraryID);

		// Removing an absent key does nothing and still returns true, and stubs already handed out
		// are not touched.
		this._serviceStubEntry.remove(sessionUUID);

		return true;
	}
	
	public String getServiceVersion(final String serviceHost, final String libraryID) {

		String sessionUUID = generateSessionKey(serviceHost, libraryID);
		
		QKRServiceStubGroup group=(QKRServiceStubGroup) this._serviceStubEntry.get(sessionUUID);
		
		return group.getServiceVersion();
	}
	
	/**
	 * The key is serviceHost, then '@', then libraryID, so host "H" with library "L1" gives "H@L1"
	 * and an empty library gives "H@". Eclipse Assert rejects a null host or library before any
	 * lookup.
	 */
	private String generateSessionKey(final String serviceHost, final String libraryID) {
		
		LOGGER.entering(getClass().getName(), "generateSessionKey");
		
		Assert.isNotNull(serviceHost);
		Assert.isNotNull(libraryID);
		StringBuffer sessionKey = new StringBuffer();
		sessionKey.append(serviceHost);
		sessionKey.append('@');
		sessionKey.append(libraryID);
		
		LOGGER.exiting(getClass().getName(), "generateSessionKey");
		
		return sessionKey.toString();
	}
	
	/**
	 * With at least one cookie, each stub gets session maintenance turned on and one Cookie
	 * property that joins all cookies, each followed by ';', so {"a=1","b=2"} gives "a=1;b=2;". A
	 * null token or an empty cookie array turns session maintenance off and sets no Cookie
	 * property.
	 */
	private void setCookies(final ISignonToken token, final Stub[] axisStub) {

		String[] cookies = null;

		if (token != null) {

			cookies = token.getCookies();
		}

		if (cookies != null && cookies.length != 0) {

			for (int i = 0; i < axisStub.length; i++) {

				axisStub[i]._setProperty(
						"javax.xml.rpc.session.maintain", Boolean.TRUE); //$NON-NLS-1$

				StringBuffer buf = new StringBuffer();

				for (int j = 0; j < cookies.length; j++) {

					buf.append(cookies[j]);

					buf.append(";"); //$NON-NLS-1$
				}

				axisStub[i].
						_setProperty("Cookie", buf.toString()); //$NON-NLS-1$
			}

		} else {

			for (int i = 0; i < axisStub.length; i++) {

				axisStub[i]._setProperty("javax.xml.rpc.session.maintain", Boolean.FALSE); //$NON-NLS-1$

			}
		}
	}
}
