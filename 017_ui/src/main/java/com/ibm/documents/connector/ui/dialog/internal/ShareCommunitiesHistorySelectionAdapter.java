/*
 * Opens a small modal popup near the cursor on each selection; it lists the user's recent share
 * communities and lets each one be added as a proposal to a quick-find widget. widgetSelected
 * builds the shell right away, then schedules a background Job that opens a session for the
 * configured server. The job fetches the share components, optionally drops externally shared
 * ones, and sorts them by title into _documentShareCommunities. When it finishes, a UIJob reads
 * that field on the UI thread and replaces the loading label with up to ten links. Escape or the
 * close button closes the popup.
 */
package com.ibm.documents.connector.ui.dialog.internal;

import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.services.TDServiceManager;
import com.ibm.documents.connector.services.data.ComponentMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;
import com.ibm.documents.connector.services.exception.BusinessLogicException;
import com.ibm.documents.connector.services.exception.LoginFailedException;
import com.ibm.documents.connector.services.exception.ServerDisconnectedException;
import com.ibm.documents.connector.services.exception.ServiceInternalException;
import com.ibm.documents.connector.services.spi.IComponentService;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.ui.UiPlugin;
import com.ibm.documents.connector.ui.dialog.MessageDlg;
import com.ibm.documents.connector.ui.internal.GradientPaintListener;
import com.ibm.documents.connector.ui.view.CommunityProposal;
import com.ibm.documents.connector.ui.view.QuickFindWidget;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class ShareCommunitiesHistorySelectionAdapter extends SelectionAdapter
{

  /**
   * Receives a CommunityProposal when a listed community link is clicked.
   */
  private QuickFindWidget _quickFindWidget;
  private String _serverUrl;
  /**
   * Written by the background load job and read by the UI job that runs after it; stays null if no
   * load has succeeded.
   */
  private ServiceData[] _documentShareCommunities;
  /**
   * Replaced by a new shell on every selection; error dialogs and the close handlers use whichever
   * shell was created last.
   */
  private Shell _root;
  /**
   * When true, communities flagged as shared externally are dropped before sorting.
   */
  private boolean _shouldExcludeSharedExt;
  
  
  public ShareCommunitiesHistorySelectionAdapter
  (Shell root, QuickFindWidget quickFindWidget,
   String serverUrl, boolean excludeSharedExt)
  {
    _quickFindWidget = quickFindWidget;
    _serverUrl = serverUrl;
    _root = root;
    _shouldExcludeSharedExt = excludeSharedExt;
  }

  /**
   * Leaves the external-share flag at its default false, so all fetched communities are listed
   * unless setShouldExcludeExt is called.
   */
  public ShareCommunitiesHistorySelectionAdapter
  (Shell root, QuickFindWidget quickFindWidget,
   String serverUrl)
  {
    _quickFindWidget = quickFindWidget;
    _serverUrl = serverUrl;
    _root = root;
  }
  
  /**
   * Takes effect on the next load, since the job reads the flag when it runs.
   */
  public void setShouldExcludeExt(boolean excludeSharedExt)
  {
    _shouldExcludeSharedExt = excludeSharedExt;
  }
  
  @Override
  public void widgetSelected(final SelectionEvent e)
  {
    Point size;
    int backgroundSystemColor;
    // High-contrast mode gets a larger popup on black; otherwise the popup is 335 by 250 on white.
    if (Display.getDefault().getHighContrast())
    {
      size = new Point(480, 325);
      backgroundSystemColor = SWT.COLOR_BLACK;
    }
    else
    {
      size = new Point(335, 250);
      backgroundSystemColor = SWT.COLOR_WHITE;
    }
    
    int style = SWT.BORDER|SWT.APPLICATION_MODAL;
    
    // Mirror the popup's layout when the default window orientation is right-to-left.
    if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
      style = style|SWT.RIGHT_TO_LEFT;
    
    _root = new Shell(style);
    _root.setSize(size);
    _root.setLocation(e.display.getCursorLocation());

    // open to the left of the cursor if the popup would leave the display or in RTL mode
    Point topRight = new Point(e.display.getCursorLocation().x+_root.getSize().x, e.display.getCursorLocation().y);
    // Example: a cursor at x=1800 on a 1920-wide display with a 335-wide popup puts the top-right
    // corner at x=2135, outside the bounds, so the popup moves to x=1465 and its right edge meets
    // the cursor.
    if (!e.display.getBounds().contains(topRight)||
        Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT)
      _root.setLocation(new Point(e.display.getCursorLocation().x-_root.getSize().x, e.display.getCursorLocation().y));

    //  set painters
    GradientPaintListener gradientPaintListener;
    gradientPaintListener = new GradientPaintListener("SHARE");
    _root.addPaintListener(gradientPaintListener);
    // INHERIT_DEFAULT makes child widgets with no background of their own show the shell's
    // background.
    _root.setBackgroundMode(SWT.INHERIT_DEFAULT);
    _root.setBackground(_root.getDisplay().getSystemColor
                        (backgroundSystemColor));

    GridLayout layout;
    // Three columns: the status label spans two, the close button takes the third, and the list
    // composite spans all three on the next row.
    layout = new GridLayout(3, false);
    _root.setLayout(layout);
    
    final Composite parent = null;
    
    final CLabel recentShare = new CLabel(_root, SWT.WRAP);
    
    GridData data;
    data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
    data.horizontalSpan = 2;
    data.widthHint = 240;
    data.minimumWidth= 240;
    recentShare.setLayoutData(data);

    // Shows a loading indicator until the UI job swaps in the heading text.
    recentShare.setImage(UiPlugin.getImage("LOADING_INDICATOR"));
    recentShare.setText(UIMessages.Quickr_PendingUpdateAdapter_PendingLabel);
    
    Button closeBtn;
    
    closeBtn = new Button(_root, SWT.NONE);
    GridData closeBtn_layoutData;
    closeBtn_layoutData = new GridData(GridData.HORIZONTAL_ALIGN_END|GridData.FILL_HORIZONTAL);
    closeBtn.setLayoutData(closeBtn_layoutData);
    closeBtn.setImage(UiPlugin.getImage("ICON_CLOSE"));
    closeBtn.setToolTipText(UIMessages.Quickr_Dialog_Button_Close_Text);
    
    // Holds the community links; its margins are zeroed so only the shell layout's spacing
    // surrounds them.
    final Composite composite = new Composite(_root, SWT.NONE);
    final GridLayout layout_1 = new GridLayout(1, false);
    layout_1.marginTop = 0;
    layout_1.marginBottom = 0;
    layout_1.marginLeft = 0;
    layout_1.marginRight = 0;
    layout_1.marginHeight = 0;
    layout_1.marginWidth = 0;
    composite.setLayout(layout_1);
    GridData data_16;
    data_16 = new GridData(GridData.FILL_BOTH);
    data_16.horizontalSpan = 3;
    composite.setLayoutData(data_16);

    // Runs off the UI thread so the session setup and the network fetch do not block the popup.
    final Job loadingCommunities = new Job("Loading Share Communities")
    {
      @Override
      protected IStatus run(IProgressMonitor monitor)
      {
        try
        {
          ConfigurationRegistry configRegistry;
          configRegistry = ConfigurationRegistry.getConfigurationRegistry();
          // The server entry is looked up by the URL given to the constructor; its stored
          // credentials and service settings open the session.
          ServerEntry server = configRegistry.getServer(_serverUrl);

          TDServiceManager manager = TDServiceManager.getTDServiceManager();

          IComponentService componentService;
          componentService = manager.createSession
          (
             server.getUrl(),
             server.getUserId(),
             server.getPassword(),
             server.getAuthModuleId(),
             server.getServicePersonality(),
             server.getServiceTransport()
          ).getComponentService();
          
          _documentShareCommunities = componentService.getMyShareComponents();
          
          if(_shouldExcludeSharedExt)
          {
            // Filtering runs before sorting, so only the kept entries are compared.
            _documentShareCommunities = filterOutSharedExt(_documentShareCommunities);
          }
          
          _documentShareCommunities = sortCommunities(_documentShareCommunities);
        }
        catch (ServerDisconnectedException e)
        {
          // Each failure shows an error dialog with the share personality; the field keeps its
          // previous value, so if nothing was ever loaded the UI job shows the heading alone.
          MessageDlg.setPersonality("SHARE");
          MessageDlg.openError(_root,
                               null ,
                               NLS.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
                               true);
        }
        catch (ServiceInternalException e)
        {
          MessageDlg.setPersonality("SHARE");
          MessageDlg.openError(_root,
                               null ,
                               NLS.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
                               true);
        }
        catch (LoginFailedException e)
        {
          MessageDlg.setPersonality("SHARE");
          MessageDlg.openError(_root,
                               null ,
                               NLS.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
                               true);
        }
        catch (BusinessLogicException e)
        {
          MessageDlg.setPersonality("SHARE");
          // Business logic failures also pass the exception's details message to the dialog.
          MessageDlg.openError(_root,
                               null ,
                               null ,
                               NLS.bind(UIMessages.CollectionShareDialog_Get_Share_Details_Failed, e.getLocalizedMessage()),
                               e.getDetailsMessage(),
                               true);
        }
        // OK is returned even after a failure, because the error was already reported and the done
        // listener must still update the label.
        return Status.OK_STATUS;
      }
    };
    loadingCommunities.addJobChangeListener(new JobChangeAdapter()
    {
      @Override
      public void done(IJobChangeEvent event)
      {
        // SWT widgets may only be touched on the UI thread, so the update is posted as a UIJob
        // rather than done in the job-change callback.
        new UIJob("")
        {
          @Override
          public IStatus runInUIThread(IProgressMonitor monitor)
          {
            // The popup may have been closed while loading, and touching disposed widgets would
            // throw.
            if (recentShare.isDisposed() || composite.isDisposed())
              return Status.OK_STATUS;
            // With no data, only the heading replaces the loading text.
            if (_documentShareCommunities == null)
            {
              recentShare.setImage(null);
              recentShare.setText(UIMessages.CollectionShareDialog_Recent_Community_Share);
            }
            else
            {
              recentShare.setImage(null);
              recentShare.setText(UIMessages.CollectionShareDialog_Recent_Community_Share);
              int maxCount = 10;
              
              // At most ten links are created; for 14 communities, entries 0 to 9 of the sorted
              // array appear.
              for (int i=0;i < _documentShareCommunities.length && i < maxCount;i++)
              {
                final String title = (String) _documentShareCommunities[i].getData(ComponentMetaModel.COMPONENT_TITLE);
                final Link addCommunity;
                addCommunity = new Link(composite, SWT.NONE);
                
                GridData addCommmunity_layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
                // Only the first link gets an 8-pixel gap below the heading.
                if(i==0)
                  addCommmunity_layoutData.verticalIndent = 8;
                addCommunity.setLayoutData(addCommmunity_layoutData);
                // Only the text inside the A tag is clickable; ampersands in the title are doubled
                // so SWT draws them literally instead of treating them as mnemonic markers.
                addCommunity.setText("<A>" + UIMessages.CollectionShareDialog_Add_User + "</A>" + "   " + title.replace("&", "&&"));
                // The community is stored on the widget so the click handler can build its
                // proposal from it.
                addCommunity.setData(_documentShareCommunities[i]);
                addCommunity.addSelectionListener(new SelectionAdapter()
                {
                  @Override
                  public void widgetSelected(final SelectionEvent e2)
                  {
                    // hasProposal is checked first, so repeated clicks add the community only
                    // once.
                    if (!_quickFindWidget.hasProposal(new CommunityProposal((ServiceData) addCommunity.getData(), true)))
                    {
                      _quickFindWidget.addProposal(new CommunityProposal((ServiceData) addCommunity.getData(), true));
                    }
                    composite.layout();
                  }
                });
              }

              // Lays out once after all links are added so the composite sizes and places them.
              composite.layout();
            }
            return Status.OK_STATUS;
          }
        }.schedule();
      }
    });
    loadingCommunities.schedule();
    
    _root.addListener(SWT.Traverse, new Listener()
    {
      @Override
      public void handleEvent(final Event e2)
      {
        switch (e2.detail)
        {
        // Escape closes the popup; clearing detail and doit stops the key from being processed as
        // a normal traversal.
        case SWT.TRAVERSE_ESCAPE:
          _root.close();
          e2.detail = SWT.TRAVERSE_NONE;
          e2.doit = false;
          break;
        }
      }
    });
    
    
    closeBtn.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(final SelectionEvent e2)
      {
        _root.close();
      }
    });
    
    // Opens at once while the job is still loading in the background.
    _root.open();
    
  }
  
  
  /**
   * Returns the communities whose creator DN equals the given user DN.
   */
  private static ServiceData[] getCommunitiesBelongingToUser(ServiceData[] communities, final String userDn)
  {
    // The result keeps the input order; an empty input gives an empty array.
    List list = new ArrayList(); 
    
    for(int i=0; i<communities.length; i++)
    {
      Object creatorDn = communities[i].getData(ComponentMetaModel.COMPONENT_CREATOR_USER_DN);
      if(creatorDn.equals(userDn))
      {
        list.add(communities[i]);
      }
    }
    
    return (ServiceData[]) list.toArray(new ServiceData[0]);
  }
  
  
  /**
   * Sorts the communities by title.
   */
  private static ServiceData[] sortCommunities(ServiceData[] communities)
  {
    // Arrays.asList is backed by the input array, so the sort reorders the caller's array in place
    // before toArray copies it.
    List list = Arrays.asList(communities);
    
    Collections.sort(list, new Comparator<ServiceData>()
                           {
                              public int compare(ServiceData o1, ServiceData o2)
                              {
                                 final String title1 = (String) o1.getData(ComponentMetaModel.COMPONENT_TITLE);
                                 final String title2 = (String) o2.getData(ComponentMetaModel.COMPONENT_TITLE);
                                 // Titles are compared with a collator built at Collator.SECONDARY
                                 // strength.
                                 CollatorDelegate collator = new CollatorDelegate(Collator.SECONDARY);
                                 return collator.compare(title1, title2);
                              }
                           });
    
    
    
    return (ServiceData[]) list.toArray(new ServiceData[0]);
  }
  
  private ServiceData[] filterOutSharedExt(ServiceData[] communities)
  {
    List notExtList = new ArrayList();
    
    for(int i = 0; i < communities.length; i++)
    {
      // Kept when the shared-externally flag is missing or false; only an explicit true removes an
      // entry.
      if(communities[i].getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY) == null || ((Boolean)(communities[i].getData(ComponentMetaModel.COMPONENT_SHARED_EXTERNALLY))).booleanValue() == false)
      {
        notExtList.add(communities[i]);
      }
    }

    return (ServiceData[]) notExtList.toArray(new ServiceData[0]);
  }
}
