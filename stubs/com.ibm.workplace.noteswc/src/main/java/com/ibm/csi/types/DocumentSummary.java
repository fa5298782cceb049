// Stand-in for the mail client's summary of a listed document (a mail in a mail list): its URL.
package com.ibm.csi.types;

public interface DocumentSummary
{
	String getUrl(boolean encoded);
}
