/*
 * Callback that implementers define to receive a ModelChangeEvent through modelChanged.
 */
package com.ibm.documents.connector.model.event;

import java.util.EventListener;

public interface ModelChangeListener extends EventListener {

    public void modelChanged(ModelChangeEvent e);
}
