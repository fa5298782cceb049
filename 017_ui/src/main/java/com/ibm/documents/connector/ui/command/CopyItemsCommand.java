/*
 * Copies a set of documents, drafts and folders into one target node and reports the outcome as an
 * integer state in the first slot of a caller-supplied array. internalExecute(target) first
 * compares the first item's server with the session's server. It then walks the items, sending
 * documents and drafts to copyDocument and folders to copyFolder, and stops at the first non-OK
 * state. Each of those runs checkCopyRule before handing the actual copy to a CopyItemCommand
 * executed against the target. The no-argument internalExecute and both postExecute overloads only
 * log.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.Collator;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;

public class CopyItemsCommand extends Command {
	
	/**
	 * Result codes written to _resultState[0]: zero means success and each failure code is
	 * negative.
	 */
	public final static int OK_RESULT_STATE = 0;

	public final static int ACROSS_SERVER_RESULT_STATE = -1;

	public final static int ITEMEXIST_RESULT_STATE = -2;

	public final static int SELF_COPY_RESULT_STATE = -3;

	/**
	 * Used when the existence check in checkCopyRule throws any of the four service exceptions,
	 * instead of letting the exception propagate.
	 */
	public final static int UNKNOWN_RESULT_STATE = -100;

	private static final String CLASS_NAME = CopyItemsCommand.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private IConcreteNode[] _copiedItems;

	/**
	 * Only index 0 is ever written, so a caller that passed its own array reads the outcome from
	 * that slot after execution.
	 */
	private Integer[] _resultState;

	public CopyItemsCommand(String serverUrl, IConcreteNode[] copyNode, Integer[] resultState) {
		super(serverUrl, null, ItemKeyType.NONE);
		if (copyNode == null) {
			throw new NullPointerException();
		}
		// An empty array would make every write to index 0 fail, so it is rejected here. A null
		// array is replaced by a private one-slot array, and the outcome then stays inside the
		// command.
		if(resultState != null && resultState.length == 0){
			throw new IllegalArgumentException();
		}
		_resultState = resultState != null ? resultState : new Integer[1];
		_copiedItems = copyNode;
	}

	protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
	        ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute");
		}
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		}
	}

	protected void internalExecute(IConcreteNode target) throws ServerDisconnectedException, BusinessLogicException,
	        LoginFailedException, ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "internalExecute", target);
		}
		// Starts at OK so that a list holding only nulls or unrecognised node types still reports
		// success.
		_resultState[0] = new Integer(OK_RESULT_STATE);
		if (_copiedItems.length == 0) {
			_resultState[0] = new Integer(OK_RESULT_STATE);
			return;
		}
		if (!new CollatorDelegate(Collator.SECONDARY).equals(_session.getServerUrl(), _copiedItems[0].getServer().getServerUrl())) {
			_resultState[0] = new Integer(ACROSS_SERVER_RESULT_STATE);
			return;
		}
		// Null entries and nodes that are neither documents, drafts nor folders are skipped. On
		// the first non-OK state the loop breaks: earlier items stay copied, later ones are not
		// attempted, and that failing state is left in slot 0.
		for (int i = 0; i < _copiedItems.length; i++) {
			if (_copiedItems[i] == null) {
				continue;
			}
			if (_copiedItems[i] instanceof Document || _copiedItems[i] instanceof DocumentDraft) {
				_resultState[0] = new Integer(copyDocument(target, _copiedItems[i]));
				if (_resultState[0].intValue() != OK_RESULT_STATE) {
					break;
				}
			} else if (_copiedItems[i] instanceof DocumentFolder) {
				_resultState[0] = new Integer(copyFolder(target, _copiedItems[i]));
				if (_resultState[0].intValue() != OK_RESULT_STATE) {
					break;
				}

			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "internalExecute");
		}
	}

	protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
	        ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute");
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

	protected void postExecute(IConcreteNode target) throws ServerDisconnectedException, BusinessLogicException,
	        LoginFailedException, ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "postExecute", target);
		}	
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "postExecute");
		}
	}

	/**
	 * Copies a document or draft into the target and returns the result state.
	 */
	private int copyDocument(IConcreteNode copyTarget, IConcreteNode copiedDocument)
	        throws ServerDisconnectedException, BusinessLogicException, LoginFailedException, ServiceInternalException {

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "copyDocument", new Object[] { copyTarget, copiedDocument });
		}

		int state = OK_RESULT_STATE;
		if ((state = checkCopyRule(copiedDocument, copyTarget)) != OK_RESULT_STATE) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CLASS_NAME, "copyDocument");
			}
			return state;
		}
		File localFile = new File(ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
		        copiedDocument.getServer().getServerUrl(), copiedDocument.getPath()));
		String fileName = localFile.getName();
		
		// a draft is copied by the path of its document
		String itemKey = copiedDocument.getPath();
		// For a draft, the key becomes its document's path with the draft postfix trimmed, and the
		// key type is DOCUMENT_PATH.
		if (copiedDocument instanceof DocumentDraft) {
			itemKey = ContentPathUtil.trimDraftPostfix(itemKey);
		}

		// The value returned is the state from checkCopyRule; the nested command's own work does
		// not change it.
		CopyItemCommand copyItemCommand = new CopyItemCommand(_session.getServerUrl(), itemKey,
		        ItemKeyType.DOCUMENT_PATH, copiedDocument);
		copyItemCommand.execute(copyTarget);
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "copyDocument");
		}
		return state;
	}

	/**
	 * Copies a folder into the target and returns the result state.
	 */
	private int copyFolder(IConcreteNode copyTarget, IConcreteNode copiedFolder) throws ServerDisconnectedException,
	        BusinessLogicException, LoginFailedException, ServiceInternalException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "copyFolder", new Object[] { copyTarget, copiedFolder });
		}

		int state = OK_RESULT_STATE;
		if ((state = checkCopyRule(copiedFolder, copyTarget)) != OK_RESULT_STATE) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CLASS_NAME, "copyFolder");
			}
			return state;
		}
		File localFile = new File(ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(
		        copiedFolder.getServer().getServerUrl(), copiedFolder.getPath()));
		String folderName = localFile.getName();

		// A folder is copied by its own path with FOLDER_PATH as the key type, and no draft
		// trimming applies.
		CopyItemCommand copyFolderCommand = new CopyItemCommand(_session.getServerUrl(), copiedFolder.getPath(),
		        ItemKeyType.FOLDER_PATH, copiedFolder);
		
		copyFolderCommand.execute(copyTarget);
		
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "copyFolder");
		}
		return state;
	}
	
	/*
	 *  check self copy, target duplicates situation
	 */
	private int checkCopyRule(IConcreteNode copiedNode, IConcreteNode targetNode) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "checkCopyRule", new Object[] { copiedNode, targetNode });
		}
		// Precondition: both nodes are non-null. Otherwise Assert throws before any server call is
		// made.
		Assert.isNotNull(copiedNode);
		Assert.isNotNull(targetNode);

		int state = OK_RESULT_STATE;
		String copiedPath = copiedNode.getPath();
		String copiedName = copiedNode.getLabel();
		String targetServerUrl = targetNode.getServer().getServerUrl();
		String targetPath = targetNode.getPath();
		
		// Asks the target's server whether an item labelled like the copied node already exists
		// under the target path. Any non-null answer means a name clash, giving ITEMEXIST. Targets
		// that are neither folders nor documents skip this check.
		try {
			ServiceData existData = null;
			if (targetNode instanceof DocumentFolder) {
				existData = new CheckItemExistenceCommand(targetServerUrl, targetPath, ItemKeyType.FOLDER_PATH,
				        copiedName).execute();
			} else if (targetNode instanceof Document) {
				existData = new CheckItemExistenceCommand(targetServerUrl, targetPath, ItemKeyType.DOCUMENT_PATH,
				        copiedName).execute();
			}
			if (existData != null) {
				state = ITEMEXIST_RESULT_STATE;
			}
		} catch (ServerDisconnectedException e) {
			state = UNKNOWN_RESULT_STATE;
		} catch (BusinessLogicException e) {
			state = UNKNOWN_RESULT_STATE;
		} catch (LoginFailedException e) {
			state = UNKNOWN_RESULT_STATE;
		} catch (ServiceInternalException e) {
			state = UNKNOWN_RESULT_STATE;
		}

		/*
		 * drag the parent and drop it to its child,
		 * or drag a root folder and drop it to a sub-folder in it should not allowed.
		 */
		if (copiedNode instanceof DocumentFolder) {

			// Appending a trailing slash to both paths makes the prefix test match whole path
			// segments. Copying "/a" into "/ab" compares "/ab/" with "/a/", which is allowed.
			// Copying "/a" into "/a/b" or into "/a" itself gives a target that starts with "/a/",
			// which is rejected.
			if (!copiedPath.endsWith("/")) {
				copiedPath = new StringBuffer().append(copiedPath).append("/").toString();
			}
			if (!targetPath.endsWith("/")) {
				targetPath = new StringBuffer().append(targetPath).append("/").toString();
			}
			// The self-copy test runs only while the state is still OK, so an existing-item or
			// unknown state takes precedence.
			if (state == OK_RESULT_STATE && targetPath.startsWith(copiedPath)) {
				state = SELF_COPY_RESULT_STATE;
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "checkCopyRule", new Integer(state));
		}
		return state;
	}

}
