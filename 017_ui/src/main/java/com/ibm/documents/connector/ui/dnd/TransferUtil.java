package com.ibm.documents.connector.ui.dnd;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRLink;
import com.ibm.documents.connector.qkr.util.QKRLinkHandler;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.LogMessages;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.util.DiskCacheUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Static helpers that turn repository nodes into drag-and-drop transfer data. They either describe
 * the nodes as TransferContent beans or write them as local files below TRANSFER_TEMP_PATH.
 */
public class TransferUtil
{
   /**
    * class name for logger
    */
   private static String CLASS_NAME = TransferUtil.class.getName();
   /**
    * logger for this class
    */
   private static final Logger LOGGER = Logger
         .getLogger(CLASS_NAME);

   /**
    * postfix for qkr files
    */
   private static final String QKR_POSTFIX = ".qkr"; //$NON-NLS-1$

   /**
    * Path for transfer temp files
    */
   public static final String TRANSFER_TEMP_PATH = new StringBuffer(DiskCacheUtil.SYSTEM_TEMP_DIR).append(File.separator).append("doclib_transfer").toString();  //$NON-NLS-1$

   /**
    * creates a transfer bean for list of object types.
    * 
    * @param serverUrl
    *           url of the associated server
    * @param objects
    *           list of objects to transfer
    * @return a TransferContent[] containing the given objects
    */
   public static TransferContent[] createTransferBean(final String serverUrl, final IConcreteNode[] objects)
   {
      return TransferUtil.createTransferBean(serverUrl, objects, TransferContent.COPY_TRANSFER_MODE);
   }

   /**
    * creates a transfer bean for list of object types.
    * 
    * @param serverUrl
    *           url of the associated server
    * @param objects
    *           list of objects to transfer
    * @param transType transfer operation (copy | move)
    * @return a TransferContent[] containing the given objects, or null if an object is not supported
    */
   public static TransferContent[] createTransferBean(final String serverUrl, final IConcreteNode[] objects, 
         final int transType)
   {
      if (LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.entering(CLASS_NAME, "createTransferBean"); //$NON-NLS-1$
      }

      // Only the two values 1000 and 2000 are accepted; the two-argument overload passes 1000.
      if(transType!=TransferContent.COPY_TRANSFER_MODE && transType!=TransferContent.MOVE_TRANSFER_MODE)
      {
         throw new IllegalArgumentException();
      }
      else if(serverUrl==null || objects==null)
      {
         throw new NullPointerException();
      }
      else
      {
         // An empty input array gives an empty result array, not null.
         TransferContent[] transferContents = new TransferContent[objects.length];

         String libraryId = null;

         for (int index = 0; index < objects.length; ++index)
         {
            // The server is looked up from each object's own server URL. The library lookup below
            // uses the serverUrl argument instead.
            ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(objects[index].getServer().getServerUrl());

            // Only get library for team library.
            if(null==libraryId
                  &&"TEAM".equals(server.getServicePersonality())) //$NON-NLS-1$
            {
               libraryId = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, objects[index].getPath()).getId();
            }

            // The first constructor argument is a fixed code per node kind: folder 102, ordinary
            // or personal document 100, draft 101, composite 103, attachment 104.
            if(objects[index] instanceof DocumentFolder)
            {
               transferContents[index] = new TransferContent(TransferContent.FOLDER, serverUrl, libraryId, objects[index].getUUID(), objects[index].getPath(), objects[index].getLabel(), transType);
            }
            else if(objects[index] instanceof Document
                  &&(((Document)objects[index]).getCategory()==DocumentCategoryEnum.ORDINARY_DOCUMENT
                  ||((Document)objects[index]).getCategory()==DocumentCategoryEnum.PERSONAL_DOCUMENT))
            {
               transferContents[index] = new TransferContent(TransferContent.DOCUMENT, serverUrl, libraryId, objects[index].getUUID(), objects[index].getPath(), objects[index].getLabel(), transType);
            }
            else if(objects[index] instanceof Document
                  &&((Document)objects[index]).getCategory()==DocumentCategoryEnum.COMPOSITE_DOCUMENT)
            {
               transferContents[index] = new TransferContent(TransferContent.COMPOSITE_DOCUMENT, serverUrl, libraryId, objects[index].getUUID(), objects[index].getPath(), objects[index].getLabel(), transType);
            }
            else if(objects[index] instanceof Document
                  &&((Document)objects[index]).getCategory()==DocumentCategoryEnum.ATTACHMENT_DOCUMENT)
            {
               transferContents[index] = new TransferContent(TransferContent.ATTACHMENT, serverUrl, libraryId, objects[index].getUUID(), objects[index].getPath(), objects[index].getLabel(), transType);
            }
            else if(objects[index] instanceof DocumentDraft)
            {
               String remoteLabel;

               // A draft without a label takes its label from its content path.
               if(null!=objects[index].getLabel())
               {
                  remoteLabel = objects[index].getLabel();
               }
               else
               {
                  remoteLabel = ContentPathUtil.extractDraftLabel(objects[index].getPath());
               }

               transferContents[index] = new TransferContent(TransferContent.DRAFT, serverUrl, libraryId, objects[index].getUUID(), objects[index].getPath(), remoteLabel, transType);
            }
            else
            {
               transferContents = null;
               break;
            }
         }

         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.exiting(CLASS_NAME, "createTransferBean"); //$NON-NLS-1$
         }

         return transferContents;
      }
   }

   /**
    * creates the files and folders for the drag and drop transaction
    * 
    * @param serverUrl
    *           url of the associated server
    * @param objects
    *           list of objects to transfer
    * @param monitor progress monitor, may be null
    * @return the paths of the created files and folders, or null if one could not be created
    */
   public static String[] createDocumentLinkFiles(final String serverUrl, final IConcreteNode[] objects, SubProgressMonitor monitor)
   {
      if (LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.entering(CLASS_NAME, "createFiles"); //$NON-NLS-1$
      }

      if(serverUrl==null||objects==null)
      {
         throw new NullPointerException();
      }
      else
      {
         if(monitor!=null)
         {
            // One unit covers the clean-up and one unit covers each top-level object. For example,
            // 3 objects give a total of 4.
            monitor.beginTask("", objects.length+1); //$NON-NLS-1$
         }

         File tempFiles = new File(TRANSFER_TEMP_PATH);
         // clean up temp folder
         tempFiles.mkdirs();
         File[] tmpFiles = tempFiles.listFiles();
         for(int counter=0; counter < tmpFiles.length; counter++) 
         {
            DiskCacheUtil.deleteCache(tmpFiles[counter].getAbsolutePath(),DiskCacheUtil.CACHE_PATH_TYPE_FILE);
         }

         if(monitor!=null)
         {
            monitor.worked(1);
         }

         String[] resultFiles = new String[objects.length];

         if (TRANSFER_TEMP_PATH != null)
         {
            for (int i = 0; i < objects.length; i++)
            {
               if (objects[i] instanceof DocumentFolder)
               {
                  resultFiles[i] = createFolder(serverUrl, objects[i], TRANSFER_TEMP_PATH, monitor);
               }
               else if (objects[i] instanceof Document)
               {
                  Document doc = (Document) objects[i];

                  // A Document whose category matches none of the branches below leaves its slot
                  // null. The check after the branches then turns the whole result into null.
                  if(doc.getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT)
                  {
                     resultFiles[i] = createFolder2(serverUrl, objects[i], TRANSFER_TEMP_PATH, monitor);
                  }
                  else if(doc.getCategory() == DocumentCategoryEnum.ORDINARY_DOCUMENT
                        ||doc.getCategory() == DocumentCategoryEnum.PERSONAL_DOCUMENT)
                  {
                     resultFiles[i] = createDocument(serverUrl, objects[i], TRANSFER_TEMP_PATH, monitor);
                  }
                  else if(doc.getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT)
                  {
                     resultFiles[i] = createDocument(serverUrl, objects[i], TRANSFER_TEMP_PATH, monitor);
                  }
               }
               else if(objects[i] instanceof DocumentDraft)
               {
                  resultFiles[i] = createDocument(serverUrl, objects[i], TRANSFER_TEMP_PATH, monitor);
               }
               else
               {
                  // A node type outside folder, document and draft ends the loop, and null is
                  // returned, not a partial array.
                  resultFiles = null;
                  break;
               }

               // One failed top-level object discards the whole array. Files already written for
               // earlier objects stay on disk.
               if(resultFiles[i]==null)
               {
                  resultFiles = null;
                  break;
               }

               if(monitor!=null)
               {
                  monitor.worked(1);
               }
            }
         }

         if(monitor!=null)
         {
            monitor.done();
         }

         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.exiting(CLASS_NAME, "createFiles"); //$NON-NLS-1$
         }

         return resultFiles;
      }
   }

   /**
    * Creates a folder with the serverUrl & object, in the root: parentPath
    * 
    * @param serverUrl
    *           url of the associated server
    * @param object
    *           object to create folder for
    * @param parentPath
    *           parent of the folder to create
    * @param monitor progress monitor, may be null
    * @return full path of the folder created/exists
    */
   public static String createFolder(final String serverUrl, final IConcreteNode object, final String parentPath, SubProgressMonitor monitor)
   {
      if (LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.entering(CLASS_NAME, "createFolder", new Object[]
         { object, parentPath });
      }

      if (serverUrl == null || object == null || parentPath == null)
      {
         throw new NullPointerException();
      }
      else
      {
         if(monitor!=null)
         {
            monitor.subTask(NLS.bind(UIMessages.Transfer_Util_Copy_Folder_Task_Name, object.getLabel()));
         }

         String strFolderPath = object.getLabel();
         StringBuffer folderPath = new StringBuffer(parentPath);
         folderPath.append(java.io.File.separatorChar);
         folderPath.append(strFolderPath);
         folderPath.append(java.io.File.separatorChar);
         File folder = new File(folderPath.toString());
         // The label comes from the node and is used as a path segment. If it resolves outside
         // parentPath, nothing is created and null is returned.
         if (!isInsideFolder(parentPath, folder))
         {
            if (LOGGER.isLoggable(Level.FINER))
            {
               LOGGER.exiting(CLASS_NAME, "createFolder", null); //$NON-NLS-1$
            }
            return null;
         }
         // The folder is created before its children are fetched, so it exists even if the server
         // call fails.
         folder.mkdirs();

         /*
          * childDocuments and childFolders are created in order to
          * reduce if blocks and code lines (code reuse)
          */
         ServiceData[] childDocuments = new ServiceData[]{};
         ServiceData[] childFolders = new ServiceData[]{};

         ServiceData[] tmp2 = null;
         ServiceData[] tmp = null;
         TDServiceSession session = null;
         ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
         ServerEntry serverEntry = registry.getServer(serverUrl);
         // Any service failure below makes this method return null, even though the folder
         // already exists on disk.
         try
         {
            session = TDServiceManager.getTDServiceManager().createSession(serverUrl, serverEntry.getUserId(),
                  serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
                  serverEntry.getServiceTransport());

            tmp2 = session.getDocumentService().getFoldersById(object.getUUID());
            tmp = session.getDocumentService().getDocumentsById(object.getUUID(), false, false);

            /*
             * Copy documents and folders to extera adapter (childDocuments, childFolders) for
             * reusing
             */
            childDocuments = new ServiceData[tmp.length];
            childFolders = new ServiceData[tmp2.length];
            for (int i = 0; i < tmp2.length; i++)
            {
               childFolders[i] = tmp2[i];
            }
            for (int i = 0; i < tmp.length; i++)
            {
               childDocuments[i] = tmp[i];
            }
         }
         catch (ServerDisconnectedException e)
         {
            return null;
         }
         catch (BusinessLogicException e)
         {
            return null;
         }
         catch (LoginFailedException e)
         {
            return null;
         }
         catch (ServiceInternalException e)
         {
            return null;
         }

         // create all subfolders recursively with createFolder method
         for (int i = 0; i < childFolders.length; i++)
         {
            DocumentFolder tmpFolder = new DocumentFolder(object.getServer(), childFolders[i]);
            if (createFolder(serverUrl, tmpFolder, folder.getAbsolutePath(), monitor) == null)
            {
               return null;
            }
         }

         // create all documents in the folder
         for (int i = 0; i < childDocuments.length; i++)
         {
            // Composite children become a folder named after the document and filled with its
            // attachments, not a single link file.
            if (childDocuments[i].getData(DocumentMetaModel.DOCUMENT_CATEGORY) == DocumentCategoryEnum.COMPOSITE_DOCUMENT)
            {
               Document tmpDoc = new Document(object.getServer(), childDocuments[i]);
               // create all documents of the composite within the folder (with the same name)
               if (createFolder2(serverUrl, tmpDoc, folder.getAbsolutePath(), monitor) == null)
               {
                  return null;
               }
            }
            else
            {
               Document tmpDoc = new Document(object.getServer(), childDocuments[i]);
               createDocument(serverUrl, tmpDoc, folder.getAbsolutePath(), monitor);
            }
         }

         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.exiting(CLASS_NAME, "createFolder"); //$NON-NLS-1$
         }

         LOGGER.log(Level.FINER, NLS.bind(LogMessages.Folder_Created, folder.getAbsolutePath()));

         return folder.getAbsolutePath();
      }
   }

   /**
    * Creates a folder without child folders/documents for the composite document with the serverUrl & object
    * , in the root: parentPath. The attachments of the composite will be written to it */
   public static String createFolder2(final String serverUrl, final IConcreteNode object, final String parentPath, SubProgressMonitor monitor)
   {
      if (LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.entering(CLASS_NAME, "createFolder2", new Object[]
         { object, parentPath });
      }
      if (serverUrl == null || object == null || parentPath == null)
      {
         throw new NullPointerException();
      }
      else
      {
         if(monitor!=null)
         {
            monitor.subTask(NLS.bind(UIMessages.Transfer_Util_Copy_Folder_Task_Name, object.getLabel()));
         }

      String strFolderPath = object.getLabel();
      StringBuffer folderPath = new StringBuffer(parentPath);
      folderPath.append(java.io.File.separatorChar);
      folderPath.append(strFolderPath);
      folderPath.append(java.io.File.separatorChar);
      File folder = new File(folderPath.toString());
      // This applies the same containment rule as createFolder. The composite's label must resolve
      // to a folder directly below parentPath.
      if (!isInsideFolder(parentPath, folder))
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.exiting(CLASS_NAME, "createFolder2", null); //$NON-NLS-1$
         }
         return null;
      }
      folder.mkdirs();

      /*
       * childDocuments is created in order to
       * reduce if blocks and code lines (code reuse)
       */
      ServiceData[] childDocuments = new ServiceData[]{};

      ServiceData[] children = null;
      TDServiceSession session = null;
      ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
      ServerEntry serverEntry = registry.getServer(serverUrl);
      try
      {
         session = TDServiceManager.getTDServiceManager().createSession(serverUrl, serverEntry.getUserId(),
               serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(),
               serverEntry.getServiceTransport());

         IDocumentPageExtension docService = session.getDocumentService()
               .getAdapter(IDocumentPageExtension.class);

         // A null result from the service is treated the same as no attachments. The composite
         // folder is then created empty.
         children = docService.getAttachments(null, object.getPath());

         if(children != null)
         {
            /*
             * Copy documents to extera adapter (childDocuments) for reusing
             */
            childDocuments = new ServiceData[children.length];
            for(int i= 0; i < children.length; i++)
            {
               childDocuments[i] = children[i];
            }
         }
      }
      catch (ServerDisconnectedException e)
      {
         return null;
      }
      catch (BusinessLogicException e)
      {
         return null;
      }
      catch (LoginFailedException e)
      {
         return null;
      }
      catch (ServiceInternalException e)
      {
         return null;
      }

      // create all documents in the folder
      for (int i = 0; i < childDocuments.length; i++)
      {
         Document tmpDoc = new Document(object.getServer(), childDocuments[i]);
         createDocument(serverUrl, tmpDoc, folder.getAbsolutePath(), monitor);
      }

      if (LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.exiting(CLASS_NAME, "createFolder2"); //$NON-NLS-1$
      }

      LOGGER.log(Level.FINER, NLS.bind(LogMessages.Folder_Created, folder.getAbsolutePath()));

      return folder.getAbsolutePath();
      }
   }

   /**
    * Creates the file in the location from the object
    * 
    * @param serverUrl
    *           url of the associated server
    * @param object
    *           object to create in the file system
    * @param parentPath
    *           parent of the document to create
    * @param monitor progress monitor, may be null
    * @return full path of the file created, or null if it could not be created
    */
   public static String createDocument(final String serverUrl, IConcreteNode object,
         final String parentPath, SubProgressMonitor monitor)
   {
      if (LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.entering(CLASS_NAME, "createDocument", new Object[]
         { object, parentPath });
      }

      if (serverUrl != null && parentPath != null)
      {
         // Only documents and drafts can become files; folders must go through createFolder or
         // createFolder2.
         if(!(object instanceof Document) && !(object instanceof DocumentDraft))
         {
            throw new IllegalArgumentException();
         }

         if(monitor!=null)
         {
            monitor.subTask(NLS.bind(UIMessages.Transfer_Util_Copy_Document_Task_Name, object.getLabel()));
         }

         // result
         String strFilePath = null;

         // create complete path to file
         StringBuffer docFolderPath = new StringBuffer(parentPath);
         docFolderPath.append(File.separatorChar);
         docFolderPath.append(object.getLabel());
         // add file extension to file name
         if (!ContentPathUtil.isQkrFile(object.getLabel()))
         {
            docFolderPath.append(QKR_POSTFIX);
         }
         String docFilePath = docFolderPath.toString();

         if (!isInsideFolder(parentPath, new File(docFilePath)))
         {
            if (LOGGER.isLoggable(Level.FINER))
            {
               LOGGER.exiting(CLASS_NAME, "createDocument", null); //$NON-NLS-1$
            }
            return strFilePath;
         }

         // create folder to the complete path, if not exists
         File parent = new File(parentPath);
         // The parent is created here only when createDocument is called directly. Callers that
         // pass a folder made by createFolder or createFolder2 already have it.
         if (!parent.exists())
         {
            // If the parent still cannot be created, null is returned and no file is attempted.
            if (!parent.mkdirs())
            {
               if (LOGGER.isLoggable(Level.FINER))
               {
                  LOGGER.exiting(CLASS_NAME, "createDocument", null); //$NON-NLS-1$
               }
               return strFilePath;
            }
         }

         File docFile = new File(docFilePath);

         // create file, if this file not exists
         if (!docFile.exists())
         {
            try
            {
               docFile.createNewFile();
            }
            catch (IOException e)
            {
               if (LOGGER.isLoggable(Level.FINER))
               {
                  LOGGER.exiting(CLASS_NAME, "createDocument", null); //$NON-NLS-1$
               }
               return strFilePath;
            }
         }

         // A node whose label is itself a qkr file has its stored content downloaded as-is,
         // instead of having a new link written that points at it.
         if (ContentPathUtil.isQkrFile(object.getLabel()))
         {
            try
            {
               boolean isAttachment = object instanceof Document
                     && ((Document)object).getCategory() == DocumentCategoryEnum.ATTACHMENT_DOCUMENT;
               DownloadUtil.downloadDocument(null, null, serverUrl, object.getPath(), false, docFile.getAbsolutePath(), object, isAttachment);
               // The path is set only after the download returns. Any of the caught service
               // exceptions leave it null, so the caller sees a failure.
               strFilePath = docFile.getAbsolutePath();
            }
            catch (ServerDisconnectedException e)
            {
            }
            catch (LoginFailedException e)
            {
            }
            catch (ServiceInternalException e)
            {
            }
            catch (BusinessLogicException e)
            {
            }
         }
         else
         {
            // add content to the file
            QKRLink linkToWrite = new QKRLink();

            // ** get qkr relevant parameter and store them into qkrLink **//
            // get server entry
            ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
            // get library entry
            LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl,
                  object.getPath());

            // For an attachment, the link records the attachment's own label as its name. The node
            // is then replaced by its Document adapter, so all ids and paths written below come
            // from that adapter.
            if(object instanceof Document&&((Document)object).getCategory()==DocumentCategoryEnum.ATTACHMENT_DOCUMENT)
            {
               linkToWrite.setAttachmentName(object.getLabel());
               object = object.getAdapter(Document.class);
            }

            linkToWrite.setLinkId(object.getUUID());
            linkToWrite.setServerUrl(serverUrl);
            linkToWrite.setLibraryId(libEntry.getId());
            linkToWrite.setLibraryPath(libEntry.getRemotePath());
            linkToWrite.setDocumentId(object.getUUID());
            linkToWrite.setDocumentPath(object.getPath());
            linkToWrite.setCreatorId(server.getUserId());
            linkToWrite.setCreator(server.getUserCommonName(), server.getUserDomain(), ""); //$NON-NLS-1$
            linkToWrite.setLibraryType(libEntry.getLibraryType());

            // writeQKRLink may return a different File or null. Only a non-null result counts as
            // success.
            docFile = QKRLinkHandler.writeQKRLink(linkToWrite, docFile);

            if (docFile != null)
            {
               strFilePath = docFile.getAbsolutePath();
               LOGGER.log(Level.FINER, NLS.bind(LogMessages.Document_Link_Created, strFilePath));
            }
         }

         if (LOGGER.isLoggable(Level.FINER))
         {
            LOGGER.exiting(CLASS_NAME, "createDocument", strFilePath); //$NON-NLS-1$
         }
         return strFilePath;
      }
      else
      {
         throw new NullPointerException();
      }
   }

   /**
    * Checks whether the given file lies below the given parent folder.
    */
   private static boolean isInsideFolder(final String parentPath, final File file)
   {
      try
      {
         String basePath = new File(parentPath).getCanonicalPath();
         // The separator is appended before the prefix test so that a sibling such as
         // "doclib_transfer2" does not count as lying inside "doclib_transfer". Both sides are
         // canonical, so a label holding ".." or separators that resolves outside the parent is
         // rejected.
         String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
         return file.getCanonicalPath().startsWith(prefix);
      }
      catch (IOException e)
      {
         // A path that cannot be resolved is treated as outside the parent, which makes every
         // caller return null for that node.
         return false;
      }
   }

}
