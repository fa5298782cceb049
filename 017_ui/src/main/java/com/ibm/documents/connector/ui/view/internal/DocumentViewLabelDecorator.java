/*
 * Supplies icon overlays and label suffixes for documents and folders in the document view tree.
 * decorateImage asks one of the two getDecorateImageKey overloads for an overlay key, which comes
 * from library configuration, visibility, sharing and lock metadata. It then builds the decorated
 * icon through FileRelatedUtil or an OverlayImageDescriptor and passes the result through
 * addDeltaPaddingToIcon, keyed by the base image's string plus the overlay key. decorateText
 * appends the share owner or an attachment count. No listeners are kept and no state is held, so
 * every call recomputes from the element.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentFolder;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentCategoryEnum;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.FolderCategoryEnum;
import com.ibm.documents.connector.services.data.FolderMetaModel;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.DocumentShareUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.io.File;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class DocumentViewLabelDecorator implements ILabelDecorator {

    public DocumentViewLabelDecorator() {
    }

    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means a property change on an element never forces this decorator to
        // redo its label.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

    @Override
    public Image decorateImage(Image image, Object element) {
        // Returning null tells JFace that no decoration applies, so DocumentView nodes and
        // image-less elements keep their plain icon.
        if (image == null || element instanceof DocumentView) {
            return null;
        }

        Image result = null;
        // Starts as a non-null empty string. For an element that is neither a Document nor a
        // DocumentFolder, result stays null and the original image is only padded.
        String decorateImageKey = "";
        if (element instanceof Document) {
            // A document placed directly under a DocumentView gets its base icon from its label
            // (file name), not from the incoming image. Its key comes only from lock state,
            // because getDecorateImageKey skips the library checks for such documents.
            if (((Document)element).getParent() instanceof DocumentView) {
                decorateImageKey = getDecorateImageKey((Document)element);
                result = FileRelatedUtil.determineDocumentImage(((Document)element).getLabel(), true, decorateImageKey);
            }
            else if (((Document)element).getCategory() == DocumentCategoryEnum.COMPOSITE_DOCUMENT) {
                decorateImageKey = getDecorateImageKey((Document)element);
                // With no overlay key, the incoming image is returned as is, without the padding
                // step applied at the end.
                if(decorateImageKey == null){
                    return image;
                }
                // The overlay image is looked up in the plugin image registry under the same
                // string used as the key.
                Image source = UiPlugin.getDefault().getImageRegistry().get(decorateImageKey);
                OverlayImageDescriptor source_desc = new OverlayImageDescriptor(image, source.getImageData());
                result = source_desc.createImage();
            }
            else {
                String docTitle = ((Document)element).getLabel();
                // Files that ContentPathUtil.isQkrFile accepts keep their original icon, unpadded.
                if (ContentPathUtil.isQkrFile(docTitle)) {
                    return image;
                }
                decorateImageKey = getDecorateImageKey((Document)element);
                result = FileRelatedUtil.determineDocumentImage(docTitle, true, decorateImageKey);
            }
        } else if (element instanceof DocumentFolder) {
            decorateImageKey = getDecorateImageKey((DocumentFolder)element);
            result = FileRelatedUtil.determineFolderImage(decorateImageKey);
        }

        // The padding cache key joins the image string with the overlay key. A base image whose
        // string is "X" gets the cache key "XPRIVATE_DOCUMENT" for a private overlay, which keeps
        // it apart from the plain "X".
        if (result == null || decorateImageKey == null) {
            return FileRelatedUtil.addDeltaPaddingToIcon(image.toString(), image);
        }
        else {
            return FileRelatedUtil.addDeltaPaddingToIcon(image.toString() + decorateImageKey, result);
        }
    }


    @Override
    public String decorateText(String text, Object element) {
        if (element instanceof Document) {
            // A share owner name in the service data makes the label read through the Shared_By
            // message, with the text as argument 0 and the owner as argument 1.
            if (((Document)element).getServiceData().getData(CoreMetaModel.SHARE_OWNER_NAME) != null) {
                return NLS.bind(UIMessages.Shared_By, new Object[]{text, ((Document)element).getServiceData().getData(CoreMetaModel.SHARE_OWNER_NAME)});
            }
        } else if (element instanceof DocumentFolder) {
            DocumentFolder folder = (DocumentFolder) element;
            // The attachment count is shown only for room folders that are already loaded; it is
            // the length of getDescendants().
            if (folder.isLoaded() && FolderCategoryEnum.ROOM_FOLDER.equals(folder.getCategory())) {
                return NLS.bind(UIMessages.Attachments, new Object[] {
                        text, new Integer(folder.getDescendants().length)
                });
            }
        }
        // Null means the label text is left undecorated.
        return null;
    }

    /**
     * Returns the key to the decorate image. Can be used to cache the decorated images;
     *
     * @param element The document
     */
    private static String getDecorateImageKey(Document element) {
        // The library entry, the server entry and the local file path are all resolved from the
        // same server URL and document path in ConfigurationRegistry.
        String serverUrl = element.getServer().getServerUrl();
        String libDocPath = element.getPath();
        LibraryEntry libEntry= ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, libDocPath);
        ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
        String path = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(serverUrl, libDocPath);
        // The user domain is what owner and lock-owner DNs are compared against; it is null when
        // the server is not configured.
        String userName = server == null ? null : server.getUserDomain();

        // Library, visibility and sharing rules apply only to documents outside a DocumentView.
        // Documents directly under a view go straight to the lock check.
        if (!(element.getParent() instanceof DocumentView)) {
            // With an unknown library or server the method returns null at once, so even a locked
            // document gets no overlay.
            if (libEntry == null || server == null) {
                return null;
            } else if (((LibraryEntry.TYPE_ENTRY == libEntry.getLibraryType()) && libEntry.isMyPFS()) && (new File(path)).exists()) {
                return "CONTEXT_EDIT_DOCUMENT";
            } else if (LibraryEntry.TYPE_ENTRY == libEntry.getLibraryType() && libEntry.isMyPFS() && (Boolean) element.getServiceData().getData(DocumentMetaModel.DOCUMENT_HIDDEN)) {
                //private
                return "PRIVATE_DOCUMENT";
            } else if (ConfigurationRegistry.getConfigurationRegistry().isOfflineEnabled()) {
                // In offline mode, only a share library that is not a personal file space and has
                // a local copy shows the edit overlay. Otherwise the method falls through to the
                // ownership checks.
                if ((LibraryEntry.TYPE_SHARE == libEntry.getLibraryType() && !libEntry.isMyPFS() && (new File(path)).exists())) {
                    return "CONTEXT_EDIT_DOCUMENT";
                }
            } else {
                // When offline mode is off, any share library with an existing local path shows
                // the edit overlay, whether or not it is a personal file space.
                File localDocumentFolder = new File(path);
                if ((LibraryEntry.TYPE_SHARE == libEntry.getLibraryType()) && localDocumentFolder.exists())  {
                    return "CONTEXT_EDIT_DOCUMENT";
                }
            }

            CollatorDelegate collatorDelegate = new CollatorDelegate(true);
            // Owner and user are compared with a CollatorDelegate built with true. For the owner,
            // a non-visible document is private when unshared and shared when shared. A visible
            // document falls through to the lock check.
            if (collatorDelegate.equals((String) element.getServiceData().getData(DocumentMetaModel.DOCUMENT_OWNER_DN), userName)) {
                if (!(Boolean) element.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY) && !DocumentShareUtil.isShared(element)) {//private
                    return "PRIVATE_DOCUMENT";
                } else if ((!(Boolean) element.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && DocumentShareUtil.isShared(element)) {//share
                    return "SHARED_DOCUMENT";
                }
            } else if ((!(Boolean) element.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)) && DocumentShareUtil.isShared(element)) {//share
                // A document owned by someone else is marked shared only when it is not visible
                // and is shared.
                return  "SHARED_DOCUMENT";
            }
        }

        // The lock check runs last, so any visibility or share key returned above takes precedence
        // over the lock overlays.
        if ((Boolean) element.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCKED)) {

            String lockOwner = (String) element.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);

            // A lock held by the current user gets the "me" overlay; any other lock owner gets the
            // "you" overlay.
            if(new CollatorDelegate(true).equals(lockOwner, userName)) {
                return "ICON_FILELOCKME_OVERLAY";
            }
            else {
                return "ICON_FILELOCKYOU_OVERLAY";
            }
        }

        // Null tells decorateImage to fall back to the padded original image.
        return null;

    }

    /**
     * Returns the key to the decorate image. Can be used to cache the decorated images;
     *
     * @param element The folder
     */
    private static String getDecorateImageKey(DocumentFolder element) {
        // Folders are decorated only by lock state; no library or visibility rules apply.
        String serverUrl = element.getServer().getServerUrl();
        ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
        String userName = server == null ? null : server.getUserDomain();
        Boolean locked = (Boolean) element.getServiceData().getData(FolderMetaModel.FOLDER_LOCKED);


        // A missing FOLDER_LOCKED value counts as unlocked.
        if (locked != null && locked) {
            String lockOwner = (String) element.getServiceData().getData(FolderMetaModel.FOLDER_LOCK_OWNER_USER_DN);

            // A folder locked by the current user shows the edit overlay; a folder locked by
            // anyone else shows the locked overlay.
            if (new CollatorDelegate(true).equals(lockOwner, userName)) {
                return "EDIT_FOLDER";
            }

            return "LOCKED_FOLDER";
        }

        return null;
    }
}
