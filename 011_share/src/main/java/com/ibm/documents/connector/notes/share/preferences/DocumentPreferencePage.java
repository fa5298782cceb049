/*
 * Builds a workbench preference page for how email attachments are sent and how attachments are
 * replaced, and writes the user's choices back to the QuickrPreferences singleton on OK.
 * createContents lays out every control and only then calls initFromStore, so the stored values
 * are read once all widgets exist. performOk turns the radio and label state into the values
 * passed to the QuickrPreferences setters. A Browse button fills the location label from a
 * document picker, and a second button opens a separate settings dialog parented on the shell
 * captured in init.
 */
package com.ibm.documents.connector.notes.share.preferences;

import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.ui.dialog.DocumentPickerDialog;
import com.ibm.documents.connector.ui.dialog.PreferenceSettingsDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * A preference page that allows the user to configure various options.
 */
public class DocumentPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Passed to PreferencesUtil.createPreferenceDialogOn in showPreferences so the opened dialog
	 * selects this page.
	 */
	public static final String ID = "com.ibm.documents.connector.notes.share.preferences.DocumentPreferencePage"; //$NON-NLS-1$
	private Button sendattach;
	private Button sendlinks;
	private Button sendprompt;
	private Label prefText;
	private Label prefText0;
	private Label prefText1;
	/**
	 * Shows the attachment location; initFromStore fills it from the store and performOk saves its
	 * text as the attachment folder id.
	 */
	private Label locationText;

	private Button useQkrFile;
	private Button useQuickrLinks;
	private Button browse;

	/** hold file select result */
	private String server = null;
	private String library = null;
	private String path = null;

	/** shell for preference dialog to be a parent */
	private Shell shell = null;

	@Override
	public void init(IWorkbench workbench) {
		// The shell that is active when the workbench initialises the page becomes the parent of
		// the settings dialog opened from createContents.
		shell = workbench.getDisplay().getActiveShell();
	}

	@Override
	public boolean okToLeave() {
		// Always returns true, so the user can switch pages without any check.
		return true;
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		setGridLayout(composite, 1, 1);

		prefText = new Label(composite, SWT.NONE);
		prefText.setText(UIMessages.str_pref_page_title);

		// A label with no text, used only as vertical space; sendPrompt3 and shareLibraryLabel3
		// below do the same between groups.
		prefText0 = new Label(composite, SWT.NONE);

		Group emailGroup = new Group(composite, SWT.NONE);
		emailGroup.setText(UIMessages.str_pref_send_email);
		setGridLayout(emailGroup, 1, 2);

		Label sendPrompt1 = new Label(emailGroup, SWT.NONE);
		sendPrompt1.setText(UIMessages.str_pref_when_send);
		setGridData(sendPrompt1, 1);

		Composite group = new Composite(emailGroup, SWT.NONE);
		setGridLayout(group, 1, 1);

		sendattach = new Button(group, SWT.RADIO);
		sendattach.setText(UIMessages.str_pref_always_send_files);
		setGridData(sendattach, 1);

		sendlinks = new Button(group, SWT.RADIO);
		sendlinks.setText(UIMessages.str_pref_always_send_links);
		setGridData(sendlinks, 1);

		// Two-column row indented 15 pixels under the links radio: the caption spans both columns,
		// then the bordered path label and the Browse button sit side by side.
		Composite fileGroup = new Composite(group, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginLeft = 15;
		fileGroup.setLayout(layout);
		fileGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));
		locationText = new Label(fileGroup, SWT.NONE);
		locationText.setText(UIMessages.str_pref_save_attach);
		setGridData(locationText, 2);
		// Reassigning the field makes initFromStore, performOk and the Browse listener use this
		// bordered label; the caption created above stays in the layout unchanged.
		locationText = new Label(fileGroup, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 1;
		locationText.setLayoutData(data);
		browse = new Button(fileGroup, SWT.PUSH);
		browse.setText(UIMessages.str_pref_browse);
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Button btn = (Button) e.getSource();
				// The picked path only updates the label; it reaches the store when performOk
				// copies the label text, so cancelling the preference dialog leaves the store
				// unchanged.
				DocumentPickerDialog ppd = new DocumentPickerDialog(btn.getShell(),
						false);
				int ret = ppd.open();
				if (ret == Window.OK) {
					// save stuff
					locationText.setText(ppd.getSelectItemPath());
				}
			}
		});
		GridData d = new GridData();
		d.horizontalSpan = 1;
		browse.setLayoutData(d);

		// Created after fileGroup, so the prompt option sits below the location row.
		sendprompt = new Button(group, SWT.RADIO);
		sendprompt.setText(UIMessages.str_pref_prompt_send);
		setGridData(sendprompt, 1);

		Label sendPrompt3 = new Label(composite, SWT.NONE);
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		data2.horizontalSpan = 1;
		sendPrompt3.setLayoutData(data2);

		Group replaceVattachments = new Group(composite, SWT.NONE);
		replaceVattachments.setText(UIMessages.str_pref_replace_attach_grouping);
		setGridLayout(replaceVattachments, 1, 2);

		Composite replaceVattachmentsGroup = new Composite(replaceVattachments, SWT.NONE);
		setGridLayout(replaceVattachmentsGroup, 1, 1);

		useQkrFile = new Button(replaceVattachmentsGroup, SWT.RADIO);
		useQkrFile.setText(UIMessages.str_pref_replace_attach_option2);
		setGridData(useQkrFile, 1);

		useQuickrLinks = new Button(replaceVattachmentsGroup, SWT.RADIO);
		useQuickrLinks.setText(UIMessages.str_pref_replace_attach_option1);
		setGridData(useQuickrLinks, 1);

		Label shareLibraryLabel3 = new Label(composite, SWT.NONE);
		GridData data3 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		data3.horizontalSpan = 1;
		shareLibraryLabel3.setLayoutData(data3);

		Composite promptGroup = new Composite(composite, SWT.NONE);
		setGridLayout(promptGroup, 1, 1);

		prefText1 = new Label(promptGroup, SWT.NONE);
		prefText1.setText(UIMessages.str_pref_prompt_text3);

		Button btnPrefs = new Button(promptGroup, SWT.PUSH);
		btnPrefs.setText(UIMessages.str_pref_prompt_preferences);
		btnPrefs.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						PreferenceSettingsDialog psd = new PreferenceSettingsDialog(
								shell);
						int value = psd.open();
					}
		});
		GridData d2 = new GridData();
		d2.horizontalSpan = 1;
		btnPrefs.setLayoutData(d2);

		// Must run after all radios and locationText exist, because it sets their state directly.
		initFromStore();

		return composite;
	}

	/**
	 * Gives comp a grid with the given column count and makes it fill the width and span horSpan
	 * columns of its parent's grid; setGridLayout(emailGroup, 1, 2), for example, stacks the
	 * group's children in one column.
	 */
	private void setGridLayout(Composite comp, int column, int horSpan) {
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		data.horizontalSpan = horSpan;
		layout.numColumns = column;
		comp.setLayoutData(data);
	}

	private void setGridData(Control c, int horSpan) {
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		data.horizontalSpan = horSpan;
		c.setLayoutData(data);
	}

	@Override
	public boolean performOk() {
		QuickrPreferences pref = QuickrPreferences.getDefault();

		// save attachment location even if not selected to send attachments
		pref.setAttatchmentFolderId(locationText.getText());

		// -1 means no radio in that group is selected; the stored choice is then left as it was.
		int sendSet = -1;
		int replaceSet = -1;
		if (sendattach.getSelection())
			sendSet = QuickrPreferences.SEND_FILES;
		else if (sendlinks.getSelection())
			sendSet = QuickrPreferences.SEND_LINKS;
		else if (sendprompt.getSelection())
			sendSet = QuickrPreferences.SEND_PROMPT;
		if (sendSet != -1)
			pref.setSendingAttachments(sendSet);
		if (useQkrFile.getSelection())
			replaceSet = QuickrPreferences.REPLACE_ATTACH_QKR_FILE;
		else if (useQuickrLinks.getSelection())
			replaceSet = QuickrPreferences.REPLACE_ATTACH_QUICKR_LINK;
		if (replaceSet != -1)
			pref.setReplaceAttachments(replaceSet);

		// Each value is written only when non-null, so a null leaves the stored entry unchanged.
		if (server != null)
			pref.setAttatchmentServer(server);
		if (library != null)
			pref.setAttatchmentLibrary(library);
		if (path != null)
			pref.setAttatchmentFolderId(path);

		return true;
	}

	private void initFromStore() {

		String attachments = QuickrPreferences.getDefault().getAttachmentFolderId();
		if (attachments != null)
			this.locationText.setText(attachments);

		// Any stored value other than SEND_FILES or SEND_LINKS selects the prompt radio, so
		// exactly one radio in the group starts selected.
		switch (QuickrPreferences.getDefault().getSendingAttachments()) {
		case QuickrPreferences.SEND_FILES:
			sendattach.setSelection(true);
			break;
		case QuickrPreferences.SEND_LINKS:
			sendlinks.setSelection(true);
			break;
		default:
			sendprompt.setSelection(true);
		}

		// Likewise, any value other than REPLACE_ATTACH_QKR_FILE selects the link option.
		switch (QuickrPreferences.getDefault().getReplaceAttachments()) {
		case QuickrPreferences.REPLACE_ATTACH_QKR_FILE:
			useQkrFile.setSelection(true);
			break;
		default:
			useQuickrLinks.setSelection(true);
		}

	}

	/**
	 * Shows this preference page.
	 */
	public static void showPreferences() {
		// If createPreferenceDialogOn returns null or throws a RuntimeException, done stays false
		// and the workbench's generic Preferences action runs instead, so the user still gets a
		// preference dialog.
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		boolean done = false;
		try {
			PreferenceDialog prefDialog = PreferencesUtil
					.createPreferenceDialogOn(
							window.getShell(),
							ID,
							null, null);
			if (prefDialog != null) {
				prefDialog.open();
				done = true;
			}
		} catch (RuntimeException e) {
			// something is wrong...bring up default preferences dialog...
		}

		if (done == false) {
			IAction act = ActionFactory.PREFERENCES.create(window);
			act.run();
		}
	}

	private void refreshPref() {
		boolean enable = sendattach.getSelection() || sendlinks.getSelection() || sendprompt.getSelection();
		enable = useQkrFile.getSelection() || useQuickrLinks.getSelection();

	}
}
