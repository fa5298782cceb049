/*
 * Shows a web page in a workbench view: the page address travels in the view's secondary id, which
 * init URL-decodes as UTF-8 into _url, and createPartControl, which the workbench calls after
 * init, loads that address into an embedded browser.
 */
package com.ibm.documents.connector.ui.view;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class BrowserView extends ViewPart {

	private String _url;
	private static String VIEWID="com.ibm.documents.connector.ui.view.BrowserView";
	public BrowserView() {
		super();
	}

	
	public void createPartControl(Composite parent) {
		Browser b = new Browser(parent,SWT.MOZILLA);
		b.setUrl(_url);	
	}

	
	public void setFocus() {
		
	}
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		try {
			// If decoding throws, the stack trace is printed and _url stays null.
			_url=URLDecoder.decode(site.getSecondaryId(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static String getViewId(){
		return VIEWID;
	}
}
