/*
 * Opens a document's edit page in the desktop web browser. internalExecute asks the
 * IDocumentURLExtension adapter for an edit URL by path or by id, requesting a secure URL when the
 * session's server URL is secure. It may then swap that URL for a single-sign-on URL built from
 * the server's autoLogin.url property and the session's ISignonToken. The swap needs _result,
 * which internalExecute(node) sets to its node before delegating. Both postExecute variants leave
 * the model unchanged.
 */
package com.ibm.documents.connector.ui.command;

import com.ibm.documents.connector.auth.api.ISignonToken;
import com.ibm.documents.connector.desktop.DesktopServices;
import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.ext.IDocumentURLExtension;
import com.ibm.documents.connector.services.util.URLUtil;
import com.ibm.documents.connector.ui.util.WebSSOUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *Open a document in browser.
 */
@SuppressWarnings("nls")
public class EditInBrowserCommand extends Command {

  private static final String CLASS_NAME = EditInBrowserCommand.class.getName();

  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  public EditInBrowserCommand(String serverKey, String itemKey, int itemKeyType) {
    super(serverKey, itemKey, itemKeyType);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#internalExecute()
   */
  @Override
  protected void internalExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
          ServiceInternalException {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "internalExecute");
    }

    IDocumentURLExtension docUrlExt = _session.getDocumentService().getAdapter(
            IDocumentURLExtension.class);

    String url = null;
    // Only DOCUMENT_PATH and DOCUMENT_ID produce a URL; for other key types url stays null.
    switch (_itemKeyType) {
      case ItemKeyType.DOCUMENT_PATH:
        // URLUtil.isSecure on the session's server URL decides the secure flag passed to the
        // extension, so the edit link follows the session's scheme.
        url = docUrlExt.getDocumentEditURLByPath(_itemKey, URLUtil.isSecure(_session.getServerUrl()));
        break;
      case ItemKeyType.DOCUMENT_ID:
        url = docUrlExt.getDocumentEditURLById(_itemKey, URLUtil.isSecure(_session.getServerUrl()));
        break;
    }

    // _result supplies the server whose autoLogin.url property and server URL feed the sign-on
    // lookup; it is assigned in internalExecute(node).
    if (null != _result) {
      String autoLoginUrlTemplate = _result.getServer().getServerProperties("autoLogin.url");
      ISignonToken token = (ISignonToken) _session.getAdapter(ISignonToken.class);
      // The rewrite needs a template from the server; when lookupSSOURL returns null, the plain
      // edit URL is kept and the page still opens.
      if (null != autoLoginUrlTemplate) {
        String autoLoginUrl = WebSSOUtil.lookupSSOURL(_result.getServer().getServerUrl(), url,
                autoLoginUrlTemplate, token);
        if (null != autoLoginUrl) {
          url = autoLoginUrl;
        }
      }
    }

    // Open a web browser and show the document page.
    DesktopServices.getDesktopServices().browse(url);

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "internalExecute");
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#postExecute()
   */
  @Override
  protected void postExecute() throws ServerDisconnectedException, BusinessLogicException, LoginFailedException,
          ServiceInternalException {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "postExecute");
    }

    // Do nothing.

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "postExecute");
    }

  }

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#internalExecute(com.ibm.documents.connector.model.core.IConcreteNode)
   */
  @Override
  protected void internalExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException,
          LoginFailedException, ServiceInternalException {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "internalExecute", node);
    }

    // Setting _result before delegating is what lets internalExecute reach the node's server;
    // assigning it after the call would skip the sign-on URL.
    _result = node;

    internalExecute();

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "internalExecute");
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ibm.documents.connector.ui.command.Command#postExecute(com.ibm.documents.connector.model.core.IConcreteNode)
   */
  @Override
  protected void postExecute(IConcreteNode node) throws ServerDisconnectedException, BusinessLogicException,
          LoginFailedException, ServiceInternalException {
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME, "postExecute", node);
    }

    // Do nothing.

    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.exiting(CLASS_NAME, "postExecute");
    }
  }

}
