package com.ibm.documents.connector.notes.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.documents.connector.notes.api.data.ErrorData;

import java.nio.file.Files;

import org.junit.Test;

/**
 * N1 before any send location is stored: the server name is reported as not found, the way the
 * other send-location fields are.
 */
public class PrefServiceNoSendLocationTest {

	@Test
	public void noStoredServerGivesServerNameNotFound() throws Exception {
		System.setProperty("osgi.instance.area", Files.createTempDirectory("notes-prefs").toString());
		ErrorData error = new ErrorData();

		assertNull(PrefService.getServerName4Attachment(error));
		assertEquals(ErrorData.SERVER_NAME_NOT_FOUND_ATTACHMENT, error.getError());
	}
}
