package com.ibm.documents.connector.services.data;

import com.ibm.documents.connector.services.data.internal.ServiceDataType;

import java.util.Calendar;

/**
 * The class models the notification metadata structure used by the document service. 
 */
public class NotificationMetaModel
{
    /** Notification id */
    public static final ServiceDataType NOTIFICATION_ID = new ServiceDataType("notification.id");
    
    /** Notification title */
    public static final ServiceDataType NOTIFICATION_TITLE = new ServiceDataType("notification.title");

    /** Notification updated date */
    public static final ServiceDataType NOTIFICATION_UPDATED = new ServiceDataType("notification.updated", Calendar.class);

    /** Notification url */
    public static final ServiceDataType NOTIFICATION_NEWS_URL = new ServiceDataType("notification.news.url");
    
    /** Notification author id */
    public static final ServiceDataType NOTIFICATION_AUTHOR_ID = new ServiceDataType("notification.author");
    
    /** Notification author name */
    public static final ServiceDataType NOTIFICATION_AUTHOR_NAME = new ServiceDataType("notification.author.name");
    
    /** Notification author e-mail */
    public static final ServiceDataType NOTIFICATION_AUTHOR_EMAIL = new ServiceDataType("notification.author.email");

    /** Notification author profile */
    public static final ServiceDataType NOTIFICATION_AUTHOR_PROFILE = new ServiceDataType("notification.author.profile");
    
    /** Notification author photo */
    public static final ServiceDataType NOTIFICATION_AUTHOR_PHOTO = new ServiceDataType("notification.author.photo");
    
    /** Notification action */
    public static final ServiceDataType NOTIFICATION_ACTION = new ServiceDataType("notification.action", ActionTypeEnum.class);

    /** Notification object id */
    public static final ServiceDataType NOTIFICATION_OBJECT_ID = new ServiceDataType("notification.object.id");
    
    /** Notification object name */
    public static final ServiceDataType NOTIFICATION_OBJECT_NAME = new ServiceDataType("notification.object.name");

    /** Notification object url */
    public static final ServiceDataType NOTIFICATION_OBJECT_URL = new ServiceDataType("notification.object.url");

    /** Notification summary */
    public static final ServiceDataType NOTIFICATION_SUMMARY = new ServiceDataType("notification.summary");

    /** Notification server url */
    public static final ServiceDataType NOTIFICATION_SERVER_URL = new ServiceDataType("notification.server.url");
}
