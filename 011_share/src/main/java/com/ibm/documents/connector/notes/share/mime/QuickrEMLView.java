/*
 * Workbench view that creates no widgets itself: it keeps its parent composite for
 * OpenMimeDocument to fill, adds a toolbar action that launches the stored Notes URL, and records
 * the current and previous primary and secondary ids. The caller sets both ids and then asks
 * isViewIdChanged whether the content still needs to be built.
 */
package com.ibm.documents.connector.notes.share.mime;

import com.ibm.documents.connector.notes.share.UiPlugin;
import com.ibm.rcp.jface.launcher.SwitcherService;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

public class QuickrEMLView extends ViewPart {
	
	private Composite _composite;
	private Action openNoteAction;
	private ActionContributionItem openNoteActionContribution;
	private String _notesURL;
	private String _currentId;
	private String _previousId;
	private String _currentSecondaryId;
	private String _previousSecondaryId;
	
	@Override
	public void createPartControl(Composite parent) {		
		// Only the parent is stored; the mail content is added to it later from outside.
		this._composite = parent;				
		this.makeActions();
		this.contributeToActionBars();
	}

	public Composite getParentComposite(){
		return this._composite;
	}
	
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(this.openNoteActionContribution);		
	}
	

	private void makeActions() {		
		UiPlugin instance = UiPlugin.getDefault();
		ImageDescriptor openNoteImageDesc = instance.getImageDescriptor("NOTES");
		openNoteAction = new Action("Open original note", openNoteImageDesc ) {			
			public void run() {
				// Launches whatever URL setNotesURL stored last.
				Program.launch(_notesURL);				
			}
		};
		
		this.openNoteActionContribution = new ActionContributionItem(openNoteAction);
		this.openNoteActionContribution.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		this.openNoteAction.setToolTipText("Opens the original note");
	}


	@Override
	public void setFocus() {
		
	}
	
	public void setTitleImage(){
		SwitcherService service = UiPlugin.getDefault().getSwitcherService();
		if(service != null)
		{
			UiPlugin instance = UiPlugin.getDefault();
			ImageDescriptor image = instance.getImageDescriptor("LOTUS_16");
			if(image != null)
				service.setIcon(this.getViewSite().getWorkbenchWindow(), this.getViewSite().getPage().getPerspective(), UiPlugin.getImage("LOTUS_16"));
		}
	}
	
	public void setNotesURL(String url){
		this._notesURL = url;
	}
	
	public void setId(String id){
		this._previousId = this._currentId;
		this._currentId = id;
	}
	
	public void setSecondaryId(String secondaryId){
		this._previousSecondaryId = this._currentSecondaryId;		
		this._currentSecondaryId = secondaryId;
	}
		
	public boolean isViewIdChanged(){
		boolean blnEquals = false;
		
		// "==" covers the case where both are null and the same instance is reused; equals covers
		// equal text held in different strings. A first call with previous null and current "X"
		// therefore counts as changed.
		if(this._currentId == this._previousId && this._currentSecondaryId == this._previousSecondaryId)
			blnEquals = true;	
		else if(_currentId != null && _previousId != null && this._currentId.equals(this._previousId))
		{
			if(this._currentSecondaryId != null && this._previousSecondaryId != null && this._currentSecondaryId.equals(this._previousSecondaryId))
				blnEquals = true;
		}
		
		return !blnEquals;
	}
	
}
