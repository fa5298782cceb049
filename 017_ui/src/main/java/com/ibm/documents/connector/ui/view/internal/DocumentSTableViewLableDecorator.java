/*
 * Supplies the image for Document rows through the JFace ILabelDecorator interface. It reads the
 * document's lock flag from its service data and, when locked, compares the lock owner's DN with
 * the server user's DN to choose one of two overlay keys. FileRelatedUtil then builds the image
 * from the document label and that key. Text decoration, listener handling and disposal do
 * nothing.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Decorates document images in STable views with a lock overlay.
 */
public class DocumentSTableViewLableDecorator  implements ILabelDecorator
{
	public Image decorateImage(Image image, Object element)
	{
		// A missing base image means nothing to decorate, so null is returned before the element
		// is inspected.
		if( image == null )
			return null;
		
		if ( element instanceof Document )
		{
			String key = getDecorateImageKey((Document)element);
			// The incoming image is not reused; the result comes from the label and the key, and
			// the key is null for an unlocked document.
			return FileRelatedUtil.determineDocumentImage(((Document) element).getLabel(), true, key);
		}
		// Under the ILabelDecorator contract, null means no decoration, so non-Document elements
		// keep their original image.
		return null;
	}

	public String decorateText(String text, Object element)
	{
		return null;
	}

	public void addListener(ILabelProviderListener listener){}

	public void dispose(){}

	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void removeListener(ILabelProviderListener listener){}
	
	private static String getDecorateImageKey(Document doc)
	{
		String userDn = doc.getServer().getUserDn();
		// The flag must be present, because it is unboxed directly in the test below.
		Boolean lock = (Boolean)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCKED);
		if(lock)
		{
			String lockerDn = (String)doc.getServiceData().getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
			// The DNs are compared through CollatorDelegate instead of String.equals.
			CollatorDelegate delegate = new CollatorDelegate(true);
			// If the owner DN matches the current user's DN, the first key is used; any other
			// owner, including a null owner DN, gets the second key.
			if(delegate.equals(lockerDn, userDn))
				return "ICON_FILELOCKME_OVERLAY";
			else
				return "ICON_FILELOCKYOU_OVERLAY";
		}
		
		return null;
	}
}
