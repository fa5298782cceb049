/*
 * One entry in a view's history menu: it holds a target view and a node, and running it casts the
 * view to FileShareView and makes the node that view's input.
 */
package com.ibm.documents.connector.common.share.actions;

import com.ibm.documents.connector.common.share.views.FileShareView;
import com.ibm.documents.connector.model.core.INode;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;

public class GoHistoryViewAction extends Action {

	private IViewPart _viewPart = null;
	private INode _node = null;
	private String _text = null;
	private boolean _checked = false;
	
	public GoHistoryViewAction( IViewPart viewPart, INode node, String text, boolean checked ) {		
		_viewPart = viewPart;
		_node = node;
		_text = text;
		_checked = checked;
		setChecked( _checked );		
	}
	
	public String getText(){
		if( _text.indexOf ( '@' ) >= 0 )
			return _text + "@";
		
		return _text;
	}
	
	public boolean isChecked(){
		
		// Returns the value given to the constructor, not any state set later through setChecked.
		return _checked;
	}
	
	@Override
	public void run(){
		
		// A view that is not a FileShareView makes this cast throw ClassCastException.
		FileShareView shareView = (FileShareView)_viewPart;
		shareView.setInput( _node );	
	}
}
