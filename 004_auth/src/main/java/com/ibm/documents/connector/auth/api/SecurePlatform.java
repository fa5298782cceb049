/*
 * Holds the single process-wide CallbackHandler used for authentication prompts. On the first
 * getSecurePlatform call the constructor scans the callbackHandler extension point, creates each
 * contributed class and keeps a handler from them. Callers may later read it or replace it with
 * setCallbackHandler.
 */
package com.ibm.documents.connector.auth.api;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.CallbackHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class SecurePlatform {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
	private static Logger log =
		Logger.getLogger(SecurePlatform.class.getName());

	private static SecurePlatform loginManager = null;

	private HashMap instances = new HashMap();

	/**
	 * Null when no contribution yields a CallbackHandler and none has been set.
	 */
	private CallbackHandler handler = null;

	protected SecurePlatform() {
		try {
			IExtensionPoint extensionPoint =
				Platform.getExtensionRegistry().getExtensionPoint(
					"com.ibm.documents.connector.files.auth.callbackHandler");
			// If the extension point is not registered, getExtensionPoint returns null and this
			// throws; the outer catch logs it and the handler stays null.
			IExtension[] extensions = extensionPoint.getExtensions();
			if (extensions != null) {
				for (int i = 0; i < extensions.length; i++) {
					IConfigurationElement[] configurationElements =
						extensions[i].getConfigurationElements();
					for (int j = 0; j < configurationElements.length; j++) {
						if (configurationElements[j]
							.getName()
							.equals("callbackHandler")) {
							Object callbackHandler = null;
							try {
								// A contribution whose class cannot be created is logged and
								// skipped, so later contributions are still tried.
								callbackHandler =
									configurationElements[j]
										.createExecutableExtension(
										"class");
							} catch (CoreException e) {
								if (log.isLoggable(Level.SEVERE)) {
									log.log(Level.SEVERE, "", e); //$NON-NLS-1$
								}
							}
							// Each matching contribution overwrites the previous one, so with
							// several the last one in registry order is kept; objects that are not
							// CallbackHandlers are ignored.
							if (callbackHandler instanceof CallbackHandler) {
								handler = (CallbackHandler) callbackHandler;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			if (log.isLoggable(Level.SEVERE)) {
				log.log(Level.SEVERE, "", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Both this and makeInstance lock the class, so concurrent first calls build only one
	 * instance.
	 */
	public static synchronized SecurePlatform getSecurePlatform() {
		if (loginManager == null) {
			makeInstance();
		}
		return loginManager;
	}

	private static synchronized void makeInstance() {
		loginManager = new SecurePlatform();
	}

	/**
	 * @param a_handler Callback for SecurePlatform.
	 */
	public void setCallbackHandler(CallbackHandler a_handler) {
		// Replaces the handler found from extensions for every caller of the shared instance;
		// passing null removes it.
		handler = a_handler;
	}

	/**
	 * @return Callback for SecurePlatform.
	 */
	public CallbackHandler getCallbackHandler() {
		return handler;
	}

}
