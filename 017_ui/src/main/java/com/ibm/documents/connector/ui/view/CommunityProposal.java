/*
 * Wraps a community's service data as a content proposal whose text names the community and the
 * user who last changed it, or who created it.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.osgi.util.NLS;

public class CommunityProposal implements QContentProposal
{
	private ServiceData _communityData;
	
	private boolean _endWithSeparator = false;
	
	/**
	 * A null community is refused at construction; endWithSeparator marks the proposal as one
	 * entry in a list separated by ";".
	 */
	public CommunityProposal(ServiceData community, boolean endWithSeparator)
	{
		if(community == null)
			throw new NullPointerException();
		this._communityData = community;
		this._endWithSeparator = endWithSeparator;
	}
	
	public ServiceData getContentData()
	{
		return _communityData;
	}

	public String getContent()
	{
		ServiceData data = getContentData();
		
		String title = (String)data.getData(ComponentMetaModel.COMPONENT_TITLE);
		// Semicolons in the title become spaces so the title cannot be split at the appended
		// separator; "A;B" reads "A B".
		if(this._endWithSeparator){
			title = title.replaceAll(";", " ");
		}
		
		String createdBy = (String)data.getData(ComponentMetaModel.COMPONENT_CREATOR_USER_NAME);
		String lastModifiedBy = (String)data.getData(ComponentMetaModel.COMPONENT_MODIFIER_USER_NAME);
		
		String modifiedBy = null;
		
		StringBuilder stringbuilder = new StringBuilder();
		// The modifier name wins when it is present; otherwise the creator name fills the
		// CreatedBy message.
		if(lastModifiedBy != null)
		{
			stringbuilder.append(NLS.bind(UIMessages.UpdatedBy, new Object[]{title, lastModifiedBy}));
		}
		else
		{
			stringbuilder.append(NLS.bind(UIMessages.CreatedBy, new Object[]{title, createdBy}));
		}
		
		if(this._endWithSeparator)
		{
			stringbuilder.append("; ");
		}
		
		return stringbuilder.toString();
	}

	public int getCursorPosition()
	{
		return 0;
	}

	public String getDescription()
	{
		return null;
	}

	/**
	 * The label is the same text as the content.
	 */
	public String getLabel()
	{
		return getContent();
	}

}
