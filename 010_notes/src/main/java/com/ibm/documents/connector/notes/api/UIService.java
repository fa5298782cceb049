/*
 * Opens dialogs on the active workbench shell and copies the user's choice into caller-supplied
 * objects: LinkData for a picked document, folder or library, QKRFolderLink for a target folder,
 * and AttachmentData entries plus a one-element boolean array for attachments. In both attachment
 * dialogs getFolderNode turns the current QKRFolderLink into a node handed to the dialog, and
 * after confirmation getFolderByNode copies the chosen node back, or getDefaultFolder fills it
 * from the SEND_* properties of the "NOTES" connector entry when none was chosen. Attachments
 * reach the dialog as a path-to-name map, and the map returned decides which are copied and under
 * what name.
 */
package com.ibm.documents.connector.notes.api;

import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.notes.api.data.AttachmentData;
import com.ibm.documents.connector.notes.api.data.LinkData;
import com.ibm.documents.connector.notes.dialog.DocumentPickerModeDialog;
import com.ibm.documents.connector.notes.dialog.MailSendDialog;
import com.ibm.documents.connector.notes.dialog.ReplaceAttachmentsDialog;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog2;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.dialog.PreferenceSettingsDialog;
import com.ibm.documents.connector.ui.dnd.TransferUtil;
import com.ibm.documents.connector.ui.util.LinkUtil;
import com.ibm.documents.connector.ui.util.LocationUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.ui.PlatformUI;

public class UIService extends NativeService {
    /**
     * Modes for promptFolderDocLinkDlg, passed on to DocumentPickerModeDialog; that method also
     * accepts SEND_AND_SEND_LINKS, value 3, as a mode.
     */
    public static final int SAVE_MODE = 1;

    public static final int OPEN_MODE = 2;

    /**
     * Results of promptMailSendDlg; they reuse the numbers 1 to 3, so results and modes are told
     * apart only by the method they come from.
     */
    public static final int CLOSE_BUTTON = 1;

    public static final int SEND_ATTACHMENT_BUTTON = 2;

    public static final int SEND_AND_SEND_LINKS = 3;
    
    /**
     * Opens the preferences dialog on the active shell; nothing is read back from it here.
     */
    public static void promptPreferencesDlg() {
        PreferenceSettingsDialog datalg = new PreferenceSettingsDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
        datalg.open();
    }
    
    /**
     * @param mode The mode describes whether Save or open mode should be used. Definition are added as UIService members.
     * @param data Container for the data that is returned in case of ok is pressed.
     * 			Precondition: not null.
     * @return Returns true if the dialog was closed with ok.
     */
    public static boolean promptFolderDocLinkDlg(int mode, LinkData data) {
        if(data == null)
            throw new NullPointerException();
        // Only the values 1, 2 and 3 pass; anything else throws before a dialog opens.
        if(mode != SAVE_MODE && mode != OPEN_MODE && mode != SEND_AND_SEND_LINKS)
            throw new IllegalArgumentException();
        
        DocumentPickerModeDialog dialog = new DocumentPickerModeDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), mode);
        int result = dialog.open();
        if (result != Dialog.OK) {
        	return false;
        }
        
        // An OK with nothing selected also returns false, and in both false cases data is left
        // unchanged.
        IConcreteNode node = dialog.getSelectedItem();
        if (node == null)
            return false;
        
        String serverURL = node.getServer().getServerUrl();
        
        LinkUtil linkutil = new LinkUtil();
        
        LibraryEntry librEntry = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverURL, node.getPath());
        
        // The link option decides what a picked document contributes: non-zero writes a file copy,
        // 0 a generated link; for a library, 0 adds the same kind of link. The cast expects an
        // Integer in the property.
        int selectedLinkOption = ((Integer)ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES").getProperty("DEFAULT_LINK_OPTION_NOTES")).intValue();
        
        // Documents and drafts fill the same fields; createDocumentHTML receives the node cast to
        // its own type.
        if (node instanceof Document || node instanceof DocumentDraft) {
        	
            data.setDocFileName(node.getLabel());
            data.setDocDownloadURL(linkutil.getDownloadURL(node));
            data.setDocURL(linkutil.getViewURL(node));
            if (node instanceof Document) {
                data.setDocHTML(linkutil.createDocumentHTML((Document)node, false));
            }
            else {
                data.setDocHTML(linkutil.createDocumentHTML((DocumentDraft)node, false));
            }
            
            if(selectedLinkOption != 0) {
                // The document is written under TRANSFER_TEMP_PATH, and the stored name is the
                // text after the last platform file separator: with separator "/", the path
                // "tmp/x/report.doc" gives "report.doc". If isQkrFile rejects the path, both
                // fields are set to null.
                String filePath = TransferUtil.createDocument(serverURL, node, TransferUtil.TRANSFER_TEMP_PATH, null);
                if(ContentPathUtil.isQkrFile(filePath)) {
                    data.setQkrFilename(filePath.substring(filePath.lastIndexOf(System.getProperty("file.separator")) + 1, filePath.length()));
                    data.setQkrFilepath(filePath);
                }
                else {
                    data.setQkrFilename(null);
                    data.setQkrFilepath(null);
                }
            }
            else {// link option 0: send a Quickr link
                data.setQuickrURL(linkutil.createQuickrLink(node));
            }
        }
        else if (node instanceof DocumentFolder) {
            // A folder link is built from the server URL and the folder's UUID, not from its path.
            data.setFolderURL(linkutil.getFolderLibraryURLById(serverURL, node.getUUID()));
            data.setFolderName(node.getLabel());
            data.setFolderHTML(linkutil.createFolderHTML((DocumentFolder)node));
        }
        else if (node instanceof DocumentLibrary) {
            if(selectedLinkOption == 0) {
                data.setQuickrURL(linkutil.createQuickrLink(node));
            }
            // Library name and id come from the registry entry found by path, not from the node's
            // label.
            data.setLibHTML(linkutil.createLibraryHTML((DocumentLibrary)node));
            data.setLibName(librEntry.getName());
            data.setLibURL(linkutil.getFolderLibraryURLById(serverURL, librEntry.getId()));
        }
        
        // The install URL is the server URL with the server's "connectors.install.url" property
        // appended directly, with no separator added; it is set for every node that gets here, as
        // are the server name and URL below.
        data.setInstallURL(serverURL + node.getServer().getServerProperties("connectors.install.url"));
        
        data.setServerName(ConfigurationRegistry.getConfigurationRegistry().getServer(serverURL).getName());
        data.setServerUrl(serverURL);

        return true;
    }
    
    /**
     * Needs a non-empty attachment array. The dialog is given the node built from folderData, or
     * none if its server or library fields are incomplete.
     */
    public static int promptMailSendDlg(QKRFolderLink folderData, AttachmentData[] attaData) {
        
        if(null == folderData || null == attaData)
            throw new NullPointerException();
        
        if(attaData.length == 0)
            throw new IllegalArgumentException();
        
        MailSendDialog dlg = new MailSendDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), generateMap(attaData), getFolderNode(folderData));
        dlg.open();
        // Button id 2 maps to SEND_ATTACHMENT_BUTTON with no data changed, 3 fills folderData and
        // the attachment flags, and any other id returns CLOSE_BUTTON.
        int option = dlg.getSelectedButtonID();
        switch(option) {
            case 2:
                return SEND_ATTACHMENT_BUTTON;
            case 3:
                // Without a picked folder, the default folder configured in the registry is used.
                IConcreteNode node = dlg.getSelectedFolder();
                if(node != null) {
                    getFolderByNode(folderData, node);
                }
                else {
                    getDefaultFolder(folderData);
                }
                
                // The dialog's map is keyed by file path: an attachment whose path appears takes
                // the mapped new name and is marked for copying, and every other one is marked not
                // to be copied. Entries sharing a path get the same name.
                Map formModifyAttaMap = dlg.getSelectedAttachments();
                for(int i = 0; i < attaData.length; i++) {
                    String newName = (String)formModifyAttaMap.get(attaData[i].getFilePath());
                    if(newName != null) {
                        attaData[i].setNewFileName(newName);
                        attaData[i].setIsCopyFile(true);
                    }
                    else {
                        attaData[i].setIsCopyFile(false);
                    }
                }
                return SEND_AND_SEND_LINKS;
                
             default:
                 return CLOSE_BUTTON;
        }
    }

    /**
     * replace is an out-parameter of exactly one element, set to the dialog's replace choice only
     * on OK. On cancel, false is returned and folderData, attaData and replace are untouched.
     */
    public static boolean promptSaveAttachmentDlg(QKRFolderLink folderData, AttachmentData[] attaData, boolean[] replace) {
        if (null == folderData || null == attaData || null == replace)
            throw new NullPointerException();
        
        if (attaData.length == 0 || replace.length != 1)
            throw new IllegalArgumentException();
        
        ReplaceAttachmentsDialog dialog = new ReplaceAttachmentsDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
                generateMap(attaData), getFolderNode(folderData));
        
       int result = dialog.open();
       if(result == Dialog.OK) {
           IConcreteNode node = dialog.getSelectedFolder();
           if(node != null) {
               getFolderByNode(folderData, node);
           }
           else {
               getDefaultFolder(folderData);
           }
           
           Map repalceAtta = dialog.getSelectedAttachments();
           
           replace[0] = dialog.isReplaceButtonSelected();
           
           // Same path-keyed marking as in promptMailSendDlg.
           for(int i = 0; i < attaData.length; i++) {
               String newName = (String)repalceAtta.get(attaData[i].getFilePath());
               if(newName != null) {
                   attaData[i].setNewFileName(newName);
                   attaData[i].setIsCopyFile(true);
               }
               else {
                   attaData[i].setIsCopyFile(false);
               }
           }
           return true;
       }
        
        return false;
    }
    
    /**
     * Open the folder picker dialog and set the selection into the passed folder link object.
     * 
     * @param folderData The data structure where the selected folder should be put into.
     * 			Precondition: not null.
     * @return Returns true if the dialog was ok'ed.
     */
    public static boolean promptFolderPickerDlg(QKRFolderLink folderData) {
        if(null == folderData)
            throw new NullPointerException();
        
        DocumentPickerDialog2 dlg = new DocumentPickerDialog2(PlatformUI.getWorkbench().getDisplay().getActiveShell(), false);
        int result = dlg.open();
        if(result == Dialog.OK) {
            IConcreteNode node = dlg.getSelectedItem();
            // An OK with no selection returns false without changing folderData.
            if(node == null)
                return false;
            String serverUrl = node.getServer().getServerUrl();
            // The library entry is looked up from the node's path for both a library node and a
            // folder node.
            LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, node.getPath());
            ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
            if(node instanceof DocumentLibrary) {
                 // A library leaves the three folder fields null. As the new default it is saved
                 // with empty folder name and path, which the PrefService folder getters report as
                 // not found. Unlike getFolderByNode, no full folder name is set here.
                 setFolderData(folderData, null, null, null, lib.getId(), lib.getName(), server.getId(), server.getName(), serverUrl);
                 if(dlg.getDefaultLocationSelected()) {
                     updateConfigurationRegistry("", "", lib.getId(), lib.getName(), server);
                 }
            }
            else if(node instanceof DocumentFolder) {
                setFolderData(folderData, node.getLabel(), node.getPath(), node.getUUID(), lib.getId(), lib.getName(), server.getId(), server.getName(), serverUrl);
                if(dlg.getDefaultLocationSelected()) {
                    updateConfigurationRegistry(node.getLabel(), node.getPath(), lib.getId(), lib.getName(), server);
                }
            }
            else {
                // Any node other than a library or folder throws after OK.
                throw new IllegalStateException();
            }
            return true;
        }
        return false;
    }

    /**
     * Shows an error message.
     * @param message The message that should be displayed to the user.
     */
    public static void promptErrorMessageDlg(String message) {
        // The title argument is null; only the message is supplied.
        MessageDlg.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), null, message, false);
    }



    /**
     * Maps file path to file name, skipping entries where either is null; a repeated path keeps
     * the name of its last entry, since put replaces. Example: paths a, b, a with names x, y, z
     * give {a=z, b=y}.
     */
    private static Map generateMap(AttachmentData[] attaData) {
        Map map = new HashMap();
        for(int i = 0; i < attaData.length; i++) {
            if(attaData[i].getFilePath() == null || attaData[i].getFileName() == null)
                continue;
            map.put(attaData[i].getFilePath(), attaData[i].getFileName());
        }
        return map;
    }
    
    /**
     * Rebuilds the target from the SEND_* connector properties; only the folder id is fetched
     * live, by asking the document service of a session for the default server's URL and user to
     * resolve SEND_FOLDER_PATH.
     */
    private static void getDefaultFolder(QKRFolderLink folderData) {
        ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
        ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServerById((String)connEntry.getProperty("SEND_SERVER_UUID"));
        
        TDServiceSession session = TDServiceManager.getTDServiceManager().getSession(server.getUrl(), server.getUserId());
        ServiceData data = null;
        String folderId = null;
        // Each of the four service exceptions is printed and swallowed; the folder id then stays
        // null, yet all other fields are still set below.
        try {
            data = session.getDocumentService().getFolderByPath((String)connEntry.getProperty("SEND_FOLDER_PATH"));
        } catch (BusinessLogicException e) {
            e.printStackTrace();
        } catch (LoginFailedException e) {
            e.printStackTrace();
        } catch (ServiceInternalException e) {
            e.printStackTrace();
        } catch (ServerDisconnectedException e) {
            e.printStackTrace();
        }
        
        if(data != null) {
            folderId = (String)data.getData(FolderMetaModel.FOLDER_ID);
        }
        
        setFolderData(folderData, (String)connEntry.getProperty("SEND_FOLDER_NAME"), (String)connEntry.getProperty("SEND_FOLDER_PATH"),
                folderId, (String)connEntry.getProperty("SEND_LIBRARY_UUID"), (String)connEntry.getProperty("SEND_LIBRARY_NAME"),
                (String)connEntry.getProperty("SEND_SERVER_UUID"), server.getName(), server.getUrl());
    }
    
    /**
     * A library node leaves the three folder fields null, which marks the library root; the full
     * name is set for both, as the view's links have it. Other node types throw
     * IllegalArgumentException.
     */
    private static void getFolderByNode(QKRFolderLink folderData, IConcreteNode node) {
        String serverUrl = node.getServer().getServerUrl();
        LibraryEntry lib = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, node.getPath());
        ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
        if(node instanceof DocumentFolder) {
            setFolderData(folderData, node.getLabel(), node.getPath(), node.getUUID(), lib.getId(), lib.getName(), server.getId(), server.getName(), serverUrl);
        }
        else if(node instanceof DocumentLibrary) {
            setFolderData(folderData, null, null, null, lib.getId(), lib.getName(), server.getId(), server.getName(), serverUrl);
        }
        else {
            throw new IllegalArgumentException();
        }
        folderData.setFolderFullName(LocationUtil.adjustLocation(lib, node));
    }

    /**
     * Writes all eight fields every time, so a null argument clears the value held before.
     */
    private static void setFolderData(QKRFolderLink folderData, String folderName, String folderPath, String folderId, String libraryId,
            String libraryName, String serverId, String serverName, String serverUrl) {
        
        folderData.setFolderName(folderName);
        folderData.setFolderPath(folderPath);
        folderData.setFolderID(folderId);
        folderData.setLibraryID(libraryId);
        folderData.setLibraryName(libraryName);
        folderData.setServerID(serverId);
        folderData.setServerName(serverName);
        folderData.setServerUrl(serverUrl);
    }
    
    /**
     * Returns null, meaning no preselection, unless server id, server name, library name and
     * library id are all set.
     */
    private static IConcreteNode getFolderNode(QKRFolderLink folderData) {
        if(folderData.getServerID() == null || folderData.getServerName() == null || folderData.getLibraryName() == null ||folderData.getLibraryID() == null) {
            return null;
        }
        
        IConcreteNode node = null;
        
        ServiceData data = new ServiceData();
        
        // The server URL comes from the registry entry for the stored server id, and the library's
        // remote path from the library registered under that URL.
        Server server = new Server(ConfigurationRegistry.getConfigurationRegistry().getServerById(folderData.getServerID()).getUrl());
        
        data.setData(ComponentMetaModel.COMPONENT_ID, folderData.getLibraryID());
        data.setData(ComponentMetaModel.COMPONENT_LABEL, folderData.getLibraryName());
        data.setData(ComponentMetaModel.COMPONENT_PATH, ConfigurationRegistry.getConfigurationRegistry().getLibrary(server.getServerUrl(), folderData.getLibraryID()).getRemotePath());
        // A folder path makes a DocumentFolder even when the folder id is null, as
        // getDefaultFolder leaves it after a failed lookup; no path makes a DocumentLibrary.
        if(folderData.getFolderPath() != null) {
            data.setData(FolderMetaModel.FOLDER_ID, folderData.getFolderID());
            data.setData(FolderMetaModel.FOLDER_PATH, folderData.getFolderPath());
            data.setData(FolderMetaModel.FOLDER_LABEL, folderData.getFolderName());
            node = new DocumentFolder(server, data);
        }
        else {
            node = new DocumentLibrary(server, data);
        }
        
        return node;
    }
    
    /**
     * Saves a new default target as SEND_* properties. The server name is not stored;
     * PrefService.getServerName4Attachment looks it up from the saved server id.
     */
    private static void updateConfigurationRegistry(String folderName, String folderPath, String libId, String libName, ServerEntry server) {
        ConnectorEntry connEntry = ConfigurationRegistry.getConfigurationRegistry().getConnectorEntry("NOTES");
        connEntry.setProperty("SEND_FOLDER_NAME", folderName);
        connEntry.setProperty("SEND_FOLDER_PATH", folderPath);
        connEntry.setProperty("SEND_LIBRARY_NAME", libName);
        connEntry.setProperty("SEND_LIBRARY_UUID", libId);
        connEntry.setProperty("SEND_SERVER_UUID", server.getId());
        
        ConfigurationRegistry.getConfigurationRegistry().updateConnectorEntry(connEntry);
        ConfigurationRegistry.getConfigurationRegistry().store();
    }
}
