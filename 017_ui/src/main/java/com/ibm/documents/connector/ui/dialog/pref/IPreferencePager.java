package com.ibm.documents.connector.ui.dialog.pref;

/**
 * Preference page interface.
 */
public interface IPreferencePager {

    /**
     * Perform on finish event of the preference page.
     * 
     * @return true if event is performed.
     */
    public boolean performFinish();

    /**
     * Is the preference page changed, if yes need to save data on finish
     * 
     * @return true if the page is changed.
     */
    public boolean isDirty();
}
