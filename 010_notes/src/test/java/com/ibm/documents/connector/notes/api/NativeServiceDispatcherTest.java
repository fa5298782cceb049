/*
 * Checks NativeServiceDispatcher.dispatch as a plain call, with no workbench running. One test
 * sets a preference through XML and reads it back; three send requests that get a QKRIPCException
 * instead of an answer, told apart by the exception's error number. assertRefused holds the shared
 * shape of the refusal tests.
 */
package com.ibm.documents.connector.notes.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.documents.connector.notes.api.data.ErrorData;
import com.ibm.documents.connector.notes.api.exception.QKRIPCException;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mail client's preference requests as it sends them, and the requests it gets no answer for.
 */
public class NativeServiceDispatcherTest {

	@BeforeClass
	public static void instanceArea() throws Exception {
		// Set once for the class, before the first dispatch stores anything, so stored preferences
		// go into a fresh temporary directory and the option set in one test stays stored for the
		// rest of the class.
		System.setProperty("osgi.instance.area", Files.createTempDirectory("notes-dispatch").toString());
	}

	private static void assertRefused(int error, String message) {
		try {
			NativeServiceDispatcher.dispatch(message);
			// fail throws an AssertionError, not a QKRIPCException, so a message that gets an
			// answer fails the test instead of being caught below.
			fail("answered " + message);
		} catch (QKRIPCException e) {
			// Only the error number is compared; the exception's text may say anything.
			assertEquals(error, e.getErrorCode().getError());
		}
	}

	@Test
	public void theSendOptionIsSetAndReadBack() throws Exception {
		// The set must come before the get: the get expects the value 1 that this set stores. Each
		// answer wraps an element named after the operation plus "Res" in response and
		// prefResponse.
		assertEquals("<response><prefResponse><setSendAttachmentOptionRes><error>0</error></setSendAttachmentOptionRes></prefResponse></response>",
				NativeServiceDispatcher.dispatch("<request><prefRequest><setSendAttachmentOption><sendAttachmentOption>1</sendAttachmentOption>"
						+ "</setSendAttachmentOption></prefRequest></request>"));

		assertEquals("<response><prefResponse><getSendAttachmentOptionRes><sendAttachmentOption>1</sendAttachmentOption><error>0</error>"
				+ "</getSendAttachmentOptionRes></prefResponse></response>",
				NativeServiceDispatcher.dispatch("<request><prefRequest><getSendAttachmentOption/></prefRequest></request>"));
	}

	@Test
	public void aMessageThatIsNoXmlIsRefused() {
		// "send links" is not XML at all, so parsing fails before any service sees it.
		assertRefused(ErrorData.XML_PARSER_ERROR, "send links");
	}

	@Test
	public void anOperationNoServiceOffersIsRefused() {
		// Well-formed XML whose operation name no service handles.
		assertRefused(ErrorData.INVAILD_REQUEST, "<request><prefRequest><getFolderId4Attachment/></prefRequest></request>");
	}

	@Test
	public void dataTheServiceRefusesIsRefused() {
		// setReplaceAttachmentOption is a known operation, but the value 7 is refused, and it is
		// reported with the same number as an unknown operation.
		assertRefused(ErrorData.INVAILD_REQUEST, "<request><prefRequest><setReplaceAttachmentOption><replaceAttachmentOption>7"
				+ "</replaceAttachmentOption></setReplaceAttachmentOption></prefRequest></request>");
	}
}
