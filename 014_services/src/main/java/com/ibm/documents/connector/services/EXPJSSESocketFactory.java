/*
 * Axis socket factory that replaces the inherited SSL socket factory with one from a context whose
 * key and trust managers come from factories registered under the name "ServiceProxy". The
 * constructor runs the superclass setup, then calls getContext and takes that context's socket
 * factory; any failure there keeps the inherited factory and logs a warning. The SSL protocol name
 * is read once, when the class loads, from the security property SSLContext.Algorithm.
 */
package com.ibm.documents.connector.services;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.axis.components.net.JSSESocketFactory;

/**
 * Represent an experimental SSLSocketFactory. It builds in part on
 * the standard JSSESocketFactory
 */

public class EXPJSSESocketFactory extends JSSESocketFactory
{
    private static final Logger LOGGER = Logger.getLogger(EXPJSSESocketFactory.class.toString());
    
    private SSLContext _sslContext;
    /**
     * Read at class load, so a later change to the security property does not reach new instances.
     */
    private static final String _sslAlg = Security.getProperty("SSLContext.Algorithm"); //$NON-NLS-1$

    /**
     * Builds the socket factory from the "ServiceProxy" key and trust managers.
     * 
     * @param attributes The socket factory attributes.
     */
    public EXPJSSESocketFactory(Hashtable attributes) {
        super(attributes);
        try {
            this._sslContext = getContext();
            // When getContext returns null, this call throws, so control falls into the catch
            // below and sslFactory is left unchanged.
            this.sslFactory = _sslContext.getSocketFactory();
        }
        catch(Exception e) {
            this._sslContext = null;
            LOGGER.log(Level.WARNING, "Could not build the SSL context; the default socket factory is used.", e); //$NON-NLS-1$
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.apache.axis.components.net.JSSESocketFactory#getContext()
     */
    protected SSLContext getContext() throws Exception {
        try {
            SSLContext context = SSLContext.getInstance(_sslAlg);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("ServiceProxy");
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("ServiceProxy");

            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();
            TrustManager[] trustManager = trustManagerFactory.getTrustManagers();
            // A null random source makes the context use the default SecureRandom.
            context.init(keyManagers, trustManager, null);
            
            return context;
            
        } catch (java.security.NoSuchAlgorithmException ex) {
            // Unknown algorithm or factory names and failed initialization are only logged at FINE
            // before the method returns null, so at default log levels the constructor's warning
            // is what shows.
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, ex.getMessage(), ex);
        } catch (KeyManagementException ex) {
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.log(Level.FINE, ex.getMessage(), ex);
        }
  
        return null;
    }
}
