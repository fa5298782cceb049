/*
 * Submenu that lists a document's attachments and is rebuilt each time it is about to open. The
 * constructor seeds it with a single show-all action and registers the object as its own menu
 * listener. On each opening, menuAboutToShow looks up the stored server entry, opens a session and
 * asks the document service's page extension for the attachments. It then replaces the items with
 * one action per attachment, a separator and the show-all action, or empties the menu when nothing
 * comes back.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentPageExtension;
import com.ibm.documents.connector.ui.action.ShowAttachmentAction;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class AttachmentMenuManager extends MenuManager implements IMenuListener
{
    private Shell _shell;
    private Menu _menu;
    private Document _document;
    
    public AttachmentMenuManager(Shell parent, Document document, String name)
    {
        super(name);
        _shell = parent;
        _document = document;
        // Gives the menu one item before the first menuAboutToShow; a later rebuild removes this
        // item and adds a new show-all action.
        this.add(new ShowAttachmentAction(_shell, _document, ShowAttachmentAction.TYPE_SHOW_ALL));
        // Self-registration is what makes menuAboutToShow run on every opening, so the list is
        // fetched fresh each time rather than cached.
        this.addMenuListener(this);
    }

    public void menuAboutToShow(IMenuManager manager)
    {
        // Business, disconnect, internal service and login exceptions are all caught and ignored
        // below, so a failed fetch leaves the items from the previous opening in place.
        try
        {
            // The stored server entry is found by the document's server URL, and its credentials,
            // auth module, personality and transport open a new session on each opening.
            ServerEntry se = ConfigurationRegistry.getConfigurationRegistry().
                                                   getServer(_document.getServer().getServerUrl());
            ServiceData[] attachments = TDServiceManager.getTDServiceManager().
                   createSession(se.getUrl(), se.getUserId(), se.getPassword(), se.getAuthModuleId(),
                                se.getServicePersonality(), se.getServiceTransport()).
                   getDocumentService().getAdapter(IDocumentPageExtension.class).
                                        getAttachments(null, _document.getPath());
            _menu = getMenu();
            // Null and empty results take the same branch, so the menu is emptied completely,
            // which also removes the show-all item.
            if (attachments != null && attachments.length > 0)
            {
                synchronized (_menu)
                {
                    // When the menu was disposed or hidden while the fetch ran, the method returns
                    // without touching its items.
                    if (_menu.isDisposed() || !_menu.isVisible())
                    {
                        return;
                    }
                    manager.removeAll();
                    for (int i=0; i<attachments.length; i++)
                    {
                        // Each attachment is wrapped as a Document on the parent document's
                        // server, so its action addresses the same server as the parent.
                        Document document = new Document(_document.getServer(), attachments[i]);
                        manager.add(new ShowAttachmentAction(_shell, document, ShowAttachmentAction.TYPE_ATTACHMENT));
                    }
                    manager.add(new Separator());
                    manager.add(new ShowAttachmentAction(_shell, _document, ShowAttachmentAction.TYPE_SHOW_ALL));
                }
            }
            else
            {
                synchronized (_menu)
                {
                    if (_menu.isDisposed() || !_menu.isVisible())
                    {
                        return;
                    }
                    manager.removeAll();
                }
            }
        }
        catch (BusinessLogicException blex)
        {
            
        }
        catch (ServerDisconnectedException sdex)
        {
            
        }
        catch (ServiceInternalException sex)
        {
            
        }
        catch (LoginFailedException lfex)
        {
           
        }
    }

}
