/*
 * Holds the plug-in's translatable UI strings as public static fields that the Eclipse NLS
 * mechanism fills in once, when the class is first initialized. The static block hands the bundle
 * name and this class to NLS.initializeMessages, which reads the matching properties file and
 * assigns each value to the field whose name equals its key. Callers then read the fields
 * directly, such as UIMessages.str_product_title, with no lookup when the text is used.
 */
package com.ibm.documents.connector.notes.share;

import org.eclipse.osgi.util.NLS;

public class UIMessages extends NLS
{
    /**
     * Base name of the properties bundle, resolved like a class name: the files sit in this
     * package as UIMessages.properties plus locale variants, and the variant matching the current
     * locale is preferred.
     */
    private static final String BUNDLE_NAME = "com.ibm.documents.connector.notes.share.UIMessages";
    /**
     * Field names double as bundle keys, and a field is filled only from the key spelled exactly
     * like it. Renaming either side therefore needs the same change on the other.
     */
    public static String str_product_title;
    public static String Quickr_Dialog_Title;
    public static String str_adddocument;
    public static String str_adddocuments;
    // Preference General Page
    public static String str_pref_send_email;
    public static String str_pref_paste_documents;
    public static String str_pref_when_send;
    public static String str_pref_always_send_files;
    public static String str_pref_always_send_links;
    public static String str_pref_save_attach;
    public static String str_pref_prompt_send;
    public static String str_pref_page_title;
    public static String str_pref_browse;
    public static String str_pref_replace_attach_grouping;
    public static String str_pref_replace_attach_option1;
    public static String str_pref_replace_attach_option2;
    public static String str_pref_prompt_preferences;
    public static String str_pref_prompt_text3;
    // Preference Share Page
    public static String menu_item_preferences;
    public static String str_pref_share_title;
    public static String str_pref_share_group_add_doc;
    public static String str_pref_share_add_doc_prompt;
    public static String str_pref_share_add_doc_prompt_help;
    public static String str_pref_share_add_doc_attach_label;
    // Email Viewer DND handler
    public static String str_email_dnd_option_store,
            str_email_dnd_option_links,
            str_email_dnd_option_remove,
            str_email_dnd_delete_file,
            str_mime_viewer_from,
            str_mime_viewer_to,
            str_mime_viewer_cc,
            str_mime_viewer_subject,
            str_mime_viewer_date,
            str_email_dnd_link_find,
            str_mime_viewer_save_file,
            str_mime_viewer_save_files,
            str_mime_viewer_save_file_finished,
            str_email_dnd_viewer_attachments,
            str_open,
            str_save,
            str_confirm_replace,
            str_message_replace_file,
            err_download_overwrite_fail,
            str_saveall;
    // KB and MB
    public static String str_bytes, str_kb, str_mb;
    public static String Upload_Replacement;
    // Notes Document Builder Share action
    public static String str_status_convert_note, str_status_convert_notes,
            err_convert_note_to_mime, str_status_publishing_note,
            str_status_publishing_notes, str_status_convert_note_complete,
            str_status_convert_note_aborted, str_status_save_attachment,
            str_status_convert_note_cancelled,
            str_status_convert_note_start, str_converting_note;
    public static String err_file_not_found;
    public static String err_parse_file;
    public static String err_eml_viewer, err_saving_notes_item;
    public static String err_share_server_not_configured;
    public static String err_syncAction_failed;
    // Share actions
    public static String SendLinkAction_Title,
            SendLinkAction_Warning,
            SendLinkAction_Failed,
            SendAsAttachmentAction_Failed,
            SendAsAttachmentAction_Task_Name,
            SendAsAttachmentAction_Confirm_Title,
            SendAsAttachmentAction_Confirm_Text;

    public static String SaveAttachmentError;

    static
    {
        // This has to stay in the static initializer so every field is assigned before any caller
        // can read it. NLS reflects over the public static String fields of the class passed here.
        NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
    }
}
