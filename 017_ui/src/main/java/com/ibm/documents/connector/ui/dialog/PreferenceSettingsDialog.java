/*
 * Shows a two-pane settings window. The left pane is a tree of category labels, servers and
 * libraries, and the right pane holds a detail page built for whichever tree node is selected. A
 * library or server entry passed to a constructor sets the personality string in assignStyle. That
 * string decides which top-level labels getInput supplies, and it is also handed to the content
 * provider and to several pages. A selection listener asks the current page (kept in _prefPager)
 * to finish before replacing it, and puts the tree back if the page refuses. OK finishes the last
 * page and stores the shared configuration registry, while Cancel reloads the registry instead.
 * setNode and setPrefPersonality only take effect when called before the dialog area is built.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.pref.EntryLibraryPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.GeneralSettingsPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.IPreferencePager;
import com.ibm.documents.connector.ui.dialog.pref.LibrarySettingsPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.NotesConnectorPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.PlacePrefPage;
import com.ibm.documents.connector.ui.dialog.pref.PrefTreeContentProvider;
import com.ibm.documents.connector.ui.dialog.pref.PrefTreeLabelProvider;
import com.ibm.documents.connector.ui.dialog.pref.ServerPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.ServerSettingsPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.ShareLibraryPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.ShareMyFilesPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.ShareOtherPeopleFilesPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.ShareSettingsPrefPage;
import com.ibm.documents.connector.ui.dialog.pref.SymphonyConnectorPrefPage;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;
import com.ibm.documents.connector.util.CollatorDelegate;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class PreferenceSettingsDialog extends QDialog {

    /**
     * Values for setNode. The switch at the end of createDialogArea maps each one to a top-level
     * label to select. The default _node of 0 matches no case and leaves the selection alone.
     */
    public static final int SHARE_NODE = 1;
    public static final int TEAM_NODE = 2;
    public static final int ENTRY_NODE = 3;
    public static final int SERVERS_NODE = 4;
    public static final int SYMPHONY_NODE = 5;

    /**
     * Page currently shown in the right pane. It is asked to performFinish before another page
     * replaces it and again in okPressed, and it stays null until the first page is built.
     */
    private IPreferencePager _prefPager;
    /**
     * Last selection the listener accepted, used to put the tree back when the visible page
     * refuses to finish. It is also recorded for empty selections.
     */
    private ISelection _oldSelection;
    private LibraryEntry _libraryEntry;
    private ServerEntry _serverEntry;
    private int _node;
    /**
     * Null unless assignStyle or setPrefPersonality set it. A null, or any value other than "TEAM"
     * or "SHARE", makes getInput offer the full six-label tree.
     */
    private String _prefPersonality;

    /**
     * No entry is given, so no personality is derived here and nothing is preselected unless
     * setNode is used.
     */
    public PreferenceSettingsDialog(Shell parentShell) {
        super(parentShell);
    }

    public PreferenceSettingsDialog(Shell parentShell, String title, Image image) {
        super(parentShell, title, image);
    }

    /**
     * Preselects this library in the tree and derives the personality from its type.
     */
    public PreferenceSettingsDialog(Shell parentShell, LibraryEntry libraryEntry) {
        super(parentShell);
        _libraryEntry = libraryEntry;
        assignStyle();
    }

    public PreferenceSettingsDialog(Shell parentShell, String title, Image image, LibraryEntry libraryEntry) {
        super(parentShell, title, image);
        _libraryEntry = libraryEntry;
        assignStyle();
    }

    /**
     * Preselects this server in the tree and takes the personality from the server's service
     * personality.
     */
    public PreferenceSettingsDialog(Shell parentShell, ServerEntry serverEntry) {
        super(parentShell);
        _serverEntry = serverEntry;
        assignStyle();
    }

    public PreferenceSettingsDialog(Shell parentShell, String title, Image image, ServerEntry serverEntry) {
        super(parentShell, title, image);
        _serverEntry = serverEntry;
        assignStyle();
    }

    /**
     * Read only while the dialog area is being created, so it must be called before the dialog is
     * opened.
     */
    public void setNode(int node) {
        _node = node;
    }

    public void setPrefPersonality(String prefPersonality) {
        _prefPersonality = prefPersonality;
    }

    /**
     * Maps the constructor's entry to a personality. For example, a TYPE_ENTRY library gives
     * "TEAM". A library of any other unlisted type returns early and leaves the personality unset.
     * Each constructor sets at most one of the two entries, so that early return never skips a
     * server entry.
     */
    private void assignStyle() {
        if (_libraryEntry != null) {
            // library type 2 is a share library, 1 and 0 are team libraries
            int libraryType = _libraryEntry.getLibraryType();
            if (libraryType == LibraryEntry.TYPE_SHARE) {
                _prefPersonality = "SHARE";
            } else if (libraryType == LibraryEntry.TYPE_ENTRY) {
                _prefPersonality = "TEAM";
            } else if (libraryType == LibraryEntry.TYPE_TEAM) {
                _prefPersonality = "TEAM";
            } else {
                return;
            }
        }

        if (_serverEntry != null) {
            // Taken as is, so a value other than "TEAM" or "SHARE" falls through to the full list
            // in getInput.
            _prefPersonality = _serverEntry.getServicePersonality();
        }
    }

    /**
     * Builds the tree input as an array of localized labels: four for "TEAM", two for "SHARE" and
     * six for anything else, including null.
     */
    protected Object getInput() {
        if ("TEAM".equals(_prefPersonality)) {
            String[] ObjArray = new String[4];
            ObjArray[0] = UIMessages.PreferenceDialog_Dialog_Team_Node;
            ObjArray[1] = UIMessages.PreferenceDialog_Dialog_Servers_Node;
            ObjArray[2] = UIMessages.PreferenceDialog_Dialog_Notes_Node;
            ObjArray[3] = UIMessages.PreferenceDialog_Dialog_Symphony_Node;
            return ObjArray;
        } else if ("SHARE".equals(_prefPersonality)) {
            String[] ObjArray = new String[2];
            ObjArray[0] = UIMessages.PreferenceDialog_Dialog_Servers_Node;
            ObjArray[1] = UIMessages.PreferenceDialog_Dialog_Share_Node;
            return ObjArray;
        } else {
            String[] ObjArray = new String[6];
            ObjArray[0] = UIMessages.PreferenceDialog_Dialog_Entry_Node;
            ObjArray[1] = UIMessages.PreferenceDialog_Dialog_Team_Node;
            ObjArray[2] = UIMessages.PreferenceDialog_Dialog_Share_Node;
            ObjArray[3] = UIMessages.PreferenceDialog_Dialog_Servers_Node;
            ObjArray[4] = UIMessages.PreferenceDialog_Dialog_Notes_Node;
            ObjArray[5] = UIMessages.PreferenceDialog_Dialog_Symphony_Node;
            return ObjArray;
        }
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected Control createDialogArea(Composite parent) {
        // QDialog returns the parent itself after attaching its gradient painter, so root becomes
        // a direct child of the dialog's parent.
        Composite composite = (Composite) super.createDialogArea(parent);

        Composite root = new Composite(composite, SWT.None);
        GridLayout layout = new GridLayout();
        layout.marginTop = 8;
        layout.marginBottom = 8;
        layout.marginLeft = 8;
        layout.marginRight = 8;
        root.setLayout(layout);
        root.setLayoutData(new GridData(GridData.FILL_BOTH));

        final SashForm sashForm = new SashForm(root, SWT.HORIZONTAL);
        GridData sdata = new GridData(GridData.FILL_BOTH);
        // Fixes the sash at a preferred and minimum size of 480 by 420 pixels, so the dialog never
        // opens smaller than that.
        sdata.heightHint = 420;
        sdata.minimumHeight = 420;
        sdata.widthHint = 480;
        sdata.minimumWidth = 480;
        sashForm.setLayoutData(sdata);

        TreeViewer prefTreeViewer = new TreeViewer(sashForm, SWT.BORDER);
        prefTreeViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        prefTreeViewer.setLabelProvider(new PrefTreeLabelProvider());
        // The content provider gets the same personality string, so the children it supplies can
        // differ per personality just as the top level does.
        prefTreeViewer.setContentProvider(new PrefTreeContentProvider(_prefPersonality));
        prefTreeViewer.setInput(getInput());

        final ScrolledComposite scrolledComposite = new ScrolledComposite(sashForm, SWT.H_SCROLL | SWT.V_SCROLL);
        // Paints with the dialog's own personality from QDialog ("SHARE" unless set), not with
        // _prefPersonality.
        GradientPaintListener gpl = new GradientPaintListener(getPersonality());
        scrolledComposite.addPaintListener(gpl);
        scrolledComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

        // Splits the width 1:3, so at 480 pixels the tree gets about 120 and the detail pane about
        // 360.
        sashForm.setWeights(new int[] { 1, 3 });

        // Registered before any selection is set below, so the preselection at the end of this
        // method already builds the first detail page.
        prefTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            // Page currently in the scrolled pane. It is null before the first page and after a
            // node that has no page.
            private Composite _newComposite;

            public void selectionChanged(SelectionChangedEvent evt) {
                // An empty selection builds no page and leaves the current page in place.
                if (!evt.getSelection().isEmpty()) {
                    if (_newComposite != null) {
                        // The visible page must accept its input before another page may replace
                        // it. On false, the user stays on that page.
                        if (!_prefPager.performFinish()) {
                            // reset to the old selection in the tree,
                            // without diposing the current detail
                            // pane
                            evt.getSelectionProvider().removeSelectionChangedListener(this);
                            // Detaching the listener around this call keeps setSelection from
                            // re-entering this method and calling performFinish again.
                            evt.getSelectionProvider().setSelection(_oldSelection);
                            evt.getSelectionProvider().addSelectionChangedListener(this);
                            // Returns before the assignment at the end, so _oldSelection still
                            // holds the selection the page belongs to.
                            return;
                        } else {
                            // The old page is disposed only after it has finished successfully.
                            _newComposite.dispose();
                            _newComposite = null;
                        }
                    }
                    // Only the first selected element is used. The result is null when the node
                    // has no page, and then the next change skips the finish check.
                    _newComposite = createPreferencePage(scrolledComposite, ((IStructuredSelection) evt.getSelection())
                            .getFirstElement(), (Viewer) evt.getSource());
                }

                // Stored for every event that was not refused, so a later refusal can go back to
                // it.
                _oldSelection = evt.getSelection();
            }

            /**
             * Create a preference page with the specified comp as the parent and the
             * selected object as the model of this page.
             * 
             * @param comp
             * @param selected
             * @param viewer
             * @return Composite
             */
            private Composite createPreferencePage(ScrolledComposite comp, Object selected, Viewer viewer) {
                Composite newDetailPage = null;
                CollatorDelegate collatorDelegate = new CollatorDelegate(1);
                // Label nodes are matched against the localized labels through CollatorDelegate,
                // in the order below. The first match wins, and an unmatched label builds no page.
                if (selected instanceof String) {
                    if (collatorDelegate.equals((String) selected, UIMessages.PreferenceDialog_Dialog_General_Node)) {
                        newDetailPage = new GeneralSettingsPrefPage(comp);
                    } else if (collatorDelegate.equals((String) selected, UIMessages.PreferenceDialog_Dialog_Team_Node)) {
                        // The same page class serves the Team and Entry nodes, told apart by the
                        // boolean flag.
                        newDetailPage = new PlacePrefPage(comp, false);
                    } else if (collatorDelegate
                            .equals((String) selected, UIMessages.PreferenceDialog_Dialog_Share_Node)) {
                        newDetailPage = new ShareSettingsPrefPage(comp);
                    } else if (collatorDelegate.equals((String) selected, UIMessages.PreferenceDialog_Dialog_Entry_Node)) {
                        newDetailPage = new PlacePrefPage(comp, true);
                    } else if (collatorDelegate.equals((String) selected,
                            UIMessages.PreferenceDialog_Dialog_Servers_Node)) {
                        newDetailPage = new ServerPrefPage(comp, viewer, _prefPersonality);
                    } else if (collatorDelegate.equals((String) selected,
                            UIMessages.PreferenceDialog_Dialog_Symphony_Node)) {
                        newDetailPage = new SymphonyConnectorPrefPage(comp);
                    } else if (collatorDelegate.equals((String) selected, UIMessages.PreferenceDialog_Dialog_Notes_Node)) {
                        // with no personality set, the page takes the dialog's own (SHARE by default)
                        newDetailPage = new NotesConnectorPrefPage(comp, _prefPersonality != null ? _prefPersonality : getPersonality());
                    } else if (collatorDelegate
                            .equals((String) selected, UIMessages.PreferenceDialog_Dialog_MyFiles_Node)) {
                        // These pages need the server the node sits under, found from the parent
                        // tree item. When there is no parent item, no page is built.
                        ServerEntry serverEntry = getParentServerEntryForShare(viewer);

                        if (null != serverEntry) {
                            newDetailPage = new ShareMyFilesPrefPage(comp, serverEntry);
                        }
                    } else if (collatorDelegate.equals((String) selected,
                            UIMessages.PreferenceDialog_Dialog_OtherPeopleFiles_Node)) {
                        ServerEntry serverEntry = getParentServerEntryForShare(viewer);

                        if (null != serverEntry) {
                            newDetailPage = new ShareOtherPeopleFilesPrefPage(comp, serverEntry);
                        }
                    }
                } else if (selected instanceof ServerEntry) {
                    // A selected server always gets the server settings page, whatever its
                    // personality.
                    newDetailPage = new ServerSettingsPrefPage(comp, viewer, (ServerEntry) selected, _prefPersonality);
                } else if (selected instanceof LibraryEntry) {
                    LibraryEntry libEntry = (LibraryEntry) selected;
                    // TYPE_ENTRY and TYPE_SHARE libraries get their own pages, and any other type
                    // gets the general library settings page.
                    if (LibraryEntry.TYPE_ENTRY == libEntry.getLibraryType()) {
                        newDetailPage = new EntryLibraryPrefPage(comp, libEntry);
                    } else if (LibraryEntry.TYPE_SHARE == libEntry.getLibraryType()) {
                        newDetailPage = new ShareLibraryPrefPage(comp, libEntry);
                    } else {
                        newDetailPage = new LibrarySettingsPrefPage(comp, viewer, libEntry);
                    }
                }

                if (newDetailPage != null) {
                    // Every page class built above must implement IPreferencePager, or this cast
                    // throws.
                    _prefPager = (IPreferencePager) newDetailPage;
                    comp.setContent(newDetailPage);
                    // Sizing the page to its preferred size makes the ScrolledComposite show
                    // scroll bars whenever the page is larger than the pane.
                    newDetailPage.setSize(newDetailPage.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                    comp.layout();
                }
                return newDetailPage;
            }
        });

        // Fix the default expand and select status of the Tree
        if (_libraryEntry != null) {
            // Expanding the category that holds this type of library one level lets the
            // setSelection below find the entry in the tree and show it.
            if (_libraryEntry.getLibraryType() == LibraryEntry.TYPE_ENTRY) {
                prefTreeViewer.expandToLevel(UIMessages.PreferenceDialog_Dialog_Entry_Node, 1);
            } else if (_libraryEntry.getLibraryType() == LibraryEntry.TYPE_SHARE) {
                prefTreeViewer.expandToLevel(UIMessages.PreferenceDialog_Dialog_Share_Node, 1);
            } else if (_libraryEntry.getLibraryType() == LibraryEntry.TYPE_TEAM) {
                prefTreeViewer.expandToLevel(UIMessages.PreferenceDialog_Dialog_Team_Node, 1);
            }
            // This fires the listener, so the library's page appears when the dialog opens.
            prefTreeViewer.setSelection(new StructuredSelection(_libraryEntry));
        }

        if (_serverEntry != null) {
            prefTreeViewer.expandToLevel(UIMessages.PreferenceDialog_Dialog_Servers_Node, 1);
            // As with a library, this builds the server's settings page at once.
            prefTreeViewer.setSelection(new StructuredSelection(_serverEntry));
        }

        // Runs after any entry preselection. A nonzero node replaces that selection, and the
        // listener first asks the entry's page to finish.
        switch (_node) {
        case SHARE_NODE:
            prefTreeViewer.setSelection(new StructuredSelection(UIMessages.PreferenceDialog_Dialog_Share_Node));
            break;
        case TEAM_NODE:
            prefTreeViewer.setSelection(new StructuredSelection(UIMessages.PreferenceDialog_Dialog_Team_Node));
            break;
        case ENTRY_NODE:
            prefTreeViewer.setSelection(new StructuredSelection(UIMessages.PreferenceDialog_Dialog_Entry_Node));
            break;
        case SERVERS_NODE:
            prefTreeViewer.setSelection(new StructuredSelection(UIMessages.PreferenceDialog_Dialog_Servers_Node));
            break;
        case SYMPHONY_NODE:
            prefTreeViewer.setSelection(new StructuredSelection(UIMessages.PreferenceDialog_Dialog_Symphony_Node));
            break;
        }

        return root;
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected void okPressed() {
        // If the visible page refuses, the dialog stays open and nothing is stored.
        if (_prefPager != null && !_prefPager.performFinish()) {
            return;
        }
        // The registry is shared, so edits from every page visited are written in one store before
        // the dialog closes.
        ConfigurationRegistry.getConfigurationRegistry().store();

        super.okPressed();
    }

    @Override
    protected void cancelPressed() {
        // reload the config items to discard the changes made during this dialog
        ConfigurationRegistry.getConfigurationRegistry().load();

        super.cancelPressed();
    }

    /**
     * Get Server entry which is parent of the selected entry
     * 
     * @param viewer
     * @return ServerEntry
     */
    private ServerEntry getParentServerEntryForShare(Viewer viewer) {
        // Reads the SWT tree's current selection directly. It returns null for an empty selection
        // or a top-level item, and otherwise requires the parent item's data to be a ServerEntry.
        TreeItem[] treeItems = ((Tree) viewer.getControl()).getSelection();

        if (treeItems != null && treeItems.length > 0) {
            TreeItem parentItem = treeItems[0].getParentItem();

            if (null != parentItem) {
                Object parentObj = parentItem.getData();

                return (ServerEntry) parentObj;
            }
        }

        return null;
    }
}
