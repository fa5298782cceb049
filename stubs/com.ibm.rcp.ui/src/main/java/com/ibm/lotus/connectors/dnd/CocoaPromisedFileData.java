// Stand-in for the connectors' Mac (Cocoa) promised-file drag data: a file name, created on drop by createFile.
package com.ibm.lotus.connectors.dnd;

public class CocoaPromisedFileData {

	protected String filename;

	public String createFile(String folder) {
		return null;
	}
}
