package com.ibm.documents.connector.common.share.views;

import com.ibm.documents.connector.common.share.UiPlugin;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.ui.action.RefreshAction;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A client of this class can bind a SToolItem to back/forward/list/home action,
 * and Navigator will manage the action for the working components.
 * @see Listener
 */
public abstract class FilesViewNavigator implements Listener {

	/* the key for saving the persist data */
	private static String PREFIX_LIBRARY = "_#Library:";
	private static String PREFIX_VIEW = "_#View:";
	private static String PREFIX_VIEWFOLDER = "_#ViewFolder:";
	
	private static String PERSIST_KEY = "view_history";
	private static String PERSIST_USERID = "_#UserDN";
	private static String PERSIST_URL = "_#ServerURL";
	private static String SPLIT = ",";
	private static String SPLIT2 = ".";
	
	public static int ACTION_HOME = 1; // for widget _homeWidget
	
	public static int ACTION_FORWARD = 2; // for widget _forwardWidget
	
	public static int ACTION_BACK = 3; // for widget _backWidget
	
	public static int ACTION_LIST = 4; // for widget _listWidget
	
	public static int ACTION_REFRESH = 5; // for widget _refreshWidget
	
	/* the toolitem from which the navigator operates */
	private SToolItem _backWidget;
	
	private SToolItem _forwardWidget;
	
	private SToolItem _listWidget;
	
	private SToolItem _homeWidget;
	
	private SToolItem _refreshWidget;
	
	/* the popup menu last opened from the list item */
	private Menu _listMenu;
	
	/* the credential from which the navigator works */
	private String _serverUrl;
	
	private String _userId;
	
	/* the navigation history */
	private int _iPointer = -1; // the navigate pointer
	
	private List _list = new LinkedList();
	
	private Map _nameMap = new HashMap(); // map of the node and it's node name
											// for the toolitem text
	
	/* a pointer to the home node of the view */
	private DocumentLibrary _homePointer = null;
	
	/**
	 * Caps only the distinct and persisted list; the in-memory history has no limit.
	 */
	private int SIZE = 10; // maximum number of distinct history entries
	
	/**
	 * Order matters. The home node is found first. The saved history is then replayed through
	 * record, which rewrites the store as it goes. Finally the saved key is emptied and rewritten
	 * from the restored history.
	 */
	public FilesViewNavigator() {
		setHomeNode();
		restorePersist();
		// once persisted, flush all
		clearPersist();
		persist();
	}

	/**
	 * bind SToolItem to navi actions
	 * 
	 * @param item
	 * @param action
	 */
	public void bind(SToolItem item, int action) {

		if (action == ACTION_HOME) {
			_homeWidget = item;
		} else if (action == ACTION_FORWARD) {
			_forwardWidget = item;
		} else if (action == ACTION_BACK) {
			_backWidget = item;
		} else if (action == ACTION_LIST) {
			_listWidget = item;
		} else if (action == ACTION_REFRESH) {
			_refreshWidget = item;
		}
		
		// Items start disabled until a history exists. An unknown action code still gets the
		// listener, but handleEvent matches no widget and ignores the click.
		item.setEnabled(false);
		item.addListener(SWT.Selection, this);

	}

	/**
	 * Navigate the working document components according to the click
	 */
	public void handleEvent(Event event) {
		SToolItem widget = (SToolItem) event.widget;
		if (widget == null) {
			return;
		}

		if (widget == _homeWidget) {

			INode node = goHome();

			if (node != null) {
				// call to the client
				// to do force refresh when home is pressed
				_homeWidget.setData("force_refresh", new Object());
				inputObjectChange(node);
				_homeWidget.setData("force_refresh", null);
			}

			updateToolBarStatus();

		} else if (widget == _refreshWidget) {

			INode node;
			// An empty history would make get(0) throw. This relies on updateToolBarStatus
			// disabling refresh while the list is empty.
			if (_iPointer > 0) {
				node = (INode) _list.get(_iPointer);
			} else {
				node = (INode) _list.get(0);
			}

			new RefreshAction(widget.getParent().getShell(), node).run();

		} else if (widget == _forwardWidget) {

			INode node = goForward();

			if (node != null) {
				// call to the client
				inputObjectChange(node);
			}

			updateToolBarStatus();

		} else if (widget == _backWidget) {

			INode node = goBack();

			if (node != null) {
				// call to the client
				inputObjectChange(node);
			}

			updateToolBarStatus();

		} else if (widget == _listWidget) {

			List list = getList();

			if (list == null || list.size() <= 0) {
				return;
			}

			Set set = new HashSet();

			Rectangle rect = widget.getBounds();

			Point pt = widget.getParent().toDisplay(
					new Point(rect.x, rect.y));

			if (_listMenu != null && !_listMenu.isDisposed()) {
				_listMenu.dispose();
			}

			Menu menu = new Menu(_listWidget.getParent().getShell());
			_listMenu = menu;

			// Newest first. The set keeps each node once, at its most recent position. Unlike
			// getDistinctList, the menu is not capped at SIZE.
			for (int i = list.size() - 1; i >= 0; i--) {
				
				final INode node = (INode) list.get(i);

				if (set.contains(node)) {
					continue;
				}
				
				set.add(node);

				MenuItem item = new MenuItem(menu, SWT.CHECK);
				item.setText((String) (_nameMap.get(node)));

				// mark the selection to the current node
				if (node != null && node == getCurrent()) {
					item.setSelection(true);
				}

				item.setData(node);

				item.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						super.widgetSelected(event);
						// Picking a node already in view changes nothing. Otherwise it is shown
						// and appended, which drops any forward entries.
						if (node != null && !isCurrentNodeInView(node)) {
							inputObjectChange(node);
							// add this to the end of list
							record(node, null);
						}
						updateToolBarStatus();
					}

				});
			}

			// Opens the menu just below the tool item, in display coordinates.
			menu.setLocation(pt.x, pt.y
					+ rect.height);

			menu.setVisible(true);
		}
	}

	/**
	 * record the node to the list
	 */
	public void record(INode node, String name) {

		// not to call second time
		if (node == getCurrent()) {
			// Recording the node that is already current (compared by identity) adds no entry and
			// skips persisting.
			return;
		}

		// Only concrete nodes carry a server. When its URL or user differs from the ones held, the
		// history is reset so it never mixes accounts. A node whose server has no configuration
		// entry also clears the history, but it is still recorded.
		if (node instanceof IConcreteNode) {
			Server server = ((IConcreteNode) node).getServer();

			ServerEntry serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(
					server.getServerUrl());

			if (serverEntry == null) {
				clear();
			} else {
				if (_serverUrl == null || _userId == null) {
					// first node
					_serverUrl = serverEntry.getUrl();
					_userId = serverEntry.getUserId();
				} else {
					// check if there is different with the previous
					if (!serverEntry.getUrl().equals(_serverUrl)
							|| !serverEntry.getUserId().equals(_userId)) {
						// has switched to a new user, reset the history
						clear();
						_serverUrl = serverEntry.getUrl();
						_userId = serverEntry.getUserId();
					}
				}
				
			}

		}

		// Entries after the pointer are dropped before appending, as in a browser history. With
		// [A, B, C] and the pointer on A, recording D leaves [A, D] with the pointer on D. With an
		// empty history the pointer is -1 and nothing is dropped.
		_list.subList(_iPointer + 1, _list.size()).clear();
		
		_list.add(node);
		
		// initial the point to the last one
		_iPointer = _list.size() - 1;
		
		// A null name keeps any earlier name; the list menu records this way.
		if (name != null) {
			_nameMap.put(node, name);
		}
		
		updateToolBarStatus();
		
		persist();

	}

	private void setHomeNode() {

		// Keeps a home node already found. Otherwise the first library whose configuration entry
		// is marked isMyPFS is taken. If none exists, the pointer stays null and goHome retries.
		if (_homePointer != null) {
			return;
		}

		// to get the first entry library which is my pfs
		INode[] children = ModelManager.getModelManager().getShareNode().getDescendants();

		for (int i = 0; i < children.length; i++) {
			if (!(children[i] instanceof DocumentLibrary)) {
				continue;
			}

			DocumentLibrary library = (DocumentLibrary) children[i];
			String serverUrl = library.getServer().getServerUrl();
			LibraryEntry libraryEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(
				serverUrl, library.getUUID());

			if (libraryEntry != null && libraryEntry.isMyPFS()) {
				_homePointer = library;
				return;
			}
		}
	} 

	/**
	 * clear all the navi informations
	 */
	public void clear() {
		_list.clear();
		_nameMap.clear();
		// Reset so that setHomeNode below recomputes it.
		_homePointer = null;
		// reset the pointer
		_iPointer = _list.size() - 1;
		updateToolBarStatus();
		setHomeNode();
		clearPersist();

	}

	/**
	 * Provides the view getting the state of the navigator.
	 * 
	 */
	public boolean isDisposed() {
		// True only when every bound item is gone; an unbound item counts as disposed.
		if ((_backWidget == null || _backWidget.isDisposed())
				&& (_forwardWidget == null || _forwardWidget.isDisposed())
				&& (_listWidget == null || _listWidget.isDisposed())
				&& (_homeWidget == null || _homeWidget.isDisposed())
				&& (_refreshWidget == null || _refreshWidget.isDisposed())) {
			return true;
		}

		return false;

	}

	/* private methods */
	private boolean testGoBack() {
		if (_iPointer > 0) {
			return true;
		}
		return false;
	}

	private boolean testGoForward() {
		if (_iPointer < _list.size() - 1) {
			return true;
		}
		return false;
	}
	
	private INode goBack() {
		// No bounds check: this relies on the back item being enabled only while testGoBack holds.
		_iPointer--;

		return (INode) _list.get(_iPointer);
	}

	private INode goForward() {

		// No bounds check: this relies on the forward item being enabled only while testGoForward
		// holds.
		_iPointer++;

		return (INode) _list.get(_iPointer);
	}

	private INode getCurrent() {
		if (_iPointer < 0 || _iPointer >= _list.size()) {
			return null;
		}
		return (INode) _list.get(_iPointer);
	}

	private INode goHome() {
		
		if (_homePointer == null) {
			// to recalculate the home node in case of home node change
			setHomeNode();
		}
		
		return _homePointer;
	}

	public List getList() {
		return _list;
	}

	/**
	 * get a list without same elements that will refer to SIZE
	 * @return
	 */
	public List getDistinctList() {
		
		List list = getList();
		
		if (list == null) {
			return null;
		}
		
		List result = new ArrayList();
		Set ts = new HashSet();
		
		//bumb the last refreshed up
		for (int i = list.size() - 1; i >= 0; i--) {
			INode node = (INode) list.get(i);
			
			if (ts.contains(node)) {
				continue;
			} else {
				result.add(node);
				ts.add(node);
				
				// Example: history A, B, A, C yields [C, A, B]. At most SIZE (10) distinct nodes
				// are kept, newest first.
				if (ts.size() >= SIZE) {
					break;
				}
				
			}
			
		}
		
		return result;
		
	}
	
	private void persist() {

		List list = getDistinctList();
		
		StringBuffer buf = new StringBuffer();
		
		// Written oldest first, so restorePersist, replaying entries in order through record,
		// leaves the newest entry last and current. Each entry is a prefix, a key, a dot and the
		// name, with entries joined by commas. A key must hold no dot, and neither part may hold a
		// comma.
		for (int i = list.size() - 1; i >= 0; i--) {
			
			INode node = (INode) list.get(i);
			
			if (i < list.size() - 1) {
				buf.append(SPLIT);
			}
			
			if (node instanceof DocumentLibrary) {
				DocumentLibrary library = (DocumentLibrary) node;
				buf.append(PREFIX_LIBRARY + library.getUUID() + SPLIT2 + getNodeText(node));
			} else if (node instanceof DocumentView) {
				DocumentView view = (DocumentView) node;
				buf.append(PREFIX_VIEW + view.getViewType() + SPLIT2 + getNodeText(node));
			} else if (node instanceof DocumentViewFolder) {
				DocumentViewFolder vf = (DocumentViewFolder) node;
				buf.append(PREFIX_VIEWFOLDER + vf.getType() + SPLIT2 + getNodeText(node));
			} else {
				// encounter other type of node, not included
				continue;
			}
			
		}

		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();

		store.setValue(PERSIST_KEY, buf.toString());
		
		// URL and user are saved only once both are known.
		if (_serverUrl != null && _userId != null) {
			store.setValue(PERSIST_URL, _serverUrl);
			store.setValue(PERSIST_USERID, _userId);
		}
		
	}

	private void restorePersist() {
		
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		
		_serverUrl = store.getString(PERSIST_URL);
		_userId = store.getString(PERSIST_USERID);
		
		String persist = store.getString(PERSIST_KEY);

		if (persist == null || persist.length() <= 0) {
			return;
		}
		
		String[] elements = persist.split(SPLIT);

		// all nodes below the share node
		INode[] children = ModelManager.getModelManager().getShareNode().getDescendants();
		
		for (int i = 0; i < elements.length; i++) {
			
			String str = elements[i];
			
			if (str.startsWith(PREFIX_LIBRARY)) {
				
				int start = PREFIX_LIBRARY.length();
				// The first dot ends the key; the rest, dots included, becomes the display name.
				int end = str.indexOf(SPLIT2);
				
				for (int j = 0; j < children.length; j++) {
					
					if (!(children[j] instanceof DocumentLibrary)) {
						continue;
					}
					
					// An entry whose key matches no descendant is dropped.
					if (((DocumentLibrary) children[j]).getUUID().equals(str.substring(start, end))) {
						// found it
						record(children[j], str.substring(end + 1));
						break;
					}
										
				}
				
			} else if (str.startsWith(PREFIX_VIEW)) {
				
				int start = PREFIX_VIEW.length();
				int end = str.indexOf(SPLIT2);
				
				for (int j = 0; j < children.length; j++) {
					
					if (!(children[j] instanceof DocumentView)) {
						continue;
					}
					
					DocumentView view = (DocumentView) children[j];
					
					// Views are matched by view type alone, so the first descendant view of that
					// type is taken.
					if (String.valueOf(view.getViewType()).equals(str.substring(start, end))) {
						// found it
						record(children[j], str.substring(end + 1));
						break;
					}
										
				}
				
			} else if (str.startsWith(PREFIX_VIEWFOLDER)) {
				
				int start = PREFIX_VIEWFOLDER.length();
				int end = str.indexOf(SPLIT2);
				
				for (int j = 0; j < children.length; j++) {
					
					if (!(children[j] instanceof DocumentViewFolder)) {
						continue;
					}
					
					DocumentViewFolder vf = (DocumentViewFolder) children[j];
					
					// As with views, the first descendant folder with the same type is taken.
					if (String.valueOf(vf.getType()).equals(str.substring(start, end))) {
						// found it
						record(children[j], str.substring(end + 1));
						break;
					}
									
				}
				
			}
			
		}		

	}

	private void clearPersist() {
		
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		
		store.setValue(PERSIST_KEY, "");
	}

	/**
	 * @return the text on the toolitem according to the node
	 */
	public String getNodeText(INode node) {
		if (_nameMap == null || node == null) {
			return null;
		}

		return (String) _nameMap.get(node);
	}

	public void setEnabled(boolean enabled) {
		if (enabled) {

			// Home, back and forward must be bound before this is called; refresh and list are
			// optional.
			_homeWidget.setEnabled(true);

			if (_refreshWidget != null) {
				_refreshWidget.setEnabled(true);
			}
			_backWidget.setEnabled(true);
			_forwardWidget.setEnabled(true);
			if(_listWidget != null) {
				_listWidget.setEnabled(true);
			}

			// Defers to the history, so back and forward stay off when there is nowhere to go.
			updateToolBarStatus();

		} else {
			_homeWidget.setEnabled(false);

			if (_refreshWidget != null) {
				_refreshWidget.setEnabled(false);
			}
			_backWidget.setEnabled(false);
			_forwardWidget.setEnabled(false);
			if (_listWidget != null) {
				_listWidget.setEnabled(false);
			}
		}
	}

	/**
	 * update the tool item according to the pointer of list
	 */
	private void updateToolBarStatus() {

		if (_homeWidget != null) {
			if (getList().size() > 0) {
				_homeWidget.setEnabled(true);
			} else {
				_homeWidget.setEnabled(false);
			}
		}
		
		if (_refreshWidget != null) {
			if (getList().size() > 0) {
				_refreshWidget.setEnabled(true);
			} else {
				_refreshWidget.setEnabled(false);
			}
			
		}

		if (_backWidget != null) {
			_backWidget.setEnabled(testGoBack());
		}

		if (_forwardWidget != null) {
			_forwardWidget.setEnabled(testGoForward());
		}
		
		if (_listWidget != null) {
			if (getList().size() > 0) {
				_listWidget.setEnabled(true);
			} else {
				_listWidget.setEnabled(false);
			}
		}

	}

	/**
	 * Whether the node is in the current view, if yes, don't need to refresh the view
	 * @param node
	 * @return
	 */
	protected abstract boolean isCurrentNodeInView(INode node);
		
	
	/**
	 * Call back to the client viewer when its input node changes
	 */
	protected abstract void inputObjectChange(INode node);

}
