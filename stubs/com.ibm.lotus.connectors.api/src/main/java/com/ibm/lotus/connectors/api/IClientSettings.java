// Stand-in for the client platform's connector settings API: the store of servers and their libraries.
package com.ibm.lotus.connectors.api;

import java.util.Collection;

public interface IClientSettings
{
	/** @return the stored servers as IServer */
	Collection getServers();

	/** @return 0 on success */
	int addServer(IServer server);

	/** @return 0 on success; an unknown server is added */
	int updateServer(IServer server);

	void removeServer(String serverId);
}
