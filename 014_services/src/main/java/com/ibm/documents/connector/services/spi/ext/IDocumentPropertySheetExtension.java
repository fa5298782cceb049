package com.ibm.documents.connector.services.spi.ext;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

/**
 * Property sheet extension. This extension reads the property sheet types documents refer to.
 */

public interface IDocumentPropertySheetExtension extends IServiceExtension {

    /**
     * Gets a property sheet type. The result carries CoreMetaModel.PROPERTY_SHEET_TYPE_TEMPLATE (the
     * template XML, a String).
     */
    public ServiceData getPropertySheetType(String propertySheetTypeId)
            throws BusinessLogicException, LoginFailedException, ServiceInternalException,
            ServerDisconnectedException;
}
