/*
 * Shows a dialog that lists dragged Notes items as .eml files, lets the user rename them, choose
 * how attachments are handled, and opt out of seeing the dialog again. Construction loads a file
 * icon and the NOTES connector entry, then createDialogArea builds a root panel whose main panel
 * is rebuilt from scratch when the edit-filenames link switches to edit mode. The listeners share
 * their results through fields: _iSaveAttaches, bDontDisplayDialog and each NotesData's
 * new_filename. okPressed finalizes these and can persist them to the connector entry. A balloon
 * tip and a hover shell, both parented to the caller's shell, are created lazily and disposed with
 * the root panel.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.config.ConfigConstants;
import com.ibm.documents.connector.config.ConnectorEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.internal.ExportNotesHoverHelper;
import com.ibm.documents.connector.ui.dnd.NotesData;

import java.text.SimpleDateFormat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Widget;

public class ExportNotesDialog extends QDialog
{
	/**
	 * Only used for the wrap width of the preference message: 320 - 20 gives a 300 pixel hint.
	 */
	private int				  DIALOG_WIDTH = 320;

	private NotesData[]       _noteData;
	private Image             _emlImage;
	private ConnectorEntry    _notesconfig;
	private Label             _helpPic;
	private Link              _editFilenamesLink;
	/**
	 * One Text per note, at the same index as in _noteData; entries stay null until edit mode
	 * builds the fields, and okPressed skips null entries.
	 */
	private Text[]            _editedFilenames;
	/**
	 * Single balloon tip shared by all filename fields; its data holds the Text it was last
	 * positioned under, so it can be reshown without moving it.
	 */
	private ToolTip           _tip;
	private Button            _saveAttachButtonDontSave;
	private Button            _saveAttachButtonStore;
	private Button            _saveAttachButtonSaveAttachIn;
	
	private Composite mainPanel = null;
	private Composite root = null;
	// true iff dialog was opened by clicking on the edit filenames link
	private boolean   _bEditFilenames = false;
	
	// true iff dialog isn't to be displayed again
	private boolean   bDontDisplayDialog = false;
	private Button    _dontDisplayDialog;
	
	// save attachments as:
	//   0 - stored inside the document
	//   1 - links inside the document
	//   2 - don't save attachments
	private int       _iSaveAttaches;

	private Shell     _parentShell = null;
	
	/**
	 * Created on the first hover over the help icon, then only shown and hidden rather than
	 * rebuilt.
	 */
	private Shell     _hoverHelp;
	
	/**
	 * Only this constructor sets _noteData and sizes _editedFilenames, and createContents and
	 * okPressed read both, so the dialog must be built this way before it opens.
	 */
	public ExportNotesDialog(Shell shell, NotesData[] noteData, int iSaveAttaches)
	{
		super(shell);
		init();
		this._noteData = noteData;
		this._iSaveAttaches = iSaveAttaches;
		_editedFilenames = new Text[_noteData.length];
		_parentShell     = shell;
	}

	public ExportNotesDialog(Shell shell)
	{
		super(shell);
		init();
	}

	public ExportNotesDialog(Shell shell, String dialogTitle, Image dialogTitleImage)
	{
		super(shell);
		init();
	}
	
	/**
	 * Program.findProgram returns the program associated with an extension; if neither eml nor txt
	 * yields icon data, _emlImage stays null and the filename rows are drawn without an icon.
	 */
	private void init()
	{
        // get icon for eml files from the system, falling back to the txt icon
        this._emlImage = null;
        Program prog = Program.findProgram("eml");
        if (prog != null)
        {
            ImageData iconData = prog.getImageData();
            if (iconData != null)
            {
                this._emlImage = new Image(null, iconData);
            }
        }
        
		if (this._emlImage == null)
		{
			// still not found, try using txt mime type
	        Program prog2 = Program.findProgram("txt");
	        if (prog2 != null)
	        {
	            ImageData iconData = prog2.getImageData();
	            if (iconData != null)
	            {
	                this._emlImage = new Image(null, iconData);
	            }
	        }
		}
		
		// get handle to the Notes connector configuration
        ConfigurationRegistry reg = ConfigurationRegistry.getConfigurationRegistry();
        // This entry is written in okPressed when the user asks not to see the dialog again.
        _notesconfig  = reg.getConnectorEntry("NOTES");
	}
	
	protected Control createDialogArea(Composite c)
	{
		Composite dialogPanel = (Composite)super.createDialogArea(c);
		
		root = new Composite(dialogPanel, SWT.NONE);
		GridLayout myLayout = new GridLayout();
		root.setLayout(myLayout);
		GridData layData = new GridData(GridData.FILL_BOTH);
		root.setLayoutData(layData);
		// The tip and hover shell are parented to the caller's shell, not the dialog's, and the
		// image was created directly, so none are freed with the dialog's widgets; disposing them
		// here when the dialog area goes prevents them from outliving the dialog.
		root.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (_emlImage != null && !_emlImage.isDisposed())
				{
					_emlImage.dispose();
				}
				_emlImage = null;
				if (_tip != null && !_tip.isDisposed())
				{
					_tip.dispose();
				}
				_tip = null;
				if (_hoverHelp != null && !_hoverHelp.isDisposed())
				{
					_hoverHelp.dispose();
				}
				_hoverHelp = null;
			}
		});
		
		createContents(root, true);
		
		return dialogPanel;
    }
	
	//display's default button
	protected void okPressed()
	{ 
		//If dont show again is selected persists the user's options settings
		if(bDontDisplayDialog)
		{
			// Both properties are written only when the checkbox is checked; the attach option
			// saved is whatever _iSaveAttaches holds, which is still the constructor's value if no
			// attachment section was shown.
			this._notesconfig.setProperty("DEFAULT_SHARE_ADD_OPTION_NOTES",
			                              Boolean.valueOf(false));
			this._notesconfig.setProperty("DEFAULT_SHARE_ATTACH_OPTION_NOTES",
			                              Integer.valueOf(this._iSaveAttaches));
		}
		// Edited names are committed here too, since OK can be pressed without a field losing focus.
		for (int i = 0; i < _editedFilenames.length; i++)
		{
			if (_editedFilenames[i] != null && !_editedFilenames[i].isDisposed())
			{
				String sValue = _editedFilenames[i].getText();
				// endsWith is case-sensitive: "report" becomes "report.eml", while "report.EML"
				// becomes "report.EML.eml".
				if (!sValue.endsWith(".eml"))
				{
					sValue = sValue + ".eml";
				}
				_noteData[i].new_filename = sValue;
			}
		}
		super.okPressed();
	}
	

	/**
	 * Called from createDialogArea and again from the link handler after mainPanel is disposed;
	 * state kept in fields survives the rebuild, so the recreated radio buttons and checkbox show
	 * the user's current choices.
	 */
	private void createContents(Composite parent, boolean bFirstTimeThrough)
	{
		this.mainPanel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		layout.marginTop = 8;
		layout.marginBottom = 8;
		layout.marginLeft = 8;
		layout.marginRight = 8;
		this.mainPanel.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		this.mainPanel.setLayoutData(gd);
		
		addFilenameSection(this.mainPanel);
		
		boolean bAttachmentsExist = false;
		// Stops at the first note with attachments, e.g. flags [false, true, false] break at index
		// 1; with no attachments anywhere the attachment section is left out and the preference
		// text changes.
		for (int i = 0; i < _noteData.length; i++)
		{
			if (_noteData[i].hasAttachments)
			{
				bAttachmentsExist = true;
				break;
			}
		}
		
		if (bAttachmentsExist)
		{
			addAttachDest(this.mainPanel);
		}
		
		addPrefSection(this.mainPanel,bAttachmentsExist);
		
		this.mainPanel.layout();
		
	}
	
	/**
	 * Each note gets a row: in display mode an icon and the subject label, in edit mode a header
	 * with the sent date followed by an icon and a Text holding new_filename. The plural label is
	 * chosen when more than one note is shown.
	 */
	private void addFilenameSection(Composite userpanel)
	{
		Label filenameLabel = new Label(userpanel,SWT.NONE);
		if (_noteData.length > 1)
		{
	    	filenameLabel.setText(UIMessages.ExportNotesDialog_dnd_filenames);
		}
		else
		{
			filenameLabel.setText(UIMessages.ExportNotesDialog_dnd_filename);
		}
		
		Composite namelist = new Composite(userpanel,SWT.NONE);
		GridLayout layout = new GridLayout(1,false);
		layout.marginTop = 8;
		layout.marginBottom = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 2;
		namelist.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		namelist.setLayoutData(gridData);
		
		for (int i=0; i<_noteData.length; i++)
		{
			if (_bEditFilenames)
			{
				// then add a subject label
				Composite subjpanel = new Composite(namelist, SWT.NONE);
				GridLayout sublayout = new GridLayout(2, false);
				sublayout.marginHeight = 0;
				sublayout.marginWidth = 0;
				subjpanel.setLayout(sublayout);
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				subjpanel.setLayoutData(gridData);
	
				Label subj = new Label(subjpanel, SWT.NONE);
				subj.setText(UIMessages.ExportNotesDialog_dnd_file_name);
				
				Composite rightpanel = new Composite(subjpanel,SWT.NONE);
				GridLayout layoutruight = new GridLayout(1,false);
				layoutruight.marginWidth = 0;
				layoutruight.marginHeight = 0;
				rightpanel.setLayout(layoutruight);
				GridData gridDataright = new GridData(GridData.FILL_HORIZONTAL);
				gridDataright.horizontalAlignment = GridData.END; 
				rightpanel.setLayoutData(gridDataright);
				if (_noteData[i].date != null)
				{
					// Weekday, day, month, year and 12-hour time with AM/PM, in the default
					// locale; no date label is added when the note has no date.
					SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy h:mm a");
					Label datesent = new Label(rightpanel, SWT.NONE);
					datesent.setText(formatter.format(_noteData[i].date));
				}
			}
			
			//adds filename to ui
			Composite fileListName = new Composite(namelist,SWT.NONE);
			layout = new GridLayout(2,false);
			layout.marginHeight = 0;
			if (_bEditFilenames)
			{
				// leave space
				layout.marginBottom = 5;
			}
			layout.marginWidth = 0;
			fileListName.setLayout(layout);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			fileListName.setLayoutData(gridData);
			// The one image is shared by every row; labels do not dispose it, which is left to the
			// root dispose listener.
			if (_emlImage != null)
			{
			    new Label(fileListName, SWT.NONE).setImage(_emlImage);
			}
			
			if (_bEditFilenames)
			{
				_editedFilenames[i] = new Text(fileListName, SWT.BORDER);
				// The field starts from the caller's new_filename, not from the subject shown in
				// display mode.
				_editedFilenames[i].setText(_noteData[i].new_filename);
				gridData = new GridData(GridData.FILL_HORIZONTAL);
				_editedFilenames[i].setLayoutData(gridData);
				_editedFilenames[i].addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
					}
					// The index is found by identity against _editedFilenames, so the value is
					// written to the NotesData at the same position.
					public void focusLost(FocusEvent e) {
						Object o = e.widget;
						if (o instanceof Text)
						{
							Text t = (Text)o;
			    			for (int i=0; i<_editedFilenames.length; i++)
			    			{
			    				if (t == _editedFilenames[i])
			    				{
			    					// found the one to update
			    					String sValue = t.getText();
			    					if (!sValue.endsWith(".eml"))
			    					{
			    						sValue = sValue + ".eml";
			    					}
			    					// Edited names reach the caller only through _noteData, and
			    					// are written when a field loses focus or OK is pressed.
			    					_noteData[i].new_filename = sValue;
			    					// update to reflect just what we "valued"
			    					t.setText(sValue);
			    				}
			    			}
						}
					}
				});
				_editedFilenames[i].addVerifyListener(new VerifyListener() {
					public void verifyText(VerifyEvent e) {
						// show a hint if invalid characters are pressed
						if ((e.character == '\\') ||
								(e.character == '/') ||
								(e.character == ':') ||
								(e.character == '*') ||
								(e.character == '?') ||
								(e.character == '"') ||
								(e.character == '<') ||
								(e.character == '>') ||
								(e.character == '|') ||
								(e.character == '[') ||
								(e.character == ']') ||
								containsInvalidChar(e.text))
						{
							// The typed or inserted text is checked. Cancelling the event drops that
							// input, and a tip is shown instead.
							e.doit = false;	// been handled
							
							// Three cases follow: a tip already visible is left alone; a hidden
							// tip last placed under this same field is reshown where it was;
							// otherwise the tip is created if needed and repositioned under this
							// field.
							if (_tip != null)
							{
								if (_tip.isVisible())
								{
									return;
								}
								else if (_tip.getData() == e.widget)
								{
									_tip.setVisible(true);
									return;
								}
							}
							else
							{
								// Created once and reused by every field; the message is fixed, so
								// only location and visibility change later.
								_tip = new ToolTip(_parentShell, SWT.BALLOON  | SWT.ICON_INFORMATION);
								_tip.setMessage(UIMessages.ExportNotesDialog_dnd_valid_chars);
							}
							
							// r starts as the display's bounds and is only replaced when the
							// source widget is one of the filename fields.
							Widget o = e.widget;
							Display d = o.getDisplay();
							Rectangle r = d.getBounds();
							if (o instanceof Text)
							{
								Text t = (Text)o;

								for (int i=0; i<_editedFilenames.length; i++)
								{
									if (t == _editedFilenames[i])
									{
										// The position is shifted 15 pixels right of the field's x
										// and lands 26 pixels below the field's bottom, in the
										// parent's coordinates.
										Rectangle localbounds = t.getBounds();
										r.x = localbounds.x;
										r.x += 15;	// shift the tip a little
										r.y = localbounds.y + localbounds.height + 26;
										_tip.setData(t);
										break;
									}
								}
								
								// need to "absolutize"
								Point abs = t.getParent().toDisplay(r.x, r.y);
								r.x = abs.x;
								r.y = abs.y;

							}
							_tip.setLocation(r.x, r.y);
							_tip.setVisible(true);
						}
						else
						{
							// Valid input hides a tip left over from an earlier rejected
							// character.
							if (_tip != null && _tip.isVisible())
							{
								_tip.setVisible(false);
							}
						}
					}
				});
				_editedFilenames[i].addTraverseListener(new TraverseListener() {

					public void keyTraversed(TraverseEvent e) {
						// While the tip is visible, setting doit to false stops ESC from
						// traversing, so the first ESC only hides the tip and a second one reaches
						// the dialog.
						if ((e.keyCode == SWT.ESC) && (e.widget instanceof Text))
						{
							// drop the tooltip
							if (_tip != null && _tip.isVisible())
							{
								e.doit = false;
								_tip.setVisible(false);
							}
						}
					}});
			}
			else
			{
				Label name = new Label(fileListName, SWT.NONE);
				name.setText(_noteData[i].subject);
			}
		}

		// append link at the end, if needed
		if (!_bEditFilenames)
		{
			Composite linkpanel = new Composite(userpanel,SWT.NONE);
			layout = new GridLayout(1, false);
			layout.marginWidth = 0;
			linkpanel.setLayout(layout);
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			linkpanel.setLayoutData(gridData);
			
			_editFilenamesLink = new Link(linkpanel, SWT.NONE); 
			_editFilenamesLink.setText("<a>" + UIMessages.ExportNotesDialog_dnd_edit_filenames + "</a>");
			_editFilenamesLink.addSelectionListener(new SelectionListener()
			{
				@Override
				public void widgetDefaultSelected(SelectionEvent e)
				{
					
				}

				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// The flag must be set before the rebuild so createContents builds the edit
					// rows. The old panel is disposed first so root holds only the new one, and
					// the shell is resized to its preferred size because edit rows are taller.
					ExportNotesDialog.this._bEditFilenames = true;
					ExportNotesDialog.this.mainPanel.dispose();
					ExportNotesDialog.this.createContents(ExportNotesDialog.this.root,false);
					ExportNotesDialog.this.root.layout();
					ExportNotesDialog.this.getShell().setSize(ExportNotesDialog.this.getShell().computeSize(SWT.DEFAULT,SWT.DEFAULT));
				}
			});
		}
	}
	
	/**
	 * Adds an explanation line, an options label with a help icon whose hover opens _hoverHelp,
	 * and three radio buttons that write the chosen constant into _iSaveAttaches.
	 */
	private void addAttachDest(Composite userpanel)
	{
		Composite panel = new Composite(userpanel,SWT.NONE);
		GridLayout layout = new GridLayout(1,false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginBottom = 10;
		layout.marginTop = 10;
		layout.verticalSpacing = 1;
		panel.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		panel.setLayoutData(gridData);

		Label introText = new Label(panel,SWT.NONE);
		introText.setText(UIMessages.ExportNotesDialog_dnd_attachments_exist);

		// create panel and question mark and explanation.
		Composite helpPanel = new Composite(panel,SWT.NONE);
		GridLayout helpPanelLayout = new GridLayout (2,false);
		helpPanelLayout.marginHeight = 0;
		helpPanelLayout.marginWidth = 0;
		helpPanelLayout.marginTop = 0;
		helpPanel.setLayout(helpPanelLayout);
		GridData helpPanelGridData = new GridData(GridData.FILL_HORIZONTAL);
		helpPanel.setLayoutData(helpPanelGridData);
		// the text
		Label labelText = new Label(helpPanel,SWT.NONE);
		labelText.setText(UIMessages.ExportNotesDialog_dnd_attachments_options);
		// the question mark and its hover
		ImageDescriptor questionMark = UiPlugin.getImageDescriptor("HELP");
		if (questionMark != null)
		{
			_helpPic = new Label(helpPanel,SWT.NONE);
			// The image is disposed with its label, so each rebuild creates and frees its own
			// copy.
			final Image q = questionMark.createImage();
			_helpPic.setImage(q);
			_helpPic.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					q.dispose();
				}
			});
			_helpPic.addMouseTrackListener(new MouseTrackListener() {
				@Override
				public void mouseEnter(MouseEvent arg0) {
				}
	
				@Override
				public void mouseExit(MouseEvent arg0) {
					if (_hoverHelp != null && _hoverHelp.isVisible())
					{
						_hoverHelp.setVisible(false);
					}
				}
	
				@Override
				public void mouseHover(MouseEvent arg0) {
					Object o = arg0.getSource();
					if ((o instanceof Label) && (((Label)o).getData() == _helpPic.getData()))
					{
						// Later hovers reuse the existing shell and only make it visible;
						// mouseExit hides it again.
						if (_hoverHelp != null)
						{
							if (!_hoverHelp.isVisible())
						    {
						    	_hoverHelp.setVisible(true);
						    }
							return;
						}
						
						Color c = _parentShell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND);

						_hoverHelp = new Shell(_parentShell,
                	            SWT.ON_TOP | SWT.TOOL);
						_hoverHelp.setBackground(c);

						_hoverHelp.setLayout(new GridLayout(1, false));

						_hoverHelp.setLayoutData(new GridData(GridData.FILL_BOTH));

						ExportNotesHoverHelper helper = new ExportNotesHoverHelper(_hoverHelp, SWT.NONE);
						GridData layGrid = new GridData();
						layGrid.heightHint = 0;
						layGrid.widthHint = 0;
						helper.setLayoutData(layGrid);

						// Width comes from the helper's TOOLTIP_WIDTH; the height is computed from
						// the content.
						Point size = _hoverHelp.computeSize(helper.TOOLTIP_WIDTH, SWT.DEFAULT);
						int pos_x = arg0.x;
					    int pos_y = arg0.y + 16;
						
						// In high-contrast mode the popup is placed 150 pixels above the pointer
						// and 5 pixels to the right, instead of 16 pixels below it.
						if (Display.getDefault().getHighContrast())
						{
							pos_y = arg0.y - 150;
							pos_x = arg0.x + 5;
						}
						
						// Pointer coordinates are relative to the icon label, so they are
						// converted to screen coordinates before the shell is placed.
						Point mouse_pos = _helpPic.toDisplay(pos_x, pos_y);
						_hoverHelp.setBounds(mouse_pos.x, mouse_pos.y, size.x, size.y);
						_hoverHelp.setVisible(true);				
					}
				}
			});

		}
		
		// create save attachments panel
		Composite saveAttachPanel = new Composite(userpanel,SWT.NONE);
		GridLayout saveAttachLayout = new GridLayout(1,false);
		saveAttachLayout.marginHeight = 0;
		saveAttachLayout.marginWidth = 0;
		saveAttachLayout.marginTop = 0;
		saveAttachLayout.marginBottom = 0;
		saveAttachLayout.verticalSpacing = 0;
		saveAttachLayout.horizontalSpacing = 0;
		saveAttachPanel.setLayout(saveAttachLayout);
		GridData saveAttachData = new GridData(GridData.FILL_HORIZONTAL);
		saveAttachPanel.setLayoutData(saveAttachData);
		{
			// The three radios are siblings in saveAttachPanel, so SWT lets only one be selected;
			// each starts selected only if _iSaveAttaches equals its constant, so a value matching
			// none leaves all three unselected.
			_saveAttachButtonStore = new Button (saveAttachPanel,SWT.RADIO);
			_saveAttachButtonStore.setText(UIMessages.ExportNotesDialog_dnd_option_store);
			this._saveAttachButtonStore.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					_iSaveAttaches = ConfigConstants.ATTACH_OPTION_NOTES_KEEP;
				}
			});
			_saveAttachButtonStore.setSelection(_iSaveAttaches == ConfigConstants.ATTACH_OPTION_NOTES_KEEP);

			_saveAttachButtonSaveAttachIn = new Button (saveAttachPanel,SWT.RADIO);
			_saveAttachButtonSaveAttachIn.setText(UIMessages.ExportNotesDialog_dnd_option_links);
			this._saveAttachButtonSaveAttachIn.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					_iSaveAttaches = ConfigConstants.ATTACH_OPTION_NOTES_SAVE;
				}
			});
			_saveAttachButtonSaveAttachIn.setSelection(_iSaveAttaches == ConfigConstants.ATTACH_OPTION_NOTES_SAVE);

			_saveAttachButtonDontSave = new Button(saveAttachPanel,SWT.RADIO);
			_saveAttachButtonDontSave.setText(UIMessages.ExportNotesDialog_dnd_option_remove);
			this._saveAttachButtonDontSave.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					_iSaveAttaches = ConfigConstants.ATTACH_OPTION_NOTES_REMOVE;
				} 
			});

			_saveAttachButtonDontSave.setSelection(_iSaveAttaches == ConfigConstants.ATTACH_OPTION_NOTES_REMOVE);
		}
	}
	
	/**
	 * Adds the "don't display" checkbox and an indented, wrapped message whose text depends on
	 * whether the attachment section was shown.
	 */
	private void addPrefSection(Composite userpanel, boolean bAttachmentsExist)
	{

		Composite dontDisplayDialog = new Composite(userpanel,SWT.NONE);
		GridLayout layout = new GridLayout(1,false);
		layout.marginBottom = 1;
		layout.marginTop = 10;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		dontDisplayDialog.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		dontDisplayDialog.setLayoutData(gridData);
		
		Composite panel = new Composite(dontDisplayDialog,SWT.NONE);
		GridData panelData = new GridData (GridData.FILL_HORIZONTAL);
		panel.setLayoutData(panelData);
		GridLayout ddlayout = new GridLayout(1,false);
		ddlayout.marginHeight = 0;
		ddlayout.marginWidth = 0;
		panel.setLayout(ddlayout);

		_dontDisplayDialog = new Button(panel, SWT.CHECK);
		_dontDisplayDialog.setText(UIMessages.ExportNotesDialog_dnd_dont_display);
		// Restores the checkbox from the field, so a rebuild through the edit link keeps the
		// user's choice.
		_dontDisplayDialog.setSelection(this.bDontDisplayDialog);
		_dontDisplayDialog.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				ExportNotesDialog.this.bDontDisplayDialog = _dontDisplayDialog.getSelection();
			}});

		Composite panel2 = new Composite(dontDisplayDialog,SWT.NONE);
		GridData panel2Data = new GridData(GridData.FILL_HORIZONTAL);
		panel2.setLayoutData(panel2Data);
		GridLayout panel2Layout = new GridLayout(1,false);
		panel2Layout.marginLeft = 10;
		panel2Layout.marginHeight = 0;
		panel2.setLayout(panel2Layout);
		Label label = new Label(panel2, SWT.WRAP);
		GridData wraplabel = new GridData();
		wraplabel.horizontalAlignment = SWT.FILL;
		wraplabel.widthHint = DIALOG_WIDTH - 20;
		label.setLayoutData(wraplabel);
		if (bAttachmentsExist)
		{
			label.setText(UIMessages.ExportNotesDialog_dnd_dont_display_message);
		}
		else
		{
			label.setText(UIMessages.ExportNotesDialog_dnd_dont_display_message_noattaches);
		}
	}
	
	/**
	 * Checks every character of inserted text, such as pasted text, against the same set tested
	 * for a single typed character. Null or empty text passes, and "a:b" fails at index 1.
	 */
	private static boolean containsInvalidChar(String text)
	{
		if (text == null)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			if ("\\/:*?\"<>|[]".indexOf(text.charAt(i)) >= 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the attachment option as last chosen by a radio button, or the constructor's value
	 * if none was clicked.
	 */
	public int getSaveAttachments() {
		return this._iSaveAttaches;
	}
}
