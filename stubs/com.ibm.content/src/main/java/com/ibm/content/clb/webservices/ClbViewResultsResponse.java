// Stands for the content server's ClbViewResultsResponse (the executeView response): only the properties the connector reads or sets.
package com.ibm.content.clb.webservices;

import com.ibm.content.clb.xsd.model.ClbViewFormatColumn;
import com.ibm.content.clb.xsd.model.ClbViewResult;

public class ClbViewResultsResponse extends ClbResponse {
	private ClbViewFormatColumn[] columnFormats;
	private ClbViewResult[] results;
	public ClbViewFormatColumn[] getColumnFormats() { return columnFormats; }
	public void setColumnFormats(ClbViewFormatColumn[] columnFormats) { this.columnFormats = columnFormats; }
	public ClbViewResult[] getResults() { return results; }
	public void setResults(ClbViewResult[] results) { this.results = results; }
}
