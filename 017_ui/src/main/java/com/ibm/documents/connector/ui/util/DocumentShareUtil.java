/*
 * Reads sharing and visibility from a document's service data: a rank above zero marks sharing
 * with communities or with people, isShared holds if either does, and visibility is unboxed from a
 * Boolean.
 */
package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.data.DocumentMetaModel;

public class DocumentShareUtil
{
	public static boolean isCommunityShared(Document document)
	{
		if ( ((Integer) document.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_COMMUNITY_RANK)).intValue() > 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}	
	
	public static boolean isPeopleShared(Document document)
	{
		if ( ((Integer) document.getServiceData().getData(DocumentMetaModel.DOCUMENT_SHARE_RANK)).intValue() > 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}	
	
	public static boolean isShared(Document document)
	{
		// isPeopleShared is only evaluated when isCommunityShared is false.
		if(isCommunityShared(document)||isPeopleShared(document))
		{
			return true;
		}
		else
		{
			return false;
		}
	}	
	
	public static boolean isPublic(Document document)
	{
		return ((Boolean) document.getServiceData().getData(
				DocumentMetaModel.DOCUMENT_VISIBILITY)).booleanValue();
	}	
}
