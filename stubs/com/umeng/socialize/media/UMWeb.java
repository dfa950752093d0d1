// A plain stand-in for Umeng social (com.umeng.socialize), written from the app's calls.
package com.umeng.socialize.media;

/**
 * A web page to share: its address, title and description.
 */
public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toUrl() {
        return url;
    }
}
