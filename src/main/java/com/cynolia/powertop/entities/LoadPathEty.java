package com.cynolia.powertop.entities;

/**
 * Gson-mapped loadPath answer: path is the ad image, load_url the page a tap on it opens.
 */
public class LoadPathEty {

    private String code;
    private String path;
    private String load_url;

    public String getCode() {
        return code;
    }

    public String getPath() {
        return path;
    }

    public String getLoad_url() {
        return load_url;
    }
}
