/*
 * Abstract QViewerWidget that also declares IContentLoadController and only forwards parent and
 * style.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.swt.widgets.Composite;

public abstract class QDeferredViewerWidget extends QViewerWidget implements
		IContentLoadController {

	public QDeferredViewerWidget(Composite parent, int style) {
		super(parent, style);
	}
}
