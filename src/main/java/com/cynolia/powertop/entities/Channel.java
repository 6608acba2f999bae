package com.cynolia.powertop.entities;

/**
 * A news channel as kept in the channel lists. The lists are stored as Gson JSON in the prefs
 * named app_name (explore_title_selected / explore_title_unselected), so the field names are the
 * stored keys. HomeFragment sets isselect on the channel on screen.
 */
public class Channel {

    private String title;
    private String titleCode;
    private boolean isselect;

    public Channel(String title, String titleCode) {
        this.title = title;
        this.titleCode = titleCode;
    }

    public String getTitle() {
        return title;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }
}
