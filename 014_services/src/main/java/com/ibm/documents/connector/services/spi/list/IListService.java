package com.ibm.documents.connector.services.spi.list;

import com.ibm.documents.connector.services.spi.IService;

/**
 * Every list service must implement this interface.
 * 
 */
public interface IListService extends IService {

}
