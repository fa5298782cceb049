/*
 * Turns Atom feed entries into ServiceData notification records. For each entry it reads the id,
 * title, updated time, alternate link and author fields directly. It pulls the author photo,
 * object id, action verb and file name out of the entry's title or content text with regular
 * expressions or substring search. The action verb is mapped onto ActionTypeEnum. The Feed
 * overload converts entries one by one through the Entry overload, and no state is shared between
 * calls.
 */
package com.ibm.documents.connector.services.share.internal;

import com.ibm.documents.connector.services.data.ActionTypeEnum;
import com.ibm.documents.connector.services.data.NotificationMetaModel;
import com.ibm.documents.connector.services.data.ServiceData;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.abdera.i18n.iri.IRISyntaxException;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Feed;

public class FeedParseUtil
{

    /**
     * Convert an Entry to ServiceData
     */
    public static ServiceData convert2News(Entry entry)
    {
        // A null entry fails at once here instead of yielding a record with every field empty.
        if (entry == null)
        {
            throw new NullPointerException();
        }

        ServiceData servicedata = new ServiceData(Entry.class, entry);

        String noti_id = null;
        // An id that is not valid IRI syntax leaves noti_id null instead of failing the whole
        // conversion.
        try
        {
            noti_id = entry.getId().toString();
        }
        catch (IRISyntaxException e)
        {
        }
        String noti_title = entry.getTitle();
        // The updated element, the alternate link and the author are dereferenced directly, so the
        // entry must carry all three.
        Calendar updated = entry.getUpdatedElement().getCalendar();
        String noti_news_url = entry.getLink("alternate").getAttributeValue("href");
        String noti_author_id = null;
        // The author's user id sits in the snx:userid extension of the author element; when that
        // element is absent the id stays null.
        Element userId = entry.getAuthor().getExtension(new QName("http://www.ibm.com/xmlns/prod/sn",
                "userid", "snx"));
        if (userId != null)
        {
            noti_author_id = userId.getText();
        }
        String noti_author_email = entry.getAuthor().getEmail();
        Element authorUri = entry.getAuthor().getUriElement();
        String noti_author_profile = null;
        if (authorUri != null)
        {
            noti_author_profile = authorUri.getText();
        }
        String noti_author_name = entry.getAuthor().getName();
        String noti_author_photo = extractPhotoUriFromContent(entry.getContent());
        String noti_action_str = extractActivityTypeFromTitle(noti_title);

        // The chain covers null plus each of the four words the extraction regex can match, so
        // noti_action always ends up non-null. For example, "Ann edited the file plan.pdf." gives
        // "edited" and maps to ACTION_EDIT, and a title with no verb gives ACTION_OTHER.
        ActionTypeEnum noti_action = null;
        if (noti_action_str == null)
        {
            noti_action = ActionTypeEnum.ACTION_OTHER;
        }
        else if (noti_action_str.equals("edited"))
        {
            noti_action = ActionTypeEnum.ACTION_EDIT;
        }
        else if (noti_action_str.equals("created"))
        {
            noti_action = ActionTypeEnum.ACTION_UPLOAD;
        }
        else if (noti_action_str.equals("shared"))
        {
            noti_action = ActionTypeEnum.ACTION_SHARE;
        }
        else if (noti_action_str.equals("commented"))
        {
            noti_action = ActionTypeEnum.ACTION_COMMENT;
        }

        String noti_object_id = extractObjectIDFromContent(entry.getContent());
        String noti_object_name = extractObjectNameFromTitle(noti_title);
        String noti_object_url = null;
        // The object URL is the href of the first Atom link inside the activity:object extension;
        // a missing object or link leaves it null.
        Element object = entry.getExtension(new QName("http://activitystrea.ms/spec/1.0/", "object", "activity"));
        if (object != null)
        {
            Element objectLink = object.getFirstChild(new QName("http://www.w3.org/2005/Atom", "link", ""));
            if (objectLink != null)
                noti_object_url = objectLink.getAttributeValue("href");
        }
        String noti_summary = entry.getSummary();

        // set value
        servicedata.setData(NotificationMetaModel.NOTIFICATION_ID, noti_id);
        // Each key is set on every record, with null where a value could not be found.
        servicedata.setData(NotificationMetaModel.NOTIFICATION_TITLE, noti_title);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_UPDATED, updated);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_NEWS_URL, noti_news_url);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_AUTHOR_ID, noti_author_id);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_AUTHOR_EMAIL, noti_author_email);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_AUTHOR_NAME, noti_author_name);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_AUTHOR_PROFILE, noti_author_profile);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_AUTHOR_PHOTO, noti_author_photo);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_ACTION, noti_action);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_OBJECT_ID, noti_object_id);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_OBJECT_URL, noti_object_url);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_OBJECT_NAME, noti_object_name);
        servicedata.setData(NotificationMetaModel.NOTIFICATION_SUMMARY, noti_summary);

        return servicedata;
    }

    /**
     * Convert a Feed to ServiceData array
     */
    public static ServiceData[] convert2News(Feed feed)
    {
        // The result has the same length and order as feed.getEntries(), and each element is built
        // by the single-entry overload.
        List<Entry> entries = feed.getEntries();

        ServiceData[] servicedata = new ServiceData[entries.size()];
        for (int i = 0; i < servicedata.length; i++)
        {
            servicedata[i] = (convert2News(entries.get(i)));
        }
        return servicedata;
    }

    private static String extractObjectNameFromTitle(String title)
    {
        // The name runs from just after the 10-character marker " the file " to the last period in
        // the title. For example, "Ann shared the file plan.pdf." gives "plan.pdf", keeping the
        // extension's own dot. The title must therefore have a period after the name.
        int start = title.indexOf(" the file ");
        if (start < 0)
        {
            return null;
        }
        return title.substring(start + 10, title.lastIndexOf("."));
    }

    private static String extractObjectIDFromContent(String title)
    {
        String id = null;
        try
        {
            // The lazy group captures the shortest text between "/files/app/file/" and the next
            // `">`. When nothing matches, find() is false, group() throws IllegalStateException
            // and the method returns null.
            Pattern pattern = Pattern.compile("/files/app/file/(.*?)\">");
            Matcher mat = pattern.matcher(title);
            mat.find();
            id = mat.group(1);
        }
        catch (IllegalStateException e)
        {

        }
        return id;
    }

    private static String extractActivityTypeFromTitle(String title)
    {
        String type = null;
        try
        {
            // The first of the four words found anywhere in the title wins, including inside
            // longer words, so "recreated" yields "created".
            Pattern pattern = Pattern.compile("edited|created|commented|shared");
            Matcher mat = pattern.matcher(title);
            mat.find();
            type = mat.group();
        }
        catch (IllegalStateException e)
        {

        }
        return type;
    }

    private static String extractPhotoUriFromContent(String content)
    {
        String photoUri = null;
        try
        {
            // The photo URI is the src attribute of the first span with class "photo"; with no
            // match the result is null.
            Pattern pattern = Pattern.compile("<span class=\"photo\" src=\"(.*?)\"");
            Matcher mat = pattern.matcher(content);
            mat.find();
            photoUri = mat.group(1);
        }
        catch (IllegalStateException e)
        {

        }
        return photoUri;
    }
}
