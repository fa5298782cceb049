/*
 * Turns an integer bit mask of size, weight and colour flags into SWT fonts and system colors and
 * applies them to controls. getFont derives a font from the display's system font, caches it in a
 * private FontRegistry under the decimal string of the flags it recognised, and rebuilds it when
 * the computed height changes. getColor maps the colour flags to SWT system color constants,
 * switching to list foreground or background colors in high contrast mode, and applyFont sets both
 * on a control. The theme fonts and colors in the static fields are read from the workbench's
 * current theme when the class initialises, so a running workbench is needed by then.
 */
package com.ibm.documents.connector.notes.share.mime;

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

public class FontHelper 
{
	//###################################################################
	// SWT Style definitions.
	//###################################################################
	public static int NO_STYLE = 0;
	
	/**
	 * Weight flags; in getFont NORMAL takes precedence, so bold and italic apply only when bit 2
	 * is absent.
	 */
	public static int FONT_STYLE_BOLD = 1;
	public static int FONT_STYLE_NORMAL = 2;
	public static int FONT_STYLE_ITALIC = 4;	
	
	/**
	 * Size flags; getFont tests NORMAL, SMALL, LARGE, then LARGER and keeps only the first one
	 * set.
	 */
	public static int FONT_SIZE_NORMAL = 8;
	public static int FONT_SIZE_LARGE = 16;
	public static int FONT_SIZE_SMALL = 4096;
		
	/**
	 * Colour flags are read only by getColor; getFont ignores them, so BOLD_WHITE and BOLD_BLACK
	 * share one cached font.
	 */
	public static int FONT_COLOR_WHITE = 32;
	public static int FONT_COLOR_BLACK = 64;
	public static int FONT_COLOR_BLUE = 128;
	public static int FONT_COLOR_DARKBLUE = 256;
	public static int FONT_COLOR_GRAY = 512;
	public static int FONT_COLOR_GREEN = 1024;
	
	public static int FONT_SIZE_LARGER = 2048;
	
	
	//Style combinations
	public static int NORMAL_WHITE = FONT_STYLE_NORMAL | FONT_SIZE_NORMAL | FONT_COLOR_WHITE;
	/**
	 * Example: BOLD_WHITE is 1 | 8 | 32 = 41, which getFont caches under the key "9" because the
	 * colour bit is dropped.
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
	
	// Fonts for help body and header text
    public static final FontData[] HELP_BODY_FONT_DATA = new FontData[] { 
    	new FontData("Tahoma", 9, SWT.NORMAL), //$NON-NLS-1$
    	new FontData("Arial", 9, SWT.NORMAL), //$NON-NLS-1$
    	new FontData("Helvetica", 9, SWT.NORMAL), //$NON-NLS-1$
    	new FontData("sans-serif", 9, SWT.NORMAL)}; //$NON-NLS-1$
    
    /**
     * Same four families in the same order as the body list, at 12 points and bold.
     */
    public static final FontData[] HELP_HEADER_FONT_DATA = new FontData[] { 
    	new FontData("Tahoma", 12, SWT.BOLD), //$NON-NLS-1$
    	new FontData("Arial", 12, SWT.BOLD), //$NON-NLS-1$
    	new FontData("Helvetica", 12, SWT.BOLD), //$NON-NLS-1$
    	new FontData("sans-serif", 12, SWT.BOLD)}; //$NON-NLS-1$
	
	/**
	 * Private registries, separate from the theme registries used by the static fields below;
	 * getFontRegistry hands out the font one.
	 */
	private static ColorRegistry colorRegistry = new ColorRegistry();
	private static FontRegistry fontRegistry = new FontRegistry();
	
	/**
	 * Reassigned on every getFont call before any size is derived from it.
	 */
	private static int DEFAULT_HEIGHT;
	
	/**
	 * TODO This should not be here any more.
	 * The plug-in font are now defined within a JFace theme.
	 */
	//Dashboard font
	public static Font FONT_TABLE_ITEM_TITLE = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get("FONT_TABLE_ITEM_TITLE");
	/**
	 * Each theme lookup runs once, at class initialisation; this class never reassigns these
	 * fields.
	 */
	public static Font FONT_TABLE_ITEM_AUTHOR =PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get("FONT_TABLE_ITEM_AUTHOR");
	
	//Dashboard colors 
	public static Color COLOR_TABLE_LINE = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_TABLE_LINE");
	public static Color COLOR_DUE_DATE_FOREGROUND =PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_DUE_DATE_FOREGROUND");
	public static Color COLOR_ICON_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_ICON_BACKGROUND");
	public static Color COLOR_TABLE_ITEM_AUTHOR = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_TABLE_ITEM_AUTHOR");
	public static Color COLOR_SECTION_BACKGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_SECTION_BACKGROUND");
	public static Color COLOR_SECTION_FOREGROUND = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get("COLOR_SECTION_FOREGROUND");
	
	
	public static Font getFont(int style)
	{
		// Collects only the flags getFont recognises, and its decimal string becomes the registry
		// key.
		int style_sum = 0;//mask for font style information			
		
		// Only the first FontData entry is changed and compared below.
		FontData[] fontData = Display.getDefault().getSystemFont().getFontData();
		
		if (Display.getDefault().getHighContrast() == false ) 
		{
			// Outside high contrast the family is replaced and the base height fixed at 8; in high
			// contrast the system font's own height is kept.
			fontData[0].setName("Arial sans-serif");
			DEFAULT_HEIGHT = 8;
		}
		else
		{
			DEFAULT_HEIGHT = fontData[0].getHeight();
		}
		
		// base font size, adjusted below
		int fontSize = DEFAULT_HEIGHT;
		

		// set mask for font size, adjust font size
		if ( (style & FONT_SIZE_NORMAL) > 0)
		{					
			style_sum = style_sum | FONT_SIZE_NORMAL;
		}	
		else if ( (style & FONT_SIZE_SMALL) > 0)
		{					
			// Outside high contrast SMALL gives 7, LARGE 9 and LARGER 10 points.
			fontSize = DEFAULT_HEIGHT - 1;
			style_sum = style_sum | FONT_SIZE_SMALL;
		}
		else if ( (style & FONT_SIZE_LARGE) > 0)
		{					
			fontSize = DEFAULT_HEIGHT + 1;
			style_sum = style_sum | FONT_SIZE_LARGE;
		}	
		else if ( (style & FONT_SIZE_LARGER) > 0)
		{					
			fontSize = DEFAULT_HEIGHT + 2;
			style_sum = style_sum | FONT_SIZE_LARGER;
		}
		
		// set style of font
		int colorStyle = fontData[0].getStyle();
		// NORMAL | BOLD (3) gives no bold, and the key then lacks bit 1.
		if ( (style & FONT_STYLE_NORMAL) > 0)
		{					
			style_sum = style_sum | FONT_STYLE_NORMAL;
		}
		else 
		{
			if ( (style & FONT_STYLE_BOLD) > 0)
			{					
				colorStyle = colorStyle | SWT.BOLD;
				style_sum = style_sum | FONT_STYLE_BOLD;
			}
			if ( (style & FONT_STYLE_ITALIC) > 0)
			{					
				colorStyle = colorStyle | SWT.ITALIC;
				style_sum = style_sum | FONT_STYLE_ITALIC;
			}			
		}
		
		//note: sum over style defaults to a previous style combination 
		//that is already defined in the font registry.		
		  
		String sumStr = String.valueOf(style_sum);
			
		// A key's font is built on its first request, and again when the height computed in this
		// call differs, as after a high contrast switch. Otherwise the cached font is returned.
		if (fontRegistry.hasValueFor(sumStr) == false || fontRegistry.getFontData(sumStr)[0].getHeight() != fontSize)		
		{
			// The computed height and style go into the first entry before the whole array is
			// registered under the key.
			fontData[0].setHeight(fontSize);
			fontData[0].setStyle(colorStyle);
			fontRegistry.put(sumStr, fontData);
		}
		
		return fontRegistry.get(sumStr);
	}
	
	public static void applyFont(Control control, int style)
	{
		// The foreground is set before the font, and the font is looked up again on every call.
		applyForeground(control,style);
		control.setFont( getFont(style) );
	}
	
	public static void applyForeground(Control control, int style)
	{
		// set foreground color
		control.setForeground( getColor(style) );
	}
	
	/**
	 * The first colour flag found wins, tested black, blue, dark blue, gray, green, then white;
	 * BOLD_WHITE gives SWT.COLOR_WHITE, or COLOR_LIST_BACKGROUND in high contrast.
	 */
	public static Color getColor(int style)
	{
		int colorStyle = 0; 
		
		if (Display.getDefault().getHighContrast() == false )
		{
			//Low Contrast
			if ( (style & FONT_COLOR_BLACK) > 0)
			{					
				colorStyle = SWT.COLOR_BLACK;
			}		
			else if ( (style & FONT_COLOR_BLUE) > 0)
			{					
				colorStyle = SWT.COLOR_BLUE;
			}
			else if ( (style & FONT_COLOR_DARKBLUE) > 0)
			{					
				colorStyle = SWT.COLOR_DARK_BLUE;
			}
			else if ( (style & FONT_COLOR_GRAY) > 0)
			{					
				colorStyle = SWT.COLOR_DARK_GRAY;
			}	
			else if ( (style & FONT_COLOR_GREEN) > 0)
			{					
				colorStyle = SWT.COLOR_DARK_GREEN;
			}
			else if ( (style & FONT_COLOR_WHITE) > 0)
			{					
				colorStyle = SWT.COLOR_WHITE;
			}	
			else 
			{
				// With no colour flag, the whole style value is passed to getSystemColor as an SWT
				// color constant.
				colorStyle = style;
			}	
		}
		else 
		{
			//High Contrast
			if ( (style & FONT_COLOR_BLACK) > 0)
			{					
				// In high contrast every colour flag except white maps to the list foreground, and
				// white maps to the list background.
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			}		
			else if ( (style & FONT_COLOR_BLUE) > 0)
			{					
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			}
			else if ( (style & FONT_COLOR_DARKBLUE) > 0)
			{					
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			}
			else if ( (style & FONT_COLOR_GRAY) > 0)
			{					
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			}	
			else if ( (style & FONT_COLOR_GREEN) > 0)
			{					
				colorStyle = SWT.COLOR_LIST_FOREGROUND;
			}
			else if ( (style & FONT_COLOR_WHITE) > 0)
			{					
				colorStyle = SWT.COLOR_LIST_BACKGROUND;
			}
			else 
			{
				colorStyle = style;
			}
		}			
		
		// System colors come from the display, so the returned Color is not created here.
		return Display.getDefault().getSystemColor(colorStyle);
		
	}	
	
	
	/**
	 * The key is "r.g.b", so 0, 0, 255 is stored as "0.0.255"; style is read only in high contrast
	 * mode.
	 */
	public static Color getCustomColor(int r, int g, int b, int style)
	{
		Color color;
		if (Display.getDefault().getHighContrast() == false )
		{				
			// The RGB is put again on every call, including when that key already exists.
			colorRegistry.put( r+"."+g+"."+b , new RGB(r,g,b));
			color = colorRegistry.get( r+"."+g+"."+b);
		}
		else
		{
			//Using already defined colors when not in Low-Contrast mode.
			color = getColor(style);
		}
		return color;
	}
	
	public static FontRegistry getFontRegistry()
	{
		return fontRegistry;
	}
	
}
