package com.evtelio.android.data.bean;

import java.util.ArrayList;

/**
 * Holds a list of cover image strings, with no fields copied to or from the Tag row.
 */
public class FrontCover extends IBean<com.evtelio.android.data.dao.Tag> {

    private ArrayList<String> covers;

    public FrontCover() {
        super();
        // Starts as an empty list so callers can add without a null check, unless setCovers is
        // later given null.
        this.covers = new ArrayList<>();
    }

    public ArrayList<String> getCovers() {
        return covers;
    }

    public void setCovers(ArrayList<String> tags) {
        this.covers = tags;
    }

    @Override
    public void fromDao(com.evtelio.android.data.dao.Tag data) {

    }

    @Override
    public com.evtelio.android.data.dao.Tag toDao() {
        return null;
    }
}
