package com.ibm.documents.connector.ui.proxy;

/**
 * This is a "do-nothing" proxy: it never reports a connection and does not monitor the
 * awareness status.
 * 
 */
public class DefaultAwarenessProxy implements AwarenessProxy {

  private String _lookupName;
  private AwarenessProxyCallback _callback;

  public DefaultAwarenessProxy() {
  }

  /**
   * Only this constructor rejects a null lookup name; setLookupName accepts null without a check.
   */
  public DefaultAwarenessProxy(String lookupName) {
    if (lookupName == null) {
      throw new NullPointerException();
    }
    _lookupName = lookupName;
  }

  @Override
  public void connect(AwarenessProxyCallback proxy) {
    _callback = proxy;
  }

  @Override
  public void disconnect(AwarenessProxyCallback proxy) {
    // Clears the stored callback whatever argument is passed, even one that was never given to
    // connect.
    _callback = null;
  }

  @Override
  public boolean isConnected() {
    return false;
  }

  @Override
  public void setLookupName(String name) {
    _lookupName = name;
  }

  @Override
  public void chat(String name) {
  }
}
