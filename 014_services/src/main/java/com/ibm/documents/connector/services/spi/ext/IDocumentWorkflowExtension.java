package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Document Workflow extension.
 */

public interface IDocumentWorkflowExtension extends IServiceExtension {


}
