/*
 * Tree filter that hides public collection view folders and lets every other element through,
 * including view folders of other types.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentViewFolder;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class PublicCollectionFilter extends ViewerFilter
{
  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
   * java.lang.Object, java.lang.Object)
   */
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element)
  {
    if (element instanceof DocumentViewFolder)
    {
      // for collection folders
      if (Model.VIEW_FOLDER_TYPE_PUBLIC_COLLECTION == ((DocumentViewFolder) element).getType())
        return false;
    }
    
    return true;
  }
}
