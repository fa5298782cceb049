package host.example;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/** The one perspective of the host example; the connector's views join it through perspectiveExtensions. */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "host.example.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}
}
