/*
 * Declares the document and folder operations of a repository backend: lookups by id or by path
 * that return one ServiceData or an array, create and update from a ServiceData, delete, rename,
 * copy and move, and content transfer by download and upload. Inputs and results share the
 * ServiceData type, so the same type flows in and out. Transfers take a ServerEntry and a
 * LibraryEntry to name where the content lives, and they report progress through a
 * SubProgressMonitor. ServiceProvider.getDocumentService configures and initializes an
 * implementation before handing it out. Every method declares the same four checked exceptions.
 */
package com.ibm.documents.connector.services.spi;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;

import java.io.InputStream;

import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Extends IService, so the credential setters, init and session data of that contract apply to
 * every document call. An instance obtained from ServiceProvider has already had them applied.
 */
public interface IDocumentService extends IService {
	
	/**
	 * 根据文档id得到 Document 或 Folder
	 */
	public ServiceData getDocumentById(String id)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * Overload of getDocumentById with two flags, named for whether content and version
	 * information are carried in the message. The one-argument form above takes neither flag, and
	 * it is up to the implementation how that form picks them.
	 */
	public ServiceData getDocumentById(String id, 
			boolean isContentInMessage, boolean isVersionInMessage)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 根据文档相对路径得到 Document 或 Folder
	 */
	public ServiceData getDocumentByPath(String path)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * Widest path lookup: it adds isSummaryInMessage to the two flags of the overload below. Among
	 * these overloads, the summary flag can be set only through this form.
	 */
	public ServiceData getDocumentByPath(String path, 
			boolean isContentInMessage, boolean isVersionInMessage, boolean isSummaryInMessage)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * Path lookup with only the content and version flags. Its flags match those of
	 * getDocumentById(String, boolean, boolean), so a caller can switch between id and path
	 * lookups without changing the flags it passes.
	 */
	public ServiceData getDocumentByPath(String path, 
			boolean isContentInMessage, boolean isVersionInMessage)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 根据文档id得到 Folder 信息
	 */
	public ServiceData getFolderById(String id)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 根据文档路径得到 Folder 信息
	 */
	public ServiceData getFolderByPath(String path)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;


	/**
	 * 得到 Document Id 所对应的文档信息
	 * @param id Document ID 
	 */
	public ServiceData[] getDocumentsById(String id)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * Returns an array for a single id, so callers must handle zero, one or several entries. The
	 * two flags match those of the single-result getDocumentById overload.
	 */
	public ServiceData[] getDocumentsById(String id,
			boolean isContentInMessage, boolean isVersionInMessage)
			throws BusinessLogicException, 
			LoginFailedException, 
			ServiceInternalException, 
			ServerDisconnectedException;
	/**
	 * Path counterpart of getDocumentsById(String). The result is an array even though only one
	 * path is given.
	 */
	public ServiceData[] getDocumentsByPath(String path)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	/**
	 * Path counterpart of the flagged getDocumentsById overload, taking the same content and
	 * version flags.
	 */
	public ServiceData[] getDocumentsByPath(String path,
			boolean isContentInMessage, boolean isVersionInMessage)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * Folder Id 或 Folder 路径下所有文档信息
	 */
	public ServiceData[] getFoldersById(String id)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	/**
	 * Path counterpart of getFoldersById, sharing its javadoc above. Both return an array of
	 * entries under the folder, in contrast to getFolderByPath, which returns a single
	 * ServiceData.
	 */
	public ServiceData[] getFoldersByPath(String path)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 函数概要：更新Document
	 * 参数：
	 * 		[IN]Document：更新内容
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData updateDocument(ServiceData document)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 函数概要：更新Folder
	 * 参数：
	 * 		[IN]Folder：更新内容
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData updateFolder(ServiceData Folder)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	
	/**
	 * 函数概要：创建Document
	 * 参数：
	 * 		[IN]Document：创建内容
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData createDocument(ServiceData document)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 函数概要：创建Folder
	 * 参数：
	 * 		[IN]Folder：创建内容
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData createFolder(ServiceData Folder)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	

	/**
	 * 函数概要：删除指定id的Document
	 * 参数：
	 * 		[IN]id：指定的id
	 * 返回值：	ServiceData类型
	 */ 
	public ServiceData deleteDocumentById(String id)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	

	/**
	 * 函数概要：删除指定path的文档
	 * 参数：
	 * 		[IN]path：指定的path
	 * 返回值：	ServiceData类型
	 */ 
	public ServiceData deleteDocumentByPath(String path)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	
	/**
	 * 函数概要：删除指定id的folder
	 * @param id：指定的id
	 * @return ServiceData
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData deleteFolderById(String id)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 函数概要：删除指定path的folder
	 * @param path：指定的path
	 * @return ServiceData
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData deleteFolderByPath(String path)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	
	/**
	 * 函数概要：根据id重命名文档
	 * 参数：
	 * 		[IN]id：修改的文档的id
	 * 		[IN]newName：文档的新名字
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData renameDocumentById(String id, String newName)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 函数概要：根据path重命名文档
	 * 参数：
	 * 		[IN]path：修改的文档的path
	 * 		[IN]newName：文档的新名字
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData renameDocumentByPath(String path, String newName)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 函数概要：根据id重命名folder
	 * @param id
	 * @param newName
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData renameFolderById(String id, String newName)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 函数概要：根据path重命名folder
	 * @param path
	 * @param newName
	 * @throws BusinessLogicException
	 * @throws LoginFailedException
	 * @throws ServiceInternalException
	 * @throws ServerDisconnectedException
	 */
	public ServiceData renameFolderByPath(String path, String newName)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 下载文档内容，返回下载目标文件的路径
	 * @param documentId
	 * @param versionId
	 * @return File path
	 */
	public String downloadDocument(ServerEntry serverEntry, LibraryEntry libraryEntry,  
			String documentId, String versionId, long fileSize, SubProgressMonitor monitor)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;

	/**
	 * 下载文档内容，返回 InputStream
	 * @param versionId
	 * @return InputStream
	 */
	public InputStream downloadDocument(String versionId)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 上传文档
	 * @param serverEntry 服务器条目
	 * @param libraryEntry 库条目
	 * @param targetFolderPath  上传目标文件夹路径
	 * @param targetFileName  上传目标文件名
	 * @param fileName
	 * @param mimeType  
	 * @param isCheckin
	 */
	public ServiceData uploadCreateDocument(ServerEntry serverEntry, LibraryEntry libraryEntry,  
			String targetFolderPath, String targetFileName, String fileName, String mimeType,
			boolean isCheckin, SubProgressMonitor monitor)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	/**
	 * Extends the eight-argument upload with two boxed Boolean options, named for indexing after
	 * upload and for waiting until indexing ends. Because they are objects rather than primitives,
	 * either may be passed as null, and what null selects is up to the implementation.
	 */
	public ServiceData uploadCreateDocument(ServerEntry serverEntry, LibraryEntry libraryEntry,  
			String targetFolderPath, String targetFileName, String fileName, String mimeType,
			boolean isCheckin, SubProgressMonitor monitor,
			Boolean autoIndexAfterUploadDocument, Boolean waitForEndOfIndex)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 上传文档，替换已有文档
	 * @param serverEntry 服务器条目
	 * @param libraryEntry 库条目
	 * @param documentPath  被替换文档的路径
	 * @param targetFileName  上传目标文件名
	 * @param fileName
	 * @param mimeType  
	 * @param isCheckin
	 */
	public ServiceData uploadReplaceDocument(ServerEntry serverEntry, LibraryEntry libraryEntry,  
			String documentPath, String targetFileName, String fileName, String mimeType,
			boolean isCheckin, SubProgressMonitor monitor)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	/**
	 * 函数概要：拷贝文档到指定位置
	 * 参数：
	 * 		[IN]id：拷贝文档的id
	 * 		[IN]targetFolderPath：拷贝后文档所在文件夹的全路径，如/ROOT
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData copyDocumentById(String id, String targetFolderPath)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 函数概要：拷贝文档到指定位置
	 * 参数：
	 * 		[IN]path：拷贝文档文件的路径，为一个文档的全路径为/ROOT/testDoc.doc
	 * 		[IN]targetFolderPath：拷贝后文档所在文件夹的全路径，如/ROOT
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData copyDocumentByPath(String path, String targetFolderPath)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 函数概要：移动文档到指定位置
	 * 参数：
	 * 		[IN]id：移动文档的id
	 * 		[IN]targetFolderPath：移动后文档所在文件夹的全路径，如/ROOT
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData moveDocumentById(String id, String targetFolderPath)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * 函数概要：移动文档到指定位置
	 * 参数：
	 * 		[IN]path：移动文档文件的路径，为一个文档的全路径为/ROOT/testDoc.doc
	 * 		[IN]targetFolderPath：移动后文档所在文件夹的全路径，如/ROOT
	 * 返回值：	ServiceData 类型
	 */ 
	public ServiceData moveDocumentByPath(String path, String targetFolderPath)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	
	
	/**
	 * Copies a folder into a target given by id, whereas the document copy methods above take a
	 * target folder path. The deep flag is named for copying the folder's contents as well.
	 */
	public ServiceData copyFolderById(String id, String targetFolderId, boolean deep)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * Path form of copyFolderById: both the source and the target are given as paths, with the
	 * same deep flag.
	 */
	public ServiceData copyFolderByPath(String path, String targetFolderPath, boolean deep)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * Moves a folder into a target given by id. Unlike the folder copy methods, it takes no deep
	 * flag.
	 */
	public ServiceData moveFolderById(String id, String targetFolderId)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
	
	/**
	 * Path form of moveFolderById; the destination is passed in the parameter named
	 * targetFolderId.
	 */
	public ServiceData moveFolderByPath(String path, String targetFolderId)
			throws BusinessLogicException, 
			LoginFailedException,
			ServiceInternalException, 
			ServerDisconnectedException;
}
