/*
 * Accepts text dropped onto a Sametime chat area and inserts it as clickable links. isEnabled
 * accepts a drop only when one of the offered types is plain text, and setContext supplies the
 * control that drop later writes into. drop appends a localized sharing line, then splits the text
 * into lines and inserts one link annotation per line. It moves the caret forward by hand after
 * each insertion. The drag callbacks are all no-ops.
 */
package com.ibm.documents.connector.awareness.dnd;

import com.ibm.collaboration.realtime.annotate.AnnotationManager;
import com.ibm.collaboration.realtime.annotate.LinkRange;
import com.ibm.collaboration.realtime.chatwindow.strings.Messages;
import com.ibm.collaboration.realtime.chatwindow.ui.StyledTextChatArea;
import com.ibm.collaboration.realtime.ui.dnd.ContributedDropTargetListener;
import com.ibm.collaboration.realtime.ui.dnd.DefaultTransferListener;
import com.ibm.collaboration.realtime.ui.dnd.TransferOperationContext;
import com.ibm.collaboration.realtime.ui.util.HTMLUtils;
import com.ibm.documents.connector.awareness.UIMessages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Chat Drop Target Event Listener.
 */
public class ChatDropTargetListener implements ContributedDropTargetListener, DefaultTransferListener
{
    private final static String CLASS_NAME = ChatDropTargetListener.class.getName();
    private final static Logger LOGGER = Logger.getLogger(CLASS_NAME);
    
    /**
     * Set by setContext and read by drop. It stays null until a non-null context arrives.
     */
    TransferOperationContext ctx;
    
    /**
     * Asks for StyledText controls as the drop context.
     */
    public Class getPreferredContextClass()
    {
        return StyledText.class;
    }

    /**
     * Not the default listener, so it is not picked when no other listener claims the drop.
     */
    public boolean isDefault()
    {
        return false;
    }

    @Override
    public Transfer getTransfer()
    {
        return TextTransfer.getInstance();
    }

    /**
     * Scans the offered types and returns true at the first one TextTransfer supports. It returns
     * false when no text type is offered.
     */
    @Override
    public boolean isEnabled(DropTargetEvent event)
    {
        TransferData[] types = event.dataTypes;
        for (int i = 0; i < types.length; i++)
        {
            System.out.println(" type is : " + types[i].type);
            if (TextTransfer.getInstance().isSupportedType(types[i]))
            {
                System.out.println("ChatDropTargetListener:isEnabled - returns TRUE");
                return true;
            }
        }
        System.out.println("ChatDropTargetListener:isEnabled - returns False");
        return false;
    }

    /**
     * A null context leaves the earlier one in place instead of clearing it.
     */
    @Override
    public void setContext(TransferOperationContext ctx)
    {
        if (ctx != null)
        {
            this.ctx = ctx;
        }
    }

    @Override
    public void dragEnter(DropTargetEvent event)
    {
    }

    @Override
    public void dragLeave(DropTargetEvent event)
    {
    }

    @Override
    public void dragOperationChanged(DropTargetEvent event)
    {
    }

    @Override
    public void dragOver(DropTargetEvent event)
    {
    }
    
    /**
     * This attempts to parse a STRING which was dropped.
     * 
     * The STRING is read as one link per line, as the connector's drag writes
     * it; each line is inserted into the chat area as a link.
     */
    public void drop(DropTargetEvent event)
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.entering(CLASS_NAME, "drop");
        }
        // Otherwise nothing is inserted: no context yet, data that is not a String, or a control
        // that is not a StyledTextChatArea.
        if (ctx!=null && event.data instanceof String && ctx.getControl() instanceof StyledTextChatArea)
        {
            StyledTextChatArea chatArea = (StyledTextChatArea)ctx.getControl();
            final boolean isRT = chatArea.getChatWindowHandler().isRichTextEnabled();
            
            final String signature = UIMessages.Chat_Sharing_Message;
            chatArea.append(signature+ "\n");
            // Moves the caret past the signature and its newline, hence the extra 1.
            chatArea.setCaretOffset(chatArea.getCaretOffset()+signature.length()+1);

            String message = null;
            LinkRange link = null;
            // The text is read as one link per line.
            String[] pieces = ((String)event.data).split("\n");
            
            // Modification is disabled around the insert loop and enabled again after it, so the
            // bracketing must stay paired.
            AnnotationManager manager = AnnotationManager.getAnnotationManager(chatArea);
            manager.disableModify();
            {
                // String.split drops trailing empty strings, so "a\nb\n" gives two links, "a" and
                // "b".
                for (int i=0;  i<pieces.length; i++)
                {
                    link = new LinkRange();
                    // The link itself is shown as its own text.
                    message = pieces[i];
                    link.link = pieces[i];
                    // The replacement HTML is built from the link address and the HTML form of the
                    // same line.
                    link.replacementText = NLS.bind(Messages.linkHtml, new String [] { link.link, HTMLUtils.convertPlainTextToHTML(message)});

                    AnnotationManager
                    .getAnnotationManager(chatArea)
                    .insertAnnotation(
                            com.ibm.collaboration.realtime.annotate.LinkifyAnnotationProvider.class, 
                            message, 
                            link);     
                    
                    // Moves the caret past the inserted text plus one, then appends a newline and
                    // advances one more. Each line therefore ends with its own newline before the
                    // next link.
                    chatArea.setCaretOffset(chatArea.getCaretOffset()+message.length()+1);
                    chatArea.append("\n");
                    chatArea.setCaretOffset(chatArea.getCaretOffset()+1);
                }
            }
            // Gives focus back to the chat area so the user can keep typing after the links.
            AnnotationManager.getAnnotationManager(chatArea).enableModify();
            chatArea.setFocus();
        }
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.exiting(CLASS_NAME, "drop");
        }
    }

    @Override
    public void dropAccept(DropTargetEvent event)
    {
    }
    
    
}
