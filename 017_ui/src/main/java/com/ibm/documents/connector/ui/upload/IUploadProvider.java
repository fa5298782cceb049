package com.ibm.documents.connector.ui.upload;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Only the first provider whose isSupport returns true is used. A null upload result is reported
 * as a cancel, and a thrown exception as a failure that ends the batch.
 */
public interface IUploadProvider {
  /**
   * 
   * @param libraryType
   *          - The library you would like to upload to
   * @return
   *         <ul>
   *         <li>If this upload provider can handle the specific library type, return true</li>
   *         <li>Otherwise, return false</li>
   *         </ul>
   */
  public boolean isSupport(int libraryType);

  /**
   * 
   * @param index
   * @param uploadData
   * @param monitor
   * @param feedback
   * @param exclusionFileNames
   * @return
   */
  public String upload(int index, UploadData uploadData, IProgressMonitor monitor, int feedback,
      List exclusionFileNames) throws Exception;
}
