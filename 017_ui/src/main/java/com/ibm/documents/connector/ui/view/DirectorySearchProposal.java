/*
 * Fixed proposal entry whose content and label are both the localized directory-search message; it
 * carries no service data and no description, and its cursor position is zero.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

public class DirectorySearchProposal implements QContentProposal
{
	public DirectorySearchProposal()
	{
	}

	public ServiceData getContentData()
	{
		return null;
	}

	public String getContent()
	{
		return UIMessages.Quick_Find_Widget_Find_Directory_Search;
	}

	public int getCursorPosition()
	{
		return 0;
	}

	public String getDescription()
	{
		return null;
	}

	public String getLabel()
	{
		return UIMessages.Quick_Find_Widget_Find_Directory_Search;
	}

}
