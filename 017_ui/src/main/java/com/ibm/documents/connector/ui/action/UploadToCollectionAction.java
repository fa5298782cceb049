/*
 * Uploads a set of local files into one selected folder or library through FileUploadTemplate.
 * setParam must supply the files, control provider, folder link and folder flags before run() is
 * called. run() builds a team provider and a share provider over the same files and folder link
 * and hands both to the template. The enablement check accepts exactly one DocumentFolder or
 * DocumentLibrary and caches it; run() targets the folder link passed to setParam.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.upload.FileUploadTemplate;
import com.ibm.documents.connector.ui.upload.IControlProvider;
import com.ibm.documents.connector.ui.upload.IUploadProvider;
import com.ibm.documents.connector.ui.upload.ShareUploadProvider;
import com.ibm.documents.connector.ui.upload.TeamUploadProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class UploadToCollectionAction extends QAction {
	private static final String CLASS_NAME = UploadToCollectionAction.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private IConcreteNode _targetObj;
	private QKRFolderLink _folderLink;
	private IControlProvider _controlProvider;
	private String [] _files;
	/**
	 * These are Boolean objects, so null can reach the template unchanged.
	 */
	private Boolean _isFolderPublic;
	private Boolean _isFolderSharedExt;
	private Boolean _isCommunityFolder;
	
	public UploadToCollectionAction() {
		super(null, CLASS_NAME);
	}

	public UploadToCollectionAction(Shell shell) {
		super(shell, CLASS_NAME);
		setText(UIMessages.UploadAction_Action_Text);
	}
		
	/**
	 * Stores the given references as they are; the action has no other way to receive files or a
	 * target link, so this must be called before run().
	 */
	public void setParam(String [] files, IControlProvider controlProvider, QKRFolderLink quickrFolder, Boolean isFolderPublic, Boolean isFolderSharedExt, Boolean isCommunityFolder) {
		_files = files;
		_controlProvider = controlProvider;
		_folderLink = quickrFolder;
		_isFolderSharedExt = isFolderSharedExt;
		_isCommunityFolder = isCommunityFolder;
		_isFolderPublic = isFolderPublic;
	}


	@Override
	protected boolean shouldEnabled() {
		Object obj = null;
		
		// An empty selection disables the action before the structured-selection check.
		if(_selection.isEmpty()){
			return false;
		}
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) _selection;

			if (selection.size() != 1) {
				return false;
			}

			obj = selection.getFirstElement();
			
			return isSupportedBy(obj);
		}
		
		return false;
	}
	
	private boolean isSupportedBy(Object obj) {		
		// A rejected element leaves the previously cached node in _targetObj.
		if(!(obj instanceof DocumentFolder || obj instanceof DocumentLibrary)) return false;
		_targetObj = (IConcreteNode)obj;
		
		return true;
	}


	@Override
	public void run() {			

		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		TeamUploadProvider iProviderA = new TeamUploadProvider(_files, _folderLink, _shell);
		ShareUploadProvider iProviderB = new ShareUploadProvider(_files, _folderLink, _shell);
		
		// The team provider sits at index 0 and the share provider at index 1; both receive the
		// same files, link and shell.
		IUploadProvider [] uploadProviders = new IUploadProvider[2];
		uploadProviders[0] = iProviderA;
		uploadProviders[1] = iProviderB;
		
		FileUploadTemplate uploadTemplate = new FileUploadTemplate (_folderLink,uploadProviders, _controlProvider, _shell, _files, _isFolderPublic, _isFolderSharedExt, _isCommunityFolder);
		uploadTemplate.uploadToCollection();
		
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		}
	}
}
