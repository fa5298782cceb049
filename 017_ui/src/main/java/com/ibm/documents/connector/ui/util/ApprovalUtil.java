/*
 * Checks whether a user's distinguished name is among a document's approvers, with names compared
 * through CollatorDelegate rather than String.equals.
 */
package com.ibm.documents.connector.ui.util;

import com.ibm.documents.connector.services.data.ApprovalStateEnum;
import com.ibm.documents.connector.util.CollatorDelegate;

public class ApprovalUtil
{
	 public static boolean validateCurrentApprover(String userDn,String[] approvers,ApprovalStateEnum[] approverStates)
	 {
		 if(userDn==null||approvers==null||approverStates==null)
		 {
			 throw new NullPointerException();
		 }
		 // approvers and approverStates are parallel arrays, so index i in one describes index i
		 // in the other, and their lengths must match.
		 if(approvers.length!=approverStates.length)
		 {
			 throw new IllegalArgumentException();
		 }
		 for(int index=0;index<approvers.length;index++)
		 {
			 // True at the first matching approver whose state is pending; a match in any other
			 // state is skipped.
			 if(new CollatorDelegate(true).equals(approvers[index], userDn)
			 &&ApprovalStateEnum.APPROVAL_STATE_PENDING.equals(approverStates[index]))
			 {
				 return true;
			 }
		 }
		 return false;
	 }
	 
	 public static boolean validateApprover(String userDn,String[] approvers)
	 {
		 if(userDn==null&&approvers==null)
			 throw new NullPointerException();
		 
		 for(int index=0;index<approvers.length;index++)
		 {
			 if(new CollatorDelegate(true).equals(approvers[index], userDn))
			 {
				 return true;
			 }
		 }
		 return false;
	 }
}
