/*
 * Builds the dialog that asks for a local file and a change summary before a new version of a
 * document is uploaded. The constructors store the document and a flag, which createDialogArea
 * reads to show either a warning with the last modifier and modification date or a prompt naming
 * the document. The browse button and typing in the location field both write the chosen path into
 * _filePath. okPressed records the trimmed summary and keeps the dialog open until that path names
 * an existing, readable file. Callers read getLocalFilePath and getChangeSummary once the dialog
 * has closed.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UploadNewVersionDialog2 extends QDialog {
	
	/** Current document to be versioned. */
	private Document _document;
		
	/** <code>true</code> to show the Warning dialog. */
	private boolean _showWarning = false;

    /** Absolute file path to be uploaded. */
    private String _filePath;
    
    /** Revision Summary for current revision. */
    private String _changeSummary;
    
    // ------------------------------------------------------------------------
    // SWT widgets.

    /** Change Summary widget. */
    private Text _summaryText;

    /** Browse text. */
    private Text _locationtext;

    // ------------------------------------------------------------------------
    // Constructors.
    
    /**
     * Constructor.
     * 
     * @param parent Parent shell.
     * @param document Document.
     * @param showWarning <code>true</code> to show checkin warning.
     */
    public UploadNewVersionDialog2(Shell parent, Document document, boolean showWarning) {
        // Delegates to the full constructor with the standard upload title and the share icon.
        this(parent, 
                UIMessages.UploadNewVersionDialog_Title, 
                UiPlugin.getImage("QUICKR_SHARE_ICON"),
                document,
                showWarning);
    }

    /**
     * Constructor.
     * 
     * @param parent Parent shell.
     * @param title Dialog title.
     * @param titleImage Dialog title image.
     * @param document Document.
     * @param showWarning <code>true</code> to show checkin warning.
     */
    public UploadNewVersionDialog2(Shell parent, String title, Image titleImage, Document document, boolean showWarning) {
        super(parent, title, titleImage);
        // The document must not be null, because createDialogArea dereferences it in both branches
        // and the browse listener reads its server and path.
        _document = document;
        _showWarning = showWarning;
    }
    
    // ------------------------------------------------------------------------
    // QDialog implementation
    
    @Override
    protected void constrainShellSize() {
        // Adds no sizing of its own, so the shell size is whatever QDialog computes.
        super.constrainShellSize();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite dialogArea = (Composite)super.createDialogArea(parent);
       
        Composite composite = new Composite(dialogArea, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Three columns hold the location field, the Browse button and the help icon; every
        // full-width row spans all three.
        layout.numColumns = 3;
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Object popupMode = null;
        
        // Warning 
        Composite warningRow = new Composite(composite, SWT.NONE);
        layout = new GridLayout();
        // The warning row has its own eight-column grid: with the warning, the icon takes one
        // column and the text seven; without it, the prompt spans all eight.
        layout.numColumns = 8;
        layout.marginTop = 0;
        layout.marginBottom = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        warningRow.setLayout(layout);
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        layoutData.horizontalSpan = 3;
        layoutData.verticalIndent = 8;
        warningRow.setLayoutData(layoutData);
        
        if (_showWarning) {
			Label iconLabel = new Label(warningRow, SWT.NONE);
			iconLabel.setImage(UiPlugin.getImage("ICON_WARNING_32"));
			iconLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
        	Label label = new Label(warningRow, SWT.WRAP);
        	// The message is filled with the last modifier's name and the last-modified date,
        	// formatted in the default locale's date style.
        	label.setText(NLS.bind(UIMessages.UploadNewVersionAction_Download_Latest_Check, 
        			this._document.getLastModifierName(),
        			DateFormat.getDateInstance().format(this._document.getLastModified().getTime())));
        	layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        	layoutData.horizontalSpan = 7;
        	layoutData.horizontalIndent = 32;
        	// With widthHint and minimumWidth both at 280, the wrapping label keeps at least that
        	// width instead of collapsing to one word per line.
        	layoutData.widthHint = 280;
        	layoutData.minimumWidth = layoutData.widthHint;
        	label.setLayoutData(layoutData);
        }
        else {
        	Label label = new Label(warningRow, SWT.WRAP);	
        	Object data = null;
            String documentLabel = this._document.getLabel();
        	
            // Without the warning, the prompt shows the document's label instead.
            label.setText(NLS.bind(UIMessages.UploadNewVersionDialog_Dialog_Text, documentLabel));
            layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
            layoutData.horizontalSpan = 8;
            layoutData.widthHint = 350;
            layoutData.minimumWidth = 350;
            label.setLayoutData(layoutData);        	
        }
        
        Label label = new Label(composite, SWT.NONE);
        label.setText(UIMessages.NewVersionDialog_Dialog_Text);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        layoutData.horizontalSpan = 3;
        layoutData.verticalIndent = 16;
        label.setLayoutData(layoutData);

        // The location field comes from the BiDi factory, unlike the plain summary Text created
        // below.
        _locationtext = BiDiSWTFactory.createText(composite, SWT.BORDER);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        _locationtext.setLayoutData(layoutData);
        
        Button browseButton = new Button(composite, SWT.NONE);
        browseButton.setText(UIMessages.Browse);
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        browseButton.setLayoutData(layoutData);
        
        Label helplabel = new Label(composite, SWT.NONE);
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        helplabel.setLayoutData(layoutData);
        helplabel.setToolTipText(UIMessages.UploadNewVersionDialog_Dialog_Browse_Help_Tooltip);
        
        Image img = UiPlugin.getImage("HELP");
        // Arabic locales get a separate help image; every other language uses the default one.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ar"))  //$NON-NLS-1$
            img = UiPlugin.getImage("HELP_AR"); //$NON-NLS-1$
        helplabel.setImage(img);
        
        // Change summary
        label = new Label(composite, SWT.NONE);
        label.setText(UIMessages.UploadNewVersionDialog_Dialog_Change_Summary);
        layoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
        layoutData.horizontalSpan = 3;
        layoutData.verticalIndent = 4;
        label.setLayoutData(layoutData);
              
        // The summary is multi-line, and its 60-pixel height hint and minimum keep it a few lines
        // tall.
        _summaryText = new Text(composite, SWT.BORDER | SWT.MULTI);
        layoutData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_BEGINNING);
        layoutData.horizontalSpan = 3;
        layoutData.verticalSpan = 3;
        layoutData.verticalIndent = 2;
       
        layoutData.heightHint = 60;
        layoutData.minimumHeight = 60;
        _summaryText.setLayoutData(layoutData);
       
        // Opens a native file chooser. If the document's server URL and remote path map to a
        // configured library, the chooser starts in the resolved local folder. Cancelling returns
        // null and leaves both the field and _filePath unchanged.
        browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { 
				FileDialog fileDialog = new FileDialog(getShell());
				String serverUrl = _document.getServer().getServerUrl()  ;
				String remotePath = _document.getPath();
				if (ConfigurationRegistry.getConfigurationRegistry().getLibraryByPath(serverUrl, remotePath) != null) {
					String localFilePath = ConfigurationRegistry.getConfigurationRegistry().resolveFromRemotePath(serverUrl, remotePath);
					fileDialog.setFilterPath(localFilePath);
				}
				fileDialog.setText(UIMessages.UploadAction_Directory_Dialog_Message);
                String fileName = fileDialog.open();
                if (fileName != null) {
                    _filePath = fileName;
                    // Setting the text also fires the modify listener below, which stores the same
                    // value again.
                    _locationtext.setText(_filePath);
                }
			}
		});
        
        _locationtext.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {				
				// Typed text overwrites any path chosen with Browse, so whatever is in the field
				// is what okPressed checks. Typed text may be relative, so the path is not
				// necessarily absolute.
				_filePath = _locationtext.getText();
			}
		});

        // Returns the inner three-column composite rather than the base dialog area.
        return composite;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.ibm.documents.connector.ui.dialog.QDialog#okPressed()
     */
    protected void okPressed() {
        // Save field values
        _changeSummary = _summaryText.getText().trim();
        
    	// _filePath is null only if the field was never edited and Browse never returned a file;
    	// focus goes back to the field and the dialog stays open.
    	if (_filePath == null) {
    		_locationtext.setFocus();
    		return;
    	}
    	    	
    	// The path must both exist and be readable; otherwise a warning is shown and the dialog
    	// stays open for another try.
    	if (!(new File(_filePath).exists() && new File(_filePath).canRead())) {
            // The message dialog takes this dialog's personality before it opens.
            MessageDlg.setPersonality(getPersonality());    	            
            MessageDlg.openWarning(getShell(), null, UIMessages.File_Location_Error);
    		_locationtext.setFocus();
            return;
    	}
        // Only reached after both checks pass, so an OK result always carries a path that was
        // readable at that moment.
        super.okPressed();
    }

    // ------------------------------------------------------------------------
    // Dialog field access

    /**
     * Returns an absolute file path of the local file chosen to check in.
     * 
     * @return an absolute file path of the local file chosen to check in.
     */
    public String getLocalFilePath() {
        // Null if the dialog closed before any path was set; otherwise the last text from Browse
        // or typing.
        return _filePath;
    }

    /**
     * Returns the document revision summary for document.
     * @return the document revision summary for document.
     */
    public String getChangeSummary() {
        // Trimmed text captured at the first OK press, even if that press then failed validation;
        // null if OK was never pressed.
        return _changeSummary;
    }

}
