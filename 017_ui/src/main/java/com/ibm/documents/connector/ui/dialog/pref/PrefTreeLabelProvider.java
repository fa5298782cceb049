/*
 * Turns tree elements into display text. Label strings are shown as they are, libraries by display
 * name, and servers by name or else the host of their URL; anything unresolved gets an empty
 * string.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PrefTreeLabelProvider extends LabelProvider
{
    /**
     * No icons are shown; every element gets null.
     */
    public Image getImage(Object element)
    {
        return null;
    }

    public String getText(Object element)
    {
        String name = null;
        if (element instanceof String)
        {
            name = (String) element;
        }
        else if (element instanceof LibraryEntry)
        {
            name = ((LibraryEntry) element).getDisplayName();
        }
        else if (element instanceof ServerEntry)
        {
            // An unnamed server falls back to its URL host, and a URL that fails to parse leaves
            // name null.
            if (((ServerEntry) element).getName() == null)
            {
                try
                {
                    URL url = new URL(((ServerEntry) element).getUrl());
                    name = url.getHost();
                }
                catch (MalformedURLException e)
                {
                }
            }
            else
            {
                name = ((ServerEntry) element).getName();
            }
        }
        // Unknown element types also end here, as an empty string.
        return name != null ? name : "";
    }
}
