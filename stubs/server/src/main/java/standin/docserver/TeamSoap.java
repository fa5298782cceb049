// Stand-in document server: the team SOAP services at /dm/services/{ContentService,DocumentService,LibraryService},
// Axis 1.4's own server engine behind the JDK's HttpServer. No credentials give HTTP 401; wrong ones a login fault.
package standin.docserver;

import com.ibm.content.clb.webservices.ClbPortStub;
import com.ibm.content.clb.webservices.exception.LoginException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;

public class TeamSoap implements HttpHandler {
	static final String STORE = "team.store", APP_URL = "team.appUrl", BASE_URL = "team.baseUrl", SIGNED_ON = "team.signedOn";

	/** Refuses the call with a login fault when the request's credentials were wrong. */
	public static class Provider extends RPCProvider {
		protected Object invokeMethod(MessageContext mc, Method method, Object obj, Object[] args) throws Exception {
			if (!Boolean.TRUE.equals(mc.getProperty(SIGNED_ON)))
				throw new LoginException("Invalid user name or password");
			return super.invokeMethod(mc, method, obj, args);
		}
	}

	private final DocServer server;
	private final AxisServer engine;

	public TeamSoap(DocServer server, TeamStore store) throws IOException {
		this.server = server;
		SimpleProvider config = new SimpleProvider();
		deploy(config, "ContentService", TeamContentService.class);
		deploy(config, "LibraryService", TeamLibraryService.class);
		deploy(config, "DocumentService", TeamDocumentService.class);
		engine = new AxisServer(config);
		engine.setOption(STORE, store);
		engine.setOption(APP_URL, server.appUrl());
	}

	private static void deploy(SimpleProvider config, String name, Class impl) {
		SOAPService service = new SOAPService(new Provider());
		service.setOption("className", impl.getName());
		service.setOption("allowedMethods", "*");
		service.setStyle(Style.RPC);
		service.setUse(Use.ENCODED);
		ClbPortStub.register(service.getTypeMappingRegistry().getOrMakeTypeMapping(Constants.URI_SOAP11_ENC));
		config.deployService(name, service);
	}

	public void handle(HttpExchange ex) throws IOException {
		String user = server.signedOn(ex);
		if (user == null || user.equals("403")) {
			DocServer.reply(ex, user == null ? 401 : 403, "text/plain", (user == null ? "Unauthorized" : "Forbidden").getBytes());
			return;
		}
		engine.setOption(BASE_URL, server.baseUrl());
		String path = ex.getRequestURI().getPath();
		MessageContext mc = new MessageContext(engine);
		mc.setProperty(SIGNED_ON, Boolean.valueOf(user.length() > 0));
		mc.setUsername(user);
		mc.setProperty(MessageContext.TRANS_URL, server.baseUrl() + path);
		Message response;
		int status = 200;
		try {
			mc.setTargetService(path.substring(path.lastIndexOf('/') + 1));
			mc.setRequestMessage(new Message(new ByteArrayInputStream(DocServer.read(ex.getRequestBody())), false,
					ex.getRequestHeaders().getFirst("Content-Type"), null));
			engine.invoke(mc);
			response = mc.getResponseMessage();
		} catch (AxisFault fault) {
			response = new Message(fault);
			response.setMessageContext(mc);
			status = 500;
		}
		try {
			DocServer.reply(ex, status, "text/xml; charset=utf-8", response == null ? null : response.getSOAPPartAsBytes());
		} catch (AxisFault e) {
			throw new IOException(e);
		}
	}
}
