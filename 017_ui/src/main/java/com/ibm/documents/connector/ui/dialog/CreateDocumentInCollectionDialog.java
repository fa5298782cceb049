/*
 * Collects two choices for files being added to a collection: whether they may be shared
 * externally and whether they should be encrypted. The constructor stores the caller's flags, but
 * building the dialog area replaces them with values from PreferenceUtil, and those values seed
 * the checkboxes. Each checkbox listener copies its selection back into the matching field and may
 * show a warning balloon. After the dialog closes, callers read the result through getEncrypt and
 * getAllowExtShare.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.util.PreferenceUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

public class CreateDocumentInCollectionDialog extends QDialog
{

    /**
     * When true, both checkboxes use the _Multi wording instead of the single-file wording.
     */
    private boolean _multipleFiles = false;	
    
    private boolean _encrypt = false;

    /**
     * Holds the external-share choice; it is overwritten by the preference when the folder is not
     * shared externally, and from then on it follows the checkbox.
     */
    private boolean _isSharedExt = false;

    /**
     * When true, no share checkbox is built and getAllowExtShare reports true whatever
     * _isSharedExt holds.
     */
    private boolean _isFolderSharedExt = false;

    /**
     * Stays null when the folder is already shared externally, because it is only created in the
     * !_isFolderSharedExt branch.
     */
    private Button _allowShareCheckbox;

    private Button _encryptCheckbox;

    /**
     * Constructor
     * @param parentShell
     * @param encrypt
     * @param defaultIsShared
     * @param isFolderSharedExt
     * @param multipleFiles
     */
    public CreateDocumentInCollectionDialog(Shell parentShell, boolean encrypt, boolean defaultIsShared, boolean isFolderSharedExt, boolean multipleFiles)
    {
        super(parentShell, UIMessages.CreateDocumentInCollectionDialog_Title, UiPlugin.getImage("QUICKR_SHARE_ICON")); //$NON-NLS-1$
        _encrypt = encrypt;
        _isSharedExt = defaultIsShared;
        _isFolderSharedExt = isFolderSharedExt;
        _multipleFiles = multipleFiles;
    }

    @Override
    protected int getShellStyle()
    {
        return super.getShellStyle();
    }

    @Override
    protected Control createDialogArea(Composite parent) 
    {
        //////////////////////////
        // Outer Composite
        //////////////////////////
        Composite composite = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(composite, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginTop = 8;
        gridLayout.marginBottom = 8;
        gridLayout.marginLeft = 8;
        gridLayout.marginRight = 8;
        
        container.setLayout(gridLayout);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Label labDocumentInfo = new Label(container, SWT.WRAP);
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 4;
        gridData.verticalSpan = 4;
        // SWT.WRAP combined with the 350 width hint makes a long message wrap within the label
        // instead of widening the dialog; the 70 height hint leaves room for several lines.
        gridData.heightHint = 70;
        gridData.widthHint = 350;
        labDocumentInfo.setLayoutData(gridData);

		if (_isFolderSharedExt)
		{
	        labDocumentInfo.setText(UIMessages.CreateDocumentInCollectionDialog_FileCanBeSharedExternally);
		}
		else
		{
	        labDocumentInfo.setText(UIMessages.CreateDocumentInCollectionDialog_FileCannotBeSharedExternally);
		}

	    Composite checkboxParent = new Composite(container, SWT.NONE);
	    GridLayout rowLayout = new GridLayout();
	    rowLayout.marginLeft = 2;
	    checkboxParent.setLayout(rowLayout);
			
		if (!_isFolderSharedExt)
		{
			// The saved preference replaces the defaultIsShared value passed to the constructor,
			// so the checkbox starts from the preference.
			_isSharedExt = PreferenceUtil.allowExternalShare();
	       if(_multipleFiles)
	    	   _allowShareCheckbox = createCheckbox(checkboxParent, UIMessages.DocumentCreateShareDialog_AllowExtShare_Multi, false);
	        else
	        	_allowShareCheckbox = createCheckbox(checkboxParent, UIMessages.DocumentCreateShareDialog_AllowExtShare, false);
	        _allowShareCheckbox.setSelection(_isSharedExt);
	        _allowShareCheckbox.addSelectionListener(new SelectionListener()
	        {
				@Override
				public void widgetDefaultSelected(SelectionEvent event)
				{
	        	}

				@Override
				public void widgetSelected(SelectionEvent event)
				{
					// The warning balloon appears only when sharing is switched off, not when it
					// is switched on.
					if (!_allowShareCheckbox.getSelection())
						createTooltip(UIMessages.DocumentCreateShareDialog_AllowExtShareToolTipWarning, SWT.ICON_WARNING);
					_isSharedExt = _allowShareCheckbox.getSelection();
	        	}
	        });
		}

		// This runs in every case, so the constructor's encrypt argument never reaches the
		// checkbox; the preference decides the initial state.
		_encrypt = PreferenceUtil.shouldEncrypt();
       if(_multipleFiles)
    	   _encryptCheckbox = createCheckbox(checkboxParent, UIMessages.DocumentCreateShareDialog_Encrypt_Multi, false);
        else
        	_encryptCheckbox = createCheckbox(checkboxParent, UIMessages.DocumentCreateShareDialog_Encrypt, false);
        _encryptCheckbox.setSelection(_encrypt);
        _encryptCheckbox.addSelectionListener(new SelectionListener()
        {
			@Override
			public void widgetDefaultSelected(SelectionEvent event)
			{
        	}

			@Override
			public void widgetSelected(SelectionEvent event)
			{
				// This is the reverse of the share checkbox: the warning appears when encryption
				// is turned on.
				if (_encryptCheckbox.getSelection())
					createTooltip(UIMessages.DocumentCreateShareDialog_EncryptToolTipWarning, SWT.ICON_WARNING);
				_encrypt = _encryptCheckbox.getSelection();
        	}
        });

        return container;
    }
    
    @Override
    protected void okPressed()
    {

        super.okPressed();
    }
    
    public boolean getEncrypt()
    {
        return _encrypt;
    }

    public boolean getAllowExtShare()
    {
        // A folder that is shared externally forces true; otherwise the last checkbox or
        // preference value is returned.
        return(_isFolderSharedExt?true:_isSharedExt);
    }

	/**
	 * @param parent
	 * @param text
	 * @param wrap
	 * @return
	 */
	private Button createCheckbox(Composite parent, String text, boolean wrap)
    {
		final int checkboxStyle;
		// The wrap flag only adds SWT.LEFT_TO_RIGHT to the style; every call in this class passes
		// false.
		if (wrap)
		{
			checkboxStyle = SWT.CHECK | SWT.LEFT_TO_RIGHT;
		}
		else
		{
			checkboxStyle = SWT.CHECK;
		}
		Button cb = new Button(parent, checkboxStyle);
		// SWT treats a single & as a mnemonic marker, so each one is doubled to show it literally,
		// e.g. "Save & share" becomes "Save && share" and displays as "Save & share".
		text = text.replaceAll("&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
		cb.setText(text); 

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 2;
		gridData.minimumHeight = 30;
		cb.setLayoutData(gridData);

		return cb;
    }

	/** The tooltip. */
	private ToolTip _tooltip;

	/**
	 * Create a tooltip.
	 * 
	 * @param message
	 *     The message.
	 * @param icon
	 *     The icon.
	 */
	private void createTooltip(String message, int icon)
	{
		final Point mousePoint;
		
		// Disposes any earlier balloon first, so only one tooltip exists at a time.
		closeTooltip();
			
		// The balloon is placed at the mouse pointer, which is normally over the checkbox that was
		// just clicked.
		mousePoint = Display.getCurrent().getCursorLocation();
		_tooltip = new ToolTip(getShell(), SWT.BALLOON | icon);
		_tooltip.setAutoHide(true);
		_tooltip.setLocation(mousePoint);
		// Only warning balloons get the warning title; any other icon shows the message alone.
		if (icon == SWT.ICON_WARNING)
		{
			_tooltip.setText(UIMessages.DocumentCreateShareDialog_ToolTipWarningTitle);
		}
		_tooltip.setMessage(message);
		_tooltip.setVisible(true);
	}
	/**
	 * Close the current tooltip.
	 */
	private void closeTooltip()
	{
		// close tooltip
		if (_tooltip != null)
		{
			_tooltip.setVisible(false);
			// Dispose releases the native widget, and nulling the field keeps later calls from
			// touching a disposed tooltip.
			_tooltip.dispose();
			_tooltip = null;
		}
	}
}
