package com.cynolia.powertop.entities;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One browsing-history row in the local xUtils database (NewsDbUtils). newsid is the list_id of
 * a news item or the self_id of a discover item; newstype is 图文, 文字 or 视频, and only 视频 rows
 * carry newsvideo_url (newspic is then the video's thumbnail). timestamp orders the history.
 */
@Table(name = "browse_record")
public class BrowseRecordEty {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "newsid")
    private String newsid;
    @Column(name = "newspic")
    private String newspic;
    @Column(name = "newstitle")
    private String newstitle;
    @Column(name = "newssource")
    private String newssource;
    @Column(name = "newstime")
    private String newstime;
    @Column(name = "newstype")
    private String newstype;
    @Column(name = "newsvideo_url")
    private String newsvideo_url;
    @Column(name = "timestamp")
    private long timestamp;

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getNewspic() {
        return newspic;
    }

    public void setNewspic(String newspic) {
        this.newspic = newspic;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getNewssource() {
        return newssource;
    }

    public void setNewssource(String newssource) {
        this.newssource = newssource;
    }

    public String getNewstime() {
        return newstime;
    }

    public void setNewstime(String newstime) {
        this.newstime = newstime;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getNewsvideo_url() {
        return newsvideo_url;
    }

    public void setNewsvideo_url(String newsvideo_url) {
        this.newsvideo_url = newsvideo_url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
