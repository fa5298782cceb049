/*
 * Shared constants for service access: the plain and secure protocol names, the domain name for
 * anonymous users, a services timeout value and the version strings of Connections servers.
 */
package com.ibm.documents.connector.services;

/**
 * Constants for services
 * 
 */
public class ServiceConstants
{
    public static final String SERVICE_PROTOCL = "http";
    public static final String SECURE_SERVICE_PROTOCL = "https";
    public static final String ANONYMOUS_USER_DOMAIN = "Anonymous";
    
    public static final int SERVICES_TIMEOUT = 60000;
    
    // Versions of the Connections server
    
    public static final String SERVER_VERSION_30 = "3.0";
    /**
     * Versions are kept as text and are not declared in numeric order, so nothing should rely on
     * their declaration order.
     */
    public static final String SERVER_VERSION_25 = "2.5";
    public static final String SERVER_VERSION_35 = "3.5";
    public static final String SERVER_VERSION_36 = "3.6";
    public static final String SERVER_VERSION_40 = "4.0";
    public static final String SERVER_VERSION_50 = "5.0";
    public static final String SERVER_VERSION_55 = "5.5";
    
    
}
