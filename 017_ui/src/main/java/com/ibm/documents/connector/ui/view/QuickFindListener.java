package com.ibm.documents.connector.ui.view;

/**
 * Every callback is a no-op by default, so subclasses override only the events they care about.
 */
public abstract class QuickFindListener {

	/**
	 * Called when collecting proposals for the given key string begins
	 */
	public void proposalCollecting(String keyString){
		
	}
	
	/**
	 * Called when collecting proposal items is done
	 */
	public void proposalCollected(){
		
	}
	
	/**
	 * Called when a proposal is selected
	 */
	public void proposalSelected(QContentProposal item){
		
	}
	
	/**
	 * Called when a proposal item is added to the list
	 */
	public void proposalAdded(QContentProposal item){
		
	}
	
	/**
	 * Called when a proposal item is removed from the list
	 */
	public void proposalRemoved(QContentProposal item){
		
	} 
}
