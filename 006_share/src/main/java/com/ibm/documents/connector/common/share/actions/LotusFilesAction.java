/*
 * Builds the drop-down menu for a toolbar action tied to a file-sharing view, listing recent
 * nodes, this server's libraries, views and collections, then paste, refresh, sort and show
 * entries. Each time the menu is requested, getMenu creates or empties one MenuManager, buildMenu
 * refills it, and the manager creates the SWT menu. That manager is state shared by getMenu,
 * buildMenu and the menu creator's dispose, which releases it. Entries are filtered by the
 * ServerEntry given through setServer; while it is null, buildMenu adds only one separator.
 * runWithEvent turns any click into an arrow click, so pressing the button opens the menu.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.UIMessages;
import com.ibm.documents.connector.common.share.views.FileShareView;
import com.ibm.documents.connector.common.share.views.FilesViewNavigator;
import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.model.Model;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.DocumentView;
import com.ibm.documents.connector.model.core.DocumentViewFolder;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.ui.action.PasteAction;
import com.ibm.documents.connector.ui.view.internal.DocumentSTableConstants;
import com.ibm.rcp.jface.viewers.TableViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

/**
 * Serves as a JFace Action with drop-down style and as a workbench pulldown delegate, but the
 * delegate callbacks at the end are empty, so the menu is reached only through getMenuCreator.
 */
@SuppressWarnings("restriction")
public class LotusFilesAction extends Action implements
		IWorkbenchWindowPulldownDelegate {

	/**
	 * buildMenu casts this to FileShareView even when no server is set, so it must be one before
	 * the menu is opened.
	 */
	private IViewPart _viewPart;
	/**
	 * Created lazily by getMenu and reused across openings, emptied before each rebuild, and
	 * released by the menu creator's dispose.
	 */
	private MenuManager _dropDownMenuMgr;
	/**
	 * Null until setServer is called; its URL is what every library, view and folder entry is
	 * matched against.
	 */
	private ServerEntry _serverEntry;
	
	public LotusFilesAction(IViewPart viewPart) {
		setId(getClass().getName());
		_viewPart =viewPart;
	}
	
    /**
     * The drop-down style makes the toolbar draw an arrow, and runWithEvent checks this value to
     * decide whether to open the menu.
     */
    @Override
    public int getStyle() {
        return AS_DROP_DOWN_MENU;
    }
    
	public void setServer(ServerEntry serverEntry) {
		_serverEntry = serverEntry;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		// No image is supplied, so the toolbar item shows only its text.
		return null;
	}
	
	@Override
	public IMenuCreator getMenuCreator() {
		// A new creator is returned on each call, but all of them share the one manager field, so
		// disposing any of them releases the menu built by the others.
		return new IMenuCreator() {
			
			@Override
			public void dispose() {
				if(_dropDownMenuMgr != null) {
					_dropDownMenuMgr.dispose();
					_dropDownMenuMgr = null;
				}
			}
			
			@Override
			public Menu getMenu(Control parent) {
				return LotusFilesAction.this.getMenu(parent);
			}
			
			@Override
			public Menu getMenu(Menu parent) {
				// Returning null means the action offers no cascading submenu when placed inside
				// another menu.
				return null;
			}
		};
	}

	/**
	 * Rebuilding on every call makes the entries reflect the model and the view input at the
	 * moment the menu opens.
	 */
	public Menu getMenu(Control parent) {
		if(_dropDownMenuMgr == null) {
			_dropDownMenuMgr = new MenuManager();
		} else {
			_dropDownMenuMgr.removeAll();
		}
		buildMenu();
		return _dropDownMenuMgr.createContextMenu(parent);
	}

	/**
	 * Adds sections in a fixed order: Recent, top-level entries for this server, Other Files,
	 * Community Files and Folders, Paste and Refresh, then Sort and Show.
	 */
	private void buildMenu() {
		if(_serverEntry != null) {
			// Recent
			MenuManager recentMenuMgr = new MenuManager(UIMessages.LotusFilesAction_Recent);
			// The navigator's distinct list supplies the history; an entry is checked when it is
			// the same object as the view's current input.
			FilesViewNavigator navigator = ((FileShareView)_viewPart).getViewNavigator();
			List distinctNodes = navigator.getDistinctList();
			if(distinctNodes != null) 
				{
				Object input = ((FileShareView)_viewPart).getInput();
				for(int i =0; i< distinctNodes.size(); i++) {
					INode node = (INode) distinctNodes.get(i);
					String label = navigator.getNodeText(node);
					if(node instanceof DocumentLibrary)
					{
					    Object type = ((DocumentLibrary) node).getServiceData().getData(ComponentMetaModel.COMPONENT_CATEGORY);
					    
					    // In community-files library labels each ampersand is doubled so the menu
					    // shows it literally instead of as a mnemonic, e.g. "R&D" becomes "R&&D".
					    if (type.equals(ComponentCategoryEnum.COMMUNITY_FILES)) 
					        label = label.replace("&", "&&");  //$NON-NLS-1$ //$NON-NLS-2$
					    
					}
					
					recentMenuMgr.add(
							new GoHistoryViewAction(_viewPart, node, label, node == input));
				}
			}
			_dropDownMenuMgr.add(recentMenuMgr);
			_dropDownMenuMgr.add(new Separator());
		}
			
			// Others' Files and Folders
			// Community Files and Folders
			List<SwitchNodeAction> othersFiles = null;
			List<SwitchNodeAction> communityFiles = null;
		
		    ModelManager manager = ModelManager.getModelManager();
	        // All descendants of the share node are scanned, and each one is sorted into a menu
	        // place by its type.
	        INode[] nodes = manager.getShareNode().getDescendants();
	        Object view = ((FileShareView)_viewPart).getInput();
			if(_serverEntry !=null)
			{
		        for (int index = 0, size = nodes.length; index < size; index++) 
		        {
		            if (nodes[index] instanceof DocumentLibrary) 
		            {
		                String libUUID = ((DocumentLibrary)nodes[index]).getUUID();
		                // The registry lookup is keyed by this server's URL and the library UUID;
		                // a null result means the library is not registered for this server, so it
		                // gets no entry.
		                LibraryEntry libEntry = ConfigurationRegistry.getConfigurationRegistry().getLibrary(_serverEntry.getUrl(), libUUID);
		                if(libEntry != null) 
		                { 
		                    // The user's own PFS library goes straight on the top level, other
		                    // people's PFS libraries are collected for the Other Files submenu,
		                    // and all non-PFS libraries are treated as community libraries.
		                    if (libEntry.isPFS()) 
		                    {
		                        if (libEntry.isMyPFS())
		                        {
		                            _dropDownMenuMgr.add(
	                                    new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));
		                        }
		                        else
		                        {
		                            if(othersFiles == null)
		                            {
		                                othersFiles = new ArrayList<SwitchNodeAction>();
		                            }
		                            othersFiles.add(
		                                    new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));
		                        }
		                    }
		                    else
		                    {
		                        if(communityFiles == null) 
		                        {
		                            communityFiles = new ArrayList<SwitchNodeAction>();
		                        }
		                        communityFiles.add(
		                                new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));
		                    }
		                }
		            }
		            else if ( nodes[index] instanceof DocumentView )
		            {
		                DocumentView docView = (DocumentView)nodes[index];
		                // Shared-by-me and shared-with-me views of this server go on the top level
		                // in the order the model returns them.
		                if (docView.getViewType() == Model.VIEW_TYPE_SHARED_BY_ME &&
		                        docView.getServer().getServerUrl().equals(_serverEntry.getUrl())) 
		                {
		                    _dropDownMenuMgr.add(
		                            new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));
		                }
		                else if (docView.getViewType() == Model.VIEW_TYPE_SHARED_WITH_ME  &&
		                        docView.getServer().getServerUrl().equals(_serverEntry.getUrl())) 
		                {
		                    _dropDownMenuMgr.add(
		                            new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));
		                }
		            }
		            else if ( nodes[index] instanceof DocumentViewFolder ){
		            	DocumentViewFolder folder = (DocumentViewFolder) nodes[index];
		            	// The user's own collection folder is preceded by a separator, which sets
		            	// the collection entries apart from the view entries.
		            	if(folder.getType() == Model.VIEW_FOLDER_TYPE_MY_COLLECTION &&
		            			folder.getServer().getServerUrl().equals(_serverEntry.getUrl()))
		            	{
		            		_dropDownMenuMgr.add(new Separator());
		            		_dropDownMenuMgr.add(
			                        new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));

		            	}
		            	else if(folder.getType() == Model.VIEW_FOLDER_TYPE_SHARED_WITH_ME_COLLECTION &&
		            			folder.getServer().getServerUrl().equals(_serverEntry.getUrl()))
		            	{
		            		_dropDownMenuMgr.add(
			                        new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));
		            	}
		            	else if(folder.getType() == Model.VIEW_FOLDER_TYPE_FAVORITE_COLLECTION &&
		            			folder.getServer().getServerUrl().equals(_serverEntry.getUrl()))
                        {
                            _dropDownMenuMgr.add(
		                        new SwitchNodeAction(_viewPart, nodes[index], nodes[index] == view));
                        }
		            }
		        }
			}
	       
	        // Added whether or not any server or library entries were added, so it can be the only
	        // item in the menu.
	        _dropDownMenuMgr.add(new Separator());
	        if(othersFiles != null && othersFiles.size() >0)
	        {
	            // Sort the files by name
	            final Comparator nodesComparator = new Comparator() {
	                public int compare(final Object o1, final Object o2) {
	                    SwitchNodeAction n1, n2;
	                    n1 = (SwitchNodeAction)o1;
	                    n2 = (SwitchNodeAction)o2;
	                    return n1.getText().compareTo(n2.getText()); 
	                }
	            };
	            
		        Collections.sort(othersFiles, nodesComparator);

		        // The submenu is added only when at least one other person's library was found, so
		        // an empty Other Files entry never appears.
		        MenuManager othersMenuMgr = new MenuManager(UIMessages.LotusFilesAction_Other_Files);
		        _dropDownMenuMgr.add(othersMenuMgr);
		            	
		        for(int i =0; i< othersFiles.size(); i++)
		        {
		            othersMenuMgr.add((IAction)othersFiles.get(i));
		        }
	        }
	        
	        if(communityFiles != null && communityFiles.size() >0)
	        {
	            // Sort the files by name
	            final Comparator nodesComparator = new Comparator() {
	                public int compare(final Object o1, final Object o2) {
	                    SwitchNodeAction n1, n2;
	                    n1 = (SwitchNodeAction)o1;
	                    n2 = (SwitchNodeAction)o2;
	                    return n1.getText().compareTo(n2.getText()); 
	                }
	            };
	            
	            Collections.sort(communityFiles, nodesComparator);
	        	MenuManager communityFilesMgr = new MenuManager(UIMessages.LotusFilesAction_Community_Files);
	        	_dropDownMenuMgr.add(communityFilesMgr);
	        	
	            for(int i =0; i< communityFiles.size(); i++)
	            {
	            	communityFilesMgr.add((IAction)communityFiles.get(i));
	            }
	            
	            // put all of the communities as document view folders under the community folders menu node
	            MenuManager communityFoldersMgr = new MenuManager(UIMessages.LotusFilesAction_Community_Folders);
	            _dropDownMenuMgr.add(communityFoldersMgr);
                for(int i =0; i< communityFiles.size(); i++)
                {
                    DocumentLibrary library = (DocumentLibrary) communityFiles.get(i).getNode();
                    DocumentViewFolder fakeFolder = new DocumentViewFolder(library.getServer(), library.getUUID(), Model.VIEW_FOLDER_TYPE_COMMUNITY, communityFiles.get(i).getText());
                    boolean selected = false;
                    // These folders are new objects on every rebuild, so the checked state
                    // compares titles instead of identities; any community whose title matches the
                    // current folder input is checked.
                    if( view instanceof DocumentViewFolder) {
                        selected = ((DocumentViewFolder)view).getTitle().equals(fakeFolder.getTitle()) ;
                     }
                    
                    communityFoldersMgr.add(new SwitchNodeAction(_viewPart, fakeFolder, selected, fakeFolder.getTitle()));
                }
	        }
	        else {
	            // With a server but no community libraries, both submenus hold one shared disabled
	            // hint whose node is null.
	            if(_serverEntry != null) {
	            MenuManager communityFilesMgr;
                // no community libraries known yet, so just show a disabled hint
                SwitchNodeAction tmpAction = new SwitchNodeAction(_viewPart, null, false, UIMessages.SearchForCommunity_Tip);
                tmpAction.setEnabled(false);
                
	            communityFilesMgr = new MenuManager(UIMessages.LotusFilesAction_Community_Files);
	            _dropDownMenuMgr.add(communityFilesMgr);
	            communityFilesMgr.add(tmpAction);
	            
                MenuManager communityFoldersMgr = new MenuManager(UIMessages.LotusFilesAction_Community_Folders);
                _dropDownMenuMgr.add(communityFoldersMgr);
                communityFoldersMgr.add(tmpAction);
	            }
	        }
	        
            
			// Paste
	        if(_serverEntry !=null)
	        {
	            _dropDownMenuMgr.add(new Separator());
	            // The paste action works on the view's table viewer, obtained through the view's
	            // adapter lookup.
	            PasteAction pasteAction = new PasteAction(_viewPart.getSite().getShell());
	            _dropDownMenuMgr.add(pasteAction);
	            pasteAction.setContext((StructuredViewer)_viewPart.getAdapter(TableViewer.class));
	            
	            // Refresh
	            _dropDownMenuMgr.add(new RefreshViewAction(_viewPart));
	        }
	        
			// Sort, Show
			if(_serverEntry != null) {
				// Sort and Show appear only while the view's input is a concrete node.
				if(_viewPart instanceof FileShareView) {
				    Object input =((FileShareView)_viewPart).getInput();
					if(input!=null
							&& input instanceof IConcreteNode) 
							{
								IConcreteNode node = (IConcreteNode)input;
								_dropDownMenuMgr.add(new Separator());
								appendSortMenu(_dropDownMenuMgr, node);
								appendShowMenu(_dropDownMenuMgr, node);
							}
				}
			}
	}
	
	/**
	 * Adds two fixed entries that sort the view by the keys "Name" and "Date".
	 */
	private void appendSortMenu(MenuManager menuMgr, final IConcreteNode node) {
		MenuManager sortMenuMgr = new MenuManager(UIMessages.LotusFilesAction_Sort);
		sortMenuMgr.add(new SortByAction(_viewPart, "Name"));
		sortMenuMgr.add(new SortByAction(_viewPart, "Date"));
		menuMgr.add(sortMenuMgr);
	}
	
	/**
	 * Adds entries that switch the view between its less and more column modes.
	 */
	private void appendShowMenu(MenuManager menuMgr, final IConcreteNode node) {
		MenuManager showMenuMgr = new MenuManager(UIMessages.LotusFilesAction_Show);
		showMenuMgr.add(new ShowColumnAction(_viewPart, DocumentSTableConstants.SHOW_MODE_LESS));
		showMenuMgr.add(new ShowColumnAction(_viewPart, DocumentSTableConstants.SHOW_MODE_MORE));
		menuMgr.add(showMenuMgr);
	}
	
	/**
	 * With getStyle as written the first branch is taken: the event is marked as an arrow press
	 * and sent again to its widget as a selection, so the toolbar item opens the drop-down built
	 * by getMenu.
	 */
	@Override
	public void runWithEvent(Event event) {
    // if menu is being populated on the fly or
    // on open, run drop menu immediately
    if (getStyle() == AS_DROP_DOWN_MENU) {
        // treat the event as an arrow click so the drop-down menu opens
        if (event.detail != SWT.ARROW)
            event.detail = SWT.ARROW;
        
        event.widget.notifyListeners(SWT.Selection, event);
    } else {
        super.runWithEvent(event);
    }
		
	}
	
	/**
	 * When asked to override mnemonics, each ampersand becomes four, e.g. "A&B" is stored as
	 * "A&&&&B"; otherwise the text is stored unchanged.
	 */
	public void setText(String text, boolean overrideMenuMnemonic) {
        if (overrideMenuMnemonic) {
            super.setText(text.replace("&", "&&&&")); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            super.setText(text);
        }
	}

	/**
	 * The pulldown delegate callbacks do nothing; this class is driven through the Action side.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void run(IAction action) {
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
