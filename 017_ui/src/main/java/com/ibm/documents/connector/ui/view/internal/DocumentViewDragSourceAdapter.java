/*
 * Acts as the drag source for a view of remote documents, turning the current selection into
 * whichever transfer format the drop target asks for. dragStart snapshots the selection and its
 * server URL, dragSetData builds data for each requested type from that snapshot, and dragFinished
 * discards the cached file data. Both file-based formats cache their result in one shared field,
 * so repeated requests for the same format reuse it, while a request for the other file format
 * rebuilds it. Text, HTML and link formats are rebuilt on every request.
 */
package com.ibm.documents.connector.ui.view.internal;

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
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.ui.dnd.ContentBaseTransfer;
import com.ibm.documents.connector.ui.dnd.MyFileDescriptorData;
import com.ibm.documents.connector.ui.dnd.QKRLinkTransfer;
import com.ibm.documents.connector.ui.dnd.TransferUtil;
import com.ibm.documents.connector.ui.util.CursorUtil;
import com.ibm.documents.connector.ui.util.DownloadUtil;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.lotus.connectors.dnd.FileDescriptorData;
import com.ibm.lotus.connectors.dnd.FileDescriptorTransfer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DocumentViewDragSourceAdapter extends DragSourceAdapter
{
	private static final String CLASS_NAME = DocumentViewDragSourceAdapter.class.getName();
	private static Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Selection snapshot taken by dragStart; every dragSetData call works from it.
	 */
	private IConcreteNode [] _selectedNodes;
	/**
	 * Cached file payload: either a FileDescriptorData array or the result of
	 * createDocumentLinkFiles, whichever was built last; null means nothing is cached.
	 */
	private Object [] _datum;
	/**
	 * Server URL of the first selected node, used for the lookups and downloads of every node.
	 */
	private String _serverUrl;
	private ISelectionProvider _selectionProvider;
	private IShellProvider _shellProvider;
	
	public DocumentViewDragSourceAdapter(IShellProvider shellProvider, ISelectionProvider selectionProvider){
		_shellProvider = shellProvider;
		_selectionProvider = selectionProvider;
	}
	
	public void dragStart(DragSourceEvent event) {
		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "dragStart", event);
		}
		
		// The selection must hold only IConcreteNode elements, since they are copied into an array
		// of that type.
		IStructuredSelection sel = (IStructuredSelection)_selectionProvider.getSelection();
		_selectedNodes = (IConcreteNode[])sel.toList().toArray(new IConcreteNode[sel.size()]);
		// An empty selection cancels the drag before index 0 is read below.
		if (_selectedNodes.length == 0){
			event.doit = false;
			return;
		}
		_serverUrl = _selectedNodes[0].getServer().getServerUrl();
		// A single node that is not a folder, document or draft vetoes the whole drag; the loop
		// keeps checking but never re-enables it.
		for (int x = 0; x < _selectedNodes.length; x++){
			if (!(_selectedNodes[x] instanceof DocumentFolder) && !(_selectedNodes[x] instanceof Document)
					&& !(_selectedNodes[x] instanceof DocumentDraft)){
				event.doit = false;
			}
		}
		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "dragStart");
		}
	}
	public void dragSetData(DragSourceEvent event) {
		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "dragSetData", event);
		}		
		// Before any dragStart the snapshot is null and no data is set.
		if (_selectedNodes != null){
			// The internal transfer type gets a bean built from the server URL and the selected
			// nodes.
			if (ContentBaseTransfer.getInstance().isSupportedType(event.dataType)){
				event.data = TransferUtil.createTransferBean(_serverUrl, _selectedNodes);
			} else if (PlatformUtil.isWindows() && (new FileDescriptorTransfer().isSupportedType(event.dataType))){
				CursorUtil cursorUtil = new CursorUtil(_shellProvider.getShell());
				// The descriptor list is reused by later dragSetData calls for this type until the
				// link files replace it or dragFinished clears it.
				if (!(_datum instanceof FileDescriptorData[])){
					FileDescriptorData[] fdDatum = new FileDescriptorData[_selectedNodes.length];
					// a failure for any node drops the whole descriptor list
					for (int x = 0; fdDatum != null && x < _selectedNodes.length; x++){
						try {
							ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);
							// A new session is opened for each node with the credentials stored in
							// the server entry, and its document service is adapted to the URL
							// extension.
							final IDocumentURLExtension documentUrlService = TDServiceManager.getTDServiceManager().createSession(server.getUrl(), server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport()).getDocumentService().getAdapter(IDocumentURLExtension.class);
							final String remoteDocPath = _selectedNodes[x].getPath();
							// The download URL is fetched by path through callWithDynParam, which
							// receives the node's service data; the secure flag is derived from
							// the server URL.
							String downloadUrl = (String) documentUrlService.callWithDynParam(new Object[]{_selectedNodes[x].getServiceData()}, new IDynParamCaller() {
								public Object execute(IService service)
										throws BusinessLogicException, LoginFailedException, ServiceInternalException, ServerDisconnectedException {
									return documentUrlService.getDocumentDownloadURLByPath(remoteDocPath, URLUtil.isSecure(_serverUrl));
								}
							});

							// A null or empty URL is turned into MalformedURLException so it takes
							// the same failure path as an invalid URL string.
							if (downloadUrl!=null && downloadUrl.compareToIgnoreCase("")!=0){
								// Any node that is not a Document is treated as a draft here.
								if (_selectedNodes[x] instanceof Document) {
									fdDatum[x] = new MyFileDescriptorData((Document)_selectedNodes[x], new URL(downloadUrl));
								} else {
									fdDatum[x] = new MyFileDescriptorData((DocumentDraft)_selectedNodes[x], new URL(downloadUrl));
								}
							} else {
								throw new MalformedURLException();
							}
						} catch (ServerDisconnectedException e) {
							// On failure the array is nulled, so _datum and event.data become null
							// and a later request of this type tries again.
							fdDatum = null;
							LOGGER.log(Level.FINE, e.getLocalizedMessage());
						} catch (BusinessLogicException e) {
							fdDatum = null;
							LOGGER.log(Level.FINE, e.getLocalizedMessage());
						} catch (LoginFailedException e) {
							fdDatum = null;
							LOGGER.log(Level.FINE, e.getLocalizedMessage());
						} catch (ServiceInternalException e) {
							fdDatum = null;
							LOGGER.log(Level.FINE, e.getLocalizedMessage());
						} catch (MalformedURLException e) {
							fdDatum = null;
							LOGGER.log(Level.FINE, e.getLocalizedMessage());
						}
					}
					_datum = fdDatum;
				}
				event.data = _datum;
				cursorUtil.cancelWaitCursor();
			} else if (FileTransfer.getInstance().isSupportedType(event.dataType)){
				CursorUtil cursorUtil = new CursorUtil(_shellProvider.getShell());
				cursorUtil.showWaitCursor();
				// Link files are built when nothing is cached or when the cache holds descriptors;
				// otherwise the earlier link files are reused.
				if (_datum == null || _datum instanceof FileDescriptorData[]){
					// The link files are reused until the descriptor list replaces them or dragFinished.
					_datum = TransferUtil.createDocumentLinkFiles(_serverUrl, _selectedNodes, null);
				}
				event.data = _datum;
				cursorUtil.cancelWaitCursor();
				
			} else if (TextTransfer.getInstance().isSupportedType(event.dataType)){
				// Text and HTML are generated fresh on each request from a Vector copy of the
				// selection.
				Vector vector = new Vector();
				for (int x = 0; x < _selectedNodes.length; x++){
					vector.add(_selectedNodes[x]);
				}
				event.data = new LinkUtil().createText(vector);
			} else if (HTMLTransfer.getInstance().isSupportedType(event.dataType)){
				Vector vector = new Vector();
				for (int x = 0; x < _selectedNodes.length; x++){
					vector.add(_selectedNodes[x]);
				}
				
				// "Arial" is kept when the shell is missing or the system font lookup throws;
				// otherwise the default display's system font name is used.
				String fontFamily = "Arial";
				try{
					Shell shell = _shellProvider.getShell();
					if (shell!=null){
						shell.getDisplay();
						fontFamily = Display.getDefault().getSystemFont().getFontData()[0].getName();
					}
				} catch (Exception e) {
				}
				
				LinkUtil linkUtil = new LinkUtil();
				if (fontFamily!=null && fontFamily.length()>0){
					linkUtil.setFontFamily(fontFamily);
				}
				
				event.data = linkUtil.createHTML(vector, false);
			} else  if (QKRLinkTransfer.getInstance().isSupportedType(event.dataType)){
				// Only documents and drafts contribute links, so folders are left out and the
				// array can be shorter than the selection.
				Vector qkrLinkVector = new Vector(_selectedNodes.length);
				for (int x = 0; x < _selectedNodes.length; x++){
					if (_selectedNodes[x] instanceof Document || _selectedNodes[x] instanceof DocumentDraft){
						// A node whose label marks it as a QKR file already holds a link: it is
						// downloaded into the transfer temp folder under its label and parsed, and
						// a service failure just skips that node.
						if (ContentPathUtil.isQkrFile(_selectedNodes[x].getLabel())){
							try {
								String path = DownloadUtil.downloadDocument(null, null, _serverUrl, _selectedNodes[x].getPath(), false, TransferUtil.TRANSFER_TEMP_PATH + File.separator + _selectedNodes[x].getLabel());
								qkrLinkVector.add(QKRLinkHandler.readQKRLink(new File(path)));
							} catch (ServerDisconnectedException e) {
							} catch (LoginFailedException e) {
							} catch (ServiceInternalException e) {
							} catch (BusinessLogicException e) {
							}
						} else {
							// Other documents get a new link built from the server entry's user
							// details and the library containing the node's path; the link id and
							// the document id are both the node UUID.
							ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(_serverUrl);
	
							LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(_serverUrl, _selectedNodes[x].getPath());
	
							QKRLink qkrLink = new QKRLink();
							qkrLink.setLinkId(_selectedNodes[x].getUUID());
							qkrLink.setServerUrl(_serverUrl);
							qkrLink.setLibraryId(libraryEntry.getId());
							qkrLink.setLibraryPath(libraryEntry.getRemotePath());
							qkrLink.setDocumentId(_selectedNodes[x].getUUID());
							qkrLink.setDocumentPath(_selectedNodes[x].getPath());
							qkrLink.setCreatorId(serverEntry.getUserId());
							qkrLink.setCreator(serverEntry.getUserCommonName(), serverEntry.getUserDomain(), "");
							qkrLink.setLibraryType(libraryEntry.getLibraryType());
							
							qkrLinkVector.add(qkrLink);
						}
					}
				}
				
				// When no node qualifies, the result is an empty array.
				event.data = qkrLinkVector.toArray(new QKRLink[qkrLinkVector.size()]);
			} 
		}
		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "dragSetData");
		}
	}
	
	public void dragFinished(DragSourceEvent event) {
		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "dragFinished", event);
		}
		// Clearing the cache makes the next drag build fresh file data; the node snapshot is kept
		// until the next dragStart replaces it.
		_datum = null;
		if (LOGGER.isLoggable(Level.FINER)){
			LOGGER.exiting(CLASS_NAME, "dragFinished");
		}
	}
	
}
