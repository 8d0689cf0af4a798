/*
 * Holds a list of graffito strings with no database mapping; the list is null until set.
 */
package com.evtelio.android.data.bean;

import java.util.ArrayList;

public class Graffito extends IBean {

    private ArrayList<String> graffito;

    public Graffito() {
        super();
    }

    public ArrayList<String> getGraffito() {
        return graffito;
    }

    public void setGraffito(ArrayList<String> graffito) {
        this.graffito = graffito;
    }

    @Override
    public void fromDao(Object data) {

    }

    @Override
    public Object toDao() {
        return null;
    }
}
