/*
 * Builds the links for files that an upload has just stored, as a job that reports progress and
 * runs after the upload ends. For each file whose result has no error and which has a document id,
 * it derives the download, view and Quickr URLs from the folder's server, reads the server's
 * connector install URL once, and renders the file HTML. It then either saves a local temp copy of
 * the document or records the Quickr URL, depending on the Notes connector's default link option.
 * Results, ids and items are parallel arrays indexed by upload serial, and a failing service call
 * marks only that file's result as failed.
 */
package com.ibm.documents.connector.notes.api;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.notes.UIMessages;
import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.ErrorData;
import com.ibm.documents.connector.notes.api.data.FileUploadResult;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IRepositoryService;
import com.ibm.documents.connector.ui.dnd.TransferUtil;
import com.ibm.documents.connector.ui.util.LinkUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

class LinkGenerationTask implements IRunnableWithProgress {
	final UploadControlProvider owner;
	private final int len;
	private final FileUploadResult[] results;
	/**
	 * documentIds[i] is non-null only for files the upload reported as stored; results,
	 * documentIds and items must each have at least len entries.
	 */
	private final String[] documentIds;
	private final AttachmentData[] items;
	private final LinkUtil linkUtil;
	private final QKRFolderLink folder;

	LinkGenerationTask(UploadControlProvider c, int len, FileUploadResult[] results,
			String[] documentIds, AttachmentData[] items, LinkUtil linkUtil, QKRFolderLink folder) {
		this.owner = c;
		this.len = len;
		this.results = results;
		this.documentIds = documentIds;
		this.items = items;
		this.linkUtil = linkUtil;
		this.folder = folder;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		if (monitor != null) {
			monitor.beginTask(UIMessages.Upload_Document_Gather_Information,
					100);
			monitor.worked(10);
		}

		// Splits 90 of the 100 ticks evenly among the files: with len 3 each gets 30, and with len
		// 200, 90 / 200 is 0, so each gets 1. A len of 0 throws ArithmeticException here.
		int avg = 90 / len == 0 ? 1 : 90 / len;

		// The install url is read from the server properties only once
		boolean bLoadServer = false;
		String installUrl = null;
		for (int i = 0; i < len; i++) {
			// Only files that onSuccess gave an id and that are not flagged as failed get links;
			// the rest are skipped without using any ticks.
			if (!results[i].getHasError() && documentIds[i] != null) {
				IProgressMonitor subMonitor = null;
				if (monitor != null) {
					subMonitor = new SubProgressMonitor(monitor, avg);
					subMonitor.beginTask("", 100);
					// The progress text shows the new file name if one was given, otherwise the
					// original name.
					subMonitor
							.subTask(NLS
									.bind(
											UIMessages.Upload_Document_Create_links,
											items[i].getNewFileName() == null ? items[i]
													.getFileName()
													: items[i].getNewFileName()));
				}
				items[i].setDocDownloadURL(linkUtil.getDocumentDownloadURLById(folder.getServerUrl(), documentIds[i]));
				items[i].setDocURL(linkUtil.getDocumentURLById(folder.getServerUrl(), documentIds[i]));
				items[i].setServerName(folder.getServerName());
				items[i].setServerUrl(folder.getServerUrl());
				// Computed before the try because both the HTML and the non-download branch use
				// it.
				String quickrUrl = linkUtil.createDocumentQuickrLink(folder.getServerUrl(), folder.getLibraryID(), documentIds[i], false);

				ServerEntry server = ConfigurationRegistry
						.getConfigurationRegistry().getServer(
								folder.getServerUrl());
				
				// Every item uses the folder's server URL, so all files share one session target
				// and one install URL read is enough.
				TDServiceSession session = TDServiceManager.getTDServiceManager().getSession(server.getUrl(), server.getUserId());
				IRepositoryService repositoryService = session.getRepositoryService();
				
				try {
					// The flag is set only after the read finishes, so a service exception during
					// the read leaves it false and the next file tries again.
					if (!bLoadServer) {
						String[] serverProperties = (String[]) repositoryService.getServer().getData(CoreMetaModel.SERVER_PROPERTIES_KEY);
						// Key and value arrays are parallel: the value for the key at index k is
						// at index k of the value array. If the key is absent, installUrl stays
						// null for every file; if it repeats, the last match wins.
						for (int k = 0; k < serverProperties.length; k++) {
							if (serverProperties[k].equals("connectors.install.url")) {
								String[] serverPropertieValues = (String[])repositoryService.getServer().getData(CoreMetaModel.SERVER_PROPERTIES_VALUE);
								// The install URL is the server's base URL with the property value
								// appended.
								installUrl = new StringBuffer(String.valueOf(server.getUrl())).append(serverPropertieValues[k]).toString();
							}
						}
						bLoadServer = true;
					}
					items[i].setInstallURL(installUrl);
					// Runs after setInstallURL, so getInstallURL returns the value just stored.
					items[i].setDocHTML(linkUtil.createFileHTML(
							quickrUrl,
							items[i].getDocURL(),
							items[i].getNewFileName() == null ? items[i].getFileName() : items[i].getNewFileName(),
							items[i].getInstallURL(), null));
					
					// The cast unboxes the property: 0 selects the temp-copy branch, and any other
					// value stores the Quickr link instead.
					int linkoption = (Integer) ConfigurationRegistry
							.getConfigurationRegistry()
							.getConnectorEntry("NOTES").getProperty("DEFAULT_LINK_OPTION_NOTES");
					if (linkoption == 0) {
						//download
						ServiceData serviceData = null;
						Document document = null;
						
						serviceData = session.getDocumentService().getDocumentById(documentIds[i], true, false);
						// With no service data the file gets neither a temp copy nor a Quickr URL,
						// and no error is recorded.
						if (serviceData != null) {
							document = new Document(new Server(server
									.getUrl()), serviceData);

							String targetUrl = TransferUtil.createDocument(folder
									.getServerUrl(), document, TransferUtil.TRANSFER_TEMP_PATH, null);
							// The file name is the text after the last separator; with no
							// separator lastIndexOf gives -1, substring starts at 0, and the whole
							// path is kept.
							int index = targetUrl.lastIndexOf(File.separator);

							String fileName = targetUrl.substring(index + 1,
									targetUrl.length());

							items[i].setQkrFilename(fileName);

							items[i].setQkrFilepath(targetUrl);
						}
					} else {
						items[i].setQuickrURL(quickrUrl);
					}
				} catch (BusinessLogicException e ) {
					e.printStackTrace();
					results[i].setError(ErrorData.UPLOAD_UNKNOWN_ERROR);
					results[i].setHasError(true);
				} catch (LoginFailedException e) {
					e.printStackTrace();
					results[i].setError(ErrorData.UPLOAD_UNKNOWN_ERROR);
					results[i].setHasError(true);
				} catch (ServiceInternalException e) {
					e.printStackTrace();
					results[i].setError(ErrorData.UPLOAD_UNKNOWN_ERROR);
					results[i].setHasError(true);
				} catch (ServerDisconnectedException e) {
					e.printStackTrace();
					results[i].setError(ErrorData.UPLOAD_UNKNOWN_ERROR);
					results[i].setHasError(true);
				}   
				// Runs whether or not the file failed, so every processed file uses up its avg
				// ticks.
				if (subMonitor != null) {
					subMonitor.worked(100);
					subMonitor.done();
				}
			}
		}

		// The last 10 ticks are reported after all files are processed.
		if (monitor != null) {
			monitor.worked(10);
			monitor.done();
		}
	}
}
