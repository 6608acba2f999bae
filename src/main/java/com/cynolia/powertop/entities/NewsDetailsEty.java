package com.cynolia.powertop.entities;

/**
 * Gson-mapped article answer (collectStatus, shareInfo). For collectStatus, code "1" means the
 * user has collected the article and "0" that he has not; NewsDetailsAty flips it after (un)collecting.
 */
public class NewsDetailsEty {

    private String code;
    private String path;
    private String title;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
