/*
 * Supplies the preference dialog's tree from ConfigurationRegistry. A String[] root yields
 * top-level label nodes, the servers label yields ServerEntry objects, and the entry, share and
 * team labels yield LibraryEntry objects of the matching type gathered from every server. The
 * personality passed in filters the servers node. When it equals the literal tested in isFiles,
 * the tree switches to a files layout, where servers sit at the top level and each has two fixed
 * label children. Labels are matched against UIMessages strings through CollatorDelegate, so a
 * node is identified by its localized text. hasChildren repeats the same scans so that expansion
 * arrows agree with getChildren.
 */
package com.ibm.documents.connector.ui.dialog.pref;

import com.ibm.documents.connector.config.LibraryEntry;
import com.ibm.documents.connector.config.ServerEntry;
import com.ibm.documents.connector.config.registry.ConfigurationRegistry;
import com.ibm.documents.connector.ui.UIMessages;
import com.ibm.documents.connector.util.CollatorDelegate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.model.BaseWorkbenchContentProvider;

public class PrefTreeContentProvider extends BaseWorkbenchContentProvider
{
    /**
     * Null means no filtering; otherwise only servers whose service personality equals it are
     * listed under the servers node.
     */
    private String _prefPersonality = null;

    public PrefTreeContentProvider(String prefPersonality)
    {
        super();
        _prefPersonality = prefPersonality;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        // Root input: each label becomes a child unchanged, except in files mode, where the share
        // label is replaced in place by every server with the files personality. For example,
        // input {Servers, Share} with two such servers gives {Servers, server1, server2}.
        if (parentElement instanceof String[])
        {
            String[] parents = (String[]) parentElement;
            List children = new ArrayList();
            for (int i = 0; i < parents.length; i++)
            {
                if (isFiles() && (
                        new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Share_Node, parents[i])
                    ))
                {
                    ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                    for (int j = 0; j < servers.length; j++)
                    {
                        // The literal is the receiver, so a server with a null personality is
                        // simply skipped.
                        if ("SHARE".equals(servers[j].getServicePersonality()))
                        {
                            children.add(servers[j]);
                        }
                    }
                }
                else
                {
                    children.add(parents[i]);
                }
            }
            return children.toArray();
        }
        // In files mode every server has the same two fixed label children; otherwise servers are
        // leaves.
        if (parentElement instanceof ServerEntry)
        {
            if (isFiles())
            {
                // These two labels match none of the string branches below, so expanding them
                // returns an empty array.
                return new String[]{UIMessages.PreferenceDialog_Dialog_MyFiles_Node, UIMessages.PreferenceDialog_Dialog_OtherPeopleFiles_Node};
            }
            else
            {
                return new String[0];
            }
        }
        // The label is compared against each known node in turn; a string that matches none gets
        // an empty array.
        if (parentElement instanceof String)
        {
            if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Servers_Node, (String) parentElement))
            {
                ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                List children = new ArrayList();
                for (int i = 0; i < servers.length; i++)
                {
                    // With no personality every server is listed; with one, equals is called on
                    // each server's personality, so that value must not be null.
                    if (_prefPersonality == null)
                    {
                        children.add(servers[i]);
                    }
                    else if (servers[i].getServicePersonality().equals(_prefPersonality))
                    {
                        children.add(servers[i]);
                    }
                }
                // Unlike the other branches, this returns a typed ServerEntry[] sized to the
                // filtered count.
                return children.toArray(new ServerEntry[children.size()]);
            }
            else if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Entry_Node, (String) parentElement))
            {
                // Gathers from every registered server regardless of the personality filter; a
                // server whose getLibraries returns null contributes nothing.
                List children = new ArrayList();
                ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                for (int i = 0; i < servers.length; i++)
                {
                    LibraryEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(servers[i].getUrl());
                    if (entries != null)
                    {
                        for (int j = 0; j < entries.length; j++)
                        {
                            if (entries[j].getLibraryType() == LibraryEntry.TYPE_ENTRY)
                            {
                                children.add(entries[j]);
                            }
                        }
                    }
                }
                return children.toArray();
            }
            else if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Share_Node, (String) parentElement))
            {
                // Same scan as the entry node, keeping only share-type libraries.
                List children = new ArrayList();
                ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                for (int i = 0; i < servers.length; i++)
                {
                    LibraryEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(servers[i].getUrl());
                    if (entries != null)
                    {
                        for (int j = 0; j < entries.length; j++)
                        {
                            if (entries[j].getLibraryType() == LibraryEntry.TYPE_SHARE)
                            {
                                children.add(entries[j]);
                            }
                        }
                    }
                }
                return children.toArray();
            }
            else if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Team_Node, (String) parentElement))
            {
                // Same scan as the entry node, keeping only team-type libraries.
                List children = new ArrayList();
                ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                for (int i = 0; i < servers.length; i++)
                {
                    LibraryEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(servers[i].getUrl());
                    if (entries != null)
                    {
                        for (int j = 0; j < entries.length; j++)
                        {
                            if (entries[j].getLibraryType() == LibraryEntry.TYPE_TEAM)
                            {
                                children.add(entries[j]);
                            }
                        }
                    }
                }
                return children.toArray();
            }
            else
            {
                return new Object[0];
            }
        }
        else
        {
            return new Object[0];
        }
    }

    /**
     * Answers without building arrays where it can: label nodes scan until they find a matching
     * library, and servers report children only in files mode.
     */
    @Override
    public boolean hasChildren(Object element)
    {
        boolean ret = false;
        if (element instanceof String)
        {
            if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Servers_Node, (String) element))
            {
                // In files mode the servers label is shown as a leaf, even though getChildren
                // would still return the filtered servers.
                if (isFiles())
                {
                    ret = false;
                }
                else
                {
                    // Delegates to getChildren so the arrow matches what expansion returns; an
                    // empty filtered list shows as a leaf.
                    ret = getChildren(element).length > 0;
                }
            }
            else if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Entry_Node, (String) element))
            {
                ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                for (int i = 0; i < servers.length; i++)
                {
                    LibraryEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(servers[i].getUrl());
                    if (entries != null)
                    {
                        for (int j = 0; j < entries.length; j++)
                        {
                            if (entries[j].getLibraryType() == LibraryEntry.TYPE_ENTRY)
                            {
                                ret = true;
                                // break leaves only the inner loop, so the outer loop keeps
                                // scanning servers, but ret stays true once set.
                                break;
                            }
                        }
                    }
                }
            }
            else if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Share_Node, (String) element))
            {
                ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                for (int i = 0; i < servers.length; i++)
                {
                    LibraryEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(servers[i].getUrl());
                    if (entries != null)
                    {
                        for (int j = 0; j < entries.length; j++)
                        {
                            if (entries[j].getLibraryType() == LibraryEntry.TYPE_SHARE)
                            {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }
            else if (new CollatorDelegate(1).equals(UIMessages.PreferenceDialog_Dialog_Team_Node, (String) element))
            {
                ServerEntry[] servers = ConfigurationRegistry.getConfigurationRegistry().getServers();
                for (int i = 0; i < servers.length; i++)
                {
                    LibraryEntry[] entries = ConfigurationRegistry.getConfigurationRegistry().getLibraries(servers[i].getUrl());
                    if (entries != null)
                    {
                        for (int j = 0; j < entries.length; j++)
                        {
                            if (entries[j].getLibraryType() == LibraryEntry.TYPE_TEAM)
                            {
                                ret = true;
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                ret = false;
            }
        }
        else if (element instanceof ServerEntry)
        {
            if (isFiles())
            {
                ret = true;
            }
            else
            {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * True only when the personality equals this literal; a null personality gives false because
     * the literal is the receiver.
     */
    private boolean isFiles()
    {
        if ("SHARE".equals(_prefPersonality))
        {
            return true;
        }
        return false;
    }
}
