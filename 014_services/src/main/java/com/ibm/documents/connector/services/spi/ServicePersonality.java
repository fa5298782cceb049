package com.ibm.documents.connector.services.spi;

/**
 * The constructor is private, so these two constants are the only instances, and they can be
 * compared with ==.
 */
public class ServicePersonality {

	// IBM Lotus Team Collaboration
	public static final ServicePersonality IBM_LOTUS_TEAM_COLLABORATION_PERSONALITY = new ServicePersonality();

	// IBM Lotus Social Share
	public static final ServicePersonality IBM_LOTUS_SOCIAL_SHARE_PERSONALITY = new ServicePersonality();
	
	private ServicePersonality() {
		
	}

}
