/*
 * A plain holder of mail-style fields, all public, starting as null or false.
 */
package com.ibm.documents.connector.ui.dnd;

import java.util.Date;

public class NotesData {

   public String subject = null;
   public String from = null;
   public Date date = null;
   public String filename = null;
   public String new_filename = null;
   public String form = null;
   public boolean hasAttachments = false;
	
}
