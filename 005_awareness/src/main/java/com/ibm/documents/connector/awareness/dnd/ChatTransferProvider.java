package com.ibm.documents.connector.awareness.dnd;

import com.ibm.collaboration.realtime.ui.dnd.TransferProvider;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Provides the text transfer used for chat drops.
 */
public class ChatTransferProvider implements TransferProvider
{

    /**
     * Uses the same TextTransfer instance as ChatDropTargetListener.getTransfer, so drops arrive
     * as plain strings.
     */
    public Transfer createTransfer()
    {
        return TextTransfer.getInstance();
    }

}
