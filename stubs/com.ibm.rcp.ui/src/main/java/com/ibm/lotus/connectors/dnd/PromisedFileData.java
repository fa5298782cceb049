// Stand-in for the connectors' Mac (Carbon) promised-file drag data: a file name, created on drop by createFile.
package com.ibm.lotus.connectors.dnd;

public class PromisedFileData {

	protected String filename;

	public String createFile(String path) {
		return null;
	}
}
