/*
 * Adds a right-click menu and selection forwarding to a widget that wraps a structured viewer
 * supplied by a subclass through getViewer. The menu manager empties the menu before each display,
 * and its listener refills it from the current document menu builder, so a builder set later still
 * takes effect. initializeContextMenuBuilder must run after the viewer exists and before
 * registerContextMenu, because registration passes the manager it creates. The selection methods
 * pass straight through to the viewer, so registering this widget as a site's selection provider
 * exposes the viewer's selection.
 */
package com.ibm.documents.connector.ui.view;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPartSite;

public abstract class QViewerWidget extends QWidget implements IShellProvider, ISelectionProvider {

	protected MenuManager _contextMenuMgr;

	protected IDocumentMenuBuilder _menuBuilder;

	public QViewerWidget(Composite parent, int style) {
		super(parent, style);
	}
	
	public void setDocumentMenuBuilder(IDocumentMenuBuilder menuBuilder){
		_menuBuilder = menuBuilder;
	}
	
	/**
	 * Needs getViewer() to return a viewer whose control already exists; with no builder set, the
	 * menu opens empty.
	 */
	protected void initializeContextMenuBuilder(){
		_contextMenuMgr = new MenuManager();
		_contextMenuMgr.setRemoveAllWhenShown(true);
		_contextMenuMgr.addMenuListener(new IMenuListener() {
			
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				if(_menuBuilder!=null) {
					_menuBuilder.build(manager, getViewer());
				}
			}
		});
		Menu contextMenu = _contextMenuMgr.createContextMenu(getViewer().getControl());
		getViewer().getControl().setMenu(contextMenu);
	}
	
	/**
	 * Registers this widget, not the viewer, as the provider, so contributions see the same
	 * selection the delegating methods below return.
	 */
	public void registerContextMenu(IWorkbenchPartSite site){
		site.registerContextMenu(_contextMenuMgr, this);
	}
	
	@Override
	public void addSelectionChangedListener(
			ISelectionChangedListener listener) {
		getViewer().addSelectionChangedListener(listener);		
	}

	@Override
	public ISelection getSelection() {
		return getViewer().getSelection();
	}

	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		getViewer().removeSelectionChangedListener(listener);
		
	}

	@Override
	public void setSelection(ISelection selection) {
		getViewer().setSelection(selection);
	}

	public abstract StructuredViewer getViewer();
}
