/*
 * Presents notification records in a selectable list and then shows each chosen record in its own
 * information popup. The public constructor does all the work: it stores the shell and immediately
 * calls showNewsInDialog, which runs on the display thread through syncExec. An anonymous label
 * provider reads each ServiceData's action to choose an icon and its title to use as the row text.
 * The protected no-argument constructor shows nothing and leaves the shell unset.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.services.data.ActionTypeEnum;
import com.ibm.documents.connector.services.data.NotificationMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.util.NewsUtil;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewsHistoryDialog
{
    private Shell parentShell;
    
    protected NewsHistoryDialog() {
        
    }
    
    /**
     * syncExec blocks, so this constructor returns only after the list dialog and any popups
     * opened from it have been handled.
     */
    public NewsHistoryDialog(ServiceData[] newsContainer, Shell parentShell) {
        this.parentShell = parentShell;
        
        showNewsInDialog(newsContainer);
    }
    
    private void showNewsInDialog(final ServiceData[] newsContainer) {
        // syncExec runs the Runnable on the SWT UI thread and waits, so the dialog can be
        // requested from a non-UI thread.
        this.parentShell.getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
			    ElementListSelectionDialog dialog =
			        new ElementListSelectionDialog(parentShell, new ILabelProvider()
			        {

						@Override
						public void addListener(ILabelProviderListener listener) {
						    System.out.println("lisentent");
						}

						@Override
						public void dispose() {
							
						}

						@Override
						public boolean isLabelProperty(Object element,
								String property) {
							return false;
						}

						@Override
						public void removeListener(ILabelProviderListener listener) {
							
						}

						@Override
						public Image getImage(Object element) {
							// Stays null when the action is absent or matches none of the five
							// types, so that row is shown without an icon.
							Image image = null;
						    ActionTypeEnum action =
						        (ActionTypeEnum)((ServiceData)element).getData(NotificationMetaModel.NOTIFICATION_ACTION);
						    if (action == ActionTypeEnum.ACTION_COMMENT) {
						        image = UiPlugin.getImage("NEWS_TYPE_COMMENT");
						    } else if (action == ActionTypeEnum.ACTION_UPLOAD) {
						        image = UiPlugin.getImage("NEWS_TYPE_UPLOAD");
						    } else if (action == ActionTypeEnum.ACTION_EDIT) {
						        image = UiPlugin.getImage("NEWS_TYPE_EDIT");
						    } else if (action == ActionTypeEnum.ACTION_SHARE) {
						        image = UiPlugin.getImage("NEWS_TYPE_SHARE");
						    } else if (action == ActionTypeEnum.ACTION_OTHER) {
						        image = UiPlugin.getImage("NEWS_TYPE_OTHER");
						    }
						    return image;
						}

						@Override
						public String getText(Object element) {
							// The notification title is the row text, and the dialog's filter
							// matches against it.
							return (String)((ServiceData)element).getData(NotificationMetaModel.NOTIFICATION_TITLE);
						}
			            
			        });
			    dialog.setMultipleSelection(true);
			    dialog.setElements(newsContainer);
			    // The count comes from the array length, so three notifications give the title
			    // "You got 3 notification on files".
			    dialog.setTitle("You got " + newsContainer.length + " notification on files");
			    dialog.setEmptyListMessage("No notification");
			    // An empty array means no row starts out selected.
			    dialog.setInitialSelections(new Object[0]);
			    dialog.open();
			    Object[] selectedElements = dialog.getResult();
			    // getResult returns null when the dialog is cancelled, so nothing further is
			    // shown.
			    if (selectedElements == null) {
			        return;
			    }
			    // Opens one popup for each selected notification, in the order the selection
			    // returns them.
			    for (int i = 0; i < selectedElements.length; i ++) {
			        popUpNewsInfo((ServiceData)selectedElements[i]);
			    }
			}
        	
	});
    }
    
    private void popUpNewsInfo(ServiceData news) {
        // The title is passed twice, and formatNews receives a one-element array so that only this
        // notification is formatted.
        MessageDlg.openInformation(parentShell,
            (String) news.getData(NotificationMetaModel.NOTIFICATION_TITLE),(String) news.getData(NotificationMetaModel.NOTIFICATION_TITLE),
            NewsUtil.formatNews(new ServiceData[]{news}));
    }
    
    
}
