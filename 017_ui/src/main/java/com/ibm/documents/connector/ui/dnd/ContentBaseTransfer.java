/*
 * Moves arrays of TransferContent through SWT drag and drop as Java-serialized bytes under one
 * registered type name. javaToNative writes each element in turn into one ObjectOutputStream and
 * hands the bytes to ByteArrayTransfer. nativeToJava takes the bytes back and reads objects until
 * the stream ends or fails. Reading goes through an ObjectInputStream whose resolveClass accepts
 * only classes from java.lang, java.util or TransferContent's own package, as decided by
 * isAllowedClass. The single shared instance and its type id are set up when the class loads.
 */
package com.ibm.documents.connector.ui.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Vector;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class ContentBaseTransfer extends ByteArrayTransfer
{
    // to add new DnD types, add a new type name and typeId.
    private static final String DOCLIB_ITEM_TYPENAME = "document_item";
    /**
     * Registered once during class initialization; getTypeIds and getTypeNames return this id and
     * this name at matching positions, as the Transfer contract requires.
     */
    private static final int DOCLIB_ITEM_TYPEID = registerType(DOCLIB_ITEM_TYPENAME);

    // only one instance is supported
    private static ContentBaseTransfer _instance = new ContentBaseTransfer();

    public static ContentBaseTransfer getInstance()
    {
        return _instance;
    }

    /**
     * Private constructor to disallow creating instances of this class
     */
    private ContentBaseTransfer()
    {
    }

    /*
    * (non-Javadoc)
    * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeIds()
    */
    protected int[] getTypeIds()
    {
        return new int[] { DOCLIB_ITEM_TYPEID };
    }

    /*
    * (non-Javadoc)
    * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeNames()
    */
    protected String[] getTypeNames()
    {
        return new String[] { DOCLIB_ITEM_TYPENAME };
    }

    /*
    * (non-Javadoc)
    * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object,
    * org.eclipse.swt.dnd.TransferData)
    */
    @Override
    public void javaToNative(Object object, TransferData transferData)
    {
        // Anything other than a TransferContent array, or a transferData of another type, is
        // dropped and transferData is left unfilled.
        if (object instanceof TransferContent[] && isSupportedType(transferData))
        {
            byte buffer[] = convertToBytes((TransferContent[]) object);
            // A null buffer means serialization failed, and then nothing is handed to the
            // platform.
            if (buffer != null)
                super.javaToNative(buffer, transferData);
        }
    }

    /*
    * (non-Javadoc)
    * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
    */
    @Override
    public Object nativeToJava(TransferData transferData)
    {
        TransferContent[] contents = null;

        // Gives null for an unsupported type or when no bytes arrive; otherwise an array, which
        // may be empty.
        if (isSupportedType(transferData))
        {
            byte buffer[] = (byte[]) super.nativeToJava(transferData);
            if (buffer != null)
                contents = convertFromBytes(buffer);
        }

        return contents;
    }

    /*
    * write data to the byte array
    */
    private byte[] convertToBytes(TransferContent[] contents)
    {
        // Returns null for null input or when any write throws IOException, so a partly written
        // array is never returned. The objects go one after another into a single stream, the
        // order in which convertFromBytes reads them back.
        byte bytes[] = null;

        if (contents != null)
        {
            ObjectOutputStream objectOut = null;
            ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();

            try
            {
                objectOut = new ObjectOutputStream(byteArrayOut);

                for (int n = 0; n < contents.length; n++)
                {
                    objectOut.writeObject(contents[n]);
                }

                bytes = byteArrayOut.toByteArray();
            }
            catch (IOException e)
            {}
            finally
            {
                if (objectOut != null)
                {
                    try
                    {
                        objectOut.close();
                        objectOut = null;
                    }
                    catch (IOException e2)
                    {}
                }
            }
        }

        return bytes;
    }

    /*
    * Read back the bytes and convert it to objects
    */
    private TransferContent[] convertFromBytes(byte[] bytes)
    {
        TransferContent[] contents = null;

        if (bytes != null)
        {
            Vector list = new Vector();
            ObjectInputStream objectIn = null;
            TransferContent tc = null;
            try
            {
                objectIn = new ObjectInputStream(new ByteArrayInputStream(bytes))
                {
                    // Called for each class description in the stream before that class is loaded,
                    // including the types of nested fields, so any name that fails isAllowedClass
                    // stops reading with InvalidClassException.
                    protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                    {
                        if (!isAllowedClass(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "class not allowed in transfer data");
                        return super.resolveClass(desc);
                    }
                };
                // Reading stops when readObject throws; at the end of the data this is an
                // EOFException. A refused class, corrupt data or a missing class also ends
                // reading, and the objects read before that point are still returned.
                tc = (TransferContent)objectIn.readObject();
                
                while (tc != null)
                {    
                    list.add(tc);
                    tc = (TransferContent)objectIn.readObject();
                }

            }
            catch (EOFException e)
            {}
            catch (IOException e)
            {}
            catch (ClassNotFoundException e)
            {}
            finally
            {
                if (objectIn != null)
                {
                    try
                    {
                        objectIn.close();
                        objectIn = null;
                    }
                    catch (IOException e2)
                    {}
                }
            }

            // The list is empty when the first read fails, so a non-null byte array always yields
            // a non-null array.
            contents = (TransferContent[])list.toArray(new TransferContent[list.size()]);
        }
        return contents;
    }

    /*
    * Only classes of the transfer content package, java.lang and java.util may be read back
    */
    private static boolean isAllowedClass(String name)
    {
        // Array class names are unwrapped before the package check. Example:
        // "[[Ljava.lang.String;" has two '[' so i=2, the next char is 'L', and the substring drops
        // that 'L' and the trailing ';' to leave "java.lang.String". A primitive array such as
        // "[I" has 'I' after the brackets and is accepted at once.
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[')
            i++;
        if (i > 0)
        {
            if (i >= name.length() || name.charAt(i) != 'L')
                return true;
            name = name.substring(i + 1, name.length() - 1);
        }
        // The package match is exact: "java.util.concurrent.ConcurrentHashMap" yields
        // "java.util.concurrent", which equals none of the three, so it is refused. A name without
        // a dot gets the empty package and is refused. Math.max stops substring from failing if
        // TransferContent's name had no dot.
        String contentName = TransferContent.class.getName();
        String contentPkg = contentName.substring(0, Math.max(contentName.lastIndexOf('.'), 0));
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals(contentPkg);
    }

}
