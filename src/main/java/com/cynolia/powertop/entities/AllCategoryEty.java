package com.cynolia.powertop.entities;

import java.util.List;

/**
 * Gson-mapped allCategory answer: info is the list of channel names.
 */
public class AllCategoryEty {

    private String code;
    private List<String> info;

    public String getCode() {
        return code;
    }

    public List<String> getInfo() {
        return info;
    }
}
