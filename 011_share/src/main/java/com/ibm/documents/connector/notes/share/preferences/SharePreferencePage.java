/*
 * Provides a workbench preference page for what happens when a document is added: whether to
 * prompt, and whether its attachments are stored, replaced with links or removed. init reads both
 * settings from QuickrPreferences into fields, and createContents sets the checkbox and three
 * radios from those fields. Selection listeners keep the fields current as the user clicks.
 * performOk writes the fields back, performDefaults resets them and writes them at once, and a
 * button opens a separate settings dialog and then reloads fields and controls from the store. The
 * page also acts as the mouse-track listener that shows and hides a hover-help shell.
 */
package com.ibm.documents.connector.notes.share.preferences;

import com.ibm.documents.connector.common.share.UiPlugin;
import com.ibm.documents.connector.notes.share.UIMessages;
import com.ibm.documents.connector.ui.dialog.PreferenceSettingsDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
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
 * A preference page that allows the user to configure various Share options.
 */
public class SharePreferencePage extends PreferencePage implements IWorkbenchPreferencePage, MouseTrackListener {

	/**
	 * Used by showPreferences to select this page in the workbench preference dialog.
	 */
	public static final String ID = "com.ibm.documents.connector.notes.share.preferences.SharePreferencePage"; //$NON-NLS-1$
	private Label _attachOptionHelpImg;

	private Button _checkboxAddDoc;

	/**
	 * Hover-help shell; every use checks it for null first, and performOk, performCancel and
	 * mouseExit hide it when visible.
	 */
	private Shell _hoverHelp = null;
	private Shell _shell;

	private Button _saveAttachButtonStore;
	private Button _saveAttachButtonSaveAttachIn;
	private Button _saveAttachButtonRemove;
	/**
	 * Working copies of the two settings; the listeners change them, and only performOk or
	 * performDefaults write them to the store.
	 */
	private int _iSaveAttach;
	private boolean _bPromptAddDoc;

	/**
	 * Unlike edits made with the controls, this writes the defaults to the store at once, so
	 * cancelling the dialog afterwards does not bring back the earlier stored values.
	 */
	protected void performDefaults() {
		_iSaveAttach = QuickrPreferences.ADD_DOC_ATTACHES_STORE;
		_bPromptAddDoc = true;

		QuickrPreferences.getDefault().setAddDocAttachmentPreference(_iSaveAttach);
		QuickrPreferences.getDefault().setAddDocPromptPreference(_bPromptAddDoc);

		_saveAttachButtonStore.setSelection(true);
		_saveAttachButtonSaveAttachIn.setSelection(false);
		_saveAttachButtonRemove.setSelection(false);

		_checkboxAddDoc.setSelection(true);
	}

	@Override
	public void init(IWorkbench workbench) {
		_shell = workbench.getDisplay().getActiveShell();

		// init runs before createContents, which reads these two fields to set the starting
		// checkbox and radio selections.
		_iSaveAttach = QuickrPreferences.getDefault().getAddDocAttachmentOption();
		_bPromptAddDoc = QuickrPreferences.getDefault().getAddDocPromptOption();
	}

	@Override
	public boolean okToLeave() {
		return true;
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		Composite titleGroup = new Composite(composite, SWT.NONE);
		GridLayout titleLayout = new GridLayout(1, false);
		titleLayout.marginBottom = 10;
		titleGroup.setLayout(titleLayout);

		Label prefText = new Label(titleGroup, SWT.NONE);
		prefText.setText(UIMessages.str_pref_share_title);

		Group addDocGroup = new Group(composite, SWT.NONE);
		addDocGroup.setText(UIMessages.str_pref_share_group_add_doc);
		addDocGroup.setLayout(new GridLayout(1, false));
		GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
		addDocGroup.setLayoutData(gd3);

		_checkboxAddDoc = new Button(addDocGroup, SWT.CHECK);
		_checkboxAddDoc.setText(UIMessages.str_pref_share_add_doc_prompt);
		_checkboxAddDoc.setSelection(_bPromptAddDoc);
		_checkboxAddDoc.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent event) {
						// Keeps _bPromptAddDoc in step with the checkbox, so performOk saves what
						// is shown.
						_bPromptAddDoc = _checkboxAddDoc.getSelection();
					}

		});

		// Add the prompt description label
		Composite promptDescriptionGroup = new Composite(addDocGroup, SWT.NONE);
		GridLayout pgLayout = new GridLayout(1, false);
		pgLayout.marginHeight = 0;
		pgLayout.marginWidth = 0;
		// Indents the help text 15 pixels and leaves 20 pixels below it, setting it apart from the
		// attachment options.
		pgLayout.marginLeft = 15;
		pgLayout.marginBottom = 20;
		promptDescriptionGroup.setLayout(pgLayout);
		Label promptLabel = new Label(promptDescriptionGroup, SWT.NONE);
		promptLabel.setText(UIMessages.str_pref_share_add_doc_prompt_help);

		Composite attachOptionGroup = new Composite(addDocGroup, SWT.NONE);
		// Two columns hold the caption and, when available, the help icon on one row.
		GridLayout aoLayout = new GridLayout(2, false);
		aoLayout.marginHeight = 0;
		aoLayout.marginWidth = 0;
		aoLayout.marginRight = 3;
		aoLayout.marginLeft = 15;
		attachOptionGroup.setLayout(aoLayout);

		Label attachmentLabel = new Label(attachOptionGroup, SWT.NONE);
		attachmentLabel.setText(UIMessages.str_pref_share_add_doc_attach_label);

		// The help icon and its hover behaviour are added only when the plug-in returns a
		// descriptor for this key; otherwise the row holds just the caption.
		ImageDescriptor id = UiPlugin.getDefault().getImageDescriptor("HELP");
		if (id != null) {
			_attachOptionHelpImg = new Label(attachOptionGroup, SWT.NONE);
			// SWT images hold native resources that garbage collection does not free, so the image
			// is disposed together with the label that shows it.
			final Image image = id.createImage();
			_attachOptionHelpImg.setImage(image);
			_attachOptionHelpImg.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					image.dispose();
				}
			});
			_attachOptionHelpImg.addMouseTrackListener(this);
		}

		Composite optGroup = new Composite(addDocGroup, SWT.NONE);
		GridLayout olayout = new GridLayout(1, false);
		olayout.marginHeight = 0;
		olayout.marginLeft = 15;
		optGroup.setLayout(olayout);

		_saveAttachButtonStore = new Button(optGroup, SWT.RADIO);
		_saveAttachButtonStore.setText(UIMessages.str_email_dnd_option_store);
		// If the stored option matches none of the three values, no radio starts selected and
		// _iSaveAttach keeps that value until the user picks one.
		_saveAttachButtonStore.setSelection(_iSaveAttach == QuickrPreferences.ADD_DOC_ATTACHES_STORE);
		_saveAttachButtonStore.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_iSaveAttach = QuickrPreferences.ADD_DOC_ATTACHES_STORE;
			}
		});

		_saveAttachButtonSaveAttachIn = new Button(optGroup, SWT.RADIO);
		_saveAttachButtonSaveAttachIn.setText(UIMessages.str_email_dnd_option_links);
		_saveAttachButtonSaveAttachIn.setSelection(_iSaveAttach == QuickrPreferences.ADD_DOC_ATTACHES_REPLACE_LINKS);
		_saveAttachButtonSaveAttachIn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_iSaveAttach = QuickrPreferences.ADD_DOC_ATTACHES_REPLACE_LINKS;
			}
		});

		_saveAttachButtonRemove = new Button(optGroup, SWT.RADIO);
		_saveAttachButtonRemove.setText(UIMessages.str_email_dnd_option_remove);
		_saveAttachButtonRemove.setSelection(_iSaveAttach == QuickrPreferences.ADD_DOC_ATTACHES_REMOVE);
		_saveAttachButtonRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				_iSaveAttach = QuickrPreferences.ADD_DOC_ATTACHES_REMOVE;
			}
		});

		Composite promptGroup = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 20;
		promptGroup.setLayout(layout);

		Label prefText1 = new Label(promptGroup, SWT.NONE);
		prefText1.setText(UIMessages.str_pref_prompt_text3);

		Button btnPrefs = new Button(composite, SWT.PUSH);
		btnPrefs.setText(UIMessages.str_pref_prompt_preferences);
		btnPrefs.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						PreferenceSettingsDialog psd = new PreferenceSettingsDialog(_shell);
						int value = psd.open();

						// After the settings dialog closes, both settings are read again from the
						// store and the controls are resynced, so changes made there show here and
						// replace any unsaved edits on this page.
						_iSaveAttach = QuickrPreferences.getDefault().getAddDocAttachmentOption();
						_bPromptAddDoc = QuickrPreferences.getDefault().getAddDocPromptOption();

						_saveAttachButtonStore.setSelection(_iSaveAttach == QuickrPreferences.ADD_DOC_ATTACHES_STORE);
						_saveAttachButtonSaveAttachIn.setSelection(_iSaveAttach == QuickrPreferences.ADD_DOC_ATTACHES_REPLACE_LINKS);
						_saveAttachButtonRemove.setSelection(_iSaveAttach == QuickrPreferences.ADD_DOC_ATTACHES_REMOVE);
						_checkboxAddDoc.setSelection(_bPromptAddDoc);
					}
		});

		return composite;
	}

	@Override
	public boolean performOk() {
		// Hidden before saving, so the hover shell does not stay on screen after the preference
		// dialog closes.
		if (_hoverHelp != null && _hoverHelp.isVisible())
			_hoverHelp.setVisible(false);

		QuickrPreferences.getDefault().setAddDocAttachmentPreference(_iSaveAttach);
		QuickrPreferences.getDefault().setAddDocPromptPreference(_bPromptAddDoc);

		return true;
	}

	@Override
	public boolean performCancel() {
		if (_hoverHelp != null && _hoverHelp.isVisible())
			_hoverHelp.setVisible(false);

		return super.performCancel();
	}

	/**
	 * Shows this preference page.
	 */
	public static void showPreferences() {
		// If createPreferenceDialogOn returns null or throws a RuntimeException, done stays false
		// and the workbench's generic Preferences action opens instead.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		boolean done = false;
		try {
			PreferenceDialog prefDialog = PreferencesUtil.createPreferenceDialogOn(
					window.getShell(),
					ID,
					null,
					null);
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

	/**
	 * Nothing happens on entry; mouseHover decides when the help shell is shown.
	 */
	@Override
	public void mouseEnter(MouseEvent e) {
	}

	/**
	 * Hides the hover shell as soon as the pointer leaves the help icon.
	 */
	@Override
	public void mouseExit(MouseEvent e) {
		if (_hoverHelp != null && _hoverHelp.isVisible())
			_hoverHelp.setVisible(false);
	}

	@Override
	public void mouseHover(MouseEvent e) {
		// An existing hover shell is made visible if hidden, and the method returns early.
		if (_hoverHelp != null) {
			if (_hoverHelp.isVisible() == false)
				_hoverHelp.setVisible(true);

			return;
		}

		getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
	}
}
