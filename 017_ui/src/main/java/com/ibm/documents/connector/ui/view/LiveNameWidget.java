/*
 * Shows a person's common name in a CLabel and keeps a presence icon and tooltip on it current.
 * The constructor picks the first AwarenessProxy the extension registry can create, or else a
 * DefaultAwarenessProxy built from the common name. It connects itself as the proxy's callback and
 * registers the email, or the name if there is no email, as the lookup key. The proxy reports
 * status through the to... callbacks; each schedules a UI job that changes the image and tooltip,
 * and stores the status map. A context menu, rebuilt on every show, uses that map, the email and
 * the IConcreteNode held as widget data.
 */
package com.ibm.documents.connector.ui.view;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.action.SendQKRLinkAction;
import com.ibm.documents.connector.ui.proxy.AwarenessProxy;
import com.ibm.documents.connector.ui.proxy.AwarenessProxyCallback;
import com.ibm.documents.connector.ui.proxy.DefaultAwarenessProxy;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class LiveNameWidget extends Composite implements AwarenessProxyCallback {

	/**
	 * Extension point scanned by lookupAwarenessProvider for proxy contributions.
	 */
	private final static String EXTENSION_POINT_ID = "com.ibm.documents.connector.awareness.provider";
	/**
	 * Attribute name passed to createExecutableExtension to instantiate the proxy class.
	 */
	private final static String AWARENESS_LISTENER = "arwareness.listener";

	private String _userDn;
	private String _commonName;
	private String _email;
	private AwarenessProxy awarenessProxy;
	/**
	 * Last status map from the proxy. It stays null until the first callback, and while null the
	 * chat action is disabled.
	 */
	private Map _personInfo;
	private CLabel userLabel;

	public LiveNameWidget(Composite parent, String userDn, String commonName,
			String email) {
		super(parent, SWT.NONE);
		// userDn and commonName are required; email may be null.
		if (userDn == null || commonName == null) {
			throw new NullPointerException();
		}
		this._userDn = userDn;
		this._commonName = commonName;
		this._email = email;

		// enable live name
		AwarenessProxy proxy = this.lookupAwarenessProvider();
		if (proxy != null) {
			this.awarenessProxy = proxy;
		} else {
			this.awarenessProxy = new DefaultAwarenessProxy(this._commonName);
		}
		this.init();
		// Connecting after init means the label already exists when status callbacks start to
		// arrive.
		this.awarenessProxy.connect(this);
		// Disposed on its own or with its parent, the widget detaches from the proxy.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				awarenessProxy.disconnect(LiveNameWidget.this);
			}
		});
		this.setLookupInfo(this._userDn, this._commonName, this._email);
	}

	/**
	 * The lookup key prefers a non-empty email and falls back to the common name; for example, an
	 * email of "" uses the common name. The label text is not changed here.
	 */
	public void setLookupInfo(String userDn, String commonName, String email) {
		this._userDn = userDn;
		this._commonName = commonName;
		this._email = email;
		if (this._email != null && this._email.length() > 0) {
			awarenessProxy.setLookupName(this._email);
		} else {
			awarenessProxy.setLookupName(this._commonName);
		}
	}

	private void init() {
		GridLayout gl = new GridLayout();
		gl.marginTop = 0;
		gl.marginBottom = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		this.setLayout(gl);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.userLabel = new CLabel(this, SWT.NONE);
		GridData userLabelLayout = new GridData(GridData.FILL_BOTH
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		this.userLabel.setLayoutData(userLabelLayout);
		this.userLabel.setText(this._commonName);

		// Only a contributed proxy gets the unknown-status icon and tooltip; the default proxy
		// leaves the plain name.
		if (!(awarenessProxy instanceof DefaultAwarenessProxy)) {
			this.userLabel.setToolTipText(UIMessages.LiveName_Widget_Tooltip);
			this.userLabel.setImage(UiPlugin.getImage("AWARE_UNKNOWN"));
		}
		// A blank name gets no context menu at all.
		if (this.userLabel.getText().trim().length() == 0) {
			return;
		}

		MenuManager mgr = new MenuManager();
		// The menu is emptied before each show, so the listener below rebuilds it from the current
		// email, node and status map.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				Shell shell = userLabel.getShell();
				String lookup = null;
				if (_email != null && _email.length() > 0) {
					lookup = _email;
				} else {
					lookup = _commonName;
				}
				// The widget data must be an IConcreteNode by the time the menu opens; its label
				// feeds the email action and it is passed to the link action.
				IConcreteNode node = (IConcreteNode) LiveNameWidget.this
						.getData();
				SendEmailAction sendEmailAction = new SendEmailAction(shell,
						_email, node.getLabel());
				manager.add(sendEmailAction);
				if (_email != null && _email.length() > 0) {
					sendEmailAction.setEnabled(true);
				} else {
					sendEmailAction.setEnabled(false);
				}

				ChatAction chatAction = new ChatAction(shell, awarenessProxy);
				manager.add(chatAction);

				if (_personInfo == null) {
					chatAction.setEnabled(false);
				} else {
					// The map must carry "statusCode" as a numeric string, or parseInt throws.
					// Chat needs an allowed status and a non-empty partner id.
					int statusCode = Integer.parseInt((String) _personInfo
							.get("statusCode"));
					String partnerId = (String) _personInfo
							.get("partnerID");
					// chat only with a partner whose status is not -1, 2 or 7
					if (statusCode != -1
							&& statusCode != 2
							&& statusCode != 7
							&& partnerId != null && partnerId.length() > 0) {
						chatAction.setPartnerId(partnerId);
						chatAction.setEnabled(true);
					} else {
						chatAction.setEnabled(false);
					}
				}

				// Copies the same key used for lookup: the email if present, else the common name.
				Copy2ClipboardAction copy2ClipboardAction = new Copy2ClipboardAction(
						shell, lookup);
				manager.add(copy2ClipboardAction);

				Action qkrLinkAction = new SendQKRLinkAction(shell, node);
				qkrLinkAction.setText(UIMessages.LiveName_Widget_SendLink);
				manager.add(qkrLinkAction);
			}
		});

		Menu mnu = mgr.createContextMenu(this.userLabel);
		this.userLabel.setMenu(mnu);
	}

	public Control getControl() {
		return this.userLabel;
	}

	/**
	 * The dispose listener added in the constructor detaches from the proxy.
	 */
	public void dispose() {
		super.dispose();
	}

	/**
	 * The to... callbacks map states to images as follows: unknown and offline to AWARE_UNKNOWN;
	 * not using and both away variants to AWARE_AWAY; both meeting variants to AWARE_MEETING; both
	 * DND variants to AWARE_DND; both online variants to AWARE_ACTIVE.
	 */
	public void toUnknown(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_UNKNOWN"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toOffline(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_UNKNOWN"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	/**
	 * Not using shares the away image, so only the status text in the tooltip tells them apart.
	 */
	public void toNotUsing(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_AWAY"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toInMeetingMobile(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_MEETING"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toInMeeting(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_MEETING"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toAwayDNDMobile(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_DND"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toAwayDND(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_DND"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toAwayMobile(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_AWAY"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toAway(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_AWAY"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toOnlineMobile(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_ACTIVE"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	public void toOnline(Map map) {
		this.switchStatus(UiPlugin.getImage("AWARE_ACTIVE"),
				(String) map.get("statusText"));
		this._personInfo = map;
	}

	/**
	 * Changes only the visible text; the proxy lookup key stays as set by setLookupInfo.
	 */
	public void setText(String text) {
		this.userLabel.setText(text);
	}

	/**
	 * Callbacks may arrive off the UI thread, so the update runs in a UIJob, which may run after
	 * disposal; hence the disposed check. A status text of "Busy" gives the tooltip "Busy", a
	 * blank line, then the widget tooltip message. A null text becomes "null".
	 */
	private void switchStatus(final Image statusImage, final String statusText) {
		UIJob uiJob = new UIJob("") {

			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (userLabel == null || userLabel.isDisposed())
					return Status.OK_STATUS;
				userLabel.setImage(statusImage);
				StringBuilder tooltip = new StringBuilder(String.valueOf(statusText));
				tooltip.append("\n\n");
				tooltip.append(UIMessages.LiveName_Widget_Tooltip);
				LiveNameWidget.this.userLabel.setToolTipText(tooltip
						.toString());
				return Status.OK_STATUS;
			}
		};
		uiJob.schedule();
	}

	/**
	 * Returns the first configuration element that instantiates without a CoreException, scanning
	 * extensions in registry order. If none succeeds it returns null and the caller falls back to
	 * the default proxy.
	 */
	private AwarenessProxy lookupAwarenessProvider() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IExtensionPoint ep = reg.getExtensionPoint(EXTENSION_POINT_ID);
		IExtension[] extensions = ep.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configElements = extensions[i]
					.getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {
				try {
					return (AwarenessProxy) configElements[j]
							.createExecutableExtension(AWARENESS_LISTENER);
				} catch (CoreException e) {
					// try the next configuration element
				}
			}
		}
		return null;
	}
}
