/*
 * JAAS callback handler that answers name, password and remember-password callbacks from the
 * session's credential callback. handle first sorts the incoming callbacks by type, then requires
 * one each of title, name, password and choice; if any is absent it logs and returns, leaving
 * every callback unanswered. Otherwise it prompts through the ICredentialCallback held by
 * TDServiceSession, using the title's URL and the name callback's default name, and copies the
 * entered values back into the callbacks.
 */
package com.ibm.documents.connector.services;

import com.ibm.documents.connector.auth.api.ChoiceCallback;
import com.ibm.documents.connector.auth.api.TitleCallback;
import com.ibm.documents.connector.services.api.ICredentialCallback;

import java.io.IOException;
import java.util.logging.Logger;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Default implementation of call back handler
 */
public class DefaultCallbackHandler implements CallbackHandler
{
    
    private static final Logger LOGGER = Logger.getLogger(DefaultCallbackHandler.class.toString());
    
    
    public DefaultCallbackHandler()
    {
        
    }
    
    
    
    public void handle(Callback[] callbacks) throws IOException,
            UnsupportedCallbackException
    {
        TitleCallback titleCb = null;
        NameCallback nameCb = null;
        PasswordCallback passwordCb = null;
        ChoiceCallback choiceCb = null;
        String serverUrl = null;
        String promptMessage = null;
        // If the array holds two callbacks of the same type, the later one replaces the earlier;
        // an unrecognised type is logged and skipped rather than rejected with
        // UnsupportedCallbackException.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof TitleCallback) {
                titleCb = (TitleCallback) callbacks[i];
                    titleCb.getTitle();
                    titleCb.getServer();
                    titleCb.isRememberPassord();
                serverUrl =         titleCb.getURL();
            } else if (callbacks[i] instanceof NameCallback) {
                nameCb = (NameCallback) callbacks[i];
                   // The default name is passed on as the prompt message, not as a preset user id.
                   promptMessage =  nameCb.getDefaultName();
            } else if (callbacks[i] instanceof PasswordCallback) {
                passwordCb = (PasswordCallback) callbacks[i];
            }else if (callbacks[i] instanceof ChoiceCallback) {
                choiceCb = (ChoiceCallback) callbacks[i];
                
                choiceCb.isDisabled();
                choiceCb.getChoices();
                choiceCb.getDefaultChoice();
                
            } else {
                LOGGER.info("Unknown Authentication Callback, Not Supported");
            }
        }
        if(titleCb==null )
        {
            LOGGER.info("Unsupported Authentication Callback");
            return;
        }
        if(nameCb==null )
        {
            LOGGER.info("Unsupported Authentication Callback");
            return;
        }
        if(passwordCb==null )
        {
            LOGGER.info("Unsupported Authentication Callback");
            return;
        }
        if(choiceCb==null )
        {
            LOGGER.info("Unsupported Authentication Callback");
            return;
        }
        
        // With no credential callback registered, the method returns with nothing filled in and no
        // error.
        ICredentialCallback credentialCallback = TDServiceSession.getCredentialCallback();
        if(credentialCallback!=null)
        {
            // Preconnect is cleared for the prompt and set again afterwards; if prompt throws, it
            // stays false.
            credentialCallback.setPreconnect(false);
            credentialCallback.prompt(serverUrl, promptMessage);
            nameCb.setName(credentialCallback.getUserId());
            // A null password is passed through as null rather than as an empty array.
            passwordCb.setPassword(credentialCallback.getPassword()==null?null:credentialCallback.getPassword().toCharArray());
            titleCb.setRememberPassword(credentialCallback.isRememberPassword());
            credentialCallback.setPreconnect(true);
        }
    }//end handle
    
    
    
    
    

}
