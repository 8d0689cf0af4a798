/*
 * Holds a report against an object, given by its oid and type string, together with the reporting
 * user. Saving stores only that creator.
 */
package com.evtelio.android.data.bean;

public class Accuse extends IBean {
    private long accuse_object;
    private String accuse_object_type;
    private User creator;

    public Accuse() {
        super();
    }

    @Override
    public void fromDao(Object data) {

    }

    @Override
    public Object toDao() {
        return null;
    }

    @Override
    public Long save() {
        // Only the creator is written; the report itself gets no row, and 0 is returned in every
        // case.
        if (getCreator() != null) {
            getCreator().save();
        }
        return 0l;
    }

    public long getAccuse_object() {
        return accuse_object;
    }

    public void setAccuse_object(long accuse_object) {
        this.accuse_object = accuse_object;
    }

    public String getAccuse_object_type() {
        return accuse_object_type;
    }

    public void setAccuse_object_type(String accuse_object_type) {
        this.accuse_object_type = accuse_object_type;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }
}
