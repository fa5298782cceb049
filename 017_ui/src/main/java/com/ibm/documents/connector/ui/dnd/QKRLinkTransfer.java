/*
 * Moves arrays of QKRLink between drag sources and drop targets as one registered byte-array type.
 * Outgoing links are written one after another into a single Java serialization stream. Incoming
 * bytes are read back object by object until the stream ends. While reading, resolveClass accepts
 * only classes reachable from QKRLink's serializable fields and superclasses, or their subtypes;
 * any other class stops the read. A single shared instance is reached through getInstance.
 */
package com.ibm.documents.connector.ui.dnd;

import com.ibm.documents.connector.qkr.data.QKRLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class QKRLinkTransfer extends ByteArrayTransfer {

	private static final String QKR_LINK_ITEM_TYPENAME = "qkr_link_item";
	/**
	 * Registering the type name at class initialisation yields the platform id that getTypeIds
	 * reports.
	 */
	private static final int QKR_LINK_ITEM_TYPEID = registerType(QKR_LINK_ITEM_TYPENAME);
	private static QKRLinkTransfer _instance = new QKRLinkTransfer();
	/**
	 * Computed once from QKRLink's serialization graph; isLinkType checks every incoming class
	 * against this set.
	 */
	private static final Set LINK_TYPES = collectTypes(QKRLink.class,
			new HashSet());

	/**
	 * Walks array component types, serializable field types and superclasses recursively, adding
	 * each class once. The add check stops cycles, so a field referring back to its own class ends
	 * the walk.
	 */
	private static Set collectTypes(Class c, Set types) {
		while (c.isArray())
			c = c.getComponentType();
		if (c.isPrimitive() || !types.add(c))
			return types;
		ObjectStreamClass desc = ObjectStreamClass.lookup(c);
		if (desc != null) {
			ObjectStreamField[] fields = desc.getFields();
			for (int i = 0; i < fields.length; ++i)
				collectTypes(fields[i].getType(), types);
		}
		if (c.getSuperclass() != null)
			collectTypes(c.getSuperclass(), types);
		return types;
	}

	/**
	 * Accepts primitives, collected classes and any subtype of them. For example, a QKRLink[]
	 * descriptor is reduced to QKRLink and matches.
	 */
	private static boolean isLinkType(Class c) {
		while (c.isArray())
			c = c.getComponentType();
		if (c.isPrimitive() || LINK_TYPES.contains(c))
			return true;
		for (Iterator it = LINK_TYPES.iterator(); it.hasNext();) {
			Class t = (Class) it.next();
			// Object and Serializable are skipped because every serializable class would be
			// assignable to them.
			if (t != Object.class && t != Serializable.class
					&& t.isAssignableFrom(c))
				return true;
		}
		return false;
	}

	public static QKRLinkTransfer getInstance() {
		return _instance;
	}

	private QKRLinkTransfer() {

	}

	protected int[] getTypeIds() {
		return new int[] { QKR_LINK_ITEM_TYPEID };
	}

	protected String[] getTypeNames() {
		return new String[] { QKR_LINK_ITEM_TYPENAME };
	}

	/**
	 * Only QKRLink[] is written; other objects, unsupported formats or a failed encoding leave the
	 * transfer data untouched.
	 */
	public void javaToNative(Object object, TransferData data) {
		if (object instanceof QKRLink[]) {
			if (isSupportedType(data)) {
				QKRLink[] content = (QKRLink[]) object;
				byte[] bytes = convertToBytes(content);
				if (bytes != null)
					super.javaToNative(bytes, data);
			}
		}
	}

	public Object nativeToJava(TransferData data) {
		Object obj = null;
		if (isSupportedType(data)) {
			byte[] byteObj = (byte[]) super.nativeToJava(data);
			if (byteObj != null) {
				obj = convertFromBytes(byteObj);
			}
		}
		return obj;
	}

	/**
	 * Returns null for null input; an empty array gives just the stream header, which decodes back
	 * to an empty array.
	 */
	private byte[] convertToBytes(QKRLink[] content) {

		byte[] bytes = null;
		if (content == null)
			return bytes;

		ObjectOutputStream objectOut = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			objectOut = new ObjectOutputStream(baos);
			for (int i = 0; i < content.length; ++i) {
				objectOut.writeObject(content[i]);
			}
			bytes = baos.toByteArray();

		} catch (IOException ex) {
			bytes = null;
		} finally {
			if (objectOut != null)
				try {
					objectOut.close();
					objectOut = null;
				} catch (IOException ex) {
				}
		}
		return bytes;
	}

	/**
	 * Collects links until end of stream, a null object or any read error, then returns what was
	 * read. The result is never null for non-null bytes, though it may be empty or partial.
	 */
	private QKRLink[] convertFromBytes(byte[] bytes) {

		QKRLink[] result = null;
		if (bytes == null)
			return result;

		Vector v = new Vector();
		ObjectInputStream objectOut = null;
		try {
			objectOut = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Each class is resolved normally first and then checked, so a failing check
					// ends the read with InvalidClassException.
					Class c = super.resolveClass(desc);
					if (!isLinkType(c))
						throw new InvalidClassException(desc.getName(),
								"unexpected class");
					return c;
				}
			};
			QKRLink link = (QKRLink) objectOut.readObject();
			while (link != null) {
				v.add(link);
				link = (QKRLink) objectOut.readObject();
			}
		} catch (EOFException ex) {
			// nothing to do
		} catch (IOException ex) {
			// nothing to do
		} catch (ClassNotFoundException ex) {
			// nothing to do
		} finally {
			if (objectOut != null)
				try {
					objectOut.close();
					objectOut = null;
				} catch (IOException ex) {
				}
		}
		result = (QKRLink[]) v.toArray(new QKRLink[v.size()]);
		return result;
	}
}
