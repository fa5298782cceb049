/*
 * Builds absolute REST URLs for a document-sharing service from two base strings that init
 * computes once: an authenticated base and an anonymous base. Each base is protocol, server, an
 * optional port and a context root wrapped in slashes, then passed through
 * AccountsHelper.adjustApiEndpoint. Most getters append fixed path segments and caller-supplied
 * IDs to one of those bases, and a boolean anonymous flag picks which base to use; the shorter
 * overloads pass false. The addParameterToUrl overloads append URL-encoded query pairs to any URL,
 * and several getters build on them. init must run before any get method except
 * getPersonalMediaURI, because those methods read the stored bases.
 */
package com.ibm.documents.connector.services.share.internal;

import com.ibm.lconn.client.base.common.platform.AccountsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds only the five strings that init sets. Calling init again overwrites all five, and every
 * later call builds on the new values; getters never change these fields.
 */
public class UrlFactory
{
    private String SERVER_ROOT;
    /**
     * SERVER_ROOT plus CONTEXT_ROOT, then replaced by the result of
     * AccountsHelper.adjustApiEndpoint. Getters append segments such as "library" straight onto
     * it, relying on the trailing slash that CONTEXT_ROOT is given before adjustment.
     */
    private String BASE_URL;
    /**
     * The authenticated context root after init forces a leading and a trailing slash, so it can
     * sit between the host and the appended segments.
     */
    private String CONTEXT_ROOT;
    /**
     * The anonymous counterpart of BASE_URL: same protocol, server and port, but built on
     * ANONYMOUS_CONTEXT_ROOT and then adjusted the same way.
     */
    private String ANONYMOUS_BASE_URL;
    /**
     * The anonymous context root, normalised to start and end with '/' independently of
     * CONTEXT_ROOT, so the two roots may differ.
     */
    private String ANONYMOUS_CONTEXT_ROOT;

    /**
     * Leaves every field null. init must be called before any getter that reads the bases, or
     * those getters see null.
     */
    public UrlFactory()
    {
    }

    /**
     * Port-less setup: the URL carries no explicit port, so the protocol's default applies.
     * Neither context root may be null, because both are tested with startsWith before use.
     */
    public void init(final String protocol, final String server, final String contextRoot, final String anonymousContextRoot)
    {
        // Adds a slash only where one is missing. For example, "files/basic/api" becomes
        // "/files/basic/api/", "/files/" stays as it is, and "/" stays "/" because it both starts
        // and ends with a slash.
        CONTEXT_ROOT = ((contextRoot.startsWith("/") ? "" : "/") + contextRoot + (contextRoot.endsWith("/") ? "" : "/"));
        SERVER_ROOT = protocol + "://" + server;
        BASE_URL = SERVER_ROOT + CONTEXT_ROOT;
        // Whatever adjustApiEndpoint returns replaces the plain concatenation. SERVER_ROOT keeps
        // the unadjusted host string.
        BASE_URL = AccountsHelper.adjustApiEndpoint(BASE_URL);
        // The same slash normalisation as CONTEXT_ROOT, applied to the anonymous root on its own.
        ANONYMOUS_CONTEXT_ROOT = ((anonymousContextRoot.startsWith("/") ? "" : "/") + anonymousContextRoot + (anonymousContextRoot
            .endsWith("/") ? "" : "/"));
        // Rebuilds the host prefix from protocol and server instead of reading SERVER_ROOT. The
        // prefix text is identical, but the anonymous base does not depend on the order of the
        // assignments above.
        ANONYMOUS_BASE_URL = protocol + "://" + server + ANONYMOUS_CONTEXT_ROOT;
        ANONYMOUS_BASE_URL = AccountsHelper.adjustApiEndpoint(ANONYMOUS_BASE_URL);
    }

    public void init(final String protocol, final String server, final String port, final String contextRoot,
            final String anonymousContextRoot)
    {
        CONTEXT_ROOT = ((contextRoot.startsWith("/") ? "" : "/") + contextRoot + (contextRoot.endsWith("/") ? "" : "/"));
        // SERVER_ROOT includes the port here, so the search and community fallbacks also keep it.
        SERVER_ROOT = protocol + "://" + server + ":" + port;
        BASE_URL = SERVER_ROOT + CONTEXT_ROOT;
        BASE_URL = AccountsHelper.adjustApiEndpoint(BASE_URL);
        ANONYMOUS_CONTEXT_ROOT = ((anonymousContextRoot.startsWith("/") ? "" : "/") + anonymousContextRoot + (anonymousContextRoot
            .endsWith("/") ? "" : "/"));
        // The anonymous base repeats the port, so both bases point at the same host and port.
        ANONYMOUS_BASE_URL = protocol + "://" + server + ":" + port + ANONYMOUS_CONTEXT_ROOT;
        ANONYMOUS_BASE_URL = AccountsHelper.adjustApiEndpoint(ANONYMOUS_BASE_URL);
    }

    /**
     * Returns the adjusted authenticated base, or null before init.
     */
    public String getBaseUrl()
    {
        return this.BASE_URL;
    }

    /**
     * Returns the adjusted anonymous base, or null before init.
     */
    public String getAnonymousBaseUrl()
    {
        return this.ANONYMOUS_BASE_URL;
    }

    /**
     * Repeats one parameter name once per value. It appends a separator, then
     * "param=encodedValue&" for each value, then drops the last character. For example, "u",
     * "category" and {"a b","c"} give "u?category=a%20b&category=c".
     */
    public String addParameterToUrl(String urlIn, String param, String[] values)
    {
        StringBuffer buffer = new StringBuffer(urlIn);
        // A '?' after the first character means the URL already has a query, so the new pairs are
        // joined with '&'; otherwise '?' starts the query. For example, "u?x=1" plus page=2
        // becomes "u?x=1&page=2".
        if (urlIn.indexOf("?") > 0)
        {
            buffer.append("&");
        }
        else
            buffer.append("?");
        if (values != null)
        {
            for (int i = 0; i < values.length; i++)
            {
                buffer.append(param);
                buffer.append("=");
                try
                {
                    // Values are percent-encoded with spaces as %20. UTF-8 is a charset every Java
                    // platform must support, so the raw-value fallback in the catch is not
                    // expected to run.
                    buffer.append(encodeURL(values[i], "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    buffer.append(values[i]);
                }
                buffer.append("&");
            }
        }
        // Drops exactly one character: either the trailing '&' of the last pair, or the separator
        // when no pair was written.
        buffer.setLength(buffer.length() - 1);
        return buffer.toString();
    }

    /**
     * Pairs params[i] with values[i]. The loop runs over values.length, so values must not be null
     * and params must be at least as long. For example, "u", {"a","b"} and {"1","2"} give
     * "u?a=1&b=2".
     */
    public String addParameterToUrl(String urlIn, String[] params, String[] values)
    {
        StringBuffer buffer = new StringBuffer(urlIn);
        // Uses the same separator rule as the single-name overload: '&' when a '?' appears after
        // position 0, otherwise '?'.
        if (urlIn.indexOf("?") > 0)
        {
            buffer.append("&");
        }
        else
        {
            buffer.append("?");
        }
        for (int i = 0; i < values.length; i++)
        {
            buffer.append(params[i]).append("=");
            try
            {
                // Only values are encoded; parameter names are appended as given.
                buffer.append(encodeURL(values[i], "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                buffer.append(values[i]);
            }
            buffer.append("&");
        }
        // Removes the trailing '&'. With an empty values array it removes the separator instead,
        // returning urlIn unchanged.
        buffer.setLength(buffer.length() - 1);
        return buffer.toString();
    }

    /**
     * Wraps the single value in a one-element array so the shared encoding and separator logic
     * applies. For example, "u", "format", "JSON" gives "u?format=JSON".
     */
    public String addParameterToUrl(String urlIn, String param, String value)
    {
        return addParameterToUrl(urlIn, param, new String[] { value });
    }

    /**
     * Adds one "category=" pair per tag. A null or empty tag array leaves the URL unchanged.
     */
    public String addCategoryParams(String urlIn, String[] tags)
    {
        return addParameterToUrl(urlIn, "category", tags);
    }

    /**
     * Each non-null argument adds one pair, and a null one is skipped. For example, "f/feed" with
     * "title" and "asc" gives "f/feed?sK=title&sO=asc", because the first call adds '?' and the
     * second sees it and uses '&'.
     */
    public String addSortParams(String url, String sort_key, String sort_order)
    {
        if (sort_key != null)
            url = addParameterToUrl(url, "sK", sort_key);
        if (sort_order != null)
            url = addParameterToUrl(url, "sO", sort_order);
        return url;
    }

    /**
     * The page number is written in decimal by String.valueOf with no range check, so 2 gives
     * "page=2" and -1 gives "page=-1".
     */
    public String addPageParam(String urlIn, int page)
    {
        return addParameterToUrl(urlIn, "page", String.valueOf(page));
    }

    /**
     * Works like addPageParam under the name pageSize. For example, 50 gives "pageSize=50".
     */
    public String addPageSizeParam(String urlIn, int pageSize)
    {
        return addParameterToUrl(urlIn, "pageSize", String.valueOf(pageSize));
    }

    /**
     * Appends "introspection" directly to BASE_URL. It is always authenticated, and there is no
     * anonymous variant.
     */
    public String getIntrospectionUrl()
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("introspection");
        return buffer.toString();
    }

    /**
     * Shorthand for the authenticated libraries feed.
     */
    public String getLibrariesFeedUrl()
    {
        return getLibrariesFeedUrl(false);
    }

    /**
     * The anonymous flag only chooses the base; the path "libraries/feed" is the same for both.
     */
    public String getLibrariesFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("libraries");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getLibraryFeedUrl(String libraryId)
    {
        return getLibraryFeedUrl(libraryId, false);
    }

    /**
     * Gives base + "library/{libraryId}/feed". For example, "L1" yields BASE_URL +
     * "library/L1/feed". The ID is inserted without URL encoding.
     */
    public String getLibraryFeedUrl(String libraryId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryFeedUrl(String userid)
    {
        return getUserLibraryFeedUrl(userid, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/feed". The user ID is inserted raw, so it must already be
     * URL-safe.
     */
    public String getUserLibraryFeedUrl(String userid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Names no user and always uses BASE_URL, so it resolves to the library of whoever the
     * authenticated request runs as.
     */
    public String getMyUserLibraryFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Delegates to the three-argument form below with anonymous set to false.
     */
    public String getLibraryEntryUrl(String libraryId)
    {
        return getLibraryEntryUrl(libraryId, false);
    }
    
    /**
     * Gives BASE_URL + "communitylibrary/{communityUUID}/entry". There is no anonymous form.
     */
    public String getCommunityLibraryEntryUrl(String communityUUID)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.BASE_URL);
        buffer.append("communitylibrary");
        buffer.append('/');
        buffer.append(communityUUID);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }
    
    /**
     * The feed counterpart of getCommunityLibraryEntryUrl, ending in "feed" instead of "entry".
     */
    public String getCommunityLibraryFeedUrl(String communityUUID)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.BASE_URL);
        buffer.append("communitylibrary");
        buffer.append('/');
        buffer.append(communityUUID);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "library/{libraryId}/entry". It mirrors getLibraryFeedUrl except for the last
     * segment.
     */
    public String getLibraryEntryUrl(String libraryId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryEntryUrl(String userid)
    {
        return getUserLibraryEntryUrl(userid, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/entry", with the ID unencoded.
     */
    public String getUserLibraryEntryUrl(String userid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myuserlibrary/entry". It is always authenticated.
     */
    public String getMyUserLibraryEntryUrl()
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentsFeedUrl()
    {
        return getDocumentsFeedUrl(false);
    }

    /**
     * Gives base + "documents/feed", with no library or user scoping.
     */
    public String getDocumentsFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();

        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("documents");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentFeedUrl(String libraryId, String documentId)
    {
        return getDocumentFeedUrl(libraryId, documentId, false);
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentId}/feed". Neither ID is encoded.
     */
    public String getDocumentFeedUrl(String libraryId, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();

        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentEntryUrl(String libraryId, String documentId)
    {
        return getDocumentEntryUrl(libraryId, documentId, false);
    }

    /**
     * Gives the same path as getDocumentFeedUrl but ending in "entry".
     */
    public String getDocumentEntryUrl(String libraryId, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentEntryUrlByLabel(String libraryId, String label)
    {
        return getDocumentEntryUrlByLabel(libraryId, label, false);
    }

    /**
     * Identifies the document by label rather than ID. The label is the only encoded segment: "My
     * file.txt" becomes "My%20file.txt", so the result ends "document/My%20file.txt/entry".
     */
    public String getDocumentEntryUrlByLabel(String libraryId, String label, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        // The catch exists only because encodeURL declares a checked exception. UTF-8 is a
        // required charset on every Java platform.
        try
        {
            buffer.append(encodeURL(label, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
        }
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }
    
    /**
     * Always uses BASE_URL. The result equals getDocumentEntryUrl(libraryId, documentId) for the
     * same arguments.
     */
    public String getDocumentEntryUrlById(String libraryId, String documentId)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentFeedUrlByLabel(String libraryId, String label)
    {
        return getDocumentFeedUrlByLabel(libraryId, label, false);
    }

    /**
     * Same as getDocumentEntryUrlByLabel except that the path ends in "feed". The label is encoded
     * with %20 for spaces.
     */
    public String getDocumentFeedUrlByLabel(String libraryId, String label, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        try
        {
            buffer.append(encodeURL(label, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
        }
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives base + "library/{libraryId}/document/{encoded label}/permissions/feed". There is no
     * shorter overload, so callers always choose the base.
     */
    public String getDocumentPermissionsFeedUrl(String libraryId, String documentLabel, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        try
        {
            buffer.append(encodeURL(documentLabel, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
        }
        buffer.append('/');
        buffer.append("permissions");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentFeedUrlByLabel(String userid, String label)
    {
        return getUserLibraryDocumentFeedUrlByLabel(userid, label, false);
    }

    /**
     * User-library form of getDocumentFeedUrlByLabel. The user ID is raw and the label is encoded.
     */
    public String getUserLibraryDocumentFeedUrlByLabel(String userid, String label, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        try
        {
            buffer.append(encodeURL(label, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
        }
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentFeedUrl(String userid, String documentId)
    {
        return getUserLibraryDocumentFeedUrl(userid, documentId, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/feed". Both IDs are unencoded.
     */
    public String getUserLibraryDocumentFeedUrl(String userid, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myuserlibrary/document/{documentid}/entry" for the current user's
     * document, with no anonymous option.
     */
    public String getMyUserLibraryDocumentEntryUrl(String documentid)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentid);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentEntryUrlByLabel(String userid, String label)
    {
        return getUserLibraryDocumentEntryUrlByLabel(userid, label, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{encoded label}/entry". Spaces in the label
     * become %20.
     */
    public String getUserLibraryDocumentEntryUrlByLabel(String userid, String label, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        try
        {
            buffer.append(encodeURL(label, "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
        }
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentEntryUrl(String userid, String documentId)
    {
        return getUserLibraryDocumentEntryUrl(userid, documentId, false);
    }

    /**
     * Same path shape as the label form, but the document ID is inserted without encoding.
     */
    public String getUserLibraryDocumentEntryUrl(String userid, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myuserlibrary/document/{documentId}/comment/{commentid}/entry".
     */
    public String getMyUserLibraryCommentEntryUrl(String documentId, String commentid)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("comment");
        buffer.append('/');
        buffer.append(commentid);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryCommentEntryUrl(String userid, String documentId, String commentid)
    {
        return getUserLibraryCommentEntryUrl(userid, documentId, commentid, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/comment/{commentid}/entry". All
     * three IDs are raw.
     */
    public String getUserLibraryCommentEntryUrl(String userid, String documentId, String commentid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("comment");
        buffer.append('/');
        buffer.append(commentid);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getCommentEntryUrl(String libraryId, String documentId, String commentid)
    {
        return getCommentEntryUrl(libraryId, documentId, commentid, false);
    }

    /**
     * Library-scoped comment entry: base +
     * "library/{libraryId}/document/{documentId}/comment/{commentid}/entry".
     */
    public String getCommentEntryUrl(String libraryId, String documentId, String commentid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("comment");
        buffer.append('/');
        buffer.append(commentid);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Same as getMyUserLibraryCommentEntryUrl but ending in "media". It is always authenticated.
     */
    public String getMyUserLibraryCommentMediaUrl(String documentId, String commentid)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("comment");
        buffer.append('/');
        buffer.append(commentid);
        buffer.append('/');
        buffer.append("media");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryCommentMediaUrl(String userid, String documentId, String commentid)
    {
        return getUserLibraryCommentMediaUrl(userid, documentId, commentid, false);
    }

    /**
     * The media counterpart of getUserLibraryCommentEntryUrl; only the final segment differs.
     */
    public String getUserLibraryCommentMediaUrl(String userid, String documentId, String commentid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("comment");
        buffer.append('/');
        buffer.append(commentid);
        buffer.append('/');
        buffer.append("media");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getCommentMediaUrl(String libraryId, String documentId, String commentid)
    {
        return getCommentMediaUrl(libraryId, documentId, commentid, false);
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentId}/comment/{commentid}/media".
     */
    public String getCommentMediaUrl(String libraryId, String documentId, String commentid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("comment");
        buffer.append('/');
        buffer.append(commentid);
        buffer.append('/');
        buffer.append("media");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentVersionEntryUrl(String libraryId, String documentId, String versionId)
    {
        return getDocumentVersionEntryUrl(libraryId, documentId, versionId, false);
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentId}/version/{versionId}/entry".
     * getVersionEntryUrl builds the same string.
     */
    public String getDocumentVersionEntryUrl(String libraryId, String documentId, String versionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("version");
        buffer.append('/');
        buffer.append(versionId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentVersionEntryUrl(String userid, String documentId, String versionId)
    {
        return getUserLibraryDocumentVersionEntryUrl(userid, documentId, versionId, false);
    }

    /**
     * User-library version entry. getUserLibraryVersionEntryUrl produces the same path.
     */
    public String getUserLibraryDocumentVersionEntryUrl(String userid, String documentId, String versionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("version");
        buffer.append('/');
        buffer.append(versionId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myuserlibrary/document/{documentid}/version/{versionId}/entry".
     */
    public String getMyUserLibraryDocumentVersionEntryUrl(String documentid, String versionId)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentid);
        buffer.append('/');
        buffer.append("version");
        buffer.append('/');
        buffer.append(versionId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentMediaUrl(String libraryId, String documentId)
    {
        return getDocumentMediaUrl(libraryId, documentId, false);
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentId}/media".
     */
    public String getDocumentMediaUrl(String libraryId, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("media");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentMediaUrl(String userid, String documentId)
    {
        return getUserLibraryDocumentMediaUrl(userid, documentId, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/media".
     */
    public String getUserLibraryDocumentMediaUrl(String userid, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("media");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getAllDocumentViewUrl(String libraryId)
    {
        return getAllDocumentViewUrl(libraryId, false);
    }

    /**
     * Gives base + "library/{libraryId}/view/AllDocuments/feed", the same string
     * getAllDocumentViewFeedUrl returns for equal arguments.
     */
    public String getAllDocumentViewUrl(String libraryId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();

        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("view");
        buffer.append('/');
        buffer.append("AllDocuments");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * The initial capacity of 100 is only a sizing hint, and the buffer grows as needed. The
     * result is BASE_URL + "myshares/feed".
     */
    public String getMySharesFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myshares");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "documents/shared/feed".
     */
    public String getDocumentSharedFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("documents");
        buffer.append('/');
        buffer.append("shared");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myfavorites/documents/feed".
     */
    public String getMyFavoriteFilesFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myfavorites");
        buffer.append('/');
        buffer.append("documents");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myfavorites/collections/feed".
     */
    public String getMyFavoriteFoldersFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myfavorites");
        buffer.append('/');
        buffer.append("collections");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myshares/users/feed".
     */
    public String getMyShareUsersFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myshares");
        buffer.append('/');
        buffer.append("users");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getSharesFeedUrl()
    {
        return getSharesFeedUrl(false);
    }

    /**
     * Gives base + "shares/feed"; the flag decides which base.
     */
    public String getSharesFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("shares");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "share/{shareId}/users/feed" with a fixed two-pair query.
     */
    public String getShareUsersFeedUrl(String shareId, String sharedWhat)
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("share");
        buffer.append('/');
        buffer.append(shareId);
        buffer.append('/');
        buffer.append("users");
        buffer.append('/');
        buffer.append("feed");
        // Writes the query by hand rather than through addParameterToUrl, so sharedWhat is
        // appended unencoded. For example, "file" gives "...feed?sharedWhat=file&format=JSON".
        buffer.append('?').append("sharedWhat").append("=").append(sharedWhat).append("&").append("format").append("=").append("JSON");

        return buffer.toString();
    }

    /**
     * The same path as getShareUsersFeedUrl, but with no query string.
     */
    public String getSimpleShareUsersFeedUrl(String shareId)
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("share");
        buffer.append('/');
        buffer.append(shareId);
        buffer.append('/');
        buffer.append("users");
        buffer.append('/');
        buffer.append("feed");
        

        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "share/{shareId}/entry".
     */
    public String getShareEntryUrl(String shareId)
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("share");
        buffer.append('/');
        buffer.append(shareId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentId}/users/feed". This method has no
     * two-argument overload.
     */
    public String getDocumentUsersFeedUrl(String libraryId, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();

        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("users");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentUsersFeedUrl(String userid, String documentId)
    {
        return getUserLibraryDocumentUsersFeedUrl(userid, documentId, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/users/feed".
     */
    public String getUserLibraryDocumentUsersFeedUrl(String userid, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("users");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myuserlibrary/document/{documentid}/users/feed".
     */
    public String getMyUserLibraryDocumentUsersFeedUrl(String documentid)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentid);
        buffer.append('/');
        buffer.append("users");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentId}/sharelinks/feed".
     */
    public String getDocumentSharelinksFeedUrl(String libraryId, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("sharelinks");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDocumentSharelinksFeedUrl(String userid, String documentId)
    {
        return getUserLibraryDocumentSharelinksFeedUrl(userid, documentId, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/sharelinks/feed".
     */
    public String getUserLibraryDocumentSharelinksFeedUrl(String userid, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("sharelinks");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives base + "library/{libraryId}/view/AllDocuments/feed"; getAllDocumentViewUrl returns the
     * same string.
     */
    public String getAllDocumentViewFeedUrl(String libraryId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("view");
        buffer.append('/');
        buffer.append("AllDocuments");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * User-library form of the AllDocuments view feed.
     */
    public String getUserLibraryAllDocumentViewFeedUrl(String userid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("view");
        buffer.append('/');
        buffer.append("AllDocuments");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myuserlibrary/view/AllDocuments/feed".
     */
    public String getMyUserLibraryAllDocumentViewFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("view");
        buffer.append('/');
        buffer.append("AllDocuments");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * The segment and its slash are one literal, giving BASE_URL + "people/feed".
     */
    public String getPeopleFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("people/feed");
        return buffer.toString();
    }

    /**
     * Same path as getPeopleFeedUrl but on ANONYMOUS_BASE_URL; it is the only people getter that
     * uses it.
     */
    public String getAnonymousPeopleFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(this.ANONYMOUS_BASE_URL);
        buffer.append("people/feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "groups/feed".
     */
    public String getGroupFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("groups/feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "ldapgroups/feed".
     */
    public String getLdapGroupFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("ldapgroups/feed");
        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "people/{userId}/entry".
     */
    public String getPeopleEntryUrl(String userId)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("people");
        buffer.append('/');
        buffer.append(userId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * recommendationId comes before documentId in the parameters, yet the path puts the document
     * first: "userlibrary/{userid}/document/{documentId}/recommendation/{recommendationId}/entry".
     */
    public String getUserLibraryRecommendationEntryUrl(String userid, String recommendationId, String documentId)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("recommendation");
        buffer.append('/');
        buffer.append(recommendationId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Argument order is recommendation then document, as in the user-library form, while the path
     * is "myuserlibrary/document/{documentId}/recommendation/{recommendationId}/entry".
     */
    public String getMyUserLibraryRecommendationEntryUrl(String recommendationId, String documentId)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("recommendation");
        buffer.append('/');
        buffer.append(recommendationId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Always built on BASE_URL.
     */
    public String getRecommendedByFeedUrl(String libraryId, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("recommendedby");
        buffer.append('/');
        buffer.append("feed");
        // The path is finished before any query is added, so addParameterToUrl sees no '?' and
        // starts the query.
        String returnUrl = buffer.toString();
        // The anonymous flag adds "?format=JSON" and does not change the base. For example, true
        // gives ".../recommendedby/feed?format=JSON".
        if (anonymous)
            returnUrl = addParameterToUrl(returnUrl, "format", "JSON");
        return returnUrl;
    }

    /**
     * Uses the same flag handling as getRecommendedByFeedUrl, over
     * "userlibrary/{userid}/document/{documentId}/recommendedby/feed".
     */
    public String getUserLibraryRecommendedByFeedUrl(String userid, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("recommendedby");
        buffer.append('/');
        buffer.append("feed");
        String returnUrl = buffer.toString();
        if (anonymous)
            returnUrl = addParameterToUrl(returnUrl, "format", "JSON");
        return returnUrl;
    }

    /**
     * Current-user form. The flag again adds format=JSON and does not change the base.
     */
    public String getMyUserLibraryRecommendedByFeedUrl(String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("recommendedby");
        buffer.append('/');
        buffer.append("feed");
        String returnUrl = buffer.toString();
        if (anonymous)
            returnUrl = addParameterToUrl(returnUrl, "format", "JSON");
        return returnUrl;
    }

    /**
     * Parameters run recommendation, library, document, but the path orders them library,
     * document, recommendation.
     */
    public String getRecommendationEntryUrl(String recommendationId, String libraryId, String documentId)
    {
        StringBuffer buffer = new StringBuffer(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("recommendation");
        buffer.append('/');
        buffer.append(recommendationId);
        buffer.append('/');
        buffer.append("entry");
        return buffer.toString();
    }

    /**
     * Either base gets the "myuserlibrary/tags/feed" path, so the flag changes only the host
     * prefix and context root.
     */
    public String getTagsFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = null;
        if (anonymous)
        {
            buffer = new StringBuffer(this.ANONYMOUS_BASE_URL);
        }
        else
        {
            buffer = new StringBuffer(this.BASE_URL);
        }
        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("tags");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }
    
    /**
     * Gives base + "library/{libraryid}/tags/feed".
     */
    public String getLibraryTagsFeedUrl(String libraryid, boolean anonymous)
    {
        StringBuffer buffer = null;
        if (anonymous)
        {
            buffer = new StringBuffer(this.ANONYMOUS_BASE_URL);
        }
        else
        {
            buffer = new StringBuffer(this.BASE_URL);
        }
         
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryid);
        buffer.append('/');
        buffer.append("tags");
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getUserLibraryDownloadEntryUrl(String userid, String documentId, String downloadid)
    {
        return getUserLibraryDownloadEntryUrl(userid, documentId, downloadid, false);
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/download/{downloadid}/entry".
     */
    public String getUserLibraryDownloadEntryUrl(String userid, String documentId, String downloadid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("download");
        buffer.append('/');
        buffer.append(downloadid);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDownloadEntryUrl(String libraryId, String documentId, String downloadid)
    {
        return getDownloadEntryUrl(libraryId, documentId, downloadid, false);
    }

    /**
     * Library-scoped download entry, the same shape as the user-library form with
     * "library/{libraryId}" in place of the user segment.
     */
    public String getDownloadEntryUrl(String libraryId, String documentId, String downloadid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("download");
        buffer.append('/');
        buffer.append(downloadid);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Builds a server-relative path and reads none of the bases, so it works before init. For
     * example, "page", "f1" and "p1" give "/quickrshare/app/personalplace/p1/page/f1".
     */
    public String getPersonalMediaURI(String type, String fileId, String placeId)
    {
        StringBuffer buf = new StringBuffer(64);
        buf.append("/").append("quickrshare/app").append("/");
        buf.append("personalplace").append("/").append(placeId);

        // Only the exact string "page" selects the page segment; any other type, including "Page",
        // gets "/file/". A null type throws here.
        if (type.equals("page"))
            buf.append("/page/");
        else
            buf.append("/file/");

        buf.append(fileId);
        return buf.toString();
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getDownloadedByFeedUrl(String libraryId, String documentId)
    {
        return getDownloadedByFeedUrl(libraryId, documentId, false);
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentId}/downloadedby/feed".
     */
    public String getDownloadedByFeedUrl(String libraryId, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("downloadedby");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/downloadedby/feed". There is no
     * shorter overload.
     */
    public String getUserLibraryDownloadedByFeedUrl(String userid, String documentId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("downloadedby");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Adds one "opId" pair per array element. For example, {"1","2"} gives BASE_URL +
     * "myop/feed?opId=1&opId=2", while null or empty returns the bare feed URL.
     */
    public String getMyOperationsFeedUrl(String[] parameters)
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myop");
        buffer.append('/');
        buffer.append("feed");
        return addParameterToUrl(buffer.toString(), "opId", parameters);
    }

    /**
     * Produces the same string as getDocumentVersionEntryUrl with the same four arguments.
     */
    public String getVersionEntryUrl(String libraryId, String documentId, String versionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("version");
        buffer.append('/');
        buffer.append(versionId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Version media: base + "library/{libraryId}/document/{documentId}/version/{versionId}/media".
     */
    public String getVersionMediaUrl(String libraryId, String documentId, String versionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("version");
        buffer.append('/');
        buffer.append(versionId);
        buffer.append('/');
        buffer.append("media");

        return buffer.toString();
    }

    /**
     * Same output as getUserLibraryDocumentVersionEntryUrl for equal arguments.
     */
    public String getUserLibraryVersionEntryUrl(String userid, String documentId, String versionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("version");
        buffer.append('/');
        buffer.append(versionId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Gives base + "userlibrary/{userid}/document/{documentId}/version/{versionId}/media".
     */
    public String getUserLibraryVersionMediaUrl(String userid, String documentId, String versionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);
        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentId);
        buffer.append('/');
        buffer.append("version");
        buffer.append('/');
        buffer.append(versionId);
        buffer.append('/');
        buffer.append("media");

        return buffer.toString();
    }

    /**
     * Appends "diff" with no trailing slash, then three encoded pairs. For example, "p", "a b" and
     * "c" give base + "diff?diffParent=p&input1=a%20b&input2=c".
     */
    public String getDiffEntryUrl(String diffParent, String input1, String input2, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("diff");
        String url = buffer.toString();
        // The first call finds no '?' and starts the query, and the next two join with '&', so the
        // order of these lines sets the pair order.
        url = addParameterToUrl(url, "diffParent", diffParent);
        url = addParameterToUrl(url, "input1", input1);
        url = addParameterToUrl(url, "input2", input2);

        return url;
    }

    /**
     * Delegates with anonymous set to false.
     */
    public String getMyfavoritesFeedUrl()
    {
        return getMyfavoritesFeedUrl(false);
    }

    /**
     * Gives base + "myfavorites/feed".
     */
    public String getMyfavoritesFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("myfavorites");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "favorites/{placeId}/feed"; the place ID is unencoded.
     */
    public String getfavoritesFeedUrl(String placeId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("favorites");
        buffer.append('/');
        buffer.append(placeId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "myobservers/feed".
     */
    public String getMyobserversFeedUrl()
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myobservers");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * The nested literal "myqcs/rest/place" is appended after BASE_URL, giving BASE_URL +
     * "myqcs/rest/place/{placeId}/observers/feed".
     */
    public String getObserversFeedUrl(String placeId)
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myqcs/rest/place");
        buffer.append('/');
        buffer.append(placeId);
        buffer.append('/');
        buffer.append("observers");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Same as getObserversFeedUrl with "userplace" in place of "place".
     */
    public String getUserPlaceObserversFeedUrl(String pplaceId)
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("myqcs/rest/userplace");
        buffer.append('/');
        buffer.append(pplaceId);
        buffer.append('/');
        buffer.append("observers");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "myuserlibrary/nav/feed".
     */
    public String getMyUserlibraryNavigationUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("myuserlibrary");
        buffer.append('/');
        buffer.append("nav");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "userlibrary/{userid}/nav/feed".
     */
    public String getUserlibraryNavigationUrl(String userid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("nav");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "library/{libraryId}/nav/feed".
     */
    public String getNavigationUrl(String libraryId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("nav");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "collections/feed".
     */
    public String getCollectionsFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("collections");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Always uses BASE_URL. The result matches getCollectionFeedUrl(collectionId, false).
     */
    public String getNestedCollectionFeedUrl(String collectionId)
    {
        StringBuffer buffer = new StringBuffer(100);

        buffer.append(this.BASE_URL);
        buffer.append("collection");
        buffer.append('/');
        buffer.append(collectionId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "collection/{collectionId}/entry".
     */
    public String getCollectionEntryUrl(String collectionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);

        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("collection");
        buffer.append('/');
        buffer.append(collectionId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Gives base + "collection/{collectionId}/feed".
     */
    public String getCollectionFeedUrl(String collectionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("collection");
        buffer.append('/');
        buffer.append(collectionId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * The collections that contain a user's document: base +
     * "userlibrary/{userid}/document/{docid}/collections/feed".
     */
    public String getDocumentCollectionsFeedUrl(String userid, String docid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("userlibrary");
        buffer.append('/');
        buffer.append(userid);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(docid);
        buffer.append('/');
        buffer.append("collections");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Ends at "members" with no "feed" or "entry" segment.
     */
    public String getCollectionMembersUrl(String collectionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("collection");
        buffer.append('/');
        buffer.append(collectionId);
        buffer.append('/');
        buffer.append("members");

        return buffer.toString();
    }

    /**
     * Ends at "roles" with no trailing segment, parallel to getCollectionMembersUrl.
     */
    public String getCollectionRolesUrl(String collectionId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("collection");
        buffer.append('/');
        buffer.append(collectionId);
        buffer.append('/');
        buffer.append("roles");

        return buffer.toString();
    }

    /**
     * Gives base + "wiki/{wikiId}/feed".
     */
    public String getWikiFeedUrl(String wikiId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("wiki");
        buffer.append('/');
        buffer.append(wikiId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "wikis/person/{userId}/feed". Note that the segment is plural here.
     */
    public String getUserPagesFeedUrl(String userId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("wikis");
        buffer.append('/');
        buffer.append("person");
        buffer.append('/');
        buffer.append(userId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "wiki/{wikiId}/entry".
     */
    public String getWikiEntryUrl(String wikiId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("wiki");
        buffer.append('/');
        buffer.append(wikiId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Gives base + "wikis/feed".
     */
    public String getWikisFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("wikis");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "wiki/{wikiId}/page/{pageId}/entry".
     */
    public String getPageEntryUrl(String wikiId, String pageId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("wiki");
        buffer.append('/');
        buffer.append(wikiId);
        buffer.append('/');
        buffer.append("page");
        buffer.append('/');
        buffer.append(pageId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Gives base + "wiki/{wikiId}/homepage/entry".
     */
    public String getHomePageEntryUrl(String wikiId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("wiki");
        buffer.append('/');
        buffer.append(wikiId);
        buffer.append('/');
        buffer.append("homepage");
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Ends at "mypages" with no "feed" segment.
     */
    public String getMyPagesFeedUrl(String wikiId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("wiki");
        buffer.append('/');
        buffer.append(wikiId);
        buffer.append('/');
        buffer.append("mypages");

        return buffer.toString();
    }

    /**
     * Gives base + "mywikis/feed".
     */
    public String getMyWikisFeedUrl(boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("mywikis");
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Gives base + "library/{libraryId}/nav/{pageId}/feed"; getPageNavUrl returns the same string
     * for equal arguments.
     */
    public String getPageChildrenNavUrl(String libraryId, String pageId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("nav");
        buffer.append('/');
        buffer.append(pageId);
        buffer.append('/');
        buffer.append("feed");
        return buffer.toString();
    }

    /**
     * Builds the same path as getPageChildrenNavUrl.
     */
    public String getPageNavUrl(String libraryId, String pageId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer(100);
        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(this.BASE_URL);

        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("nav");
        buffer.append('/');
        buffer.append(pageId);
        buffer.append('/');
        buffer.append("feed");

        return buffer.toString();
    }

    /**
     * Always uses BASE_URL: "library/{libraryId}/document/{pageId}/attachment/{attachId}/entry",
     * with the page ID in the document slot.
     */
    public String getAttachmentEntryUrl(String libraryId, String pageId, String attachId)
    {
        StringBuffer buffer = new StringBuffer(100);

        buffer.append(this.BASE_URL).append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(pageId);
        buffer.append('/');
        buffer.append("attachment");
        buffer.append('/');
        buffer.append(attachId);
        buffer.append('/');
        buffer.append("entry");

        return buffer.toString();
    }

    /**
     * Gives BASE_URL + "wiki/{wikiId}/dnd/{pageId}" with no trailing segment.
     */
    public String getWikiNavDndUrl(String wikiId, String pageId)
    {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(this.BASE_URL);
        buffer.append("wiki");
        buffer.append('/');
        buffer.append(wikiId);
        buffer.append('/');
        buffer.append("dnd");
        buffer.append('/');
        buffer.append(pageId);

        return buffer.toString();
    }

    /**
     * Steps out of the files context root to a sibling search service on the same host.
     */
    public String getInternalSearchUrl()
    {
        int idx = this.BASE_URL.indexOf("/files");
        StringBuffer buffer = new StringBuffer();

        if (idx >= 0)
        {
            // Without "/files" the code falls back to SERVER_ROOT, the unadjusted host root, so
            // the slash appended next never doubles.
            buffer.append(this.BASE_URL.substring(0, idx));
        }
        else
            buffer.append(SERVER_ROOT);

        buffer.append('/');
        buffer.append("search/atom/mysearch");

        return buffer.toString();
    }

    /**
     * Applies the same host derivation as getInternalSearchUrl, then appends the communities path
     * for the current user's communities.
     */
    public String getMyCommunitiesFeedUrl()
    {
        int idx = this.BASE_URL.indexOf("/files");
        StringBuffer buffer = new StringBuffer();

        if (idx >= 0)
        {
            buffer.append(this.BASE_URL.substring(0, idx));
        }
        else
            buffer.append(SERVER_ROOT);

        buffer.append('/');
        buffer.append("communities/service/atom/communities/my");

        String communityURL = buffer.toString();

        // The derived URL is passed through adjustApiEndpoint, the same call init applies to the
        // bases.
        communityURL = AccountsHelper.adjustApiEndpoint(communityURL);
        return communityURL;
    }

    /**
     * The same as getMyCommunitiesFeedUrl but ending in "all" instead of "my".
     */
    public String getAllCommunitiesFeedUrl()
    {
        int idx = this.BASE_URL.indexOf("/files");
        StringBuffer buffer = new StringBuffer();

        if (idx >= 0)
        {
            buffer.append(this.BASE_URL.substring(0, idx));
        }
        else
            buffer.append(SERVER_ROOT);

        buffer.append('/');
        buffer.append("communities/service/atom/communities/all");

        String communityURL = buffer.toString();

        communityURL = AccountsHelper.adjustApiEndpoint(communityURL);
        return communityURL;
    }

    /**
     * Starts from a base that init already adjusted and passes the finished URL through
     * adjustApiEndpoint once more.
     */
    public String getCommunityCollectionFeedUrl(String communityuuid, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();

        if (anonymous)
        {
            buffer.append(this.ANONYMOUS_BASE_URL);
        }
        else
        {
            buffer.append(this.BASE_URL);
        }
        buffer.append("communitycollection");
        buffer.append('/');
        buffer.append(communityuuid);
        buffer.append('/');
        buffer.append("feed");

        String communityURL = buffer.toString();

        communityURL = AccountsHelper.adjustApiEndpoint(communityURL);
        return communityURL;
    }

    /**
     * Uses the same host derivation as the other community getters. The IDs go into a hand-built
     * "communityUuid" query without encoding.
     */
    public String getCommunityInstanceEntryUrl(String communityids)
    {
        int idx = this.BASE_URL.indexOf("/files");
        StringBuffer siburl = new StringBuffer();

        if (idx >= 0)
        {
            siburl.append(this.BASE_URL.substring(0, idx));
        }
        else
            siburl.append(SERVER_ROOT);

        siburl.append('/');
        siburl.append("communities/service/atom/community/instance");
        // Appends '?' unconditionally, since the communities path built just above contains no
        // query.
        siburl.append('?').append("communityUuid").append('=').append(communityids);

        String communityURL = siburl.toString();

        communityURL = AccountsHelper.adjustApiEndpoint(communityURL);
        return communityURL;
    }
    
    /**
     * Delegates with anonymous set to false.
     */
    public String getDocumentLockUrl(String libraryId, String documentUniversalId)
    {
        return getDocumentLockUrl(libraryId, documentUniversalId, false);
    }

    /**
     * Gives base + "library/{libraryId}/document/{documentUniversalId}/lock", with no trailing
     * "feed" or "entry".
     */
    public String getDocumentLockUrl(String libraryId, String documentUniversalId, boolean anonymous)
    {
        StringBuffer buffer = new StringBuffer();

        if (anonymous)
        {
            buffer.append(ANONYMOUS_BASE_URL);
        }
        else
            buffer.append(BASE_URL);
        buffer.append("library");
        buffer.append('/');
        buffer.append(libraryId);
        buffer.append('/');
        buffer.append("document");
        buffer.append('/');
        buffer.append(documentUniversalId);
        buffer.append('/');
        buffer.append("lock");

        return buffer.toString();
    }

    /**
     * Always starts from SERVER_ROOT, unlike getMyCommunitiesFeedUrl, which takes the host from
     * BASE_URL. The two give the same path and can differ only in the host prefix.
     */
    public String getUserRecentCommunitiesUrl()
    {
        StringBuffer communityURLRoot = new StringBuffer(SERVER_ROOT);
        communityURLRoot.append("/communities/service/atom/");
        communityURLRoot.append("communities").append('/').append("my");
        String communityURL = communityURLRoot.toString();

        communityURL = AccountsHelper.adjustApiEndpoint(communityURL);
        return communityURL;
    }
    

    /**
     * The shared encoder for query values and label segments. It returns null for null input and
     * otherwise returns percent-encoded text with spaces as %20.
     */
    private String encodeURL(String url, String encoding) throws UnsupportedEncodingException
    {
        // Null returns before encoding, because URLEncoder.encode does not accept null.
        if (url == null)
            return url;
        try
        {
            // URLEncoder.encode applies form encoding, which writes a space as '+' and a literal
            // plus as %2B. Replacing every '+' afterwards therefore changes only spaces, so "a
            // b+c" becomes "a%20b%2Bc", which is valid in path segments too.
            return URLEncoder.encode(url, encoding).replaceAll("\\+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            // Rethrows the same exception unchanged, so each caller keeps its own catch.
            throw e;
        }
    }
}
