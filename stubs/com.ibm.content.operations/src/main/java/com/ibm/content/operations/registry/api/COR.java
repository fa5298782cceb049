// Stand-in for the mail client's content operations registry.
package com.ibm.content.operations.registry.api;

public class COR
{
	private static final ContentIntrospector INTROSPECTOR = new ContentIntrospector();

	public static ContentIntrospector getContentIntrospector()
	{
		return INTROSPECTOR;
	}
}
