/*
 * Wraps a Category for the hot-category row and carries only the category link between bean and
 * row.
 */
package com.evtelio.android.data.bean;

public class HotCategory extends IBean<com.evtelio.android.data.dao.HotCategory> {

    private Category category;

    public HotCategory() {
        super();
    }



    @Override
    public void fromDao(com.evtelio.android.data.dao.HotCategory data) {
        // The row is read without a null check, and a Category bean is always created even if the
        // row has no category.
        Category cate = new Category();
        cate.fromDao(data.getCategory());
        setCategory(cate);
    }

    @Override
    public com.evtelio.android.data.dao.HotCategory toDao() {
        com.evtelio.android.data.dao.HotCategory hot = new com.evtelio.android.data.dao.HotCategory();
        // The category is saved before its row is linked; the base fields of this bean are not
        // copied onto the new row.
        if (getCategory() != null) {
            getCategory().save();
            hot.setCategory(getCategory().toDao());
        }



        return hot;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

}
