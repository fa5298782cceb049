/*
 * Keeps only entry documents among ServiceData children, plus the loading placeholder and error
 * markers. ServiceData of any other category is hidden.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.view.internal.ErrorIndicator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class NoneEntryPlaceFilter extends ViewerFilter {

	@Override
	public boolean select(Viewer viewer, Object parent, Object child) {
		
		// Placeholder and error nodes pass so that the viewer can still show loading and failure
		// states.
		if (child instanceof PendingUpdateAdapter) {
			
			return true;
		}
		
		if (child instanceof ErrorIndicator) {
			
			return true;
		}
		
		if (child instanceof ServiceData) {
			
			ServiceData serviceData = (ServiceData) child;

			if (ComponentCategoryEnum.ENTRY_DOCUMENT.equals(serviceData.getData(ComponentMetaModel.COMPONENT_CATEGORY))) {
				
				return true;
			}
		}

		// Any element that is not an entry-document ServiceData is hidden.
		return false;
	}
}
