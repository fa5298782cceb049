/*
 * Supplies translated UI strings through Eclipse NLS. The static initializer loads a properties
 * bundle whose base name is this class's fully qualified name and assigns each public static
 * String field from the key with the same name. The fields are never assigned in source; their
 * values exist only after the class has been loaded.
 */
package com.ibm.documents.connector.common.share;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS {
	
	/**
	 * Because the base name is the class name, the properties file must be UIMessages.properties
	 * (plus any locale variants) in this same package.
	 */
	private static final String BUNDLE_NAME = 
		UIMessages.class.getName(); //$NON-NLS-1$
	
	static { 
		  //load message values from bundle file
		  NLS.initializeMessages(BUNDLE_NAME,  UIMessages.class); 
	  } 

	 
	/**
	 * The field name is the lookup key, so renaming a field without renaming its key leaves it
	 * holding NLS's missing-message text instead of a translation.
	 */
	public static String Library_Displayname_ON;
	
	/**
	 * Each feature here has a _Text label and a _Tip tooltip; the _Failed entries are the texts
	 * for the error case of that feature.
	 */
	public static String QuickFindAddUser_Text;
    public static String QuickFindAddUser_Tip;
    public static String QuickFindAddUser_Failed;
	
    public static String QuickFindAddCollection_Text;	
    public static String QuickFindAddCollection_Tip;
    public static String QuickFindAddCollection_Failed;
    
    public static String QuickFindAddCommunities_Text;	
    public static String QuickFindAddCommunities_Tip;
    public static String QuickFindAddMyCommunities_Text;	
    public static String QuickFindAddMyCommunities_Tip;
    public static String QuickFindAddCommunities_NotFound;
    public static String QuickFindAddCommunities_NotFound_Details;
    public static String QuickFindAddCommunities_Failed;
	
	public static String QuickFindFiles_Text;
	public static String QuickFindFiles_Tip;
	
	/**
	 * Menu labels for the sort choices; the ShowColumnAction group below labels the optional
	 * columns in the same way.
	 */
	public static String SortByAction_Text_Name;
	public static String SortByAction_Text_Download;
	public static String SortByAction_Text_Recent;
	public static String SortByAction_Text_Recommend;
	
	public static String ShowColumnAction_Text_Size;
	public static String ShowColumnAction_Text_Date;
	public static String ShowColumnAction_Text_Download;
	public static String ShowColumnAction_Text_Recommend;
	public static String ShowColumnAction_Text_Share;
	public static String ShowColumnAction_Text_Comment;
	
	/**
	 * The _25 and _30 entries are separate keys with their own translations, so each needs its own
	 * line in the properties file.
	 */
	public static String SwitchNodeAction_My_Files_View;
	public static String SwitchNodeAction_Shared_With_Me_View;
	public static String SwitchNodeAction_Shared_By_Me_View;
	public static String SwitchNodeAction_Not_Connected;
	public static String SwitchNodeAction_My_Collections_25;
	public static String SwitchNodeAction_Shared_With_Me_Collections_25;
	public static String SwitchNodeAction_My_Collections_30;
	public static String SwitchNodeAction_Shared_With_Me_Collections_30;
	public static String SwitchNodeAction_PinnedFiles;
	public static String SwitchNodeAction_PinnedFolders;

	public static String LotusFilesAction_Recent;
	public static String LotusFilesAction_Other_Files;
	public static String LotusFilesAction_Community_Files;
	public static String LotusFilesAction_Community_Folders;
	public static String LotusFilesAction_Show;
	
	public static String ShowColumnAction_Show_Less;
	public static String ShowColumnAction_Show_More;
	public static String ShowColumnAction_Show_All;
	
	public static String LotusFilesAction_Sort;
	
	public static String RefreshViewAction_Text;

	public static String NavigationBar_View_Hover_Text;
	public static String NavigationBar_Home_Hover_Text;
	public static String NavigationBar_Left_Hover_Text;
	public static String NavigationBar_Right_Hover_Text;
	
	/**
	 * Hover texts for the navigation bar buttons; each one is read when its button is built, so
	 * the key must exist in every locale file.
	 */
	public static String NavigationBar_Upload_Hover_Text;
	
	public static String UploadToMyFilesAction_Title;
	
	public static String NavigationBar_Add_To_Collection_Hover_Text;
	
	public static String QuickFindCollections_Text;
    public static String QuickFindCollections_Tip;
    
    public static String SearchForCommunity_Tip;
}
