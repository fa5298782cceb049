/*
 * Shows the path from the model's root down to an input node as a row of breadcrumb items, one
 * NavigatorItem per node below the root. Each item stores its node as widget data. initialize
 * compares that data with the new path, so only items past the first difference are disposed and
 * rebuilt. Items for non-leaf nodes carry a down-arrow button that opens a modal popup with a
 * DocumentTreeView rooted at that node; double-clicking a node there calls setInput on the bar and
 * closes the popup.
 */
package com.ibm.documents.connector.ui.com;

import com.ibm.documents.connector.model.core.INode;
import com.ibm.documents.connector.model.core.ModelManager;
import com.ibm.documents.connector.ui.view.DocumentTreeView;
import com.ibm.documents.connector.ui.view.internal.DocumentTreeLabelProvider;

import java.util.Vector;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NavigatorBar extends Composite {

	private INode _inputNode;
	
	public NavigatorBar(Composite parent) {
		super(parent, SWT.NONE);
		this._inputNode = ModelManager.getModelManager().getDocumentRoot();
		initialize();
	}
	
	public NavigatorBar(Composite parent, INode inputNode) {
		super(parent, SWT.NONE);
		this._inputNode = inputNode;
		initialize();
	}
	
	/**
	 * Rebuilds the items, then calls layout so the row layout places both kept and newly added
	 * items.
	 */
	public void setInput(INode inputNode) {
		this._inputNode = inputNode;
		initialize();
		layout();
	}
	
	/**
	 * Runs at construction and on every setInput. The input must be non-null and its parent chain
	 * must reach a node whose isRoot is true, or the upward walk fails.
	 */
	private void initialize() {
		RowLayout rowLayout = new RowLayout();
		setLayout(rowLayout);
		
		// Reads back the node that each NavigatorItem stored with setData.
		Vector<INode> oldPath = new Vector<INode>();
		Control[] children = getChildren();
		for (Control composite : children) {
			oldPath.add(0, (INode) composite.getData());
		}
		
		Vector<INode> newPath = new Vector<INode>();
		INode cursor = _inputNode;
		// The walk inserts at the front, so the path runs from the root side and leaves out the
		// root itself. A root input gives an empty path, and every existing item is disposed.
		while (!cursor.isRoot()) {
			newPath.add(0, cursor);
			cursor = cursor.getParent();
		}
		
		// Counts the leading positions where both paths hold equal nodes. Example: newPath [A, B,
		// C] and oldPath [A, B, D] give cursorLeft 2, so children[2] is disposed and one item for
		// C is created.
		int cursorLeft = 0;
		while (cursorLeft < Math.min(newPath.size(), oldPath.size()) &&
				newPath.get(cursorLeft).equals(oldPath.get(cursorLeft))) {
			cursorLeft++;
		}
		
		for (int i = cursorLeft; i < oldPath.size(); i++) {
			children[i].dispose();
		}
		
		for (int i = cursorLeft; i < newPath.size(); i++) {
			new NavigatorItem(this, newPath.get(i));
		}
	}
	
	private class NavigatorItem extends Composite {

		private Image _image;
		private String _text;
		private boolean _navigatable;
		private INode _node;
		
		public NavigatorItem(Composite parent, INode node) {
			super(parent, SWT.NONE);
			this._navigatable = !node.isLeaf();
			this._node = node;
			this._text = new DocumentTreeLabelProvider().getText(node);
			this._image = new DocumentTreeLabelProvider().getImage(node);
			// The enclosing bar reads this data on the next setInput to decide whether this item
			// can be kept.
			this.setData(node);
			initialize();
		}
		
		/**
		 * Only the field changes; the constructor's initialize call has already built the widgets,
		 * so a later call does not alter them.
		 */
		public void setNavigatable(boolean navigatable) {
			this._navigatable = navigatable;
		}
		
		private void initialize() {
			GridLayout gridLayout = new GridLayout(3, false);
			setLayout(gridLayout);
			
			Label iconLabel = new Label(this, SWT.NONE);
			iconLabel.setImage(_image);
			
			if (_navigatable) {
				// The anchor tags make the name render as a link, but no listener is attached to
				// it here, so only the arrow button opens the popup.
				Link navigatorLink = new Link(this, SWT.NONE);
				navigatorLink.setText("<A>" + _text + "</A>");
				
				Button navigatorButton = new Button(this, SWT.ARROW | SWT.DOWN);				
				navigatorButton.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					@Override
					public void widgetSelected(SelectionEvent e) {
						navigate(_node, e.display.getCursorLocation());					
					}
				});
				
			} else {
				Label namelabel = new Label(this, SWT.NONE);
				namelabel.setText(_text);		
			}
		}
				
		private void navigate(final INode navigateNode, Point location) {
			
			// A parentless, application-modal, on-top shell sized 360 by 420 and placed at the
			// pointer; a new one is built on each button press.
			final Shell navigator = new Shell(SWT.BORDER | SWT.RESIZE | SWT.ON_TOP | SWT.APPLICATION_MODAL);
			navigator.setSize(360, 420);
			navigator.setLocation(location);
			navigator.setBackgroundMode(SWT.INHERIT_DEFAULT);
			navigator.setBackground(navigator.getDisplay().getSystemColor(SWT.COLOR_WHITE));
			navigator.setLayout(new GridLayout(2, false));
			
			CLabel label = null;
			Label separator = null;
			GridData gridData = null;
			
			label = new CLabel(navigator, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			label.setImage(new DocumentTreeLabelProvider().getImage(navigateNode));
			label.setText(new DocumentTreeLabelProvider().getText(navigateNode));
			separator = new Label(navigator, SWT.SEPARATOR | SWT.HORIZONTAL);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			separator.setLayoutData(gridData);
			
			Composite viewpane = new Composite(navigator, SWT.NONE);
			viewpane.setLayout(new GridLayout());
			gridData = new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL);
			gridData.horizontalSpan = 2;
			viewpane.setLayoutData(gridData);
			
			DocumentTreeView tree = new DocumentTreeView(viewpane);
			tree.setInput(navigateNode);
			
			separator = new Label(navigator, SWT.SEPARATOR | SWT.HORIZONTAL);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.horizontalSpan = 2;
			separator.setLayoutData(gridData);
			
			Label hintLabel = new Label(navigator, SWT.NONE);
			gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
			gridData.horizontalSpan = 2;
			hintLabel.setLayoutData(gridData);
			hintLabel.setText("Press 'ESC' to close this navigator panel...");
			
			// Escape closes the popup. Setting detail to TRAVERSE_NONE and doit to false stops the
			// key from going on to further traversal handling.
			navigator.addListener(SWT.Traverse, new Listener() {
				@Override
				public void handleEvent(Event event) {
					switch (event.detail) {
					case SWT.TRAVERSE_ESCAPE:
						navigator.close();
						event.detail = SWT.TRAVERSE_NONE;
						event.doit = false;
						break;
					}
				}				
			});
			
			tree.getViewer().addDoubleClickListener(new IDoubleClickListener() {			
				@Override
				public void doubleClick(DoubleClickEvent event) {
					Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
					if (obj instanceof INode) {
						// Calls the enclosing NavigatorBar's setInput, which may dispose this very
						// item. The popup shell has no parent, so it stays until it is closed on
						// the next line.
						setInput((INode) obj);
						navigator.close();
					}
				}
			});
			
			// Opens the popup and returns at once, since no event loop runs here.
			navigator.open();
		}		
	}
}
