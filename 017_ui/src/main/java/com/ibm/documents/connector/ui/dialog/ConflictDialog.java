/*
 * Shows a warning dialog that asks the user to settle a conflict between a local file and a server
 * document. For each copy it lists the size, an icon and the modification time, and for the server
 * copy also the last modifier. The constructors store the two confirmation texts and both copies,
 * and the longer one adds an optional warning line. During create, JFace calls createMessageArea,
 * which adds the rows and keeps their composite in _root; create then paints a gradient background
 * on _root for the "TEAM" personality. openConflictDialog opens a dialog on the UI thread through
 * a job and blocks its caller until the pressed button index is known.
 */
package com.ibm.documents.connector.ui.dialog;

import com.ibm.documents.connector.model.core.IConcreteNode;
import com.ibm.documents.connector.services.data.DocumentMetaModel;
import com.ibm.documents.connector.services.util.NumberFormatUtil;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.internal.FileRelatedUtil;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class ConflictDialog extends MessageDialog
{

    /**
     * Records only the interrupted wait in openConflictDialog, at FINE level.
     */
    private static final Logger LOGGER = Logger.getLogger(ConflictDialog.class.getName());

    
    /**
     * Holds the composite returned by the superclass message area; it is set in createMessageArea
     * and painted in create, so it stays null until the dialog has been created.
     */
    private Composite _root;
    private String _confirmation1;
    private String _confirmation2;
    private String _warnning;
    private File _clientCopy;
    private IConcreteNode _serverCopy;
    /**
     * Defaults to "TEAM", which turns on the gradient background; the gradient listener gets this
     * value when the message area is built, so a later change does not reach that listener.
     */
    private String _personality = "TEAM";

    

    /**
     * Constructor of ConflictDialog.
     * 
     * @param shell
     * @param title
     * @param message
     * @param conflictMessage1
     * @param conflictMessage2
     * @param clientCopy
     * @param serverCopy
     */
    public ConflictDialog( Shell shell, 
                           String title, 
                           String message, 
                           String conflictMessage1, 
                           String conflictMessage2, 
                           File clientCopy, 
                           IConcreteNode serverCopy )
    {
    	// Buttons map to return codes by position: Yes is 0, No is 1 and Cancel is 2, and the
    	// trailing 0 makes Yes the default button.
    	super( shell, 
               title, 
               UiPlugin.getImage("QUICKR_ICON"),
               message, 
               MessageDialog.WARNING,
               new String[] { UIMessages.Quickr_Dialog_Button_Yes_Text,
                              UIMessages.Quickr_Dialog_Button_No_Text,
                              UIMessages.Quickr_Dialog_Button_Cancel_Text },
                              0 );

    	// A null among the conflict texts or copies fails construction with a NullPointerException
    	// before any field is assigned, so the message area never has to guard them.
    	if ( conflictMessage1 == null || conflictMessage2 == null || clientCopy == null || serverCopy == null )
                throw new NullPointerException();

        _confirmation1 = conflictMessage1;
        _confirmation2 = conflictMessage2;
        _clientCopy = clientCopy;
        _serverCopy = serverCopy;
    }


    /**
     * Constructor of ConflictDialog.
     * 
     * @param shell
     * @param title
     * @param message
     * @param conflictMessage1
     * @param conflictMessage2
     * @param warnning
     * @param clientCopy
     * @param serverCopy
     */
    public ConflictDialog( Shell shell, 
                           String title, 
                           String message, 
                           String conflictMessage1, 
                           String conflictMessage2, 
                           String warnning, 
                           File clientCopy, 
                           IConcreteNode serverCopy )
    {
        // Delegating keeps the same null checks; the warning itself may be null, in which case no
        // warning row is added.
        this( shell, title, message, conflictMessage1, conflictMessage2, clientCopy, serverCopy );
        _warnning = warnning;
    }


    /*
     * NON-JAVADOC
     * 
     * @see org.eclipse.jface.dialogs.Dialog#create()
     */
    public void create()
    {
    	// The superclass builds the contents, which runs createMessageArea and sets _root, so
    	// painting must come after this call.
    	super.create();
    	// Comparing from the constant side means a null personality simply skips painting.
    	if ( "TEAM".equals( getPersonality() ) )
    	    GradientPaintListener.paintBackgroud( _root );
    }


    /*
     * NON-JAVADOC
     * 
     * @see org.eclipse.jface.dialogs.MessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createMessageArea( Composite parent )
    {
        // The code treats the layout of the returned composite as a GridLayout; each row below
        // spans all of its columns so it sits under both the icon and the message.
        _root = (Composite) super.createMessageArea( parent );
        _root.addPaintListener( new GradientPaintListener( _personality ) );
        // Children inherit the parent background, so the gradient shows behind the labels instead
        // of their own fill.
        _root.setBackgroundMode( SWT.INHERIT_DEFAULT );

        ( (GridLayout) _root.getLayout() ).verticalSpacing = 0;

        GridData griddata = null;

        // Indents build a hierarchy: confirmation texts at 12 pixels, size rows at 24, and date
        // and modifier rows at 48.
        Label confirmation1 = new Label( _root, SWT.NONE );
        griddata = new GridData();
        griddata.horizontalIndent = 12;
        griddata.verticalIndent = 16;
        griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
        confirmation1.setLayoutData( griddata );
        confirmation1.setText( _confirmation1 );

        CLabel byteOfClientCopy = new CLabel( _root, SWT.NONE );
        griddata = new GridData();
        griddata.horizontalIndent = 24;
        griddata.verticalIndent = 12;
        griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
        byteOfClientCopy.setLayoutData( griddata );
        // File.length gives 0 for a file that does not exist, so a missing local copy shows a size
        // of 0 rather than failing.
        byteOfClientCopy.setText( NumberFormatUtil.getFormatNumber( _clientCopy.length() ) );
        byteOfClientCopy.setImage( FileRelatedUtil.determineDocumentImage( _clientCopy.getName(), true, "CONTEXT_EDIT_DOCUMENT" ) );

        CLabel modifiedOnOfClientCopy = new CLabel( _root, SWT.NONE );
        griddata = new GridData();
        griddata.horizontalIndent = 48;
        griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
        modifiedOnOfClientCopy.setLayoutData( griddata );
        // File.lastModified also gives 0 for a missing file, which formats as the start of the
        // epoch; the text uses the default locale's date-time style.
        modifiedOnOfClientCopy.setText( NLS.bind( UIMessages.ConflictDialog_Modified_On,
                                            DateFormat.getDateTimeInstance().format( new Date( _clientCopy.lastModified() ) ) ) );

        Label confirmation2 = new Label( _root, SWT.NONE );
        griddata = new GridData();
        griddata.horizontalIndent = 12;
        griddata.verticalIndent = 12;
        griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
        confirmation2.setLayoutData( griddata );
        confirmation2.setText( _confirmation2 );

        CLabel byteOfServerCopy = new CLabel( _root, SWT.NONE );
        griddata = new GridData();
        griddata.horizontalIndent = 24;
        griddata.verticalIndent = 12;
        griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
        byteOfServerCopy.setLayoutData( griddata );
        // The server size comes from the node's service data under the document length key, and it
        // must be stored as a Long for this cast to pass.
        byteOfServerCopy.setText( NumberFormatUtil.getFormatNumber( (Long) _serverCopy.getServiceData().getData( DocumentMetaModel.DOCUMENT_DATA_LENGTH ) ) );
        byteOfServerCopy.setImage( FileRelatedUtil.determineDocumentImage( _serverCopy.getLabel(), true ) );

        CLabel modifiedOnOfServerCopy = new CLabel( _root, SWT.NONE );
        griddata = new GridData();
        griddata.horizontalIndent = 48;
        griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
        modifiedOnOfServerCopy.setLayoutData( griddata );
        modifiedOnOfServerCopy.setText( NLS.bind( UIMessages.ConflictDialog_Modified_On, DateFormat.getDateTimeInstance().format( _serverCopy.getLastModified().getTime() ) ) );

        CLabel modifiedByOfServerCopy = new CLabel( _root, SWT.NONE );
        griddata = new GridData();
        griddata.horizontalIndent = 48;
        griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
        modifiedByOfServerCopy.setLayoutData( griddata );
        modifiedByOfServerCopy.setText( NLS.bind( UIMessages.ConflictDialog_Modified_By, _serverCopy.getLastModifierName() ) );

        // Only the longer constructor sets the warning, so dialogs built with the shorter one end
        // after the modifier row.
        if ( _warnning != null )
        {
            Label warnning = new Label( _root, SWT.NONE );
            griddata = new GridData();
            griddata.horizontalIndent = 12;
            griddata.verticalIndent = 12;
            griddata.horizontalSpan = ( (GridLayout) _root.getLayout() ).numColumns;
            warnning.setLayoutData( griddata );
            warnning.setText( _warnning );
        }

        return _root;
    }
    
    
    public static int openConflictDialog(final ConflictDialog dlg)
    {
    	
    	// Cancel (2) until the dialog reports the pressed button.
    	final int[] result = { 2 };
    	// UIJob runs runInUIThread on the display thread, so a background thread can call this
    	// method and wait for the answer.
    	final UIJob job = new UIJob(""){
            public IStatus runInUIThread(IProgressMonitor monitor) 
            {
                // The result goes in a holder local to this call so the thread waiting in join() can read it.
                result[0] = dlg.open();
                return Status.OK_STATUS;
            }

        };
        
        job.schedule(); 
        try {
			// join blocks the calling thread until the job finishes, which is once the dialog has
			// closed.
			job.join();
		} catch (InterruptedException e) {
			// If the wait is interrupted, Cancel is returned and the interrupt status is kept.
			LOGGER.log(Level.FINE,e.getLocalizedMessage());
			Thread.currentThread().interrupt();
			return 2;
		}
		// Returns the index that open reported, for example 1 when the user pressed No.
		return result[0];    	
    }


    /**
     * Gets the Personality.
     * 
     * @return personality
     */
    public String getPersonality()
    {
        return _personality;
    }


    /**
     * Sets the Personality.
     * 
     * @param personality
     *            the personality
     */
    public void setPersonality( String personality )
    {
        // Call this before open: createMessageArea hands the value to the gradient listener and
        // create checks it, both while the dialog is being built.
        this._personality = personality;
    }

}
