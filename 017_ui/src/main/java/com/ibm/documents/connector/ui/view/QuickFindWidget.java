package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.data.ComponentCategoryEnum;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.services.spi.IDynParamCaller;
import com.ibm.documents.connector.services.spi.IService;
import com.ibm.documents.connector.services.spi.IUserService;
import com.ibm.documents.connector.services.spi.ext.IDocumentCollectionExtension;
import com.ibm.documents.connector.services.spi.ext.IDocumentTagExtension;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.BiDiSWTFactory;
import com.ibm.documents.connector.ui.util.BidiUtil;
import com.ibm.icu.text.Normalizer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.IControlContentAdapter;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class QuickFindWidget extends QWidget
{
	/**
	 * Search modes accepted by the mode-taking constructors. Each mode picks the hint text, the
	 * Text style and the proposal provider built in init. Any other value makes those constructors
	 * throw IllegalArgumentException before any field is set.
	 */
	public final static int MODE_FIND_USER = 0;
	public final static int MODE_FIND_TAG = 1;
	public final static int MODE_FIND_COLLECTION = 2;
	public final static int MODE_FIND_COMPONENT = 3;
	public final static int MODE_FIND_MY_COMPONENT = 4;
	public final static int MODE_FIND_GROUP = 5;
	
	/**
	 * Joins entries in a multiple-selection field. The providers search only the text after its
	 * last occurrence, and getData and displayFindText split the field on it to find which chosen
	 * entries are still present.
	 */
	public static final String SEPARATOR = "; ";

	/**
	 * Copied into the provider in init and pushed to it again by setServerUrl. A null value leaves
	 * the text field disabled and read-only.
	 */
	private String _serverUrl;
	private Text _findInputText;
	/**
	 * QuickFindListener objects, notified in the order they were added.
	 */
	private Vector _listeners;
	/**
	 * When true, several items can be chosen and the field shows them joined by SEPARATOR. When
	 * false, each pick replaces the previous one.
	 */
	private boolean _isMultiple;
	/**
	 * Maps the same identifier keys as the widget's data table to the text shown for each item, in
	 * the order they were first added. Only the multiple-selection branches of addProposal fill
	 * it, so in single mode it stays empty and the pruning in getData removes nothing.
	 */
	private Map _dataTextMap;
	/**
	 * One of the MODE_ constants; init reads it to build the field and the provider.
	 */
	private int _mode;
	
	/**
	 * Owns the popup and holds the provider; setServerUrl, notifySwitched and the providers' UI
	 * callbacks all reach the provider or the popup through it.
	 */
	private MyContentProposalAdapter _proposalAdapter;
	/**
	 * True while a background search is scheduled or running.
	 */
	boolean _shouldBlock;
	
	/**
	 * Text and cursor index of the most recent proposal request. A finished background search
	 * compares its own text and index against these values to decide whether its results are
	 * stale. A null text with index 0 means the state has already been reset after a popup.
	 */
	String _currentSearchText;
	int _currentSearchTextIndex;
	/**
	 * Last text passed to the user provider. It is put back into the field when a directory search
	 * proposal is accepted, so the same term is searched again in the directory.
	 */
	String _directorySearchText = "";

	/**
	 * Time in milliseconds of the latest edit, set by the first modify listener added in init.
	 */
	long _previousInput;

	/**
	 * When true, the community provider drops results whose shared-externally flag is Boolean
	 * true. No other provider reads it.
	 */
	boolean _shouldExcludeSharedExt;

	/**
	 * Raised by displayFindText while it rebuilds the field, so the modify listener does not
	 * report each intermediate append as typing.
	 */
	boolean _ignoreModifyEvents;

	/**
	 * Single-selection user search with no border on the composite; a null URL is rejected with
	 * NullPointerException.
	 */
	public QuickFindWidget(Composite parent, String serverUrl)
	{
		super(parent, SWT.NONE);

		if (serverUrl == null)
		{
			throw new NullPointerException();
		}

		_serverUrl = serverUrl;
		_isMultiple = false;
		_listeners = new Vector();
		_mode = MODE_FIND_USER;

		// init must run after the fields above are set, because it reads _mode, _isMultiple and
		// _serverUrl to build the field and the provider.
		init();
	}

	/**
	 * User search with the chosen multiplicity; the URL is stored without a null check, and a null
	 * URL leaves the field disabled.
	 */
	public QuickFindWidget(Composite parent, String serverUrl,
			boolean isMultiple)
	{
		super(parent, SWT.NONE);

		_serverUrl = serverUrl;
		_isMultiple = isMultiple;
		_listeners = new Vector();
		_mode = MODE_FIND_USER;

		init();
	}

	/**
	 * Single-selection search in the given mode. The mode is validated before any field is set.
	 */
	public QuickFindWidget(Composite parent, String serverUrl, int mode)
	{
		super(parent, SWT.NONE);
		if (mode != MODE_FIND_USER && mode != MODE_FIND_TAG
				&& mode != MODE_FIND_COLLECTION && mode != MODE_FIND_COMPONENT
				&& mode != MODE_FIND_MY_COMPONENT && mode != MODE_FIND_GROUP)
		{
			throw new IllegalArgumentException();
		}

		_serverUrl = serverUrl;
		_isMultiple = false;
		_listeners = new Vector();
		_mode = mode;

		init();
	}
	
	/**
	 * A null URL disables the widget. The user, tag, collection, component, my-component and group
	 * providers receive the new URL.
	 */
	public void setServerUrl(String serverUrl)
	{
		_serverUrl = serverUrl;
		if(_serverUrl == null){
			setEnabled(false);
		}else{
			setEnabled(true);
		}
		// Each provider keeps its own copy of the URL, so the copy must be updated here too. For
		// the my-community provider, this call can also reset the cache and start a reload.
		IContentProposalProvider provider = _proposalAdapter.getContentProposalProvider();
		if (provider instanceof UserProposalProvider){
			((UserProposalProvider)provider).setServerUrl(serverUrl);
		}else if (provider instanceof TagProposalProvider){
			((TagProposalProvider)provider).setServerUrl(serverUrl);
		}else if (provider instanceof CollectionProposalProvider){
			((CollectionProposalProvider)provider).setServerUrl(serverUrl);
		}else if (provider instanceof CommunityProposalProvider){
			((CommunityProposalProvider)provider).setServerUrl(serverUrl);
		}else if (provider instanceof MyCommunityProposalProvider){
			((MyCommunityProposalProvider)provider).setServerUrl(serverUrl);
		}else if (provider instanceof GroupProposalProvider){
			((GroupProposalProvider)provider).setServerUrl(serverUrl);
		}
	}

	/**
	 * The text field is updated only when it is not disposed and the current thread owns a
	 * Display, because SWT widgets may be touched only from their UI thread. The composite itself
	 * is always updated first.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!_findInputText.isDisposed() && Display.findDisplay(Thread.currentThread()) != null){
			_findInputText.setEditable(enabled);
			_findInputText.setEnabled(enabled);
		}
	}
	/**
	 * Constructs a new instance of this QuickFind Widget given its parent,
	 * the server URL, whether multiple selection is allowed, and the find mode.
	 */
	public QuickFindWidget(Composite parent, String serverUrl,
			boolean isMultiple, int mode)
	{
		// Unlike the shorter constructors, this one and the next give the composite a border.
		super(parent, SWT.BORDER);
		if (serverUrl == null)
		{
			throw new NullPointerException();
		}
		if (mode != MODE_FIND_USER && mode != MODE_FIND_TAG
				&& mode != MODE_FIND_COLLECTION && mode != MODE_FIND_COMPONENT
				&& mode != MODE_FIND_MY_COMPONENT && mode != MODE_FIND_GROUP)
		{
			throw new IllegalArgumentException();
		}
		_serverUrl = serverUrl;
		_isMultiple = isMultiple;
		_listeners = new Vector();
		_mode = mode;

		init();
	}

	
	/**
	 * Constructs a new instance of this QuickFind Widget given its parent,
	 * the server URL, whether multiple selection is allowed, the find mode,
	 * and whether externally shared components are excluded.
	 */
	public QuickFindWidget(Composite parent, String serverUrl,
			boolean isMultiple, int mode, boolean shouldExcludeShareExt)
	{
		super(parent, SWT.BORDER);
		if (serverUrl == null)
		{
			throw new NullPointerException();
		}
		if (mode != MODE_FIND_USER && mode != MODE_FIND_TAG
				&& mode != MODE_FIND_COLLECTION && mode != MODE_FIND_COMPONENT
				&& mode != MODE_FIND_MY_COMPONENT && mode != MODE_FIND_GROUP)
		{
			throw new IllegalArgumentException();
		}
		_serverUrl = serverUrl;
		_isMultiple = isMultiple;
		_listeners = new Vector();
		_mode = mode;
		// Read only by the community provider's background search, so the value applies to
		// searches started after construction.
		_shouldExcludeSharedExt = shouldExcludeShareExt;
		init();
	}
	
	/**
	 * Takes effect on the next community search; proposals already shown are not filtered again.
	 */
	public void setShouldExcludeExt(boolean excl){
		_shouldExcludeSharedExt = excl;
	}
	/**
	 * Adds a quickFind listener to this widget.
	 * 
	 * @param listener
	 *            QuickFind listener object.
	 */
	public void addQuickFindListener(QuickFindListener listener)
	{
		_listeners.add(listener);
	}

	/**
	 * Removes a quickFind listener from this widget.
	 * 
	 * @param listener
	 *            QuickFind listener object.
	 */
	public void removeQuickFindListener(QuickFindListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * Records an accepted proposal. For each known type, the ServiceData is stored under its
	 * identifier (user DN, tag name, collection id, component id or group DN). In multiple mode
	 * the existing table is extended, the text map is updated and the field is redrawn from the
	 * map. Single mode replaces the table with a new one-entry table. A DirectorySearchProposal
	 * instead restarts the user search against the directory.
	 */
	public void addProposal(IContentProposal proposal)
	{
		try
		{
			if (proposal instanceof UserProposal)
			{
				if (_isMultiple)
				{
					// Switches from the gray hint colour to normal text: white on a high-contrast
					// display, black otherwise.
					_findInputText.setForeground(getShell().getDisplay()
							.getSystemColor(
									getShell().getDisplay().getHighContrast() ? SWT.COLOR_WHITE
											: SWT.COLOR_BLACK));
					// super.getData reads the raw table, without the pruning that this class's
					// getData performs.
					Object data = super.getData();
					if (data == null)
					{
						data = new Hashtable();
						ServiceData d = ((UserProposal) proposal)
								.getContentData();
						((Hashtable) data).put(
								d.getData(CoreMetaModel.USER_DN), d);
						// The label is stored as the display text. displayFindText later compares
						// it against the field pieces, each with SEPARATOR appended.
						_dataTextMap.put(d.getData(CoreMetaModel.USER_DN),
								((UserProposal) proposal).getLabel());

						setData(data);
					}
					else
					{
						// Putting a key that is already present replaces its data and keeps its
						// earlier position in both maps.
						ServiceData d = ((UserProposal) proposal)
								.getContentData();
						((Map) data).put(d.getData(CoreMetaModel.USER_DN), d);
						_dataTextMap.put(d.getData(CoreMetaModel.USER_DN),
								((UserProposal) proposal).getLabel());

						setData(data);
					}
				}
				else
				{
					// Single selection keeps only the latest pick. The field text is written by
					// the adapter's replace style, so _dataTextMap is not touched here.
					Object data = new Hashtable();
					ServiceData d = ((UserProposal) proposal).getContentData();
					((Hashtable) data).put(d.getData(CoreMetaModel.USER_DN), d);
					setData(data);
				}

				// Rebuilds the field from the map so it lists every chosen item, with the new one
				// last unless its key was already present.
				if (_isMultiple)
				{
					displayFindText(((UserProposal) proposal).getLabel());
				}
			}
			else if (proposal instanceof TagProposal)
			{
				if (_isMultiple)
				{
					Object data = super.getData();
					if (data == null)
					{
						data = new Hashtable();
						ServiceData d = ((TagProposal) proposal)
								.getContentData();
						((Hashtable) data).put(d
								.getData(CoreMetaModel.TAG_NAME), d);

						// Tags, collections and communities store their content rather than their
						// label as display text.
						_dataTextMap.put(d.getData(CoreMetaModel.TAG_NAME),
								((TagProposal) proposal).getContent());

						setData(data);
					}
					else
					{
						ServiceData d = ((TagProposal) proposal)
								.getContentData();
						((Map) data).put(d.getData(CoreMetaModel.TAG_NAME), d);

						_dataTextMap.put(d.getData(CoreMetaModel.TAG_NAME),
								((TagProposal) proposal).getContent());

						setData(data);
					}
				}
				else
				{
					Object data = new Hashtable();
					ServiceData d = ((TagProposal) proposal).getContentData();
					((Hashtable) data).put(d.getData(CoreMetaModel.TAG_NAME), d);
					setData(data);
				}

				if (_isMultiple)
				{
					displayFindText(((TagProposal) proposal).getContent());
				}
			}
			else if (proposal instanceof CollectionProposal)
			{
				if (_isMultiple)
				{
					Object data = super.getData();
					if (data == null)
					{
						data = new Hashtable();
						ServiceData d = ((CollectionProposal) proposal)
								.getContentData();
						((Hashtable) data).put(d
								.getData(CoreMetaModel.COLLECTION_ID), d);

						_dataTextMap.put(
								d.getData(CoreMetaModel.COLLECTION_ID),
								((CollectionProposal) proposal).getContent());

						setData(data);
					}
					else
					{
						ServiceData d = ((CollectionProposal) proposal)
								.getContentData();
						((Map) data).put(d
								.getData(CoreMetaModel.COLLECTION_ID), d);

						_dataTextMap.put(
								d.getData(CoreMetaModel.COLLECTION_ID),
								((CollectionProposal) proposal).getContent());

						setData(data);
					}
				}
				else
				{
					Object data = new Hashtable();
					ServiceData d = ((CollectionProposal) proposal)
							.getContentData();
					((Hashtable) data).put(d
							.getData(CoreMetaModel.COLLECTION_ID), d);
					setData(data);
				}

				if (_isMultiple)
				{
					displayFindText(((CollectionProposal) proposal).getContent());
				}
			}
			else if (proposal instanceof CommunityProposal)
			{
				if (_isMultiple)
				{
					// Same colour switch as for users, leaving the gray hint look.
					_findInputText.setForeground(getShell().getDisplay()
							.getSystemColor(
									getShell().getDisplay().getHighContrast() ? SWT.COLOR_WHITE
											: SWT.COLOR_BLACK));
					Object data = super.getData();
					if (data == null)
					{
						data = new Hashtable();
						ServiceData d = ((CommunityProposal) proposal)
								.getContentData();
						((Hashtable) data).put(d
								.getData(ComponentMetaModel.COMPONENT_ID), d);
						_dataTextMap.put(
								d.getData(ComponentMetaModel.COMPONENT_ID),
								((CommunityProposal) proposal).getContent());
						setData(data);
					}
					else
					{
						ServiceData d = ((CommunityProposal) proposal)
								.getContentData();
						((Map) data).put(d
								.getData(ComponentMetaModel.COMPONENT_ID), d);
						_dataTextMap.put(
								d.getData(ComponentMetaModel.COMPONENT_ID),
								((CommunityProposal) proposal).getContent());
						setData(data);
					}
				}
				else
				{
					Object data = new Hashtable();
					ServiceData d = ((CommunityProposal) proposal)
							.getContentData();
					((Hashtable) data).put(d
							.getData(ComponentMetaModel.COMPONENT_ID), d);
					setData(data);
				}

				if (_isMultiple)
				{
					displayFindText(((CommunityProposal) proposal).getContent());
				}
			}
			else if (proposal instanceof GroupProposal)
			{
				if (_isMultiple)
				{
					_findInputText.setForeground(getShell().getDisplay()
							.getSystemColor(
									getShell().getDisplay().getHighContrast() ? SWT.COLOR_WHITE
											: SWT.COLOR_BLACK));
					Object data = super.getData();
					if (data == null)
					{
						data = new Hashtable();
						ServiceData d = ((GroupProposal) proposal)
								.getContentData();
						((Hashtable) data).put(
								d.getData(CoreMetaModel.GROUP_DN), d);
						_dataTextMap.put(d.getData(CoreMetaModel.GROUP_DN),
								((GroupProposal) proposal).getLabel());

						setData(data);
					}
					else
					{
						ServiceData d = ((GroupProposal) proposal)
								.getContentData();
						((Map) data).put(d.getData(CoreMetaModel.GROUP_DN), d);
						_dataTextMap.put(d.getData(CoreMetaModel.GROUP_DN),
								((GroupProposal) proposal).getLabel());
						setData(data);
					}
				}
				else
				{
					Object data = new Hashtable();
					ServiceData d = ((GroupProposal) proposal).getContentData();
					((Hashtable) data).put(d.getData(CoreMetaModel.GROUP_DN), d);
					setData(data);
				}

				if (_isMultiple)
				{
					displayFindText(((GroupProposal) proposal).getLabel());
				}
			}else if(proposal instanceof DirectorySearchProposal){
				IContentProposalProvider provider = _proposalAdapter.getContentProposalProvider();
				if (provider instanceof UserProposalProvider){
					UserProposalProvider up = (UserProposalProvider)provider;
					up.setDirectorySearch();
					IControlContentAdapter contentAdapter = _proposalAdapter.getControlContentAdapter();
					// Clearing first makes the insert at offset 0 replace the field content
					// instead of adding to it.
					_findInputText.setText("");
					contentAdapter.insertControlContents(_findInputText, _directorySearchText, 0);
					contentAdapter.setCursorPosition(_findInputText, _directorySearchText.length());
					up.getProposals(_directorySearchText,_directorySearchText.length());
				}
			}
		}
		catch (Exception e)
		{
		}
		// Exceptions from the bookkeeping above are caught and ignored, so listeners are still
		// told. The directory search entry is not reported to listeners; it only restarts the
		// search.
		if(!(proposal instanceof DirectorySearchProposal)){
			for (int i = 0; i < _listeners.size(); i++){
				((QuickFindListener) _listeners.get(i))
						.proposalAdded((QContentProposal) proposal);
			}
		}
	}

	public Text getTextWidget()
	{
		return _findInputText;
	}

	/**
	 * Rebuilds the multiple-selection field from _dataTextMap. First, any stored item whose text
	 * no longer appears in the field, and is not newText, is removed from both the data table and
	 * the map; this honours deletions the user typed. Then the field is cleared and each remaining
	 * text is appended in map order.
	 */
	private void displayFindText(String newText)
	{
		Object data = super.getData();
		if (data != null)
		{
			String currentText = _findInputText.getText();
			// Example: the field 'Alice; Bob; ' splits into 'Alice' and 'Bob', because split drops
			// the trailing empty piece. These become 'Alice; ' and 'Bob; ' below, and a stored
			// text is kept only if it equals one of them, ignoring case.
			String[] ts = currentText.split("\\; ");
			for (int i = 0; i < ts.length; i++)
			{
				ts[i] = ts[i].trim() + SEPARATOR;
			}
			String text;
			Iterator it = _dataTextMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();
				text = (String) e.getValue();
				boolean shouldRemove = true;

				for (int i = 0; i < ts.length; i++)
				{
					if (text.equalsIgnoreCase(ts[i]))
					{
						shouldRemove = false;
						break;
					}
				}
				// The item being added may not be in the field yet, so it is kept whatever the
				// field holds.
				if(text.equalsIgnoreCase(newText)){
					shouldRemove = false;
				}

				if (shouldRemove)
				{
					((Map) data).remove(e.getKey());
					// Removing through the iterator keeps the map iteration valid. The data table
					// is a separate map, so removing from it directly is fine.
					it.remove();
				}
			}
		}

		
		// Modify events are muted while the field is cleared and refilled, except for the last
		// append, so listeners receive proposalCollecting once with the full text. With an empty
		// map, no listener hears about the cleared field.
		_ignoreModifyEvents = true;
		_findInputText.setText("");
		String[] texts = (String[]) _dataTextMap.values().toArray(new String[0]);
		for (int i = 0; i < texts.length; i++){
			if(i == texts.length -1){
				_ignoreModifyEvents =false;
			}
			_findInputText.append(texts[i]);
		}
		_ignoreModifyEvents = false;
	}

	/**
	 * Returns the stored table as it is, without the pruning against the field text that getData
	 * performs.
	 */
	public Object getRawData()
	{
		return super.getData();
	}
	
	/**
	 * Returns the selection table after dropping any entry whose display text is no longer one of
	 * the SEPARATOR-delimited pieces of the field; the entry leaves both the table and
	 * _dataTextMap. The result is null when nothing was chosen. A table emptied by this pruning is
	 * returned as an empty map, not as null.
	 */
	public Object getData()
	{
		Object data = super.getData();
		if (data != null)
		{
			String currentText = _findInputText.getText();
			String[] ts = currentText.split("\\; ");
			for (int i = 0; i < ts.length; i++)
			{
				ts[i] = ts[i].trim() + SEPARATOR;
			}

			String text;
			Iterator it = _dataTextMap.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();
				text = (String) e.getValue();
				boolean shouldRemove = true;

				for (int i = 0; i < ts.length; i++)
				{
					if (text.equalsIgnoreCase(ts[i]))
					{
						shouldRemove = false;
						break;
					}
				}
				if (shouldRemove)
				{
					((Map) data).remove(e.getKey());
					it.remove();
				}
			}

			return data;
		}

		return data;
	}

	/**
	 * Removes one chosen item. In multiple mode it is taken out of the table and the text map by
	 * its identifier, the table becomes null once empty, and the field is rebuilt. In single mode
	 * the selection and the field are simply cleared. Listeners get proposalRemoved for any
	 * proposal, including types not matched here.
	 */
	public void removeProposal(IContentProposal proposal)
	{
		if (proposal instanceof UserProposal)
		{
			if (_isMultiple)
			{
				Object dataObject = super.getData();
				if (dataObject != null)
				{
					ServiceData d = ((UserProposal) proposal).getContentData();
					((Map) dataObject).remove(d
							.getData(CoreMetaModel.USER_DN));
					_dataTextMap.remove(d.getData(CoreMetaModel.USER_DN));
				}

				// An emptied table is replaced by null, so getData and hasProposal report that
				// nothing is selected.
				if (dataObject != null && ((Map) dataObject).isEmpty())
				{
					setData(null);
				}
			}
			else
			{
				setData(null);
			}

			if (_isMultiple)
			{
				// Passing null means no item is protected from pruning during the rebuild.
				displayFindText(null);
			}
			else
			{
				_findInputText.setText("");
			}
		}
		else if (proposal instanceof TagProposal)
		{
			if (_isMultiple)
			{
				Object dataObject = super.getData();
				if (dataObject != null)
				{
					ServiceData d = ((TagProposal) proposal).getContentData();
					((Map) dataObject).remove(d
							.getData(CoreMetaModel.TAG_NAME));
					_dataTextMap.remove(d.getData(CoreMetaModel.TAG_NAME));
				}

				if (dataObject != null && ((Map) dataObject).isEmpty())
				{
					setData(null);
				}
			}
			else
			{
				setData(null);
			}

			if (_isMultiple)
			{
				displayFindText(null);
			}
			else
			{
				_findInputText.setText("");
			}
		}
		else if (proposal instanceof CollectionProposal)
		{
			if (_isMultiple)
			{
				Object dataObject = super.getData();
				if (dataObject != null)
				{
					ServiceData d = ((CollectionProposal) proposal)
							.getContentData();
					((Map) dataObject).remove(d
							.getData(CoreMetaModel.COLLECTION_ID));
					_dataTextMap
							.remove(d.getData(CoreMetaModel.COLLECTION_ID));
				}

				if (dataObject != null && ((Map) dataObject).isEmpty())
				{
					setData(null);
				}
			}
			else
			{
				setData(null);
			}

			if (_isMultiple)
			{
				displayFindText(null);
			}
			else
			{
				_findInputText.setText("");
			}
		}
		else if (proposal instanceof CommunityProposal)
		{
			if (_isMultiple)
			{
				Object dataObject = super.getData();
				if (dataObject != null)
				{
					ServiceData d = ((CommunityProposal) proposal)
							.getContentData();
					((Map) dataObject)
							.remove(d
									.getData(ComponentMetaModel.COMPONENT_ID));
					_dataTextMap.remove(d
							.getData(ComponentMetaModel.COMPONENT_ID));
				}

				if (dataObject != null && ((Map) dataObject).isEmpty())
				{
					setData(null);
				}
			}
			else
			{
				setData(null);
			}

			if (_isMultiple)
			{
				displayFindText(null);
			}
			else
			{
				_findInputText.setText("");
			}
		}
		else if (proposal instanceof GroupProposal)
		{
			if (_isMultiple)
			{
				Object dataObject = super.getData();
				if (dataObject != null)
				{
					ServiceData d = ((GroupProposal) proposal).getContentData();
					((Map) dataObject)
							.remove(d.getData(CoreMetaModel.GROUP_DN));
					_dataTextMap.remove(d.getData(CoreMetaModel.GROUP_DN));
				}

				if (dataObject != null && ((Map) dataObject).isEmpty())
				{
					setData(null);
				}
			}
			else
			{
				setData(null);
			}

			if (_isMultiple)
			{
				displayFindText(null);
			}
			else
			{
				_findInputText.setText("");
			}
		}

		for (int i = 0; i < _listeners.size(); i++)
		{
			((QuickFindListener) _listeners.get(i))
					.proposalRemoved((QContentProposal) proposal);
		}

	}

	/**
	 * Looks up the proposal's identifier in the pruned table from getData, so an item whose text
	 * the user deleted reports false. Proposal types not listed here also report false.
	 */
	public boolean hasProposal(IContentProposal proposal)
	{
		Object invObj = getData();
		if (invObj == null)
		{
			return false;
		}
		if (proposal instanceof UserProposal){
			ServiceData d = ((UserProposal) proposal).getContentData();
			if (((Map) invObj).get(d.getData(CoreMetaModel.USER_DN)) == null){
				return false;
			}else{
				return true;
			}
		}else if (proposal instanceof TagProposal){
			ServiceData d = ((TagProposal) proposal).getContentData();
			if (((Map) invObj).get(d.getData(CoreMetaModel.TAG_NAME)) == null){
				return false;
			}else{
				return true;
			}
		}else if (proposal instanceof CollectionProposal){
			ServiceData d = ((CollectionProposal) proposal).getContentData();
			if (((Map) invObj).get(d.getData(CoreMetaModel.COLLECTION_ID)) == null){
				return false;
			}else{
				return true;
			}
		}else if (proposal instanceof CommunityProposal){
			ServiceData d = ((CommunityProposal) proposal).getContentData();
			if (((Map) invObj).get(d.getData(ComponentMetaModel.COMPONENT_ID)) == null){
				return false;
			}else{
				return true;
			}
		}else if (proposal instanceof GroupProposal){
			ServiceData d = ((GroupProposal) proposal).getContentData();
			if (((Map) invObj).get(d.getData(CoreMetaModel.GROUP_DN)) == null){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears the selection table and the field text; _dataTextMap is left as it is.
	 */
	public void cleanProposals()
	{
		setData(null);
		_findInputText.setText("");
	}

	public void clearQuickFindListeners()
	{
		_listeners.clear();
	}

	/**
	 * Returns the raw field text, which may be the gray hint when nothing has been chosen.
	 */
	public String getText()
	{
		return _findInputText.getText();
	}

	/**
	 * In my-community mode this asks the provider to refresh its cache. The refresh happens only
	 * if the interval has passed and no refresh is running; other modes do nothing.
	 */
	public void notifySwitched()
	{
		if (this._mode == QuickFindWidget.MODE_FIND_MY_COMPONENT)
		{
			((MyCommunityProposalProvider) _proposalAdapter
					.getContentProposalProvider()).prepareCache();
		}
	}

	/**
	 * Builds the UI. It resets the text map, lays out a single column with no margins, creates the
	 * Text with a mode-specific style and gray hint, creates the matching provider and adapter,
	 * and wires the listeners. It must run once, from a constructor, after _mode, _isMultiple and
	 * _serverUrl are set.
	 */
	private void init()
	{
		_ignoreModifyEvents = false;
	
		_dataTextMap = new LinkedHashMap();

		GridLayout gl = new GridLayout(1, true);
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;

		gl.marginHeight = 0;
		gl.marginWidth = 0;

		setLayout(gl);

		// Focus given to the composite is forwarded to the text field.
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				_findInputText.setFocus();;
			}
		});
		
		// Multiple-selection fields are multi-line and wrapping. When the default locale's
		// language is 'iw', the vertical scroll bar is left out.
		int stype = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
		if(Locale.getDefault().getLanguage().equals("iw")){
			stype = SWT.MULTI | SWT.WRAP | SWT.BORDER;
		}
		if (_mode == MODE_FIND_USER)
		{
			// Multiple user selection uses the bidi-aware factory and fills the available space.
			// The gray tip text serves as the empty-state hint until focus or a pick replaces it.
			if (_isMultiple)
			{
				_findInputText = BiDiSWTFactory.createText(this, stype);
				GridData gd = new GridData(GridData.FILL_BOTH
						| GridData.VERTICAL_ALIGN_CENTER);
				_findInputText.setLayoutData(gd);
				_findInputText.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				_findInputText.setText(UIMessages.DocumentShareDialog3_Tip_Person);
			}
			else
			{
				// Single selection uses one bordered line stretched horizontally.
				_findInputText = BiDiSWTFactory.createText(this, SWT.BORDER);
				GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_CENTER
						| GridData.GRAB_HORIZONTAL
						| GridData.HORIZONTAL_ALIGN_FILL);
				_findInputText.setLayoutData(gd);
				_findInputText.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				_findInputText.setText(UIMessages.Quick_Find_Widget_Tip);
			}
		}
		else if (_mode == MODE_FIND_TAG)
		{
			// In this mode the field is single-line whatever _isMultiple says; the same holds for
			// collections below.
			_findInputText = new Text(this, SWT.BORDER);
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
					| GridData.VERTICAL_ALIGN_CENTER
					| GridData.GRAB_HORIZONTAL
					| GridData.HORIZONTAL_ALIGN_FILL);
			_findInputText.setLayoutData(gd);
			_findInputText.setForeground(getShell().getDisplay()
					.getSystemColor(SWT.COLOR_GRAY));
			_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Tag);
		}
		else if (_mode == MODE_FIND_COLLECTION)
		{
			_findInputText = new Text(this, SWT.BORDER);
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
					| GridData.VERTICAL_ALIGN_CENTER
					| GridData.GRAB_HORIZONTAL
					| GridData.HORIZONTAL_ALIGN_FILL);
			_findInputText.setLayoutData(gd);
			_findInputText.setForeground(getShell().getDisplay()
					.getSystemColor(SWT.COLOR_GRAY));
			_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Collection);
		}
		else if (_mode == MODE_FIND_COMPONENT)
		{
			if (_isMultiple)
			{
				_findInputText = new Text(this, stype);
				GridData gd = new GridData(GridData.FILL_BOTH
						| GridData.VERTICAL_ALIGN_CENTER);
				_findInputText.setLayoutData(gd);
				_findInputText.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				_findInputText.setText(UIMessages.DocumentShareDialog3_Tip_Community);
			}
			else
			{
				_findInputText = new Text(this, SWT.BORDER);
				GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_CENTER
						| GridData.GRAB_HORIZONTAL
						| GridData.HORIZONTAL_ALIGN_FILL);
				_findInputText.setLayoutData(gd);
				_findInputText.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Community);
			}
		}
		else if (_mode == MODE_FIND_MY_COMPONENT)
		{
			// The multiple my-community field gets no hint text or gray colour here.
			if (_isMultiple)
			{
				_findInputText = new Text(this, stype);
				GridData gd = new GridData(GridData.FILL_BOTH
						| GridData.VERTICAL_ALIGN_CENTER);
				_findInputText.setLayoutData(gd);
			}
			else
			{
				_findInputText = new Text(this, SWT.BORDER);
				GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_CENTER
						| GridData.GRAB_HORIZONTAL
						| GridData.HORIZONTAL_ALIGN_FILL);
				_findInputText.setLayoutData(gd);
				_findInputText.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4MyCommunity);
			}
		}
		else if(_mode == MODE_FIND_GROUP)
		{
			if (_isMultiple)
			{
				_findInputText = BiDiSWTFactory.createText(this, stype);
				GridData gd = new GridData(GridData.FILL_BOTH
						| GridData.VERTICAL_ALIGN_CENTER);
				_findInputText.setLayoutData(gd);
				_findInputText.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				_findInputText.setText(UIMessages.DocumentShareDialog3_Tip_Group);
			}
			else
			{
				_findInputText = BiDiSWTFactory.createText(this, SWT.BORDER);
				GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_CENTER
						| GridData.GRAB_HORIZONTAL
						| GridData.HORIZONTAL_ALIGN_FILL);
				_findInputText.setLayoutData(gd);
				_findInputText.setForeground(getShell().getDisplay()
						.getSystemColor(SWT.COLOR_GRAY));
				_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Group);
			}
		
		}
		else
		{
			throw new IllegalArgumentException();
		}

		// Records the time of each edit in _previousInput.
		_findInputText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				_previousInput = System.currentTimeMillis();
			}
		});
		
		// With no server the user cannot type, so no provider is asked for proposals.
		if (_serverUrl == null) {
			_findInputText.setEditable(false);
			_findInputText.setEnabled(false);
		}
		else {
			_findInputText.setEditable(true);
			_findInputText.setEnabled(true);
		}
		// The provider type follows _mode. Each provider gets the field's shell for its error
		// dialogs and the multiplicity for building proposals.
		IContentProposalProvider contentProposalProvider = null;
		if (_mode == MODE_FIND_USER)
		{
			 contentProposalProvider = new UserProposalProvider(
					_findInputText.getShell(), _serverUrl, _isMultiple);
		}
		else if (_mode == MODE_FIND_TAG)
		{
			 contentProposalProvider = new TagProposalProvider(
					_findInputText.getShell(), _serverUrl, _isMultiple);
		}
		else if (_mode == MODE_FIND_COLLECTION)
		{
			 contentProposalProvider = new CollectionProposalProvider(
					_findInputText.getShell(), _serverUrl, _isMultiple);
		}
		else if (_mode == MODE_FIND_COMPONENT)
		{
			 contentProposalProvider = new CommunityProposalProvider(
					_findInputText.getShell(), _serverUrl, _isMultiple);
		}
		else if (_mode == MODE_FIND_MY_COMPONENT)
		{
			 contentProposalProvider = new MyCommunityProposalProvider(
					_findInputText.getShell(), _serverUrl, _isMultiple);
		}else if (_mode == MODE_FIND_GROUP)
		{
			 contentProposalProvider = new GroupProposalProvider(
					_findInputText.getShell(), _serverUrl, _isMultiple);
		}
		else
		{
			throw new IllegalArgumentException();
		}

		
		_proposalAdapter = new MyContentProposalAdapter(_findInputText,
				new BidiTextContentAdapter(), contentProposalProvider,
				null, null);
		_proposalAdapter.setEnabled(true);
		// The adapter waits 3000 ms before auto-activating the popup.
		_proposalAdapter.setAutoActivationDelay(3000);
		// Multiple mode inserts the accepted content at the cursor so earlier entries stay; single
		// mode replaces the whole field.
		if (_isMultiple)
		{
			_proposalAdapter
					.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);
		}
		else
		{
			_proposalAdapter
					.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
		}
		// No filtering in the adapter: the list shown is exactly what the provider returns.
		_proposalAdapter
				.setFilterStyle(ContentProposalAdapter.FILTER_NONE);
		_proposalAdapter
				.addContentProposalListener(new IContentProposalListener()
				{
					// Known item types and the directory search entry go to addProposal. A
					// NullProposal or any other QContentProposal only clears the selection, and
					// only in single mode. Afterwards every proposal except a directory search is
					// reported with proposalSelected, which follows the proposalAdded sent by
					// addProposal.
					public void proposalAccepted(IContentProposal proposal)
					{
						if (proposal instanceof NullProposal)
						{
							if (!_isMultiple)
							{
								cleanProposals();
							}
						}
						else if (proposal instanceof UserProposal)
						{
							addProposal(proposal);
						}
						else if (proposal instanceof TagProposal)
						{
							addProposal(proposal);
						}
						else if (proposal instanceof CollectionProposal)
						{
							addProposal(proposal);
						}
						else if (proposal instanceof CommunityProposal)
						{
							addProposal(proposal);
						}
						else if (proposal instanceof GroupProposal)
						{
							addProposal(proposal);
						}else if(proposal instanceof DirectorySearchProposal){
							addProposal(proposal);
						}
						else if (proposal instanceof QContentProposal)
						{
							if (!_isMultiple)
							{
								cleanProposals();
							}
						}
						if(!(proposal instanceof DirectorySearchProposal)){
							for (int i = 0; i < _listeners.size(); i++)
							{
								((QuickFindListener) _listeners.get(i))
										.proposalSelected((QContentProposal) proposal);
							}
						}
					}
				});

		_proposalAdapter
				.addContentProposalListener(new IContentProposalListener2()
				{
					public void proposalPopupClosed(
							ContentProposalAdapter adapter)
					{
					}

					// Tells listeners that a proposal list has just been shown.
					public void proposalPopupOpened(
							ContentProposalAdapter adapter)
					{
						for (int i = 0; i < _listeners.size(); i++)
						{
							((QuickFindListener) _listeners.get(i))
									.proposalCollected();
						}
					}
				});
		
		_proposalAdapter.addContentProposalListener(new IContentProposalListener2() {
			
			@Override
			public void proposalPopupOpened(final ContentProposalAdapter adapter) {
			}
			
			@Override
			public void proposalPopupClosed(final ContentProposalAdapter arg0) {
			}
		});
		// Label provider for the popup; of the proposal types, only collections get an image.
		LabelProvider lp = new LabelProvider()
		{
			@Override
			public Image getImage(Object element)
			{
				if (element instanceof NullProposal)
				{
					return null;
				}
				else if (element instanceof UserProposal)
				{
					return null;
				}
				else if (element instanceof TagProposal)
				{
					return null;
				}
				else if (element instanceof CollectionProposal)
				{
					return UiPlugin.getImage("VIEW");
				}
				else if (element instanceof CommunityProposal)
				{
					return null;
				}
				else if (element instanceof QContentProposal)
				{
					return null;
				}
				else if (element instanceof GroupProposal)
				{
					return null;
				}
				else
				{
					return null;
				}
			}

			@Override
			public String getText(Object element)
			{
				// A NullProposal shows its label. Other QContentProposals show their content
				// without a trailing SEPARATOR, wrapped for left-to-right display where BidiUtil
				// sees a need; for example, content 'Alice; ' is shown as 'Alice'.
				if (element instanceof NullProposal)
				{
					return ((IContentProposal) element).getLabel();
				}
				else if (element instanceof QContentProposal)
				{
					String content = ((IContentProposal) element).getContent();
					if(content.endsWith(SEPARATOR)){
						return BidiUtil.wrapLREStringIfNeed(content.substring(0, content.length() - SEPARATOR.length()));
					}
					
					return BidiUtil.wrapLREStringIfNeed(content);
				}
				else
				{
					return "";
				}
			}
		};
		_proposalAdapter.setLabelProvider(lp);

		// Manages the gray hint. In single mode, gaining focus discards the current pick and text
		// so typing starts fresh. In multiple mode the field is cleared only when nothing is
		// selected, which is when it holds the hint.
		_findInputText.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				if (!_isMultiple)
				{
					setData(null);
					_findInputText.setText("");
					_findInputText.setForeground(getShell().getDisplay()
							.getSystemColor(
									getShell().getDisplay().getHighContrast() ? SWT.COLOR_WHITE
											: SWT.COLOR_BLACK));
				}
				else
				{
					if (_isMultiple)
					{
						// getData prunes first, so a field whose entries were all deleted counts
						// as empty here.
						Object invObj = getData();
						if (invObj == null)
						{
							_findInputText.setText("");
							_findInputText.setForeground(getShell().getDisplay()
									.getSystemColor(
											getShell().getDisplay().getHighContrast() ? SWT.COLOR_WHITE
													: SWT.COLOR_BLACK));
						}
					}
				}
			}

			// When focus is lost with nothing selected, the mode's hint comes back in gray. In
			// multiple mode only user, community and group have a hint to restore, so tag,
			// collection and my-community fields keep whatever text they hold.
			public void focusLost(FocusEvent e)
			{
				// In single mode the modify listener below clears the data on every edit, so null
				// here means the field changed after the last accepted pick.
				if (!_isMultiple && getData() == null)
				{
					if (_mode == MODE_FIND_USER)
					{
						_findInputText.setText(UIMessages.Quick_Find_Widget_Tip);
						_findInputText.setForeground(getShell().getDisplay()
								.getSystemColor(SWT.COLOR_GRAY));
					}
					else if (_mode == MODE_FIND_TAG)
					{
						_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Tag);
						_findInputText.setForeground(getShell().getDisplay()
								.getSystemColor(SWT.COLOR_GRAY));
					}
					else if (_mode == MODE_FIND_COLLECTION)
					{
						_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Collection);
						_findInputText.setForeground(getShell().getDisplay()
								.getSystemColor(SWT.COLOR_GRAY));
					}
					else if (_mode == MODE_FIND_COMPONENT)
					{
						_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Community);
						_findInputText.setForeground(getShell().getDisplay()
								.getSystemColor(SWT.COLOR_GRAY));
					}
					else if (_mode == MODE_FIND_MY_COMPONENT)
					{
						_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4MyCommunity);
						_findInputText.setForeground(getShell().getDisplay()
								.getSystemColor(SWT.COLOR_GRAY));
					}
					else if (_mode == MODE_FIND_GROUP)
					{
						_findInputText.setText(UIMessages.Quick_Find_Widget_Tip4Group);
						_findInputText.setForeground(getShell().getDisplay()
								.getSystemColor(SWT.COLOR_GRAY));
					}
					else
					{
						throw new IllegalArgumentException();
					}
				}
				else if (_isMultiple)
				{
					Object invObj = getData();
					if (invObj == null)
					{
						if (_mode == MODE_FIND_USER)
						{
							_findInputText.setText(UIMessages.DocumentShareDialog3_Tip_Person);
							_findInputText.setForeground(getShell().getDisplay()
									.getSystemColor(SWT.COLOR_GRAY));
						}
						else if (_mode == MODE_FIND_COMPONENT)
						{
							_findInputText.setText(UIMessages.DocumentShareDialog3_Tip_Community);
							_findInputText.setForeground(getShell().getDisplay()
									.getSystemColor(SWT.COLOR_GRAY));
						}else if(_mode == MODE_FIND_GROUP){
							_findInputText.setText(UIMessages.DocumentShareDialog3_Tip_Group);
							_findInputText.setForeground(getShell().getDisplay()
									.getSystemColor(SWT.COLOR_GRAY));
						}
					}
				}
			}
		});
		// In single mode any edit drops the selection, so a pick lasts only until the field text
		// changes.
		_findInputText.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				if (!_isMultiple)
				{
					setData(null);
				}

				// Listeners see each change to the text unless displayFindText is rebuilding the
				// field.
				if (!_ignoreModifyEvents){
					for (int i = 0; i < _listeners.size(); i++)
					{
						((QuickFindListener) _listeners.get(i)).proposalCollecting(_findInputText.getText());
					}
				}
				
			}
		});
	}

	/**
	 * Searches users on the server in a background job. A request from the adapter starts the job
	 * and returns the currently stored list. When the job finishes, a UI job reopens the popup
	 * with _isCallback set, and that nested call returns the collected results without searching
	 * again. _bDirectorySearch switches the next search to the directory lookup.
	 */
	class UserProposalProvider implements IContentProposalProvider
	{
		/**
		 * Results of the current background search, filled by the job and cleared once they have
		 * been shown.
		 */
		private Vector _contentProposals;
		/**
		 * True only during the UI job's popupProposals call. It tells getProposals to return the
		 * stored results instead of starting a search.
		 */
		private boolean _isCallback;
		private String _serverUrl;
		private Shell _shell;
		private boolean _isMulti;
		private boolean _bDirectorySearch = false;

		public UserProposalProvider(Shell shell, String serverUrl, boolean isMulti)
		{
			this._shell = shell;
			this._serverUrl = serverUrl;
			this._isMulti = isMulti;
			this._contentProposals = new Vector();
			this._isCallback = false;
		}

		public void setServerUrl(String serverUrl){
			_serverUrl = serverUrl;
		}
		
		public void setDirectorySearch(){
			_bDirectorySearch = true;
		}
		/**
		 * Returns whatever is stored in _contentProposals; the search itself runs asynchronously.
		 */
		public IContentProposal[] getProposals(final String text, final int index)
		{
			// The results of a search still show when the field was emptied meanwhile (a directory
			// search chosen with the mouse: the field empties when the focus comes back to it).
			if (!_isCallback && text.trim().length() == 0)
			{
				return new IContentProposal[0];
			}
			
			// Recorded before the block check, so a search that is already running sees the newer
			// text when it finishes and drops its results as stale.
			_currentSearchText = text;
			_currentSearchTextIndex = index;
			_directorySearchText = text;
			
			// While a search is pending this request returns nothing. The running search then
			// finds its text stale and starts a new search for the current field text.
			if(_shouldBlock){
				return new IContentProposal[0];
			}
			
			// During the UI callback no new job is started.
			if (!_isCallback){
				// Set before scheduling, so a second request arriving before the job runs is
				// blocked too.
				_shouldBlock = true;
				Job job = new Job("FindUser")
				{
					@Override
					protected IStatus run(IProgressMonitor monitor)
					{
						// Set again inside the job; the flag stays up through the service call and
						// is cleared in finally.
						_shouldBlock = true;
						boolean shouldBlock = false;
						// For each search, the server is looked up by URL in the configuration
						// registry and a session is created with the entry's user id, password,
						// auth module, personality and transport.
						ServerEntry server = ConfigurationRegistry
								.getConfigurationRegistry().getServer(_serverUrl);
						try
						{
							TDServiceSession session = TDServiceManager.getTDServiceManager()
									.createSession(server.getUrl(),
											server.getUserId(),
											server.getPassword(),
											server.getAuthModuleId(),
											server.getServicePersonality(),
											server.getServiceTransport());

							// Starts empty, so a too-short term falls through to the NullProposal
							// branch.
							ServiceData[] sds = new ServiceData[0];
							IUserService userService = session.getUserService();
							// The term is the text between the start of the last entry and the
							// cursor. Example: for 'Alice; Bo' with index 9, lastIndexOf gives 5,
							// pos becomes 7, and substring(7, 9) is 'Bo'. With no separator pos
							// becomes 0, so all text before the cursor is used. When the cursor
							// lies before pos, the span from index to pos is used instead.
							int pos = text.lastIndexOf(SEPARATOR);
							if(pos == -1){
								pos++;
							}else{
								pos += SEPARATOR.length();
							}
							boolean bTooShort = false;
							if(pos > index){
								String newString = text.substring(index,pos).trim();
								// At least two characters are needed after trimming; a single
								// character yields the mode's 'too short' NullProposal.
								if(newString.length() > 1){
									if(_bDirectorySearch){
										sds = userService.findDirectoryUsers(newString);
									}else{
										sds = userService.findUsers(newString);
									}
									
								}else {
									bTooShort = true;
								}
								
							}else{
								String newString = text.substring(pos,index).trim();
								// The length check uses the normalized form, but the search is
								// sent the trimmed text as typed.
								String normalString = Normalizer.normalize(newString, Normalizer.DEFAULT);
								// An empty term, for example with the cursor right after '; ',
								// sets the local shouldBlock. No proposals are added and the popup
								// is not reopened.
								if(normalString.length() == 0){
									shouldBlock = true;
								}else if(normalString.length() > 1){
									if(_bDirectorySearch){
										sds = userService.findDirectoryUsers(newString);
									}else{
										sds = userService.findUsers(newString);
									}
									
								}else{
									bTooShort = true;
								}
							}
							if(shouldBlock){
								
							}else{
								// Hits become UserProposals. In multiple mode, a normal
								// (non-directory) search ends with an entry offering the directory
								// search.
								if (sds.length != 0)
								{
									for (int i = 0; i < sds.length; i++)
									{
										_contentProposals.add(new UserProposal(sds[i], _isMulti));
									}
									if(!_bDirectorySearch && _isMulti){
										_contentProposals.add(new DirectorySearchProposal());
									}
								}else{
									// Without hits the list gets one NullProposal: the mode-based
									// one for a too-short term, or one carrying the searched term.
									// A normal multiple-mode search still adds the directory
									// search entry.
									if(bTooShort){
										_contentProposals.add(new NullProposal(_mode));
									}else{
										if(pos > index){
											_contentProposals.add(new NullProposal(text.substring(index,pos).trim()));
										}else{
											_contentProposals.add(new NullProposal(text.substring(pos,index).trim()));
										}
										if(!_bDirectorySearch && _isMulti){
											_contentProposals.add(new DirectorySearchProposal());
										}
									}
								}
								// The directory flag lasts for one completed search only.
								_bDirectorySearch = false; 
							}
						}
						catch (ServerDisconnectedException e) {
							// Each service failure opens an error dialog with the server's
							// personality and the localized message; the business-logic case adds
							// its details. The results list stays as it was and the popup is still
							// reopened below.
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (ServiceInternalException e) {
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (LoginFailedException e) {
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (BusinessLogicException e) {
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), e.getDetailsMessage(), true);
						}
						finally {
							// Cleared before the UI job runs, so the stale-result path can start a
							// fresh search.
							_shouldBlock = false;
						}
						UIJob job = new UIJob("")
						{
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor)
							{
								// A null text with index 0 means the state was already reset, so
								// the results are shown without the staleness check.
								if(_currentSearchText == null && _currentSearchTextIndex == 0){
									//do nothing
								}else{
									// If the text or the cursor changed during the search, the
									// results are discarded. The first popupProposals call, with
									// _isCallback set, shows an empty list; the second one starts
									// a search for the current text.
									if(!text.trim().equals(_currentSearchText.trim()) || index != _currentSearchTextIndex){
										System.out.println("Search User Completed: " + text + " with " + _contentProposals.size() + " results ignored.");
										_contentProposals.clear();
										_currentSearchText = null;
										_currentSearchTextIndex = 0;
										_isCallback = true;
										_proposalAdapter.popupProposals();
										_isCallback = false;
										_proposalAdapter.popupProposals();
										return Status.OK_STATUS;
									}
								}
								System.out.println("Search User Completed: " + text
										+ " with " + _contentProposals.size()
										+ " results found.");
								
								
								// popupProposals calls back into getProposals, which returns the
								// stored results while _isCallback is set. Only after that are the
								// results cleared for the next search.
								_isCallback = true;
								_proposalAdapter.popupProposals();
								_isCallback = false;
								_contentProposals.clear();
								_currentSearchText = null;
								_currentSearchTextIndex = 0;
								return Status.OK_STATUS;
							}
						};
						// The background job waits for the popup work, so it finishes only after
						// the UI update. An empty term ends the job with CANCEL_STATUS and no
						// popup.
						if(!shouldBlock){
							job.schedule();
							try{
								job.join();
							}catch(InterruptedException e){
							}	
							return Status.OK_STATUS;
						}
						
						return Status.CANCEL_STATUS;
					}
				};
				
				job.schedule();
			}
			// Usually empty here, since the list is cleared after each popup; the real results
			// arrive through the callback.
			return (IContentProposal[]) _contentProposals
					.toArray(new IContentProposal[0]);
		}
	}

	
	/**
	 * Uses the same background search and callback flow as the user provider, but searches groups
	 * through the user service's findGroups and offers no directory search.
	 */
	class GroupProposalProvider implements IContentProposalProvider
	{
		private Vector _contentProposals;
		private boolean _isCallback;
		private String _serverUrl;
		private Shell _shell;
		private boolean _isMulti;

		public GroupProposalProvider(Shell shell, String serverUrl, boolean isMulti)
		{
			this._shell = shell;
			this._serverUrl = serverUrl;
			this._isMulti = isMulti;
			this._contentProposals = new Vector();
			this._isCallback = false;
		}

		public void setServerUrl(String serverUrl){
			_serverUrl = serverUrl;
		}
		
		
		/**
		 * Unlike the user provider, empty text is rejected even during the callback, so an emptied
		 * field shows no results.
		 */
		public IContentProposal[] getProposals(final String text, final int index)
		{
			if (text.trim().length() == 0)
			{
				return new IContentProposal[0];
			}
			
			
			_currentSearchText = text;
			_currentSearchTextIndex = index;
			
			if(_shouldBlock){
				return new IContentProposal[0];
			}
			
			if (!_isCallback)
			{
				_shouldBlock = true;
				Job job = new Job("FindGroup")
				{
					@Override
					protected IStatus run(IProgressMonitor monitor)
					{
						_shouldBlock = true;
						boolean shouldBlock = false;
						ServerEntry server = ConfigurationRegistry
								.getConfigurationRegistry().getServer(_serverUrl);
						try
						{
							TDServiceSession session = TDServiceManager.getTDServiceManager()
									.createSession(server.getUrl(),
											server.getUserId(),
											server.getPassword(),
											server.getAuthModuleId(),
											server.getServicePersonality(),
											server.getServiceTransport());

							ServiceData[] sds = new ServiceData[0];

							IUserService userService = session.getUserService();

							
							// Term extraction works as in the user provider: the text from the
							// start of the last entry to the cursor, with at least two characters
							// after trimming.
							int pos = text.lastIndexOf(SEPARATOR);
							if(pos == -1){
								pos++;
							}else{
								pos += SEPARATOR.length();
							}
							boolean bTooShort = false;
							if(pos > index){
								String newString = text.substring(index,pos).trim();
								
								
								if(newString.length() > 1){
									sds = userService.findGroups(newString);
								}else {
									bTooShort = true;
								}
								
							}else{
								String newString = text.substring(pos,index).trim();
								String normalString = Normalizer.normalize(newString, Normalizer.DEFAULT);
								if(normalString.length() == 0){
									shouldBlock = true;
								}else if(normalString.length() > 1){
									sds = userService.findGroups(newString);
								}else{
									bTooShort = true;
								}
							}
							if(shouldBlock){
								
							}else{
								if (sds.length != 0)
								{
									for (int i = 0; i < sds.length; i++)
									{
										// Group hits become GroupProposals; no directory search
										// entry is added.
										_contentProposals.add(new GroupProposal(sds[i], _isMulti));
									}
								}else{
									if(bTooShort){
										_contentProposals.add(new NullProposal(_mode));
									}else{
										if(pos > index){
											_contentProposals.add(new NullProposal(text.substring(index,pos).trim()));
										}else{
											_contentProposals.add(new NullProposal(text.substring(pos,index).trim()));
										}
									}
								}	
							}
						}
						catch (ServerDisconnectedException e) {
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (ServiceInternalException e) {
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (LoginFailedException e) {
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (BusinessLogicException e) {
							MessageDlg.setPersonality(server.getServicePersonality());
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), e.getDetailsMessage(), true);
						}
						finally {
							_shouldBlock = false;
						}
						// Stale-result handling and the popup callback work exactly as in the user
						// provider.
						UIJob job = new UIJob("")
						{
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor)
							{
								if(_currentSearchText == null && _currentSearchTextIndex == 0){
									//do nothing
								}else{
									if(!text.trim().equals(_currentSearchText.trim()) || index != _currentSearchTextIndex){
										System.out.println("Search Group Completed: " + text + " with " + _contentProposals.size() + " results ignored.");
										_contentProposals.clear();
										_currentSearchText = null;
										_currentSearchTextIndex = 0;
										_isCallback = true;
										_proposalAdapter.popupProposals();
										_isCallback = false;
										_proposalAdapter.popupProposals();
										return Status.OK_STATUS;
									}
								}
								System.out.println("Search Group Completed: " + text
										+ " with " + _contentProposals.size()
										+ " results found.");
								
								
								_isCallback = true;
								_proposalAdapter.popupProposals();
								_isCallback = false;
								_contentProposals.clear();
								_currentSearchText = null;
								_currentSearchTextIndex = 0;
								return Status.OK_STATUS;
							}
						};
						if(!shouldBlock){
							job.schedule();
							try{
								job.join();
							}catch(InterruptedException e){
							}	
							return Status.OK_STATUS;
						}
						
						return Status.CANCEL_STATUS;
					}
				};
				
				job.schedule();
			}
			return (IContentProposal[]) _contentProposals
					.toArray(new IContentProposal[0]);
		}
	}
	/**
	 * Searches tags synchronously on the calling thread and returns the proposals directly; no
	 * background job or callback is involved.
	 */
	class TagProposalProvider implements IContentProposalProvider
	{
		private String _serverUrl;
		private Shell _shell;
		private boolean _isMulti;

		public TagProposalProvider(Shell shell, String serverUrl, boolean isMulti)
		{
			this._shell = shell;
			this._serverUrl = serverUrl;
			this._isMulti = isMulti;
		}

		public void setServerUrl(String serverUrl){
			_serverUrl = serverUrl;
		}
		public IContentProposal[] getProposals(String text, int index)
		{
			IContentProposal[] contentProposals = new IContentProposal[0];

			if (text.trim().length() == 0)
			{
				return new IContentProposal[0];
			}
			
			// _shouldBlock is a widget field set only by the user, group and community searches.
			if(_shouldBlock){
				return contentProposals;
			}
			
			ServerEntry server = ConfigurationRegistry
					.getConfigurationRegistry().getServer(_serverUrl);
			try
			{
				TDServiceSession session = TDServiceManager.getTDServiceManager()
						.createSession(server.getUrl(),
								server.getUserId(),
								server.getPassword(),
								server.getAuthModuleId(),
								server.getServicePersonality(),
								server.getServiceTransport());

				ServiceData[] sds = new ServiceData[0];

				// Tag search goes through the document service's tag extension, obtained with
				// getAdapter.
				IDocumentTagExtension tag = session.getDocumentService()
						.getAdapter(IDocumentTagExtension.class);

				// Term extraction matches the other providers, but the term is not trimmed, so
				// spaces count toward the two-character minimum. Example: 'red; b' with index 6
				// gives pos 5 and the term 'b', which is too short.
				int pos = text.lastIndexOf(SEPARATOR);
				if(pos == -1){
					pos++;
				}else{
					pos += SEPARATOR.length();
				}
				boolean bTooShort = false;
				if(pos > index){
					if(text.substring(index,pos).length() > 1){
						sds = tag.findTags(text.substring(index,pos));
					}else{
						bTooShort = true;
					}
					
				}else{
					String txt = text.substring(pos,index);
					if(txt.length() > 1){
						sds = tag.findTags(txt);
					} else {
						bTooShort = true;
					}
				}
				
				// Hits become TagProposals; otherwise a single NullProposal is returned, either
				// for a short term or carrying the term that was not found.
				if (sds.length != 0)
				{
					contentProposals = new IContentProposal[sds.length];
					for (int i = 0; i < sds.length; i++)
					{
						contentProposals[i] = new TagProposal(sds[i], _isMulti);
					}

					return contentProposals;
				}
				else{
					if(bTooShort){
						contentProposals = new IContentProposal[] { new NullProposal(_mode) };
					}else{
						if(pos > index){
							contentProposals = new IContentProposal[] { new NullProposal(text.substring(index,pos)) };
						}else{
							contentProposals = new IContentProposal[] { new NullProposal(text.substring(pos,index)) };
						}
					}
				}
					
			}
			catch (ServerDisconnectedException e) {
				// On a service error a dialog is shown and the empty array is returned, so the
				// popup lists nothing.
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(
						_shell,
						UIMessages.Files_Dialog_Title,
						NLS.bind(
								UIMessages.Quick_Find_Widget_Find_Failed,
								e.getLocalizedMessage()));
			}
			catch (ServiceInternalException e) {
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(
						_shell,
						UIMessages.Files_Dialog_Title,
						NLS.bind(
								UIMessages.Quick_Find_Widget_Find_Failed,
								e.getLocalizedMessage()));
			}
			catch (LoginFailedException e) {
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(
						_shell,
						UIMessages.Files_Dialog_Title,
						NLS.bind(
								UIMessages.Quick_Find_Widget_Find_Failed,
								e.getLocalizedMessage()));
			}
			catch (BusinessLogicException e) {
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
						UIMessages.Quick_Find_Widget_Find_Failed, e
								.getLocalizedMessage()), e.getDetailsMessage());
			}

			return contentProposals;
		}
	}

	/**
	 * Searches collections by title synchronously, with the same untrimmed two-character term rule
	 * as the tag provider.
	 */
	class CollectionProposalProvider implements IContentProposalProvider
	{
		private String _serverUrl;
		private Shell _shell;
		private boolean _isMulti;

		public CollectionProposalProvider(Shell shell, String serverUrl,
				boolean isMulti)
		{
			this._shell = shell;
			this._serverUrl = serverUrl;
			this._isMulti = isMulti;
		}
		public void setServerUrl(String serverUrl){
			_serverUrl = serverUrl;
		}
		public IContentProposal[] getProposals(String text, int index)
		{
			IContentProposal[] contentProposals = new IContentProposal[0];

			if (text.trim().length() == 0)
			{
				return new IContentProposal[0];
			}
			
			if(_shouldBlock){
				return contentProposals;
			}

			ServerEntry server = ConfigurationRegistry
					.getConfigurationRegistry().getServer(_serverUrl);
			try
			{
				TDServiceSession session = TDServiceManager.getTDServiceManager()
						.createSession(server.getUrl(),
								server.getUserId(),
								server.getPassword(),
								server.getAuthModuleId(),
								server.getServicePersonality(),
								server.getServiceTransport());

				ServiceData[] sds = new ServiceData[0];

				// Collection search goes through the document service's collection extension,
				// obtained with getAdapter.
				IDocumentCollectionExtension collection = session.getDocumentService()
						.getAdapter(IDocumentCollectionExtension.class);

				int pos = text.lastIndexOf(SEPARATOR);
				if(pos == -1){
					pos++;
				}else{
					pos += SEPARATOR.length();
				}
				boolean bTooShort = false;
				// Example: 'ab; c' with index 5 gives pos 4 and the term 'c', which is too short
				// and yields the mode's NullProposal.
				if(pos > index){
					String txt = text.substring(index,pos);
					if(txt.length() > 1){
						sds = collection.findCollectionsByTitle(txt);
					} else {
						bTooShort = true;
					}
				}else{
					String txt = text.substring(pos,index);
					if(txt.length() > 1){
						sds = collection.findCollectionsByTitle(txt);
					}else {
						bTooShort = true;
					}
				}
				
				if (sds.length != 0)
				{
					contentProposals = new IContentProposal[sds.length];
					for (int i = 0; i < sds.length; i++)
					{
						contentProposals[i] = new CollectionProposal(sds[i],
								_isMulti);
					}

					return contentProposals;
				}
				else{
					if(bTooShort){
						contentProposals = new IContentProposal[] { new NullProposal(_mode) };
					}else{
						if(pos > index){
							contentProposals = new IContentProposal[] { new NullProposal(text.substring(index,pos)) };
						}else{
							contentProposals = new IContentProposal[] { new NullProposal(text.substring(pos,index)) };
						}
					}
				}
					
			}
			catch (ServerDisconnectedException e) {
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(
						_shell,
						UIMessages.Files_Dialog_Title,
						NLS.bind(
								UIMessages.Quick_Find_Widget_Find_Failed,
								e.getLocalizedMessage()));
			}
			catch (ServiceInternalException e) {
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(
						_shell,
						UIMessages.Files_Dialog_Title,
						NLS.bind(
								UIMessages.Quick_Find_Widget_Find_Failed,
								e.getLocalizedMessage()));
			}
			catch (LoginFailedException e) {
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(
						_shell,
						UIMessages.Files_Dialog_Title,
						NLS.bind(
								UIMessages.Quick_Find_Widget_Find_Failed,
								e.getLocalizedMessage()));
			}
			catch (BusinessLogicException e) {
				MessageDlg.setPersonality(server.getServicePersonality());
				MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
						UIMessages.Quick_Find_Widget_Find_Failed, e
								.getLocalizedMessage()), e.getDetailsMessage());
			}

			return contentProposals;
		}
	}

	/**
	 * Searches communities by title in a background job, with the same callback flow as the user
	 * provider. It needs at least three characters, escapes and wildcards the term for servers
	 * whose version starts with '2.5', and can drop externally shared communities.
	 */
	class CommunityProposalProvider implements IContentProposalProvider
	{
		private Vector _contentProposals;
		private boolean _isCallback;
		private String _serverUrl;
		private Shell _shell;
		private boolean _isMulti;

		public CommunityProposalProvider(Shell shell, String serverUrl,
				boolean isMulti)
		{
			this._shell = shell;
			this._serverUrl = serverUrl;
			this._isMulti = isMulti;
			this._contentProposals = new Vector();
			this._isCallback = false;
		}
		public void setServerUrl(String serverUrl){
			_serverUrl = serverUrl;
		}
		public IContentProposal[] getProposals(final String text, final int index)
		{
			if (text.trim().length() == 0)
			{
				return new IContentProposal[0];
			}
			// The whole field, normalized and trimmed, must have at least three characters.
			// Otherwise a NullProposal comes back at once, before the search text is recorded.
			String normalText = Normalizer.normalize(text, Normalizer.DEFAULT);
			if(normalText.trim().length() < 3){
				return new IContentProposal[] { new NullProposal(_mode) };
			}
			
			_currentSearchText = text;
			_currentSearchTextIndex = index;
			
			if(_shouldBlock){
				return new IContentProposal[0];
			}
			
			
			if (!_isCallback)
			{
				_shouldBlock = true;
				Job job = new Job("FindCommunity")
				{
					@Override
					protected IStatus run(IProgressMonitor monitor)
					{
						_shouldBlock = true;
						boolean shouldBlock = false;
						try
						{
							ServerEntry server = ConfigurationRegistry
									.getConfigurationRegistry()
									.getServer(_serverUrl);
							TDServiceSession session = TDServiceManager.getTDServiceManager()
									.createSession(server.getUrl(),
											server.getUserId(),
											server.getPassword(),
											server.getAuthModuleId(),
											server.getServicePersonality(),
											server.getServiceTransport());

							ServiceData[] sds = new ServiceData[0];

							// The component service performs the title search.
							IComponentService userService = session
									.getComponentService();
							
							int pos = text.lastIndexOf(SEPARATOR);
							if(pos == -1){
								pos++;
							}else{
								pos += SEPARATOR.length();
							}
							boolean bTooShort = false;
							
							// Servers whose version string starts with '2.5' receive the term
							// through preprocessSeatchText; other servers get it trimmed only.
							boolean isClassicMode = server.getVersion().startsWith("2.5");

							// Here the term must have more than two characters. In the
							// cursor-before-entry case the length is checked untrimmed; in the
							// usual case it is checked after trimming. An untrimmed empty term
							// ends the job without a popup.
							if(pos > index){
								String newString = text.substring(index,pos);
								if(newString.length() > 2){
									sds = userService
											.findComponentsByTitle(isClassicMode?preprocessSeatchText(newString.trim()):newString.trim());

								}else{
									bTooShort = true;
								}
							}else{
								String newString = text.substring(pos,index);
								if(newString.length() == 0){
									shouldBlock = true;
								}else if(newString.trim().length() > 2){
									sds = userService
											.findComponentsByTitle(isClassicMode?preprocessSeatchText(newString.trim()):newString.trim());
								}else{
									bTooShort = true;
								}
							}
							
							if(shouldBlock){
								
							}else{
								// Filtering happens before the empty check, so if every hit is
								// shared externally the result is a NullProposal carrying the
								// term.
								if(_shouldExcludeSharedExt){
									sds = filterOutSharedExt(sds);
								}
								if (sds.length != 0)
								{
									for (int i = 0; i < sds.length; i++)
									{
										_contentProposals
												.add(new CommunityProposal(
														sds[i], _isMulti));
									}
								} else{
									if(bTooShort){
										_contentProposals.add(new NullProposal(_mode));
									}else{
										if(pos > index){
											_contentProposals.add(new NullProposal(text.substring(index,pos).trim()));
										}else{
											_contentProposals.add(new NullProposal(text.substring(pos,index).trim()));
										}
									}
								}	
							}
						}
						catch (ServerDisconnectedException e) {
							// Dialogs in this provider use the fixed personality 'SHARE' instead
							// of the server's.
							MessageDlg.setPersonality("SHARE");
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (ServiceInternalException e) {
							MessageDlg.setPersonality("SHARE");
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (LoginFailedException e) {
							MessageDlg.setPersonality("SHARE");
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), true);
						}
						catch (BusinessLogicException e) {
							MessageDlg.setPersonality("SHARE");
							MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
									UIMessages.Quick_Find_Widget_Find_Failed, e
											.getLocalizedMessage()), e.getDetailsMessage(), true);
						}
						finally {
							_shouldBlock = false;
						}
						UIJob job = new UIJob("")
						{
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor)
							{
								// Stale-result handling and the popup callback work as in the user
								// provider.
								if(_currentSearchText == null && _currentSearchTextIndex == 0){
									//do nothing
								}else{
									if(!text.trim().equals(_currentSearchText.trim()) || index != _currentSearchTextIndex){
										System.out.println("Search Community Completed: " + text + " with " + _contentProposals.size() + " results ignored.");
										_contentProposals.clear();
										_currentSearchText = null;
										_currentSearchTextIndex = 0;
										_isCallback = true;
										_proposalAdapter.popupProposals();
										_isCallback = false;
										_proposalAdapter.popupProposals();
										return Status.OK_STATUS;
									}
								}
								System.out.println("Search Community Completed: " + text
										+ " with " + _contentProposals.size()
										+ " results found.");
								
								
								_isCallback = true;
								_proposalAdapter.popupProposals();
								_isCallback = false;
								_contentProposals.clear();
								_currentSearchText = null;
								_currentSearchTextIndex = 0;
								return Status.OK_STATUS;
							}
						};
						if(!shouldBlock){
							job.schedule();
							try{
								job.join();
							}catch(InterruptedException e){
							}	
							return Status.OK_STATUS;
						}
						return Status.CANCEL_STATUS;
					}
				};
				
				job.schedule();
			}
			return (IContentProposal[]) _contentProposals
					.toArray(new IContentProposal[0]);
		}

		/**
		 * Keeps the entries whose COMPONENT_SHARED_EXTERNALLY value is missing or Boolean false,
		 * in their original order; a present value is cast to Boolean.
		 */
		private ServiceData[] filterOutSharedExt(ServiceData[] sds)
		{
			List filteredServiceList = new ArrayList();
			for (int i = 0; i < sds.length; i++)
			{
				if (sds[i].getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY) == null
						|| !((Boolean) sds[i].getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY)).booleanValue())
				{
					filteredServiceList.add(sds[i]);
				}
			}

			return (ServiceData[])filteredServiceList
					.toArray(new ServiceData[0]);

		}
		
		/**
		 * Prepares a title search term. Every character in SEARCH_ESCAPE_CHARS is prefixed with a
		 * backslash; backslash is first in that list, so backslashes added for later characters
		 * are not doubled. If nothing needed escaping and the term has no CJK ideographs or CJK
		 * punctuation, it is wrapped in '*' on both sides. Examples: 'design' becomes '*design*',
		 * 'a+b' becomes a\+b without wildcards, and a term containing CJK ideographs is returned
		 * unchanged.
		 */
		private String preprocessSeatchText(String input){
			String newString = new String(input);
			for(int i= 0; i < SEARCH_ESCAPE_CHARS.length; i++){
				input = escapeChar(input, SEARCH_ESCAPE_CHARS[i]);
			}
			if(newString.equals(input)){
				boolean hasCJK = false;
				for(int j = 0; j < input.length(); j++){
					Character.UnicodeBlock ub = Character.UnicodeBlock.of(input.charAt(j));
					if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS||ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION){
						hasCJK = true;
						break;
					}
				}
				if(!hasCJK){
					StringBuffer sb = new StringBuffer();
					sb.append('*');
					sb.append(newString);
					sb.append('*');
					return sb.toString();
				}
				return input;
			}else{
				return input;
			}
		}
		
		/**
		 * Returns input with a backslash before each occurrence of specialChar; for '(' the text
		 * x(y) becomes x\(y).
		 */
		private String escapeChar(String input, char specialChar){
			StringBuffer buffer = new StringBuffer();
			for(int i = 0; i < input.length(); i++){
				if(input.charAt(i) == specialChar){
					buffer.append('\\');
					buffer.append(input.charAt(i));
				}else{
					buffer.append(input.charAt(i));
				}
			}
			return buffer.toString();
		}
	}

	/**
	 * Matches typed text locally against a cached list of the user's community-files components.
	 * The cache is refreshed in a background job at most once per interval, triggered by
	 * notifySwitched or by a server change while the widget is visible. getProposals only reads
	 * the cache and does not contact the server.
	 */
	class MyCommunityProposalProvider implements IContentProposalProvider
	{
		private Shell _shell;
		private String _serverUrl;
		private boolean _isMulti;
		/**
		 * Cleared and refilled by the refresh job, then scanned by getProposals.
		 */
		private final Vector _myCommunityCache;
		/**
		 * Start time in milliseconds of the last successful refresh; 0 makes the next prepareCache
		 * refresh at once.
		 */
		private long _lastCacheRefresh;
		/**
		 * Refresh interval in milliseconds, computed in the constructor.
		 */
		private int _interval;
		/**
		 * True while a refresh job is scheduled or running; it stops prepareCache from starting
		 * another.
		 */
		private boolean _preparing;

		public MyCommunityProposalProvider(Shell shell, String serverUrl,
				boolean isMulti)
		{
			this._shell = shell;
			this._serverUrl = serverUrl;
			this._isMulti = isMulti;
			this._myCommunityCache = new Vector();
			this._lastCacheRefresh = 0;

			// Reads MY_COMMUNITY_CACHE_INTERVAL, in minutes, from the plug-in's default-scope
			// preferences, falling back to 15.
			this._interval = Platform
					.getPreferencesService()
					.getInt("com.ibm.documents.connector.ui", 
							"MY_COMMUNITY_CACHE_INTERVAL",  15, new IScopeContext[] { new DefaultScope() });
			
			// Values outside 1..60 are replaced by 15. Minutes are then converted to milliseconds,
			// so 15 becomes 15 * 60 * 1000 = 900000.
			if(this._interval <= 0 || this._interval > 60){
				this._interval = 15;
			}
			this._interval = this._interval * 60 * 1000;
			
			this._preparing = false;
		}
		
		public void setServerUrl(String serverUrl){
			// True when exactly one of the two URLs is null, or when both are set and differ.
			boolean isDifferent = (serverUrl == null && _serverUrl != null) || (serverUrl != null && _serverUrl == null) || (serverUrl != null && !serverUrl.equals(_serverUrl));
			_serverUrl = serverUrl;
			// The parent's layout is cast to StackLayout. The widget counts as in the foreground
			// when it is that layout's top control.
			boolean isInForground = (((StackLayout) QuickFindWidget.this.getParent()
					.getLayout()).topControl == QuickFindWidget.this); 
			// A changed server invalidates the cache, so the next prepareCache refreshes
			// regardless of the interval.
			if(_lastCacheRefresh > 0 && isDifferent){
				_lastCacheRefresh = 0;
			}
			// Only a visible widget refreshes straight away; a hidden one waits for
			// notifySwitched.
			if(isInForground && _serverUrl != null && isDifferent){
				prepareCache();
			}
		}

		/**
		 * Starts a refresh job when more than the interval has passed since the last successful
		 * refresh and none is in progress. While the job runs, the widget is disabled and shows an
		 * indexing message; when the job ends, the field is re-enabled, focused and emptied.
		 */
		public void prepareCache(){
			// Captured before the job starts, so the recorded refresh time is the request time,
			// not the finish time.
			final long current = System.currentTimeMillis();
			if (current - _lastCacheRefresh > _interval && !_preparing)
			{
				// Set here on the calling thread, so a second call made before the job runs does
				// not schedule another job.
				_preparing = true;
				Job job = new Job(
						"Refresh My Community Cache")
						{

							@Override
							protected IStatus run(IProgressMonitor monitor)
							{
								try
								{
									_preparing = true;
									ServerEntry server = ConfigurationRegistry
											.getConfigurationRegistry()
											.getServer(_serverUrl);
									TDServiceManager manager = TDServiceManager.getTDServiceManager();
									TDServiceSession session = manager.createSession(
											server.getUrl(),
											server.getUserId(),
											server.getPassword(),
											server.getAuthModuleId(),
											server.getServicePersonality(),
											server.getServiceTransport());
									final IComponentService componentService = session
											.getComponentService();

									// Fetches components of category COMMUNITY_FILES through
									// callWithDynParam, passing two Boolean.FALSE values as the
									// dynamic parameters.
									Object obj = componentService
											.callWithDynParam(
													new Boolean[] {Boolean.FALSE, Boolean.FALSE},
													new IDynParamCaller() {
														@Override
														public Object execute(
																IService delegate)
																throws BusinessLogicException,
																LoginFailedException,
																ServiceInternalException,
																ServerDisconnectedException {
															return componentService
																	.getTypedComponents(new ComponentCategoryEnum[] { ComponentCategoryEnum.COMMUNITY_FILES });
														}
													});
									

									ServiceData[] sds = (ServiceData[]) obj;

									// The cache is cleared and refilled only after the query
									// succeeds. On failure the old entries stay and
									// _lastCacheRefresh is unchanged, so the next prepareCache
									// tries again.
									_myCommunityCache.clear();
									for (int i = 0; i < sds.length; i++)
									{
										_myCommunityCache.add(sds[i]);
									}

									_lastCacheRefresh = current;
								}
								catch (final ServerDisconnectedException e) {
									MessageDlg.setPersonality("SHARE");
									MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
											UIMessages.Quick_Find_Widget_Find_Failed, e
													.getLocalizedMessage()), true);
								}
								catch (final BusinessLogicException e) {
									MessageDlg.setPersonality("SHARE");
									MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
											UIMessages.Quick_Find_Widget_Find_Failed, e
													.getLocalizedMessage()), true);
								}
								catch (LoginFailedException e) {
									MessageDlg.setPersonality("SHARE");
									MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
											UIMessages.Quick_Find_Widget_Find_Failed, e
													.getLocalizedMessage()), true);
								}
								catch (ServiceInternalException e) {
									MessageDlg.setPersonality("SHARE");
									MessageDlg.openError(_shell, UIMessages.Files_Dialog_Title, null, NLS.bind(
											UIMessages.Quick_Find_Widget_Find_Failed, e
													.getLocalizedMessage()), true);
								}
								finally {
									// Reset in finally, so a failed refresh does not block later
									// ones.
									_preparing = false;
								}
								return Status.OK_STATUS;
							}

						};

				// The UI updates around the refresh run as UI jobs. Each listener waits for its UI
				// job, so the field is disabled before the query starts and re-enabled before the
				// job counts as finished.
				job.addJobChangeListener(new JobChangeAdapter()
				{
					public void aboutToRun(IJobChangeEvent event)
					{
						UIJob job = new UIJob("updating search text...")
						{
							public IStatus runInUIThread(IProgressMonitor monitor)
							{
								setEnabled(false);
								_findInputText.setText(UIMessages.Quick_Find_Widget_IndexMyCommunity);
								return Status.OK_STATUS;
							}
						};
						job.schedule();
						try
						{
							job.join();
						}
						catch (InterruptedException e)
						{
						}
					}
					public void done(IJobChangeEvent event)
					{
						UIJob job = new UIJob("updating search text...")
						{
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor)
							{
								// Re-enabling goes through setEnabled, which restores editing as
								// well. The text is cleared to remove the indexing message.
								setEnabled(true);
								_findInputText.forceFocus();
								_findInputText.setText("");
								return Status.OK_STATUS;
							}
						};

						job.schedule();
						try
						{
							job.join();
						}
						catch (InterruptedException e)
						{
						}
					}
				});

				job.schedule();
			}
			
		}
		
		/**
		 * Filters the cache with a case-insensitive, Unicode-aware regular expression built from
		 * the trimmed, escaped and normalized text, matched anywhere in each normalized title. It
		 * returns CommunityProposals in cache order, or one NullProposal with the trimmed text
		 * when nothing matches, which includes the case where the cache is still empty.
		 */
		public IContentProposal[] getProposals(String text, int index){
			if (text == null || text.trim().length() == 0)
			{
				return new IContentProposal[0];
			}
			// escape regex metacharacters so the typed text is matched literally
			String searchText = new String(text);
			searchText = searchText.trim();
			// Backslash is first in REGEX_ESACPED_CHARS, so backslashes added for later characters
			// are not escaped twice. Example: 'a.b' becomes a\.b, which matches a literal dot.
			for (int i = 0; i < REGEX_ESACPED_CHARS.length; i++)
			{
				char target = REGEX_ESACPED_CHARS[i];
				if (searchText.indexOf(target) >= 0)
				{
					// In a replaceAll replacement string both backslash and '$' are special, so
					// they need an extra backslash pair. As a result '$' becomes \$ in the pattern
					// and a single backslash becomes two.
					if (target == '\\' || target == '$')
					{
						searchText = searchText.replaceAll("\\" + target, "\\\\\\"
								+ target);
					}
					else
					{
						searchText = searchText.replaceAll("\\" + target, "\\\\" + target);
					}
				}
			}
			Pattern p = Pattern.compile(Normalizer.normalize(searchText,  Normalizer.DEFAULT), Pattern.UNICODE_CASE| Pattern.CASE_INSENSITIVE);

			Vector proposals = new Vector();
			for (Iterator it = _myCommunityCache.iterator(); it.hasNext();)
			{
				ServiceData sd = (ServiceData) it.next();
				String title = (String) sd.getData(ComponentMetaModel.COMPONENT_TITLE);

				// find() accepts a match anywhere in the title, so 'dev' matches a title such as
				// 'Web Development'.
				if (p.matcher(Normalizer.normalize(title,  Normalizer.DEFAULT)).find())
				{
					proposals.add(new CommunityProposal(sd, _isMulti));
				}
			}

			if (proposals.size() > 0)
			{
				return (IContentProposal[]) proposals
						.toArray(new IContentProposal[proposals.size()]);
			}

			// The text passed to NullProposal is the trimmed typed text, not the escaped pattern.
			return new IContentProposal[] { new NullProposal(text.trim()) };
		}
	}
	
	/**
	 * Characters that preprocessSeatchText escapes with a backslash for servers whose version
	 * starts with '2.5'. Backslash must stay first so that escapes added for later characters are
	 * left alone.
	 */
	private static final char[] SEARCH_ESCAPE_CHARS = new char[] {'\\','+','-','&','|','!','(',')','{','}','[',']','^','"','~','*','?',':'};
	
	/**
	 * Characters escaped before the my-community regular expression is built. Backslash must stay
	 * first for the same reason as above.
	 */
	private static final char[] REGEX_ESACPED_CHARS = new char[] { '\\', '|',
			'*', '?', '(', ')', '[', ']', '{', '}', ',', '.', '-', '^', ':',
			'+', '$', '&', '!', '=', '<', '>' };
}
