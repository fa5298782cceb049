/*
 * Service version strings, where SERVICE_VERSION_8_0_0 is the version QKRServiceStubManager.init
 * sends before the server reports its own.
 */
package com.ibm.documents.connector.services.team.internal;

public class QKRServiceConstants {
    public static final String SERVICE_VERSION_8_0_0 = "8.0.0";

    public static final String SERVICE_VERSION_8_0_1 = "8.0.1";

    public static final String SERVICE_VERSION_8_0_2 = "8.0.2";

    public static final String SERVICE_VERSION_8_0_3 = "8.0.3";

    public static final String SERVICE_VERSION_8_0_4 = "8.0.4";

    public static final String SERVICE_VERSION_8_0_5 = "8.0.5";
    
    public static final String SERVICE_VERSION_8_0_6 = "8.0.6";

}
