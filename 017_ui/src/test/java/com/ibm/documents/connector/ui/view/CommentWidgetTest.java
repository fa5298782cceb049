package com.ibm.documents.connector.ui.view;

import static org.junit.Assert.assertTrue;

import com.ibm.documents.connector.services.data.CoreMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.share.Equinox;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A comment of the comments dialog, clicked and then edited through its Edit link (which takes the focus). */
@RunWith(Equinox.class)
public class CommentWidgetTest {

	private static void settle(Display display) throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			while (display.readAndDispatch())
				;
			Thread.sleep(10);
		}
	}

	@Test
	public void theEditLinkMakesTheCommentEditable() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		ServiceData comment = new ServiceData();
		comment.setData(CoreMetaModel.COMMENT_CONTENT, "looks good");
		comment.setData(CoreMetaModel.COMMENT_OWNER_NAME, "Alice");
		comment.setData(CoreMetaModel.COMMENT_CREATED, Calendar.getInstance());
		CommentWidget widget = new CommentWidget(shell, null, comment);
		shell.open();
		shell.forceActive();
		settle(display);
		Text text = (Text) widget.getChildren()[0];
		text.forceFocus();
		settle(display);
		// the first of the row "Edit | Copy | Mail"
		Link edit = (Link) ((Composite) ((Composite) widget.getChildren()[2]).getChildren()[0]).getChildren()[0];
		// a press on the link gives it the focus before it selects
		edit.forceFocus();
		settle(display);
		assertTrue(edit.isVisible());
		edit.notifyListeners(SWT.Selection, null);
		assertTrue(text.getEditable());
		shell.dispose();
	}
}
