/*
 * Tree filter that keeps only service entries whose component category is the document manager,
 * plus the placeholder rows a deferred tree shows while loading or on error; every other element
 * is hidden.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.view.internal.ErrorIndicator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class NoneTeamPlaceFilter extends ViewerFilter
{
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element)
  {
    // Pending and error rows pass, so the user still sees loading progress and failures.
    if (element instanceof PendingUpdateAdapter)
    {
      return true;
    }
    
    if (element instanceof ErrorIndicator)
    {
      return true;
    }
    
    if (element instanceof ServiceData)
    {
      ServiceData data = (ServiceData) element;
      
      Object COMPONENT_CATEGORY_DOCUMENT_MANAGER = ComponentCategoryEnum.DOCUMENT_MANAGER;
      // Calling equals on the enum constant means a missing category value yields false instead of
      // failing.
      if (COMPONENT_CATEGORY_DOCUMENT_MANAGER.equals
          (data.getData(ComponentMetaModel.COMPONENT_CATEGORY)))
        return true;
      else return false;
    }
    
    return false;
  }
}
