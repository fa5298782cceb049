/*
 * Offers a group as a content proposal. Its content and label are both the GROUP_NAME value from
 * the group's service data, with "; " appended when the separator flag is set.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;

public class GroupProposal implements QContentProposal {

  private ServiceData _groupData;
  
  // Whether "; " is appended after the group name
  private boolean _endWithSeparator;
  
  public GroupProposal(ServiceData groupData, boolean endWithSeparator) {
    // A null group is rejected, since every content and label call reads from this data.
    if (groupData == null) throw new NullPointerException();
    _groupData = groupData;
    
    _endWithSeparator = endWithSeparator;
  }
  
  @Override
  public String getContent() {
    
    return internalGetContent(true);
  }

  /**
   * The cursor position is fixed at 0, whatever the content length.
   */
  public int getCursorPosition() {
    return 0;
  }

  public String getDescription() {
    return null;
  }

  @Override
  public String getLabel() {
    
    return internalGetContent(false);
  } 
  
  public ServiceData getContentData(){
    
    return _groupData;
  }
  
  /**
   * For example, group name "Sales" gives "Sales; " with the separator flag and "Sales" without
   * it. Content and label take the same path, so both return the same text.
   */
  private String internalGetContent(boolean isContentRequested){
    
    String result;
    result = (String)getContentData().getData(CoreMetaModel.GROUP_NAME);
    
    if(_endWithSeparator){
      result = result + "; ";
    }
  
    return result;
  }
}
