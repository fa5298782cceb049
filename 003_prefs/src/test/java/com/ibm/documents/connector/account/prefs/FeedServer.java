package com.ibm.documents.connector.account.prefs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** A social server on 127.0.0.1 whose /activities/serviceconfigs redirects to its service feed. */
class FeedServer {

	final HttpServer server;
	final String url;

	FeedServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/activities/serviceconfigs", exchange -> {
			exchange.getResponseHeaders().add("Location", url + "/serviceconfigs/feed");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.createContext("/serviceconfigs/feed", exchange -> {
			String https = url.replace("http:", "https:");
			byte[] feed = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
					+ "<entry><title type=\"text\">Files</title><link href=\"" + url + "/files\"/><link href=\"" + https + "/files\"/></entry>"
					+ "<entry><title type=\"text\">Unknown</title><link href=\"" + url + "/unknown\"/></entry>"
					+ "<entry><title type=\"text\">Activities</title><link href=\"" + url + "/activities\"/><link href=\"" + https + "/activities\"/></entry>"
					+ "</feed>").getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/atom+xml");
			exchange.sendResponseHeaders(200, feed.length);
			exchange.getResponseBody().write(feed);
			exchange.close();
		});
		server.start();
	}
}
