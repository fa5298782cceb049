// Stands for the content server's paging parameters; the connector fills them but sends them nowhere.
package com.ibm.content.clb.webservices;

public class PageParams {
	private int startIndex;
	private int count;
	private String encodedPageState;
	public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
	public void setCount(int count) { this.count = count; }
	public void setEncodedPageState(String encodedPageState) { this.encodedPageState = encodedPageState; }
}
