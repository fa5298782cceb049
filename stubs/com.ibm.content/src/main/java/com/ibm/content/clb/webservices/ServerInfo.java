// Stands for the content server's ServerInfo (the server description): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

public class ServerInfo {
	private String version;
	private String locale;
	private Integer utcOffset;
	private Property[] serverProperties;
	private Property[] providerCapabilities;
	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getLocale() { return locale; }
	public void setLocale(String locale) { this.locale = locale; }
	public Integer getUtcOffset() { return utcOffset; }
	public void setUtcOffset(Integer utcOffset) { this.utcOffset = utcOffset; }
	public Property[] getServerProperties() { return serverProperties; }
	public void setServerProperties(Property[] serverProperties) { this.serverProperties = serverProperties; }
	public Property[] getProviderCapabilities() { return providerCapabilities; }
	public void setProviderCapabilities(Property[] providerCapabilities) { this.providerCapabilities = providerCapabilities; }
}
