// Stand-in for UMeng social share's com.umeng.socialize.media.UMWeb: a shared web link with title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The stand-in's share is plain text, so the thumbnail is not used. */
    public void setThumb(UMImage thumb) {
    }
}
