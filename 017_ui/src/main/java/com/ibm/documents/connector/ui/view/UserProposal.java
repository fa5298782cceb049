/*
 * Proposal wrapping a user record that renders as a name, an optional address in angle brackets
 * and an optional separator.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;

public class UserProposal implements QContentProposal {

	private ServiceData _userData;
	private boolean _endWithSeparator;

	public UserProposal(ServiceData userData, boolean appendingSeparator) {
		if(userData == null) throw new NullPointerException();
		_userData = userData;
		_endWithSeparator = appendingSeparator;
	}
	
	/**
	 * The inserted content includes the inactive marker, but the label does not.
	 */
	public String getContent() {
		return internalGetContent(true);
	}

	public int getCursorPosition() {
		return 0;
	}

	public String getDescription() {
		return null;
	}

	public String getLabel() {
		return internalGetContent(false);
	}

	public ServiceData getContentData(){
		return _userData;
	}
	
	private String internalGetContent(boolean includeStatus){
		String name = (String)getContentData().getData(CoreMetaModel.USER_NAME);
		String email = (String)getContentData().getData(CoreMetaModel.USER_EMAIL);
		Boolean active = (Boolean)getContentData().getData(CoreMetaModel.USER_ACTIVE_STATUS);

		StringBuffer bfString = new StringBuffer(name);
		String status = "";
		
		if(includeStatus){
			status = active? "" : new StringBuilder().append(' ').append(UIMessages.INACTIVE).toString();
		}
		
		if(email==null || email.length()==0){
			
			bfString.append(status);
			if(_endWithSeparator)
				return bfString.append(';').append(' ').toString();
			else 
				return bfString.toString();
			
		} else {
			
			if(_endWithSeparator)
				return bfString.append(' ').append('<').append(email).append('>').append(status).append(';').append(' ').toString();
			else 
				return bfString.append(' ').append('<').append(email).append('>').append(status).toString();
			
		}
	}
}
