/*
 * Produces the icon and text for each cell of the collection share table. Column 0 shows the
 * member's name, column 1 the role, and column 2 the kind of member. A PendingUpdateAdapter or
 * ErrorIndicator row shows the loading label or the error text in column 0 and blanks in the other
 * columns. For ServiceData rows, MEMBER_TYPE is compared case-insensitively with the MemberEnum
 * values to pick which identity key to read, matching the keys the share loader copies into each
 * row.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.services.data.CollectionTypeEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.MemberEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

public class CollectionTableLabelProvider extends LabelProvider implements
	ITableLabelProvider {
	/**
	 * These strings are compared case-insensitively with a row's ROLE_TYPE for column 1.
	 */
	private String ROLE_TYPE_READER="reader";
	private String ROLE_TYPE_CONTRIBUTOR="contributor";
	private String ROLE_TYPE_MANAGER="manager";
	private String ROLE_TYPE_OWNER="owner";
	
	
	/**
	 * Only column 0 gets an image: a loading icon for the pending row, and a community icon when
	 * the row's COLLECTION_TYPE equals CollectionTypeEnum.COMMUNITY. Everything else gets null.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0) {
			if (element instanceof PendingUpdateAdapter){
				return UiPlugin.getImage("LOADING_INDICATOR");
			}
			else if(element instanceof ServiceData){
				ServiceData metaData = (ServiceData) element;
				if(((Object) CollectionTypeEnum.COMMUNITY).equals(metaData.getData(CoreMetaModel.COLLECTION_TYPE))){
					return UiPlugin.getImage("ICON_COMMUNITY");
				}					
				
				
			}
		}
		return null;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof PendingUpdateAdapter) {
			if (columnIndex == 0) {
				return UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
			}
			return "";
		}
		else if (element instanceof ErrorIndicator) {
			if (columnIndex == 0) {
				return ErrorIndicator.get().getErrorMessage();
			}
			return "";
		}
		// Starts as null. A column index above 2, or a missing name or title, leaves it null, and
		// it becomes an empty string below.
		String text = null;
		if(element instanceof ServiceData){
			ServiceData metaData = (ServiceData) element;
			// Every ServiceData row needs a MEMBER_TYPE value, because each column tests it or
			// ROLE_TYPE with equalsIgnoreCase.
			String memberType=(String)metaData.getData(CoreMetaModel.MEMBER_TYPE);
			switch (columnIndex) {
				case 0:{	
					if(memberType.equalsIgnoreCase(MemberEnum.USER_MEMBER.getMember())){
						text = (String)metaData.getData(CoreMetaModel.USER_NAME);
					}
					else if(memberType.equalsIgnoreCase(MemberEnum.GROUP_MEMBER.getMember())){
						text = (String)metaData.getData(CoreMetaModel.GROUP_NAME);
					}else if(memberType.equalsIgnoreCase(MemberEnum.COMMUNITY_MEMBER.getMember())){
						text = (String)metaData.getData(ComponentMetaModel.COMPONENT_TITLE);
					}
					else {
						text = "";
					}
					break;
				}	
				case 1:{ 
					
						// Known role types map to localized labels: reader to User_Role_Reader,
						// contributor to User_Role_Editor, manager to User_Role_Owner. Any other
						// type, owner included, falls back to the row's ROLE_TITLE.
						String rolename=(String)metaData.getData(CoreMetaModel.ROLE_TYPE);
						if(rolename.equalsIgnoreCase(ROLE_TYPE_READER)){
							text = UIMessages.User_Role_Reader;
						}
						else if(rolename.equalsIgnoreCase(ROLE_TYPE_CONTRIBUTOR)){
							text = UIMessages.User_Role_Editor;
						}
						else if(rolename.equalsIgnoreCase(ROLE_TYPE_MANAGER)){
							text = UIMessages.User_Role_Owner;
						}
						else{
							text = (String)metaData.getData(CoreMetaModel.ROLE_TITLE);
						}

					
					break;
				}
				case 2:{
					// Uses the same member-type test as column 0 but shows the localized name of
					// the kind; an unknown type shows a blank.
					if(memberType.equalsIgnoreCase(MemberEnum.USER_MEMBER.getMember())){
						text =UIMessages.Member_Type_User;
					}
					else if(memberType.equalsIgnoreCase(MemberEnum.GROUP_MEMBER.getMember())){
						text = UIMessages.Member_Type_Group;
					}else if(memberType.equalsIgnoreCase(MemberEnum.COMMUNITY_MEMBER.getMember())){
						text = UIMessages.Member_Type_Community;
					}
					else {
						text = "";
					}
					break;
				}	
			
		  }
		}
		
		if (text == null) {
			text = "";
		}
		
		return text;
	}
}
