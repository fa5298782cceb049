/*
 * Carries arrays of DocumentTransfer through SWT drag and drop as a binary record stream under its
 * own registered type name. javaToNative writes each element as five length-prefixed strings (id,
 * parentId, libraryId, server, label), then two booleans and an int. nativeToJava reads the
 * records back in exactly that order, so the two methods must be changed together. Only the label
 * is encoded as UTF-8; the other strings use the platform default charset on both sides. One
 * shared instance is created when the class loads.
 */
package com.ibm.documents.connector.ui.dnd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class DocumentNodeTransfer extends ByteArrayTransfer
{

    // to add new DnD types, add a new type name and typeId.
    private static final String DOC_ITEM_TYPENAME = "document_node_item";
    private static final int DOC_ITEM_TYPEID = registerType(DOC_ITEM_TYPENAME);

    // only one instance is supported
    private static DocumentNodeTransfer _instance = new DocumentNodeTransfer();

    /**
     * Returns the singleton
     */
    public static DocumentNodeTransfer getInstance()
    {
        return _instance;
    }

    /**
     * Private constructor to disallow creating instances of this class
     */
    private DocumentNodeTransfer()
    {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeIds()
     */
    protected int[] getTypeIds()
    {
        return new int[] { DOC_ITEM_TYPEID };
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.ByteArrayTransfer#getTypeNames()
     */
    protected String[] getTypeNames()
    {
        return new String[] { DOC_ITEM_TYPENAME };
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object,
     * org.eclipse.swt.dnd.TransferData)
     */
    @Override
    public void javaToNative(Object object, TransferData transferData)
    {
        // Objects of any other type are ignored and transferData is left unfilled.
        if (object instanceof DocumentTransfer[])
        {
            DocumentTransfer[] docDragNodeData = (DocumentTransfer[]) object;

            try
            {
                // write data to a byte array and then ask super to convert to
                // pMedium
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(out);

                for (int i = 0, length = docDragNodeData.length; i < length; i++)
                {
                    // Each string is written as a 4-byte big-endian length followed by its bytes.
                    // Every field must be non-null, because getBytes on null throws a
                    // NullPointerException that the IOException handler does not catch.
                    byte[] buffer = docDragNodeData[i].id.getBytes();
                    dataOut.writeInt(buffer.length);
                    dataOut.write(buffer);

                    buffer = docDragNodeData[i].parentId.getBytes();
                    dataOut.writeInt(buffer.length);
                    dataOut.write(buffer);

                    buffer = docDragNodeData[i].libraryId.getBytes();
                    dataOut.writeInt(buffer.length);
                    dataOut.write(buffer);
                    
                    buffer = docDragNodeData[i].server.getBytes();
                    dataOut.writeInt(buffer.length);
                    dataOut.write(buffer);

                    buffer = docDragNodeData[i].label.getBytes("UTF-8");
                    dataOut.writeInt(buffer.length);
                    dataOut.write(buffer);
                    dataOut.writeBoolean(docDragNodeData[i].isPublic);
                    dataOut.writeBoolean(docDragNodeData[i].canBeSharedExt);
                    dataOut.writeInt(docDragNodeData[i].op);
                }

                // DataOutputStream writes straight through to the ByteArrayOutputStream, so the
                // array taken before close already holds every byte.
                byte[] buffer = out.toByteArray();
                dataOut.close();

                super.javaToNative(buffer, transferData);
            }
            catch (IOException e)
            {}
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
     */
    @Override
    public Object nativeToJava(TransferData transferData)
    {
        // Returns null for an unsupported type, for missing bytes, or on an IOException partway
        // through; otherwise returns an array of every complete record.
        if (isSupportedType(transferData))
        {
            byte[] buffer = (byte[]) super.nativeToJava(transferData);
            if (buffer == null)
                return null;

            DocumentTransfer[] docDragNodeData = new DocumentTransfer[0];
            try
            {
                // read data from the byte array and the performing necessary conversions
                ByteArrayInputStream in = new ByteArrayInputStream(buffer);
                DataInputStream dataIn = new DataInputStream(in);

                // A record with all five strings empty still needs 5×4 + 2 + 4 = 26 bytes, so more
                // than 20 remaining bytes is taken as the start of another record, and 20 or fewer
                // trailing bytes are ignored. Example: a record with id "a1", label "x" and the
                // other strings empty is 6+4+4+4+5+2+4 = 29 bytes; it is read whole, 0 bytes
                // remain, and the loop ends. A record cut short makes a read throw EOFException,
                // and the whole result becomes null.
                while (dataIn.available() > 20)
                {
                    DocumentTransfer docDragNodeDatum = new DocumentTransfer();
                    int length = dataIn.readInt();
                    byte[] bytesData = new byte[length];
                    dataIn.read(bytesData);
                    docDragNodeDatum.id = new String(bytesData);

                    length = dataIn.readInt();
                    bytesData = new byte[length];
                    dataIn.read(bytesData);
                    docDragNodeDatum.parentId = new String(bytesData);

                    length = dataIn.readInt();
                    bytesData = new byte[length];
                    dataIn.read(bytesData);
                    docDragNodeDatum.libraryId = new String(bytesData);
                    
                    length = dataIn.readInt();
                    bytesData = new byte[length];
                    dataIn.read(bytesData);
                    docDragNodeDatum.server = new String(bytesData);

                    length = dataIn.readInt();
                    bytesData = new byte[length];
                    dataIn.read(bytesData);
                    docDragNodeDatum.label = new String(bytesData, "UTF-8");
                    
                    docDragNodeDatum.isPublic = dataIn.readBoolean();
                    docDragNodeDatum.canBeSharedExt = dataIn.readBoolean();
                    docDragNodeDatum.op = dataIn.readInt();

                    // The array grows by one copy per record, so n records cost about n²/2 element
                    // copies; the records keep the order they were written in.
                    DocumentTransfer[] temp = new DocumentTransfer[docDragNodeData.length + 1];
                    System.arraycopy(docDragNodeData, 0, temp, 0, docDragNodeData.length);
                    temp[docDragNodeData.length] = docDragNodeDatum;
                    docDragNodeData = temp;
                }
                dataIn.close();
                return docDragNodeData;
            }
            catch (IOException e)
            {}
        }

        return null;
    }
}
