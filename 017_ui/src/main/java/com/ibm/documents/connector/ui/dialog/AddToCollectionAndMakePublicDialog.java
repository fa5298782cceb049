/*
 * Asks whether one named document should be added and made public, using two radio options and,
 * when several documents are handled, a "same for the rest" checkbox. Each radio button and the
 * checkbox has a text-less partner label whose mouse listener changes the selection and updates
 * the result fields at once. The OK handler then re-reads the widgets, so clicks made directly on
 * the buttons count too. Callers read the two result getters after the dialog closes; the defaults
 * are "make public" and "not for the rest".
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AddToCollectionAndMakePublicDialog extends QDialog
{
	/**
	 * Inserted into both message texts; isMulti decides whether the checkbox row is built at all.
	 */
	private String  docName;
	private boolean isMulti;
	
	private Button shareOptionButton    ;
	private Button cancelOptionButton   ;
	/**
	 * Stays null unless isMulti is true, which is why okPressed checks it before reading.
	 */
	private Button sameForRestButton    ;
	private Label  shareOptionLabel     ;
	private Label  cancelOptionLabel    ;
	private Label  sameForRestLabel     ;
	
	/**
	 * Starts true to match the share radio button, which is created already selected.
	 */
	private boolean shouldMakeMinePublic;
	private boolean shouldDoSameForRest ;
	
	public AddToCollectionAndMakePublicDialog(Shell parent, String docName, boolean isMulti)
	{
		super(parent, UIMessages.CreateDocumentInCollectionDialog_Title, UiPlugin.getImage("QUICKR_SHARE_ICON"));
		this.docName = docName;
		this.isMulti = isMulti;
		shouldMakeMinePublic = true;
		shouldDoSameForRest = false;
	}

	@Override
	protected int getShellStyle()
	{
		return super.getShellStyle();
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite subpanel = (Composite) super.createDialogArea(parent);
		Composite panel = new Composite(subpanel, SWT.NULL);
		GridLayout layout = new GridLayout(1, false);
		// One column with 8-pixel margins stacks the two texts, the radio rows and the optional
		// checkbox row.
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		panel.setLayout(layout);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label makePublicInfoLabel = new Label(panel, SWT.WRAP);
		GridData layoutData1 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// Because the label wraps, the 350-pixel width hint is where long text breaks, and the
		// 50-pixel height hint reserves room for the wrapped lines.
		layoutData1.widthHint = 350;
		layoutData1.heightHint = 50;
		makePublicInfoLabel.setLayoutData(layoutData1);
		makePublicInfoLabel.setText(NLS.bind(UIMessages.AddToCollectionAndMakePublicDialog_MakePublicInfo, docName));
		
		Label selectOptionLabel = new Label(panel, SWT.WRAP);
		GridData layoutData2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		selectOptionLabel.setLayoutData(layoutData2);
		selectOptionLabel.setText(NLS.bind(UIMessages.AddToCollectionAndMakePublicDialog_SelectAnOption, docName));
		
		// Two columns place each button in the first cell and its label in the second.
		Composite overwritePanel = new Composite(panel, SWT.NULL);
		overwritePanel.setLayout(new GridLayout(2, false));
		overwritePanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		shareOptionButton = new Button(overwritePanel, SWT.RADIO);
		GridData overwriteLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		shareOptionButton.setLayoutData(overwriteLayoutData);
		shareOptionButton.setSelection(true);
		shareOptionLabel = new Label(overwritePanel, SWT.NULL);
		shareOptionLabel.setText(UIMessages.AddToCollectionAndMakePublicDialog_AddFile);
		shareOptionLabel.setLayoutData(new GridData(GridData.BEGINNING));
		shareOptionLabel.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{}
			
			@Override
			public void mouseUp(MouseEvent e)
			{}
			
			// SWT only clears sibling radio buttons on a real click, so a label click must set
			// both buttons itself.
			@Override
			public void mouseDown(MouseEvent e)
			{
				shareOptionButton.setSelection(true);
				cancelOptionButton.setSelection(false);
				shouldMakeMinePublic = true;
			}
		});
		
		cancelOptionButton = new Button(overwritePanel, SWT.RADIO);
		GridData cancelLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		cancelOptionButton.setLayoutData(cancelLayoutData);
		cancelOptionButton.setSelection(false);
		cancelOptionLabel = new Label(overwritePanel, SWT.NULL);
		cancelOptionLabel.setText(UIMessages.AddToCollectionAndMakePublicDialog_DoNotAddFile);
		cancelOptionLabel.setLayoutData(new GridData(GridData.BEGINNING));
		cancelOptionLabel.addMouseListener(new MouseListener()
		{
			@Override
			public void mouseDoubleClick(MouseEvent e)
			{}
			
			@Override
			public void mouseUp(MouseEvent e)
			{}
			
			@Override
			public void mouseDown(MouseEvent e)
			{
				// Keeps the field in step with the radio buttons, since the dialog may be
				// confirmed right after this click.
				shareOptionButton.setSelection(false);
				cancelOptionButton.setSelection(true);
				shouldMakeMinePublic = false;
			}
		});
		
		// The checkbox row is built only for a multi-document run; otherwise the field keeps its
		// false default.
		if (isMulti)
		{
			Composite sameForRestPanel = new Composite(panel, SWT.NULL);
			sameForRestPanel.setLayout(new GridLayout(2, false));
			sameForRestPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
			sameForRestButton = new Button(sameForRestPanel, SWT.CHECK);
			GridData sameForRestButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			sameForRestButton.setLayoutData(sameForRestButtonData);
			sameForRestButton.setSelection(false);
			sameForRestLabel = new Label(sameForRestPanel, SWT.NULL);
			sameForRestLabel.setText(UIMessages.AddToCollectionAndMakePublicDialog_DoSameForRemaining);
			sameForRestLabel.setLayoutData(new GridData(GridData.BEGINNING));
			sameForRestLabel.addMouseListener(new MouseListener()
			{
				@Override
				public void mouseDoubleClick(MouseEvent e)
				{}
				
				@Override
				public void mouseUp(MouseEvent e)
				{}
				
				@Override
				public void mouseDown(MouseEvent e)
				{
					// Toggles the checkbox and stores its new state; an unchecked box becomes
					// checked, so the field becomes true.
					sameForRestButton.setSelection(!sameForRestButton.getSelection());
					shouldDoSameForRest = sameForRestButton.getSelection();
				}
			});
		}
		return panel;
	}

	@Override
	protected void okPressed()
	{
		// read the buttons too, they may have been clicked directly instead of their labels
		shouldMakeMinePublic = shareOptionButton.getSelection();
		// In a single-document dialog there is no checkbox, so the false default stays.
		if (sameForRestButton != null)
			shouldDoSameForRest = sameForRestButton.getSelection();
		// Called last because the JFace OK handler closes the dialog and disposes the widgets that
		// were just read.
		super.okPressed();
	}
	
	/**
	 * True means the user chose to add the document; read it only after the dialog has returned.
	 */
	public boolean shouldMakeMinePublic()
	{
		return shouldMakeMinePublic;
	}

	/**
	 * Always false when the dialog was opened for a single document.
	 */
	public boolean shouldDoSameForRest()
	{
		return shouldDoSameForRest;
	}
}
