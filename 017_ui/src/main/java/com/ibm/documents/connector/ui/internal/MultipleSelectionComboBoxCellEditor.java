package com.ibm.documents.connector.ui.internal;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * MultipleSelectionComboBoxCellEditor is implementing the swt functionality to support cell editor.
 * It is using a special implemented combo which support multiple select from the combo items.
 *
 */
public abstract class MultipleSelectionComboBoxCellEditor extends TextCellEditor {

	/** Default items to appear in the dropdown list. */
	String[] items = new String[0];

	/**
	 * declare a MultipleSelectionCombo object
	 */
	MultipleSelectionCombo combo;
	
	/**
	 * Default MultipleSelectionComboBoxCellEditor constructor.
	 * By default, the cell does not have a combo for selecting values.
	 * Use <code>setItems</code> to set a list of values for the
	 * combo box, and <code>setStyle</code> to set the style.
	 */
	public MultipleSelectionComboBoxCellEditor() {
	}
	
	/**
	 * Create a new MultipleSelectionComboBoxCellEditor.
	 * 
	 * @param parent The Composite to create the MultipleSelectionComboBoxCellEditor in.
	 * @param style The style of the Text and button used in the MultipleSelectionComboBoxCellEditor.
	 * @param items Values for the dropdown MultipleSelectionCombo box associated with the Text.
	 */
	public MultipleSelectionComboBoxCellEditor(Composite parent, int style, String[] items) {
		// super() builds the control through createControl before this class's field initializers
		// run, so the combo starts without items and setItems hands them over.
		super(parent, style);
		setItems(items);
	}

	/**
	 * Create a new MultipleSelectionComboBoxCellEditor, with no items in the MultipleSelectionCombo box.
	 * 
	 * @param parent The Composite to create the MultipleSelectionComboBoxCellEditor in.
	 * @param style The style of the Text and button used in the MultipleSelectionComboBoxCellEditor.
	 */
	public MultipleSelectionComboBoxCellEditor(Composite parent, int style) {
		// The combo keeps no items until setItems is called.
		super(parent, style);
	}

	/**
	 * Set a list of values for the Text with MultipleSelectionCombo box.
	 * This method should be called after creating the MultipleSelectionComboBoxCellEditor, but 
	 * before editing a cell has started, perferably right after creation.
	 * Default initial value is an empty list (no selection values).
	 * 
	 * @param items Values for the Text associated with the MultipleSelectionComboBoxCellEditor.
	 */
	public void setItems(String[] items) {
		this.items = items;
		if (combo != null) {
			combo.setItems(items);
		}
	}
	
	/**
	 * Receives the selection joined with commas when the dropdown commits.
	 */
	public abstract void setValue(String value);
	
	/**
	 * Method initializes and adds listeners to text.
	 * 
	 * @param parent The Composite to create the cell editor in
	 * @return The created Control
	 */
	@Override
	protected Control createControl(Composite parent) {

		Control control = super.createControl(parent);

		// SWT.MULTI in the editor style turns on multiple selection in the dropdown.
		boolean multiple = (getStyle() & SWT.MULTI) != 0;

		// The empty display text makes enable() clear the cell text.
		combo = new MultipleSelectionCombo(text, items, "", multiple) {
			@Override
			public void setValue(String value) {
				MultipleSelectionComboBoxCellEditor.this.setValue(value);
			}
		};

		// The combo starts non-editable, so clicks open no dropdown until setEditable(true) is
		// called on it.
		combo.enable();

		return control;
	}
}
