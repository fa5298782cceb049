// Stand-in for the connectors' virtual-file drag data (Windows file descriptors): name, size, times and the contents.
package com.ibm.lotus.connectors.dnd;

import java.io.InputStream;

public abstract class FileDescriptorData {

	protected String filename;

	protected long size;

	protected long modified;

	protected long created;

	public abstract InputStream getContents();
}
