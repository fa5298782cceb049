package com.ibm.documents.connector.account.prefs;

/**
 * Raised when the service feed cannot be opened. The message is the URL and the cause is the
 * underlying failure.
 */
public class FeedException extends Exception {
	
	

    private static final long serialVersionUID = 1L;

      /**
       * Constructs an instance of <code>FeedException</code> with the specified
       * detail message.
       * 
       * @param msg the detail message.
       */
      public FeedException(String msg) {
          super(msg);
      }
      
      /**
       * Constructs an instance of <code>FeedException</code> with the specified
       * detail message and root cause.
       * 
       * @param msg the detail message.
       * @param cause the root cause.
       */
      public FeedException(String msg, Throwable cause) {
          super(msg, cause);
      }
  }
