package com.ibm.documents.connector.auth.transport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UnsecureTrustManager implements X509TrustManager {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	

	/** The default trust manager, made on the first check so that the trusted certificates are read once. */
	private X509TrustManager _defaultTrustManager;

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Checks the chain as the default trust manager does.
		getDefaultTrustManager().checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Checks the chain as the default trust manager does.
		getDefaultTrustManager().checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

	private X509TrustManager getDefaultTrustManager() throws CertificateException {
		if (_defaultTrustManager == null) {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				_defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
			} catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}
		}
		return _defaultTrustManager;
	}
}
