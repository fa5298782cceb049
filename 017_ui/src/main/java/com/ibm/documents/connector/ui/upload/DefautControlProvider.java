/*
 * Acts as the interactive side of a file upload into a remote library, answering per-file
 * callbacks from an upload driver with dialogs and post-upload server calls. start must run first:
 * it records the target files, folder and library type, and every later call depends on that
 * state. For each file index, onUpload or onUploadIntoCollection picks a branch by library type
 * and file count, may check the server for a same-named document and show dialogs, and returns an
 * UploadData that is also kept in _documentData. onDuplicate and onSuccess then read that saved
 * data, so they must follow the onUpload call for the same file. Each "InUI" variant runs its
 * counterpart inside a UIJob, waits for it with join, and passes the answer back through a field.
 */
package com.ibm.documents.connector.ui.upload;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IDocumentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentShareExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTagExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.command.CheckItemExistenceCommand;
import com.ibm.documents.connector.ui.command.ItemKeyType;
import com.ibm.documents.connector.ui.dialog.ConfirmOverwriteDialog;
import com.ibm.documents.connector.ui.dialog.CreateDocumentInCollectionDialog;
import com.ibm.documents.connector.ui.dialog.DocumentCreateShareDialog;
import com.ibm.documents.connector.ui.dialog.FilesReplaceDialog;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.NewDocumentDialog;
import com.ibm.documents.connector.ui.dialog.UploadMultiTeamDocumentDialog;
import com.ibm.documents.connector.ui.util.PreferenceUtil;
import com.ibm.documents.connector.ui.view.internal.PropertySheetHandler;
import com.ibm.documents.connector.ui.view.internal.PropertyTableCompoundProvider;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.progress.ProgressManagerUtil;
import org.eclipse.ui.progress.UIJob;

public class DefautControlProvider implements IControlProvider {

	private static final String CLASS_NAME = DefautControlProvider.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Created on the first multi-file team upload and reused for the rest of the batch, so its
	 * state carries over from one file to the next.
	 */
	protected UploadMultiTeamDocumentDialog _uploadDialog = null;
	/**
	 * Local paths given to start; the index argument of every callback is a position in this
	 * array.
	 */
	protected String[] _files = null;
	
	protected QKRFolderLink _folderLink = null;
	protected Shell _parentShell = null;
	/**
	 * Incremented at the end of every onSuccess call, even when the steps after the upload fail.
	 */
	protected int successCount = 0;
	
	/**
	 * Dialog state saved by multipleFile4Team between files. When both keep flags are true and
	 * Next was not pressed, later files reuse _documentData without opening the dialog again.
	 */
	private PropertyTableCompoundProvider _provider = null;
	private boolean _keepDocType = false;
	private boolean _keepProperty = false; 
	private boolean _nextPressed = false;

	/**
	 * The UploadData most recently built by an onUpload branch. onDuplicate reads its document
	 * name, and onSuccess reads its name, tags and sharing choices.
	 */
	protected UploadData _documentData = null;
	
	/**
	 * Refreshed by setModalSafeShell at the start of onUpload. modalSafeShell falls back to
	 * _parentShell while this is still null.
	 */
	private Shell _modalSafeShell = null;
	private ServerEntry _serverEntry;
	private LibraryEntry _libraryEntry;
	/**
	 * Resolved in start from the folder path. It selects the branch taken in onUpload, onDuplicate
	 * and onSuccess.
	 */
	private int _libraryType;
	/**
	 * Set once the batch share dialog has been shown in multipleFile4Share, so that dialog opens
	 * at most once per batch. start resets it to false.
	 */
	private boolean _shouldShare;
	private DocumentCreateShareDialog _shareDialog;
	/**
	 * Holds the user's answer from the batch share dialog, which is then applied to every later
	 * non-duplicate file.
	 */
	private boolean _shareDialogOK = false;
	/**
	 * Set while the share dialog is processed and passed to createCommunityShare in onSuccess.
	 */
	private boolean _hasPublicCommunity = false;
	/**
	 * Written by the background existence-check job and read only after join, so the calling
	 * thread sees the job's result.
	 */
	private ServiceData[] existDocuments;
	/**
	 * Both are recomputed on each onUploadIntoCollection call before the collection dialog is
	 * built.
	 */
	private boolean _encryptPref;
	private boolean _allowSharePref;
	private Boolean _isFolderSharedExt;
	private Boolean _isCommunityFolder;
	private CreateDocumentInCollectionDialog _documentInCollectionDialog;
	private boolean _isCloudAccount;
	/**
	 * Result holders for the InUI wrappers. An anonymous job cannot assign a local variable of the
	 * caller, so the value passes through these fields.
	 */
	private UploadData onUploadIntoCollectionResult;
	private UploadData onUploadResult;
	private int onDuplicateResult;
	private int onFailureInUIResult;
	
	@Override
	public void start(Shell parentShell,
			  String[] pathnames,
			  QKRFolderLink folderLink,
			  Boolean externalShare,
			  Boolean communityFolder) {
		// The library type is looked up by server URL and folder path, but _libraryEntry is looked
		// up by library ID. The two lookups can therefore resolve through different keys.
		_files = pathnames;
		_folderLink = folderLink;
		_parentShell = parentShell;
		
		ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
		_libraryType = registry.getLibraryByPath(_folderLink.getServerUrl(), _folderLink.getFolderPath()).getLibraryType();
		_serverEntry = registry.getServer(_folderLink.getServerUrl());
		_libraryEntry = registry.getLibrary(_folderLink.getServerUrl(), folderLink.getLibraryID());
		_shouldShare = false;
		_isFolderSharedExt = externalShare;
		// A null community flag becomes false here. The external-share flag keeps a possible null,
		// which later readers test for explicitly.
		_isCommunityFolder = communityFolder != null && communityFolder;
		_isCloudAccount = AccountsHelper.getDefault().isSmartCloudAccount();
	}
	
	@Override
	public UploadData onUpload(final int index) {
		UploadData uploadData = null;
		
		// Refreshing the parent shell here means every dialog opened below is parented to the
		// current progress window.
		setModalSafeShell();
		
		try {
		    if(_libraryType == LibraryEntry.TYPE_TEAM) {
		    	if(_files.length > 1) {
			    	uploadData = multipleFile4Team(index);
			    } else {
			    	uploadData = singleFile4Team(index);
			    }
		    } else if (_libraryType == LibraryEntry.TYPE_SHARE) {
		    	if(_files.length > 1) {
			    	uploadData = multipleFile4Share(index);
			    } else {
			    	uploadData = singleFile4Share(index);
			    }
		    } else if (_libraryType == LibraryEntry.TYPE_ENTRY) {
		    	uploadData = file4Entry(index);
		    }
			
			if(uploadData == null) {
				uploadData = new UploadData();
				uploadData.setCancel(true);
			}
		} catch (Exception e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
			uploadData = new UploadData(); 
			uploadData.setError(true);
		}
		return uploadData;
	}
	
	@Override
	public UploadData onUploadIntoCollection(final int index){
		// The shared-folder flag forces external sharing on. Otherwise the preference decides; for
		// example, a null or false _isFolderSharedExt falls through to
		// PreferenceUtil.allowExternalShare().
		_allowSharePref = _isFolderSharedExt !=null && _isFolderSharedExt.booleanValue()? true: PreferenceUtil.allowExternalShare();
		_encryptPref = PreferenceUtil.shouldEncrypt(); 
		
		UploadData uploadData = null;
		
		try {
	    	// No parent-shell refresh happens on this path, so dialogs use the shell from an
	    	// earlier onUpload call, or _parentShell if there was none.
	    	if(_files.length > 1) {
	    		uploadData = this.multipleFile4ShareInCollection(index);
		    } else {
		    	uploadData = this.singleFile4ShareInCollection(index);
		    }
			
			if(uploadData == null) {
				uploadData = new UploadData();
				uploadData.setCancel(true);
			}
		} catch (Exception e) {
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
			uploadData = new UploadData(); 
			uploadData.setError(true);
		}
		return uploadData;
		
	}
	
	@Override
	public UploadData onUploadIntoCollectionInUI(final int index){
		UIJob job = new UIJob(""){ //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				onUploadIntoCollectionResult  = onUploadIntoCollection(index);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException e) {
		}
		return onUploadIntoCollectionResult;
	}

	@Override
	public UploadData onUploadInUI(final int index) {
		UIJob job = new UIJob(""){ //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				onUploadResult  = onUpload(index);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException e) {
		}
		return onUploadResult;
	}	
	
	@Override
	public void end() {
		return;
	}

	@Override
	public int onDuplicate(final int index, Exception e, List feedbackData) {
		
		final File file = new File(_files[index]);
		// File.lastModified returns 0 when the file cannot be read, which would show as the epoch
		// date in the dialog.
		Date localFileDate = new Date(file.lastModified());
		
		Assert.isNotNull(e);
		Assert.isTrue(e instanceof BusinessLogicException);
		Object errorData = ((BusinessLogicException) e).getErrorData();
		if (errorData == null) {
			throw new NullPointerException();
		}
		
		if (_libraryType == LibraryEntry.TYPE_SHARE) {
			Assert.isTrue(errorData instanceof ServiceData[]);
			ServiceData[] duplicates = (ServiceData[]) errorData;
			FilesReplaceDialog replaceDlg = 
				new FilesReplaceDialog(modalSafeShell(), duplicates, (_files.length > 1),
		    			_serverEntry);
			replaceDlg.setPersonality(_serverEntry.getServicePersonality());
			replaceDlg.setFileExtensionHint(file.getName());
			// Closing the replace dialog in any way other than OK stops the whole batch, not just
			// this file.
			if (replaceDlg.open() != Window.OK) {
				return IControlProvider.FEEDBACK_STOP;		
			}
			int res = replaceDlg.getOption();
			
			if (res == FilesReplaceDialog.OPTION_NEW_FILE) {
				String fileName = replaceDlg.getNewFileName();
				if(feedbackData != null)
					feedbackData.add(fileName);
				return IControlProvider.FEEDBACK_CREATE_NEW;	
			}
	
			if (res == FilesReplaceDialog.OPTION_NEW_VERSION) {
	
				String changeSummary = replaceDlg.getChangedSummary();
				String dupID = replaceDlg.getSelectedDuplicateID();
				if(feedbackData != null) {
					feedbackData.add(changeSummary);
					feedbackData.add(dupID);
				}
	
				// The keep-setting checkbox turns the answer into its _ALL variant, so the caller
				// can apply it to the remaining duplicates without asking again.
				if (replaceDlg.isKeepSetting()) {
					return IControlProvider.FEEDBACK_NEW_VERSION_ALL;	
				} else {
					return IControlProvider.FEEDBACK_NEW_VERSION;
				}
			}
			
			if (res == FilesReplaceDialog.OPTION_NO_CHANGE) {
				if (replaceDlg.isKeepSetting()) {
					return IControlProvider.FEEDBACK_IGNORE_ALL;	
				} else {					
					return IControlProvider.FEEDBACK_IGNORE;		
				}
			}
		} else {
	
			ServiceData data = (ServiceData) errorData;
	    	Long dataLength = (Long) data.getData(DocumentMetaModel.DOCUMENT_DATA_LENGTH);
	    	GregorianCalendar remoteGC = (GregorianCalendar) data.getData(DocumentMetaModel.DOCUMENT_MODIFIED);
	
	    	ConfirmOverwriteDialog dialog = new ConfirmOverwriteDialog(modalSafeShell(), _files.length);
	    	dialog.setPersonality(_serverEntry.getServicePersonality());
	    	// The name comes from _documentData, so onUpload must already have run for this index.
	    	dialog.setValue(_documentData.getDocumentName(), 
	    			new Date(remoteGC.getTimeInMillis()), 
	    			dataLength,
	    			localFileDate,
	    			file.length());
	    	dialog.open();	   
	    	// The return value of open is ignored; the button pressed is read from getResult
	    	// instead.
	    	int res = dialog.getResult();
	    	switch(res) {
	    	case ConfirmOverwriteDialog.YES_ID:
	    		return IControlProvider.FEEDBACK_RETRY_OVERWRITE;		
	    		
	    	case ConfirmOverwriteDialog.YES_TO_ALL_ID:
	    		return IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL;	
	    		
	    	case ConfirmOverwriteDialog.NO_ID:
	    		return IControlProvider.FEEDBACK_IGNORE;	
	    		
	    	case ConfirmOverwriteDialog.CANCEL_ID:
	    		return IControlProvider.FEEDBACK_STOP;		
	    	}
		}
		return IControlProvider.FEEDBACK_IGNORE;
	}
	
	@Override
	public int onDuplicateInUI(final int index, final Exception ex, final List feedbackData) {
		
		UIJob job = new UIJob(""){ //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				onDuplicateResult  = onDuplicate(index, ex, feedbackData);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException e) {
		}
		return onDuplicateResult;
	}		

	@Override
	public int onFailure(int index, Exception e) {
		return IControlProvider.FEEDBACK_NONE;
	}	
	
	@Override
	public int onFailureInUI(final int index, final Exception ex) {
		UIJob job = new UIJob(""){ //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				onFailureInUIResult  = onFailure(index, ex);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException e) {
		}
		return onFailureInUIResult;
	}	

	@Override
	public void onSuccess(int index, String documentId) {
		try
		{
			if(_libraryType == LibraryEntry.TYPE_SHARE)
			{
				TDServiceSession tdlssess = TDServiceManager.getTDServiceManager().createSession(_serverEntry.getUrl(), _serverEntry.getUserId(), _serverEntry.getPassword(), _serverEntry.getAuthModuleId(), _serverEntry.getServicePersonality(), _serverEntry.getServiceTransport());
				final IDocumentService lService = tdlssess.getDocumentService();
				IDocumentShareExtension shareService = lService.getAdapter(IDocumentShareExtension.class);
				LibraryEntry library = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(_folderLink.getServerUrl(), _folderLink.getFolderPath());
				CollatorDelegate cl = new CollatorDelegate();
				File file = new File(_files[index]);
				// The names are compared with the collator, so the rename call is made only when
				// the dialog's name differs from the local file name under that comparison.
				if(!cl.equals(_documentData.getDocumentName(), file.getName()))
				{
					final ServiceData serviceData = new ServiceData();
					serviceData.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
					serviceData.setData(DocumentMetaModel.DOCUMENT_LABEL, _documentData.getDocumentName());

					// The dynamic parameter is the inverse of isPFS: true for a library that is
					// not PFS, and false for one that is.
					final boolean PFSLibrary = library.isPFS() ? false : true;
					lService.callWithDynParam(new Object[]{PFSLibrary}, new IDynParamCaller()
					{
						public Object execute(IService svc) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
						{
							((IDocumentService)svc).updateDocument(serviceData);
							return null;
						}
					});
				}
				// Tag creation is skipped when the tag array is null or empty.
				if(_documentData.getTags() != null && _documentData.getTags().length > 0)
				{
					IDocumentTagExtension docTagExtension = lService.getAdapter(IDocumentTagExtension.class);
					docTagExtension.createTag(documentId, _documentData.getTags());
				}
				switch(_documentData.getPrivacyLavel())
				{
				// Readers get view permission and editors get edit permission, each through a
				// separate createShare call. The current user's DN, matched against getUserDomain,
				// is left out of both lists. For example, readers [current user, A] share only
				// with A. If filtering leaves a list empty, no call is made for that list.
				case UploadData.PRIVACY_LEVEL_SHARED: // shared with people and communities
					ServiceData[] readerUsers = _documentData.getSharedReaderUsers();
					String[] readerUserDNs = null;

					if(readerUsers != null && readerUsers.length > 0 )
					{
						Vector userREADPermission = new Vector();
						userREADPermission.add(PermissionEnum.VIEW_PERMISSON);

						ServiceData shareData = new ServiceData();
						shareData.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
						shareData.setData(DocumentMetaModel.DOCUMENT_PERMISSION, userREADPermission);
						shareData.setData(CoreMetaModel.SHARE_SUMMARY, _documentData.getSharedMessage());
						List<String> readerUserList = new ArrayList<String>();
						for(int i = 0; i < readerUsers.length; i++)
						{
							if(!cl.equals(_serverEntry.getUserDomain(), (String)readerUsers[i].getData(CoreMetaModel.USER_DN)))
								readerUserList.add((String)readerUsers[i].getData(CoreMetaModel.USER_DN));
						} 
						if(!readerUserList.isEmpty())
						{
							readerUserDNs = readerUserList.toArray(new String[0]);
							shareService.createShare(documentId, readerUserDNs, shareData);	
						}					
					}
					
					ServiceData[] editorUsers = _documentData.getSharedEditorUsers();
					String[] editorUserDNs = null;
					if(editorUsers != null && editorUsers.length > 0 )
					{
						Vector userEDITPermission = new Vector();
						userEDITPermission.add(PermissionEnum.EDIT_PERMISSON);

						ServiceData shareData = new ServiceData();
						shareData.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
						shareData.setData(DocumentMetaModel.DOCUMENT_PERMISSION, userEDITPermission);
						shareData.setData(CoreMetaModel.SHARE_SUMMARY, _documentData.getSharedMessage());
						List<String> editorUserList = new ArrayList<String>();
						for(int i = 0; i < editorUsers.length; i++)
						{
							// only include users other than the current one
							if(!cl.equals(_serverEntry.getUserDomain(), (String)editorUsers[i].getData(CoreMetaModel.USER_DN)))
								editorUserList.add((String)editorUsers[i].getData(CoreMetaModel.USER_DN));
						}
						if(!editorUserList.isEmpty())
						{
							editorUserDNs = editorUserList.toArray(new String[0]);
							shareService.createShare(documentId, editorUserDNs, shareData);
						}											
					}

					ServiceData[] readerCommunities = _documentData.getSharedReaderCommunities();
					ServiceData[] editorCommunities = _documentData.getSharedEditorCommunities();
					if((readerCommunities != null && readerCommunities.length > 0) || (editorCommunities != null && editorCommunities.length > 0))
					{
						ServiceData shareData = new ServiceData();
						shareData.setData(CoreMetaModel.SHARE_DOCUMENT_ID, documentId);
						shareData.setData(CoreMetaModel.SHARE_SUMMARY, _documentData.getSharedMessage());
						String[] readerCommIDs = null;
						String[] editorCommIDs = null;
						// A null community array becomes a zero-length array, so
						// createCommunityShare always receives two non-null arrays. For example,
						// readers null and editors [c1] gives reader IDs of length 0 and editor
						// IDs holding c1's component ID.
						readerCommIDs = new String[readerCommunities == null ? 0 : readerCommunities.length];
						
						for(int i = 0; i < readerCommIDs.length; i++)
							readerCommIDs[i] = (String)readerCommunities[i].getData(ComponentMetaModel.COMPONENT_ID);
						
						editorCommIDs = new String[editorCommunities == null ? 0 : editorCommunities.length];
						for(int i = 0; i < editorCommIDs.length; i++)
							editorCommIDs[i] = (String)editorCommunities[i].getData(ComponentMetaModel.COMPONENT_ID);
						// One call covers both reader and editor communities. It also carries the
						// public-community flag that was set when the share dialog was handled.
						shareService.createCommunityShare(documentId, readerCommIDs, editorCommIDs, shareData, _hasPublicCommunity);				
					}
	
					break;	
				// For the public level, the only change is setting DOCUMENT_VISIBILITY to true
				// through updateDocument. The same inverted PFS flag is used as for the rename.
				case UploadData.PRIVACY_LEVEL_PUBLIC: // visible to everyone
					ServiceData shareData = new ServiceData();
					shareData.setData(DocumentMetaModel.DOCUMENT_ID, documentId);
					shareData.setData(DocumentMetaModel.DOCUMENT_VISIBILITY, Boolean.TRUE);
	
					final boolean setFlag = library.isPFS() ? false : true;
					lService.callWithDynParam(new Object[]{setFlag}, new IDynParamCaller()
					{
						public Object execute(IService svc) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
						{
							((IDocumentService)svc).updateDocument(shareData);
							return null;
						}
					});				
					break;
				// The private level and any other value need no server call after the upload.
				default:
					break;
				}
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.FINE, e.getLocalizedMessage());
			
			if (_libraryType == LibraryEntry.TYPE_SHARE) {
				MessageDlg.setPersonality("SHARE"); 
				MessageDlg.openError(modalSafeShell(), UIMessages.Files_Dialog_Title, e.getLocalizedMessage());
				// The terminate flag on the shared UploadData is how the failure reaches the
				// upload driver; no exception is rethrown.
				_documentData.setTerminate(true);
			}
			else
			{
				MessageDlg.setPersonality("TEAM"); 
				MessageDlg.openError(modalSafeShell(), UIMessages.Quickr_Dialog_Title, e.getLocalizedMessage());
				_documentData.setTerminate(true);
			}
		}
		
		// Runs whether or not the steps above succeeded.
		successCount++;
	}
	
	@Override
	public void onSuccessInUI(final int index, final String documentId) {
		// Blocks the calling thread until onSuccess has finished on the UI thread. If the wait is
		// interrupted, it returns early without any notice.
		UIJob job = new UIJob(""){ //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				onSuccess(index, documentId);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		try {
			job.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public int onCancel(int index) {
		return IControlProvider.FEEDBACK_NONE;
	}
	
	@Override
	public int onCancelInUI(final int index) {
		// Unlike the other InUI methods, this answers directly without switching to the UI thread.
		return IControlProvider.FEEDBACK_NONE;
	}

	private UploadData singleFile4Share(final int index)
	{
		final File f = new File(_files[index]);

		final UploadData uploadData = new UploadData();
		// Clearing this first stops a previous file's lookup result from being read as this file's
		// result when the lookup fails.
		existDocuments = null;
		Job findExistingDocumentJob = new Job("") //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					CheckItemExistenceCommand command = new CheckItemExistenceCommand(_folderLink.getServerUrl(), _folderLink.getFolderPath(), ItemKeyType.FOLDER_PATH, f.getName());
					// Any of the caught service exceptions is only logged and leaves
					// existDocuments null, so a failed lookup is treated as "no duplicate".
					existDocuments = command.execute2();
				}
				catch (ServerDisconnectedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (BusinessLogicException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (LoginFailedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (ServiceInternalException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
				return Status.OK_STATUS;
			}
		};
		findExistingDocumentJob.schedule();
		try
        {
	        findExistingDocumentJob.join();
        }
        catch (InterruptedException ex)
        {
        	LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }

		
		// If duplicated result not null, user has selected a file with the same name and should pop up duplicate dialog
		if (existDocuments != null)
		{
			uploadData.setDocumentName(f.getName());
			uploadData.setPrivacyLavel(UploadData.PRIVACY_LEVEL_PRIVATE);
			uploadData.setSharedMessage(null);
			uploadData.setPermission(null);
			uploadData.setTags(null);
			uploadData.setDocumentPath(_files[index]);
			uploadData.setExistDocument(existDocuments);
			
		} else {
			// if pfs, need to ask user the sharing stuff.
			if(_libraryEntry.isPFS())
			{
				
				_shareDialog = new DocumentCreateShareDialog(modalSafeShell(), _folderLink.getServerUrl(), f.getName());
				_shareDialog.setPersonality(_serverEntry.getServicePersonality());
		
				if (_shareDialog.open() == Window.OK) {
					ServiceData[] reader_communities = _shareDialog.getSharedReaderCommunities();
					ServiceData[] editor_communities = _shareDialog.getSharedEditorCommunities();
					List<ServiceData> allComms = new ArrayList<ServiceData>();
					if(reader_communities != null && reader_communities.length > 0)
						allComms.addAll(Arrays.asList(reader_communities));
					if(editor_communities != null && editor_communities.length > 0)
						allComms.addAll(Arrays.asList(editor_communities));
					ServiceData[] comm_datas = allComms.toArray(new ServiceData[0]);
					_hasPublicCommunity = false;
					// Stops at the first community reported as visible. checkCommunityVisibility
					// returns false after an error, so a community whose lookup fails counts as
					// not public.
					if(comm_datas != null && comm_datas.length > 0)
					{
						for(int i = 0; i < comm_datas.length; i++)
						{
							if(checkCommunityVisibility(comm_datas[i]))
							{
								_hasPublicCommunity = true;
								break;
							}
						}
					}
					MessageDlg.setPersonality(_serverEntry.getServicePersonality());
					
					// Declining the public-community confirmation cancels this file only. The
					// message variant is chosen by file count, and this branch runs only when
					// there is one file.
					if(_hasPublicCommunity && !MessageDlg.openConfirm(modalSafeShell(), UIMessages.Files_Dialog_Title, _files.length == 1 ? UIMessages.DocumentShareDialog3_ShareWith_Public_Communities : UIMessages.DocumentShareDialog3_ShareWith_Public_Communities_Multiple))
					{
						uploadData.setCancel(true);
					} else {
						// The name comes from the dialog, so the user may have renamed the file;
						// onSuccess later compares it with the local name to decide whether to
						// rename.
						uploadData.setDocumentName(_shareDialog.getFileName());
						uploadData.setPrivacyLavel(_shareDialog.getPrivacyLevel());
						uploadData.setSharedMessage(_shareDialog.getSharedMessage());
						uploadData.setPermission(_shareDialog.getSharedPermission());
						uploadData.setSharedReaderUsers(_shareDialog.getSharedReaderUsers());
						uploadData.setSharedEditorUsers(_shareDialog.getSharedEditorUsers());
						uploadData.setSharedReaderCommunities(_shareDialog.getSharedReaderCommunities());
						uploadData.setSharedEditorCommunities(_shareDialog.getSharedEditorCommunities());
						uploadData.setDocumentPath(_files[index]);
						uploadData.setEncrypt(_shareDialog.getEncrypt());
						uploadData.setAllowExternalShare(_shareDialog.getAllowExternalShare());
					}
				} else {
					uploadData.setCancel(true);
				}
			} else {
				// Libraries that are not PFS skip the dialog and upload the file as public under
				// its own name.
				uploadData.setDocumentName(f.getName());
				uploadData.setPrivacyLavel(UploadData.PRIVACY_LEVEL_PUBLIC);
				uploadData.setSharedMessage(null);
				uploadData.setPermission(null);
				uploadData.setTags(null);
				uploadData.setDocumentPath(_files[index]);
			}
		}
		_documentData = uploadData;
		return uploadData;
	}
	
	private UploadData multipleFile4Share(final int index)
	{
		final File f = new File(_files[index]);

		final UploadData uploadData = new UploadData();
		existDocuments = null;
		Job findExistingDocumentJob = new Job("") //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					CheckItemExistenceCommand command = new CheckItemExistenceCommand(_folderLink.getServerUrl(), _folderLink.getFolderPath(), ItemKeyType.FOLDER_PATH, f.getName());
					existDocuments = command.execute2();
				}
				catch (ServerDisconnectedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (BusinessLogicException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (LoginFailedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (ServiceInternalException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
				return Status.OK_STATUS;
			}
		};
		findExistingDocumentJob.schedule();
		try
        {
	        findExistingDocumentJob.join();
        }
        catch (InterruptedException ex)
        {
        	LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }

		
		// If duplicated result not null, user has selected a file with the same name and should pop up duplicate dialog
		if (existDocuments != null)
		{
			uploadData.setDocumentName(f.getName());
			uploadData.setPrivacyLavel(UploadData.PRIVACY_LEVEL_PRIVATE);
			uploadData.setSharedMessage(null);
			uploadData.setPermission(null);
			uploadData.setTags(null);
			uploadData.setDocumentPath(_files[index]);
			uploadData.setExistDocument(existDocuments);
		} else {
			// if pfs, need to ask user the sharing stuff.
			if(_libraryEntry.isPFS())
			{
				if (!_shouldShare)
				{
					_shareDialog = new DocumentCreateShareDialog(modalSafeShell(), _folderLink.getServerUrl(), _files);
					_shareDialog.setPersonality(_serverEntry.getServicePersonality());
		
					// The dialog's getters are read even when it was cancelled, because the
					// public-community check runs before _shareDialogOK is examined.
					_shareDialogOK = _shareDialog.open() == Window.OK;
					ServiceData[] reader_communities = _shareDialog.getSharedReaderCommunities();
					ServiceData[] editor_communities = _shareDialog.getSharedEditorCommunities();
					List<ServiceData> allComms = new ArrayList<ServiceData>();
					if(reader_communities != null && reader_communities.length > 0)
						allComms.addAll(Arrays.asList(reader_communities));
					if(editor_communities != null && editor_communities.length > 0)
						allComms.addAll(Arrays.asList(editor_communities));
					ServiceData[] comm_datas = allComms.toArray(new ServiceData[0]);
					_hasPublicCommunity = false;
					if(comm_datas != null && comm_datas.length > 0)
					{
						for(int i = 0; i < comm_datas.length; i++)
						{
							if(checkCommunityVisibility(comm_datas[i]))
							{
								_hasPublicCommunity = true;
								break;
							}
						}
					}
					MessageDlg.setPersonality(_serverEntry.getServicePersonality());
					if(_hasPublicCommunity)
					{
						if(!MessageDlg.openConfirm(modalSafeShell(), UIMessages.Files_Dialog_Title, _files.length == 1 ? UIMessages.DocumentShareDialog3_ShareWith_Public_Communities : UIMessages.DocumentShareDialog3_ShareWith_Public_Communities_Multiple))
						{
							_shareDialogOK = false;
						}
						
					}
					// Set whether the user accepted or cancelled, so the dialog is never reopened
					// for the rest of the batch.
					_shouldShare = true;
				}

				if (_shareDialogOK)
				{
					uploadData.setDocumentName(f.getName());
					uploadData.setPrivacyLavel(_shareDialog.getPrivacyLevel());
					uploadData.setSharedMessage(_shareDialog.getSharedMessage());
					uploadData.setPermission(_shareDialog.getSharedPermission());
					uploadData.setSharedReaderUsers(_shareDialog.getSharedReaderUsers());
					uploadData.setSharedEditorUsers(_shareDialog.getSharedEditorUsers());
					uploadData.setSharedReaderCommunities(_shareDialog.getSharedReaderCommunities());
					uploadData.setSharedEditorCommunities(_shareDialog.getSharedEditorCommunities());
					uploadData.setDocumentPath(_files[index]);
					uploadData.setEncrypt(_shareDialog.getEncrypt());
					uploadData.setAllowExternalShare(_shareDialog.getAllowExternalShare());
				} else {
					// Terminate, unlike cancel, ends the remaining batch. It also recurs for every
					// later file, because _shareDialogOK stays false.
					uploadData.setTerminate(true);
				}
				
			} else {
				// Only the name, the public level and the path are set; the sharing fields stay at
				// the UploadData defaults.
				uploadData.setDocumentName(f.getName());
				uploadData.setPrivacyLavel(UploadData.PRIVACY_LEVEL_PUBLIC);
				uploadData.setDocumentPath(_files[index]);
			}
		}
		_documentData = uploadData;
		return uploadData;
	}

	/**
	 * Checks for a duplicate by collection ID rather than folder path. The collection dialog is
	 * always constructed, but it is opened only for cloud accounts; otherwise the encrypt and
	 * external-share values are read from the dialog without it being shown.
	 */
	private UploadData singleFile4ShareInCollection(final int index){
		final File f = new File(_files[index]);

		final UploadData uploadData = new UploadData();
		existDocuments = null;
		Job findExistingDocumentJob = new Job("") //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					CheckItemExistenceCommand command = new CheckItemExistenceCommand(_folderLink.getServerUrl(), _folderLink.getFolderID(), ItemKeyType.COLLECTION_ID, f.getName());
					existDocuments = command.execute2();
				}
				catch (ServerDisconnectedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (BusinessLogicException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (LoginFailedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (ServiceInternalException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
				return Status.OK_STATUS;
			}
		};
		findExistingDocumentJob.schedule();
		try
        {
	        findExistingDocumentJob.join();
        }
        catch (InterruptedException ex)
        {
        	LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }

		
		// If duplicated result not null, user has selected a file with the same name and should pop up duplicate dialog
		if (existDocuments != null)
		{
			uploadData.setDocumentName(f.getName());
			uploadData.setPrivacyLavel(UploadData.PRIVACY_LEVEL_PRIVATE);
			uploadData.setSharedMessage(null);
			uploadData.setPermission(null);
			uploadData.setTags(null);
			uploadData.setDocumentPath(_files[index]);
			uploadData.setExistDocument(existDocuments);
			
		} else {			
			_documentInCollectionDialog = new CreateDocumentInCollectionDialog(modalSafeShell(), _encryptPref, _allowSharePref, (_isFolderSharedExt != null && _isFolderSharedExt) || _isCommunityFolder, false);
			_documentInCollectionDialog.setPersonality(_serverEntry.getServicePersonality());
			// Because of short-circuit evaluation, open runs only when _isCloudAccount is true.
			// Only a non-OK result there cancels the file.
			if(_isCloudAccount && _documentInCollectionDialog.open() != Window.OK) {
				uploadData.setCancel(true);
			} else {
				uploadData.setDocumentName(f.getName());
				uploadData.setDocumentPath(_files[index]);
				uploadData.setEncrypt(_documentInCollectionDialog.getEncrypt());
				uploadData.setAllowExternalShare(_documentInCollectionDialog.getAllowExtShare());
			}
		}
		_documentData = uploadData;
		return uploadData;	
	}
	
	private UploadData multipleFile4ShareInCollection(final int index){
		final File f = new File(_files[index]);

		final UploadData uploadData = new UploadData();
		existDocuments = null;
		Job findExistingDocumentJob = new Job("") //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					CheckItemExistenceCommand command = new CheckItemExistenceCommand(_folderLink.getServerUrl(), _folderLink.getFolderID(), ItemKeyType.COLLECTION_ID, f.getName());
					existDocuments = command.execute2();
				}
				catch (ServerDisconnectedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (BusinessLogicException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (LoginFailedException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
                catch (ServiceInternalException ex)
                {
	                LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
                }
				return Status.OK_STATUS;
			}
		};
		findExistingDocumentJob.schedule();
		try
        {
	        findExistingDocumentJob.join();
        }
        catch (InterruptedException ex)
        {
        	LOGGER.log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }

		
		// If duplicated result not null, user has selected a file with the same name and should pop up duplicate dialog
		if (existDocuments != null)
		{
			uploadData.setDocumentName(f.getName());
			uploadData.setPrivacyLavel(UploadData.PRIVACY_LEVEL_PRIVATE);
			uploadData.setSharedMessage(null);
			uploadData.setPermission(null);
			uploadData.setTags(null);
			uploadData.setDocumentPath(_files[index]);
			uploadData.setExistDocument(existDocuments);
		} else {
			// Only the first file of the batch, or the first non-duplicate one, builds and may show
			// the dialog. The files after it reuse that dialog's encrypt and external-share answers,
			// so index 0 has to be handled first in a batch.
			if(index == 0 || _documentInCollectionDialog == null){
				_documentInCollectionDialog = new CreateDocumentInCollectionDialog(modalSafeShell(), _encryptPref, _allowSharePref, (_isFolderSharedExt != null && _isFolderSharedExt) || _isCommunityFolder, true);
				_documentInCollectionDialog.setPersonality(_serverEntry.getServicePersonality());
				// A non-OK answer here sets terminate and ends the rest of the batch, where the
				// single-file variant only cancels.
				if(_isCloudAccount && _documentInCollectionDialog.open() != Window.OK) {
					uploadData.setTerminate(true);
				} else {
					uploadData.setDocumentName(f.getName());
					uploadData.setDocumentPath(_files[index]);
					uploadData.setEncrypt(_documentInCollectionDialog.getEncrypt());
					uploadData.setAllowExternalShare(_documentInCollectionDialog.getAllowExtShare());
				}
			}else{
				// Later files copy the first dialog's answers without showing anything.
				uploadData.setDocumentName(f.getName());
				uploadData.setDocumentPath(_files[index]);
				uploadData.setEncrypt(_documentInCollectionDialog.getEncrypt());
				uploadData.setAllowExternalShare(_documentInCollectionDialog.getAllowExtShare());
			}		
		}
		_documentData = uploadData;
		return uploadData;	
	}
	
	/**
	 * Entry libraries get no existence check and no dialog; only the name and the path are filled
	 * in.
	 */
	private UploadData file4Entry(final int index){
		final UploadData uploadData = new UploadData();
		File f = new File(_files[index]);
		uploadData.setDocumentName(f.getName());
		uploadData.setDocumentPath(_files[index]);
		_documentData = uploadData;
		return uploadData;
	}
	
	/**
	 * Builds the remote path by joining the folder path, a "/" separator and the file name. For
	 * example, "/lib/docs" and "a.txt" give "/lib/docs/a.txt", and a folder path already ending in
	 * "/" gets no second slash. This branch runs only when there is one file, so the first path in
	 * _files is the file itself. The property dialog appears when the library prompts on add, or
	 * when the default document type has required fields.
	 */
	private UploadData singleFile4Team(final int index) throws Exception
	{
		LibraryEntry le = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(_folderLink.getServerUrl(), _folderLink.getFolderPath());
		String rectPath = le.getRemotePath();
		StringBuffer fullPath = new StringBuffer(_folderLink.getFolderPath());
		
		if(!fullPath.toString().endsWith("/")){
			fullPath.append('/');
		}
		File f = new File(_files[0]);
		fullPath.append(f.getName());
		
		String defaultDocTypeId = null;
		String defaultDocTypeName = null;
		
		List<String> defaultDocType = PropertySheetHandler.getDefaultDocType(fullPath.toString(), _folderLink.getServerUrl());
		if (defaultDocType != null) {
			// The default document type list holds the type ID at position 0 and the type name at
			// position 1.
			defaultDocTypeId = defaultDocType.get(0);
			defaultDocTypeName = defaultDocType.get(1);
		}
		
		int onAdd = le.getOnAdd();
		boolean bShowUploadProperty = false;
		if ( onAdd == LibraryEntry.PROMPT_ON_ADD) {
			bShowUploadProperty = true;
		} else if (defaultDocTypeId != null) {
			bShowUploadProperty = PropertySheetHandler.detectDocTypeHasRequiredFields(defaultDocTypeId, _folderLink.getServerUrl());
		}		
		
		if(bShowUploadProperty) {
			String libTitle = le.getTitle();
			StringBuffer windowTitle = new StringBuffer(libTitle);
			// The folder's full name is appended directly after the library title, with no
			// separator.
			windowTitle.append(_folderLink.getFolderFullName());
			
			NewDocumentDialog ndDialog = new NewDocumentDialog(modalSafeShell(), UIMessages.NewDocumentDialog_Title, 
				UiPlugin.getImage("QUICKR_ICON"),
				_folderLink.getFolderPath(),
				windowTitle.toString(), 
				defaultDocTypeId,
				defaultDocTypeName,
				null,
				_folderLink.getServerUrl(), 
				rectPath,
				f.getName());
			
			ndDialog.setDialogExtensionStyle(NewDocumentDialog.STYLE_ADD_DOCUMENT);
			
			int result = ndDialog.open();
			if( result == Window.OK) {
				_documentData = ndDialog.getUploadInformationData();
				_documentData.setDocumentPath(_files[0]);
				return _documentData;
			} else if(result == Window.CANCEL) {
				_documentData = ndDialog.getUploadInformationData();
				_documentData.setTerminate(true);
				return _documentData;
			} else {
				return null;
			}
		} else {
			 _documentData = new UploadData();
			 // Check-in is requested only when the library's on-add setting equals 0. The
			 // description is empty, and no properties or document type are sent.
			 _documentData.setCheckIn(onAdd == 0);
			 _documentData.setProperties(null);
			 _documentData.setPropertySheetStructure(null);
			 _documentData.setDocumentDescription(""); //$NON-NLS-1$
			 _documentData.setDocumentTypeId(null);
			 _documentData.setDocumentName(f.getName());
			 _documentData.setDocumentPath(_files[0]);
			 return _documentData;
		}
	}



	private UploadData multipleFile4Team(final int index) {
		
		// keep the same doc type and properties for all files
		if(_keepDocType && _keepProperty && !_nextPressed) {
			// The same UploadData instance is returned again, with only its name and path
			// overwritten, so the caller receives one shared object for every reused file.
			File f = new File(_files[index]);
			_documentData.setDocumentName(f.getName());
			_documentData.setDocumentPath(_files[index]);
			return _documentData;
		}
		
		// Takes the files from index onward. For example, 5 files and index 2 give a 3-entry array
		// holding _files[2] to _files[4]. The array is used only when the dialog is first created.
		String[] splitFiles = new String[_files.length - index];
		
		for(int i = 0; i < splitFiles.length; i++) {
			splitFiles[i] = _files[i + index];
		}
		
		_nextPressed = false;
		LibraryEntry le = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(_folderLink.getServerUrl(), _folderLink.getFolderPath());
		
		if(_uploadDialog == null) {
			_uploadDialog = new UploadMultiTeamDocumentDialog(modalSafeShell(), _folderLink.getFolderPath(),
					  _folderLink.getFolderFullName(),
					  _folderLink.getFolderID(), "", //$NON-NLS-1$
					  _folderLink.getServerUrl(),
					  le.getRemotePath(), splitFiles);
		}
		else {
			// Later files restore the previous data, provider and keep flags into the existing
			// dialog and move it to the current file instead of building a new one.
			_uploadDialog.setParam(_documentData,
								   _provider,
								   _keepDocType,
								   _keepProperty);
			_uploadDialog.moveToFile(index);
		}
		
		int result = _uploadDialog.open();

		// The provider and the Next flag are saved whatever the close code was, so the next call
		// can restore them.
		_provider = _uploadDialog.getProvider();
		_nextPressed = _uploadDialog.isNext();
		
		// A result of 0x0f is handled the same way as OK: the keep flags are updated and the
		// dialog's data becomes _documentData.
		if(result == Window.OK || result == 0x0f) {
			_keepDocType = _uploadDialog.isKeepDocType();
			_keepProperty = _uploadDialog.isKeepProperty();	
			
			_documentData = _uploadDialog.getUploadDocumentData();
			 
			return _documentData;
		} 
		else if(result == Window.CANCEL){
			_documentData = _uploadDialog.getUploadDocumentData();
			_documentData.setTerminate(true);
			
			return _documentData;
		}
		else {
			return null;
		}		
	}

	/**
	 * Looks up the community by its component ID through a new service session built from the
	 * stored server credentials, and returns its COMPONENT_VISIBILITY value. Each of the four
	 * caught service exceptions shows an error dialog and then returns false, so callers treat a
	 * failed lookup as a community that is not public.
	 */
	private boolean checkCommunityVisibility(ServiceData comm_data)
	{
		ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_libraryEntry.getServerUrl());
		try
		{
			TDServiceSession tdlssess = TDServiceManager.getTDServiceManager().createSession(serverEntry.getUrl(), serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport());
			final String comm_id = (String)comm_data.getData(ComponentMetaModel.COMPONENT_ID);
			final IComponentService compService = tdlssess.getComponentService();
			ServiceData service_data = (ServiceData)compService.callWithDynParam(new Object[]{Boolean.valueOf(true)}, new IDynParamCaller()
			{
				public Object execute(IService svc) throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException
				{
					return compService.getComponentById(comm_id);
				}				
			});
			return (Boolean)service_data.getData(ComponentMetaModel.COMPONENT_VISIBILITY);
		}
		catch (ServerDisconnectedException ex)
		{
			MessageDlg.setPersonality(serverEntry.getServicePersonality());
			MessageDlg.openError(modalSafeShell(), UIMessages.Files_Dialog_Title, ex.getLocalizedMessage());
		}
		catch (BusinessLogicException ex)
		{
			MessageDlg.setPersonality(serverEntry.getServicePersonality());
			MessageDlg.openError(modalSafeShell(), UIMessages.Files_Dialog_Title, ex.getLocalizedMessage());
		}
		catch (LoginFailedException ex)
		{
			MessageDlg.setPersonality(serverEntry.getServicePersonality());
			MessageDlg.openError(modalSafeShell(), UIMessages.Files_Dialog_Title, ex.getLocalizedMessage());
		}
		catch (ServiceInternalException ex)
		{
			MessageDlg.setPersonality(serverEntry.getServicePersonality());
			MessageDlg.openError(modalSafeShell(), UIMessages.Files_Dialog_Title, ex.getLocalizedMessage());
		}
		return false;
	}
	
	private Shell modalSafeShell()
	{
		// Uses the shell from the last setModalSafeShell call, or the shell given to start if none
		// was set.
		return (_modalSafeShell == null) ? _parentShell : _modalSafeShell;
	}

	private void setModalSafeShell()
	{
		// Reads the progress manager's default parent shell, so dialogs opened during an upload
		// stay modal over the progress window.
		_modalSafeShell = ProgressManagerUtil.getDefaultParent().getShell();
	}
}
