/*
 * Fills a ServerEntry with what the repository reports about itself and the signed-in user. When
 * no session is passed, the entry's session for its URL and user id is removed and a new one is
 * created from the entry's stored credentials. Server version, service version, selected
 * properties and the recycle-bin capability come from the repository service's server data. User
 * name, DN and email come from the user service afterward.
 */
package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.util.CollatorDelegate;

public class ServerInfoUtil {

	public static void fillServerInfo(TDServiceSession ts, ServerEntry server) 
			throws LoginFailedException, ServiceInternalException, ServerDisconnectedException, BusinessLogicException{
		// A null session forces a fresh login using the stored password, auth module, personality
		// and transport. Login or connection failures propagate as the declared exceptions before
		// anything is written to the entry.
		if (ts == null) {
			TDServiceManager.getTDServiceManager().removeSession(
					server.getUrl(), server.getUserId());
			ts =TDServiceManager.getTDServiceManager().createSession(
					server.getUrl(), server.getUserId(),
					server.getPassword(), server.getAuthModuleId(),
					server.getServicePersonality(), server.getServiceTransport());
		}
		ServiceData serverInfo = ts.getRepositoryService().getServer();
		String version = (String)serverInfo.getData(CoreMetaModel.SERVER_VERSION);
		server.setVersion(version);
		String serviceversion = (String) serverInfo.getData(CoreMetaModel.SERVER_SERVICE_VERSION);
		server.setServiceVersion(serviceversion);
		String[] serverProperties_key = (String[])serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_KEY);
		String[] serverProperties_value = (String[])serverInfo.getData(CoreMetaModel.SERVER_PROPERTIES_VALUE);
		// Keys and values are parallel arrays matched by index, and a null key array skips the
		// loop. The two app URLs are stored as given, while the autoLogin and searchPage values
		// are appended to the server URL, e.g. base "srv" plus "/login" gives "srv/login".
		for(int i = 0; serverProperties_key!=null && i<serverProperties_key.length; i++){
			if(new CollatorDelegate().equals("app.anonymous.url", serverProperties_key[i]))
				server.setAnonymousBinaryURL(serverProperties_value[i]);
			else if(new CollatorDelegate().equals("app.url", serverProperties_key[i]))
				server.setBinaryURL(serverProperties_value[i]);
			else if(new CollatorDelegate().equals("autoLogin.url", serverProperties_key[i]))
				server.setAutoLoginURL(server.getUrl()+serverProperties_value[i]);
			else if(new CollatorDelegate().equals("searchPage.url", serverProperties_key[i]))
				server.setSearchURL(server.getUrl()+serverProperties_value[i]);
		}
		String[] serverCapabilities_key = (String[])serverInfo.getData(CoreMetaModel.SERVER_CAPABILITIES_KEY);
		String[] serverCapabilities_value = (String[])serverInfo.getData(CoreMetaModel.SERVER_CAPABILITIES_VALUE);
		// Only the recyclebin capability is read. Its flag is set from whether the value equals
		// "true", and other capabilities are ignored.
		for(int i = 0; serverCapabilities_key!=null && i<serverCapabilities_key.length; i++){
			if(new CollatorDelegate().equals("recyclebin", serverCapabilities_key[i]))
				server.setSupportRecycleBin(new CollatorDelegate().equals("true", serverCapabilities_value[i]));
		
		}
		
		// User details are fetched after the server info, so a failure here leaves the server
		// fields already set on the entry.
		try {
			ServiceData user = ts.getUserService().getUser();
			server.setUserCommonName((String)user.getData(CoreMetaModel.USER_NAME));
			server.setUserDomain((String)user.getData(CoreMetaModel.USER_DN));
			server.setUserEmail((String)user.getData(CoreMetaModel.USER_EMAIL));
		} catch(Exception e) {
			// user info is best effort; failures are printed and otherwise ignored
			e.printStackTrace();
		}

	}
}
