package com.ibm.documents.connector.auth.api;

import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SSLExceptionsManager {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
	private static SSLExceptionsManager instance = null;

	private Set servers = null;

	private SSLExceptionsManager() {
		servers = Collections.synchronizedSet(new HashSet());
	}

	public static synchronized SSLExceptionsManager getInstance() {
		if (instance == null) {
			instance = new SSLExceptionsManager();
		}
		return instance;
	}

	/**
	 * @param a_url URL to be added as SSL exceptions.
	 */
	public void addException(URL a_url) {
		servers.add(
			new StringBuffer(String.valueOf(a_url.getHost())).append(':').append(a_url.getPort())
				.toString());
	}

	/**
	 * @param a_url Check specified URL to be valid SSL URL exception.
	 * @return True if specified URL is in list of SSL exceptions.
	 */ 
	public boolean isException(URL a_url) {
		return servers.contains(
			new StringBuffer(String.valueOf(a_url.getHost())).append(':').append(a_url.getPort())
				.toString());
	}

}
