/*
 * Table widget listing the shares of a DocumentView in three columns (who, role, type), with rows
 * supplied by CollectionShareTableContentProvider and text by CollectionTableLabelProvider. Every
 * constructor runs initialize before enableSorting, and constructors given a document view then
 * set it as input. Hovering a row sets a tooltip describing that share. load makes the content
 * provider fetch during one refresh, and content-load listeners are registered on that provider.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.PermissionEnum;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.util.PermissionUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.internal.GeneralTableViewSorter;
import com.ibm.documents.connector.ui.view.internal.CollectionShareTableContentProvider;
import com.ibm.documents.connector.ui.view.internal.CollectionTableLabelProvider;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CollectionShareTableView extends QDeferredViewerWidget{

	private TableViewer _collectionShareTableViewer;

	private CollectionShareTableContentProvider _collectionShareTableContentProvider;

	private GeneralTableViewSorter _sorter; //used for sorter in share table

	/**
	 * Column positions used both as insertion indexes in createColumn and as the sort column index
	 * passed to the sorter.
	 */
	public static final int SHARE_WITH_WHO_INDEX = 0;
	public static final int SHARE_ROLE_INDEX = 1;
	public static final int SHARE_TYPE_INDEX = 2;
	
	/**
	 * Initial column widths in pixels.
	 */
	public static final int SHARE_WITH_WHO_WIDTH = 150;
	public static final int SHARE_ROLE_WIDTH = 55;
	public static final int SHARE_TYPE_WIDTH = 85;
	/**
	 * Default constructor
	 * 
	 * @param parent
	 */
	public CollectionShareTableView(Composite parent) {
		super(parent, SWT.FULL_SELECTION|SWT.BORDER);
		// initialize must run before enableSorting, because enableSorting adds header listeners to
		// the columns that initialize creates.
		initialize();
		enableSorting();
	}

	/**
	 * Constructor with DocumentView specified
	 * 
	 * @param parent
	 * @param documentView
	 */
	public CollectionShareTableView(Composite parent, DocumentView documentView) {
		// Chaining to the one-argument constructor ensures the viewer exists before the input is
		// set.
		this(parent);
		_collectionShareTableViewer.setInput(documentView);
	}
	
	/**
	 * init shareTable view
	 * 
	 * @param parent
	 */
	public CollectionShareTableView(Composite parent,int style) {
		// The caller's style bits are added to full-row selection and border.
		super(parent, SWT.FULL_SELECTION|SWT.BORDER|style);
		initialize();
		enableSorting();
	}
	/**
	 * Constructor with DocumentView specified
	 * 
	 * @param parent
	 * @param documentView
	 * @param style
	 */
	public CollectionShareTableView(Composite parent, DocumentView documentView,int style) {
			this(parent,style);
			_collectionShareTableViewer.setInput(documentView);
		}
		
	private void initialize() {
		FillLayout layout=new FillLayout();
		this.setLayout(layout);

		// Create the table
		Table _table = new Table(this, this.getWidgetStyle());
		_table.setHeaderVisible(true);

		_collectionShareTableViewer = new TableViewer(_table);

		// Each column is inserted at its index constant, so these calls must stay in index order:
		// inserting at index 2 while fewer than two columns exist throws.
		createColumn(_collectionShareTableViewer,UIMessages.DocumentShareTableView_Column_Share_With_Who_Text,SHARE_WITH_WHO_INDEX,SHARE_WITH_WHO_WIDTH);
		createColumn(_collectionShareTableViewer,UIMessages.DocumentShareTableView_Column_Share_Role,SHARE_ROLE_INDEX,SHARE_ROLE_WIDTH);
		createColumn(_collectionShareTableViewer,UIMessages.DocumentShareTableView_Colum_Share_Type,SHARE_TYPE_INDEX,SHARE_TYPE_WIDTH);
		
		// Kept in a field because load and the listener methods use the provider directly.
		_collectionShareTableContentProvider = new CollectionShareTableContentProvider();
		
		// Set the label provider
		_collectionShareTableViewer.setLabelProvider(new CollectionTableLabelProvider());

		// Set the content provider
		_collectionShareTableViewer.setContentProvider(_collectionShareTableContentProvider);

		
		_table.addMouseTrackListener(new MouseTrackListener(){

			public void mouseEnter(MouseEvent e) {
				
			}

			public void mouseExit(MouseEvent e) {
				
			}

			// Looks up the row under the pointer; rows carrying a collection title are community
			// shares, others are user shares described from the permission list.
			public void mouseHover(MouseEvent e) {
				TableItem item = _table.getItem(new Point(e.x, e.y)); 
				if(item!=null){
					ServiceData sd = (ServiceData)item.getData();
					
					String tooltip =null;
					if(sd.getData(CoreMetaModel.COLLECTION_TITLE) !=null){//collection shar to group
						String collectionTitle=(String)sd.getData(CoreMetaModel.COLLECTION_TITLE);
						tooltip = NLS.bind(UIMessages.Shared_With_Community, collectionTitle);
					}else{//collection share to user
							
						// With no permission list, or with neither edit nor view permission,
						// tooltip stays null and the tooltip is cleared.
						Vector permissionList = (Vector)sd.getData(DocumentMetaModel.DOCUMENT_PERMISSION);
					
						if(permissionList!=null){
							String sharer = (String)sd.getData(CoreMetaModel.SHARE_OWNER_NAME);
							String sharerTo = (String)sd.getData(CoreMetaModel.SHARE_WITH_USER_NAME);
							Calendar c = (Calendar)sd.getData(CoreMetaModel.SHARE_CREATED);
							
							// A missing creation date passes null as the date argument.
							String formDate = c==null?null:
								DateFormat.getInstance().format(c.getTime());
													
							// Message arguments in order: sharer name, recipient name, formatted
							// creation date.
							String[] message = {sharer,sharerTo,formDate};
							// Edit is checked first, so a list holding both permissions yields the
							// editor message.
							if(PermissionUtil.hasPermission(permissionList, PermissionEnum.EDIT_PERMISSON)){														

								tooltip = NLS.bind(UIMessages.Shared_With_User_As_Editor_At,message);
							}else if(PermissionUtil.hasPermission(permissionList, PermissionEnum.VIEW_PERMISSON)){
								tooltip = NLS.bind(UIMessages.Shared_With_User_At,message);

							}
							
						}
						
						
					}
					_table.setToolTipText(tooltip);
				}else{
					// Hovering outside any row clears the tooltip so an earlier one is not left
					// showing.
					_table.setToolTipText(null);
				}
				
			}
			
		});
		
		initializeContextMenuBuilder();
	}

	public StructuredViewer getViewer() {
		return _collectionShareTableViewer;
	}

	public Table getTable(){
		return this._collectionShareTableViewer.getTable();
	}
	
	/**
	 * Method to add input data to
	 */
	public void setInput(DocumentView documentView) {
		_collectionShareTableViewer.setInput(documentView);
	}

	/**
	 * @see QDeferredWidget#addContentLoadListener(IContentLoadListener)
	 */
	public void addContentLoadListener(IContentLoadListener listener) {
		// Listeners go to the content provider rather than to this widget.
		_collectionShareTableContentProvider.addContentLoadListener(listener);
	}

	/**
	 * @see QDeferredWidget#removeContentLoadListener(IContentLoadListener)
	 */
	public void removeContentLoadListener(IContentLoadListener listener) {
		_collectionShareTableContentProvider.removeContentLoadListener(listener);
	}
	
	/**
	 * Load collection members.
	 * 
	 */
	public void load() {
		// The force flag is set only for the duration of this refresh and cleared afterwards.
		_collectionShareTableContentProvider.setForceLoad(true);
		_collectionShareTableViewer.refresh();
		_collectionShareTableContentProvider.setForceLoad(false);
	}

	private void createColumn(TableViewer tableViewer,String name,int colunmIndex,int width)
	{
		// Create the column
		TableColumn column = new TableColumn(tableViewer.getTable(), SWT.NONE,colunmIndex);
		column.setText(name);
		column.setResizable(true);
		column.setMoveable(false);
		column.setWidth(width);
	}
	
	private void enableSorting(){
		_sorter=new ShareDetailsSorter();
		_collectionShareTableViewer.setSorter(_sorter);
		TableColumn[] columns = _collectionShareTableViewer.getTable().getColumns();
		
		// Copies of the column, its index and the table are made final so each anonymous listener
		// captures its own column.
		for (int i = 0; i < columns.length; i++) {
			final TableColumn col = columns[i];
			final int index = i;
			final Table table = _collectionShareTableViewer.getTable();
			col.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Clicking the current sort column flips direction; any other column starts
					// ascending. For example, role then role gives UP then DOWN, and a following
					// click on type gives UP again.
					_sorter.setSortColumnIndex(index);
					int dir = table.getSortDirection();
					if (col == table.getSortColumn()) {
						dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
					} else {
						dir = SWT.UP;
					}
					// The sorter and the table both receive the direction: the sorter orders the
					// rows, while the table only draws the header indicator; refresh then reorders
					// the rows.
					_sorter.setSortDirection(dir);
					table.setSortColumn(col);
					table.setSortDirection(dir);
					_collectionShareTableViewer.refresh();
				}
			});
		}

	}
	
	/**
	 * Comparison is left entirely to GeneralTableViewSorter, using the column index and direction
	 * set by the header listeners.
	 */
	class ShareDetailsSorter extends GeneralTableViewSorter{

		/**
		 * Ranks a permission list: 2 for edit, 1 for view without edit, 0 when neither is held or
		 * the list is null.
		 */
		private int convert2Int(Vector permissionList){
			int role=0;
			if(permissionList!=null){
				if(PermissionUtil.hasPermission(permissionList, PermissionEnum.EDIT_PERMISSON)){
					role=2;
				}else if(PermissionUtil.hasPermission(permissionList, PermissionEnum.VIEW_PERMISSON)){
					role=1;
				}else{
					role=0;
				}
			}
			return role;
		}
		
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			return super.compare(viewer, e1, e2);
		}
	}
}
