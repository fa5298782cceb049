// Stand-in for the client platform's custom button: a flat SWT push button that draws a border in its normal
// colour, or in its hover colour while the mouse is over it.
package com.ibm.rcp.swt.custom;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class CButton extends Button
{
	private Color[] normalBorder;
	private Color[] hoverBorder;
	private boolean hover;

	public CButton(Composite parent, int style)
	{
		super(parent, style | SWT.PUSH | SWT.FLAT);
		addListener(SWT.MouseEnter, e -> { hover = true; redraw(); });
		addListener(SWT.MouseExit, e -> { hover = false; redraw(); });
		addListener(SWT.Paint, e -> {
			Color[] colors = hover ? hoverBorder : normalBorder;
			if (colors != null && colors.length > 0)
			{
				Rectangle r = getBounds();
				e.gc.setForeground(colors[0]);
				e.gc.drawRectangle(0, 0, r.width - 1, r.height - 1);
			}
		});
	}

	public void setNormalBorderColor(Color[] colors)
	{
		normalBorder = colors;
		redraw();
	}

	public void setHoverBorderColor(Color[] colors)
	{
		hoverBorder = colors;
		redraw();
	}

	protected void checkSubclass()
	{
	}
}
