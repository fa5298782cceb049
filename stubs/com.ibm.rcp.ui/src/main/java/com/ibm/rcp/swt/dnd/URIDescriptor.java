// Stand-in for the client platform's dropped-link descriptor: the URI of a dragged link.
package com.ibm.rcp.swt.dnd;

import java.net.URI;

public class URIDescriptor {

	public URI uri;

	public URIDescriptor(URI uri) {
		this.uri = uri;
	}
}
