/*
 * Uploads a set of local files to a server folder link, one file at a time, inside a progress
 * dialog. upload() and uploadToCollection() follow the same path: they check the inputs, complete
 * the folder link from local configuration, and choose the first IUploadProvider that supports the
 * folder's library type. Then a runnable asks the IControlProvider for each file's UploadData,
 * hands it to the provider and reports the outcome through the control provider's InUI callbacks.
 * When an item already exists, the control provider's feedback bits decide whether to stop, skip
 * or retry once. currentUploadProvider is shared by the outer method, the runnable and runFailed()
 * to track whether end() still has to be called.
 */
package com.ibm.documents.connector.ui.upload;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.qkr.data.QKRFolderLink;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.ProgressMonitorDlg;
import com.ibm.documents.connector.ui.util.FolderLinkUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class FileUploadTemplate {
  
  private static final String CLASS_NAME = FileUploadTemplate.class.getName() ;
  private static final Logger LOGGER = Logger.getLogger( CLASS_NAME ) ;
  
  /**
   * Tried in array order; the first provider whose isSupport() accepts the library type is used,
   * so with [A, B] both supporting it, A uploads every file.
   */
  IUploadProvider[] _uploadProviders;
  QKRFolderLink _folderLink;
  IControlProvider _controlProvider;
  String[] _files;
  Shell _parentShell;
  Shell[] shells;
  
  // indicate whether the target folder is from Sharedrive or not
  Boolean _isFolderSharedExt;
  
  // indicate whether the target folder is a community folder entry
  Boolean _isCommunityFolder;

  // indicate whether the target folder is public
  Boolean _isFolderPublic;

  /**
   * Set by upload() and uploadToCollection(), and reset to null when the runnable ends normally, is
   * canceled or fails.
   */
  IUploadProvider currentUploadProvider;

  /**
   * The Boolean flags may be null; uploadToCollection() treats null like false, and upload() never
   * reads them.
   */
  public FileUploadTemplate(final QKRFolderLink folderLink,
      final IUploadProvider[] uploadProviders, final IControlProvider controlProvider,
      final Shell parentShell, final String[] files, final Boolean isFolderPublic,
      final Boolean isFolderSharedExt, final Boolean isCommunityFolder) {
    this(folderLink, uploadProviders, controlProvider, parentShell, files);
    this._isFolderSharedExt = isFolderSharedExt;
    this._isCommunityFolder = isCommunityFolder;
    this._isFolderPublic = isFolderPublic;
  }

  /**
   * Leaves the three Boolean flags null, so uploadToCollection() passes null flags to start() and
   * sets neither public privacy nor a community id.
   */
  public FileUploadTemplate(final QKRFolderLink folderLink,
      final IUploadProvider[] uploadProviders, final IControlProvider controlProvider,
      final Shell parentShell, final String[] files) {
    this._uploadProviders = uploadProviders;
    this._folderLink = folderLink;
    this._controlProvider = controlProvider;
    this._parentShell = parentShell;
    this._files = files;
  }

  /**
   * Runs the whole batch through onUploadInUI(), passes null for both flags to start() and sends
   * no collection, privacy or community data.
   */
  public void upload() {
    // Check properties
    Assert.isNotNull(_uploadProviders);
    Assert.isNotNull(_folderLink);
    Assert.isNotNull(_controlProvider);

    // Check params
    if (null == _folderLink.getServerID() || null == _folderLink.getLibraryID()) {
      // A link without a server ID or a library ID is rejected here, before the configuration
      // lookup and before any dialog is created.
      throw new NullPointerException();
    }

    // Complete folder link with information obtained from local configuration
    FolderLinkUtil.fillFolderLinkFields(_folderLink);

    // Fetch library type
    int libraryType = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
        _folderLink.getServerUrl(), _folderLink.getFolderPath()).getLibraryType();

    // Fetch upload provider
    for (int i = 0; i < _uploadProviders.length; i++) {
      if (_uploadProviders[i].isSupport(libraryType)) {
        // The first match wins and the search stops, so later providers are never asked.
        currentUploadProvider = _uploadProviders[i];
        break;
      }
    }
    // At least one upload provider can handle the folder link
    if (null == currentUploadProvider) {
      // No provider supports the library type, so the method fails without opening the dialog.
      throw new NullPointerException();
    }

    // Create runnable
    ProgressMonitorDlg dlg = new ProgressMonitorDlg(_parentShell);
    dlg.setPersonality("SHARE");
    IRunnableWithProgress runnable = new IRunnableWithProgress() {
      @Override
      public void run(IProgressMonitor monitor) {
        
          // Begin uploading
          monitor.beginTask(UIMessages.UploadAction_Action_Text, _files.length - 1);

          // Invoke control provider
          _controlProvider.start(_parentShell, _files, _folderLink, null, null);
          // Kept outside the loop so the terminate check after the upload attempt reads the same
          // object the provider received.
          UploadData uploadData = null;

          for (int i = 0; i < _files.length; i++) {

            // A null or cancelled UploadData skips only this file; terminate ends the whole batch
            // before this file is uploaded.
            uploadData = _controlProvider.onUploadInUI(i);
            if (null == uploadData || uploadData.isCancel()) {
              continue;
            }
            if (uploadData.isTerminate()) {
              break;
            }
            
            // Uploading is canceled
            if (monitor.isCanceled()) {
              // Cancellation is only seen between files, after this file's data was fetched and
              // before it is uploaded. Returning here bypasses the reset and end() after the loop,
              // so both are done inline.
              currentUploadProvider = null;
              _controlProvider.end();
              return;
            }
            // The first attempt always uses FEEDBACK_NONE and no exclusion list; only a duplicate
            // leads to a retry with the user's feedback.
            int feedback = IControlProvider.FEEDBACK_NONE;
            String uploadResult = null;
            try {
              uploadResult = currentUploadProvider.upload(i, uploadData, monitor, feedback, null);
              // A provider that returns null is treated as a cancellation of this file, not as a
              // failure.
              if (null == uploadResult) {
                _controlProvider.onCancelInUI(i);
              } else {
                _controlProvider.onSuccessInUI(i, uploadResult);
              }
            } catch (BusinessLogicException e) {
              // Duplicate file exception
              if (BusinessLogicException.ItemExists == e.getErrorCode()) {
                // A fresh list for each duplicate; onDuplicateInUI may fill it, and the same list
                // goes to the retry.
                ArrayList<String> exclusionFileNames = new ArrayList<String>();
                feedback = _controlProvider.onDuplicateInUI(i, e, exclusionFileNames);
                // Check FEEDBACK_STOP before FEEDBACK_IGNORE
                // Stop current uploading operation
                if ((feedback & IControlProvider.FEEDBACK_STOP) != 0) {
                  // STOP wins over every other bit; for example, feedback 0x05 (IGNORE | STOP)
                  // ends the batch instead of skipping the file.
                  break;
                }
                // Ignore: do not upload this file
                if ((feedback & IControlProvider.FEEDBACK_IGNORE) == IControlProvider.FEEDBACK_IGNORE) {
                  // IGNORE is the single bit 0x01, so this equality test is the same as a nonzero
                  // test. If none of the listed bits are set (for example FEEDBACK_NONE), nothing
                  // is retried or reported, and the loop moves on after the terminate check.
                  continue;
                } else if ((feedback & IControlProvider.FEEDBACK_RETRY_OVERWRITE) != 0
                    || (feedback & IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL) != 0
                    || (feedback & IControlProvider.FEEDBACK_CREATE_NEW) != 0
                    || (feedback & IControlProvider.FEEDBACK_NEW_VERSION) != 0
                    || (feedback & IControlProvider.FEEDBACK_NEW_VERSION_ALL) != 0
                    || (feedback & IControlProvider.FEEDBACK_IGNORE_ALL) != 0) {

                  try {
                    // Only one retry is made; if it throws again, even with ItemExists, the
                    // failure is reported and the batch ends.
                    uploadResult = currentUploadProvider.upload(i, uploadData, monitor, feedback,
                        exclusionFileNames);
                    if (null == uploadResult) {
                      _controlProvider.onCancelInUI(i);
                    } else {
                      if ((feedback & IControlProvider.FEEDBACK_IGNORE_ALL) != 0) {
                        // With IGNORE_ALL, a successful retry is not reported and skips the
                        // terminate check below.
                        continue;
                      }
                      _controlProvider.onSuccessInUI(i, uploadResult);
                    }
                  } catch (Exception ex) {
                    _controlProvider.onFailureInUI(i, ex);
                    break;
                  }
                }
              } else {
                // Not duplicate file exception
                _controlProvider.onFailureInUI(i, e);
                // Any other business error, or any other exception, is reported for this file and
                // stops the remaining files.
                break;
              }
            } catch (Exception e) {
              _controlProvider.onFailureInUI(i, e);
              break;
            }
            // Rechecked after the attempt, so a terminate flag raised while this file was handled
            // stops the batch before the next file.
            if (uploadData.isTerminate()) {
              break;
            }
          }
          // Reached after the loop finishes or breaks; if a callback throws, the reset and end()
          // run in runFailed() instead.
          currentUploadProvider = null;
          _controlProvider.end();
      }
    };

    try {
      dlg.run(true, true, runnable);
    } catch (InvocationTargetException e) {
      runFailed(e);
    } catch (InterruptedException e) {
      LOGGER.log( Level.FINE, e.getLocalizedMessage() );
    }
  }

  /**
   * Same flow as upload(), but the data comes from onUploadIntoCollectionInUI(), start() receives
   * the shared-drive and community flags, and each UploadData is tagged with collection, privacy
   * and community data before it is sent.
   */
  public void uploadToCollection() {
    // Check properties
    Assert.isNotNull(_uploadProviders);
    Assert.isNotNull(_folderLink);
    Assert.isNotNull(_controlProvider);

    // Check params
    if (null == _folderLink.getServerID() || null == _folderLink.getLibraryID()) {
      throw new NullPointerException();
    }

    // Complete folder link with information obtained from local configuration
    FolderLinkUtil.fillFolderLinkFields(_folderLink);

    // Fetch library type
    int libraryType = ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(
        _folderLink.getServerUrl(), _folderLink.getFolderPath()).getLibraryType();

    // Fetch upload provider
    for (int i = 0; i < _uploadProviders.length; i++) {
      if (_uploadProviders[i].isSupport(libraryType)) {
        currentUploadProvider = _uploadProviders[i];
        break;
      }
    }
    // At least one upload provider can handle the folder link
    if (null == currentUploadProvider) {
      throw new NullPointerException();
    }

    // Create runnable
    ProgressMonitorDlg dlg = new ProgressMonitorDlg(_parentShell);
    dlg.setPersonality("SHARE");
    IRunnableWithProgress runnable = new IRunnableWithProgress() {
      @Override
      public void run(IProgressMonitor monitor) {
        
          // Begin uploading
          monitor.beginTask(UIMessages.UploadAction_Action_Text, _files.length - 1);

          // Invoke control provider
          _controlProvider.start(_parentShell, _files, _folderLink, _isFolderSharedExt,
              _isCommunityFolder);
          UploadData uploadData = null;

          for (int i = 0; i < _files.length; i++) {

            uploadData = _controlProvider.onUploadIntoCollectionInUI(i);
            if (null == uploadData || uploadData.isCancel()) {
              continue;
            }
            if (uploadData.isTerminate()) {
              break;
            }
            
            // Uploading is canceled
            if (monitor.isCanceled()) {
              currentUploadProvider = null;
              _controlProvider.end();
              return;
            }
            int feedback = IControlProvider.FEEDBACK_NONE;
            String uploadResult = null;
            // The folder ID of the link becomes the parent collection of every uploaded file.
            uploadData.setParentCollectionId(_folderLink.getFolderID());
            // A null flag counts as not public; otherwise UploadData keeps its own privacy level.
            if(_isFolderPublic != null && _isFolderPublic) {
              // public visibility
              uploadData.setPrivacyLavel(UploadData.PRIVACY_LEVEL_PUBLIC);
            }
            if (_isCommunityFolder != null && _isCommunityFolder) {
              String communityFolderPath = _folderLink.getFolderPath();
              // The community id is everything after the first '/', so "c/xyz" gives "xyz"; a path
              // without '/' gives indexOf -1, substring(0), and the whole path is used.
              String communityId = communityFolderPath
                  .substring(communityFolderPath.indexOf('/') + 1);
              uploadData.setCommunityId(communityId);
            }

            try {
              uploadResult = currentUploadProvider.upload(i, uploadData, monitor, feedback, null);
              if (null == uploadResult) {
                _controlProvider.onCancelInUI(i);
              } else {
                _controlProvider.onSuccessInUI(i, uploadResult);
              }
            } catch (BusinessLogicException e) {
              // Duplicate file exception
              if (BusinessLogicException.ItemExists == e.getErrorCode()) {
                ArrayList<String> exclusionFileNames = new ArrayList<String>();
                feedback = _controlProvider.onDuplicateInUI(i, e, exclusionFileNames);
                // Check FEEDBACK_STOP before FEEDBACK_IGNORE
                // Stop current uploading operation
                if ((feedback & IControlProvider.FEEDBACK_STOP) != 0) {
                  break;
                }
                // Ignore: do not upload this file
                if ((feedback & IControlProvider.FEEDBACK_IGNORE) == IControlProvider.FEEDBACK_IGNORE) {
                  continue;
                } else if ((feedback & IControlProvider.FEEDBACK_RETRY_OVERWRITE) != 0
                    || (feedback & IControlProvider.FEEDBACK_RETRY_OVERWRITE_ALL) != 0
                    || (feedback & IControlProvider.FEEDBACK_CREATE_NEW) != 0
                    || (feedback & IControlProvider.FEEDBACK_NEW_VERSION) != 0
                    || (feedback & IControlProvider.FEEDBACK_NEW_VERSION_ALL) != 0
                    || (feedback & IControlProvider.FEEDBACK_IGNORE_ALL) != 0) {

                  try {
                    uploadResult = currentUploadProvider.upload(i, uploadData, monitor, feedback,
                        exclusionFileNames);
                    if (null == uploadResult) {
                      _controlProvider.onCancelInUI(i);
                    } else {
                      if ((feedback & IControlProvider.FEEDBACK_IGNORE_ALL) != 0) {
                        continue;
                      }
                      _controlProvider.onSuccessInUI(i, uploadResult);
                    }
                  } catch (Exception ex) {
                    _controlProvider.onFailureInUI(i, ex);
                    break;
                  }
                }
              } else {
                // Not duplicate file exception
                _controlProvider.onFailureInUI(i, e);
                break;
              }
            } catch (Exception e) {
              _controlProvider.onFailureInUI(i, e);
              break;
            }
            if (uploadData.isTerminate()) {
              break;
            }
          }
          // Reached after a normal finish or a break; a cancellation returns earlier, and an
          // exception skips this and is handled by runFailed().
          currentUploadProvider = null;
          _controlProvider.end();
      }
    };

    try {
      // As in upload(), errors are logged, and a runtime failure also resets, ends and is rethrown.
      dlg.run(true, true, runnable);
    } catch (InvocationTargetException e) {
      runFailed(e);
    } catch (InterruptedException e) {
      // An interrupted run is only logged; currentUploadProvider is not reset and end() is not
      // called here.
      LOGGER.log( Level.FINE, e.getLocalizedMessage() );
    }
  }

  /**
   * A failure from the runnable is logged at FINE. If the runnable stopped early, the reset and
   * end() run here, and a runtime failure is rethrown to the caller.
   */
  private void runFailed(InvocationTargetException e) {
    LOGGER.log( Level.FINE, e.getLocalizedMessage() );
    // Still non-null only if the runnable threw before its own reset, so end() is called once for
    // each run.
    if (null != currentUploadProvider) {
      currentUploadProvider = null;
      _controlProvider.end();
    }
    // A runtime exception is rethrown unwrapped; any other cause, including an Error, is only
    // logged and the method returns normally.
    if (e.getCause() instanceof RuntimeException) {
      throw (RuntimeException) e.getCause();
    }
  }
}
