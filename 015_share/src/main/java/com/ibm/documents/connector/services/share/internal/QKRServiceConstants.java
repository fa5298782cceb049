/*
 * String constants for server protocol versions (four-part) and server service versions
 * (three-part). Code elsewhere can compare these against the versions a server reports.
 */
package com.ibm.documents.connector.services.share.internal;

public class QKRServiceConstants
{
    // Server protocol versions
    public static final String SERVER_VERSION_2_5_0_0 = "2.5.0.0";
    public static final String SERVER_VERSION_2_5_0_1 = "2.5.0.1";

    public static final String SERVER_VERSION_3_0_0_0 = "3.0.0.0";
    public static final String SERVER_VERSION_3_0_1_0 = "3.0.1.0";
    public static final String SERVER_VERSION_3_0_1_1 = "3.0.1.1";

    public static final String SERVER_VERSION_3_5_0_0 = "3.5.0.0";

    public static final String SERVER_VERSION_4_0_0_0 = "4.0.0.0";
    public static final String SERVER_VERSION_4_0_0_1 = "4.0.0.1";

    public static final String SERVER_VERSION_5_0_0_0 = "5.0.0.0";

    public static final String SERVER_VERSION_5_5_0_0 = "5.5.0.0";

    // Server Service versions
    public static final String SERVER_SERVICE_VERSION_1_0_0 = "1.0.0";
    /**
     * Service versions follow a numbering of their own, separate from the server protocol versions
     * above.
     */
    public static final String SERVER_SERVICE_VERSION_1_0_1 = "1.0.1";
}
