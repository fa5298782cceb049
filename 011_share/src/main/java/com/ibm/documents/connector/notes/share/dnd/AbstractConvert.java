/*
 * Holds the parallel arrays that converters share. Each Notes URL has a file name slot and a file
 * path slot at the same index, and a subclass's convert fills those slots. Callers read the
 * results by index through the getters once convert has returned. setLocation only stores its
 * three strings for subclasses.
 */
package com.ibm.documents.connector.notes.share.dnd;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public abstract class AbstractConvert {

	// Member variables
	protected String m_notesURLs[];
	protected String m_fileNames[];
	protected String m_filePaths[];

	protected String m_folderPath = null;
	protected String m_serverID = null;
	protected String m_libraryID = null;

	// Constructors
	protected AbstractConvert() {

	}

	protected AbstractConvert(String notesURLs[]) {

		m_notesURLs = notesURLs;
		// The name and path arrays are sized to the URL count, so index i means the same item in
		// all three arrays.
		m_fileNames = new String[m_notesURLs.length];
		m_filePaths = new String[m_notesURLs.length];
	}

	protected AbstractConvert(ArrayList notesURLs) {
		m_notesURLs = new String[notesURLs.size()];
		m_fileNames = new String[notesURLs.size()];
		m_filePaths = new String[notesURLs.size()];
		for (int i = 0; i < notesURLs.size(); i++) {
			m_notesURLs[i] = (String) notesURLs.get(i);
		}
	}

	public abstract boolean convert() throws URISyntaxException, IOException;

	public int getNumFiles() {
		return m_fileNames.length;
	}

	public String getFilename(int idx) {
		return m_fileNames[idx];
	}

	public String getFilepath(int idx) {
		return m_filePaths[idx];
	}

	public void setLocation(String serverID, String libraryID,
			String folderPath) {
		m_serverID = serverID;
		m_libraryID = libraryID;
		m_folderPath = folderPath;
	}
}
