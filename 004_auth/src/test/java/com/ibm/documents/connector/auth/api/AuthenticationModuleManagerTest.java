/*
 * Checks that the manager finds the authentication modules contributed in this part's plugin.xml.
 * Exactly two are found: basic, which is the default both overall and for the basic auth type, and
 * form. A basic login returns true here and leaves no SSO token. getAuthModule builds a new module
 * object on each call and throws IllegalArgumentException for an id it does not know.
 */
package com.ibm.documents.connector.auth.api;

import static org.junit.Assert.*;

import com.ibm.documents.connector.auth.module.BasicAuthModule;
import com.ibm.documents.connector.auth.module.FormAuthModule;
import com.ibm.documents.connector.services.PluginRegistry;

import org.junit.BeforeClass;
import org.junit.Test;

public class AuthenticationModuleManagerTest {

	/** Outside OSGi the extension registry is filled from this plug-in's own plugin.xml. */
	@BeforeClass
	public static void extensionRegistry() throws Exception {
		// Fills the default extension registry from the plugin.xml and manifest in the working
		// folder, so the tests must run from this part's folder.
		PluginRegistry.fill(".");
	}

	@Test
	public void theContributedModulesAreFoundAndBasicIsTheDefault() throws Exception {
		AuthenticationModuleManager manager = AuthenticationModuleManager.getAuthModuleManager();
		IAuthenticationModule basic = manager.getDefaultAuthModule();
		assertTrue(basic instanceof BasicAuthModule);
		assertEquals("com.ibm.documents.connector.files.auth.basic", basic.getId());
		// A basic login returns true here and yields no SSO token.
		assertTrue(basic.login("http://127.0.0.1:1", "alice", "secret"));
		assertNull(basic.getSsoTokens());
		assertTrue(manager.getDefaultAuthModule(AuthConstants.BASIC_AUTH_TYPE) instanceof BasicAuthModule);

		IAuthenticationModule form = manager.getAuthModule("com.ibm.documents.connector.files.auth.form");
		assertTrue(form instanceof FormAuthModule);
		assertEquals("com.ibm.documents.connector.files.auth.form", form.getId());
		// Exactly two modules are contributed: basic and form.
		assertEquals(2, manager.getAllAuthModule().length);
		// Two lookups of the same id give different objects.
		assertNotSame(form, manager.getAuthModule("com.ibm.documents.connector.files.auth.form"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anUnknownModuleIdIsRefused() {
		AuthenticationModuleManager.getAuthModuleManager().getAuthModule("unknown");
	}
}
