package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.util.CollatorDelegate;

import com.ibm.icu.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Checkbox table of attachments. Column 0 shows the original name and column 1 an editable name.
 * Only checked rows are returned by getSelectedAttachments, keyed by path.
 */
public class AttachmentTableView extends QViewerWidget {
	/**
	 * One table row. _renamedFile is what column 1 shows and what getSelectedAttachments returns.
	 * _isChecked mirrors the viewer's checkbox and starts true.
	 */
	class FileData {
		private String _fileName = null;
		private String _filePath = null;
		private String _renamedFile = null;//name in table
	
		private boolean _isChecked = true;

		public FileData() {
		}

		public void setFileName(String filename) {
			_fileName = filename;
		}

		public String getFileName() {
			return _fileName;
		}

		public void setFilePath(String filepath) {
			_filePath = filepath;
		}

		public String getFilePath() {
			return _filePath;
		}

		public void setRenamedFile(String renamedfile) {
			_renamedFile = renamedfile;
		}

		public String getRenamedFile() {
			return _renamedFile;
		}

		public void setChecked(boolean ischeched) {
			_isChecked = ischeched;
		}

		public boolean getChecked() {
			return _isChecked;
		}
	}

	/**
	 * Sorts by the column 1 name only. While direction is 1 the collator order is used unchanged,
	 * and while it is 0 the order is negated.
	 */
	class AttachmentTableSorter extends ViewerSorter {
		private int DESCENDING = 1;
		private int direction = DESCENDING;

		private int _column = 1;

		/**
		 * Does the sort. Toggles the sort direction each time the name column
		 * is clicked.
		 * 
		 * @param column
		 */

		public void doSort(int column) {//supports only one column
			// Clicks on any other column leave both the direction and the sort column unchanged.
			if (column == 1) {
				// Flips direction between 1 and 0, so every click on the name header reverses the
				// order.
				direction = 1 - direction;
				_column = column;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
		 *      java.lang.Object, java.lang.Object)
		 */
		public int compare(Viewer viewer, Object e1, Object e2) {
			int comparisonResult = 0;

			// An element that is not a FileData compares as equal to everything.
			if (e1 instanceof FileData && e2 instanceof FileData) {
				FileData data1 = (FileData) e1;
				FileData data2 = (FileData) e2;

				switch (_column) {// it's useless to sort the file title, so we only sort the name
				case 1:
					CollatorDelegate cd = new CollatorDelegate(Collator.SECONDARY);
					comparisonResult = cd.compare(data1.getRenamedFile(), data2.getRenamedFile());
					break;
				}
			}
			if (direction == DESCENDING) {
				return comparisonResult;
			} else {
				return -comparisonResult;
			}

		}

	}

	// AttachmentTableSorter

	/**
	 * AttachmentTableLabelProvider.java is the label provider for
	 * AttachmentTableView.java
	 * 
	 */
	class AttachmentTableLabelProvider extends LabelProvider implements ITableLabelProvider {

		public AttachmentTableLabelProvider() {
			super();

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
		 *      int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
		 *      int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// The viewer input must hold only FileData, or this cast fails.
			FileData data = (FileData) element;
			if (columnIndex == 0) {
				return data.getFileName();
			} else if (columnIndex == 1) {
				String name = data.getRenamedFile();
				// The edited name is seeded from the original file name the first time the row is
				// drawn.
				if (name == null) {
					name = data.getFileName();
					data.setRenamedFile(name);
				}
				return name;
			} else {
				return null;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		public void addListener(ILabelProviderListener listener) {
			// none to add

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object,
		 *      java.lang.String)
		 */
		public boolean isLabelProperty(Object element, String property) {
			// not implemented
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
		 */
		public void removeListener(ILabelProviderListener listener) {
			// NOT USED
		}

	}

	// AttachmentTableLabelProvider

	// using CheckboxTableViewer for multiple selection
	private Table _table;

	private CheckboxTableViewer _attachCheckTableViewer;

	private AttachmentTableSorter _viewSorter;

	private FileData[] _fileData;

	private String _tableTitle;

	/**
	 * Default constructor
	 * 
	 * @param parent
	 * @param title
	 * @param style
	 */
	public AttachmentTableView(Composite parent, String title, int style) {
		super(parent, style);

		// The title is checked only after the superclass constructor has run.
		if (title == null)
			throw new NullPointerException();
		_tableTitle = title;
		initialize();
	}

	public StructuredViewer getViewer() {
		return _attachCheckTableViewer;
	}

	/**
	 * initializes the AttachmentTableView
	 */
	private void initialize() {
		GridLayout parentLayout = new GridLayout();
		parentLayout.marginBottom = 0;
		parentLayout.marginTop = 0;
		parentLayout.marginLeft = 0;
		parentLayout.marginRight = 0;
		parentLayout.marginHeight = 0;
		parentLayout.marginWidth = 0;
		this.setLayout(parentLayout);
		// Focus given to this composite is passed on to the table. The viewer exists by the time
		// any focus event arrives.
		this.addFocusListener(new FocusAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt
			 * .events.FocusEvent)
			 */
			public void focusGained(FocusEvent e) {
				_attachCheckTableViewer.getControl().setFocus();

			}

		});

		Label tableTitle = new Label(this, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		GridLayout layout = new GridLayout();
		layout.marginTop = 0;
		layout.marginBottom = 0;
		layout.verticalSpacing = 0;
		tableTitle.setLayoutData(gridData);

		tableTitle.setText(_tableTitle);

		// Create the table
		_table = new Table(this, SWT.CHECK | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gridData2 = new GridData(GridData.FILL_BOTH);
		_table.setLayoutData(gridData2);
		_table.setHeaderVisible(true);

		_attachCheckTableViewer = new CheckboxTableViewer(_table);

		// Create the first column
		TableColumn column = new TableColumn(_table, SWT.NONE);
		column.setText(UIMessages.AttachmentsTable_Column_Title);
		column.setWidth(200);
		column.setResizable(true);

		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// user clicking the column header is toggling attachment
				// Checkbox selection
				if (_table.getItemCount() == _attachCheckTableViewer.getCheckedElements().length) {
					setAllChecked(false);
				} else {
					setAllChecked(true);
				}
			}
		});

		// Add the sorter to the viewer
		_viewSorter = new AttachmentTableSorter();
		_attachCheckTableViewer.setSorter(_viewSorter);

		// Create the second column
		column = new TableColumn(_table, SWT.NONE);
		column.setText(UIMessages.AttachmentsTable_Column_Title);
		column.setWidth(200);
		column.setResizable(true);

		column.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// remember checked
				Object[] tmp = _attachCheckTableViewer.getCheckedElements();
				// Sort the table
				_viewSorter.doSort(1);
				// re-sort table
				_attachCheckTableViewer.refresh();
				// reload to check checkbox again
				_attachCheckTableViewer.setCheckedElements(tmp);
			}
		});

		// Set the column properties used by the cell modifier
		_attachCheckTableViewer.setColumnProperties(new String[] { "Title", "Name" });

		CellEditor[] cellEditors = new CellEditor[2];
		// A null editor leaves column 0 read-only.
		cellEditors[0] = null;

		cellEditors[1] = new TextCellEditor(_table);
		_attachCheckTableViewer.setCellEditors(cellEditors);

		// Set the label provider for the viewer
		_attachCheckTableViewer.setLabelProvider(new AttachmentTableLabelProvider());

		// Set the content provider for the viewer
		_attachCheckTableViewer.setContentProvider(new ArrayContentProvider());

		// Set the cell modifier for the viewer
		_attachCheckTableViewer.setCellModifier(new ICellModifier() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object
			 * , java.lang.String)
			 */
			public boolean canModify(Object element, String property) {
				if (property.equals("Name")) {
					return true;
				}
				return false;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object,
			 *      java.lang.String)
			 */
			public Object getValue(Object element, String property) {
				FileData data = (FileData) element;

				if (property.equals("Name")) {
					return data.getRenamedFile();
				}

				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
			 *      java.lang.String, java.lang.Object)
			 */

			public void modify(Object element, String property, Object value) {
				//If changed then update the title/name for the file
				TableItem item = (TableItem) element;
				// The viewer passes the TableItem here, not the FileData that canModify and
				// getValue receive. The row data is the item's data.
				FileData data = (FileData) item.getData();

				if (property.equals("Name")) {

					String newName = (String) value;
					// An invalid name is ignored and the previous name is kept.
					if (NameUtil.isValidName(newName)) {
						CollatorDelegate cd = new CollatorDelegate();
						// The name is applied only if the collator sees it as different. The check
						// is made before trimming, so "a.txt " still passes against "a.txt".
						if (!cd.equals(data.getRenamedFile(), newName)) {//make sure two names differ by data
							String removeSpaceName = removeSpace(newName);
							// A name made only of spaces trims to null and leaves the previous
							// name in place.
							if (removeSpaceName !=null) {//do not set empty name;
								data.setRenamedFile(removeSpaceName);
								_attachCheckTableViewer.refresh(data);
							}
						}

					}
				}
			}
			/**
			 * remove the prefix and suffix single byte space " " from name
			 * @param name
			 * @return
			 */
			private String removeSpace(String name){
				// Trims only the plain space character ' ' from both ends. Tabs and other
				// whitespace are kept. For example " ab " gives "ab", and "   " or "" gives null.
				char[] charArray=name.toCharArray();
				int startIndex=0;
				int endIndex=charArray.length;
				for(int i=charArray.length-1;i>=0;i--){
					if(charArray[i]==' '){
						endIndex--;
						continue;
					}
					break;
				}
				// Stopping one character early is harmless, because an all-space name already has
				// endIndex 0 and so returns null.
				for(int i=0;i<charArray.length-1;i++){
					if(charArray[i]==' '){
						startIndex++;
						continue;
					}
					break;
				}
				if(endIndex>startIndex){
					return name.substring(startIndex, endIndex);					
				}else{
				    return null;
				}
			
			}

		});

		// Keeps FileData._isChecked in step with user clicks, because getSelectedAttachments reads
		// the flags, not the viewer.
		_attachCheckTableViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {

				FileData data = (FileData) event.getElement();

				data.setChecked(event.getChecked());
			}
		});

		// Scrolls the newly selected row into view.
		_table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Table table = (Table) e.getSource();
				table.showSelection();
			}
		});

	}

	/**
	 * Method to add input data to
	 * 
	 * @param Map
	 *            of key-value pair where key is the path of the attachment and
	 *            the value is the name of the attachment
	 */
	public void setInput(Map input) {
		// Each map entry, path to name, becomes one row in the map's iteration order. Earlier rows
		// and their edits are discarded.
		if (input == null) {
			throw new NullPointerException();
		}
		int i = 0;
		_fileData = new FileData[input.size()];
		Iterator it = input.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			_fileData[i] = new FileData();
			_fileData[i].setFilePath((String) entry.getKey());
			_fileData[i].setFileName((String) entry.getValue());
			// The edited name starts out equal to the original name.
			_fileData[i].setRenamedFile(_fileData[i].getFileName());
			i++;
		}
		_attachCheckTableViewer.setInput(_fileData);

		// reset all the all the files to checked by default when new input is
		// made
		this.setAllChecked(true);

	}

	/**
	 * Gets the selected file data
	 * 
	 * @return Map of String-String key value pairs where the key is the path of
	 *         attachment and the value is the name of the attachment
	 */
	public Map getSelectedAttachments() {
		// Call this only after setInput. It builds a new map of checked rows only, from path to
		// edited name.
		HashMap hm = new HashMap();
		for (int i = 0, l = _fileData.length; i < l; i++) {
			if (_fileData[i].getChecked()) {
				hm.put(_fileData[i].getFilePath(), _fileData[i].getRenamedFile());
			}
		}
		return hm;
	}

	/**
	 * Updates both the viewer and the flags. The check state listener only reports user clicks, so
	 * programmatic changes have to be copied into the flags here.
	 */
	private void setAllChecked(boolean chk) {
		_attachCheckTableViewer.setAllChecked(chk);
		if (_fileData == null) {
			return;
		}
		for (int i = 0, l = _fileData.length; i < l; i++) {
			_fileData[i].setChecked(chk);
		}
	}
}
