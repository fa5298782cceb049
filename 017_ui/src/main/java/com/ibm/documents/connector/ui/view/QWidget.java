/*
 * Composite that is always created with SWT.NONE and keeps the caller's style flags separately for
 * subclasses to read.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class QWidget extends Composite {

	private int _widgetStyle;

	public QWidget(Composite parent, int style) {
		super(parent, SWT.NONE);
		_widgetStyle = style;
	}

	public int getWidgetStyle() {
		return _widgetStyle;
	}

}
