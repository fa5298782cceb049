/*
 * Answers HttpClient authentication challenges by refreshing the single sign-on token, reloading
 * cookies into the client and returning empty username and password credentials. Refreshes are
 * limited to three until more than 60 seconds pass after the last successful one. It returns null
 * when no token was given, the limit is reached or the refresh fails.
 */
package com.ibm.documents.connector.services.share.internal;

import com.ibm.rcp.security.auth.SingleSignonToken;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.RefreshFailedException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;

public class QKRShareCredentialsProvider implements CredentialsProvider {
    private final static Logger LOGGER = Logger.getLogger(QKRShareCredentialsProvider.class.toString());

    /**
     * Retry limit and the reset window in milliseconds.
     */
    private final int MAX_RETRY = 3;
    private final long TIMEOUT = 60000;

    private HttpClient client = null;
    private SingleSignonToken accountToken = null;
    /**
     * Counters kept across calls: attemptCount counts successful refreshes, and previousAttempt is
     * the time of the last one, or 0 after a reset.
     */
    private long attemptInterval = 0L;
    private int attemptCount = 0;
    private long previousAttempt = 0L;

    public QKRShareCredentialsProvider(HttpClient client, SingleSignonToken accountToken)
    {
        this.client = client;
        this.accountToken = accountToken;

        this.attemptInterval = 0;
        this.attemptCount = 0;
        this.previousAttempt = 0;
    }

    public Credentials getCredentials(AuthScheme scheme, String host, int port,
                                      boolean proxy) throws CredentialsNotAvailableException
    {
        long now = System.currentTimeMillis();
        if (this.previousAttempt == 0)
        {
            this.previousAttempt = now;
        }

        // Example: refreshes at 0 s, 10 s and 20 s bring the count to 3. A call at 50 s (interval
        // 30 s) returns null. A call at 81 s (interval 61 s) resets the counters and refreshes
        // again.
        this.attemptInterval = now - this.previousAttempt;

        if (this.attemptInterval > this.TIMEOUT)
        {
            this.attemptInterval = 0;
            this.attemptCount = 0;
            this.previousAttempt = 0;
        }

        if (this.attemptCount < this.MAX_RETRY && this.accountToken != null)
        {
            UsernamePasswordCredentials credential = null;

            try
            {
                System.err.println("[Files Connector] Token Refresh " + this.attemptCount);
                // A failed refresh throws before the count is raised, so failures don't use up
                // retries and the method returns null.
                this.accountToken.refresh();
                this.attemptCount++;
                this.previousAttempt = System.currentTimeMillis();

                Cookie[] preSso = client.getState().getCookies();
                Cookie jSession = null;

                // do not clear cookies if SMCHALLENGE is not present
                boolean cleanSso = false;

                // Cookies are cleared only when SMCHALLENGE=YES is present; otherwise the SSO
                // tokens are added on top of the existing cookies.
                for (int i = 0; i < preSso.length; i++)
                {
                    if ("SMCHALLENGE".equalsIgnoreCase(preSso[i].getName()) &&
                        "YES".equalsIgnoreCase(preSso[i].getValue()))
                    {
                        cleanSso = true;
                        break;
                    }
                }

                if (cleanSso)
                {
                    client.getState().clearCookies();

                    // The old JSESSIONID is saved before clearing and added back after the SSO
                    // tokens, so the server session survives the reset.
                    for (int i = 0; i < preSso.length; i++)
                    {
                        if ("JSESSIONID".equalsIgnoreCase(preSso[i].getName()))
                        {
                            jSession = preSso[i];
                            break;
                        }
                    }
                }

                // adding SSO Tokens
                Cookie[] ssoTokens = this.accountToken.getSsoTokens();
                if (ssoTokens != null && ssoTokens.length > 0)
                {
                    client.getState().addCookies(ssoTokens);
                }

                if (jSession != null)
                    client.getState().addCookie(jSession);

                // The empty credentials only tell HttpClient to retry; authentication rests on the
                // refreshed cookies.
                credential = new UsernamePasswordCredentials("", "");
            }
            catch (RefreshFailedException e)
            {
                LOGGER.log(Level.FINE, e.getMessage(), e);
            }

            return credential;
        }
        // Returned when the token is missing or three refreshes have already happened within the
        // window.
        return null;
    }
}
