/*
 * Localized UI labels loaded through the Eclipse NLS mechanism: the static initializer calls
 * NLS.initializeMessages, which assigns each public static String field the bundle entry whose key
 * matches the field name. Reading any field triggers class initialization first, so callers see
 * loaded values.
 */
package com.ibm.documents.connector.model;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS {

  /**
   * Base name of the properties bundle; it must match the bundle's package path and file name for
   * any label to load.
   */
  private static final String BUNDLE_NAME = "com.ibm.documents.connector.model.UIMessages";

  /**
   * Renaming a field without renaming its bundle key breaks the lookup for that label.
   */
  public static String Document_Root;
  
  public static String DocumentView_Approving_Drafts_View_Label;
  public static String DocumentView_Submitted_Drafts_View_Label;
  public static String DocumentView_Private_Drafts_View_Label;
  public static String DocumentView_CheckedOutByMe_View_Label;
  public static String DocumentView_SharedByMe_View_Label;
  public static String DocumentView_SharedWithMe_View_Label;
  public static String DocumentViewFolder_Drafts_View_Label;
  public static String DocumentViewFolder_Personal_View_Label;
  public static String DocumentViewFolder_Shared_View_Label;
  public static String DocumentViewFolder_My_Share_View_Label;
  public static String DocumentViewFolder_Collection_Label;
  public static String DocumentViewFolder_My_Collection_Label;
  public static String DocumentViewFolder_Public_Collection_Label;
  public static String DocumentViewFolder_Shared_With_Me_Collection_Label;
  public static String DocumentViewFolder_My_Folder_Label;
  public static String DocumentViewFolder_Shared_With_Me_Folder_Label;
  public static String DocumentView_MyFavorites_Label;
  public static String DocumentViewFolder_Favorite_Collection_Label;
  public static String Entry_Document_Root;
  public static String Share_Document_Root;
  public static String Team_Document_Root;
  public static String Entry_Root_Description;
  public static String Share_Root_Description;
  public static String Team_Root_Description;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
  }

  /**
   * Private so the class only serves as a holder of static labels.
   */
  private UIMessages() {
    super();
  }
}
