/*
 * Hides share documents owned by the current user while keeping the loading placeholder and error
 * markers. Other ServiceData entries stay visible, and any other element type is hidden.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.view.internal.ErrorIndicator;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class MySharePlaceFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parent, Object child) {
		
		// Placeholder and error nodes are kept so that loading and failure states still show.
		if (child instanceof PendingUpdateAdapter) {
			
			return true;
		}
		
		if (child instanceof ErrorIndicator) {
			
			return true;
		}

		if (child instanceof ServiceData) {
			
			ServiceData serviceData = (ServiceData) child;

			if (ComponentCategoryEnum.SHARE_DOCUMENT.equals(serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
				
				// Assumes the viewer input is a ServerEntry. Its user domain is compared with the
				// owner DN using CollatorDelegate(true).
				ServerEntry server = (ServerEntry)viewer.getInput();
				
				String owner = (String) serviceData.getData(ComponentMetaModel.COMPONENT_OWNER_DN);
				
				String user = server.getUserDomain();
				
				if (new CollatorDelegate(true).equals(owner, user)) {
					
					return false;
				}
				
				return true;
			}
			
			return true;
		}

		// Any element that is not ServiceData or a placeholder is hidden.
		return false;
	}
}
