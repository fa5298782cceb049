// Stand-in document server, share side: puts the files server (FilesApi over a FilesStore) into the document
// server program. Settings: "user"/"password" (the first person), "share.users" (more people,
// "login:password[:Full Name]" separated by commas), "share.communities" ("Title=login login;Title2=login"),
// "share.groups" (groups to share with, "Name=login login;Name2=login"),
// "share.sessionSeconds" (how long a login stays good; 0, the default: while the server runs).
package standin.docserver.share;

import java.util.Arrays;
import java.util.Properties;

import standin.docserver.DocServer;

public class FilesSide {

	public final FilesStore store = new FilesStore();

	public FilesSide(DocServer server, Properties settings) {
		person(settings.getProperty("user", "alice") + ":" + settings.getProperty("password", "secret"));
		for (String p : settings.getProperty("share.users", "").split(","))
			if (!p.isBlank()) person(p.trim());
		for (String c : settings.getProperty("share.communities", "").split(";")) {
			String[] tm = c.split("=", 2);
			if (tm.length < 2 || tm[1].isBlank()) continue;
			String[] logins = tm[1].trim().split("\\s+");
			FilesStore.User[] others = new FilesStore.User[logins.length - 1];
			for (int i = 1; i < logins.length; i++) others[i - 1] = store.user(logins[i]);
			store.addCommunity(tm[0].trim(), store.user(logins[0]), others);
		}
		for (String g : settings.getProperty("share.groups", "").split(";")) {
			String[] nm = g.split("=", 2);
			if (nm.length == 2 && !nm[1].isBlank())
				store.addGroup(nm[0].trim(), Arrays.stream(nm[1].trim().split("\\s+")).map(store::user).toArray(FilesStore.User[]::new));
		}
		FilesApi api = new FilesApi(store, Long.parseLong(settings.getProperty("share.sessionSeconds", "0")));
		for (String path : new String[] { "/files/", "/wikis/", "/communities/", "/search/", "/activities/", "/basic/", "/serviceconfigs", "/j_security_check" })
			server.context(path, api);
	}

	private void person(String spec) {
		String[] f = spec.split(":", 3);
		String name = f.length > 2 ? f[2] : Character.toUpperCase(f[0].charAt(0)) + f[0].substring(1);
		store.addUser(f[0], f[1], name, f[0] + "@example.com");
	}
}
