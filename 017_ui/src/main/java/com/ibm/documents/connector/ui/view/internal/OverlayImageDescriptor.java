package com.ibm.documents.connector.ui.view.internal;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * Draws a status icon over the bottom-right corner of a base image. Without a base image the
 * overlay alone is drawn.
 */
public class OverlayImageDescriptor extends CompositeImageDescriptor {

	private ImageData _base;

	private ImageData _overlay;

	public OverlayImageDescriptor(Image base, ImageData overlay) {
		_base = base == null ? null : base.getImageData();
		_overlay = overlay;
	}

	protected void drawCompositeImage(int width, int height) {
		if (_base != null) {
			drawImage(_base, 0, 0);
		}
		drawImage(_overlay, width - _overlay.width, height - _overlay.height);
	}

	protected Point getSize() {
		ImageData data = _base != null ? _base : _overlay;
		return new Point(data.width, data.height);
	}
}
