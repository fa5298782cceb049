/*
 * Scrolls a ScrolledComposite just far enough to bring a nested control fully into view.
 * showControl validates the control, then checks that it lies somewhere below this composite by
 * calling containsCustom.
 */
package com.ibm.documents.connector.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class CustomScrolledComposite extends ScrolledComposite
{
    public CustomScrolledComposite(Composite parent, int style)
    {
        super(parent, style);
    }

    /**
     * Maps the control's bounds into this composite's coordinates and shifts the origin only on
     * edges that stick out. For example, with origin.y 100, item y 300, height 150 and client
     * height 400, the bottom edge is at 450, which is more than 400, so origin.y becomes
     * 100+300+150-400 = 150.
     */
    public void showControl(Control control)
    {
        checkWidget();
        if (control == null) SWT.error(SWT.ERROR_NULL_ARGUMENT);
        if (control.isDisposed()) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
        if (!containsCustom(control)) SWT.error(SWT.ERROR_INVALID_ARGUMENT);
        Rectangle itemRect = getDisplay().map(control.getParent(), this, control.getBounds());
        Rectangle area = getClientArea();
        Point origin = getOrigin();
        if (itemRect.x < 0)
        {
            origin.x = Math.max(0, origin.x + itemRect.x);
        }
        if (itemRect.y < 0)
        {
            origin.y = Math.max(0, origin.y + itemRect.y);
        }

        if (itemRect.x >= 0 && area.width < itemRect.x + itemRect.width)
        {
            origin.x = Math.max(0, ((origin.x + itemRect.x) + itemRect.width) - area.width);
        }

        if (itemRect.y >= 0 && area.height < itemRect.y + itemRect.height)
        {
            origin.y = Math.max(0, ((origin.y + itemRect.y) + itemRect.height) - area.height);
        }

        setOrigin(origin);
    }

    /**
     * Walks up the parent chain from the control's parent. It returns true when it reaches this
     * composite, and false once it hits null or a Shell.
     */
    boolean containsCustom(Control control)
    {
        if ((control == null) || control.isDisposed())
        {
            return false;
        }
        Composite parent = control.getParent();
        do
        {
            if (parent == null || parent instanceof Shell)
            {
                return false;
            }
            if (this == parent)
            {
                return true;
            }
            parent = parent.getParent();
        }
        while (true);
    }
}
