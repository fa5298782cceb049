// Stand-in for the client platform's XML transfer: dragged links (text/xml, one URI per line) as URIDescriptor[].
package com.ibm.rcp.swt.dnd;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class XMLTransfer extends ByteArrayTransfer {

	private static final String TYPE = "text/xml";

	private static final int ID = registerType(TYPE);

	private static final XMLTransfer INSTANCE = new XMLTransfer();

	public static XMLTransfer getInstance() {
		return INSTANCE;
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE };
	}

	protected int[] getTypeIds() {
		return new int[] { ID };
	}

	protected void javaToNative(Object object, TransferData transferData) {
		StringBuilder text = new StringBuilder();
		for (URIDescriptor d : (URIDescriptor[]) object) text.append(d.uri).append('\n');
		super.javaToNative(text.toString().getBytes(StandardCharsets.UTF_8), transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) return null;
		List<URIDescriptor> result = new ArrayList<URIDescriptor>();
		// Splits on any whitespace and keeps each token that parses as a java.net.URI, relative
		// ones included; the rest are dropped.
		for (String line : new String(bytes, StandardCharsets.UTF_8).split("\\s+")) {
			try {
				if (line.length() > 0) result.add(new URIDescriptor(new URI(line)));
			} catch (Exception e) {
				// not a link
			}
		}
		return result.toArray(new URIDescriptor[result.size()]);
	}
}
