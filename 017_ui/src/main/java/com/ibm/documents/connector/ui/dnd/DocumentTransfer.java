/*
 * Holds the fields of one dragged document in the form DocumentNodeTransfer writes and reads; op
 * is COPY_OP or MOVE_OP. The empty constructor serves decoding, and the other fills every field
 * from a Document.
 */
package com.ibm.documents.connector.ui.dnd;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;

public class DocumentTransfer
{
    public static final int COPY_OP = 0;
    public static final int MOVE_OP = 1;
    
    public String id;
    public String label;
    public String parentId;
    public String libraryId;
    public String server;
    public boolean isPublic;
    public boolean canBeSharedExt;
    public int op;
    
    public DocumentTransfer()
    {
    }
    /**
     * The document's parent must be an IConcreteNode, and its DOCUMENT_VISIBILITY data must be a
     * non-null Boolean, or the casts and unboxing throw. Defaulting libraryId keeps every string
     * non-null for DocumentNodeTransfer's encoder.
     */
    public DocumentTransfer(Document document, boolean canBeSharedExt, int op)
    {
        this.id = document.getUUID();
        this.label = document.getLabel();
        this.parentId = ((IConcreteNode) document.getParent()).getUUID();
        this.libraryId = (String) document.getServiceData().getData(DocumentMetaModel.DOCUMENT_LIBRARY_ID);
        // only files documents carry their library id: a team document's goes on the clipboard empty
        if (this.libraryId == null)
            this.libraryId = "";
        this.server = document.getServer().getServerUrl();
        this.isPublic = ((Boolean)document.getServiceData().getData(DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue();
        this.canBeSharedExt = canBeSharedExt;
        this.op = op;
    }
}
