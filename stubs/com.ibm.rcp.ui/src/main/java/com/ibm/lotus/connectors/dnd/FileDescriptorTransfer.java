// Stand-in for the connectors' Windows virtual-file transfer (FileGroupDescriptorW). Plain SWT carries no
// virtual files, so the type is known but no data is converted.
package com.ibm.lotus.connectors.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class FileDescriptorTransfer extends ByteArrayTransfer {

	private static final String TYPE = "FileGroupDescriptorW";

	private static final int ID = registerType(TYPE);

	public FileDescriptorTransfer() {
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE };
	}

	protected int[] getTypeIds() {
		return new int[] { ID };
	}

	protected void javaToNative(Object object, TransferData transferData) {
	}

	protected Object nativeToJava(TransferData transferData) {
		return null;
	}
}
