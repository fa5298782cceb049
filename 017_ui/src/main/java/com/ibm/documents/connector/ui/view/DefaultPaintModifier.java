/*
 * Paint modifier that changes nothing for any table element: it gives null for background and
 * foreground and SWT.NONE for style, and it holds no resources, so dispose has nothing to release.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.rcp.swt.swidgets.table.IPaintModifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

class DefaultPaintModifier implements IPaintModifier
{
	/* (non-Javadoc)
	 * @see com.ibm.rcp.swt.swidgets.table.IPaintModifier#dispose()
	 */
	public void dispose()
	{

	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.swt.swidgets.table.IPaintModifier#getBackground(java.lang.Object)
	 */
	public Color getBackground(Object element)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.swt.swidgets.table.IPaintModifier#getForeground(java.lang.Object)
	 */
	public Color getForeground(Object element)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.swt.swidgets.table.IPaintModifier#getStyle(java.lang.Object)
	 */
	public int getStyle(Object element)
	{
		return SWT.NONE;
	}
}
