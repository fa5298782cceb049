/*
 * A property table that keeps its own editable flag, modify-listener list and cell modifier in
 * place of the inherited ones. Its initialize runs the parent setup first, then replaces the
 * parent's cell modifier and editors with its own PropertyCellModifier and two text editors. That
 * modifier follows the parent's rules: only the value column of a PropertyObjectPlus row is
 * editable, option rows get a combo editor built in canModify, and each stored edit is reported
 * through this class's fireModify and followed by a refresh of the row.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.internal.MultipleSelectionComboBoxCellEditor;
import com.ibm.documents.connector.ui.view.internal.PropertyObjectPlus;
import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class DocumentPropertyTableView2 extends DocumentPropertyTableView {

	public DocumentPropertyTableView2(Composite parent) {
		super(parent);
	}

	public DocumentPropertyTableView2(Composite parent, Document document) {
		super(parent, document);
	}

	public DocumentPropertyTableView2(Composite parent, DocumentDraft document) {
		super(parent, document);
	}
	
	/**
	 * Hides the parent field of the same name; setEditable, isEditable and this class's
	 * PropertyCellModifier use only this one.
	 */
	protected boolean _editable = false;
	protected CellEditor[] cellEditors = null;
	/**
	 * Created on the first addModifyListener call here; while it is null, fireModify does nothing.
	 */
	private List modifyListeners = null;
	
	/*
	 * --------------------------------------------------------------------------*
	 * ModifyListener support
	 * --------------------------------------------------------------------------
	 */
	public void addModifyListener(ModifyListener  listener){
		if (modifyListeners==null){
			modifyListeners = new ArrayList();
		}
		modifyListeners.add(listener);
	}
	public void removeModifyListener(ModifyListener  listener){
		if (modifyListeners!=null){
			modifyListeners.remove(listener);
		}
	}
	/**
	 * Overrides the parent method, so the parent's cell modifier code and this class's both
	 * deliver to this class's list.
	 */
	public void fireModify(PropertyObjectPlus oldpPropertyData, String s){
		if (modifyListeners!=null && modifyListeners.size()>0){
			for(int i=0;i<modifyListeners.size();i++){
				ModifyListener listener = (ModifyListener)modifyListeners.get(i);				
				Event event = new Event();
				event.text = s;
				event.data = oldpPropertyData;
				event.widget = _documentPropertyTableViewer.getTable();				
				listener.modifyText(new ModifyEvent(event));						
			}
		}
		
	}
	
	/*
	 * --------------------------------------------------------------------------*
	 * editable management
	 * --------------------------------------------------------------------------
	 */
	/**
	 * Sets whether the property values can be edited.
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		_editable = editable;
	}
	
	public boolean isEditable() {
		return _editable;
	}
		
	/**
	 * super.initialize must run first, because the table and viewer it creates are needed for the
	 * modifier and editors attached below.
	 */
	protected void initialize() {
		super.initialize();

		PropertyCellModifier cellModifier = new PropertyCellModifier();
		// Replaces the modifier the parent installed, so edits are checked against this class's
		// _editable instead of the parent's.
		_documentPropertyTableViewer.setCellModifier(cellModifier);
		// now define the two cell editors
		cellEditors = new CellEditor[2];
		cellEditors[0] = new TextCellEditor(_documentPropertyTableViewer.getTable());		
		cellEditors[1] = new TextCellEditor(_documentPropertyTableViewer.getTable());		
		_documentPropertyTableViewer.setCellEditors(cellEditors);		
	}
	
	class PropertyCellModifier  implements ICellModifier {
		
		public boolean canModify(Object element, String property) {
			
			if (!_editable){
				return false;
			}
			
			// only the value column can be edited
			if (element!=null && element instanceof PropertyObjectPlus){
				CollatorDelegate d = new CollatorDelegate(Collator.SECONDARY);
				if(	d.equals(property, UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value) ) {
					PropertyObjectPlus propertyObjectPlus = (PropertyObjectPlus)element;
					// The inherited disposeCellEditors reads the viewer's current editors, so the
					// first edit also frees the text editors installed in initialize.
					disposeCellEditors();
					if (propertyObjectPlus.containsOption()){
						int style = SWT.DROP_DOWN;
						if (propertyObjectPlus.isMultiple()){
							style = SWT.MULTI;
						}
						// for the indicated row, give the cell an editor with the option child object as the
						// drop down items
						final PropertyObjectPlus _propertyObjectPlus = propertyObjectPlus;
						MultipleSelectionComboBoxCellEditor editor = new MultipleSelectionComboBoxCellEditor(_documentPropertyTableViewer.getTable(),style,propertyObjectPlus.getOptionLabels()){
							// Same mapping as the parent: stored values are cleared, then each
							// comma-separated label that has a known option value is stored; for
							// example "A,B" stores the values for A and B.
							public void setValue(String s){
								_propertyObjectPlus.cleanValueList();
								String options[] = s.toString().split(",");
								
								for (int i=0;i<options.length;i++){
									String oldValue = _propertyObjectPlus.getOptionValue(options[i]);
									if (oldValue!=null){
										_propertyObjectPlus.setValue(oldValue);
									}										
								}
								
								fireModify(_propertyObjectPlus, s);
								_documentPropertyTableViewer.refresh(_propertyObjectPlus);
							}
							
						};
						_documentPropertyTableViewer.setCellEditors(new CellEditor[] {null,editor});
					
					}else{
						// properties without options get a plain text editor
						TextCellEditor editor = new TextCellEditor(_documentPropertyTableViewer.getTable());						
						_documentPropertyTableViewer.setCellEditors(new CellEditor[] {null,editor});
					}
						
				} else {
					return false;
				}
			} else {
				return false;
			}
			
			
			return true;
		}

		public Object getValue(Object element, String property) {
			
			if (!_editable){
				return null;
			}
			if (element!=null && element instanceof PropertyObjectPlus && new CollatorDelegate(Collator.SECONDARY).equals(property, UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value)){
				PropertyObjectPlus pp = (PropertyObjectPlus)element;
				// Option rows are edited by label, so the selected labels are returned rather than
				// the stored value.
				if (pp.containsOption()){
						return pp.getSelectedOptionLabels();		
				}				
				return pp.getValue();
			}
		
			return null;
		}

		public void modify(Object element, String property, Object value) {
			
			if (!_editable){
				return;
			}		
			// The viewer hands over the TableItem, so the row's PropertyObjectPlus is read from
			// getData; option rows are skipped because the combo editor stores them.
			if (element!=null && element instanceof TableItem && new CollatorDelegate(Collator.SECONDARY).equals(property, UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value)){
				TableItem item  = (TableItem)element;
				Object _obj = item.getData();
				if (_obj!=null && _obj instanceof PropertyObjectPlus){
					PropertyObjectPlus pp = (PropertyObjectPlus)_obj;
					if (!pp.containsOption()){
						pp.setValue(value.toString());
						fireModify(pp, value.toString());
						_documentPropertyTableViewer.refresh(pp);
					}					
				}
			}
		}


	}

}
