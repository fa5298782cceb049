/*
 * Preference page with an allow-share checkbox, plus an encryption checkbox only when the chosen
 * server is cloud and not MT. The chosen server is the first one whose service personality is
 * "SHARE". createContents picks that server, builds the controls, and loads their states from the
 * plugin preference store. performOk writes both booleans back, and performDefaults resets the
 * checkboxes from resource strings. The cloud-and-not-MT test is repeated in each method because
 * encryptCheckbox exists only in that case; the static getters read stored values without the
 * page.
 */
package com.ibm.documents.connector.common.share.preferences;

import com.ibm.documents.connector.common.share.UiPlugin;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class FilesPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private Label infoLabel;
	private Button allowShareCheckbox;
	private Button encryptCheckbox;
	/**
	 * A fresh entry stays here when no SHARE server is registered, so the cloud test below still
	 * has an object to query.
	 */
	private ServerEntry serverEntry = new ServerEntry();

	/**
	 * Key in the preference store; performDefaults also uses it as a resource-string key for the
	 * default value.
	 */
	private static final String ALLOW_SHARE_PREF = "files.pref.allowshare";
	private static final String ENCRYPT_PREF = "files.pref.encrypt";

	/**
	 * Resource-string keys for the visible texts, kept apart from the store keys.
	 */
	private static final String STR_ALLOW_SHARE_PREF = "str.files.pref.allowshare";
	private static final String STR_ENCRYPT_PREF = "str.files.pref.encrypt";
	private static final String STR_ENCRYPT_WARNING = "str.files.pref.warning";	
	private static final String STR_FILES_INFO = "str.files.pref.info";	

	protected Control createContents(Composite parent) {
		ServerEntry[] servers = ConfigurationRegistry
				.getConfigurationRegistry().getServers();
		for (int i = 0; i < servers.length; i++) {
			// The first SHARE server wins, and any later ones are ignored.
			if ("SHARE".equals(servers[i].getServicePersonality())) {
				serverEntry = servers[i];
				break;
			}
		}

		Group group = new Group(parent, SWT.NONE);
		setGridLayout(group, 1);
		infoLabel = createLabel(group, UiPlugin.getResourceString(STR_FILES_INFO), false);
		
		allowShareCheckbox = createCheckbox(group, UiPlugin.getResourceString(STR_ALLOW_SHARE_PREF), false);
		
		if (serverEntry.isServerCloud() && !serverEntry.isServerMT() ) { //cloud only drive encryption
			encryptCheckbox = createCheckbox(group, UiPlugin.getResourceString(STR_ENCRYPT_PREF), false);

		    Composite row = new Composite(group, SWT.NONE);
		    row.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		    // The separator is as wide as the parent's preferred width, so it spans the page's
		    // computed width.
		    createSeparator(row, parent.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		    createLabelAndImagePair(row, UiPlugin.getResourceString(STR_ENCRYPT_WARNING), UiPlugin.getImage("LOCK_ICON"));
		}

		// load the stored preference values
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		// IPreferenceStore.getBoolean yields false for a key that was never set and has no
		// default.
		boolean allowShareBool = store.getBoolean( ALLOW_SHARE_PREF );
		boolean encryptBool = store.getBoolean( ENCRYPT_PREF );
		allowShareCheckbox.setSelection( allowShareBool );
		// Same condition as the creation above, since encryptCheckbox is null otherwise.
		if (serverEntry.isServerCloud() && !serverEntry.isServerMT() )
			encryptCheckbox.setSelection( encryptBool );
		
		return group;
	}

	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Gives the composite a grid layout with the given column count and makes it fill horizontally
	 * within its own parent.
	 */
	public static void setGridLayout(Composite composite, int numColumns) {
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		layout.numColumns = numColumns;
		composite.setLayoutData(data);
	}


	/**
	 * Doubling each ampersand makes SWT show it literally instead of as a mnemonic marker, so
	 * "R&D" displays as "R&D". The button spans two columns with a 30-pixel minimum height.
	 */
	private Button createCheckbox(Composite group, String label, boolean indent) {
		int style;
		if (indent) {
			style = SWT.CHECK | SWT.LEFT_TO_RIGHT;
		} else {
			style = SWT.CHECK;
		}
		Button button = new Button(group, style);
		button.setText(label.replaceAll("&", "&&")); //$NON-NLS-1$ //$NON-NLS-2$
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		gd.minimumHeight = 30;
		button.setLayoutData(gd);
		return button;
	}

	private Label createLabel(Composite group, String label, boolean indent) {
		Label labelControl = new Label(group, SWT.NONE);
		int style = 0;

		if (indent) {
			style = style | SWT.LEFT_TO_RIGHT;
		}

		GridData gd = new GridData();
		gd.horizontalSpan = 1;

	    // Same ampersand doubling as in createCheckbox, so the text appears exactly as in the
	    // resource string.
	    label = label.replaceAll("&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
		labelControl.setText(label);
		labelControl.setLayoutData(gd);
		return labelControl;
	}
	
	/**
	 * Replaces the group's layout with a two-column, zero-margin grid: a 15-pixel-wide icon cell
	 * on the left and a wrapping text cell on the right. The text's width hint is its unwrapped
	 * preferred width.
	 */
	private void createLabelAndImagePair(Composite group, String labelStr, Image image) {
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginHeight = 0;
		group.setLayout(gl);

	    Composite iconComposite = new Composite(group, SWT.NONE);
	    GridData iconGridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
	    iconGridData.horizontalSpan = 1;
	    iconGridData.widthHint = 15;
	    iconComposite.setLayoutData(iconGridData);
	    FillLayout fl = new FillLayout();
	    iconComposite.setLayout(fl);

	    Label iconLabel = new Label(iconComposite, SWT.NONE);
	    iconLabel.setImage(image);

	    Composite explanatoryComposite = new Composite(group, SWT.NONE);
	    GridData ecGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    explanatoryComposite.setLayoutData(ecGridData);
		GridLayout ecGL = new GridLayout();
		ecGL.numColumns = 1;
		ecGL.marginTop = 0;
		ecGL.marginBottom = 0;
		ecGL.marginHeight = 0;
		explanatoryComposite.setLayout(ecGL);
	    
	    Label explanatoryLabel = new Label(explanatoryComposite, SWT.WRAP);
	    explanatoryLabel.setText(labelStr);
	    GridData gdl = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	    gdl.widthHint = explanatoryLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	    explanatoryLabel.setLayoutData(gdl);
	    
	    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
	    // Measured after both children exist, so the hint covers the icon plus the text; the whole
	    // pair is then end-aligned.
	    gd.widthHint = group.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	    group.setLayoutData(gd);
	}

	private Label createSeparator(Composite parent, int width) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
		gd.widthHint = width;
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);
		return separator;
	}
	
	public boolean performOk() {
		boolean allowShareBool = allowShareCheckbox.getSelection();
		// Stays false when no encryption checkbox exists, so saving on other servers always stores
		// false for encryption.
		boolean encryptBool = false;
		if (serverEntry.isServerCloud() && !serverEntry.isServerMT() )
			encryptBool = encryptCheckbox.getSelection();

		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		store.setValue( ALLOW_SHARE_PREF, allowShareBool );
		store.setValue( ENCRYPT_PREF, encryptBool );

		// Returning true lets the preference dialog accept and close.
		return true;
	}
	
	protected void performDefaults() {
		// Defaults come from resource strings under the store keys; the equals test is
		// case-sensitive, so anything but exactly "true", including "TRUE", gives false.
		boolean allowShareBool = UiPlugin.getResourceString(ALLOW_SHARE_PREF).equals("true");
		boolean encryptBool = UiPlugin.getResourceString(ENCRYPT_PREF).equals("true");

		allowShareCheckbox.setSelection( allowShareBool );
		if (serverEntry.isServerCloud() && !serverEntry.isServerMT() )
			encryptCheckbox.setSelection( encryptBool );
	}

    /**
     * Reads the stored value directly, without the page being open; false if it was never saved.
     */
    public static boolean getAllowSharePref() {
    	
    	return UiPlugin.getDefault().getPreferenceStore().getBoolean( ALLOW_SHARE_PREF );
    }

    public static boolean getEncryptPref() {
    	
    	return UiPlugin.getDefault().getPreferenceStore().getBoolean( ENCRYPT_PREF );
    }
}
