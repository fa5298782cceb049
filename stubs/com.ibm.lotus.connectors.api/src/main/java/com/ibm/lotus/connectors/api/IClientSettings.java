// Stand-in for the client platform's connector settings API: the store of servers and their libraries, and of
// the connectors' own settings.
package com.ibm.lotus.connectors.api;

import java.util.Collection;
import java.util.Properties;

public interface IClientSettings
{
	/** @return the stored servers as IServer */
	Collection getServers();

	/** @return 0 on success */
	int addServer(IServer server);

	/** @return 0 on success; an unknown server is added */
	int updateServer(IServer server);

	void removeServer(String serverId);

	/** @return the stored properties of one connector's settings, empty when none are stored */
	Properties getConnectorSettings(String connectorId);

	/** @return 0 on success; stored properties not named in settings are kept */
	int updateConnectorSettings(String connectorId, Properties settings);
}
