package com.ibm.documents.connector.services.spi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.documents.connector.services.PluginRegistry;

/**
 * A provider is located through the extension registry, filled from the project's plugin.xml files,
 * for a transport and personality, as TDServiceSession.connect does it.
 */
public class ServiceProviderManagerTest {

	@BeforeClass
	public static void fillRegistry() throws Exception {
		PluginRegistry.fill(".", "../004_auth", "../015_share", "../016_team");
	}

	@Test
	public void locatesTeamAndShareProviders() {
		ServiceProviderManager manager = ServiceProviderManager.getServiceManager();

		String[] team = manager.locateServiceProvider(ServiceTransport.QCS_TRANSPORT,
				ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY);
		assertEquals(1, team.length);
		assertSame(ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY, manager.getServicePersonality(team[0]));
		// TDServiceSession logs in at server URL + endpoint: a missing attribute would give "...null"
		assertNotNull(manager.getServiceEndpoint(team[0]));

		String[] share = manager.locateServiceProvider(ServiceTransport.QCS_TRANSPORT,
				ServicePersonality.IBM_LOTUS_SOCIAL_SHARE_PERSONALITY);
		assertEquals(1, share.length);
		assertNotNull(manager.getServiceProviderName(share[0]));

		assertTrue(Arrays.asList(manager.getAllServiceProviders()).containsAll(Arrays.asList(team[0], share[0])));
		assertArrayEquals(new String[0], manager.locateServiceProvider(ServiceTransport.CMIS_TRANSPORT,
				ServicePersonality.IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY));
	}
}
