/*
 * Opens a local .eml file in a workbench view. parseFile reads the mail with mime4j into header
 * fields, an HTML body string and a map of attachments extracted to a temporary folder.
 * launchViewer then shows or reuses a QuickrEMLView through the switcher service. Only when that
 * view's id pair has changed does it build the header, the attachment panel and an embedded
 * Browser into the view's parent composite. The class is itself the Listener that opens an
 * extracted attachment, and the Save and Save all menu items copy those files into a folder the
 * user picks. Every UI builder reads the fields parseFile fills, so parsing has to run before the
 * viewer is launched.
 */
package com.ibm.documents.connector.notes.share.mime;

import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.notes.share.UiPlugin;
import com.ibm.documents.connector.ui.util.StatusLineUtil;
import com.ibm.rcp.jface.launcher.SwitcherParam;
import com.ibm.rcp.swt.custom.CButton;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.dom.Body;
import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Message;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.SingleBody;
import org.apache.james.mime4j.dom.TextBody;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.apache.james.mime4j.message.DefaultMessageWriter;
import org.apache.james.mime4j.stream.Field;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 *         This class provides a simple email viewer.
 */
public class OpenMimeDocument implements Listener {

	private static final String CLASS_NAME = OpenMimeDocument.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Stays null until a text part is found; parseFile turns a remaining null into an empty string
	 * so Browser.setText always receives a string.
	 */
	private String htmlBody = null;
	private String docName = "";	//$NON-NLS-1$
	private String localFile = null;
	private String notesURL = null;
	/**
	 * Maps the full path of each extracted attachment file to a two-element array: index 0 is the
	 * MIME type and index 1 is the display name that the buttons and save actions use.
	 */
	private HashMap _attaches;
	private String _subject = null;
	private String _from = null;
	private String _to = null;
	private String _cc = null;
	private String _date = null;
	/**
	 * Secondary view id; when the constructor receives null, launchViewer derives it from the
	 * Notes link or the local file path.
	 */
	private String id = null;
	/**
	 * Makes the first text/html part win, so later HTML parts never replace the body.
	 */
	private boolean htmlFound = false;
	
	/**
	 * Widget data keys; buttons and menu items store the attachment path and descriptor under
	 * them, and the listeners read them back.
	 */
	private final String FILEPATH = "FILENAME";
	private final String FILENAME_ARRAY = "FILENAME_ARRAY";
	private Composite baseComposite;
	
	/**
	 * @param docName the title of the viewer
	 * @param documentID the path of the local .eml file
	 * @param from the id that tells viewers apart, or null to take it from the mail
	 */
	public OpenMimeDocument(String docName, String documentID, String from){		
		this.docName = docName;
		this.localFile = documentID;
		this.id = from;
	}

	/**
	 * Parse the file and start a temp file viewer for this file.
	 */
	public void viewDocument(boolean blnDeleteAfter){			
		// The viewer reads every field this call fills, so the order matters.
		this.parseFile();		
		this.launchViewer();				
		
		// The .eml is removed only after the view is built; by then the body is held in memory and
		// the attachments have been copied to the temporary folder.
		if (blnDeleteAfter)
	    	new File(localFile).delete();
	}

	/**
	 * Reads the header fields, the link back to the original item (the X-Notes-Item field the
	 * export writes), the HTML body (plain text shown preformatted) and the attachments, which are
	 * extracted into a temporary folder.
	 */
	private void parseFile() {
		// A fresh map per parse, so entries from an earlier parse are not shown.
		_attaches = new HashMap();
		try (InputStream in = new FileInputStream(localFile)) {
			Message message = new DefaultMessageBuilder().parseMessage(in);
			_subject = message.getSubject();
			_from = header(message, "From");
			_to = header(message, "To");
			_cc = header(message, "Cc");
			_date = header(message, "Date");
			String link = header(message, "X-Notes-Item");
			if (link != null)
				notesURL = link.split(";")[0].trim();
			// Attachments go into a new temporary folder with the prefix "eml", one numbered
			// subfolder per attachment.
			readParts(message, Files.createTempDirectory("eml").toFile());
		} catch (FileNotFoundException e) {
			// On a missing file every header field stays null and the map stays empty, so the view
			// shows only an empty body.
			StatusLineUtil.setMessage(UIMessages.err_file_not_found, false);
		} catch (IOException e) {
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.log(Level.WARNING, "", e);
			StatusLineUtil.setMessage(UIMessages.err_parse_file, false);
		}
		// Covers a parse failure and a mail without any text part.
		if (htmlBody == null)
			htmlBody = "";
	}

	/**
	 * Returns the decoded value of the named header, or null when it is absent; RFC 2047 encoded
	 * words are decoded, and DecodeMonitor.SILENT keeps malformed ones from raising errors.
	 */
	private static String header(Message message, String name) {
		Field field = message.getHeader().getField(name);
		return field == null ? null : DecoderUtil.decodeEncodedWords(field.getBody(), DecodeMonitor.SILENT);
	}

	/**
	 * The first HTML text part is the body; a plain text part is used when there is none.
	 */
	private void readParts(Entity entity, File dir) throws IOException {
		// Walks multipart bodies depth-first, so attachments and text parts nested at any level
		// are found; every leaf part becomes an attachment, becomes the body, or is ignored.
		Body body = entity.getBody();
		if (body instanceof Multipart) {
			for (Entity part : ((Multipart) body).getBodyParts())
				readParts(part, dir);
		} else if (entity.getFilename() != null || "attachment".equalsIgnoreCase(entity.getDispositionType())) {
			// getName drops any directory part of the supplied name; an unnamed part takes the
			// current count, e.g. the third attachment becomes "attachment2".
			String name = entity.getFilename() != null ? new File(entity.getFilename()).getName() : "attachment" + _attaches.size();
			// The subfolder is named by the attachment's index, so two attachments both called
			// "a.pdf" land in dir/0/a.pdf and dir/1/a.pdf without overwriting each other.
			File file = new File(new File(dir, Integer.toString(_attaches.size())), name);
			file.getParentFile().mkdir();
			try (OutputStream out = new FileOutputStream(file)) {
				// A SingleBody writes its content directly; any other body, such as an attached
				// message, is serialized with DefaultMessageWriter.
				if (body instanceof SingleBody)
					((SingleBody) body).writeTo(out);
				else
					new DefaultMessageWriter().writeBody(body, out);
			}
			// Keyed by path, which is unique because of the index subfolder.
			_attaches.put(file.getPath(), new String[] { entity.getMimeType(), name });
		} else if (body instanceof TextBody) {
			String text = new String(readAll((TextBody) body));
			// In a multipart/alternative with text/plain before text/html, the plain part is
			// wrapped first and the HTML part then replaces it.
			if ("text/html".equalsIgnoreCase(entity.getMimeType()) && !htmlFound) {
				htmlBody = text;
				htmlFound = true;
			} else if (htmlBody == null) {
				// Ampersands are escaped before "<" so the added "&lt;" is not escaped again, e.g.
				// "a<b & c" becomes "a&lt;b &amp; c"; pre keeps the line breaks.
				htmlBody = "<pre>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</pre>";
			}
		}
	}

	/**
	 * Drains the body's character reader into a char array and closes the reader.
	 */
	private static char[] readAll(TextBody body) throws IOException {
		try (Reader reader = body.getReader()) {
			CharArrayWriter out = new CharArrayWriter();
			reader.transferTo(out);
			return out.toCharArray();
		}
	}

	private void launchViewer(){
		try {			
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();						
			String fullViewId = "com.ibm.documents.connector.notes.share.mime.QuickrEMLView";
			// The view is always shown in the first workbench window.
			SwitcherParam param = new SwitcherParam(windows[0]);
			param.setTitle(docName);
			param.setMode(1);						
			param.setViewId(fullViewId);
						
			if(id == null){
				if(notesURL != null){
					int idx = notesURL.lastIndexOf("/");
					id = notesURL.substring(idx + 1);
				}
				else{
					id = localFile;
					id = id.replace(':', '_');
				}
			}
			
			param.setSecondaryId(id);
			
			// getView(true) restores the view if needed, so the cast always sees a created
			// QuickrEMLView.
			QuickrEMLView viewer = (QuickrEMLView) UiPlugin.getDefault().getSwitcherService().show(param)
					.getViewReference().getView(true);
			viewer.setTitleImage();
			viewer.setNotesURL(notesURL);
												
			Composite composite = viewer.getParentComposite();
			// setId and setSecondaryId move the current values to "previous", so the check below
			// compares against the ids this view instance last received.
			viewer.setId(fullViewId);
			viewer.setSecondaryId(id);
			
			// A view shown again with the same ids keeps the content it already built; on a first
			// show the previous ids are null, so it counts as changed.
			if(!viewer.isViewIdChanged())
				return;
								
			// Laying out first makes composite.getBounds report the current size, which the
			// attachment column count depends on.
			composite.layout(true);
			viewer.getViewSite().getShell().layout(true);									
			createViewArea(composite, composite.getBounds());
			// A second layout plus redraw and update makes the newly added widgets appear at once.
			viewer.getViewSite().getShell().layout(true);
			viewer.getViewSite().getShell().redraw();
			viewer.getViewSite().getShell().update();						
		} catch (PartInitException e) {			
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.log(Level.WARNING, "", e);	
			StatusLineUtil.setMessage(UIMessages.err_eml_viewer, false);
		}		
	}
	
	/**
	 * baseComposite is a single-column grid; its children are the header, the attachment panel and
	 * the content area, stacked in the order they are created below.
	 */
	private void createViewArea(Composite composite, Rectangle rect)
	{
		baseComposite = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		baseComposite.setLayout(gl);

		GridData grid = new GridData(GridData.FILL_BOTH);
		grid.widthHint = 600;
		grid.heightHint = 600;
		baseComposite.setLayoutData(grid);

		// set background color
		Color white = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		composite.setBackground(white);
		
		// The header is built only when subject, To and From are set, because createHeader puts
		// each of them into a label.
		if(_subject != null && _subject != "" && _to != null && _to != "" && _from != null && _from != "")
			createHeader(composite, rect);
		
		//create attachments panel
		if(!_attaches.isEmpty())
			createAttachPanel(composite, rect);
		
		// create content composite
		Composite contentComp = new Composite(baseComposite, SWT.NONE);
		gl = new GridLayout(1, false);
		gl.horizontalSpacing = 2;
		gl.verticalSpacing = 2;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		contentComp.setLayout(gl);
		contentComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// create the Browser control
		Browser viewer = new Browser(contentComp, SWT.NONE);				
		viewer.setBackground(baseComposite.getBackground());
		viewer.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// show HTML string in Browser control
		viewer.setText(htmlBody);
		
		viewer.addLocationListener(new LocationListener() {

			public void changed(LocationEvent event) {
			}

			// Every navigation except the initial one is cancelled and handed to the default
			// external browser, so clicking a link never replaces the mail inside the view.
			public void changing(LocationEvent event) {
				if (LOGGER.isLoggable(Level.FINEST)) {
			          LOGGER.log(Level.FINEST,
			              "Location.changing event.  New location is: '" + event.location +
			              "'");
			    }
				// the body set by setText loads as about:blank (asynchronously on some browsers)
				if ("about:blank".equals(event.location))
					return;
			    
				BrowserLauncher.getLauncher().launchURLasDefault(event.location);
				
				event.doit = false;
			}
		});

		baseComposite.layout(true);		
		composite.layout(true);
	}
	
	/**
	 * Builds the gradient header: a two-column grid with the icon and subject first, then rows of
	 * gray captions beside their values.
	 */
	private void createHeader(Composite composite, Rectangle rect){
		SComposite headerComp;
		headerComp = new SComposite(baseComposite, SWT.NONE);	
		
		// In high contrast the styled gradient is skipped, so the system colours remain.
		if (! baseComposite.getDisplay().getHighContrast()) {
			// Use display grident color as headerComp's background colour
			StyleService styleService = (StyleService) Display.getCurrent().getData(StyleService.class.getName());
			// The style class is set as widget data before style() is called, and style() runs
			// only when a StyleService is registered on the display.
			headerComp.setData("class", "ActivityGradientArea");
			if (styleService != null) {
				styleService.style(headerComp);
			}
			headerComp.redraw();
			// INHERIT_DEFAULT lets the child labels show the header's background.
			headerComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		}
		
		GridLayout gl = new GridLayout(1, false);
		gl.horizontalSpacing = 2;
		gl.verticalSpacing = 2;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		headerComp.setLayout(gl);
		headerComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
		Composite gMainComp = new Composite(headerComp, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gMainComp.setLayout(gl);
		gMainComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		//subject icon
		UiPlugin instance = UiPlugin.getDefault();
		ImageDescriptor icon = instance.getImageDescriptor("QKR_EML_VIEWER");
		if(icon != null)
		{
			Label emlIcon = new Label(gMainComp, SWT.NONE);
			emlIcon.setImage(icon.createImage());
		}
		
		//subject
		Label lblSubjectVal = new Label(gMainComp, SWT.NONE);		
		lblSubjectVal.setText(_subject);
		lblSubjectVal.setFont(FontHelper.getFont(FontHelper.FONT_SIZE_LARGER | FontHelper.FONT_STYLE_BOLD));
		
		//from
		Label lblFrom = new Label(gMainComp, SWT.NONE);
		lblFrom.setText(UIMessages.str_mime_viewer_from);
		FontHelper.applyForeground(lblFrom, FontHelper.FONT_COLOR_GRAY);
		
		// Nested two-column grid that puts the sender on the left and, when present, the date
		// right-aligned beside it.
		Composite gFrom = new Composite(gMainComp, SWT.NONE);
		gl = new GridLayout(2, false);
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gFrom.setLayout(gl);
		gFrom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		//from address
		Label lblFromVal = new Label(gFrom, SWT.NONE);
		lblFromVal.setText(_from);
				
		//from time
		if(_date != null && _date != ""){									
			Composite gFromTime = new Composite(gFrom, SWT.NONE);
			gl = new GridLayout(1, false);
			gl.marginLeft = 0;
			gl.marginRight = 0;
			gl.marginHeight = 0;
			gl.marginWidth = 0;
			gFromTime.setLayout(gl);
			GridData grid = new GridData(GridData.FILL_HORIZONTAL);
			grid.horizontalAlignment = SWT.RIGHT;
			gFromTime.setLayoutData(grid);
			
			Label lblFromTimeVal = new Label(gFromTime, SWT.NONE);
			lblFromTimeVal.setText(_date);			
		}
				
		//to address
		Label lblTo = new Label(gMainComp, SWT.NONE);		
		FontHelper.applyForeground(lblTo, FontHelper.FONT_COLOR_GRAY);
		lblTo.setText(UIMessages.str_mime_viewer_to);
		
		Label lblToVal = new Label(gMainComp, SWT.WRAP);
		lblToVal.setLayoutData(new GridData(GridData.FILL_BOTH));
		lblToVal.setText(_to);	
		
		//cc address
		if(_cc != null && _cc != ""){			
			Label lblCC = new Label(gMainComp, SWT.NONE);	
			lblCC.setText(UIMessages.str_mime_viewer_cc);
			FontHelper.applyForeground(lblCC, FontHelper.FONT_COLOR_GRAY);
		
			Label lblCCVal = new Label(gMainComp, SWT.WRAP);
			lblCCVal.setLayoutData(new GridData(GridData.FILL_BOTH));
			lblCCVal.setText(_cc);	
		}		
		
		// The separator is added only when no attachment panel follows the header.
		if(_attaches.isEmpty()){
			Label lb = new Label(headerComp, SWT.SEPARATOR | SWT.HORIZONTAL );
			lb.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1));
			lb.setForeground(composite.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));			
		}
	}
	
	/**
	 * Builds one CButton per attachment, showing an icon, the name and the size, each with an
	 * Open/Save/Save all popup menu, then picks the panel's column count from the buttons' widths.
	 */
	private void createAttachPanel(Composite composite, Rectangle rect){
		Composite attachMainComp = new Composite(baseComposite, SWT.NONE);
		attachMainComp.setLayout(new GridLayout(1, false));
		attachMainComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite attachTitle = new Composite(attachMainComp, SWT.NONE);
		attachTitle.setLayout(new GridLayout(2, false));
		
		//bg color
		if(Display.getDefault().getHighContrast())
			attachTitle.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		else
			attachTitle.setBackground(FontHelper.getCustomColor(225, 236, 241, FontHelper.FONT_COLOR_GRAY));
					
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = SWT.TOP;		
		attachTitle.setLayoutData(data);
		
		Label lblTitle = new Label(attachTitle, SWT.NONE);
		lblTitle.setText(UIMessages.str_email_dnd_viewer_attachments);
		
		Composite attachMainPanel = new Composite(attachTitle, SWT.BORDER);
		
		//bg color
		if(Display.getDefault().getHighContrast())
			attachMainPanel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		else
			attachMainPanel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		Object[] o = _attaches.keySet().toArray();			
		
		Integer[] allWidths = new Integer[o.length];
		for(int idx = 0; idx < o.length; idx++){
			String key = (String)o[idx];
			String filePath = key;
			String[] fileDesc = (String[])_attaches.get(key);
			String fName = fileDesc[1];
			// The extension is the text after the last dot; without a dot lastIndexOf gives -1 and
			// the whole name is used, e.g. "README".
			int i = fName.lastIndexOf('.');
			String fileType = fName.substring(i + 1);			
			
			//get icon
			Image icon = null;
			Program p = Program.findProgram(fileType);
			if(p != null)
			{	
				ImageData imageData = p.getImageData();
				if(imageData != null)
				{
					icon = new Image(null,imageData);
				}			
			}
			
			// Falls back to the icon of the "txt" program when the extension has no program or the
			// program has no image.
			if (icon == null) {
				p = Program.findProgram("txt");	//$NON-NLS-1$
				if (p != null) {
					ImageData imageData = p.getImageData();
					if (imageData != null) {
						icon = new Image(null, imageData);
					}
				}
			}			
			
			CButton btn = new CButton(attachMainPanel, SWT.NONE);			
			if(icon != null)
				btn.setImage(icon);
			
			File attach = new File(filePath);
			long size = 0;
			if(attach.exists())
				size = attach.length();
			
			// The size suffix appears only when the extracted file exists and is not empty.
			if(size > 0)
			{
				btn.setText(fileDesc[1] + " (" + getDisplaySize(new Long(size)) + ")");	//$NON-NLS-2$
			}
			else
			{
				btn.setText(fileDesc[1]);
			}
			
			btn.setNormalBorderColor(new Color[]{Display.getCurrent().getSystemColor(SWT.COLOR_BLUE)});
			btn.setHoverBorderColor(new Color[]{Display.getCurrent().getSystemColor(SWT.COLOR_BLUE)});

			// The preferred width is recorded only for the column count below.
			Point extent = btn.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			allWidths[idx] = new Integer(extent.x);								
			btn.setData(FILEPATH, filePath);
			btn.setData(FILENAME_ARRAY, fileDesc);
			btn.addListener(SWT.Selection, this);
			
			// The Open item reuses the same data keys and this class's handleEvent, so it behaves
			// like clicking the button.
			Menu menu = new Menu(baseComposite.getShell(), SWT.POP_UP);
            MenuItem openAttach = new MenuItem(menu, SWT.POP_UP);
            openAttach.setText(UIMessages.str_open);
            openAttach.setData(FILEPATH, filePath);
            openAttach.setData(FILENAME_ARRAY, fileDesc);
            menu.setDefaultItem(openAttach);
            openAttach.addListener(SWT.Selection, this);

            new MenuItem(menu, SWT.SEPARATOR);
            openAttach = new MenuItem(menu, SWT.POP_UP);
            openAttach.setText(UIMessages.str_save);
            openAttach.setData(FILEPATH, filePath);
            openAttach.setData(FILENAME_ARRAY, fileDesc);
            // Save asks for a folder, resolves the target with getTargetFile, confirms before
            // replacing an existing file, deletes it, then copies byte by byte.
            openAttach.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {					
                	Object o = event.widget.getData(FILEPATH);
                	if (o instanceof String)
                	{
	                	String sourcePath = (String)o;                	
	            		DirectoryDialog dlg = new DirectoryDialog(baseComposite.getShell());
	            		dlg.setMessage(UIMessages.str_mime_viewer_save_file);
	            		String saveTo = dlg.open();
	            		
	            		if (saveTo != null) {	                		                		                		
	                		o = event.widget.getData(FILENAME_ARRAY);
	                		if (o instanceof String[])
	                		{
		                		String[] fileDesc = (String[])o;
		                		File targetFile = getTargetFile(saveTo, fileDesc[1]);
		                		// A null target means the name does not resolve inside the chosen
		                		// folder, so nothing is copied.
		                		boolean blnOverwrite = targetFile != null;
		                		
		                		if (targetFile != null && targetFile.exists()) {
		                			blnOverwrite = MessageDialog.openConfirm(baseComposite.getShell(), UIMessages.str_confirm_replace,
		                							NLS.bind(UIMessages.str_message_replace_file, "'" + fileDesc[1] + "'")); //$NON-NLS-2$
		                			if (blnOverwrite) {
		                				// If the old file cannot be deleted, the copy is skipped
		                				// and the failure is shown on the status line.
		                				if (! targetFile.delete()) {
		                					blnOverwrite = false;
		                					StatusLineUtil.setMessage(UIMessages.err_download_overwrite_fail, false);
		                				}
		                			}
		                		}
		                		
		                		if (blnOverwrite) {
			                		File sourceFile = new File(sourcePath);			                									            	
									
			                		try {
			                			FileInputStream in = new FileInputStream(sourceFile);
					            	    FileOutputStream out = new FileOutputStream(targetFile);
	
					            	    int c;
					            	    while ((c = in.read()) != -1)
					            	      out.write(c);
					            	    
	
					            	    in.close();
					            	    out.close();
					            	    
					            	    StatusLineUtil.setMessage(NLS.bind(UIMessages.str_mime_viewer_save_file_finished, fileDesc[1]));
	
							    	}
							    	catch(FileNotFoundException ex){					    												    		
							    		StatusLineUtil.setMessage(ex.getLocalizedMessage());
							    		if (LOGGER.isLoggable(Level.WARNING))
							    			LOGGER.log(Level.WARNING, "", ex);
							    	}
							    	catch(IOException ex){
							    		StatusLineUtil.setMessage(ex.getLocalizedMessage());
							    		if (LOGGER.isLoggable(Level.WARNING))
							    			LOGGER.log(Level.WARNING, "", ex);
							    	}
	                			}
	                		}                		
	                	}
            		}
            	}	
			});
            
            // Save all repeats the Save steps for every attachment, asking once per existing file;
            // the finished message appears after the loop even when some copies were skipped.
            MenuItem saveAllAttach = new MenuItem(menu, SWT.POP_UP);
            saveAllAttach.setText(UIMessages.str_saveall);
            saveAllAttach.addListener(SWT.Selection, new Listener() {				
				public void handleEvent(Event event) {
					DirectoryDialog dlg = new DirectoryDialog(baseComposite.getShell());
					dlg.setMessage(UIMessages.str_mime_viewer_save_files);
					String path = dlg.open();					
					
					if (path != null)
					{
						Object[] o = _attaches.keySet().toArray();
						for (int i = 0; i < o.length; i++)
	                	{
	                		String sourcePath = (String)o[i];
	                		String[] fileDesc = (String[])_attaches.get(sourcePath);
	                		File targetFile = getTargetFile(path, fileDesc[1]);
	                		boolean blnOverwrite = targetFile != null;
	                		
	                		if (targetFile != null && targetFile.exists()) {
	                			blnOverwrite = MessageDialog.openConfirm(baseComposite.getShell(), UIMessages.str_confirm_replace,
	                							NLS.bind(UIMessages.str_message_replace_file, "'" + fileDesc[1] + "'")); //$NON-NLS-2$
	                			if (blnOverwrite) {
	                				if (! targetFile.delete()) {
	                					blnOverwrite = false;
	                					StatusLineUtil.setMessage(UIMessages.err_download_overwrite_fail);
	                				}
	                			}
	                		}
	                		
	                		if (blnOverwrite) {
		                		File sourceFile = new File(sourcePath);
		                		
		                		try {
		                			FileInputStream in = new FileInputStream(sourceFile);
				            	    FileOutputStream out = new FileOutputStream(targetFile);

				            	    int c;
				            	    while ((c = in.read()) != -1)
				            	      out.write(c);

				            	    in.close();
				            	    out.close();

						    	}
						    	catch(FileNotFoundException ex){					    		
						    		StatusLineUtil.setMessage(ex.getLocalizedMessage());
						    		if (LOGGER.isLoggable(Level.WARNING))
						    			LOGGER.log(Level.WARNING, "", ex);
						    	}
						    	catch(IOException ex){
						    		StatusLineUtil.setMessage(ex.getLocalizedMessage());
						    		if (LOGGER.isLoggable(Level.WARNING))
						    			LOGGER.log(Level.WARNING, "", ex);
						    	}						    					    	
		                	}
	                	}
						StatusLineUtil.setMessage(UIMessages.str_mime_viewer_save_file_finished);
					}					
				}
			});
            
            btn.setMenu(menu);
        }
				
		// Widths are taken from widest to narrowest until their sum reaches the available width.
		// For example, widths 100, 150 and 200 with a 500-pixel rectangle give avail 405: 200 and
		// then 350 fit, 450 does not, so there are 2 columns.
		int col = 0;
		//computes column count
		int avail  = rect.width - 95;
		int totalW = 0;
		Arrays.sort(allWidths);
		for(int jdx = allWidths.length - 1; jdx >= 0; --jdx){
			int w = allWidths[jdx].intValue();
			totalW += w;
			if(totalW >= avail)
				break;
			++col;
		}
		
		// There is always at least one column, even when the widest button alone exceeds the
		// width.
		if(col == 0)
			col = 1;
		
		GridLayout gl = new GridLayout(col, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		attachMainPanel.setLayout(gl);
		attachMainPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	/**
	 * Shared by the attachment buttons and their Open items: launches the extracted file with its
	 * associated program when it still exists, and only logs when it does not.
	 */
	public void handleEvent(Event event) {
		Object o = event.widget.getData(FILEPATH);
    	if (o instanceof String)
    	{
    		o = event.widget.getData(FILEPATH);
    		if (o != null)
    		{
    			String path = (String)o;
    			File file = new File(path);
    			if(file.exists()){
    				Program.launch(path);
    			}
    			else
    			{
    				if (LOGGER.isLoggable(Level.WARNING))
    					LOGGER.log(Level.WARNING, "", "File " + path + " doesn't exist");    				
    			}
    		}
    	}
	}
	
	/*
	 * Resolve the file an attachment is saved to inside the given folder
	 */
	private static File getTargetFile(String folder, String fileName) {
		File dir = new File(folder);
		File target = new File(dir, new File(fileName).getName());
		try {
			File parent = target.getCanonicalFile().getParentFile();
			if (parent != null && parent.equals(dir.getCanonicalFile()))
				return target;
		} catch (IOException e) {
			if (LOGGER.isLoggable(Level.WARNING))
				LOGGER.log(Level.WARNING, "", e);
			return null;
		}
		if (LOGGER.isLoggable(Level.WARNING))
			LOGGER.log(Level.WARNING, "Attachment name " + fileName + " does not denote a file in " + folder);
		return null;
	}
	
	/*
	 * Display file size
	 */
	private String getDisplaySize(Long size){
		StringBuffer sbSize = new StringBuffer(32);
    	try{    		
    		NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
    		String str = null;
    		if(size < 1024)
    		{
    			sbSize.append(size);
    			sbSize.append(" ");
    			sbSize.append(UIMessages.str_bytes);
    		}
    		else if((size / 1024) < 1024)
    		{
    			nf.setMaximumFractionDigits(0);    			
    			str = nf.format(size.floatValue()/1024.0f);
    			sbSize.append(NLS.bind(UIMessages.str_kb, str));
    		}
    		else
    		{
    			nf.setMaximumFractionDigits(2);
    			str = nf.format(size.floatValue()/(1024.0f * 1024.0f));
    			sbSize.append(NLS.bind(UIMessages.str_mb, str));
    		}    		
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	return sbSize.toString();
	}
	
}
