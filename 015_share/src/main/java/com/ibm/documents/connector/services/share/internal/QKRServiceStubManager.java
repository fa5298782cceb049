/*
 * Singleton that builds, for each server URL and user, a configured AbderaClient plus two
 * UrlFactory instances. It keeps them in three maps under the key "serverURL@userId". init must
 * run before abderaClient, getUrlFactory or getListUrlFactory can return anything other than null,
 * and uninit drops all three entries for a key. init reaches the private HttpClient inside
 * AbderaClient by reflection to set credentials, cookies, proxy and connection limits. _client and
 * _userAgent are overwritten by every init, so they reflect the most recent one.
 */
package com.ibm.documents.connector.services.share.internal;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;
import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.ProxyEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.UserAgentApplicationEnum;
import com.ibm.documents.connector.services.exception.ServiceProxyInitializeException;
import com.ibm.documents.connector.services.exception.ServiceProxyUninitializeException;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.security.auth.SingleSignonToken;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.abdera.ext.oauth.OAuthCredentials;
import org.apache.abdera.ext.oauth.OAuthScheme;
import org.apache.abdera.protocol.client.AbderaClient;
import org.apache.abdera.protocol.client.RequestOptions;
import org.apache.abdera.protocol.client.util.MethodHelper;
import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class QKRServiceStubManager
{
    private final static Logger LOGGER = Logger.getLogger(QKRServiceStubManager.class.toString());

    private static final char TOKEN_SEPERATOR = '=';

    /**
     * The client built by the latest init; per-session clients are looked up in _serviceStubEntry.
     */
    private AbderaClient _client;

    private String _userAgent;

    /**
     * The three maps share keys and are filled and emptied together in init and uninit. Hashtable
     * synchronizes each single call.
     */
    private Map _serviceStubEntry = new Hashtable();

    private Map _urlFactoryEntry = new Hashtable();

    private Map _listUrlFactoryEntry = new Hashtable();

    private static QKRServiceStubManager serviceStubManager;

    /**
     * Get files connector service stub manager (singleton)
     * 
     * @return service stub manager
     */
    public static synchronized QKRServiceStubManager getServiceStubManager()
    {
        // Lazy creation under the class lock, so concurrent first calls get the same instance.
        if (serviceStubManager == null)
        {
            serviceStubManager = new QKRServiceStubManager();
        }
        return serviceStubManager;
    }

    private QKRServiceStubManager()
    {
    }

    /**
     * Returns true on success, and each checked failure is wrapped in
     * ServiceProxyInitializeException. Calling it again for the same server and user replaces that
     * key's entries.
     */
    public boolean init(String serverURL, String userId, String password, ISignonToken cookie, SingleSignonToken ssoToken)
        throws ServiceProxyInitializeException
    {
        try
        {
            // urlFactory serves the main API paths and listUrlFactory the wikis paths, both on the
            // same protocol, host and port.
            UrlFactory urlFactory = new UrlFactory();
            UrlFactory listUrlFactory = new UrlFactory();
            URL urls = new URL(serverURL);

            String adaptiveContextPath = "/basic/api";
            String anonymousContextPath = "/basic/anonymous/api";
            String wikisContextPath = "/wikis/basic/api";
            String wikisAnonymousContextPath = "/wikis/basic/anonymous/api";

            // Setting the system property to "false" switches only the main paths to the /dm
            // context; the default is "true", and the wikis paths never change.
            if (System.getProperty("com.ibm.quickr.enable.new.context", "true").equalsIgnoreCase("false"))
            {
                adaptiveContextPath = "/dm/atom";
                anonymousContextPath = "/dm/anonymous/atom";
            }

            if (urls.getPath() != null && urls.getPath().length() > 0)
            {
                adaptiveContextPath = urls.getPath() + adaptiveContextPath;
                anonymousContextPath = urls.getPath() + anonymousContextPath;
            }

            // URL.getPort() is -1 when the URL names no port, and then the factories are set up
            // without one.
            if (urls.getPort() == -1)
            {
                urlFactory.init(urls.getProtocol(), urls.getHost(), adaptiveContextPath, anonymousContextPath);
                listUrlFactory.init(urls.getProtocol(), urls.getHost(), wikisContextPath, wikisAnonymousContextPath);
            }
            else
            {
                urlFactory.init(urls.getProtocol(), urls.getHost(), String.valueOf(urls.getPort()), adaptiveContextPath,
                    anonymousContextPath);
                listUrlFactory.init(urls.getProtocol(), urls.getHost(), String.valueOf(urls.getPort()), wikisContextPath,
                    wikisAnonymousContextPath);
            }

            // Read the user agent string from the preferences
            _userAgent =
                Platform.getPreferencesService().getString("com.ibm.documents.connector.service.share",
                    "USER_AGENT", null,
                    new IScopeContext[]{new DefaultScope()});
            // Otherwise build it from the product label
            if (_userAgent == null)
            {
                // This fallback runs only when no USER_AGENT preference exists in the default
                // scope. It builds "<prefix>-<label>", using "Unknown" when PRODUCT_LABEL is unset
                // and "Invalid" when the label is not a key of APPLICATIONS_MAP.
                String applicationID =
                    Platform.getPreferencesService().getString("com.ibm.documents.connector.service.share",
                        "PRODUCT_LABEL", null,
                        new IScopeContext[]{new DefaultScope()});

                StringBuffer f = new StringBuffer(UserAgentApplicationEnum.SERVICE_USER_AGENT_PREFIX);

                f.append('-');

                if (applicationID == null)
                {
                    f.append("Unknown");
                }
                else if (UserAgentApplicationEnum.APPLICATIONS_MAP.keySet().contains(
                    applicationID))
                {
                    f.append(applicationID);
                }
                else
                {
                    f.append("Invalid");
                }

                _userAgent = f.toString();
            }

            // The anonymous subclass changes the request options only when the default locale's
            // language is Turkish: Accept-Encoding is then set empty. The locale is checked each
            // time the options are built.
            _client = new AbderaClient(_userAgent)
            {
                @Override
                public RequestOptions getDefaultRequestOptions()
                {
                    RequestOptions defaultOptions = MethodHelper.createDefaultRequestOptions();

                    // disabling compression in Turkish Locale
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("tr"))
                    {
                        defaultOptions.setAcceptEncoding("");
                    }

                    return defaultOptions;
                }
            };

            // add oauth support
            Field hc = _client.getClass().getSuperclass().getDeclaredField("client");
            // _client's runtime class is the anonymous subclass, so the private "client" field is
            // looked up on its superclass. Access is opened for hc.get below and closed again
            // afterwards.
            hc.setAccessible(true);
            // With OAuth, the token current at init is registered for serverURL. abderaClient
            // repeats this on each lookup to pick up a fresh token.
            if (AccountsHelper.isOAuth())
            {
                OAuthScheme.register(_client, true);
                String oauthToken = AccountsHelper.getOAuthAccessToken();
                String audience = AccountsHelper.getDefault().getServerName();
                OAuthCredentials credentials =
                    new OAuthCredentials("<OAUTH_CONSUMER_KEY>", oauthToken, "SHA-256", audience);
                _client.addCredentials(serverURL, null,
                    "OAuth", credentials);
            }

            // set basic credential details
            HttpClient client = (HttpClient)hc.get(_client);
            // Authentication challenges are answered by QKRShareCredentialsProvider, which
            // refreshes the SSO token and reseeds cookies. Cookies go in a single header under the
            // compatibility policy.
            client.getParams().setParameter("http.authentication.credential-provider",
                new QKRShareCredentialsProvider(client, ssoToken));
            client.getParams().setBooleanParameter("http.protocol.single-cookie-header", true);
            client.getParams().setCookiePolicy("compatibility");

            // Setup Proxy settings
            ProxyEntry proxyEntry =
                ConfigurationRegistry.getConfigurationRegistry().sharedProxySetting(serverURL);
            // A proxy is set only when the registry has an entry for this server. A proxy account
            // with a username overwrites the entry's user and password before use.
            if (proxyEntry != null)
            {
                Account proxyAccount = FilesAccountsHelper.getProxyAccount();
                if (proxyAccount != null && proxyAccount.getUsername() != null)
                {
                    proxyEntry.setUserId(proxyAccount.getUsername());
                    proxyEntry.setPassword(proxyAccount.getPassword());
                }

                client.getHostConfiguration().setProxy(proxyEntry.getServer(),
                    proxyEntry.getPort());

                // Empty proxy credentials are used unless the entry enables credentials. Either
                // way they apply to any scope.
                UsernamePasswordCredentials proxyCred =
                    new UsernamePasswordCredentials("", "");

                if (proxyEntry.isCredentialEnabled())
                {
                    proxyCred =
                        new UsernamePasswordCredentials(proxyEntry.getUserId(),
                            proxyEntry.getPassword());

                }

                client.getState().setProxyCredentials(AuthScope.ANY, proxyCred);
            }
            // Clear cookies
            client.getState().getCookies();
            // Cookies from any earlier session on this client are dropped before the SSO cookies
            // are added.
            client.getState().clearCookies();

            Cookie[] cookies = (ssoToken == null) ? null : ssoToken.getSsoTokens();

            // With SSO cookies, only the cookies are installed. Without them, Basic credentials
            // are scoped to the base URL's host on any port and realm, and the connection pool is
            // capped at 100 in total and 30 per host.
            if (cookies != null && cookies.length > 0)
            {
                client.getState().addCookies(cookies);
            }
            else
            {
                AuthScope as =
                    new AuthScope(new URL(urlFactory.getBaseUrl()).getHost(), AuthScope.ANY_PORT,
                        AuthScope.ANY_REALM, "Basic");

                UsernamePasswordCredentials upc =
                    new UsernamePasswordCredentials(userId, password);

                client.getState().setCredentials(as, upc);

                client.getHttpConnectionManager().getParams().setIntParameter(
                    HttpConnectionManagerParams.MAX_TOTAL_CONNECTIONS, 100);

                Map connPerHost = new HashMap();
                connPerHost.put(HostConfiguration.ANY_HOST_CONFIGURATION, new Integer(30));

                client.getHttpConnectionManager().getParams().setParameter(
                    HttpConnectionManagerParams.MAX_HOST_CONNECTIONS, connPerHost);
            }

            hc.setAccessible(false);

            String key = generateSessionKey(serverURL, userId);
            _serviceStubEntry.put(key, _client);
            _urlFactoryEntry.put(key, urlFactory);
            _listUrlFactoryEntry.put(key, listUrlFactory);

            return true;
        }
        catch (MalformedURLException e)
        {
            throw new ServiceProxyInitializeException(e.getMessage(), e);
        }
        catch (NoSuchFieldException e)
        {
            throw new ServiceProxyInitializeException(e.getMessage(), e);
        }
        catch (IllegalAccessException e)
        {
            throw new ServiceProxyInitializeException(e.getMessage(), e);
        }
        catch (URISyntaxException e)
        {
            throw new ServiceProxyInitializeException(e.getMessage(), e);
        }
    }

    /**
     * Always returns true; removing a key that was never initialised has no effect. _client and
     * _userAgent keep their last values.
     */
    public boolean uninit(String serverURL, String userId)
        throws ServiceProxyUninitializeException
    {
        String key = generateSessionKey(serverURL, userId);
        _serviceStubEntry.remove(key);
        _urlFactoryEntry.remove(key);
        _listUrlFactoryEntry.remove(key);
        return true;
    }

    public AbderaClient abderaClient(String serverURL, String userId)
    {
        // Passes retry as false, so the OAuth token lookup runs without the retry flag.
        return abderaClient(serverURL, userId, false);
    }

    /**
     * When OAuth is in use and a client exists, each call fetches a token (passing retry through)
     * and registers it for the server URL on that client. A malformed URL is logged, not thrown.
     * Returns null if init has not run for this server and user.
     */
    public AbderaClient abderaClient(String serverURL, String userId, boolean retry)
    {
        AbderaClient client = (AbderaClient)_serviceStubEntry.get(generateSessionKey(serverURL, userId));
        if (client != null && AccountsHelper.isOAuth())
        {
            OAuthScheme.register(client, true);
            String oauthToken = AccountsHelper.getOAuthAccessToken(true, retry);
            // When no token comes back, the client keeps whatever credentials it already had.
            if (oauthToken != null)
            {
                String audience = AccountsHelper.getDefault().getServerName();
                OAuthCredentials credentials =
                    new OAuthCredentials("<OAUTH_CONSUMER_KEY>", oauthToken,
                        "SHA-256", audience);

                try
                {
                    client.addCredentials(serverURL, null,
                        "OAuth", credentials);
                }
                catch (URISyntaxException e)
                {
                    LOGGER.log(Level.SEVERE, "abderaClient: malformed url " + serverURL + " " +
                        e.getMessage());
                }
            }
        }
        return client;
    }

    public UrlFactory getUrlFactory(String serverURL, String userId)
    {
        // Returns null when init has not run for this server and user, or after uninit.
        return (UrlFactory)_urlFactoryEntry.get(generateSessionKey(serverURL, userId));
    }

    public UrlFactory getListUrlFactory(String serverURL, String userId)
    {
        return (UrlFactory)_listUrlFactoryEntry.get(generateSessionKey(serverURL, userId));
    }

    /**
     * Get the current user agent string from the static QKRServiceStubManager.
     * 
     * @return the user agent string
     */
    public String getUserAgent()
    {
        // Null until the first init; afterwards it is the value from the most recent init.
        return _userAgent;
    }

    /**
     * Generate session key from the server URL and the user id
     * 
     * @return the session key
     */
    private String generateSessionKey(String serverURL, String userId)
    {
        LOGGER.entering(getClass().getName(), "generateSessionKey");// $NON-NLS-1$
        // Both arguments must be non-null; Eclipse Assert throws otherwise.
        Assert.isNotNull(serverURL);
        Assert.isNotNull(userId);

        StringBuffer key = new StringBuffer();
        key.append(serverURL);
        key.append('@');
        key.append(userId);
        String skey = key.toString();

        LOGGER.exiting(getClass().getName(), "generateSessionKey");// $NON-NLS-1$
        return skey;
    }
}
