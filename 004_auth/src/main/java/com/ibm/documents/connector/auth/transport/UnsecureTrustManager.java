package com.ibm.documents.connector.auth.transport;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class UnsecureTrustManager implements X509TrustManager {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// Accepts every certificate.
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		// Accepts every certificate.
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
