/*
 * Shows one comment notification taken from a ServiceData record. The constructor first tries to
 * load the commented document from its server. createDialogArea later reads the same record to lay
 * out the time, title, author photo and name, a mail link, a file link and the quoted summary. The
 * document field links these two phases: when loading succeeded, the author is shown through a
 * LiveNameWidget bound to that document, otherwise as a plain label. A dispose listener on the
 * content composite frees the image and font created for the layout.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.Document;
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

import java.text.MessageFormat;
import java.util.Calendar;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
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
import org.eclipse.swt.widgets.Text;

public class CommentNotificationDialog extends QDialog {

	/**
	 * Notification record that every field is read from. It is set before init runs, because
	 * loading the document reads the server URL, author id and object name from it.
	 */
	private ServiceData news;
	
	/**
	 * Stays null when loading fails; createDialogArea then shows the author as a plain label.
	 */
	private Document document;
	
	private Composite composite;
	private LiveNameWidget liveWidget;
	private Button okButton;
	
	public CommentNotificationDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, ServiceData news) {
		super(parentShell, dialogTitle, dialogTitleImage);
		this.news = news;
		// Runs the document lookup in the constructor, so it completes before the dialog area is
		// built.
		init();
		
	}
	
	public CommentNotificationDialog(Shell parentShell, ServiceData news) { 
		this(parentShell,
				(String)news.getData(NotificationMetaModel.NOTIFICATION_TITLE),
				UiPlugin.getImage("QUICKR_COMMENT_NO_ICON"),
				news);
	}


	/**
	 * Replaces whatever size the base class computed with a fixed 320 by 240 shell; the resize
	 * style added below lets the user enlarge it.
	 */
	protected void constrainShellSize() {
		super.constrainShellSize();
		getShell().setSize(320, 240);
	}
	
	@Override
	protected int getShellStyle() {
		int ss = super.getShellStyle();
		ss |= SWT.RESIZE;
		return ss;
	}
	
	protected Control createDialogArea(Composite parent) {
		
		final String fileName =(String) news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_NAME);
		String title = (String) news.getData(NotificationMetaModel.NOTIFICATION_TITLE);
		String authorName = (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_NAME);
		final String emailStr = (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_EMAIL);
		final String fileLinkStr = (String) news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_URL);
		String authorPhoto = (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_PHOTO);
		String summaryText =  (String) news.getData(NotificationMetaModel.NOTIFICATION_SUMMARY);
		// Wraps the summary in double quotes for display.
		summaryText = "\"" + summaryText+ "\"";
		String documentShow = (String) news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_NAME);
		
		Calendar updated = (Calendar) news.getData(NotificationMetaModel.NOTIFICATION_UPDATED);
		// Calendar months are zero-based, so one is added: a MONTH value of 0 prints as "01".
		Object[] arguments = {new Integer(updated.get(Calendar.YEAR)), new Integer(updated.get(Calendar.MONTH) + 1),
	              new Integer(updated.get(Calendar.DATE)), new Integer(updated.get(Calendar.HOUR_OF_DAY)),
				  new Integer(updated.get(Calendar.MINUTE)), new Integer(updated.get(Calendar.SECOND)),
				  new Integer(updated.get(Calendar.MILLISECOND))};
		// Pads month, day, hour, minute and second to two digits and milliseconds to three, giving
		// year-month-day hour:minute:second.millis; "#" keeps the year free of grouping
		// separators, and a period is appended afterward.
		String messagePattern = MessageFormat.format("{0,number,#}-{1,number,00}-{2,number,00} {3,number,00}:{4,number,00}:{5,number,00}.{6,number,000}", arguments);
		String time = messagePattern + ".";
		
		Composite container = (Composite)super.createDialogArea(parent);

		GridData gd;
		
		composite = new Composite(container, SWT.NONE);

		// Ten columns let each row split into photo (1), name (5) and link (4) cells, which sum to
		// 10.
		GridLayout parentLayout = new GridLayout(10, false);
		parentLayout.marginTop = 8;
		parentLayout.marginBottom = 8;
		parentLayout.marginLeft = 8;
		parentLayout.marginRight = 8;
		parentLayout.verticalSpacing = 6;

		composite.setLayout(parentLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH
		 | GridData.GRAB_HORIZONTAL));

		Label timeLabel=null;
		Label titleLable=null;
		Label authorLabel=null;
		Link emailLabel=null;
		Link fileLink=null;
		Label photoImageLabel=null;
		Label documentIconLable=null;
		Text summaryText2 = null;
		int horizontalSpan = 5;
		int verticalSpan = 2;
		
			// Time Label
			timeLabel = new Label(composite, SWT.NONE);
			timeLabel.setText(time);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
			gd.horizontalSpan = 10;
			timeLabel.setLayoutData (gd);
			
			//title Label
			titleLable = new Label(composite, SWT.NONE);
			titleLable.setText(title);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
			gd.horizontalSpan = 10;
			titleLable.setLayoutData (gd);
			
			
			//photo
			String urlPhoto = authorPhoto;
			PhotoUtil photoUtil = new PhotoUtil();
			Image image = photoUtil.getUserPhotoByUrl(urlPhoto);
			photoImageLabel = new Label(composite, SWT.NONE);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 1;
			// The photo spans two rows, so the icon and file link on the next row start in column
			// 2 and again fill 5 plus 4 columns.
			gd.verticalSpan = verticalSpan;
			gd.heightHint = 60;
			// Only the 60 by 60 copy is shown, so the fetched image is disposed at once; the copy
			// is freed later by the dispose listener.
			final Image scaledPhoto = new Image(Display.getDefault(), image.getImageData().scaledTo(60, 60));
			image.dispose();
			photoImageLabel.setImage(scaledPhoto);
			photoImageLabel.setLayoutData (gd);
			
			
			GridData authorGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_CENTER);
			authorGd.horizontalSpan = horizontalSpan;
			// document is non-null only when initDocument succeeded in the constructor.
			if (document != null) {
				liveWidget = new LiveNameWidget(composite, (String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_ID), authorName, emailStr);
				liveWidget.setData(document);
				liveWidget.setLayoutData(authorGd);
			} else {
				authorLabel = new Label(composite, SWT.NONE);
				authorLabel.setText(authorName);
				authorLabel.setLayoutData(authorGd);
			}
			
			
			//email
			emailLabel = new Link(composite, SWT.NONE);
			// The listener does not use the href; clicking opens a mail draft to emailStr through
			// DesktopServices, with a subject built from the file name and an empty body.
			emailLabel.setText("(<A href=\"Emailto:" + emailStr + "\">"
					+ emailStr + "</A>)");
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 4;
			emailLabel.setLayoutData (gd);
			
				emailLabel.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						String emailSubject = "RE:Comment on "+fileName;
						String emailBody = "";
						DesktopServices desktopServices = DesktopServices.getDesktopServices();
						desktopServices.mail(emailStr, emailSubject, emailBody);
					}

					public void widgetDefaultSelected(SelectionEvent e) {
					}

				});
			
			
			// fileIcon
			documentIconLable = new Label(composite, SWT.NONE);
			documentIconLable.setImage(FileRelatedUtil.determineDocumentImage(documentShow, false));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
			gd.horizontalSpan = horizontalSpan;
			documentIconLable.setLayoutData (gd);
			
			
			fileLink = new Link(composite, SWT.NONE);
			// Clicking hands the notification's object URL to DesktopServices.browse; the href
			// text itself is not read.
			fileLink.setText("<a href=\"" + fileLinkStr + "\">" + fileName + "</a>");
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalSpan = 4;
			fileLink.setLayoutData (gd);
			
				fileLink.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						DesktopServices.getDesktopServices().browse(fileLinkStr);
						
					}

					public void widgetDefaultSelected(SelectionEvent e) {
					}

				});
				
				summaryText2 = new Text(composite, SWT.NONE);
				// Created per dialog and released, together with the scaled photo, by the dispose
				// listener below.
				final Font summaryFont = new Font(Display.getDefault(), "Arial", 10, SWT.ITALIC); //$NON-NLS-1$
				summaryText2.setFont(summaryFont);
				summaryText2.setText (summaryText);
				gd = new GridData(GridData.FILL_BOTH
				 | GridData.GRAB_HORIZONTAL| GridData.GRAB_VERTICAL);
				gd.horizontalSpan = 10;
				summaryText2.setLayoutData(gd);
			
		
		// composite will be undone if we click "OK" button
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (liveWidget != null) {
					liveWidget.dispose();
				}
				scaledPhoto.dispose();
				summaryFont.dispose();
			}
		});
		

		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// okButton must be assigned before initializeListener runs, since that method dereferences
		// it.
		okButton = createButton(parent, IDialogConstants.OK_ID, "OK", true);
		initializeListener();
	}

	private void init() {
		initDocument();
	}
	
		
	private void initializeListener() {
		// Routes a click on the OK button to okPressed.
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				okPressed();
			}
		});
	}
	

	
	private void initDocument() {
		try {
			
			String serverUrl = (String)news.getData(NotificationMetaModel.NOTIFICATION_SERVER_URL);
				
				ServerEntry server = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				TDServiceManager serviceManager = TDServiceManager.getTDServiceManager();
				
				// The document path is the author id followed by the object name, each after a
				// slash; for example, author "u1" and name "a.doc" give "/u1/a.doc".
				String path = "/"+(String) news.getData(NotificationMetaModel.NOTIFICATION_AUTHOR_ID)+"/"+(String)news.getData(NotificationMetaModel.NOTIFICATION_OBJECT_NAME);
				// Opens a session with the credentials and connection settings of the configured
				// server entry for this URL, then looks up the document by path.
				ServiceData documentByPath = serviceManager.createSession(serverUrl, server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport()).getDocumentService().getDocumentByPath(path);
						 Server server2 = new Server(serverUrl);
						 // Pairs the fetched data with a Server object for the same URL; this is
						 // what enables the live-name widget.
						 document = new Document(server2,documentByPath);
				System.out.println("File read");
			
		} catch (ServerDisconnectedException e) {
			promptErrDialog(e);
		} catch (ServiceInternalException e) {
			promptErrDialog(e);
		} catch (LoginFailedException e) {
			promptErrDialog(e);
		} catch (BusinessLogicException e) {
			promptErrDialog(e);			
		} catch (Exception e) {
			promptErrDialog(e);
		}
	}
	

	private void promptErrDialog(Exception e) {
		
	}
}
