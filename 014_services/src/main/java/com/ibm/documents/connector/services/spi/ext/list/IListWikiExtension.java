package com.ibm.documents.connector.services.spi.ext.list;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IServiceExtension;

public interface IListWikiExtension extends IServiceExtension {

	/**
	 * @return All Wikis
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getWikis() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @return wikis of my list
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getMyWikis() throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @return wiki
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData getWiki(final String wikiId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiData
	 * @return created wiki
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData createWiki(final ServiceData wikiData) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiData
	 * @return updated wiki
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData updateWiki(final ServiceData wikiData) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @return wiki
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData deleteWiki(final String wikiId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @return pages of given wiki
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getPages(final String wikiId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @return pages of my-list
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getMyPages(final String wikiId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param pageId
	 * @return page
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData getPage(final String wikiId, final String pageId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param pageData
	 * @return created page
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData createPage(final String wikiId, final ServiceData pageData) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param pageData
	 * @return Updated page
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public abstract ServiceData updatePage(String wikiId, ServiceData pageData) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param pageId
	 * @return page
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public abstract ServiceData deletePage(String wikiId, String pageId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param parentId
	 * @param pageData
	 * @return subpage
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public abstract ServiceData createSubPage(String wikiId, String parentId, ServiceData pageData) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param parentId
	 * @return pages
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getWikiChildren(final String wikiId, final String parentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param parentId
	 * @return pages
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getPageChildren(final String wikiId, final String parentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param pageId
	 * @param parentId
	 * @return moved subpage
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData movePageAsPageChild(final String wikiId, final String pageId, final String parentId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param wikiId
	 * @param pageId1
	 * @param pageId2
	 * @param before
	 * @return moved subpage
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData movePageAsPageSibling(final String wikiId, final String pageId1, final String pageId2, final boolean before) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;

	/**
	 * @param userId
	 * @return pages
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData[] getPagesOfUser(final String userId) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException;
}
