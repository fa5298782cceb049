/*
 * Builds SSL sockets for Commons HttpClient connections. Every createSocket call makes a new
 * SSLContext for the protocol chosen from managed settings, initialises it with the platform
 * defaults and creates the socket from its factory. The protocol is looked up once and cached in
 * SSL_PROTOCOL.
 */
package com.ibm.documents.connector.auth.transport;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class CommonsUnsecureTrustSocketFactory implements SecureProtocolSocketFactory{
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	

	
	SSLContext ctx = null;
	
	private String SSL_PROTOCOL = null;

	/**
	 * A new context is built on each call, not reused. An unknown protocol name or an init failure
	 * surfaces as an IOException carrying the original message.
	 */
	protected SSLContext getContext() throws IOException{
		SSLContext ctx = null;
		try {
			ctx = SSLContext.getInstance(getSslProtocol());
			// Null key managers, trust managers and random source make the context use the
			// installed default for each.
			ctx.init(null, (TrustManager[]) null, null);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getLocalizedMessage());
		} catch (KeyManagementException e) {
			throw new IOException(e.getLocalizedMessage());
		}

		return ctx;
	}

	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		return getContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		return getContext().getSocketFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException, UnknownHostException {
		return getContext().getSocketFactory().createSocket(host, port, localHost, localPort);
	}

	/**
	 * With no params or a connection timeout of 0, the socket connects directly with no timeout. A
	 * timeout of 5000, for example, instead binds an unconnected socket to the local address and
	 * connects within 5000 ms.
	 */
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort, HttpConnectionParams params) throws IOException,
			UnknownHostException, ConnectTimeoutException {
		int timeout = (params == null) ? 0 : params.getConnectionTimeout();
		if (timeout == 0) {
			return getContext().getSocketFactory().createSocket(host, port, localHost, localPort);
		}
		Socket socket = getContext().getSocketFactory().createSocket();
		try {
			socket.bind(new InetSocketAddress(localHost, localPort));
			socket.connect(new InetSocketAddress(host, port), timeout);
		} catch (IOException e) {
			// The socket is closed before the failure is rethrown, so a bind or connect error does
			// not leave it open.
			socket.close();
			throw e;
		}
		return socket;
	}
	
	/**
	 * Picks the protocol from the managed settings, falling back to TLSv1.2.
	 */
	private String getSslProtocol() {
		// Resolved on the first call only; later changes to the settings are not seen by this
		// factory instance.
		if ( SSL_PROTOCOL == null) {
			ManagedSettingsScope scopeContext = new ManagedSettingsScope();
			IEclipsePreferences root = scopeContext.getNode("com.ibm.lconn.client.base");
			String forceSSL = root.get("force.ssl.v3", "false");
			String forceTLS = root.get("force.tls.v1", "false");		
			// force.ssl.v3 wins over force.tls.v1: both true gives SSL, only the second gives TLS,
			// and neither gives TLSv1.2. Values other than exactly true count as false.
			if (forceSSL != null && forceSSL.equals("true"))
				SSL_PROTOCOL = "SSL";
			else if (forceTLS != null && forceTLS.equals("true"))
				SSL_PROTOCOL = "TLS";
			else
				SSL_PROTOCOL = "TLSv1.2";
		}

		return SSL_PROTOCOL;
	}

}
