/*
 * Shows one document comment in a composite with three modes, each changing what sits under the
 * comment text. In default mode the text is cut to 200 characters and a separator line sits below
 * it. Activating the text switches to view mode, which shows the full comment with Edit, Copy and
 * Send links, and deactivating the widget returns it to default mode. Edit makes the text editable
 * with Save and Cancel, and detaches the activate and deactivate listeners until one of those
 * buttons is pressed. Save sends the edited text to the server through a comment service session
 * and keeps the returned comment as the new state.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentCommentExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.MessageDlg;

import java.text.DateFormat;
import java.util.Calendar;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class CommentWidget extends QWidget
{
	/*Constants*/
	private static final int VIEW_MODE = 0;
	private static final int DEFAULT_MODE = 1;
	private static final int EDIT_MODE = 2;
	/**
	 * Characters shown in default mode, including the three-character "..." that marks a cut
	 * comment; view and edit mode lift this limit.
	 */
	private static final int TEXT_LIMIT = 200;
	
	
	/*View of Comment*/
	// -- Text which contains the comment
	private Text _commentTxt;
	
	// -- Only visible in view mode, hyperlink "Edit"
	private Link _editLink;
	private Label _separatorLabel2;
    
    // -- Only visible in view mode, hyperlink "Copy"
    private Link _copyLink;
    private Label _separatorLabel3;
    
    // -- Only visible in view mode, hyperlink "Send by Mail"
    private Link _sendEmailLink;
    
    // -- Only visible with edit-mode, button "Save"
    private Button _saveButton;
    
    // -- Only visible with edit-mode, button "Cancel"
    private Button _cancelButton;
    
    // -- Only visible with default-mode, label "separator"
	private Label _separatorLabel;

	// -- first page stackLayout, Edit, Copy, SendMail, Save and Cancel Button
	private Composite _firstPageComposite;
	// -- second pageStackLayout,separatorLabel
	private Composite _secondPageComposite;

	// -- Options switch Composite
	private Composite _optionCom;
	/**
	 * Switches _optionCom between the link and button row and the separator row; the three switch
	 * methods change its topControl.
	 */
	private StackLayout _stackLayout;
	
	
	
	/**
	 * Holds VIEW_MODE, DEFAULT_MODE or EDIT_MODE and starts as DEFAULT_MODE; each listener sets it
	 * right after calling the matching switch method.
	 */
	private int _mode;
	// the value of comment
    private ServiceData _comment;
    // the document of comment
    private Document _document;
    
    
	
	/**
	 * The comment must be set before init runs, because init reads its content, owner and creation
	 * time at once.
	 */
	public CommentWidget(Composite parent, Document doc,ServiceData comment)
	{
		super(parent, SWT.NULL);
		_document = doc;
		_comment = comment;
		_mode = DEFAULT_MODE;
		init();
	}


	/**
	 * Replaces the held comment without touching the shown text; the new content appears at the
	 * next mode switch, which reloads it.
	 */
	public void setComment(ServiceData comment)
	{
		_comment = comment;
	}
	
	public ServiceData getComment()
	{
		return _comment;
	}
	
	
	
	/**
	 * The document supplies the server URL and the UUID that Save uses when it pushes an edited
	 * comment.
	 */
	public void setDocument(Document doc)
	{
		_document = doc;
	}
	
	public Document getDocument()
	{
		return _document;
	}
	
	public int getMode()
	{
		return _mode;
	}
	
    private void init()
    {
    	
    	GridLayout hlayout = new GridLayout();
        this.setLayout(hlayout);
        
        _commentTxt = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        GridData gd = new GridData();
        gd.heightHint = 80;
        gd.minimumHeight = 80;
        gd.widthHint = 400;
        gd.minimumWidth = 400;
        _commentTxt.setLayoutData(gd);
        _commentTxt.setTextLimit(TEXT_LIMIT);
        // Long content is cut so the shown text keeps to TEXT_LIMIT: a 250-character comment
        // becomes its first 197 characters plus "..." for 200 in all, and one of exactly 200
        // characters is cut as well.
        String content = (String)_comment.getData(CoreMetaModel.COMMENT_CONTENT);
        if(content.length() >= _commentTxt.getTextLimit())
            content = content.substring(0, _commentTxt.getTextLimit()-"...".length()) + "...";
        _commentTxt.setText(content);
        _commentTxt.setEditable(false);
        _commentTxt.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        
        //Author & created date
        CLabel label = new CLabel(this,SWT.NONE);
        label.setLayoutData(new GridData());
        label.setImage(UiPlugin.getDefault().getImageRegistry().get("ALERT"));
        // Owner name and creation time, with COMMENT_CREATED read as a Calendar and formatted in
        // the default locale's date-time style.
        label.setText(_comment.getData(CoreMetaModel.COMMENT_OWNER_NAME) + "  "+ 
        		DateFormat.getDateTimeInstance().format(((Calendar)_comment.getData(CoreMetaModel.COMMENT_CREATED)).getTime()));
        
        _optionCom = new Composite(this,SWT.NONE);
        _optionCom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _stackLayout = new StackLayout();
        _optionCom.setLayout(_stackLayout);
        
        //cell-Composite "Edit | Copy | Send Mail  Save Cancel" 
        _firstPageComposite = new Composite(_optionCom,SWT.NONE);
        // Eight columns hold the eight controls in one row: Edit, separator, Copy, separator,
        // Send, spacer, Save, Cancel.
        GridLayout eventLayout = new GridLayout(8,false);
        
        eventLayout.marginTop = 0;
        eventLayout.marginBottom = 0;
        eventLayout.marginLeft = 0;
        eventLayout.marginRight = 0;
        eventLayout.marginHeight = 0;
        eventLayout.marginWidth = 0;
        _firstPageComposite.setLayout(eventLayout);
		GridData gdex = new GridData();
		_firstPageComposite.setLayoutData(gdex);
        
        //Edit command
        _editLink = new Link(_firstPageComposite,SWT.NONE);
        GridData gdEdit = new GridData();
        _editLink.setLayoutData(gdEdit);
        _editLink.setText(UIMessages.Comment_Widget_Link_Edit);
        _editLink.setVisible(false);
        
        
        _separatorLabel2 = new Label(_firstPageComposite,SWT.NONE);
        GridData gdPind2 = new GridData();
        _separatorLabel2.setLayoutData(gdPind2);
        _separatorLabel2.setText("|");
        _separatorLabel2.setVisible(false);
        
        //Copy command
        _copyLink = new Link(_firstPageComposite,SWT.NONE);
        GridData gdCopypind = new GridData();
        _copyLink.setLayoutData(gdCopypind);
        _copyLink.setText(UIMessages.Comment_Widget_Link_Copy);
        _copyLink.setVisible(false);
        _copyLink.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Reads the text as it is shown now; in view mode that is the full comment,
				// because switchToViewMode lifts the limit.
				final String comment = _commentTxt.getText();
				// The copy runs as a UI job so that Display.getCurrent inside runInUIThread has a
				// display; the clipboard is disposed as soon as its contents are set.
				UIJob job = new UIJob(""){

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor)
					{
						Clipboard cb = new Clipboard(Display.getCurrent());
						cb.clearContents();
						TextTransfer textTransfer = TextTransfer.getInstance();
						Transfer[] types = new Transfer[] { textTransfer };
						Object[] data = new Object[]{comment};
						cb.setContents(data, types);
						cb.dispose();
						return Status.OK_STATUS;
					}
					
				};
				job.schedule();
				
			}
        	
        });
        
        _separatorLabel3 = new Label(_firstPageComposite,SWT.NONE);
        GridData gdPind3 = new GridData();
        _separatorLabel3.setLayoutData(gdPind3);
        _separatorLabel3.setText("|");
        _separatorLabel3.setVisible(false);
        
        //SendMail link
        _sendEmailLink = new Link(_firstPageComposite,SWT.NONE);
        GridData gdSendmail = new GridData();
        _sendEmailLink.setLayoutData(gdSendmail);
        _sendEmailLink.setText(UIMessages.Comment_Widget_Link_Mail);
        _sendEmailLink.setVisible(false);
        _sendEmailLink.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				MessageDlg.openInformation(null,"Unimplemented","How do we get mail send. It seems a funciton from server side.");
				
			}
        	
        });
        
        //Empty button,just for alignment of position.
        Button _emBtn = new Button(_firstPageComposite,SWT.NONE);
        // The button is hidden but still laid out, so its 150-pixel cell pushes Save and Cancel to
        // the right of the link row.
        GridData emgd = new GridData();
        emgd.widthHint = 150;
        emgd.minimumWidth = 150;
        _emBtn.setLayoutData(emgd);
        _emBtn.setVisible(false);
        
        //Save button
        _saveButton = new Button(_firstPageComposite,SWT.NONE);
        GridData saveBtngd = new GridData();
        _saveButton.setLayoutData(saveBtngd);
        _saveButton.setText(UIMessages.Comment_Widget_Button_Save);
        _saveButton.setVisible(false);
        
        //Cancel button
        _cancelButton = new Button(_firstPageComposite,SWT.NONE);
        GridData cancelBtngd = new GridData();
        _cancelButton.setLayoutData(cancelBtngd);
        _cancelButton.setText(UIMessages.Comment_Widget_Button_Cancel);
        _cancelButton.setVisible(false);
        
        _secondPageComposite = new Composite(_optionCom,SWT.NULL);
        GridLayout hout = new GridLayout();
        hout.marginTop = 0;
        hout.marginBottom = 0;
        hout.marginLeft = 0;
        hout.marginRight = 0;
        hout.marginHeight = 0;
        hout.marginWidth = 0;
        _secondPageComposite.setLayout(hout);
		GridData gdex3 = new GridData();
		_secondPageComposite.setLayoutData(gdex3);
        
        //Separator label 
        _separatorLabel = new Label(_secondPageComposite,SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gdSeparator = new GridData(GridData.FILL_HORIZONTAL);
        gdSeparator.verticalIndent=15;
        _separatorLabel.setLayoutData(gdSeparator);
        _separatorLabel.forceFocus();
        
        // Default mode shows the separator row first.
        _stackLayout.topControl = _secondPageComposite;
        
        // Entering the text switches to view mode and leaving the widget (not for its own links)
        // switches back to default mode. These same listener instances are removed and added again
        // later, so they must stay the same objects.
        final Listener activateListener = new Listener(){

			public void handleEvent(Event event)
			{
				switchToViewMode();
				_mode = VIEW_MODE;
				
			}
        	
        };
        _commentTxt.addListener(SWT.Activate, activateListener);
        final Listener deactivateListener = new Listener(){

			public void handleEvent(Event event)
			{
				switchToDefaultMode();
				_mode = DEFAULT_MODE;
				
			}
        	
        };
        addListener(SWT.Deactivate, deactivateListener);
        
        _editLink.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				switchToEditMode();
				// Detaching both listeners keeps a click into the text or out of the widget from
				// dropping the edit; Save and Cancel attach the same instances again.
				_commentTxt.removeListener(SWT.Activate, activateListener);
				removeListener(SWT.Deactivate, deactivateListener);
				_mode = EDIT_MODE;
				
			}
        	
        });
        
        _saveButton.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				String comment = _commentTxt.getText();
				// Empty text skips the server call, but the widget still returns to default mode,
				// which reloads the stored content, so the edit is dropped.
				if(comment != null && comment.length() >0)
				{
					// Kept so that the finally block can put the old content back if the update
					// does not complete.
					String previous = (String)_comment.getData(CoreMetaModel.COMMENT_CONTENT);
					try
					{
						ConfigurationRegistry registry = ConfigurationRegistry.getConfigurationRegistry();
                        ServerEntry server = registry.getServer(_document.getServer().getServerUrl());
                        TDServiceManager serviceManager = TDServiceManager.getTDServiceManager();
                        IDocumentCommentExtension dec = serviceManager.createSession(server.getUrl(), 
                        		server.getUserId(), server.getPassword(), server.getAuthModuleId(), server.getServicePersonality(), server.getServiceTransport())
                        		.getDocumentService().getAdapter(IDocumentCommentExtension.class);
                        // The new text is set on the held comment before the call because
                        // updateComment receives that object; the comment it returns then replaces
                        // _comment.
                        _comment.setData(CoreMetaModel.COMMENT_CONTENT, comment);
                        _comment = dec.updateComment(_document.getUUID(),_comment);
                        // Clearing previous marks success, so finally leaves the updated content
                        // alone; after any exception, including unchecked ones, previous is still
                        // set and the old content is restored.
                        previous = null;
					}
					catch (ServerDisconnectedException ex)
                    {
                        MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.Comment_Widget_Edit_Failed,ex.getLocalizedMessage()));
                    }
                    catch (ServiceInternalException ex)
                    {
                    	MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.Comment_Widget_Edit_Failed,ex.getLocalizedMessage()));
                    }
                    catch (LoginFailedException ex)
                    {
                        MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, NLS.bind(UIMessages.Comment_Widget_Edit_Failed,ex.getLocalizedMessage()));
                    }
					catch(BusinessLogicException ex)
					{
						// Business errors also pass the exception's detail message to the dialog.
						MessageDlg.openError(getShell(), UIMessages.Quickr_Dialog_Title, null, 
								NLS.bind(UIMessages.Comment_Widget_Edit_Failed,ex.getLocalizedMessage()),
								ex.getDetailsMessage());
					}
					finally
					{
						if(previous != null)
							_comment.setData(CoreMetaModel.COMMENT_CONTENT, previous);
					}
				}
				// Reached after success, failure or empty text alike; default mode reloads the
				// text from _comment, which shows either the saved content or the restored old
				// one.
				switchToDefaultMode();
				_commentTxt.addListener(SWT.Activate, activateListener);
                addListener(SWT.Deactivate, deactivateListener);
				_mode = DEFAULT_MODE;
			}
        	
        });
        
        _cancelButton.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Cancel sends nothing; default mode reloads the stored content, so the edited
				// text is discarded.
				switchToDefaultMode();
				_commentTxt.addListener(SWT.Activate, activateListener);
                addListener(SWT.Deactivate, deactivateListener);
                _mode = DEFAULT_MODE;
				
			}
        	
        });
        
    }
    
    /**
     * Restores the 200-character limit and the cut text with the same rule as init, so a comment
     * that reaches the limit ends in "...".
     */
    private void switchToDefaultMode()
    {
    	_stackLayout.topControl = _secondPageComposite;
    	// layout() is needed for a changed StackLayout topControl to show.
    	_optionCom.layout();
    	
    	_editLink.setVisible(false);
        _separatorLabel2.setVisible(false);
        _copyLink.setVisible(false);
        _separatorLabel3.setVisible(false);
        _sendEmailLink.setVisible(false);
        _separatorLabel.setVisible(true);
        _saveButton.setVisible(false);
        _cancelButton.setVisible(false);
        
        setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        
        _commentTxt.setTextLimit(TEXT_LIMIT);
        String content = (String)_comment.getData(CoreMetaModel.COMMENT_CONTENT);
        if(content.length() >= _commentTxt.getTextLimit())
            content = content.substring(0, _commentTxt.getTextLimit()-"...".length()) + "...";
        _commentTxt.setText(content);
        _commentTxt.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        _commentTxt.setEditable(false);
    }
    
    /**
     * View mode shows the full comment read-only on grey, with the Edit, Copy and Send row.
     */
    private void switchToViewMode()
    {
    	_stackLayout.topControl = _firstPageComposite;
    	_optionCom.layout();
    	
    	_editLink.setVisible(true);
        _separatorLabel2.setVisible(true);
        _copyLink.setVisible(true);
        _separatorLabel3.setVisible(true);
        _sendEmailLink.setVisible(true);
        _separatorLabel.setVisible(false);
        _saveButton.setVisible(false);
        _cancelButton.setVisible(false);
        
        setBackground(this.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        // The limit is lifted before setText so that the whole stored comment fits instead of the
        // 200-character cut.
        _commentTxt.setTextLimit(Integer.MAX_VALUE);
        _commentTxt.setText((String)_comment.getData(CoreMetaModel.COMMENT_CONTENT));
        _commentTxt.setBackground(_commentTxt.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        _commentTxt.setEditable(false);
        
    }
    
    /**
     * Edit mode shows the full comment editable on white over the grey widget, with only Save and
     * Cancel visible in the row.
     */
    private void switchToEditMode()
    {
    	_stackLayout.topControl = _firstPageComposite;
    	_optionCom.layout();
    	
    	_editLink.setVisible(false);
        _separatorLabel2.setVisible(false);
        _copyLink.setVisible(false);
        _separatorLabel3.setVisible(false);
        _sendEmailLink.setVisible(false);
        _separatorLabel.setVisible(false);
        _saveButton.setVisible(true);
        _cancelButton.setVisible(true);
        
        setBackground(this.getDisplay().getSystemColor(SWT.COLOR_GRAY));
        _commentTxt.setTextLimit(Integer.MAX_VALUE);
        _commentTxt.setText((String)_comment.getData(CoreMetaModel.COMMENT_CONTENT));
        _commentTxt.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        _commentTxt.setEditable(true);
        
    }

}
