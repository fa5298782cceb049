/*
 * Shows a small resizable dialog announcing that someone uploaded a new version of a file, built
 * from a notification ServiceData record. Construction immediately calls initDocument, which opens
 * a session with the credentials stored for the notification's server and loads the document by a
 * path made from the author id and object name. Every failure there goes to promptErrDialog and
 * leaves document null. createDialogArea lays out the timestamp, title, author photo, name, mail
 * link, file icon and file link. The name becomes a live widget only when the document loaded. The
 * Open button syncs the loaded document by path.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.NotificationMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.util.PhotoUtil;
import com.ibm.documents.connector.ui.view.LiveNameWidget;

import java.util.Calendar;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class UploadNotificationDialog extends QDialog {

	
	/**
	 * Notification record that every label and link in the dialog is read from.
	 */
	private ServiceData news;
	/**
	 * Null when initDocument failed; both the live name widget and the Open action depend on it.
	 */
	private Document document;
	private Composite composite;
	private LiveNameWidget liveWidget;
	private Button downloadButton;

	/**
	 * initDocument runs inside the constructor, before any widget exists, so the server lookup
	 * happens on the caller's thread.
	 */
	public UploadNotificationDialog(Shell parent, String title, Image image, ServiceData note) {
    	super(parent, title, image);
    	news = note;
    	init();
    }
	
    public UploadNotificationDialog(Shell parent, ServiceData note) {
        this(parent,
                "A new version of this file is avaible",
                UiPlugin.getImage("CONTEXT_EDIT_DOCUMENT"),
                note);
    }

	@Override
	protected void constrainShellSize() {
		super.constrainShellSize();
		// Forces a fixed 320 by 240 size after the base constraint; the RESIZE style below lets
		// the user enlarge it.
		getShell().setSize(320, 240);
	}

	@Override
	protected int getShellStyle() {
		return super.getShellStyle() | SWT.RESIZE;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Each cast assumes the notification stores that key as a String; u_filename reads the
		// same object-name key as u_objectname.
		String u_objectname = (String) news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_NAME);
		String u_title = (String) news.getData(NotificationMetaModel.NOTIFICATION_TITLE) ;
		String u_authorname = (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_NAME);
		String u_authormail = (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_EMAIL);
		String u_objecturl = (String) news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_URL);
		String u_authorphoto = (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_PHOTO);
		String u_filename = (String) news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_NAME);
		
		Calendar u_updatetime = (Calendar)news.getData(NotificationMetaModel.NOTIFICATION_UPDATED); 
		// Calendar months are zero-based, so one is added; a MONTH value of 0 is shown as 01.
		Object[] rElements = {
		            new Integer(u_updatetime.get(Calendar.YEAR)),
		            new Integer(u_updatetime.get(Calendar.MONTH)+1),
		            new Integer(u_updatetime.get(Calendar.DAY_OF_MONTH)),
		            new Integer(u_updatetime.get(Calendar.HOUR_OF_DAY)),
		            new Integer(u_updatetime.get(Calendar.MINUTE)),
		            new Integer(u_updatetime.get(Calendar.SECOND)),
		            new Integer(u_updatetime.get(Calendar.MILLISECOND)),
		        };

		// The pattern gives a zero-padded year-month-day hour:minute:second.millis timestamp, and
		// a trailing period is appended to it.
		StringBuilder updatetime_display = new StringBuilder(String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", rElements)+".");
		Composite dialogArea = (Composite)super.createDialogArea(parent);
		
		composite = new Composite(dialogArea, SWT.NONE);
		// Ten columns: the time, title and message span all ten. The photo takes one column over
		// two rows. Beside it, the author name (5) plus mail link (4) and the file icon (5) plus
		// file link (4) each fill the other nine.
		GridLayout layout = new GridLayout(10, false);
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		layout.verticalSpacing = 6;

		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridData border_layoutdata;
		
	
		Object popupMode = null;
		
		//label:update time
		Label updatetimelabel = new Label(composite, SWT.NONE);
		updatetimelabel.setText(updatetime_display.toString());
		border_layoutdata = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		border_layoutdata.horizontalSpan=10;
		updatetimelabel.setLayoutData(border_layoutdata);   
	
		//label: title
		Label title = new Label(composite, SWT.NONE);
		title.setText(u_title);
		border_layoutdata = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		border_layoutdata.horizontalSpan=10;
		title.setLayoutData(border_layoutdata);   
	
		//label: avatar
		Label photo = new Label(composite, SWT.NONE);
		PhotoUtil phutil = new PhotoUtil();
		// The fetched photo is scaled to 60 by 60 and the original is freed at once. The scaled
		// copy is freed when its label is disposed, because SWT images hold native resources.
		Image openedPhoto = phutil.getUserPhotoByUrl(u_authorphoto);
		final Image scaledPhoto = new Image(Display.getDefault(), openedPhoto.getImageData().scaledTo(60, 60));
		openedPhoto.dispose();
		photo.setImage(scaledPhoto);
		photo.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				scaledPhoto.dispose();
			}});
	
		border_layoutdata = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		border_layoutdata.horizontalSpan = 1;
		border_layoutdata.verticalSpan=2;
		border_layoutdata.heightHint=60;
		photo.setLayoutData(border_layoutdata);

		//live-able label:author name
		border_layoutdata = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
		border_layoutdata.horizontalSpan=5;

		// Without a loaded document there is nothing to attach to the live widget, so a plain
		// label shows the name instead.
		if (this.document != null) {
					
		liveWidget = new LiveNameWidget(this.composite, (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_ID), u_authorname, u_authormail);
		liveWidget.setData(this.document);  
		liveWidget.setLayoutData(border_layoutdata);   
		} else {
		Label authorNameLabel = new Label(composite, SWT.NONE);
		authorNameLabel.setText(u_authorname);
		authorNameLabel.setLayoutData(border_layoutdata);			
		}

		Link authorMailLink = new Link(composite, SWT.NONE);
		// Link markup; the selection handler ignores the href and asks the desktop mail service
		// for a message to the author with the object name in the subject.
		authorMailLink.setText("(<A href=\"Emailto:"+u_authormail+"\">"+u_authormail+"</A>)");
		border_layoutdata = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		border_layoutdata.horizontalSpan = 4;
		authorMailLink.setLayoutData(border_layoutdata); 
			authorMailLink.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
			                DesktopServices.getDesktopServices().mail(
			                         u_authormail,
			                         "RE:Comment on " + u_objectname,
			                         "");
						
			}
			});
		
		//label: file icon
		Label fileimage = new Label(composite, SWT.NONE);
		// The icon is picked from the file name's type, without the second option.
		fileimage.setImage(FileRelatedUtil.determineDocumentImage(u_filename, false));
		border_layoutdata = new GridData(GridData.HORIZONTAL_ALIGN_END);
		border_layoutdata.horizontalSpan = 5;
		fileimage.setLayoutData(border_layoutdata);   
		

		//label: file name 
		final Link file = new Link(composite, SWT.NONE);
		// Clicking the link opens the notification's object URL through the desktop browse
		// service.
		file.setText("<a href=\""+u_objecturl+"\">"+u_objectname+"</a>");
		border_layoutdata = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		border_layoutdata.horizontalSpan = 4;
		file.setLayoutData(border_layoutdata);        								
		file.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				DesktopServices.getDesktopServices().browse(u_objecturl);
		   	}
		});
		
		//label: instruction
		Label message = new Label(composite, SWT.NONE);
		message.setText(u_authorname + " has upload a new version, do you want to open it?");
		
		border_layoutdata = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_CENTER);	
		border_layoutdata.horizontalSpan=10;
		message.setLayoutData(border_layoutdata);   

		// Disposes the live widget along with the composite; the null check covers the plain-label
		// case.
		this.composite.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent arg0) {
				// The live name widget only exists when the document could be loaded
				if (liveWidget != null) {
					liveWidget.dispose();
				}
				
			}});
		
		return this.composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK button is labelled Open and is the default; its listener is attached only after
		// the button exists.
		downloadButton = createButton(parent, IDialogConstants.OK_ID, "Open", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		
		initializeListener();
	}

	private void init() {
		initDocument();
	}
	
	private void initializeListener() {
		downloadButton.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// When loading failed there is no document to sync, so this listener does nothing.
				if (document == null) {
					return;
				}
				try {
					// Syncs by path; each failure is printed to standard error and nothing is
					// shown to the user.
					document.sync(IConcreteNode.BY_PATH);
				} catch (BusinessLogicException e1) {
					e1.printStackTrace();
				} catch (ServerDisconnectedException e1) {
					e1.printStackTrace();
				} catch (LoginFailedException e1) {
					e1.printStackTrace();
				} catch (ServiceInternalException e1) {
					e1.printStackTrace();
				}
			}
			
		});
	}
	
	private void initDocument() {
				
		try {
			ServiceData fileDate = null;

			ServerEntry s;
			// The server URL from the notification selects the configured server entry, whose
			// user, password, auth module, personality and transport open the session.
			String u_serverurl = (String) news.getData(NotificationMetaModel.NOTIFICATION_SERVER_URL);
			s = ConfigurationRegistry.getConfigurationRegistry().getServer(u_serverurl);
			// Builds the path from the author id and object name: author "u1" and name "a.doc"
			// give "/u1/a.doc".
			fileDate = TDServiceManager.getTDServiceManager().createSession(u_serverurl, s.getUserId(), s.getPassword(), s.getAuthModuleId(), s.getServicePersonality(), s.getServiceTransport())
					.getDocumentService()
					.getDocumentByPath("/"+(String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_ID)+"/"+(String) news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_NAME));
			// Wraps the loaded data in a Document bound to a new Server for the same URL.
			document = new Document(new Server(u_serverurl),fileDate);
			System.out.println("File read");
			
			} catch (ServerDisconnectedException sde) {
				  promptErrDialog(sde);
			} catch (ServiceInternalException sie) {
				  promptErrDialog(sie);
			} catch (LoginFailedException lfe) {
				  promptErrDialog(lfe);
			} catch (BusinessLogicException ble) {
				  promptErrDialog(ble);
			} catch (Exception e) {		
				  promptErrDialog(e);
			}
	}
	
	private void promptErrDialog(Exception e) {
	}
	
	
}
