package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Notification extension: what changed on the server in a period of time. The providers' services
 * implement it; the program asks for none of its reads.
 */

public interface IDocumentNotificationExtension extends IServiceExtension {
}
