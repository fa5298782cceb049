/*
 * Uploads a set of attachments into a Quickr folder link and keeps one FileUploadResult per
 * attachment. upLoadFile checks its arguments and fills in the link's server URL and name from the
 * configuration registry when they are missing. It then builds the file path list and an
 * UploadControlProvider that shares the caller's arrays, and passes both to an UploadAction2 on
 * the active workbench shell.
 */
package com.ibm.documents.connector.notes.api;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.ui.action.UploadAction2;
import com.ibm.documents.connector.ui.util.LinkUtil;

import org.eclipse.ui.PlatformUI;

public class WSService extends NativeService {
	public static boolean upLoadFile(QKRFolderLink qkrLink, AttachmentData[] attachmentDatas, FileUploadResult[] uploadResults) {
		if (qkrLink != null && attachmentDatas != null && uploadResults != null) {
			// Because || short-circuits, checkFolderLink runs, and may change qkrLink, only when
			// the array lengths match.
			if (attachmentDatas.length != uploadResults.length ||  (!checkFolderLink(qkrLink))) {
				throw new IllegalArgumentException();
			}
			else {
				return doUpload(qkrLink, attachmentDatas, uploadResults);
			}
		}
		else
			throw new NullPointerException();
	}

	private static boolean checkFolderLink(QKRFolderLink qkrLink) {
		if (qkrLink.getLibraryID() == null || qkrLink.getServerID() == null) {
			return false;
		} else {
			// Fill in the server url and name from the registered server entry
			if (qkrLink.getServerUrl() == null || qkrLink.getServerName() == null) {
				// Both URL and name are overwritten from the registry entry, even if only one of
				// them was missing.
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServerById(qkrLink.getServerID(), false);
				qkrLink.setServerUrl(server.getUrl());
				qkrLink.setServerName(server.getName());
			}
		}
		return true;
	}
	
	private static boolean doUpload(QKRFolderLink qkrLink, AttachmentData[] attachmentDatas, FileUploadResult[] uploadResults) {
		LinkUtil linkUtil = new LinkUtil();
		int len = attachmentDatas.length;
		String[] files = new String[len];
		// Left empty here; onSuccess fills each entry, and LinkGenerationTask reads it.
		String[] documentIds = new String[len];
		for (int i = 0; i < len; i++) {
			files[i] = attachmentDatas[i].getFilePath();
		}

		UploadControlProvider provider = new UploadControlProvider(uploadResults, documentIds, attachmentDatas, len, linkUtil, qkrLink);
		UploadAction2 ac = new UploadAction2(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		ac.setParam(files, provider, qkrLink);
		ac.run();
		// Returns true whenever it returns at all; per-file outcomes are read from uploadResults.
		return true;
	}
	
}
