// Stands for the content server's ServerInfoResponse (the getServerInfo response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ServerInfoResponse extends ClbResponse {
	private ServerInfo serverInfo;
	public ServerInfo getServerInfo() { return serverInfo; }
	public void setServerInfo(ServerInfo serverInfo) { this.serverInfo = serverInfo; }
}
