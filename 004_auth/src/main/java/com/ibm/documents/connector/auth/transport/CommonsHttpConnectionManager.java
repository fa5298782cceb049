/*
 * Single-connection manager that always connects with the HostConfiguration it holds, not the one
 * a caller passes. The configuration is given to the constructor or to setHostConfiguration. The
 * getConnection variants substitute it, and the remaining overrides only delegate to
 * SimpleHttpConnectionManager.
 */
package com.ibm.documents.connector.auth.transport;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class CommonsHttpConnectionManager extends SimpleHttpConnectionManager {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM " +  
			   "5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. " + 
			   "US Government Users Restricted Rights - Use, duplication or " +  
			   "disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; 	

	/**
	 * Stays null with the no-argument constructor until setHostConfiguration is called.
	 */
	private HostConfiguration hostconfig = null;

	public CommonsHttpConnectionManager(){
		super();
	}

	public CommonsHttpConnectionManager(HostConfiguration hostconfig){
		super();
		this.hostconfig = hostconfig;
	}

	public void closeIdleConnections(long idleTimeout) {
		super.closeIdleConnections(idleTimeout);
	}

	/**
	 * The hostConfiguration argument is ignored in favour of the stored one, here and in the next
	 * two methods.
	 */
	public HttpConnection getConnection(HostConfiguration hostConfiguration,
			long timeout) {	
		return super.getConnection(hostconfig, timeout);
	}

	public HttpConnection getConnection(HostConfiguration hostConfiguration) {
		return super.getConnection(hostconfig);
	}

	public HttpConnection getConnectionWithTimeout(
			HostConfiguration hostConfiguration, long timeout) {
		return super.getConnectionWithTimeout(hostconfig, timeout);
	}

	public HttpConnectionManagerParams getParams() {
		return super.getParams();
	}

	public boolean isConnectionStaleCheckingEnabled() {
		return super.isConnectionStaleCheckingEnabled();
	}

	public void releaseConnection(HttpConnection conn) {
		super.releaseConnection(conn);
	}

	public void setConnectionStaleCheckingEnabled(
			boolean connectionStaleCheckingEnabled) {
		super.setConnectionStaleCheckingEnabled(connectionStaleCheckingEnabled);
	}

	public void setParams(HttpConnectionManagerParams params) {
		super.setParams(params);
	}

	public HostConfiguration getHostConfiguration() {
		return hostconfig;
	}

	/**
	 * Takes effect on the next getConnection call.
	 */
	public void setHostConfiguration(HostConfiguration hostconfig) {
		this.hostconfig = hostconfig;
	}

}
