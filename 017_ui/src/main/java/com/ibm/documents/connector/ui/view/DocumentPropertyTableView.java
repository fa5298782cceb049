/*
 * Shows a document's or draft's properties in a two-column name/value table and, once made
 * editable, lets the user edit the value column in place. initialize builds the table, columns,
 * content and label providers, sorter and a PropertyCellModifier. The modifier builds a fresh
 * editor for a row each time editing starts: a combo editor for properties with options, a text
 * editor otherwise. Each edit is written into the row's PropertyObjectPlus, and fireModify then
 * notifies the registered ModifyListeners; one of them, added in initialize, sets the flag read by
 * isDirty. The content provider is built on the _properties map, which getProperties also returns.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.Document;
import com.ibm.documents.connector.model.core.DocumentDraft;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;
import com.ibm.documents.connector.ui.internal.MultipleSelectionComboBoxCellEditor;
import com.ibm.documents.connector.ui.view.internal.PropertyObjectPlus;
import com.ibm.documents.connector.ui.view.internal.PropertyTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.PropertyTableLabelProvider;
import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DocumentPropertyTableView  extends QDeferredViewerWidget {

	/*-------------------------------------------------------------------------*
	 * Members
	 *-------------------------------------------------------------------------*/
	protected TableViewer _documentPropertyTableViewer;	
	/**
	 * Created in initialize; load switches its force-load flag on and off around a refresh.
	 */
	protected PropertyTableContentProvider _propertyTableContentProvider; 
	
	/**
	 * All three PropertyCellModifier methods check this first; while it is false nothing can be
	 * edited and getValue returns null.
	 */
	private boolean _editable = false;
	
	/**
	 * The content provider built in initialize and getProperties share this one map instance.
	 */
	private Map _properties = new Hashtable();
	
	/**
	 * Holds the first two text editors only; canModify later replaces the viewer's editors without
	 * updating this field.
	 */
	private CellEditor[] cellEditors = null;
	
	/**
	 * Created on the first addModifyListener call; fireModify and removeModifyListener treat null
	 * as an empty list.
	 */
	private List modifyListeners = null;
	
	// dirty flag
	private boolean _isDirty = false;
		
	
	/** 
	 * DocumentPropertyTableView constructor
	 * @param parent
	 */
	public DocumentPropertyTableView(Composite parent) {
		super(parent, SWT.NONE);
		initialize();
	}
	

	/** 
	 * DocumentPropertyTableView constructor
	 * @param parent
	 * @param document
	 */
	public DocumentPropertyTableView(Composite parent, Document document) {
		super(parent, SWT.NONE);	
		// A null document is rejected before any widget is built.
		if(document == null)
			throw new NullPointerException();
		initialize();
		// The input is set after initialize because JFace needs the content provider to be
		// installed before setInput.
		_documentPropertyTableViewer.setInput(document);
	}
	
	public DocumentPropertyTableView(Composite parent, DocumentDraft document) {
		super(parent, SWT.NONE);	
		if(document == null)
			throw new NullPointerException();
		initialize();
		_documentPropertyTableViewer.setInput(document);
	}
	
	/**
	 * Initialize the document property table view.
	 */
	protected void initialize() {
		setLayout(new GridLayout(1, false));
		// Focus given to this composite is passed on to the table, so keyboard input reaches the
		// rows.
		addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				_documentPropertyTableViewer.getControl().setFocus();
			}
		});
		
		//viewer/table creation.
		Table table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		_documentPropertyTableViewer = new TableViewer(table);
		
		// columns creation.
		createColumn(_documentPropertyTableViewer, UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Name, 0);
		createColumn(_documentPropertyTableViewer, UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value, 1);
		// FILL_BOTH lets the table take all the space of the one-column GridLayout.
		GridData gridData = new GridData(GridData.FILL_BOTH);
		_documentPropertyTableViewer.getTable().setLayoutData(gridData);
		_documentPropertyTableViewer.getTable().setHeaderVisible(true);
		// end columns creation
			
		_documentPropertyTableViewer.setColumnProperties( 
				new String[]{
						UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Name,
						UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value}
		);
		
		// content provider setup.
		_propertyTableContentProvider = new PropertyTableContentProvider(_properties);
		_documentPropertyTableViewer.setContentProvider(_propertyTableContentProvider);

		// label provider setup.
		_documentPropertyTableViewer.setLabelProvider(new PropertyTableLabelProvider());
		
		_documentPropertyTableViewer.setSorter(new GeneralTableViewSorter());
		
		// The column properties set above are the localized titles, so the modifier recognises the
		// value column by comparing the property string with the Value title.
		PropertyCellModifier cellModifier = new PropertyCellModifier();
		_documentPropertyTableViewer.setCellModifier(cellModifier);
		// now define the two cell editors
		cellEditors = new CellEditor[2];
		// These default editors stay in place until the first canModify call disposes them and
		// installs editors for the row.
		cellEditors[0] = new TextCellEditor(_documentPropertyTableViewer.getTable());		
		cellEditors[1] = new TextCellEditor(_documentPropertyTableViewer.getTable());		
		_documentPropertyTableViewer.setCellEditors(cellEditors);
		
		// Uses the same list that fireModify walks, so every stored edit marks the view dirty; no
		// method in this class sets the flag back to false.
		this.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				_isDirty  = true;
			}
		});
	}

	public StructuredViewer getViewer(){
		return _documentPropertyTableViewer;
	}
	
	public Table getTable() {
		return _documentPropertyTableViewer.getTable();
	}
	/**
	 * Create a table column.
	 * 
	 * @param viewer
	 *            the viewer.
	 * @param title
	 *            the column title.
	 * @param index
	 *            the column index.
	 */
	private void createColumn(TableViewer viewer, String title, int index) {
		TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE, index);
		column.setText(title);
		column.setResizable(true);
		column.setMoveable(false);
		column.setWidth(100);
	}
	
	
	/*
	 * --------------------------------------------------------------------------*
	 * IContentLoadListener support
	 * --------------------------------------------------------------------------
	 */
	/**
	 * Add IContentLoadListener.
	 * 
	 * @param listener
	 */
	public void addContentLoadListener(IContentLoadListener listener){
		_propertyTableContentProvider.addContentLoadListener(listener);
	}
	
	/**
	 * Remove IContentLoadListener.
	 * 
	 * @param listener
	 */
	public void removeContentLoadListener(IContentLoadListener listener){
		_propertyTableContentProvider.removeContentLoadListener(listener);
	}
	
	/**
	 * Loads the viewer.
	 */
	public void load() {
		// The flag is on only during this refresh, so only this refresh runs with forced loading.
		_propertyTableContentProvider.setForceLoad(true);
		_documentPropertyTableViewer.refresh();
		_propertyTableContentProvider.setForceLoad(false);
	}
	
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
	 * Builds a new SWT Event for each listener, carrying the new text, the edited
	 * PropertyObjectPlus as data and the table as widget; with no listeners it does nothing.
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
	
	/**
	 * Disposes the installed cell editors before a cell modifier builds new ones.
	 */
	protected void disposeCellEditors() {
		// Reads the editors from the viewer rather than from the cellEditors field, because
		// canModify replaces them on every edit; null slots, such as column 0 after the first
		// edit, are skipped.
		CellEditor[] editors = _documentPropertyTableViewer.getCellEditors();
		if (editors != null) {
			for (int i = 0; i < editors.length; i++) {
				if (editors[i] != null) {
					editors[i].dispose();
				}
			}
		}
	}
	
	class PropertyCellModifier  implements ICellModifier {
		
		
	


		public boolean canModify(Object element, String property) {
			
			// Besides returning the answer, this method installs the editor the viewer is about to
			// open, so every edit start goes through it.
			if (!_editable){
				return false;
			}
			
			// only the value column can be edited
			if (element!=null && element instanceof PropertyObjectPlus){
				// The property is matched against the Value title through CollatorDelegate at
				// SECONDARY strength, not with String.equals.
				CollatorDelegate d =	new CollatorDelegate(Collator.SECONDARY);
				if(	d.equals(property, UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value) ) {
					PropertyObjectPlus propertyObjectPlus = (PropertyObjectPlus)element;
					// The old editors are disposed before new ones are built, so each edit start
					// leaves a single live editor, in column 1.
					disposeCellEditors();
					if (propertyObjectPlus.containsOption()){
						// A single-valued option list gets a drop-down combo, and a multi-valued
						// one uses SWT.MULTI.
						int style = SWT.DROP_DOWN;
						if (propertyObjectPlus.isMultiple()){
							style = SWT.MULTI;
						}
						// for the indicated row, give the cell an editor with the option child object as the
						// drop down items
						final PropertyObjectPlus _propertyObjectPlus = propertyObjectPlus;
						MultipleSelectionComboBoxCellEditor editor = new MultipleSelectionComboBoxCellEditor(_documentPropertyTableViewer.getTable(),style,propertyObjectPlus.getOptionLabels()){
							// Clears the stored values, splits the chosen label text on commas and
							// stores the option value of each label; for "A,B" both labels are
							// looked up, and any label for which getOptionValue returns null is
							// skipped. Listeners receive the raw label text s, not the stored
							// values.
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
						// Column 0 gets no editor, so the name column stays read-only.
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
				// Option properties are edited by label, so their selected labels are returned
				// instead of the stored value.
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
			// JFace passes the TableItem here rather than the row object, so the
			// PropertyObjectPlus comes from getData.
			if (element!=null && element instanceof TableItem && new CollatorDelegate(Collator.SECONDARY).equals(property, UIMessages.DocumentInfoDialog_Properties_Page_Table_ColumnTitle_Value)){
				TableItem item  = (TableItem)element;
				Object _obj = item.getData();
				if (_obj!=null && _obj instanceof PropertyObjectPlus){
					PropertyObjectPlus pp = (PropertyObjectPlus)_obj;
					// Option values are stored by the combo editor's setValue, so only plain
					// values are written here, followed by notification and a row refresh so the
					// table shows the new text.
					if (!pp.containsOption()){
						pp.setValue(value.toString());
						fireModify(pp, value.toString());
						_documentPropertyTableViewer.refresh(pp);
					}					
				}
			}
		}


	}


	//------------------------------------------------------------
	// dirty state
	//------------------------------------------------------------	
	public boolean isDirty() {
		return this._isDirty;		
	}


	/**
	 * Returns the same map the content provider was built with.
	 */
	public Map getProperties() {
		return this._properties;
	}


}
