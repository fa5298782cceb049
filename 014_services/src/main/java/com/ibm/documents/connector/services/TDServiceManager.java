/*
 * Keeps one shared table of connected TDServiceSession objects, keyed by server URL and user id,
 * so callers reuse a live connection instead of logging in again. getTDServiceManager hands out
 * the single instance and registers it for registry events. On a miss, createSession connects a
 * new session, stores it under the key from generateSessionKey and copies the resulting
 * credentials into the server's ServerEntry. getSession only reads the table, removeSession drops
 * and disconnects an entry, and registryChanged calls removeSession when a server is deleted.
 * After construction, every read and write of the table happens inside synchronized (this) on the
 * single instance.
 */
package com.ibm.documents.connector.services;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.documents.connector.auth.api.AuthenticationModuleManager;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.event.RegistryChangeEvent;
import com.ibm.documents.connector.config.event.RegistryChangeListener;
import com.ibm.documents.connector.config.event.RegistryEventConstants;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.spi.ServicePersonality;
import com.ibm.documents.connector.services.spi.ServiceTransport;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.rcp.accounts.Account;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;

public class TDServiceManager implements RegistryChangeListener {

	private static final Logger LOGGER = Logger.getLogger(TDServiceManager.class.toString());
	private static TDServiceManager _tdServiceManager = null;
	/**
	 * Static, but created in the private constructor, so it is non-null only once
	 * getTDServiceManager has run; keys are "serverUrl@userId" strings and values are
	 * TDServiceSession objects.
	 */
	private static Map _tdServiceSessions = null;

	public static TDServiceManager getTDServiceManager() {
		LOGGER.entering(TDServiceManager.class.getName(), "getTDServiceManager");

		// The class lock makes the null check and construction atomic, so concurrent first calls
		// create one instance and the table is built once.
		synchronized (TDServiceManager.class) {
			if (_tdServiceManager == null) {
				_tdServiceManager = new TDServiceManager();
			}
		}

		// Registering lets registryChanged drop sessions of deleted servers; this runs on every
		// call, outside the lock, not only on the first.
		ConfigurationRegistry.addRegistryChangeListener(_tdServiceManager);

		LOGGER.exiting(TDServiceManager.class.getName(), "getTDServiceManager");
		return _tdServiceManager;
	}

	/**
	 * There can only be one.
	 */
	private TDServiceManager() {
		LOGGER.entering(this.getClass().getName(), "TDServiceManager");

		// Reached once, because the private constructor is called solely from the guarded branch
		// in getTDServiceManager.
		_tdServiceSessions = new HashMap();

		LOGGER.exiting(this.getClass().getName(), "TDServiceManager");
	}
	
	public TDServiceSession createSession(String serverUrl, String personality, String transport) throws ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "createSession", serverUrl);

		if (serverUrl == null)
			throw new NullPointerException();

		TDServiceSession session = createSession(serverUrl, "", null, null, personality, transport);

		LOGGER.exiting(this.getClass().getName(), "createSession", serverUrl);
		return session;
	}
	
	public TDServiceSession createSession(String serverUrl, String userId, String password, String authModuleId, String personality,
			String transport) throws ServerDisconnectedException {
		LOGGER.entering(this.getClass().getName(), "createSession", new Object[] { serverUrl, userId, authModuleId, personality });

		if (serverUrl == null || userId == null)
			throw new NullPointerException();
		
		// A "SHARE" personality never reaches the cases below: the server is probed and the
		// session is built from an associated Account, so userId and password go unused on this
		// path.
		if ("SHARE".equals(personality)) {
			// Only a 404 from the introspection address is treated as the Files components being
			// absent; any other response code lets the flow continue.
			if (URLUtil.getResponseCode(serverUrl + "/basic/anonymous/api/introspection") == 404) {
				throw new ServerDisconnectedException("This server did not install and configure the Files components. Please contact the system administrator for details.", null);
			}
			Account account = null;
			try {
				// A conflict and a null account both end in the same ServerDisconnectedException;
				// only the conflict carries a cause.
				account = AccountAssociationManager.associateAccount(serverUrl, authModuleId);
			} catch (AccountConflictException e) {
				throw new ServerDisconnectedException("No valid Account is found for this Files server. Please contact the system administrator to provision a valid account for you.", e);
			}
			
			if (account == null) {
				throw new ServerDisconnectedException("No valid Account is found for this Files server. Please contact the system administrator to provision a valid account for you.", null);
			}
			return createSession(serverUrl, account, personality, transport);
		}

		TDServiceSession session = null;

		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);

		String sessionId = generateSessionKey(serverUrl, userId);

		// Lookup, connect and store share one lock, so two threads asking for the same key cannot
		// both connect; every other caller waits while connect runs.
		synchronized (this) {
			session = (TDServiceSession) _tdServiceSessions.get(sessionId);

			// A cached session is returned as is, without comparing its password, auth module,
			// personality or transport with this call.
			if (session == null) {
				session = new TDServiceSession(serverUrl);
				try {
					// The four cases cover the null and non-null combinations of authModuleId and
					// personality; in each, transport "QCS" selects QCS and every other value,
					// null included, selects CMIS.
					if (authModuleId == null && personality == null) {
						// Case 1: no auth module and no personality given, use the default auth module with the team personality
						if ("QCS".equals(transport))
							session.connect(userId,
									password,
									AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getId(), 
									ServiceTransport.QCS_TRANSPORT,
									ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
						else
							session.connect(userId,
									password,
									AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getId(), 
									ServiceTransport.CMIS_TRANSPORT,
									ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
					} else if ((authModuleId != null) && (personality == null)) {
						// Case 2: auth module given, use it with the team personality
						if ("QCS".equals(transport))
							session.connect(userId, password, authModuleId, ServiceTransport.QCS_TRANSPORT, ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
						else
							session.connect(userId, password, authModuleId, ServiceTransport.CMIS_TRANSPORT, ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
					} else if ((authModuleId == null) && (personality != null)) {
						// Case 3: personality given, use the default auth module with that personality
						ServiceTransport theTransport = "QCS".equals(transport) ? ServiceTransport.QCS_TRANSPORT : ServiceTransport.CMIS_TRANSPORT;
						// A "SHARE" value has already left the method at the check above; any
						// string other than "SHARE" or "TEAM" throws IllegalStateException, which
						// the catch below does not handle, so nothing is cached.
						ServicePersonality thePersonality = null;
						if ("SHARE".equals(personality))
							thePersonality = ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY;
						else if ("TEAM".equals(personality))
							thePersonality = ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY;
						else
							throw new IllegalStateException();

						session.connect(userId,
								password,
								AuthenticationModuleManager.getAuthModuleManager().getDefaultAuthModule().getId(), 
								theTransport, 
								thePersonality);
					} else {
						// Case 4: auth module and personality both given, use them as specified
						ServiceTransport theTransport = "QCS".equals(transport) ? ServiceTransport.QCS_TRANSPORT : ServiceTransport.CMIS_TRANSPORT;
						// Same mapping and IllegalStateException rule as case 3, but the caller's
						// auth module is passed through.
						ServicePersonality thePersonality = null;
						if ("SHARE".equals(personality))
							thePersonality = ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY;
						else if ("TEAM".equals(personality))
							thePersonality = ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY;
						else
							throw new IllegalStateException();
						
						session.connect(userId, password, authModuleId, theTransport,
								thePersonality);
					}

					// handle case when user id used to create session is different then user id used to connect to server
					if (!session.getUserId().equals(userId))
						sessionId = generateSessionKey(serverUrl, session.getUserId());

					// The session is stored only after connect succeeds, so a LoginFailedException
					// or IllegalStateException leaves the table unchanged and the next call tries
					// again.
					_tdServiceSessions.put(sessionId, session);

					// A server missing from the registry is still connected and cached; only the
					// credential copy is skipped.
					if (server != null) {
						server.setUserId(session.getUserId());
						server.setPassword(session.getPassword());
						server.setAuthModuleId(session.getAuthModuleId());
						if (session.isSavePwd() != null) {
							server.setRememberPassword(session.isSavePwd());
						}
					}
				} catch (LoginFailedException e) {
					// The login failure is wrapped, so callers handle a single checked exception
					// type.
					throw new ServerDisconnectedException(e);
				}
			}
		}
		LOGGER.exiting(this.getClass().getName(), "createSession", new Object[] { serverUrl, userId, authModuleId });

		return session;
	}


  
  /**
   * Builds the key from the account's user name, with null mapped to "" so that
   * generateSessionKey's assertion holds; connecting goes through the Account form of
   * session.connect.
   */
  public TDServiceSession createSession(String serverUrl, Account account, String personality, String transport)
      throws ServerDisconnectedException
  {
    LOGGER.entering(getClass().getName(), "createSession", new Object[] { serverUrl, account, personality, transport });
    if ((serverUrl == null) || (account == null)) {
      throw new NullPointerException();
    }
    ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);

    TDServiceSession session = null;

    String userName = FilesAccountsHelper.getUserNameForAccount(account);
    userName = userName == null ? "" : userName;
    String sessionId = generateSessionKey(serverUrl, userName);
    synchronized (this) {
      session = (TDServiceSession)_tdServiceSessions.get(sessionId);
      if (session == null) {
        session = new TDServiceSession(serverUrl);
        try {
          // Personality never throws here: null and any value other than "SHARE" select the team
          // personality, unlike the user id overload, which rejects unknown names.
          if (personality == null) {
            if ("QCS".equals(transport)) {
              session.connect(account, ServiceTransport.QCS_TRANSPORT, ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
            } else {
              session.connect(account, ServiceTransport.CMIS_TRANSPORT, ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
            }
          }
          else if ("QCS".equals(transport)) {
            if ("SHARE".equals(personality))
              session.connect(account, ServiceTransport.QCS_TRANSPORT, ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY);
            else
              session.connect(account, ServiceTransport.QCS_TRANSPORT, ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
          }
          else if ("SHARE".equals(personality))
            session.connect(account, ServiceTransport.CMIS_TRANSPORT, ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY);
          else {
            session.connect(account, ServiceTransport.CMIS_TRANSPORT, ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
          }

          // Same re-keying as the user id overload; an account with no user name looks up "url@",
          // but a session that connected as "jdoe" is stored under "url@jdoe".
          if (!session.getUserId().equals(userName)) {
            sessionId = generateSessionKey(serverUrl, session.getUserId());
          }

          _tdServiceSessions.put(sessionId, session);

          if (server != null) {
            server.setUserId(session.getUserId());
            server.setPassword(session.getPassword());
            server.setAuthModuleId(session.getAuthModuleId());
            if (session.isSavePwd() != null)
              server.setRememberPassword(session.isSavePwd().booleanValue());
          }
        }
        catch (LoginFailedException e) {
          throw new ServerDisconnectedException(e);
        }
      }
    }
    LOGGER.exiting(getClass().getName(), "createSession", new Object[] { serverUrl, account, personality, transport });

    return session;
  }


	/**
	 * The user id must be the one the session was stored under, which is the id it connected with,
	 * not necessarily the one passed to createSession; an unknown key does nothing.
	 */
	public void removeSession(String serverUrl, String userId) {
		LOGGER.entering(this.getClass().getName(), "removeSession");

		if (serverUrl == null || userId == null)
			throw new NullPointerException();

		String sessionId = generateSessionKey(serverUrl, (userId));

		synchronized (this) {
			TDServiceSession session = (TDServiceSession) _tdServiceSessions.remove(sessionId);

			// Disconnect runs inside the lock after removal, so no other thread can fetch the
			// session while it is closing.
			if (session != null)
				session.disconnect();
		}

		LOGGER.exiting(this.getClass().getName(), "removeSession");
		return;
	}

	/**
	 * A pure lookup: returns null when no session is cached and never connects.
	 */
	public TDServiceSession getSession(String serverUrl, String userId) {
		LOGGER.entering(this.getClass().getName(), "getSession");

		if (serverUrl == null || userId == null)
			throw new NullPointerException();

		TDServiceSession session = null;

		String sessionId = generateSessionKey(serverUrl, userId);

		synchronized (this) {
			session = (TDServiceSession) _tdServiceSessions.get(sessionId);
		}

		LOGGER.exiting(this.getClass().getName(), "getSession");

		return session;
	}

	/**
	 * Generates the TD Service Session Key for the user and the configured
	 * server
	 * 
	 * @param serverUrl
	 *            - name of the server
	 * @param userId
	 *            - name of the user
	 * @return sessionKey - identifies the TD Service Session for this userId
	 *         name and serverUrl
	 * */
	private String generateSessionKey(String serverUrl, String userId) {
		LOGGER.entering(this.getClass().getName(), "generateSessionKey");

		// Eclipse's Assert.isNotNull throws AssertionFailedException on null, which is why the
		// Account overload turns a missing user name into an empty string.
		Assert.isNotNull(serverUrl);
		Assert.isNotNull(userId);

		// Save sessions based on server and user id
		String sessionKey = new StringBuffer().append(serverUrl).append('@').append(userId).toString();

		LOGGER.exiting(this.getClass().getName(), "generateSessionKey");

		return sessionKey;
	}

	/**
	 * Handles removal of TDService Session for a configured Server on
	 * RegistryChangeEvent
	 * 
	 * @param rce
	 *            - the registry change event
	 * @see com.ibm.documents.connector.config.event.RegistryChangeListener
	 *      #registryChanged(com.ibm.documents.connector.config.event.RegistryChangeEvent
	 *      )
	 */
	public void registryChanged(RegistryChangeEvent rce) {

		// On event type 500, remove the session bound to the old server entry
		if (RegistryEventConstants.SERVER_DELETE == rce.getEventType()) {
			// The old value is the deleted entry; its user id is the one createSession wrote from
			// session.getUserId(), the same value used for the key. A null user id makes
			// removeSession throw NullPointerException.
			ServerEntry serverEntry = (ServerEntry) rce.getOldValue();
			this.removeSession(serverEntry.getUrl(), serverEntry.getUserId());
		}
	}
}
