package com.ibm.documents.connector.ui.view.internal;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.themes.ColorDefinition;
import org.eclipse.ui.internal.themes.FontDefinition;
import org.eclipse.ui.internal.themes.ThemeRegistry;
import org.eclipse.ui.internal.themes.ThemeRegistryReader;

/**
 * SWT resource provider for the document share viewer. This object holds the
 * fonts and colors used to draw the view. Method getResource(int) can be used
 * to retrieve the resource.
 * 
 * Fonts and colors can also be looked up by id from the
 * "org.eclipse.ui.themes" extensions contributed by "com.ibm.rcp.csiviews".
 * 
 */

@SuppressWarnings("restriction")
public class DocumentShareSTableResourceProvider {

	// Color symbols
	/** Border color */
	public static final int BORDER_COLOR = 1;

	/** Online color */
	public static final int ONLINE_COLOR = 2;

	/** Text color */
	public static final int TEXT_COLOR = 3;

	/** Date color */
	public static final int DATE_COLOR = 4;

	/** Light background color */
	public static final int LIGHT_BACKGROUND_COLOR = 5;

	// Font symbols
	/** Normal font */
	public static final int NORMAL_FONT = 6;

	/** Bold font */
	public static final int BOLD_FONT = 7;

	/**
	 * Returns the resource associating with the given symbol
	 * 
	 * @param symbol
	 *            that is defined by the constants in this class
	 * @return the resource associating with the given symbol, or null if symbol
	 *         is not defined;
	 */
	public Resource getResource(int symbol) {
		// Every symbol except DATE_COLOR creates a new resource, which the caller owns and must
		// dispose. DATE_COLOR is a system color owned by the display and must not be disposed. An
		// unknown symbol returns null.
		Resource res = null;
		if (symbol == BORDER_COLOR) {
			res = new Color(null, 227, 239, 255);
		} else if (symbol == ONLINE_COLOR) {
			res = new Color(null, 41, 125, 0);
		} else if (symbol == TEXT_COLOR) {
			res = new Color(null, 66, 91, 118);

		} else if (symbol == DATE_COLOR) {
			// Display.getCurrent() is null outside the UI thread, so this symbol must be requested
			// from the UI thread.
			res = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
		} else if (symbol == LIGHT_BACKGROUND_COLOR) {
			res = new Color(null, 245, 245, 245);
		} else if (symbol == NORMAL_FONT) {
			res = new Font(Display.getCurrent(), "Arial", 9, SWT.NORMAL); //$NON-NLS-1$
		} else if (symbol == BOLD_FONT) {
			res = new Font(Display.getCurrent(), "Arial", 10, SWT.BOLD); //$NON-NLS-1$
		}
		return res;
	}

	private boolean _initialized = false;

	private Set _colorCols;

	private Set _fontCols;

	/**
	 * Builds a private theme registry from the "org.eclipse.ui.themes" extensions. Only elements
	 * contributed by "com.ibm.rcp.csiviews" are read, and all other contributors are skipped.
	 */
	private void init() {
		ThemeRegistry registry = new ThemeRegistry();
		ThemeRegistryReader reader = new ThemeRegistryReader();
		reader.setRegistry(registry);

		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		IExtensionPoint extPt = extensionRegistry.getExtensionPoint(EXTENSION_POINT_ID);

		IExtension[] extArr = extPt.getExtensions();

		for (int i = 0; i < extArr.length; i++) {
			System.out.println(extArr[i].getLabel());
			IContributor contributor = extArr[i].getContributor();
			System.out.println(contributor.getName());
			if ("com.ibm.rcp.csiviews".equals(contributor.getName())) { //$NON-NLS-1$
				IConfigurationElement[] configArr = extArr[i].getConfigurationElements();
				for (int j = 0; j < configArr.length; j++) {
					reader.readElement(configArr[j]);
				}
			}
		}

		_colorCols = (Set) reader.getColorDefinitions();
		_fontCols = (Set) reader.getFontDefinitions();
		// Runs once per instance. After the first lookup the definitions are cached and later
		// contributions are not seen.
		_initialized = true;

	}

	/**
	 * Get a font
	 * 
	 * @param id
	 * @return the font
	 */
	public Font getFont(String id) {
		// The extension registry is read lazily on the first font or color lookup.
		if (_initialized == false)
			init();
		for (Iterator it = _fontCols.iterator(); it.hasNext(); ) {
			FontDefinition fontCol = (FontDefinition) it.next();
			if (fontCol.getName().equals(id)) {
				fontCol.getValue();
				// A new Font is created on every call, so the caller must dispose it. An id with
				// no matching definition returns null.
				return new Font(null, fontCol.getValue());
			}

		}
		return null;
	}

	/**
	 * Get a color
	 * 
	 * @param id
	 * @return the color
	 */
	public Color getColor(String id) {
		if (_initialized == false)
			init();
		for (Iterator it = _colorCols.iterator(); it.hasNext(); ) {
			ColorDefinition colorCol = (ColorDefinition) it.next();
			// The first definition with a matching name wins. A new Color is returned on every
			// call, and the caller must dispose it.
			if (colorCol.getName().equals(id))
				return new Color(null, colorCol.getValue());

		}
		return null;
	}

	public static final String EXTENSION_POINT_ID = "org.eclipse.ui.themes"; //$NON-NLS-1$
}
