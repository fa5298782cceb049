/*
 * Builds the description of an IBM Connections server that getServer reports. It reads the
 * introspection feed in XML form and takes the product version, API version, environment,
 * visitor-model and multi-tenant values from the Atom generator element. It then adds fixed locale
 * and UTC offset values and the relative paths of the authenticated and anonymous API endpoints.
 */
package com.ibm.documents.connector.services.share;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.share.internal.QKRServiceStubManager;
import com.ibm.documents.connector.services.spi.IRepositoryService;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.ExtensibleElement;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.ClientResponse;
import org.apache.abdera.protocol.error.ProtocolException;
import org.apache.commons.httpclient.HttpStatus;

/**
 * <code>QKRShareRepositoryService</code> provides the implementation of
 * IBM Connections repository operations.
 */
public class QKRShareRepositoryService extends QKRShareBaseService implements
		IRepositoryService {

	/**
	 * Class.toString puts "class " in front of the class name, and that whole string becomes the
	 * logger's name.
	 */
	private static final Logger _logger = Logger.getLogger(QKRShareRepositoryService.class.toString());

	@Override
	public ServiceData getServer() throws BusinessLogicException,
			LoginFailedException, ServiceInternalException,
			ServerDisconnectedException {

		ServiceData serverData = new ServiceData();

		// reset the OAuth cancel-login flag every time the server is queried.
		AccountsHelper.setOAUTH_USER_CANCEL_LOGIN(false);
		
		AbderaClient abderaClient = QKRServiceStubManager
				.getServiceStubManager().abderaClient(_serverUrl, _userId);
		String introspectionServiceUrl = this.getUrlFactory(_serverUrl, _userId).getIntrospectionUrl();
		introspectionServiceUrl = getUrlFactory(_serverUrl, _userId)
				.addParameterToUrl(introspectionServiceUrl, "format", "XML");
		ClientResponse response = null;
		try {
			response = abderaClient.get(introspectionServiceUrl);
			// A non-200 reply is passed to handleServiceError. If that returns normally,
			// serverData leaves the try block with no version entries but still gets the locale,
			// offset and endpoint entries below.
			if (HttpStatus.SC_OK == response.getStatus()) {
				Document<?> responseDoc = getDocumentFromStream(response);
				ExtensibleElement root = (ExtensibleElement)responseDoc.getRoot();
				Element generator = root.getExtension(new QName(
						"http://www.w3.org/2005/Atom", "generator"));
				// Only set the version values when the generator element is
				// found, otherwise, use the default values
				if (generator != null
						&& "http://www.ibm.com/xmlns/prod/sn"
								.equalsIgnoreCase(generator
										.getAttributeValue("uri"))) {
					String version = generator.getAttributeValue("version");
					String apiVersion = generator
							.getAttributeValue("apiVersion");
					String environment = generator.getAttributeValue("environment");
					String visitorModel = generator.getAttributeValue("visitorModel");
					String multiTenant = generator.getAttributeValue("multiTenant");
					// Missing attributes become on-prem, false and false, so these three keys are
					// always set once the generator matches.
					if (environment == null) environment = "on-prem";
					if (visitorModel == null) visitorModel = "false";
					if (multiTenant == null) multiTenant = "false";
					serverData.setData(CoreMetaModel.SERVER_ENVIRONMENT, environment);
					serverData.setData(CoreMetaModel.SERVER_VISITOR_MODEL, visitorModel);
					serverData.setData(CoreMetaModel.SERVER_MULTI_TENANT, multiTenant);
					if ("3.0.0.0".equalsIgnoreCase(version)) {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "3.0.0.0");
					} else if ("2.5.0.0".equalsIgnoreCase(version)) {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "2.5.0.0");
					} else if ("3.0.1.0".equalsIgnoreCase(version)) {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "3.0.1.0");
					} else if ("3.0.1.1".equalsIgnoreCase(version)) {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "3.0.1.1");
					} else if ("3.5.0.0".equalsIgnoreCase(version)) {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "3.5.0.0");
					} else if ("4.0.0.0".equalsIgnoreCase(version)) {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "4.0.0.0");
					} else if ("4.0.0.1".equalsIgnoreCase(version)) {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "4.0.0.1");
					} else {
						serverData.setData(CoreMetaModel.SERVER_VERSION, "4.0.0.0");
					}
					// Only 1.0.1 is kept as is; 1.0.0, any other value and a missing attribute all
					// give 1.0.0.
					if ("1.0.0".equalsIgnoreCase(apiVersion)) {
						serverData.setData(CoreMetaModel.SERVER_SERVICE_VERSION, "1.0.0");
					} else if ("1.0.1".equalsIgnoreCase(apiVersion)) {
						serverData.setData(CoreMetaModel.SERVER_SERVICE_VERSION, "1.0.1");
					}
					else {
						serverData
								.setData(CoreMetaModel.SERVER_SERVICE_VERSION,
										"1.0.0");
					}
				} else {
					// by default, always suppose the server is in V2.5
					serverData.setData(CoreMetaModel.SERVER_VERSION, "2.5.0.0");
					serverData.setData(CoreMetaModel.SERVER_SERVICE_VERSION,
							"1.0.0");
				}
			} else {
				this.handleServiceError(response);
			}
		} catch (ProtocolException e) {
			handleClientException(e);
		} finally {
			// The release runs even when handleServiceError or handleClientException throws, so
			// the response is never left open.
			if (response != null)
				response.release();
		}

		// locale
		serverData.setData(CoreMetaModel.SERVER_LOCALE, "en");

		// UTC offset
		serverData.setData(CoreMetaModel.SERVER_UTC_OFFSET, "0");
		
		// basic & anonymous endpoints
		String basicAuth = "/basic/api";
		String anonymous = "/basic/anonymous/api";

		// Only the property value false, in any case, switches to the /dm paths; an unset property
		// or any other value keeps the /basic paths.
		String altEndpoints = System.getProperty("com.ibm.quickr.enable.new.context", "true");
		if (altEndpoints.equalsIgnoreCase("false")) {
			basicAuth = "/dm/atom";
			anonymous = "/dm/anonymous/atom";
		}
		
		// The two arrays are paired by index: app.anonymous.url goes with the anonymous path and
		// app.url with the authenticated path. Reordering one array requires reordering the other.
		String serverPropertiesKey[] = {"app.anonymous.url", "app.url"};  
		String serverPropertiesValue[] = {anonymous, basicAuth};  

		serverData.setData(CoreMetaModel.SERVER_PROPERTIES_KEY, serverPropertiesKey);
		serverData.setData(CoreMetaModel.SERVER_PROPERTIES_VALUE, serverPropertiesValue);

		return serverData;
	}
}
