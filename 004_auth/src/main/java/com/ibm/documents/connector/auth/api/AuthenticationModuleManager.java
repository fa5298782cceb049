/*
 * Keeps one process-wide catalogue of authentication module entries read from the registry and
 * hands out configured modules on request. loadAuthModules runs once, inside the first
 * getAuthModuleManager call, and fills _modules by id plus the default entries. Every getter then
 * asks an entry to create a module and sets MODULE_ID on it before returning it, so callers always
 * get the id of the entry used.
 */
package com.ibm.documents.connector.auth.api;

import com.ibm.documents.connector.auth.internal.AuthenticationModuleEntry;
import com.ibm.documents.connector.auth.internal.AuthenticationModuleRegistry;

import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;

/**
 * Authentication module manager.
 * 
 */
public class AuthenticationModuleManager {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM 5724-S31 ?Copyright IBM Corp.  2007, 2009. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP  Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Created lazily under the class lock, so only the first caller triggers loading.
	 */
	private static AuthenticationModuleManager _authModuleManager = null;

	/**
	 * Entries keyed by registry id; getAuthModule and setDefaultAuthModule accept only ids present
	 * here.
	 */
	private Hashtable _modules = new Hashtable();

	/**
	 * Maps the Integer from module.getType() to the entry whose module reports isDefault; when two
	 * defaults share a type, the later one in load order wins.
	 */
	private Hashtable _defaults = new Hashtable();

	/**
	 * Global fallback: the last default-flagged entry loaded, or whatever setDefaultAuthModule
	 * chose later; stays null if no module reports itself as default.
	 */
	private AuthenticationModuleEntry _default = null;

	public static synchronized AuthenticationModuleManager getAuthModuleManager() {
		if (_authModuleManager==null) {
			_authModuleManager = new AuthenticationModuleManager();
			_authModuleManager.loadAuthModules();
		}
		return _authModuleManager;
	}

	private AuthenticationModuleManager() {
		super();
	}

	/**
	 * A CoreException while creating any module stops the load and is rethrown as a
	 * RuntimeException.
	 */
	private void loadAuthModules() {
		AuthenticationModuleEntry[] entries =
			AuthenticationModuleRegistry.getAuthModuleManager().load();
		for (int i = 0; i < entries.length; i++) {
			try {
				String id = entries[i].getId();
				IAuthenticationModule module =
					entries[i].createAuthenticationModule();
				module.setProperty(AuthConstants.MODULE_ID_AUTH_PROPERTY, id);
				// The module here is created only to read isDefault and getType; the maps store
				// the entry, not this module.
				if (module.isDefault()) {
					_defaults.put(module.getType(), entries[i]);
					_default = entries[i];
				}
				_modules.put(id, entries[i]);
			} catch (CoreException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Example: if type 2 has no entry in _defaults, the global _default is used instead, and the
	 * returned module carries the id of whichever entry was actually used.
	 */
	public IAuthenticationModule getDefaultAuthModule(Integer type) {
		try {
			AuthenticationModuleEntry entry =
				(AuthenticationModuleEntry) _defaults.get(type);
			IAuthenticationModule module = null;
			if (entry != null) {
				module = entry.createAuthenticationModule();
			}
			if (module == null) {
				entry = _default;
				module = _default.createAuthenticationModule();
				module.setProperty(
					AuthConstants.MODULE_ID_AUTH_PROPERTY,
					_default.getId());
			}
			module.setProperty(
				AuthConstants.MODULE_ID_AUTH_PROPERTY,
				entry.getId());
			return module;
		} catch (CoreException e) {
			throw new RuntimeException(e);
		}
	}

	public IAuthenticationModule getDefaultAuthModule() {
		try {
			IAuthenticationModule module =
				_default.createAuthenticationModule();
			module.setProperty(
				AuthConstants.MODULE_ID_AUTH_PROPERTY,
				_default.getId());
			return module;
		} catch (CoreException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only changes the global fallback; per-type defaults in _defaults keep their entries.
	 */
	public void setDefaultAuthModule(String id) {
		if (id == null) {
			throw new NullPointerException();
		}
		if (!_modules.containsKey(id)) {
			throw new IllegalArgumentException();
		}
		_default = (AuthenticationModuleEntry) _modules.get(id);
	}

	public IAuthenticationModule getAuthModule(String id) {
		if (id == null) {
			throw new NullPointerException();
		}
		if (!_modules.containsKey(id)) {
			throw new IllegalArgumentException();
		}
		try {
			IAuthenticationModule module =
				((AuthenticationModuleEntry) _modules.get(id))
					.createAuthenticationModule();
			module.setProperty(AuthConstants.MODULE_ID_AUTH_PROPERTY, id);
			return module;
		} catch (CoreException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Order of the result follows Hashtable iteration, not registry load order.
	 */
	public IAuthenticationModule[] getAllAuthModule() {
		IAuthenticationModule[] modules =
			new IAuthenticationModule[_modules.size()];
		Object[] objects = _modules.values().toArray();
		for (int i = 0; i < objects.length; i++) {
			AuthenticationModuleEntry entry = (AuthenticationModuleEntry) objects[i];
			try {
				modules[i] = entry.createAuthenticationModule();
				modules[i].setProperty(
					AuthConstants.MODULE_ID_AUTH_PROPERTY,
					entry.getId());
			} catch (CoreException e) {
				throw new RuntimeException(e);
			}
		}
		return modules;
	}

}
