/*
 * Adds a "set as default quick location" check box below the document picker's own dialog area and
 * records whether it is ticked. A selection listener flips a boolean on each click. Callers read
 * that boolean through getDefaultLocationSelected, which also works after the dialog has closed.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.ui.UIMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DocumentPickerDialog2 extends DocumentPickerDialog
{

	private Button _setAsDefaultQuickLocation;
	/**
	 * Starts false and is changed only by the selection listener, never read back from the button,
	 * so it matches the check box only because each click fires one selection event.
	 */
	private boolean _isDefaultQuickLocationSelected;

	public DocumentPickerDialog2(Shell shell, boolean useQ3) {
		super(shell, useQ3);
	}

	public DocumentPickerDialog2(Shell shell, String titleBar, Image image,
			boolean useQ3) {
		super(shell, titleBar, image, useQ3);
	}

	public DocumentPickerDialog2(Shell shell, boolean useQ3, INode selectedNode) {
		super(shell,useQ3,selectedNode);
	}

	public DocumentPickerDialog2(Shell shell, String titleBar, Image image,
			boolean useQ3, INode selectedNode) {
		super(shell, titleBar, image,useQ3,selectedNode);
	}

	/**
	 * Builds the superclass area first, then nests a zero-margin, left-aligned composite holding
	 * the check box inside it, and returns that inner composite rather than the superclass
	 * contents.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite) super.createDialogArea(parent);
		
		Composite composite = new Composite(contents, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		_setAsDefaultQuickLocation = new Button(composite, SWT.CHECK);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		_setAsDefaultQuickLocation.setLayoutData(gd);
		_setAsDefaultQuickLocation.setText(UIMessages.DocumentPickerWithLocationSetDialog_CheckButton_Text);
		_setAsDefaultQuickLocation.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Toggles instead of calling getSelection, so a check box that starts ticked or is
				// set in code would leave the flag inverted.
				_isDefaultQuickLocationSelected = !_isDefaultQuickLocationSelected;
			}
		});
		return composite;
	}
	
	/**
	 * Returns the stored field rather than querying the button, so it stays valid once the
	 * dialog's widgets are disposed.
	 */
	public boolean getDefaultLocationSelected()
	{
		return _isDefaultQuickLocationSelected;
	}
}
