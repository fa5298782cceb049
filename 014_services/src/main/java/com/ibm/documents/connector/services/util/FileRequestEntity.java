package com.ibm.documents.connector.services.util;

import com.ibm.documents.connector.services.UIMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

import org.apache.commons.httpclient.methods.RequestEntity;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * The request file entity, which maintains the uploading file's meta data.
 * 
 */
public class FileRequestEntity implements RequestEntity {

	private static final String CLASS_NAME = FileRequestEntity.class.getName();

	// class-level logger
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private File _file;
	private String _contentType;
	/**
	 * May be null; progress reporting and cancel checks are then skipped.
	 */
	private SubProgressMonitor _monitor;

	/**
	 * The RuntimeException thrown when the user canceled the file uploading.
	 * 
	 */
	public static class CancelException extends RuntimeException {
		private static final long serialVersionUID = -2934437101782192366L;
	}

	/**
	 * Constructs a <code>FileRequestEntity</code> for the specified file.
	 * 
	 * @param file
	 */
	public FileRequestEntity(File file) {
		_file = file;
		_monitor = null;
	}

	public FileRequestEntity(File file, SubProgressMonitor monitor) {
		this(file);
		_monitor = monitor;
	}

	/**
	 * Constructs a <code>FileRequestEntity</code> for the specified file and
	 * monitor.
	 * 
	 * @param file
	 *            the file to be uploaded to the server.
	 * @param monitor
	 *            the <code>SubProgressMonitor</code> object to show the
	 *            uploading progress.
	 */
	public FileRequestEntity(File file, SubProgressMonitor monitor, String contentType) {
		this(file);
		_monitor = monitor;
		_contentType = contentType;
	}

	/**
	 * File's length.
	 * 
	 * @see RequestEntity#getContentLength()
	 */
	public long getContentLength() {
		return _file.length();
	}

	/**
	 * Get the contentType.
	 * 
	 * @see RequestEntity#getContentType()
	 */
	public String getContentType() {
		// Without a content type the entity reports "unknown/unknown".
		if (_contentType == null) {
			return "unknown/unknown"; //$NON-NLS-1$
		}
		return _contentType;
	}

	/**
	 * This method specifies the file is repeatable.
	 * 
	 * @see RequestEntity#isRepeatable()
	 */
	public boolean isRepeatable() {
		// Each writeRequest opens a new stream on the file, so the body can be sent again.
		return true;
	}

	/**
	 * Writes the file to the given output stream.<br>
	 * And update the progress bar to indicate the actual file uploading
	 * progress.
	 * 
	 * @see RequestEntity#writeRequest(OutputStream)
	 */
	public void writeRequest(OutputStream outputStream) throws IOException {
		InputStream inStream = null;
		long totalReadLength = 0L;
		int bufReadLen = 0;
		byte[] buf = new byte[NumberFormatUtil.UPLOAD_BUFFER_SIZE];
		int oldpercent = 0;
		int newpercent = 0;
		try {
			LOGGER.fine("writeRequest - open File");
			inStream = new FileInputStream(_file);
			while ((bufReadLen = inStream.read(buf)) != -1) {
				LOGGER.fine("writeRequest write- bufReadLen:" + bufReadLen + "  totalReadLength: " + totalReadLength);
				// Cancel is checked before each chunk is written, so a cancel leaves a partial
				// body and ends the request with CancelException.
				if (_monitor != null && _monitor.isCanceled()) {
					throw new CancelException();
				}
				outputStream.write(buf, 0, bufReadLen);
				totalReadLength += bufReadLen;

				if (_monitor != null) {
					long contentLen = getContentLength();

					String subtaskMessage = NLS.bind(UIMessages.UPLOADING_FILE,
							new String[] { _file.getName(), NumberFormatUtil.getFormatNumber(totalReadLength, contentLen) });
					_monitor.subTask(subtaskMessage);

					// Work is reported as the change in whole percent, so a full file adds up to
					// 100 units; 16384 of 65536 bytes is 25 percent and calls worked(25).
					newpercent = (int) (100 * totalReadLength / contentLen);
					_monitor.worked(newpercent - oldpercent);
					oldpercent = newpercent;
				}

			}
		} catch (FileNotFoundException fne) {
			throw fne;
		} catch (IOException ie) {
			throw ie;
		} catch (CancelException cre) {
			throw cre;
		} finally {
			// Close failures are ignored so they do not replace an exception thrown from the loop.
			try {
				if (inStream != null) {
					inStream.close();
					inStream = null;
					LOGGER.fine("writeRequest - close File");
				}
			} catch (IOException ioe) {
				// ignore
			}
		}

	}

}
