/*
 * Downloads a document from a configured server to a local path, choosing the kind of download
 * from library type, server personality, lock state and draft state. The shorter overloads funnel
 * into the full one. It resolves the server entry, opens a session, fetches the document's
 * metadata, then makes one download call whose returned path is the result. A progress monitor,
 * when given, gets 10 units after the session, 20 after metadata and 70 for the transfer. In team
 * mode a checkout may also run, and dialogs report when another user's lock blocks a checkout.
 */
package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.DraftMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentDraftExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.command.CheckOutDocumentCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.File;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class DownloadUtil 
{

	private static String CLASS_NAME = DownloadUtil.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	public static String downloadDocument(Shell shell, SubProgressMonitor monitor, String serverId, String documentPath, boolean checkout, String localPath)
	throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		// Passes no node, so lookup goes by path and the category checks below take their no-node
		// defaults, with page mode off.
		return downloadDocument(shell, monitor, serverId, documentPath, checkout, localPath, null, false);
	}

	public static String downloadDocument(Shell shell, SubProgressMonitor monitor, String serverId, String documentPath, boolean checkout, String localPath, IConcreteNode documentNode)
	throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		// Same as the full form with page mode off.
		return downloadDocument(shell, monitor, serverId, documentPath, checkout, localPath, documentNode, false);
	}

	public static String downloadDocument(Shell shell, SubProgressMonitor monitor, String serverId, String documentPath, boolean checkout, String localPath, IConcreteNode documentNode, boolean forPage)
	throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException
	{
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "downloadDocument", new Object[] {shell, serverId, documentPath, new Boolean(checkout)});
		}
		
		// Only serverId and documentPath are checked here; localPath is used unchecked for the
		// progress label, the file monitor and every download call.
		if (serverId == null || documentPath == null)
		{
			throw new NullPointerException();
		}
		
		String fileName = null;
		String documentUUID = null;
		// A node's UUID, when present, makes the metadata lookup go by id instead of by path.
		if (documentNode != null)
			documentUUID = documentNode.getUUID();
        
		if (monitor != null)
		{
			// Only the last name element of localPath appears in the progress subtask.
			fileName = new File(localPath).getName();
			monitor.beginTask("", 100);
			monitor.subTask(NLS.bind(UIMessages.DownloadUtil_ProgressMonitor_Task_Name, fileName));
		}
		
		// The session is built from the stored server entry's URL, credentials, authentication
		// module, personality and transport.
		ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverId);

		TDServiceSession session = TDServiceManager.getTDServiceManager().createSession(
									server.getUrl(), 
									server.getUserId(), 
									server.getPassword(),
									server.getAuthModuleId(), 
									server.getServicePersonality(),
									server.getServiceTransport());
		if (monitor != null)
		{
			monitor.worked(10);
		}

		final IDocumentService dService = session.getDocumentService();
		final String documentId = documentUUID;

		// When getLibraryByPath returns null, both the dynamic parameter and the download mode
		// below fall back to the node's category.
		LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverId, documentPath);
		final String location = documentPath;
		
		final boolean pagemode = forPage;

		ServiceData docAttach = null;
		Object[] param = (Object[]) null;
		// In page mode no dynamic parameter is built, and the metadata comes from the page
		// extension alone.
		if( pagemode )
		  {
		    // in page mode, get the attachment document associated with the page
		    IDocumentPageExtension pageExt = dService.getAdapter(IDocumentPageExtension.class);
	        docAttach = pageExt.getAttachment( (String)null, documentPath, false );
		  }
     	else
     		{
			// The single Boolean parameter is FALSE for a PFS library, for a personal-category
			// node, or when there is neither a library nor a node, and TRUE for any other library
			// or node.
			if (library == null)
			{
				if (documentNode != null)
				{
					if (DocumentCategoryEnum.PERSONAL_DOCUMENT == documentNode.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY))
					{
						//download from personal library
						param = new Object[]{Boolean.FALSE};
					}
					else
					{
						param = new Object[]{Boolean.TRUE};
					}
				}
				else
				{
					param = new Object[]{Boolean.FALSE};
				}
			}
			else
			{
				if (library.isPFS())
					param = new Object[]{Boolean.FALSE};
				else
				    param = new Object[]{Boolean.TRUE};
			}

			// The anonymous caller reads only final locals. It fetches by id when the node gave a
			// non-empty UUID and otherwise by documentPath, with both flags false either way.
			docAttach = (ServiceData)dService.callWithDynParam(param, 
					  							   new IDynParamCaller()
						{
							public Object execute(IService service) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
							{
								if (documentId == null || documentId.isEmpty())
								{
									return dService.getDocumentByPath(location, false, false);
								}
								else
								{
									return dService.getDocumentById(documentId, false, false);
								}
							}
						});
		}
		
		// Every download below uses this id and data length from the fetched metadata; the
		// modification time is kept for resuming the file monitor.
		final String newDocId = (String)docAttach.getData(DocumentMetaModel.DOCUMENT_ID);
		final Long docAttachSize = (Long) docAttach.getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH);
		long docAttachModified = ((Calendar)docAttach.getData(DocumentMetaModel.DOCUMENT_MODIFIED)).getTimeInMillis();
		String resultFilePath = null;
		if (monitor != null)
		{
			monitor.worked(20);
		}
		
		SubProgressMonitor progressMonitor = null;
		if (monitor != null)
		{
			// The sub-monitor takes the remaining 70 units, so 10 + 20 + 70 fills the 100-unit
			// task; without a monitor, null is passed to the download calls.
			progressMonitor = new SubProgressMonitor(monitor, 70);
		}

		// The library type sets the mode when there is a library. Without one, a "SHARE"
		// personality gives 2, a personal document or an absent node gives 1 and anything else 0.
		// A library type other than 0, 1 or 2 downloads nothing.
		int mode = -1;
		if (library != null)
		{
			mode = library.getLibraryType();
		}
		else
		{
			if ("SHARE".equals(server.getServicePersonality()))
			{
				mode = LibraryEntry.TYPE_SHARE;
			}
			else
			{
				if (documentNode == null || DocumentCategoryEnum.PERSONAL_DOCUMENT == documentNode.getServiceData().getData(DocumentMetaModel.DOCUMENT_CATEGORY))
				{
					//download from personal library
					mode = LibraryEntry.TYPE_ENTRY;
				}
				else
				{
					mode = LibraryEntry.TYPE_TEAM;
				}
			}
		}

		if (LibraryEntry.TYPE_SHARE == mode)
		{
           // Share mode downloads the document content directly, sized from the metadata.
           resultFilePath = session.getDocumentService().downloadDocument(server, library, newDocId, localPath, docAttachSize.longValue(), progressMonitor);
		}
		else if (LibraryEntry.TYPE_TEAM == mode)
		{
			try
			{
				// The file monitor on localPath is suspended before any write and resumed in the
				// finally block, so it restarts even when a download throws.
				if(ConfigurationRegistry.getConfigurationRegistry().isDIInstalled())
				{
					ConfigurationRegistry.getConfigurationRegistry().suspendFileMonitor(localPath);
				}
				IDocumentDraftExtension docDraftExt = session.getDocumentService().getAdapter(IDocumentDraftExtension.class);
				ServiceData docDraft = (ServiceData)docAttach.getData(DocumentMetaModel.DOCUMENT_DRAFT);
				// The lock flag splits three ways: the lock owner gets the draft, another user
				// gets the draft or the document but no checkout, and an unlocked document may be
				// checked out first.
				boolean isLocked = ((Boolean)docAttach.getData(DocumentMetaModel.DOCUMENT_LOCKED)).booleanValue();
				if (isLocked)
				{
					String currentUser = server.getUserDomain();
					String locker = (String)docAttach.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
					// compare the lock owner with the current user
					boolean isSameUser = new CollatorDelegate(true).equals(currentUser, locker);
					// When the current user holds the lock, the draft is fetched by document id,
					// using the draft's own size if a draft exists and the document size
					// otherwise; with no draft extension nothing is downloaded and the result
					// stays null.
					if (isSameUser)
					{
						//current user holds the lock
						if (docDraftExt != null)
						{
							if (docDraft != null)
							{
                                Long draftSize = (Long)docDraft.getData(DraftMetaModel.DRAFT_DATA_LENGTH);
								resultFilePath = docDraftExt.downloadDraftByDocumentId(server, library, newDocId, localPath, draftSize, progressMonitor);
							}
							else
							{
	           		        	resultFilePath = docDraftExt.downloadDraftByDocumentId(server, library, newDocId, localPath, docAttachSize, progressMonitor);
							}
						}
					}
					else
					{
						//someone else locked this document
						if (docDraft != null)
						{
							//check if current user is an approver of the document
							String[] approverIds = (String[])docDraft.getData(DraftMetaModel.DRAFT_APPROVERS);
							// A missing approver list counts as not an approver.
							boolean isValidApprover = false;
							if (approverIds != null)
							{
							    isValidApprover = ApprovalUtil.validateApprover(currentUser, approverIds);
							}
							// An approver receives the draft by its draft id and draft size; any
							// other user receives it by document id with the document size.
							if (isValidApprover)
							{
								Long draftSize = (Long)docDraft.getData(DraftMetaModel.DRAFT_DATA_LENGTH);
								String draftId = (String)docDraft.getData(DraftMetaModel.DRAFT_ID);
								resultFilePath = docDraftExt.downloadDraftByDraftId(server, library, draftId, localPath, draftSize, progressMonitor);		
							}
							else
							{
								resultFilePath = docDraftExt.downloadDraftByDocumentId(server, library, newDocId, localPath, docAttachSize, progressMonitor);
							}
						}
						else
						{
	           		        // With no draft, the document content itself is downloaded.
	           		        resultFilePath = session.getDocumentService().downloadDocument(server, library, newDocId, localPath, docAttachSize.longValue(), progressMonitor);
						}

						// A requested checkout is not attempted on another user's lock. The file
						// has already been downloaded, and the dialog says whether the draft was
						// submitted for approval or is simply locked.
						if (checkout == true) {
							if(docDraft!=null&&((Boolean)docDraft.getData(DraftMetaModel.DRAFT_SUBMITTED)).booleanValue())
							{
				        		MessageDlg.openInformation(shell, 
				        				                   UIMessages.Quickr_Dialog_Title, 
				        				                   UIMessages.Submitted_For_Approve,
				        				                   false);
							}
							else
							{
								MessageDlg.openError(shell, 
					 		                         UIMessages.Quickr_Dialog_Title, 
					 		                         UIMessages.Locked_By_Others, 
					 		                         false);
							}
						}
					}	
				}
				else
				{
					//not locked, do lock for checkout action
					if (checkout == true) {
						// The checkout command runs before the draft download, and receives the
						// node when there is one.
						if (documentNode == null)
						    new CheckOutDocumentCommand(serverId, newDocId, ItemKeyType.DOCUMENT_ID).execute();
						else
							new CheckOutDocumentCommand(serverId, newDocId, ItemKeyType.DOCUMENT_ID).execute(documentNode);
            
						resultFilePath = docDraftExt.downloadDraftByDocumentId(server, library, newDocId, localPath, docAttachSize, progressMonitor);
					}
					else
					{
						// Without checkout, CMIS_ENABLED picks a plain content download over a
						// draft download by document id.
						if (ServerEntry.CMIS_ENABLED)
						{
	           		        resultFilePath = session.getDocumentService().downloadDocument(server, library, newDocId, localPath, docAttachSize.longValue(), progressMonitor);
						}
						else
						{
							resultFilePath = docDraftExt.downloadDraftByDocumentId(server, library, newDocId, localPath, docAttachSize, progressMonitor);
						}
					}
				}
			}
            catch (ServerDisconnectedException e)
            {
            	// Each catch rethrows unchanged, so callers see the same exception types; the try
            	// block is there for its finally.
            	throw e;
            }
            catch (BusinessLogicException e)
            {
            	throw e;
            }
            catch (LoginFailedException e)
            {
            	throw e;
            }
            catch (ServiceInternalException e)
            {
            	throw e;
            }
            finally
            {
            	if(ConfigurationRegistry.getConfigurationRegistry().isDIInstalled())
    			{
            		// Passes the document's modification time, read from the metadata before the
            		// download.
            		ConfigurationRegistry.getConfigurationRegistry().resumeFileMonitor(localPath, docAttachModified);
    			}
            }
		}
	    else if (LibraryEntry.TYPE_ENTRY == mode)
	    {
	    	// Entry mode applies when there is no library and the node is personal or absent, or
	    	// when the library type selects it; it downloads content directly.
	    	resultFilePath = session.getDocumentService().downloadDocument(server, library, newDocId, localPath, docAttachSize.longValue(), progressMonitor);
	    }
		
		if (monitor != null)
		{
			monitor.done();
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "downloadDocument", resultFilePath);
		}
		// Returns the path reported by the chosen download call, or null when no branch downloaded
		// anything.
		return resultFilePath;
	}
}
