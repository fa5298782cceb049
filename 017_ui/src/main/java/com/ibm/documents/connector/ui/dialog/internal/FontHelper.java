/*
 * Turns an int of OR-ed style bits into SWT fonts and colors for dialog controls. getFont reads
 * the size and style bits, derives a font from the display's system font, and caches it in a
 * shared FontRegistry under the decimal string of the bits it used. getColor reads the color bits
 * and returns a display system color, and applyFont sets both on a Control. Under high contrast,
 * sizes follow the system font height and most colors map to list foreground or background. A
 * second block of static fields reads fonts and colors from the current workbench theme once, when
 * the class is loaded.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class FontHelper {
	
	// Base values.
	public static int NO_STYLE = 0;
	/**
	 * Size, style and color flags are distinct powers of two, so a caller ORs one of each into a
	 * single int for getFont and getColor.
	 */
	public static int FONT_STYLE_BOLD = 1;	
	public static int FONT_STYLE_NORMAL = 2;
	public static int FONT_STYLE_ITALIC = 4;
	public static int FONT_SIZE_NORMAL = 8;
	public static int FONT_SIZE_LARGE = 16;
	
	public static int FONT_SIZE_SMALL = 4096;
	
	public static int FONT_COLOR_WHITE = 32;
	public static int FONT_COLOR_BLACK = 64;
	public static int FONT_COLOR_BLUE = 128;
	public static int FONT_COLOR_DARKBLUE = 256;
	public static int FONT_COLOR_GRAY = 512;
	public static int FONT_COLOR_GREEN = 1024;
	
	public static int FONT_SIZE_LARGER = 2048;
	
	// Derived values.
	public static int NORMAL_WHITE = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_WHITE; 
		
	/**
	 * Preset combinations of one style, one size and one color; for example BOLD_BLACK is 1 | 8 |
	 * 64 = 73.
	 */
	public static int BOLD_WHITE = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_WHITE;
	
	public static int NORMAL_BLACK = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_BLACK;

	public static int BOLD_BLACK = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_BLACK;
	
	public static int NORMAL_GRAY = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_GRAY;
	
	public static int BOLD_GRAY = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_GRAY;
	
	public static int NORMAL_BLUE = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_BLUE;
	
	public static int BOLD_BLUE = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_BLUE;
	
	public static int NORMAL_DARKBLUE = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_DARKBLUE;
	
	public static int BOLD_DARKBLUE = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_DARKBLUE;
			
	public static int NORMAL_GREEN = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_GREEN;
	
	public static int BOLD_GREEN = FONT_STYLE_BOLD | FONT_SIZE_NORMAL | FONT_COLOR_GREEN;
	
	public static final FontData[] HELP_BODY_FONT_DATA = { new FontData("Tahoma", 9, SWT.NORMAL),
			new FontData("Arial", 9, SWT.NORMAL), new FontData("Helvetica", 9, SWT.NORMAL),
			new FontData("sans-serif", 9, SWT.NORMAL) };

	public static final FontData[] HELP_HEADER_FONT_DATA = { new FontData("Tahoma", 12, SWT.BOLD),
			new FontData("Arial", 12, SWT.BOLD), new FontData("Helvetica", 12, SWT.BOLD),
			new FontData("sans-serif", 12, SWT.BOLD) };

	/**
	 * Holds the colors built by getCustomColor, keyed by their "red.green.blue" string.
	 */
	private static ColorRegistry colorRegistry = new ColorRegistry();

	private static FontRegistry fontRegistry = new FontRegistry();
	
	/**
	 * Rewritten on every getFont call: 8 normally, or the system font height under high contrast.
	 * It is shared by all callers.
	 */
	private static int DEFAULT_HEIGHT;
	
	/**
	 * These theme lookups run once, when the class is first loaded, so each field keeps the object
	 * found in the theme current at that moment.
	 */
	public static Font FONT_TABLE_ITEM_TITLE = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get("FONT_TABLE_ITEM_TITLE");

	public static Font FONT_TABLE_ITEM_AUTHOR = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get("FONT_TABLE_ITEM_AUTHOR");

	public static Color COLOR_TABLE_LINE = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_TABLE_LINE");

	public static Color COLOR_DUE_DATE_FOREGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_DUE_DATE_FOREGROUND");

	public static Color COLOR_ICON_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_ICON_BACKGROUND");

	public static Color COLOR_TABLE_ITEM_AUTHOR = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_TABLE_ITEM_AUTHOR");

	public static Color COLOR_SECTION_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_SECTION_BACKGROUND");

	public static Color COLOR_SECTION_FOREGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_SECTION_FOREGROUND");

	/**
	 * Only the first size bit present counts, tested in the order NORMAL, SMALL, LARGE, LARGER.
	 * With no size bit, the default height is used and no size bit enters the key. Example:
	 * BOLD_BLACK (73) without high contrast gives size 8, bold and key "9". Color bits never enter
	 * the key, so BOLD_WHITE gets that same font.
	 */
	public static Font getFont(int styles) {
		
		int combinedStyles = 0;
		
		FontData[] fontData = Display.getDefault().getSystemFont().getFontData();
		
		if (!Display.getDefault().getHighContrast())
		{
			// Only the first FontData entry is renamed, and later only that entry is resized and
			// restyled.
			fontData[0].setName("Arial sans-serif");
			DEFAULT_HEIGHT = 8;
		}
		else
			DEFAULT_HEIGHT = fontData[0].getHeight();		
			
		int size = DEFAULT_HEIGHT;
		int fontStyle = fontData[0].getStyle();

		if ((styles & FONT_SIZE_NORMAL) > 0) {

			combinedStyles |= FONT_SIZE_NORMAL;
		}
		else if ((styles & FONT_SIZE_SMALL) > 0) {

			// With the default height of 8, SMALL, LARGE and LARGER give 7, 9 and 10.
			size = DEFAULT_HEIGHT-1;
			
			combinedStyles |= FONT_SIZE_SMALL;
		}
		else if ((styles & FONT_SIZE_LARGE) > 0) {
			
			size = DEFAULT_HEIGHT+1;
			
			combinedStyles |= FONT_SIZE_LARGE;
		}
		else if ((styles & FONT_SIZE_LARGER) > 0) {
			
			size = DEFAULT_HEIGHT+2;
			
			combinedStyles |= FONT_SIZE_LARGER;
		}
		

		// FONT_STYLE_NORMAL takes precedence over bold and italic, and it keeps the system font's
		// own style rather than clearing it.
		if ((styles & FONT_STYLE_NORMAL) > 0) {

			combinedStyles |= FONT_STYLE_NORMAL;
		} 
		else if ((styles & FONT_STYLE_BOLD | FONT_STYLE_ITALIC) > 0) {
			
			// Bold and italic can combine: bits 1 | 4 give SWT.BOLD | SWT.ITALIC and add 5 to the
			// key.
			if ((styles & FONT_STYLE_BOLD) > 0) {
				
				fontStyle |= SWT.BOLD;
				
				combinedStyles |= FONT_STYLE_BOLD;
			}

			if ((styles & FONT_STYLE_ITALIC) > 0) {
				
				fontStyle |= SWT.ITALIC;
				
				combinedStyles |= FONT_STYLE_ITALIC;
			}
		}
			
		String styleKey = String.valueOf(combinedStyles);
			
		// A cached font is returned only if the height of its first FontData equals the size just
		// computed.
		if (fontRegistry.hasValueFor(styleKey) && fontRegistry.getFontData(styleKey)[0].getHeight() == size) {
			
			return fontRegistry.get(styleKey);
		}
		
		// Only reached on a cache miss or a height change, so each key's font is rebuilt only when its size differs.
		fontData[0].setHeight(size);
		
		fontData[0].setStyle(fontStyle);
		
		fontRegistry.put(styleKey,fontData);
			
		return fontRegistry.get(styleKey);
	}

	/**
	 * Sets the foreground before the font, both taken from the same styles value.
	 */
	public static void applyFont(Control control, int styles) {
		
		applyForeground(control, styles);
		
		control.setFont(getFont(styles));
	}

	public static void applyForeground(Control control, int styles) {
		
		control.setForeground(getColor(styles));
	}

	/**
	 * Color bits are tested in the order black, blue, dark blue, gray, green, white, and the first
	 * one present wins. For example, NORMAL_WHITE (2 | 8 | 32 = 42) yields SWT.COLOR_WHITE. With
	 * no color bit, styles itself is passed to getSystemColor as an SWT color constant.
	 */
	public static Color getColor(int styles) {
		int colorStyle = 0;
		
		if (!Display.getDefault().getHighContrast())
		{
			if ((styles & FONT_COLOR_BLACK) > 0)
				colorStyle = SWT.COLOR_BLACK;
			
			else if ((styles & FONT_COLOR_BLUE) > 0)
				colorStyle = SWT.COLOR_BLUE;
			
			else if ((styles & FONT_COLOR_DARKBLUE) > 0)
				colorStyle = SWT.COLOR_DARK_BLUE;
			
			else if ((styles & FONT_COLOR_GRAY) > 0)
				colorStyle = SWT.COLOR_DARK_GRAY;
			
			else if ((styles & FONT_COLOR_GREEN) > 0)
				colorStyle = SWT.COLOR_DARK_GREEN;
			
			else if ((styles & FONT_COLOR_WHITE) > 0)
				colorStyle = SWT.COLOR_WHITE;
			
			else colorStyle =styles;
		}
		else
		{
			// Under high contrast, every color flag except white maps to the list foreground and
			// white maps to the list background, so text follows the contrast theme.
			if ((styles & FONT_COLOR_BLACK) > 0)
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			
			else if ((styles & FONT_COLOR_BLUE) > 0)
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			
			else if ((styles & FONT_COLOR_DARKBLUE) > 0)
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			
			else if ((styles & FONT_COLOR_GRAY) > 0)
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			
			else if ((styles & FONT_COLOR_GREEN) > 0)
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			
			else if ((styles & FONT_COLOR_WHITE) > 0)
				colorStyle = SWT.COLOR_LIST_BACKGROUND;
			
			else colorStyle = styles;
		}
		
		return Display.getDefault().getSystemColor(colorStyle);		
	}

	/**
	 * The registry key joins the three components with dots, so (0, 102, 204) gives "0.102.204",
	 * and the registry owns the resulting Color. Under high contrast the RGB values are ignored,
	 * and alias, a FONT_COLOR_* flag, is resolved through getColor instead.
	 */
	public static Color getCustomColor(int red, int green, int blue, int alias) {
		Color color = null;
		if (!Display.getDefault().getHighContrast())
		{
			colorRegistry.put(red + "." + green + "." + blue, new RGB(red, green, blue));
			color = colorRegistry.get(red + "." + green + "." + blue);
		}
		else
			color = getColor(alias);
		
		return color;
	}

	/**
	 * Returns the shared registry that holds getFont's fonts, keyed by their combined-bit strings.
	 */
	public static FontRegistry getFontRegistry() {
		
		return fontRegistry;
	}
}
