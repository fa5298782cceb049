package com.ibm.documents.connector.ui.proxy;

import java.util.Map;

/**
 * Receives awareness status changes of a user.
 * 
 */
public interface AwarenessProxyCallback {

  /**
   * Callback when the user status is unknown.
   * 
   * @param message
   */
  public void toUnknown(Map message);

  /**
   * Callback when the user status is offline.
   * 
   * @param message
   */
  public void toOffline(Map message);

  /**
   * Callback when the user status is not using.
   * 
   * @param message
   */
  public void toNotUsing(Map message);

  /**
   * Callback when the user status is in meeting (on its mobile).
   * 
   * @param message
   */
  public void toInMeetingMobile(Map message);

  /**
   * Callback when the user status is in meeting.
   * 
   * @param message
   */
  public void toInMeeting(Map message);

  /**
   * Callback when the user status is away or DND (on its mobile).
   * 
   * @param message
   */
  public void toAwayDNDMobile(Map message);

  /**
   * Callback when the user status is away or DND.
   * 
   * @param message
   */
  public void toAwayDND(Map message);

  /**
   * Callback when the user status is away (on its mobile).
   * 
   * @param message
   */
  public void toAwayMobile(Map message);

  /**
   * Callback when the user status is away.
   * 
   * @param message
   */
  public void toAway(Map message);

  /**
   * Callback when the user status is online (on its mobile).
   * 
   * @param message
   */
  public void toOnlineMobile(Map message);

  /**
   * Callback when the user status is online.
   * 
   * @param message
   */
  public void toOnline(Map message);
}
