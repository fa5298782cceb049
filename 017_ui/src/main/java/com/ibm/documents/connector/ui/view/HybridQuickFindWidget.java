/*
 * Stacks four search panels in one composite and shows one at a time: three QuickFindWidget
 * instances (users, communities, my communities) and a local panel with a filter text and a Clear
 * button. switchMode checks the mode, clears the filter text and brings the matching panel to the
 * top of the StackLayout. Typing in the filter text drives DefaultModifyListener, which reads this
 * widget's data as a StructuredViewer and pushes the trimmed text into each NodeNameFilter on it.
 * Gray hint texts are written with that listener detached, so showing a hint does not run the
 * filter.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.internal.NodeNameFilter;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.rcp.swt.swidgets.SButton;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class HybridQuickFindWidget extends Composite {

	/**
	 * Mode value that switchMode maps to the local filter-text panel rather than to one of the
	 * QuickFindWidget instances.
	 */
	public static final int MODE_QUICK_FIND_FILES = 100;

	private String _serverUrl;
	private QuickFindWidget _quickFindUser;
	private QuickFindWidget _quickFindCommunities;
	private QuickFindWidget _quickFindMyCommunities;
	private Composite _quickFindFiles;
	private Text filterText;
	private StackLayout _layout;
	/**
	 * A single shared instance, so removeModifyListener in the hint-writing paths detaches exactly
	 * the listener that was added.
	 */
	private DefaultModifyListener _defaultModifyListener;
	private int _currentMode;

	public HybridQuickFindWidget(Composite parent, String serverUrl) {
		super(parent, SWT.NONE);
		_serverUrl = serverUrl;
		// set the parent composite to grid layout
		GridLayout gl = new GridLayout(1, false);
		gl.horizontalSpacing = 4;
		gl.verticalSpacing = 4;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		if (PlatformUtil.isMac())
			gl.marginHeight = 0;
		else
			gl.marginHeight = 4;
		gl.marginWidth = 4;
		// The grid layout goes on the parent, while this composite keeps the StackLayout that init
		// installs. On Mac the vertical margin is 0, elsewhere 4 pixels.
		parent.setLayout(gl);
		init();
	}

	/**
	 * Needs init to have created the three search widgets. The local filter panel does not use the
	 * URL.
	 */
	public void setServerUrl(String serverUrl) {
		_quickFindUser.setServerUrl(serverUrl);
		_quickFindCommunities.setServerUrl(serverUrl);
		_quickFindMyCommunities.setServerUrl(serverUrl);
		_serverUrl = serverUrl;
	}

	/**
	 * Only the three search widgets are set directly; the local filter panel is a child of this
	 * composite and follows its enabled state through SWT.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_quickFindUser.setEnabled(enabled);
		_quickFindCommunities.setEnabled(enabled);
		_quickFindMyCommunities.setEnabled(enabled);
	}

	public String getServerUrl() {
		return _serverUrl;
	}

	/**
	 * Any value outside the accepted set throws IllegalArgumentException before any state changes.
	 * The filter text is cleared while its listener is attached, so the viewer filter resets to an
	 * empty name. This needs the widget's data to already be a StructuredViewer.
	 */
	public void switchMode(int mode) {
		// files, user (0), group (2), community (3) and my community (4)
		if (mode != MODE_QUICK_FIND_FILES && mode != QuickFindWidget.MODE_FIND_USER
				&& mode != 2 && mode != QuickFindWidget.MODE_FIND_COMPONENT
				&& mode != QuickFindWidget.MODE_FIND_MY_COMPONENT) {
			throw new IllegalArgumentException();
		}
		if(filterText != null){
			this.filterText.setText("");
		}
		_currentMode = mode;
		if (mode == MODE_QUICK_FIND_FILES) {
			switchToFindFiles();
		} else if (mode == QuickFindWidget.MODE_FIND_USER) {
			switchToFindUsers();
		} else if (mode == QuickFindWidget.MODE_FIND_COMPONENT) {
			switchToFindCommunities();
		} else if (mode == QuickFindWidget.MODE_FIND_MY_COMPONENT) {
			switchToFindMyCommunities();
		}
	}

	public QuickFindWidget getQuickFindUserWidget() {
		return _quickFindUser;
	}
	
	public QuickFindWidget getQuickFindCommunitiesWidget(){
		return _quickFindCommunities;
	}
	
	public QuickFindWidget getQuickFindMyCommunitiesWidget(){
		return _quickFindMyCommunities;
	}

	/**
	 * switchToFindCommunities, switchToFindMyCommunities and switchToFindUsers follow one pattern:
	 * set the top control, let the newly shown widget react through notifySwitched, then call
	 * layout so the StackLayout shows it.
	 */
	private void switchToFindCommunities() {
		_layout.topControl = _quickFindCommunities;
		_quickFindCommunities.notifySwitched();
		layout();
	}
	
	private void switchToFindMyCommunities() {
		_layout.topControl = _quickFindMyCommunities;
		_quickFindMyCommunities.notifySwitched();
		layout();
	}

	private void switchToFindUsers() {
		_layout.topControl = _quickFindUser;
		_quickFindUser.notifySwitched();
		layout();
	}

	/**
	 * Writes the folders hint, not the general one. SWT fires a modify event on setText, so the
	 * listener is removed around it; otherwise the hint would become the NodeNameFilter name and
	 * refresh the viewer.
	 */
	private void switchToFindFiles() {
		_layout.topControl = _quickFindFiles;
		this.filterText.removeModifyListener(_defaultModifyListener);
		this.filterText.setText(UIMessages.Hybrid_Quick_Find_Folders_Widget_Tip);
		this.filterText.addModifyListener(_defaultModifyListener);
		this.filterText.setForeground(this.getShell().getDisplay()
				.getSystemColor(SWT.COLOR_GRAY));
		layout();
	}

	private void init() {
		// Zero margins let the top stacked control fill this composite.
		this._layout = new StackLayout();
		this._layout.marginHeight = 0;
		this._layout.marginWidth = 0;
		this.setLayout(this._layout);
		// Created before any widget that registers it, since the filter text and the Clear button
		// both use this instance.
		this._defaultModifyListener = new DefaultModifyListener();
		this._quickFindUser = new QuickFindWidget(this, _serverUrl, QuickFindWidget.MODE_FIND_USER);
		this._quickFindCommunities = new QuickFindWidget(this, _serverUrl, QuickFindWidget.MODE_FIND_COMPONENT);
		this._quickFindMyCommunities = new QuickFindWidget(this, _serverUrl, QuickFindWidget.MODE_FIND_MY_COMPONENT);
		
		this._quickFindFiles = new Composite(this, SWT.NONE);
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this._quickFindFiles.setLayout(gl);
		// The two-column grid puts the text, which fills horizontally, in the first column and the
		// Clear button in the second.
		this.filterText = new Text(this._quickFindFiles, SWT.BORDER);
		final GridData gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER);
		this.filterText.setLayoutData(gd);
		this.filterText.setForeground(getShell().getDisplay().getSystemColor(
				SWT.COLOR_GRAY));
		// This hint is written before the modify listener is added, so construction runs no
		// filtering and needs no viewer in the widget data yet.
		this.filterText.setText(UIMessages.Hybrid_Quick_Find_Widget_Tip);
		this.filterText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Either hint is cleared on focus. The empty setText fires the modify listener and
				// resets the filter. The text then turns white in high contrast and black
				// otherwise.
				if (filterText.getText().equals(UIMessages.Hybrid_Quick_Find_Widget_Tip)
						|| filterText.getText().equals(UIMessages.Hybrid_Quick_Find_Folders_Widget_Tip)) {
					filterText.setText("");
				}
				filterText.setForeground(HybridQuickFindWidget.this.getShell()
						.getDisplay()
						.getSystemColor(
								Display.getDefault().getHighContrast() ? SWT.COLOR_WHITE
										: SWT.COLOR_BLACK));
			}
		});
		this.filterText.addModifyListener(_defaultModifyListener);

		SButton clearBtn = new SButton(this._quickFindFiles, SWT.CENTER);
		GridData gdClear = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER);
		clearBtn.setLayoutData(gdClear);
		clearBtn.setText(UIMessages.Clear);
		clearBtn.setToolTipText(UIMessages.Clear);
		clearBtn.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The first setText runs with the listener attached, so the filter resets to an
				// empty name and the viewer refreshes. The hint is then written with the listener
				// detached and shown in gray.
				filterText.setText("");
				filterText.removeModifyListener(_defaultModifyListener);
				filterText.setText(UIMessages.Hybrid_Quick_Find_Widget_Tip);
				filterText.addModifyListener(_defaultModifyListener);
				filterText.setForeground(HybridQuickFindWidget.this.getShell()
						.getDisplay().getSystemColor(SWT.COLOR_GRAY));
			}
		});

		// The user search panel is shown until switchMode is first called.
		this._layout.topControl = this._quickFindUser;
	}
	
	private class DefaultModifyListener implements ModifyListener {

		/**
		 * For each NodeNameFilter on the viewer, sets the trimmed text as the name, refreshes, and
		 * reveals the first selected element if there is one. For example, "  plan " becomes
		 * "plan". With no NodeNameFilter nothing happens. The widget data must hold a
		 * StructuredViewer or the cast fails.
		 */
		public void modifyText(ModifyEvent e) {
			//In case selection filter is set, the values in 
			//viewer need to be filtered.
			ViewerFilter[] filters = ((StructuredViewer)HybridQuickFindWidget.this.getData()).getFilters();
			for (int i = 0; i < filters.length; i++) {
				String docName = ((Text)e.getSource()).getText().trim();
				if (filters[i] instanceof NodeNameFilter) {
					((NodeNameFilter)filters[i]).setDocumentName(docName);
					((StructuredViewer)HybridQuickFindWidget.this.getData()).refresh();
					
					Object firstElement = ((IStructuredSelection)((StructuredViewer)HybridQuickFindWidget.this.getData()).getSelection()).getFirstElement();
				    if (firstElement != null) {
				    	((StructuredViewer)HybridQuickFindWidget.this.getData()).reveal(firstElement);
				    }
				}
			}			
		}
	}
}
