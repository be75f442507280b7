/*
 * A plain bean holding a category's numeric id and its name, with one getter and one setter per
 * field and no checks on either value.
 */
package cn.j0.pdflibrary.bean;

/**
 * A bookshelf category, one row of the Categorys table.
 */
public class Category {
    private long category_id;
    private String category_name;

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
