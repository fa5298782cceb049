/*
 * Finds a mail-sending implementation contributed through the SendMail extension point and
 * forwards send requests to it. getSendMailHandler creates one shared instance on first use. Its
 * constructor scans the sendMail elements of the point's extensions and instantiates the class
 * each one names. sendAsAttachment and sendAsLink delegate to the handler found and report through
 * their return value whether one was available.
 */
package com.ibm.documents.connector.ui.action;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Manages retrieving the correct SendMail extensions
 */
public class SendMailHandler implements ISendMailHandler
{
  
  private static final String CLASS_NAME = SendMailHandler.class.getName();
  private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

  /** Extension Point ID for the send mail handlers */
  public static final String SENDMAIL_EXTENSION_POINT_ID = "com.ibm.documents.connector.ui.SendMailHandler";

  /**
   * Shared instance, created lazily by getSendMailHandler through makeInstance.
   */
  private static SendMailHandler sendMailManager = null;
  
  /**
   * Handler chosen during construction; it stays null when no usable contribution exists.
   */
  private ISendMailHandler iSend = null;

  

  public static SendMailHandler getSendMailHandler() {
      
      if (sendMailManager == null)
      {
          makeInstance();
      }
       
      return sendMailManager;
  }
  
  private static synchronized void makeInstance() {
      sendMailManager = new SendMailHandler();
  }
  
  
   
  /**
   * Default constructor.
   */
  protected SendMailHandler() {
      super();
      
      try {
          IExtensionRegistry registry = Platform.getExtensionRegistry();
          
          IExtensionPoint point = registry.getExtensionPoint(SENDMAIL_EXTENSION_POINT_ID);
          
          IExtension[] extensions = point.getExtensions();
          
          if (extensions != null)
          {
           for (int k = 0; k < extensions.length; k++)
           {
              IConfigurationElement[] ce  = extensions[k].getConfigurationElements();
        
              for (int i = 0; i < ce.length; i++)
              {
                  String extensionName = ce[i].getName();
                            
                  // Only elements named sendMail are considered. When several supply an
                  // ISendMailHandler, each one overwrites iSend, so the last one found in registry
                  // order is kept.
                  if (extensionName.equals(("sendMail")))
                  {
                    Object provider = null;
                    try
                    {
                      provider = ce[i].createExecutableExtension("class");
                    }
                    catch(CoreException e)
                    {
                      // A contribution whose class cannot be created is logged and skipped, and
                      // the scan continues with the remaining elements.
                      if(LOGGER.isLoggable(Level.SEVERE))
                        LOGGER.log(Level.SEVERE,"",e);
                    }
                    
                      if (provider instanceof ISendMailHandler)
                      {
                          iSend = (ISendMailHandler) provider;
                      }
                  }
              }   
           }
                 
             
          }
      } catch (Exception e) {
          // Any other failure, including an extension point that is not registered, is logged and
          // ends the scan, keeping whatever iSend held at that moment.
          if(LOGGER.isLoggable(Level.SEVERE))
             LOGGER.log(Level.SEVERE,"",e);
          return;
      }
  
  }
      
  /**
   * true means the request was handed to the contributed handler, not that mail was delivered;
   * false means no handler was found.
   */
  public boolean sendAsAttachment(Object[] objects,String html)
  {
    if (iSend!=null)
    {
      iSend.sendAsAttachment(objects,html);
      return true;
    }
    
    return false;
    
  }
  
  public boolean sendAsLink(Object object, String html)
  {
    if (iSend!=null)
    {
      iSend.sendAsLink(object,html);
      return true;
    }
    
    return false;
  }
  
 


}
