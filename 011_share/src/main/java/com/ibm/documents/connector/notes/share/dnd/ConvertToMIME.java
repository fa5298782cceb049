/*
 * Turns Notes items, given as URLs, into .eml files in the temporary directory. convert takes the
 * URLs in order. For each one it picks an unused file name and asks the content registry for a
 * MIME stream. It then writes two LinkBack header lines and copies the stream byte by byte after
 * them, optionally also copying the raw stream to a directory named by system properties. The
 * first item without a stream schedules an error dialog and ends the loop with false.
 */
package com.ibm.documents.connector.notes.share.dnd;

import com.ibm.content.operations.common.api.DataAsMIMEStream;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentIntrospector;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.documents.connector.notes.share.UIMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

public class ConvertToMIME extends AbstractConvert {
	private static Logger log = Logger.getLogger(ConvertToMIME.class.getName());

    /**
     * This single-item form fills the three arrays itself instead of calling the array
     * constructor.
     */
    public ConvertToMIME(java.net.URI uri)
    {
		m_notesURLs = new String[1];
		m_fileNames = new String[1];
		m_filePaths = new String[1];
		
		m_notesURLs[0] = uri.toString();
    }
    
	public ConvertToMIME(String[] notesURLs) {
		super(notesURLs);
	}

	public ConvertToMIME(ArrayList notesURLS) {
		super(notesURLS);
	}

	/**
	 * Returns the field's own array, so when NotesDropHandler.renameFiles assigns an entry, later
	 * calls see the new path.
	 */
	public String[] getFilePaths() {
		return m_filePaths;
	}

	public String[] getFileNames() {
		return m_fileNames;
	}

	public boolean convert() throws URISyntaxException, IOException {

		URI f_notesURI = null;
		InputStream inMacFile = null;
		try {
			for (int i = 0; i < m_notesURLs.length; i++) {
				// genearte the file name/file path
				generateFilename(i);

				// Load the notes data
				inMacFile = null;
				// A NullPointerException or CoreException from getMime is logged and leaves
				// inMacFile null, which leads to the error dialog below rather than an exception.
				try {
					f_notesURI = new URI(m_notesURLs[i]);
					inMacFile = getMime(f_notesURI);
				} catch (java.lang.NullPointerException e) {

					if (log.isLoggable(Level.WARNING)) {
						log.log(Level.WARNING, "", e);
					}
				} catch (CoreException e) {

					if (log.isLoggable(Level.WARNING)) {
						log.log(Level.WARNING, "", e);
					}
				}

				if (inMacFile != null) {
					try {

					File outputFile = new File(m_filePaths[i]);
					// createNewFile returns false if the file already exists; the FileOutputStream
					// below truncates the file in either case.
					outputFile.createNewFile();
					PrintWriter out = new PrintWriter(new FileOutputStream(
							outputFile));
					
					out.println("X-Notes-Item: " + m_notesURLs[i] + ";");
					out.println(" name=LinkBack");
					out.close();
					
					int c;

					// optionally save the original notes item in a configurable
					// directory
					boolean bSaveOriginal = new Boolean(System.getProperty(
							"com.ibm.quickr.client.common.notes.dnd.save_orig",
							"false")).booleanValue();

					String szSaveLocation = System
							.getProperty("com.ibm.quickr.client.common.notes.dnd.save_loc");

					FileOutputStream save_out = null;

					// The stream is opened in append mode so the MIME bytes follow the two header
					// lines instead of replacing them.
					FileOutputStream eml_out = new FileOutputStream(outputFile, true);
					try {

					// The original is copied only when the property is true and a location is set;
					// a separator is added if it is missing.
					if ((bSaveOriginal) && (szSaveLocation != null)
							&& (szSaveLocation.compareTo("") != 0)) {
						// The path separator is added only when it is missing; for example, a
						// location of /tmp/orig and the name Status.eml give /tmp/orig/Status.eml.
						if (szSaveLocation.charAt(szSaveLocation.length() - 1) != File.separatorChar)
							szSaveLocation = szSaveLocation + File.separator;
						szSaveLocation = szSaveLocation + m_fileNames[i];
						File saveFile = new File(szSaveLocation);
						// An old copy is deleted first because save_out appends, and would
						// otherwise add to the old content.
						if (saveFile.exists())
							saveFile.delete();
						save_out = new FileOutputStream(saveFile, true);
					}

					// read returns -1 at the end of the stream. The save condition repeats the one
					// that opened save_out, so save_out is set whenever it is written to.
					while ((c = inMacFile.read()) != -1) {
						eml_out.write(c);
						if ((bSaveOriginal) && (szSaveLocation != null)
								&& (szSaveLocation.compareTo("") != 0)) {
							save_out.write(c);

						}
					}

					} finally {
						// The nested finally blocks close eml_out and then save_out, each even if
						// the other close throws; the outer finally closes the source stream.
						try {
							eml_out.close();
						} finally {
							if (save_out != null)
								save_out.close();
						}
					}
					} finally {
						inMacFile.close();
					}

				} else {
					// A UIJob shows the dialog on the UI thread because convert may run in a
					// background job. The method returns false right after scheduling the dialog,
					// and the remaining URLs are not handled.
					new UIJob(UIMessages.str_converting_note) {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							MessageDialog.openError(Display.getDefault().getActiveShell(), 
									UIMessages.str_product_title,
									UIMessages.err_convert_note_to_mime);
							return Status.OK_STATUS;
						}
					}.schedule();
					return false;
				}
			}
		}

		catch (IOException ioex) {

			// IO and URI errors from any item are logged here and rethrown unchanged.
			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", ioex);
			}

			throw ioex;
		} catch (URISyntaxException urisex) {

			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", urisex);
			}

			throw urisex;
		}
		return true;
	}

	private InputStream getMime(java.net.URI uri) throws CoreException,
			IOException, NullPointerException {
		InputStream is = null;
		try {

			// Finds the handler that provides DataAsMIMEStream for this URI and asks it for the
			// data stream. The stream comes back open, and convert closes it.
			ContentIntrospector cir = COR.getContentIntrospector();
			ServiceHandler sh = cir.getServiceHandler(uri,
					"com.ibm.content.operations.common.data.DataAsMIMEStream",
					null, null);

			cir.getMetaData(uri, null);

			DataAsMIMEStream das = (DataAsMIMEStream) sh.getService(uri, null);

			is = das.getDataInputStream(uri, null);

		}

		catch (CoreException ce) {

			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", ce);
			}

			throw ce;
		} catch (IOException ioex) {

			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", ioex);
			}

			throw ioex;
		} catch (NullPointerException npe) {

			if (log.isLoggable(Level.WARNING)) {
				log.log(Level.WARNING, "", npe);
			}

			throw npe;
		}

		return is;
	}

	/**
	 * The file goes into the directory of the tmpdir property.
	 */
	private void generateFilename(int idx) throws URISyntaxException {
		// The name comes from the item's display name. If tmpdir already holds it, a counter
		// starting at 2 is added: a display name of Status gives Status.eml, then Status_2.eml,
		// Status_3.eml and so on, until the path is free.
		URI uri = new URI(m_notesURLs[idx]);
		ContentIntrospector cir = COR.getContentIntrospector();
		String name = cir.getDisplayName(uri, null);

		m_fileNames[idx] = generateFilename(name, true, '_');

		String tmpdir = System.getProperty("java.io.tmpdir");

		m_filePaths[idx] = new File(tmpdir, m_fileNames[idx]).getPath();
		int duplicates = 1;

		while (new File(m_filePaths[idx]).exists()) {
			duplicates++;
			m_fileNames[idx] = generateFilename(name, false, '_') + "_"
					+ Integer.toString(duplicates) + ".eml";
			m_filePaths[idx] = new File(tmpdir, m_fileNames[idx]).getPath();
		}
	}

	/**
	 * Trims the name and replaces each of \ / : * ? < > | and " with the replacement character;
	 * for example, "Q3: plan?" with '_' gives "Q3_ plan_.eml". A null name throws
	 * NullPointerException.
	 */
	public static String generateFilename(String name, boolean addExt,
			char replacement) {
		String out = "";

		out = name.trim().replace('\\', replacement).replace('/', replacement)
				.replace(':', replacement).replace('*', replacement)
				.replace('?', replacement).replace('<', replacement)
				.replace('>', replacement).replace('|', replacement)
				.replace('"', replacement);

		// Searching from length minus 4 finds only a trailing .eml, so a name like a.eml.txt still
		// gets the extension.
		if (addExt && out.indexOf(".eml", out.length() - 4) == -1)
			out += ".eml";

		return out;
	}
}
