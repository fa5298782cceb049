/*
 * Opens a library-scoped search page in the desktop browser. shouldEnabled accepts only a single
 * selected DocumentLibrary and stores it as _targetObj for run. run reads the search page URL from
 * the node's server properties, or else from a freshly connected Server. It fills in the library's
 * id and name and makes the URL absolute against the server URL. If an auto-login URL is offered,
 * it wraps the URL for single sign-on with the session's sign-on token, then quotes it and passes
 * it to DesktopServices.browse. Failures inside the try block end in an error dialog instead of
 * propagating.
 */
package com.ibm.documents.connector.ui.action;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.DocumentLibrary;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.model.core.Server;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.TDServiceSession;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.util.ContentPathUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.util.WebSSOUtil;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

public class SearchInBrowserAction extends QAction {
	private static final Logger LOGGER = Logger.getLogger(SearchInBrowserAction.class.getName());
	/**
	 * Set by isSupportedBy and kept when a later selection is rejected.
	 */
	private IConcreteNode _targetObj;

	public SearchInBrowserAction() {
		super(null, SearchInBrowserAction.class.getName());
	}
	
	public SearchInBrowserAction(Shell shell) {
		super(shell, SearchInBrowserAction.class.getName());
		setText(UIMessages.SearchInBrowserAction_Action_Text);
	}

	@Override
	protected boolean shouldEnabled() {
		
		if (_selection instanceof IStructuredSelection) {
			IStructuredSelection selections = (IStructuredSelection)_selection;
			
			// Single selection only
			if (selections.size() == 1) {
				// continue to check with the first selected node
				Object selectedObj = selections.getFirstElement();
				
				// further check the identity of the first selected object
				return isSupportedBy(selectedObj);
				
			} else {
				// Multiple selection. Turn off
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Only libraries can be searched in the browser.
	 */
	private boolean isSupportedBy(Object obj) {
		if(obj instanceof DocumentLibrary) {
			this._targetObj = (IConcreteNode)obj;
			
			return true;
			
		} else {
			return false;
		}
	}
	
	@Override
	public void run() {
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.entering(SearchInBrowserAction.class.getName(), "run"); //$NON-NLS-1$
		
		// These asserts sit outside the try block, so Eclipse's AssertionFailedException reaches
		// the caller if no library was ever accepted.
		Assert.isNotNull(_targetObj);
		Assert.isNotNull(_targetObj.getServer());
		
		try {
			String searchPageUrl = null;
			
			String serverUrl = null;
			
			ServerEntry serverEntry = null;
			
			// Any non-library target raises UnsupportedOperation, which the BusinessLogicException
			// handler reports.
			if (this._targetObj instanceof DocumentLibrary) {
				serverUrl = this._targetObj.getServer().getServerUrl();
				
				ContentPathUtil.trimDraftPostfix(this._targetObj.getPath());
				
				serverEntry = ConfigurationRegistry.getConfigurationRegistry().getServer(serverUrl);
				
				// The property already held by the node's server model is tried first.
				searchPageUrl = this._targetObj.getServer().getServerProperties("searchPage.url");
						
				if(searchPageUrl == null) {
					// try to get the search url from server side properties 
					Server wfServer = new Server(serverUrl);
					
					// Fallback connects a new Server with the stored user id, password, auth
					// module, personality and transport; if connect returns false, searchPageUrl
					// stays null and UnsupportedOperation is reported below.
					if (wfServer.connect(serverEntry.getUserId(), serverEntry.getPassword(), serverEntry.getAuthModuleId(), serverEntry.getServicePersonality(), serverEntry.getServiceTransport())) {
						// successful
						searchPageUrl = wfServer.getServerProperties("searchPage.url");
					}
					
				}
			} else {
				throw new BusinessLogicException(BusinessLogicException.ErrorTypeEnum.UnsupportedOperation);
			}
			
			if(searchPageUrl != null){
				TDServiceManager serviceManager = TDServiceManager.getTDServiceManager();
				// The session is looked up by server URL and user id; it supplies the sign-on
				// token for the SSO wrapping.
				TDServiceSession serviceSession = serviceManager.getSession(serverUrl, serverEntry.getUserId());
				
				// fill the library into the search page URL
				String libraryId = this._targetObj.getUUID();
				
				// The name comes from the registry's library entry, not from the node label.
				String libraryName = ConfigurationRegistry.getConfigurationRegistry().getLibrary(serverUrl,libraryId).getName();
				
				// replaceAll takes a regex, so the braces are escaped; quoteReplacement keeps any
				// $ or \ in the id or name literal, e.g. "/search?lib={libraryId}" with id "abc"
				// gives "/search?lib=abc".
				String searchURL = searchPageUrl.replaceAll("\\{libraryId\\}", Matcher.quoteReplacement(libraryId)).replaceAll("\\{libraryName\\}", Matcher.quoteReplacement(libraryName));
				// Each double quote becomes backslash-quote, e.g. a"b becomes a\"b, because the
				// whole URL is wrapped in quotes before browsing.
				searchURL = searchURL.replaceAll("\"", "\\\\\"");
				searchURL = serverUrl + searchURL;
				
				// wrap the search page into the single sign-on login URL if the server offers one
				String loginPath = this._targetObj.getServer().getServerProperties("autoLogin.url");
				
				ISignonToken token = (ISignonToken)serviceSession.getAdapter(ISignonToken.class);
				
				// Wrapping happens only when the server exposes autoLogin.url; if the lookup
				// returns null, the plain search URL is used.
				if(loginPath != null){
					String searchPath = WebSSOUtil.lookupSSOURL(this._targetObj.getServer().getServerUrl()
					 			,searchURL,loginPath,token);
					if(searchPath != null){
						searchURL = searchPath;
					}
				}
				
				searchURL= "\""+ searchURL+ "\"";
				
				DesktopServices desktopService = DesktopServices.getDesktopServices();
				desktopService.browse(searchURL);
			
			} else {
				// no search page URL is available for this server
				throw new BusinessLogicException(BusinessLogicException.ErrorTypeEnum.UnsupportedOperation);
			}
					
				
		}  catch (BusinessLogicException e) {
				MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
							null, NLS.bind(UIMessages.SearchInBrowserAction_Search_Failed, e.getLocalizedMessage()), e.getDetailsMessage());
			
		} catch ( ServerDisconnectedException e) {
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.SearchInBrowserAction_Search_Failed, e.getLocalizedMessage()));
				
		} catch ( LoginFailedException e) {
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.SearchInBrowserAction_Search_Failed, e.getLocalizedMessage()));
		} catch ( ServiceInternalException e) {
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.SearchInBrowserAction_Search_Failed, e.getLocalizedMessage()));
		} catch ( Exception e) {
			MessageDlg.openError(_shell, UIMessages.Quickr_Dialog_Title, 
							NLS.bind(UIMessages.SearchInBrowserAction_Search_Failed, e.getLocalizedMessage()));
		}
		// The exit trace runs after success and after any failure that was handled above.
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.exiting(SearchInBrowserAction.class.getName(), "run"); //$NON-NLS-1$
	}	
}
