/*
 * A drop-down toolbar action that switches a HybridQuickFindWidget between finding people, my
 * communities, public communities and files. Pressing the button itself always runs the person
 * search, while the arrow opens a menu that is rebuilt each time through getMenu(Control). Each of
 * the four inner actions switches the widget mode, updates the button's tooltip and
 * _currentAction, and checks itself while unchecking the other three, so one entry shows as
 * checked. setHybridQuickFindWidget must be called before the menu is opened, because building the
 * menu reads the widget's server URL; until then the inner actions do nothing.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.UiPlugin;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.view.HybridQuickFindWidget;
import com.ibm.documents.connector.ui.view.QuickFindWidget;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class QuickFindAction extends Action {
	private ImageDescriptor _imageDesc;
	private HybridQuickFindWidget _hqfw;
	private SwitchToPersonAction personAction;
	private SwitchToFilesAction filesAction;
	private SwitchToCommunitiesAction communitiesAction;
	private SwitchToMyCommunitiesAction myCommunitiesAction;
	private Action _currentAction;
	private MenuManager _dropDownMenuMgr;
	private boolean _isFilesView;

	public QuickFindAction() {
		// The files entry is shown unless a caller turns it off through setIsFilesView(false).
		_isFilesView = true;
		_imageDesc = UiPlugin.getImageDescriptor("FIND_PLACE");
		personAction = new SwitchToPersonAction();
		communitiesAction = new SwitchToCommunitiesAction();
		myCommunitiesAction = new SwitchToMyCommunitiesAction();
		filesAction = new SwitchToFilesAction();
	}

	public void setIsFilesView(boolean isFilesView) {
		_isFilesView = isFilesView;
	}

	public int getStyle() {
		// The toolbar then draws a button with an arrow and takes its menu from getMenuCreator.
		return IAction.AS_DROP_DOWN_MENU;
	}

	public ImageDescriptor getImageDescriptor() {
		return _imageDesc;
	}

	public ImageDescriptor getDisabledImageDescriptor() {
		return null;
	}

	/**
	 * Lets callers run the files search directly, outside the drop-down menu.
	 */
	public Action toFilesAction() {
		return filesAction;
	}

	public void setHybridQuickFindWidget(HybridQuickFindWidget widget) {
		_hqfw = widget;
	}

	public IMenuCreator getMenuCreator() {
		return new IMenuCreator() {
			public void dispose() {
			}

			public Menu getMenu(Control control) {
				return QuickFindAction.this.getMenu(control);
			}

			public Menu getMenu(Menu menu) {
				// Only the toolbar form of the menu is supplied; as a cascade inside another menu
				// the action has none.
				return null;
			}
		};
	}

	public Menu getMenu(Control control) {
		// One manager is reused, and removeAll clears it before rebuilding so repeated openings
		// don't pile up duplicate entries.
		if (_dropDownMenuMgr == null) {
			_dropDownMenuMgr = new MenuManager();
		} else {
			_dropDownMenuMgr.removeAll();
		}

		buildMenu();
		return _dropDownMenuMgr.createContextMenu(control);
	}

	public void run() {
		if (personAction != null)
			personAction.run();
	}

	/**
	 * Entries are added in a fixed order: people, my communities, then public communities if
	 * enabled, then a separator and files in a files view.
	 */
	private void buildMenu() {
		_dropDownMenuMgr.add(personAction);

		_dropDownMenuMgr.add(myCommunitiesAction);

		// The version comes from the registry entry for the widget's current server, so that
		// server must be registered.
		String version = ConfigurationRegistry.getConfigurationRegistry().getServer(_hqfw.getServerUrl()).getVersion();
		int index = 0;
		boolean showPublic = false;

		// 2.5 servers hide public community search unless enabled
		if (version.startsWith("2.5")) {
			// The preference is read from the default scope only, and only its fallback differs:
			// false for a 2.5 server, true otherwise, so a 3.0 server with no setting shows the
			// public entry.
			showPublic = Platform.getPreferencesService().getBoolean("com.ibm.documents.connector.ui",
					"SEARCH_PUBLIC_COMMUNITY", false, new IScopeContext[] { new DefaultScope() });
		} else {
			showPublic = Platform.getPreferencesService().getBoolean("com.ibm.documents.connector.ui",
					"SEARCH_PUBLIC_COMMUNITY", true, new IScopeContext[] { new DefaultScope() });
		}

		if (showPublic) {
			_dropDownMenuMgr.add(communitiesAction);
		}
		if (_isFilesView) {
			_dropDownMenuMgr.add(new Separator());
			_dropDownMenuMgr.add(filesAction);
		}
	}

	private void switchToPersons() {
		setToolTipText(UIMessages.QuickFindAddUser_Tip);
		// _currentAction is otherwise read only in SwitchToPersonAction's constructor.
		_currentAction = personAction;
	}

	private void switchToCommunities() {
		setToolTipText(UIMessages.QuickFindAddCommunities_Tip);
		_currentAction = communitiesAction;
	}

	private void switchToMyCommunities() {
		setToolTipText(UIMessages.QuickFindAddMyCommunities_Tip);
		_currentAction = myCommunitiesAction;
	}

	private void switchToFiles() {
		setToolTipText(UIMessages.QuickFindFiles_Tip);
		_currentAction = filesAction;
	}

	class SwitchToPersonAction extends Action {

		public SwitchToPersonAction() {
			// The outer constructor builds this action before any switch has run, so
			// _currentAction is still null and people start as the checked mode.
			if (_currentAction == null) {
				setChecked(true);
				setToolTipText(UIMessages.QuickFindAddUser_Tip);
			}
		}

		public String getText() {
			return UIMessages.QuickFindAddUser_Text;
		}

		public void run() {
			if (_hqfw != null) {
				_hqfw.switchMode(QuickFindWidget.MODE_FIND_USER);
				switchToPersons();
				personAction.setChecked(true);
				filesAction.setChecked(false);
				communitiesAction.setChecked(false);
				myCommunitiesAction.setChecked(false);
			}
		}
	}

	class SwitchToCommunitiesAction extends Action {

		public SwitchToCommunitiesAction() {
		}

		public String getText() {
			return UIMessages.QuickFindAddCommunities_Text;
		}

		public void run() {
			if (_hqfw != null) {
				_hqfw.switchMode(QuickFindWidget.MODE_FIND_COMPONENT);
				switchToCommunities();
				personAction.setChecked(false);
				filesAction.setChecked(false);
				communitiesAction.setChecked(true);
				myCommunitiesAction.setChecked(false);
			}
		}
	}

	class SwitchToMyCommunitiesAction extends Action {

		public SwitchToMyCommunitiesAction() {
		}

		public String getText() {
			return UIMessages.QuickFindAddMyCommunities_Text;
		}

		public void run() {
			if (_hqfw != null) {
				_hqfw.switchMode(QuickFindWidget.MODE_FIND_MY_COMPONENT);
				switchToMyCommunities();
				personAction.setChecked(false);
				filesAction.setChecked(false);
				communitiesAction.setChecked(false);
				myCommunitiesAction.setChecked(true);
			}
		}
	}

	class SwitchToFilesAction extends Action {

		public SwitchToFilesAction() {

		}

		public String getText() {
			return UIMessages.QuickFindFiles_Text;
		}

		public void run() {
			if (_hqfw != null) {
				// The files mode constant belongs to HybridQuickFindWidget, not to QuickFindWidget
				// like the other three.
				_hqfw.switchMode(HybridQuickFindWidget.MODE_QUICK_FIND_FILES);
				switchToFiles();
				personAction.setChecked(false);
				filesAction.setChecked(true);
				communitiesAction.setChecked(false);
				myCommunitiesAction.setChecked(false);
			}
		}
	}
}
