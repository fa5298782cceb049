/*
 * Tree filter that hides library folders of the share type and accepts everything else, including
 * elements that are not library folders.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentLibraryFolder;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ShareNodeFilter extends ViewerFilter
{
  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
   * java.lang.Object, java.lang.Object)
   */
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element)
  {
    if (element instanceof DocumentLibraryFolder)
    {
      // Only the share type is removed; library folders of any other type are kept.
      if (((DocumentLibraryFolder) element).getType() == Model.LIBRARY_FOLDER_TYPE_SHARE)
      {
        return false;
      }
      else
      {
        return true;
      }
    }
    else
    {
      return true;
    }
  }
}
