/*
 * Upload callbacks that record each file's outcome into the caller's shared result, id and item
 * arrays, all indexed by upload serial. When the upload ends, they run LinkGenerationTask over
 * those arrays in a progress dialog. onSuccess stores the document id that the link step needs,
 * onFailure and onUpload record errors and cancellation, and onDuplicate records an overwrite
 * choice. Each override also calls the DefautControlProvider version and returns its answer
 * unchanged.
 */
package com.ibm.documents.connector.notes.api;

import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.ErrorData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.upload.DefautControlProvider;
import com.ibm.documents.connector.ui.upload.IControlProvider;
import com.ibm.documents.connector.ui.upload.UploadData;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.ui.PlatformUI;

class UploadControlProvider extends DefautControlProvider {
	private final FileUploadResult[] results;
	private final String[] documentIds;
	private final AttachmentData[] items;
	private final int len;
	private final LinkUtil linkUtil;
	private final QKRFolderLink folder;
	
	UploadControlProvider(FileUploadResult[] results, String[] documentIds, AttachmentData[] items, int len, LinkUtil linkUtil, QKRFolderLink folder) {
		this.results = results;
		this.documentIds = documentIds;
		this.items = items;
		this.len = len;
		this.linkUtil = linkUtil;
		this.folder = folder;
	}
	
	@Override
	public void end() {
		super.end();
		
		// Create the links for the uploaded documents
		LinkGenerationTask task = new LinkGenerationTask(this, len, results, documentIds, items, linkUtil, folder);
		// end() is called on the upload's worker thread; the progress dialog needs the UI thread.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
		try {
			// syncExec waits for the dialog to finish, so end() returns only after link generation
			// ends. Either exception is only printed, which leaves the results as they stand.
			new ProgressMonitorDlg(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()).run(true, false, task);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		});
	}
	
	@Override
	public int onDuplicate(int serial, Exception e, List names) {

		int ret = super.onDuplicate(serial, e, names);
		// 8 and 32 are the overwrite answers
		if (ret == IControlProvider.FEEDBACK_RETRY_OVERWRITE || ret == IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL) {
			// Only this serial is marked; any other answer leaves the flag as it was.
			results[serial].setOverWrite(true);
		}
		return ret;
	}
	
	@Override
	public int onFailure(int serial, Exception e) {
		// The error is recorded before delegating, so it stands whatever super returns.
		results[serial].setError(ErrorData.UPLOAD_UNKNOWN_ERROR);
		results[serial].setHasError(true);
		return super.onFailure(serial, e);
	}
	
	@Override
	public void onSuccess(int serial, String documentId) {
		super.onSuccess(serial, documentId);
		
		documentIds[serial] = documentId;
		// This clears hasError even if an earlier onFailure for this serial set it, but the error
		// code from that call is left as is.
		results[serial].setHasError(false);
	}
	
	@Override
	public UploadData onUpload(int serial) {
		UploadData ud = super.onUpload(serial);
		if (ud.isCancel() || ud.isError()) {
			// Both cancel and error record UPLOAD_UNKNOWN_ERROR, but hasError is not set here.
			results[serial].setCancelled(ud.isCancel());
			results[serial].setError(ErrorData.UPLOAD_UNKNOWN_ERROR);
		} else {
			ud.setCheckIn(ud.isCheckIn());
			// A new file name, when given, replaces the document name that the upload uses.
			if (items[serial].getNewFileName() != null) {
				ud.setDocumentName(items[serial].getNewFileName());
			}
		}

		return ud;
	}
}
