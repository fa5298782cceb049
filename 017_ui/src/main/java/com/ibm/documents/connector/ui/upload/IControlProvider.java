package com.ibm.documents.connector.ui.upload;

import com.ibm.documents.connector.qkr.data.QKRFolderLink;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * Per-file callbacks for an upload batch, addressed by the index into the files array.
 * FileUploadTemplate calls only start, end and the InUI variants.
 */
public interface IControlProvider {
  
  /**
   * The feedback values are bit flags that can be combined with OR and are tested with &; 0x02 is
   * unassigned.
   */
  public static final int FEEDBACK_NONE = 0x00;
  public static final int FEEDBACK_IGNORE = 0x01;
  /**
   * FileUploadTemplate tests this flag first, so it overrides any other flag set with it.
   */
  public static final int FEEDBACK_STOP = 0x04;
  public static final int FEEDBACK_RETRY_OVERWRITE = 0x08;
  /**
   * In FileUploadTemplate this flag triggers a retry, and a successful result is then not reported
   * through onSuccessInUI.
   */
  public static final int FEEDBACK_IGNORE_ALL = 0x10;
  public static final int FEEDBACK_RETRY_OVERWRITE_ALL = 0x20;
  public static final int FEEDBACK_CREATE_NEW = 0x40;
  public static final int FEEDBACK_NEW_VERSION = 0x80;
  public static final int FEEDBACK_NEW_VERSION_ALL = 0x100;

  /**
   * Start uploading
   * 
   * @param parentShell
   *          - The parent shell
   * @param files
   *          - An array of file paths should be uploaded
   * @param folderLink
   *          - The folder link related to all files
   * @param isSharedExt
   *          - Whether the target folder is from Sharedrive
   * @param isCommunityFolder
   *          - Whether the target folder is a community entry
   */
  public void start(Shell parentShell, String[] files, QKRFolderLink folderLink,
      Boolean isSharedExt, Boolean isCommunityFolder);

  /**
   * End uploading
   */
  public void end();

  /**
   * @param index
   *          - index identity of a file should be uploaded
   * @return Data needed for uploading
   */
  public UploadData onUpload(int index);

  /**
   * @param index
   *          - index identity of a file should be uploaded
   * @return Data needed for uploading
   */
  public UploadData onUploadInUI(int index);

  /**
   * @param index
   *          - index identity of a file should be uploaded
   * @return Data needed for uploading
   */
  public UploadData onUploadIntoCollection(int index);

  /**
   * @param index
   *          - index identity of a file should be uploaded
   * @return Data needed for uploading
   */
  public UploadData onUploadIntoCollectionInUI(int index);

  /**
   * When uploading a file by the index is successful, this method should be invoked
   * 
   * @param index
   *          - index identity of a file should be uploaded
   * @param uploadResult
   *          - The upload result
   */
  public void onSuccess(int index, String uploadResult);

  /**
   * When uploading a file by the index is successful, this method should be invoked This method run in UI
   * 
   * @param index
   *          - index identity of a file should be uploaded
   * @param uploadResult
   *          - The upload result
   */
  public void onSuccessInUI(int index, String uploadResult);

  /**
   * 
   * @param index
   * @return Current feedback type
   */
  public int onCancel(int index);

  /**
   * @param index
   *          - index identity of a file should be uploaded
   * @return Current feedback type
   */
  public int onCancelInUI(int index);

  /**
   * 
   * @param index
   *          - index identity of a file should be uploaded
   * @param e
   * @param exclusionFileNames
   * @return Current feedback type
   */
  public int onDuplicate(int index, Exception e, List exclusionFileNames);

  /**
   * 
   * @param index
   *          - index identity of a file should be uploaded
   * @param e
   * @param exclusionFileNames
   * @return Current feedback type
   */
  public int onDuplicateInUI(int index, Exception e, List exclusionFileNames);

  /**
   * When uploading a file by the index failed, this method should be invoked
   * 
   * @param index
   *          - index identity of a file should be uploaded
   * @param e
   * @return Current feedback type
   */
  public int onFailure(int index, Exception e);

  /**
   * When uploading a file by the index failed, this method should be invoked This method run in UI
   * 
   * @param index
   *          - index identity of a file should be uploaded
   * @param e
   * @return Current feedback type
   */
  public int onFailureInUI(int index, Exception e);
}
