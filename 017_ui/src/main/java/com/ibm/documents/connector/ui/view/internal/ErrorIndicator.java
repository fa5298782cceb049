/*
 * Holds one process-wide error message in a single eager instance, reached through get(). Callers
 * share it by setting and reading the message.
 */
package com.ibm.documents.connector.ui.view.internal;

/**
 * Shared holder for the current error message.
 */
public class ErrorIndicator {
    private String _errorMessage;
    
    /**
     * Created when the class loads, so get() never returns null.
     */
    private final static ErrorIndicator _instance = new ErrorIndicator();
    
    public static ErrorIndicator get(){
        return _instance;
    }
    
    public void setErrorMessage(String msg){
        _errorMessage = msg;
    }
    
    public String getErrorMessage(){
        return _errorMessage;
    }
}
