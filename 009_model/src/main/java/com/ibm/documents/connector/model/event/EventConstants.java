/*
 * Distinct integer codes, spaced by 100, for node add, delete, change and structural-change
 * events.
 */
package com.ibm.documents.connector.model.event;

public class EventConstants {
    public static final int NODE_ADD = 100;
    public static final int NODE_DELETE = 200;
    public static final int NODE_CHANGE = 300;
    public static final int NODE_STRUCTRAL_CHANGE = 400;
}
