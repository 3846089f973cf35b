/*
 * A plain holder that TemplateDbHelper.getTemplates fills from one row; videoSize stays null when
 * the stored size is null.
 */
package android.support.v7;

// One downloaded template of templateDB: its label image url, overlay video url (blackvideo),
// image count, duration (seconds), thumbnail url, share video size, preview/share video url and
// name.
public class SavedTemplate {

    public String labelUrl;
    public String fileUrl;
    public int imageCount;
    public int duration;
    public String thumbnailUrl;
    public Integer videoSize;
    public String videoUrl;
    public String name;
}
