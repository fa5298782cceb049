/*
 * Handles files dropped onto a document tree node by starting an upload through
 * UploadToCollectionAction. The dropped paths come from the event, and a control provider is built
 * whose onSuccess callback adds or resyncs the uploaded document in the model once the upload
 * reports success. When the target is a collection view, the collection's visibility, external
 * flag and community type are read and passed to the action; community collections also get the
 * folder path and library id from the registry. Any exception thrown while preparing or starting
 * the upload is logged at SEVERE.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.ui.action.UploadToCollectionAction;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.util.FolderLinkUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Shell;

public class DocumentTreeViewDropHandler {

	private static final String CLASS_NAME = DocumentTreeViewDropHandler.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * node may be null; the upload still runs, but the onSuccess model update is then skipped.
	 */
	public static void handleFileTransfer(DropTargetEvent event, final IConcreteNode node, Shell shell) {
		// Expects the drop data as an array of file paths; null or empty data ends the call with
		// nothing done.
		String [] sourceFiles = (String[])event.data;
		if ( sourceFiles == null || sourceFiles.length == 0 )
			return;			
		
		try
		{
			// Callback for the upload; on success the results string is used as the new document's
			// id.
			final DefautControlProvider cp = new DefautControlProvider (){
				@Override
				public void onSuccess(int status, String results){
					super.onSuccess(status, results);

					if (node != null)
					{
						LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(node.getServer().getServerUrl(), node.getPath());
						ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(library.getServerUrl());						
						// The model is updated only for share and team libraries; for other
						// library types nothing is done after the superclass callback.
						if(library.getLibraryType()==LibraryEntry.TYPE_SHARE||library.getLibraryType()==LibraryEntry.TYPE_TEAM){
							try {
								// Opens a new service session with the credentials and settings
								// stored for the library's server.
								TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), 
										server.getServiceTransport());
								
								// The single dynamic parameter is FALSE for a PFS library and TRUE
								// otherwise.
								final Object [] param = new Object [] { library.isPFS() ? Boolean.FALSE : Boolean.TRUE };
								session.getDocumentService().callWithDynParam ( param, new IDynParamCaller (){
									public Object execute(IService svc)
									throws BusinessLogicException,
									LoginFailedException,
									ServiceInternalException,
									ServerDisconnectedException 
									{
										IDocumentService docSvc = (IDocumentService) svc;
										ServiceData serviceData = docSvc.getDocumentById(results);
										// If the id already has a node under this node, that node
										// is resynced by id; otherwise a new Document node built
										// from the fetched data is added as a descendant.
										IConcreteNode tmpNode = (IConcreteNode) node.getAdapter(INode.class).locate(node.getServer().getServerUrl(), results);
										if (tmpNode == null){
											Document subNode = new Document (node.getServer(), serviceData);
											node.getAdapter(INode.class).addDescendant(subNode);
										}
										else{
											tmpNode.sync(IConcreteNode.BY_ID);
										}
										return null;
									}
								});
							} catch (ServerDisconnectedException e) {	
								// Service failures here are only logged as warnings; the upload
								// itself has already succeeded.
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							} catch (BusinessLogicException e) {
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							} catch (LoginFailedException e) {
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							} catch (ServiceInternalException e) {
								LOGGER.log(Level.WARNING, e.getLocalizedMessage(), e);
							}
						}						
					}
					
                }
			};
			
			// if the selected node is colection view we try to get the fully UI logic as the 
			// thing we do in "Upload To Collection" action
			Boolean publicCollection = null;
			// Both collection flags stay null for targets that are not a DocumentView, and
			// isCommunity stays false.
			Boolean referenceCollection = null;
			Boolean isCommunity=false;
			QKRFolderLink fl = FolderLinkUtil.node2FolderLink (node);
			if ( node instanceof DocumentView ) {
				// try to get shared & collection info
				referenceCollection = (Boolean)((DocumentView)node).getServiceData ().getData(CoreMetaModel.COLLECTION_ISEXTERNAL);
				// True only when the view's visibility equals DocumentView.PUBLIC_COLLECTION.
				publicCollection = ((DocumentView)node).getVisibility () == DocumentView.PUBLIC_COLLECTION;
				// For a community collection, the folder path is replaced with the remote path of
				// the collection's library entry, and the mount id is used as the library id only
				// when the link has none.
				if("community".equals(((DocumentView)node).getServiceData().getData(CoreMetaModel.COLLECTION_TYPE))){
                    isCommunity=true;
                    DocumentViewFolder parent=((DocumentView) node).getCollectionLibrary();
                    String serverUrl=parent.getServer().getServerUrl();
                    String mountId=parent.getLibraryId();
                    LibraryEntry entry= ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl, mountId);
                    String path=entry.getRemotePath();
                    fl.setFolderPath(path);
                    if(fl.getLibraryID()==null||fl.getLibraryID().isEmpty()){
                        fl.setLibraryID(mountId);
                    }
                }
			}
			// prepare & run the action
			shell.forceActive();
			UploadToCollectionAction uca = new UploadToCollectionAction (shell);
			// All collected values go to the action before it runs: the dropped files, the success
			// callback, the folder link and the collection flags.
			uca.setParam(sourceFiles, cp, fl, publicCollection, referenceCollection, isCommunity);
			uca.run ();			
		}
		catch(Exception e)
		{
			// Only the message is logged; the drop is otherwise dropped with no upload.
			LOGGER.log(Level.SEVERE, e.getLocalizedMessage());
		}
	}
	
}
