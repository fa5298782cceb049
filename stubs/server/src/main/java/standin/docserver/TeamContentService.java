// Stand-in document server: the ContentService operations (server description, signed-on user).
package standin.docserver;

import com.ibm.content.clb.webservices.Property;
import com.ibm.content.clb.webservices.ServerInfo;
import com.ibm.content.clb.webservices.ServerInfoResponse;
import com.ibm.content.clb.webservices.UserResponse;

import java.util.TimeZone;

import org.apache.axis.MessageContext;

public class TeamContentService {
	public static final String VERSION = "8.0.6";

	static TeamStore store() {
		return (TeamStore) MessageContext.getCurrentContext().getAxisEngine().getOption(TeamSoap.STORE);
	}

	static String user() {
		return MessageContext.getCurrentContext().getUsername();
	}

	private static Property property(String key, String value) {
		Property p = new Property();
		p.setKey(key);
		p.setValue(value);
		return p;
	}

	/**
	 * The version, locale "en", search page and recycle-bin capability are fixed values in this
	 * stub, whereas a real server reports its own.
	 */
	public ServerInfoResponse getServerInfo() {
		String app = (String) MessageContext.getCurrentContext().getAxisEngine().getOption(TeamSoap.APP_URL);
		ServerInfo info = new ServerInfo();
		info.setVersion(VERSION);
		info.setLocale("en");
		info.setUtcOffset(Integer.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
		info.setServerProperties(new Property[] { property("app.url", app), property("app.anonymous.url", app + "/anonymous"),
				property("searchPage.url", "/dm/search") });
		info.setProviderCapabilities(new Property[] { property("recyclebin", "false") });
		ServerInfoResponse r = new ServerInfoResponse();
		r.setServerInfo(info);
		return r;
	}

	public UserResponse getUser() {
		UserResponse r = new UserResponse();
		r.setUser(TeamStore.user(user()));
		return r;
	}
}
