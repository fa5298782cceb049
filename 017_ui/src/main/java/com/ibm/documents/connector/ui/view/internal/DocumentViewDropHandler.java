/*
 * Routes drops onto a document tree node to one of three paths, chosen by the caller through the
 * method it calls. URL and XML drops are offered to handler classes contributed under an extension
 * point, and the first handler that accepts the drop ends the search. File drops are uploaded into
 * the folder behind the node, and a success callback then fetches each reported document and adds
 * it to or syncs it in the tree. Node drops are moved or copied into the target collection after
 * nodes already under that target are removed, and a success callback adds the new document to the
 * tree.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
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
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.action.CopyToCollectionAction;
import com.ibm.documents.connector.ui.action.MoveToCollectionAction;
import com.ibm.documents.connector.ui.action.QAction;
import com.ibm.documents.connector.ui.action.UploadAction2;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dnd.IObjectDropHandler;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.util.FolderLinkUtil;
import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.dnd.XMLTransfer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Shell;

public class DocumentViewDropHandler
{	
	/**
	 * Contributions to this extension point are read as elements named by ELEMENT_NAME, whose
	 * ATTRIBUTE_CLASS attribute names the handler class to instantiate.
	 */
	public static final String EXTENSION_ID = "com.ibm.documents.connector.ui.ObjectDropHandler";
	public static final String ELEMENT_NAME = "dropHandler";
	public static final String ATTRIBUTE_CLASS = "class";

	
	private static final String	CLASS_NAME	= DocumentViewDropHandler.class.getName();
	/**
	 * The logger is named after this class, so its level can be set for this handler alone.
	 */
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	
	/**
	 * Visits every configuration element of every contributed extension in registry order and
	 * offers the drop to each one that yields an IObjectDropHandler, stopping once a handler
	 * returns true.
	 */
	public static void handleURLTransfer(DropTargetEvent event, IConcreteNode node, Shell shell)
	{
		IExtension[] extensions = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_ID).getExtensions();
		if(extensions != null)
		{
			boolean handled = false;
			for(int i = 0; i < extensions.length; i++)
			{
				IConfigurationElement[] configurationElements = extensions[i].getConfigurationElements();
				for(int j = 0; j < configurationElements.length; j++)
				{
					// Skips elements with any other name, and once a handler has accepted the drop
					// it skips all later elements without creating them.
					if(!configurationElements[j].getName().equals(ELEMENT_NAME) | handled) 
					{
						continue;
					}
					Object object = null;
					try 
					{
						// If instantiation throws, object stays null, the instanceof test below
						// fails, and the search moves on to the next element.
						object = configurationElements[j].createExecutableExtension(ATTRIBUTE_CLASS);
					} 
					catch (CoreException e) 
					{
						e.printStackTrace();
					}
					if(object instanceof IObjectDropHandler)
					{
						IObjectDropHandler dropHandler = (IObjectDropHandler)object;
						// URL transfer data can come as a single URIDescriptor or a URL; any other
						// payload leaves handled false so the next handler is tried.
						if (URLTransfer.getInstance().isSupportedType(event.currentDataType))
						{
							if (event.data instanceof URIDescriptor)
							{
								handled = dropHandler.handleDrop((URIDescriptor)event.data, node);
							}
							else if(event.data instanceof URL)
							{
								handled = dropHandler.handleDrop((URL)event.data, node );
							}
						}
						else if (XMLTransfer.getInstance().isSupportedType(event.currentDataType))
						{
							// XML transfer data is cast to an array of descriptors and passed to
							// the handler as a whole.
							URIDescriptor[] dt = (URIDescriptor[]) event.data;
							handled = dropHandler.handleDrop(dt, node);
						}
					}
				}
			}
		}
	}

	/**
	 * Treats event.data as an array of dropped file paths; a null or empty array means nothing is
	 * uploaded.
	 */
	public static void handleFileTransfer(DropTargetEvent event, final IConcreteNode node, Shell shell)
	{
		String[] fileNames = (String[]) event.data;
		if((fileNames != null) && (fileNames.length != 0))
		{
			try 
			{
				// The callback defined here extends the default provider, so the inherited success
				// handling runs first and the tree refresh follows.
				DefautControlProvider callBack = new DefautControlProvider()
				{
					public void onSuccess(int status, final String documentId)
					{
						super.onSuccess(status, documentId);

						// With no target node there is no library to look up, so the tree is left
						// unchanged.
						if(node != null)
						{
							LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
									node.getServer().getServerUrl(), node.getPath());
							ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(library.getServerUrl());

							// Only share and team libraries get the refresh below; other library
							// types keep just the inherited success behaviour.
							if((library.getLibraryType() == LibraryEntry.TYPE_SHARE)
									|| (library.getLibraryType() == LibraryEntry.TYPE_TEAM))
							{
								// Failures while refreshing the tree are logged; the upload
								// itself has already succeeded when onSuccess runs.
								try
								{
									TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(),
											serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(),
											serverEntry.getServicePersonality(), serverEntry.getServiceTransport());

									Object[] dynParam = new Object[1];
									// The single dynamic parameter is FALSE for PFS libraries and
									// TRUE for all others.
									dynParam[0] = (library.isPFS()) ? Boolean.FALSE : Boolean.TRUE;

									session.getDocumentService() .callWithDynParam(dynParam,
											new IDynParamCaller()
									{
										public Object execute(IService service) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
										{
											IDocumentService tdocService = (IDocumentService) service;
											ServiceData docData = tdocService.getDocumentById(documentId);

											// Searches the subtree under the target for the
											// uploaded id. A new Document is added when none is
											// found; an existing one is synced by path instead, so
											// uploading a document already shown does not add a
											// second copy.
											IConcreteNode concreteNode = (IConcreteNode)node.getAdapter(INode.class).locate(node.getServer().getServerUrl(), documentId);
											if(concreteNode == null)
											{
												concreteNode = new Document(node.getServer(), docData);
												node.getAdapter(INode.class).addDescendant(concreteNode);
											}
											else
											{
												concreteNode.sync(IConcreteNode.BY_PATH);
											}
											return null;
										}

									});

								}
								catch (ServerDisconnectedException e1) 
								{
									LOGGER.log(Level.WARNING, e1.getLocalizedMessage(), e1);
								}
								catch (BusinessLogicException e1) 
								{
									LOGGER.log(Level.WARNING, e1.getLocalizedMessage(), e1);
								}
								catch (LoginFailedException e1) 
								{
									LOGGER.log(Level.WARNING, e1.getLocalizedMessage(), e1);
								}
								catch (ServiceInternalException e1) 
								{
									LOGGER.log(Level.WARNING, e1.getLocalizedMessage(), e1);
								}
							}
						}

					}
				};
				// Activates the drop shell before the upload action runs with it as parent.
				shell.forceActive();
		     	UploadAction2 action = new UploadAction2(shell);
		    	// The destination folder link is derived from the target node.
		    	action.setParam(fileNames, callBack, FolderLinkUtil.node2FolderLink(node));
		    	action.run();              
			}
			catch (Exception e) 
			{
				// Exceptions from setting up or running the upload are logged at FINE level only,
				// and no dialog is shown.
				LOGGER.log(Level.FINE, e.getLocalizedMessage());
			}
		}
	}

	/**
	 * A copy value of true runs a copy into the collection and false runs a move; both share the
	 * same callback and node filtering.
	 */
	public static void handleNodeTransfer(final IConcreteNode node, Object[] nodes, Shell shell, boolean copy)
	{
		try 
		{
			DefautControlProvider callBack = new DefautControlProvider()
			{
				public void onSuccess(int status, final String documentId)
				{
					if(node != null)
					{
						LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
								node.getServer().getServerUrl(), node.getPath());
						ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(library.getServerUrl());

						// Unlike the file path, only share libraries get the new document added to
						// the tree here.
						if(library.getLibraryType() == LibraryEntry.TYPE_SHARE)
						{
							try
							{
								TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(),
										serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(),
										serverEntry.getServicePersonality(), serverEntry.getServiceTransport());

								Object[] dynParam = new Object[1];
								dynParam[0] = (library.isPFS()) ? Boolean.FALSE : Boolean.TRUE;

								session.getDocumentService() .callWithDynParam(dynParam,
										new IDynParamCaller()
								{
									public Object execute(IService service) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException 
									{
										IDocumentService tdocService = (IDocumentService) service;
										ServiceData docData = tdocService.getDocumentById(documentId);

										// Each reported id always becomes a new Document added
										// under the target, with no lookup for an existing node
										// first.
										IConcreteNode concreteNode = new Document(node.getServer(), docData);
										node.getAdapter(INode.class).addDescendant(concreteNode);
										return null;
									}

								});

							}
							catch (ServerDisconnectedException e1) 
							{
							}
							catch (BusinessLogicException e1) 
							{
							}
							catch (LoginFailedException e1) 
							{
							}
							catch (ServiceInternalException e1) 
							{
							}
						}
					}
				}
				
				// On failure the exception message is shown in an error dialog over the inherited
				// _parentShell, using the SHARE personality, and 0 is returned.
				public int onFailure(int code, Exception ex) 
				{
					MessageDlg.setPersonality("SHARE");
					MessageDlg.openError(_parentShell, UIMessages.Files_Dialog_Title, ex.getLocalizedMessage(), false);
					return 0;
				}

			};
			shell.forceActive();
			QAction action = null;
			// Nodes whose parent is already the destination are dropped, so only nodes from other
			// folders are passed to the move or copy.
			Object[] newNodes = purgeDocsBelongingToDestFolder(nodes, node);
			boolean visibility=false;
			// Visibility stays false when the target has no collection visibility entry; otherwise
			// the stored value is cast to Boolean.
			if(node.getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY)!=null)
				visibility=(Boolean) node.getServiceData().getData(CoreMetaModel.COLLECTION_VISIBILITY);
			if(!copy)
			{
				MoveToCollectionAction moveToCollectionAction = new MoveToCollectionAction(shell);
				moveToCollectionAction.setParam(newNodes, callBack, FolderLinkUtil.node2FolderLink(node),visibility);
				action = moveToCollectionAction;
			}
			else
			{
				CopyToCollectionAction copyToCollectionAction = new CopyToCollectionAction(shell);
				copyToCollectionAction.setParam(newNodes, callBack, FolderLinkUtil.node2FolderLink(node),visibility);
				action = copyToCollectionAction;
			}
			action.run();       
		}
		catch (Exception e) 
		{
			// Any exception during setup or run is both logged and shown to the user in an error
			// dialog over the drop shell.
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
			MessageDlg.setPersonality("SHARE");
			MessageDlg.openError(shell, UIMessages.Files_Dialog_Title, e.getLocalizedMessage(), false);
		}
	}

	/**
	 * Every entry in nodes must be an IConcreteNode, or the cast throws and the caller's catch
	 * reports it. An entry is kept when it has no parent or its parent's UUID differs from the
	 * target's. For example, dropping A with parent X and B with parent dest onto dest returns
	 * just [A].
	 */
	private static Object[] purgeDocsBelongingToDestFolder(Object[] nodes, IConcreteNode node)
	{
		List<Object> newNodes = new ArrayList<Object>();
		for(int i=0;i<nodes.length;i++)
		{
			IConcreteNode toPaste=(IConcreteNode) nodes[i];
			IConcreteNode parentNode= (IConcreteNode) toPaste.getParent();
			if(parentNode==null || !parentNode.getUUID().equals(node.getUUID()))
				newNodes.add(nodes[i]);
		}
		// Kept nodes stay in their original order, and an empty array is returned when all of them
		// already sit in the target.
		return newNodes.toArray(new Object[]{});
	}
	
}
