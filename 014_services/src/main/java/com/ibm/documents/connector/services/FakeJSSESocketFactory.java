/*
 * Axis socket factory whose SSL sockets come from a context built with the default key and trust
 * managers for the protocol named by FilesAccountsHelper. The constructor lets the superclass set
 * up from the attributes, then swaps in that context's socket factory.
 */
package com.ibm.documents.connector.services;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;

import java.util.Hashtable;

import javax.net.ssl.SSLContext;

import org.apache.axis.components.net.JSSESocketFactory;

/**
 * Represent an SSLSocketFactory that checks server certs with the default trust managers
 */

public class FakeJSSESocketFactory extends JSSESocketFactory
{
    
    private SSLContext _sslContext;
    
    /**
     * @param attributes
     *            The socket factory attributes.
     */
    public FakeJSSESocketFactory(Hashtable attributes)
    {
        super(attributes);
        try
        {
            _sslContext = getContext();
            sslFactory = _sslContext.getSocketFactory();
        }
        catch (Exception e)
        {
            // Any failure, including an unknown protocol name, ends here with no log, and
            // sslFactory stays as the superclass left it.
            _sslContext = null;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.axis.components.net.JSSESocketFactory#getContext()
     */
    protected SSLContext getContext() throws Exception
    {
        SSLContext context = SSLContext.getInstance(FilesAccountsHelper.getSslProtocol());
        // Null key and trust managers make JSSE use its installed defaults.
        context.init(null, null, null);
        return context;
    }
    
    
}
