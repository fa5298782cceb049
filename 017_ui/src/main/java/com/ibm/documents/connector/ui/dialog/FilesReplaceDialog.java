/*
 * Asks how to upload a file whose name matches one or more existing documents: as a new version of
 * an existing document, as a new file under another name, or, when several files are uploaded,
 * leaving the existing document unchanged. The constructor stores the matching documents, and
 * setFileExtensionHint must be called before the user types a name for its extension to be
 * applied. createDialogArea builds the controls and wires listeners that copy the user's choices
 * into fields as they change. okPressed validates those choices and records the chosen duplicate's
 * ID, and the getters read the fields after the dialog closes.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.util.NameUtil;
import com.ibm.documents.connector.ui.util.PlatformUtil;
import com.ibm.documents.connector.ui.view.DocumentReplaceTableView;
import com.ibm.documents.connector.util.CollatorDelegate;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Calendar;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FilesReplaceDialog extends QDialog {

	/**
	 * Option codes are distinct bit values; getOption returns the one stored from the data of the
	 * radio button last handled by optionListener.
	 */
	public static int	OPTION_NEW_VERSION	= 1;
	public static int	OPTION_NEW_FILE		= 2;
	public static int	OPTION_NO_CHANGE	= 4;

	/**
	 * The default matches option1 being pre-selected at the end of createDialogArea, so OK without
	 * touching any option means a new version.
	 */
	private int			_option				= OPTION_NEW_VERSION;
	/**
	 * These result fields outlive the widgets: the modify listeners update the summary and name on
	 * every keystroke, and the check box and option switches update the keep flag.
	 */
	private String		_changedSummary		= null;
	private String		_newFileName		= null;
	private boolean		_keepSetting		= false;

	/**
	 * The constructor rejects null, and createDialogArea reads element 0 for the label, modified
	 * date and user shown, so the array must also be non-empty.
	 */
	private ServiceData[]				_duplicates;
	private boolean						_isMulti;
	private ServerEntry					_serverEntry;
	private Button						_keepButton;
	private String						_extension;
	private Text						_newNameText;
	private Button						_option2;
	private Button						option1;
	private Text						summaryText;
	/**
	 * Set only by okPressed when the new-version option passes validation; otherwise it stays
	 * null.
	 */
	private String 						_selectedDuplicateID;
	private Label						label3;
	/**
	 * Created only when there are two or more duplicates; other code tests it for null to choose
	 * between the table's selection and _duplicates[0].
	 */
	private DocumentReplaceTableView 	documentReplaceTableView;
	/**
	 * _option3, _label7 and _keepButton exist only in multi mode and stay null otherwise.
	 */
	private Button						_option3;
	private Label						_label7;

	/**
	 * isMulti adds the third "no change" option and the keep-setting check box; a null duplicates
	 * array throws NullPointerException after the fields are assigned.
	 */
	public FilesReplaceDialog(Shell parentShell, ServiceData[] duplicates, boolean isMulti, ServerEntry serverEntry) {
		super(parentShell);
		
		_duplicates = duplicates;
		_isMulti = isMulti;
		_serverEntry = serverEntry;
		
		if (_duplicates == null) {

			throw new NullPointerException();
		} 
	}

	/**
	 * Sets an extension hint for the file.  The extension is appended to the
	 * new file name when the entered name has no extension.  If null or an
	 * empty string is provided, no extension will be added.
	 * 
	 * @param fileName file name or extension to take the extension from
	 */
	public void setFileExtensionHint(String fileName) {

		// Examples: "report.docx" gives ".docx"; "report." ends in its dot and gives null; "docx"
		// has no dot and is kept whole, and the name listener later joins it with a ".".
		if (fileName != null && fileName.length() > 0) {

			int i = fileName.lastIndexOf(".");
			
			if (i >= 0) {

				if (i < (fileName.length() - 1)) {
					
					_extension = fileName.substring(i);
				} else {

					_extension = null;
				}
			} else {

				_extension = fileName;
			}
		} else {

			_extension = null;
		}
	}

	protected void configureShell(Shell newShell) {
		newShell.setText(UIMessages.FilesReplaceDialog_Title_Text);
		super.configureShell(newShell);
	}

	protected int getShellStyle() {
		return super.getShellStyle();
	}

	/**
	 * Gives each spanning control its own GridData, since SWT layout data objects must not be
	 * shared between controls.
	 */
	private static GridData newSpanData(int style) {
		GridData gd = new GridData(style);
		gd.horizontalSpan = 2;
		return gd;
	}

	/**
	 * Lays out a two-column grid where each radio button sits in the first column, spanning
	 * several rows, and its label and inputs fill the second.
	 */
	protected Control createDialogArea(Composite parent) {

		Label label2;
		Label label5;
		GridData gd;
		int bits = GridData.FILL_HORIZONTAL;
		ServiceData data = _duplicates[0];
		Composite area = (Composite) super.createDialogArea(parent);
		// The modified date must be a non-null Calendar, or the getTime calls below throw.
		Calendar date = (Calendar) data.getData(DocumentMetaModel.DOCUMENT_MODIFIED);
		String Date = null;
		
		// Polish uses a fixed day, abbreviated month, year and 24-hour time pattern; every other
		// language uses the default locale's date-time format.
		if (Locale.getDefault().getLanguage().equals("pl")) {
			
			SimpleDateFormat sdf = new SimpleDateFormat("d MMM y HH:mm:ss");
			Date = sdf.format(date.getTime());
		} else {
			
			Date = DateFormat.getDateTimeInstance().format(date.getTime());
		}
		
		if (Locale.getDefault().getLanguage().equals("ko")) {
			
			// append extra trailing spaces for Korean
			Date = Date + "  ";
		}
		
		String User = (String)data.getData(DocumentMetaModel.DOCUMENT_MODIFIER_USER_NAME);

		Composite _main2 = new Composite(area, SWT.NONE);
		GridLayout layout2 = new GridLayout(2, false);
		layout2.marginLeft = 10;
		layout2.marginRight = 10;
		layout2.marginTop = 5;
		_main2.setLayout(layout2);
		_main2.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label label = new Label(_main2, SWT.NONE);
		gd = new GridData(bits);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		label.setText(UIMessages.FilesReplaceDialog_Hint_Text);
		

		// Wrapping with a 200-pixel width hint lets a long document label wrap instead of widening
		// the dialog.
		Label label4 = new Label(_main2, SWT.WRAP);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.widthHint = 200;
		gd.minimumWidth = 200;
		label4.setLayoutData(gd);
		label4.setText(NLS.bind(UIMessages.FilesReplaceDialog_Select_Option_Text, 
				data.getData(DocumentMetaModel.DOCUMENT_LABEL)));
		
		// full-width spacer layout for the first spacer row; later full-width rows get their own
		GridData spanData = new GridData(bits);
		spanData.horizontalSpan = 2;
		new Label(_main2, SWT.NONE).setLayoutData(spanData);

		_main2.setBackgroundMode(SWT.INHERIT_FORCE);
		// One duplicate shows a plain new-version option with its modification line; several show
		// a table to pick which document gets the new version.
		if (this._duplicates.length < 2) {
			this.option1 = new Button(_main2, SWT.RADIO);
			option1.setData(new Integer(OPTION_NEW_VERSION));

			gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			// Spanning five rows keeps the radio beside the option label, the modification line or
			// table, a blank cell, the summary label and the summary text.
			gd.verticalSpan = 5;
			option1.setLayoutData(gd);

			this.label3 = new Label(_main2, SWT.NONE);
			label3.setText(UIMessages.FilesReplaceDialog_Option1_Text);
			label3.setLayoutData(new GridData(bits));

			Label label6 = new Label(_main2, SWT.NONE);
			label6.setText(NLS.bind(UIMessages.FilesReplaceDialog_Option1_Modified_Text, Date,
					User));
			label6.setLayoutData(new GridData(bits));

			new Label(_main2, SWT.NONE);
		} else {


			this.option1 = new Button(_main2, SWT.RADIO);
			option1.setData(new Integer(OPTION_NEW_VERSION));

			gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			gd.verticalSpan = 5;
			option1.setLayoutData(gd);

			this.label3 = new Label(_main2, SWT.NONE);
			label3.setText(UIMessages.FilesReplaceDialog_UploadAsNewVersionOFSelectedFile); 
			label3.setLayoutData(new GridData(GridData.BEGINNING));

			this.documentReplaceTableView = new DocumentReplaceTableView (_main2, SWT.BORDER
					| SWT.SINGLE,  _duplicates);
			// Keeps the table from ever having an empty selection: an empty selection is replaced
			// by the last non-empty one, or by the first row if there was none yet; okPressed
			// relies on this.
			documentReplaceTableView.addSelectionChangedListener(new ISelectionChangedListener(){
				private ISelection lastSelection;
				public void selectionChanged(SelectionChangedEvent event) {
					if(event.getSelection().isEmpty()){
						if(lastSelection==null)
							documentReplaceTableView.getViewer().setSelection(new StructuredSelection(((TableViewer)documentReplaceTableView.getViewer()).getElementAt(0)));
						else documentReplaceTableView.getViewer().setSelection(lastSelection);
					}else{
						lastSelection = event.getSelection();
					}
				}
				
			});
			GridData gridData = new GridData(bits);
			gridData.heightHint = 100;
			gridData.minimumHeight = 100;
			documentReplaceTableView.setLayoutData(gridData);
			// Sets an empty selection after the listener is attached; any empty-selection
			// notification the listener gets while lastSelection is still null selects the first
			// row.
			documentReplaceTableView.getViewer().setSelection((ISelection)null); 
			
			new Label(_main2, SWT.NONE);
		}
		

		label2 = new Label(_main2, SWT.NONE);
		label2.setText(UIMessages.FilesReplaceDialog_Change_Summary_Text);
		label2.setLayoutData(new GridData(bits));

		summaryText = new Text(_main2, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		gd = new GridData(bits);
		// The summary box is shorter in high-contrast mode and taller on Mac.
		if (Display.getDefault().getHighContrast())
			gd.heightHint = 30;
		else if (PlatformUtil.isMac())  
			gd.heightHint = 60;
		else
			gd.heightHint = 40;
		gd.widthHint = 300;
		summaryText.setLayoutData(gd);

		new Label(_main2, SWT.NONE).setLayoutData(newSpanData(bits));
		
		_option2 = new Button(_main2, SWT.RADIO);
		_option2.setData(new Integer(OPTION_NEW_FILE));
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gd.verticalSpan = 2;
		_option2.setLayoutData(gd);
		// Final so the option listener below can compare event widgets against it.
		final Label label6 = new Label(_main2, SWT.NONE);
		label6.setLayoutData(new GridData(bits));
		label6.setText(UIMessages.FilesReplaceDialog_Option2_Text);
		
		_newNameText = new Text(_main2, SWT.BORDER);
		gd = new GridData(bits);
		gd.widthHint = 300;
		_newNameText.setLayoutData(gd);
		
		new Label(_main2, SWT.NONE).setLayoutData(newSpanData(bits));
		
		if (_isMulti){
			_option3 = new Button(_main2, SWT.RADIO);
			_option3.setData(new Integer(OPTION_NO_CHANGE));
			gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			gd.verticalSpan = 2;
			_option3.setLayoutData(gd);
			_label7 = new Label(_main2, SWT.NONE);
			_label7.setText(UIMessages.FilesReplaceDialog_Option3_Text);
			_label7.setLayoutData(new GridData(bits));

			label5 = new Label(_main2, SWT.NONE);
			label5.setText(NLS.bind(UIMessages.FilesReplaceDialog_Option1_Modified_Text, Date,
					User));
			label5.setLayoutData(new GridData(bits));
			
			new Label(_main2, SWT.NONE).setLayoutData(newSpanData(bits));
			
			_keepButton = new Button(_main2, SWT.CHECK);
			_keepButton.setLayoutData(newSpanData(bits));
			_keepButton.setText(UIMessages.FilesReplaceDialog_Keep_Setting_Text);
			// Starts from _keepSetting, which is false; choosing an option through optionListener
			// later overwrites both.
			_keepButton.setSelection(_keepSetting);
			_keepButton.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					_keepSetting = _keepButton.getSelection();
				}
			});
		}
		
		// Labels and the table are left out of the tab order; only the radios, the two text fields
		// and, in multi mode, the check box are reached by Tab.
		Control[] tabList = null;
		if (_isMulti)
			tabList = new Control[] {option1, summaryText, _option2, _newNameText, _option3, _keepButton};
		else
			tabList = new Control[] {option1, summaryText, _option2, _newNameText};
		_main2.setTabList(tabList);

		// Shared by radio Selection events and label MouseDown events, so clicking an option's
		// label picks that option. A label click does not change radio state by itself, so the
		// loop below sets each radio explicitly. The keep check box is checked and enabled for the
		// new-version and no-change options, and unchecked and disabled for new file, so
		// _keepSetting is false whenever new file is chosen.
		Listener optionListener = new Listener() {
			public void handleEvent(Event event) {
				Button b = null;

				if (event.widget instanceof Button) {

					b = (Button) event.widget;
				} else if (event.widget instanceof Label) {

					if (event.widget == label3) {
						
						b = option1;
					} else if (event.widget == label6) {
						
						b = _option2;
					} else if (event.widget == _label7) {
						
						b = _option3;
					}
				}

				if (b != null) {

					// The option code comes from the data set on each radio, not from which branch
					// runs below.
					Integer optionValue = (Integer) b.getData();
					_option = optionValue.intValue();
					Button[] buttons = null;
					if (_isMulti)
						buttons = new Button[] { option1, _option2, _option3};
					else
						buttons = new Button[] { option1, _option2};
					
					for (int i = 0; i < buttons.length; i++) {

						if (buttons[i] == b) {

							buttons[i].setSelection(true);
						} else {

							buttons[i].setSelection(false);
						}
					}

					if (b == option1) {
						summaryText.setEnabled(true);
						_newNameText.clearSelection();
						_newNameText.setEnabled(false);
						if (documentReplaceTableView != null)
							documentReplaceTableView.setEnabled(true);
						
						if (_keepButton != null){
							_keepButton.setSelection(true);
							_keepButton.setEnabled(true);
							_keepSetting = _keepButton.getSelection();
						}
					} else if (b == _option2) {
						// Focus moves to the name field and its text is selected so typing
						// replaces any earlier name.
						_newNameText.forceFocus();
						summaryText.clearSelection();
						summaryText.setEnabled(false);
						_newNameText.setEnabled(true);
						_newNameText.selectAll();
						if (documentReplaceTableView != null)
							documentReplaceTableView.setEnabled(false);
						
						if (_keepButton != null){
							_keepButton.setSelection(false);
							_keepButton.setEnabled(false);
							_keepSetting = _keepButton.getSelection();
						}
					} else if (b == _option3){
						_option3.forceFocus();
						summaryText.clearSelection();
						_newNameText.clearSelection();
						summaryText.setEnabled(false);
						_newNameText.setEnabled(false);
						if (documentReplaceTableView != null)
							documentReplaceTableView.setEnabled(false);
						
						if (_keepButton != null){
							_keepButton.setSelection(true);
							_keepButton.setEnabled(true);
							_keepSetting = _keepButton.getSelection();
						}
					}
				}
			}
		};

		option1.addListener(SWT.Selection, optionListener);
		_option2.addListener(SWT.Selection, optionListener);

		label3.addListener(SWT.MouseDown, optionListener);
		label6.addListener(SWT.MouseDown, optionListener);
		
		if (_isMulti){
			_option3.addListener(SWT.Selection, optionListener);
			_label7.addListener(SWT.MouseDown, optionListener);
		}

		// getChangedSummary turns the null left when the box is never edited into an empty string.
		summaryText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				_changedSummary = summaryText.getText();
			}
		});

		// Builds _newFileName from the typed name and the extension hint. With hint ".docx" or
		// "docx", "report" becomes "report.docx"; "notes.txt" ends in a non-dot character after
		// its dot and is kept as typed; with no hint the name is kept as typed; an empty field
		// gives null.
		_newNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String name = _newNameText.getText();

				if (name != null && name.length() > 0) {

					int i = name.lastIndexOf(".");

					if (i >= 0) {

						if (i < (name.length() - 1)) {

							_newFileName = name;
						} else {

							if (_extension == null) {

								_newFileName = name;
							} else {

								if (_extension.lastIndexOf(".") >= 0) {

									_newFileName = name + _extension;
								} else {

									_newFileName = name + "." + _extension;
								}
							}
						}
					} else {

						if (_extension == null) {

							_newFileName = name;
						} else {

							if (_extension.lastIndexOf(".") >= 0) {

								_newFileName = name + _extension;
							} else {

								_newFileName = name + "." + _extension;
							}
						}
					}
				} else {

					_newFileName = null;
				}
			}
		});

		// Setting the selection in code sends no Selection event, so optionListener does not run:
		// the summary stays enabled, the keep box keeps its initial state, and only the name field
		// has to be disabled here.
		option1.setSelection(true);
		_newNameText.setEnabled(false);
		
		return super.createDialogArea(area);
	}

	/**
	 * Checks run in order: blank name, name length, name validity, new name equal to the existing
	 * one, then the lock on a new-version target. Each failure shows a message, focuses the
	 * related control and returns without closing.
	 */
	protected void okPressed() {
		
		ServiceData selData;
		// The table exists only with several duplicates, and its listener keeps a row selected;
		// with one duplicate that document is the target.
		if (documentReplaceTableView != null){
			selData = (ServiceData) ((IStructuredSelection)documentReplaceTableView.getSelection()).getFirstElement();			
		} else {
			selData = _duplicates[0];
		}
		
        // All four name checks apply only when the new-file option is selected.
        if (_option2.getSelection() && (_newFileName == null || _newFileName.trim().length() == 0)){
            MessageDlg.setPersonality(this.getPersonality());
            MessageDlg.openWarning(getShell(), null, UIMessages.Blank_Document_Name);
            this._newNameText.setFocus();         
            return;
        }
        
		if (_option2.getSelection() && !NameUtil.isValidLength(_newFileName)) {// If failed the
			// file name length
			// validation, then
			// return.
			MessageDlg.setPersonality(this.getPersonality());
			MessageDlg.openError(getShell(), null, NLS.bind(
					UIMessages.Document_Name_Length_Error, new Integer(
							NameUtil.maxFileNameLength())));
			this._newNameText.setFocus();
			return;
		}

		if (_option2.getSelection()
				&& !NameUtil.isValidName(_newFileName, this.getPersonality())) {
			MessageDlg.setPersonality(this.getPersonality());
			MessageDlg.openError(getShell(), null, "SHARE".equals(getPersonality()) ? UIMessages.Invalid_Name_Share:UIMessages.Invalid_Name);
			this._newNameText.setFocus();
			return;
		}

		final String oldName = (String) selData.getData(DocumentMetaModel.DOCUMENT_LABEL);
		
		// The new name is compared with the target's label through CollatorDelegate rather than
		// String.equals, so the match follows that class's rules.
		if(_option2.getSelection() 
				&& new CollatorDelegate().equals(_newFileName, oldName)){
			
			MessageDlg.setPersonality(this.getPersonality());
			MessageDlg.openError(getShell(), null, UIMessages.FilesReplaceDialog_Hint_Text);
			this._newNameText.setFocus();
			return;
		}
		
		if (option1.getSelection()){
			//check if the options is to upload new version, and check if the document is locked.
			final Boolean locked = (Boolean)selData.getData(DocumentMetaModel.DOCUMENT_LOCKED);
			if (locked){
				final String ownerDN = (String)selData.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_DN);
				String prefix = _serverEntry.getUserDomain();
				final String name = (String)selData.getData(DocumentMetaModel.DOCUMENT_LOCK_OWNER_USER_NAME);
				
				// An upload into a locked document is refused unless the lock owner's DN matches
				// the server entry's user domain; the error names the lock owner.
				if (!new CollatorDelegate(true).equals(prefix, ownerDN)){
					MessageDlg.setPersonality(this.getPersonality());
					MessageDlg.openError(getShell(), null, NLS.bind(UIMessages.UploadNewVersionAction_LockError, name));
					this.option1.setFocus();
					return;
				}
				
			}
			// Stored only after the lock check passes, so the ID is set only when OK closes the
			// dialog with the new-version option.
			this._selectedDuplicateID = (String)selData.getData(DocumentMetaModel.DOCUMENT_ID);
		}
		// The JFace base closes the dialog with the OK return code.
		super.okPressed();
	}

	/**
	 * Only OK and Cancel are offered, with OK as the default button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		createButton(parent, IDialogConstants.OK_ID,
				UIMessages.Quickr_Dialog_Button_Ok_Text, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				UIMessages.Quickr_Dialog_Button_Cancel_Text, false);
	}

	public int getOption() {
		return _option;
	}

	public String getNewFileName() {
		return _newFileName;
	}

	/**
	 * Returns an empty string instead of null when the summary was never edited.
	 */
	public String getChangedSummary() {

		return (_changedSummary == null) ? "" : _changedSummary;
	}
	
	public String getSelectedDuplicateID(){
		
		return _selectedDuplicateID;
	}
	
	/**
	 * Changes only in multi mode; with a single file it stays false.
	 */
	public boolean isKeepSetting(){
		return _keepSetting;
	}
}
