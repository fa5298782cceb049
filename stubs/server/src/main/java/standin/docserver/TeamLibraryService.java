// Stand-in document server: the LibraryService operations (the libraries, by id, path or category).
package standin.docserver;

import com.ibm.content.clb.webservices.ClbErrorType;
import com.ibm.content.clb.webservices.ClbLibrariesResponse;
import com.ibm.content.clb.webservices.ClbLibraryResponse;
import com.ibm.content.clb.xsd.model.ClbCategoryType;
import com.ibm.content.clb.xsd.model.ClbLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamLibraryService {
	public ClbLibraryResponse getBusinessComponent(String id, String path) {
		TeamStore s = TeamContentService.store();
		TeamStore.Node n = s.find(id, path);
		ClbLibraryResponse r = new ClbLibraryResponse();
		if (n == null || n.parent != null || !n.folder || n.draftOf != null)
			return TeamStore.error(r, ClbErrorType.ItemNotFound, "No library " + (id != null ? id : path));
		r.setLibrary(s.toLibrary(n.library));
		return r;
	}

	public ClbLibrariesResponse getBusinessComponents(String id, String path, ClbCategoryType[] categories) {
		TeamStore s = TeamContentService.store();
		List<ClbLibrary> out = new ArrayList<>();
		for (TeamStore.Library lib : s.libraries.values())
			if (categories == null || Arrays.asList(categories).contains(lib.category))
				out.add(s.toLibrary(lib));
		ClbLibrariesResponse r = new ClbLibrariesResponse();
		r.setLibraries(out.toArray(new ClbLibrary[0]));
		return r;
	}
}
