package com.ibm.documents.connector.ui.dnd;

/**
 * An IObjectDropHandler is used to handle new content that should be displayed in the edit field.
 * It is typically the new content that was dragged and dropped into the edit field.
 */
public interface IObjectDropHandler
{
    /**
     * Should be able to handle new content.
     * @param droppedObject The new content
     * @param dragSource The source of the drag
     * @return True if the drop was handled, False otherwise
     */
    boolean handleDrop(Object droppedObject, Object dragSource);
}
