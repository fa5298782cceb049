/*
 * Commons HttpClient secure socket factory whose sockets come from an SSL context using the
 * default key and trust managers for the protocol FilesAccountsHelper names. Every createSocket
 * call builds a fresh context through getContext, so nothing is cached and a change in the
 * configured protocol applies to the next socket.
 */
package com.ibm.documents.connector.services;

import com.ibm.documents.connector.account.prefs.helper.FilesAccountsHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Secure protocol socket factory that checks server certificates with the default trust managers
 */
public class FakeSecureProtocolSocketFactory implements SecureProtocolSocketFactory
{
    
    
    
    /**
     * Checked JSSE failures are rethrown as IOException carrying only the message, so the original
     * exception and its stack trace are not attached.
     */
    protected SSLContext getContext() throws IOException
    {
        SSLContext context = null;
        try
        {
            context = SSLContext.getInstance(FilesAccountsHelper.getSslProtocol());
            context.init(null, null, null);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e.getLocalizedMessage());
        }
        catch (KeyManagementException e)
        {
            throw new IOException(e.getLocalizedMessage());
        }
        return context;
    }
    
    /**
     * Layers SSL over an already connected socket; the boolean goes to the JSSE call, where it
     * decides whether closing the SSL socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean arg3) throws IOException,
            UnknownHostException
    {
        return getContext().getSocketFactory().createSocket(socket, host, port, arg3);
    }
    
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        return getContext().getSocketFactory().createSocket(host, port);
    }
    
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException,
            UnknownHostException
    {
        return getContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
    }
    
    /**
     * The connect timeout from the params argument is applied here; zero means no timeout.
     */
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort, HttpConnectionParams params)
            throws IOException, UnknownHostException, ConnectTimeoutException
    {
        // Example: params with a connection timeout of 5000 take the bind-and-connect path below,
        // while null params count as zero.
        int timeout = params != null ? params.getConnectionTimeout() : 0;
        if (timeout == 0)
        {
            return getContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
        }
        // An unconnected socket is needed so connect can be given the timeout, which the one-step
        // createSocket calls cannot take.
        Socket socket = getContext().getSocketFactory().createSocket();
        try
        {
            socket.bind(new InetSocketAddress(clientHost, clientPort));
            socket.connect(new InetSocketAddress(host, port), timeout);
        }
        catch (IOException e)
        {
            // Closing on failure frees the bound local port before the exception is rethrown.
            socket.close();
            throw e;
        }
        return socket;
    }
    
}
