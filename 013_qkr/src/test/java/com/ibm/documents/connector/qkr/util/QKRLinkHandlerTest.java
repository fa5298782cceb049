/*
 * Round-trips a link object three ways. It is written and read back with QKRLinkHandler's file
 * writer and reader, read from a hand-written file that lacks the document, and passed through
 * Java serialization. link() builds the same fully filled link for each test.
 */
package com.ibm.documents.connector.qkr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.documents.connector.qkr.data.QKRLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class QKRLinkHandlerTest {

	/**
	 * Each call builds a new link; these are the values the assertions compare against.
	 */
	private static QKRLink link() {
		QKRLink link = new QKRLink();
		link.setLinkId("l1");
		link.setServerUrl("http://127.0.0.1:9080/files");
		link.setLibraryId("lib1");
		link.setLibraryPath("/My Files");
		link.setDocumentId("doc1");
		link.setDocumentPath("/@plan.odt");
		link.setCreator("Alice Smith", "cn=alice", "alice@example.com");
		link.setCreatorId("u1");
		return link;
	}

	@Test
	public void aWrittenLinkFileReadsBackAsTheSameLink() throws Exception {
		File file = File.createTempFile("link", ".qkr");
		// writeQKRLink returns the file it wrote to.
		assertEquals(file, QKRLinkHandler.writeQKRLink(link(), file));

		QKRLink read = QKRLinkHandler.readQKRLink(file);
		assertEquals("l1", read.getLinkId());
		assertEquals("http://127.0.0.1:9080/files", read.getServerUrl());
		assertEquals("lib1", read.getLibraryId());
		assertEquals("doc1", read.getDocumentId());
		// The path was set as "/@plan.odt" and reads back as "@plan.odt", so the round trip drops
		// the leading slash.
		assertEquals("@plan.odt", read.getDocumentPath());
		assertEquals("alice@example.com", read.getCreatorEmail());
		assertEquals("u1", read.getCreatorId());
	}

	@Test
	public void aFileWithoutTheDocumentIsNoLink() throws Exception {
		File file = File.createTempFile("link", ".qkr");
		Files.write(file.toPath(), "<link id=\"l1\"><server url=\"http://s\"/></link>".getBytes(StandardCharsets.UTF_8));
		// A file that has the link id and server but no document reads back as null rather than as
		// a partial link.
		assertNull(QKRLinkHandler.readQKRLink(file));
	}

	/** Dragged links are carried as serialized objects (017 QKRLinkTransfer). */
	@Test
	public void aLinkSurvivesTheDragTransfer() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(link());
		}
		// Requires QKRLink to be serializable; the object read from the bytes must keep the
		// document id.
		QKRLink read = (QKRLink) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("doc1", read.getDocumentId());
	}
}
