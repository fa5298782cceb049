package com.ibm.documents.connector.ui.proxy;

/**
 * An abstraction to monitor awareness status of a user. The default implementation in the
 * connector is a "do-nothing" proxy.
 * 
 */
public interface AwarenessProxy {
  /**
   * Connect to a callback proxy.
   * 
   * @param proxy
   */
  public void connect(AwarenessProxyCallback proxy);

  /**
   * Disconnect from a callback proxy.
   * 
   * @param proxy
   */
  public void disconnect(AwarenessProxyCallback proxy);

  /**
   * Reports whether awareness status is being monitored; the default implementation always returns
   * false, even after connect.
   */
  public boolean isConnected();

  /**
   * Set user lookup name
   * 
   * @param name
   */
  public void setLookupName(String name);

  /**
   * Chat.
   */
  public void chat(String name);
}
