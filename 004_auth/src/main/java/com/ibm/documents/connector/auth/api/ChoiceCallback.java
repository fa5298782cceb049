package com.ibm.documents.connector.auth.api;

/**
 * Sub-class choice call back to provide option to
 * disable list box. If disabled = true, the callback
 * handler implementation should disable the list box.
 * 
 * 
 */
public class ChoiceCallback extends javax.security.auth.callback.ChoiceCallback {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
	private static final long serialVersionUID = -2970520228220772979L;
	
	/**
	 * Disabled option.
	 */
	boolean disabled;
	/**
	 * Constructor.
	 * @param prompt
	 * @param choices
	 * @param defaultChoice
	 * @param multiple
	 */
	public ChoiceCallback(
		String prompt,
		String[] choices,
		int defaultChoice,
		boolean multiple) {
		super(prompt, choices, defaultChoice, multiple);
		this.disabled = false;
	}

	/**
	 * 
	 * @param prompt
	 * @param choices
	 * @param defaultChoice
	 * @param multiple
	 * @param disabled
	 */
	public ChoiceCallback(
		String prompt,
		String[] choices,
		int defaultChoice,
		boolean multiple,
		boolean disabled) {
		super(prompt, choices, defaultChoice, multiple);
		this.disabled = disabled;
	}

	/**
	 * True if the choice list box is disabled.
	 * @return
	 */
	public boolean isDisabled() {
		return disabled;
	}

}
