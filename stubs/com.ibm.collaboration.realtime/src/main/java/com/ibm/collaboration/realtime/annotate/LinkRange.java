// Stand-in for the chat client's link annotation data: the link and its HTML in the sent message.
package com.ibm.collaboration.realtime.annotate;

public class LinkRange {
	public String link;
	public String replacementText;
}
