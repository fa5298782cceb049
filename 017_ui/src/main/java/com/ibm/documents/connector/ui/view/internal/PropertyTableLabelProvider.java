/*
 * Turns table rows into text and images for two columns, key at index 0 and value at index 1. A
 * pending row shows a loading image and the pending label, an error row its message, a
 * PropertyObjectPlus its label value and selected option labels, and a PropertyObject its name and
 * value.
 */
package com.ibm.documents.connector.ui.view.internal;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * This type is the label provider of system property table.
 * It turns the properties objects into text strings, <code>PropertyObjectPlus</code>, the PropertyObject with labels,
 * or <code>PropertyObject</code>, the simple pair of key and value.
 *
 */
public class PropertyTableLabelProvider extends LabelProvider implements ITableLabelProvider
{
   public static final int PROPERTY_KEY_INDEX 		= 0;
   public static final int PROPERTY_VALUE_INDEX 	= 1;
   
   /**
    * Only the key column of a pending row gets an image; every other cell returns null.
    */
   public Image getColumnImage(Object element, int columnIndex)
   {
	   Image image = null;
	 
	   
	      if(element instanceof PendingUpdateAdapter)
	      {
	         switch (columnIndex)
	         {
	            case PROPERTY_KEY_INDEX : 
	            {
	               image = UiPlugin.getImage("LOADING_INDICATOR");
	               break;
	            }
	            case PROPERTY_VALUE_INDEX: 
	            {
	               image = null;
	               break;
	            }
	         }
	        
	      }
	      
	  	  return image;
   }


   public String getColumnText(Object element, int columnIndex)
   {
      String text = null;
      
      if(element instanceof PendingUpdateAdapter )
      {        
         switch (columnIndex)
         {
            case PROPERTY_KEY_INDEX :
            {
               text = UIMessages.Quickr_PendingUpdateAdapter_PendingLabel;
               break;
            }
            case PROPERTY_VALUE_INDEX:
            {
               text = null;
               break;
            }
         }
      }
      else if(element instanceof ErrorIndicator )
      {
         switch (columnIndex)
         {
            case PROPERTY_KEY_INDEX : 
            {
               // The text comes from ErrorIndicator.get(), the object the loading job gives the
               // message to, not from the element itself.
               text = ErrorIndicator.get().getErrorMessage();
               break;
            }
            case PROPERTY_VALUE_INDEX: 
            {
               text = null;
               break;
            }
         }
                 
      }
      else if(element instanceof PropertyObjectPlus)
      {
    	  
         switch (columnIndex)
         {
            case PROPERTY_KEY_INDEX: 
            {
               text = ((PropertyObjectPlus)element).getLabel().getLabelValue();
               break;
            }
            case PROPERTY_VALUE_INDEX: 
            {
            	// The value column shows option labels, not raw option values.
            	text = ((PropertyObjectPlus)element).getSelectedOptionLabels();
               break;
            }
         }
      }
      else if(element instanceof PropertyObject)
      {
         switch (columnIndex)
         {
            case PROPERTY_KEY_INDEX: 
            {
               text = ((PropertyObject)element).getName();
               break;
            }
            case PROPERTY_VALUE_INDEX: 
            {
            	text = ((PropertyObject)element).getValue();
               break;
            }
         }
      }
      // Null text, whether from an unknown column, an unknown element or a null getter, becomes an
      // empty string.
      return (text==null)?"":text;//$NON-NLS-1$
   }

   
}
