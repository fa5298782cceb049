// Stand-in for the client platform's link transfer: a dragged link (text/x-moz-url, "url\ntitle") as a URIDescriptor.
package com.ibm.rcp.swt.dnd;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class URLTransfer extends ByteArrayTransfer {

	private static final String TYPE = "text/x-moz-url";

	private static final int ID = registerType(TYPE);

	private static final URLTransfer INSTANCE = new URLTransfer();

	public static URLTransfer getInstance() {
		return INSTANCE;
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE };
	}

	protected int[] getTypeIds() {
		return new int[] { ID };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		super.javaToNative(((URIDescriptor) object).uri.toString().getBytes(StandardCharsets.UTF_16LE), transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) return null;
		String text = new String(bytes, StandardCharsets.UTF_16LE).replace("\0", "");
		int end = text.indexOf('\n');
		try {
			return new URIDescriptor(new URI((end < 0 ? text : text.substring(0, end)).trim()));
		} catch (Exception e) {
			return null;
		}
	}
}
