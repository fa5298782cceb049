package com.ibm.documents.connector.services.team;

import com.ibm.documents.connector.services.spi.list.IListService;

/**
 * {@link QKRTeamListService} is a connector service that implements {@link IListService};
 * it adds nothing to the base class.
 */
public class QKRTeamListService extends QKRTeamBaseService implements IListService
{

}
