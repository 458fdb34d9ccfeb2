/*
 * A plain holder for one picker category: its id, name, tick state as a "YES" or "NO" string, and
 * its exercise rows.
 */
package com.symero.homeworkout.model;

import java.util.ArrayList;

/**
 * A category group of the own-plan picker, with its exercises.
 */
public class DataItem {

    /**
     * isChecked starts as "NO", so a new category shows unticked.
     */
    private String categoryId, categoryName, isChecked = "NO";
    /**
     * Starts as an empty list, so getSubCategory returns a list even before any setSubCategory
     * call.
     */
    private ArrayList<SubCategoryItem> subCategory = new ArrayList<>();

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public ArrayList<SubCategoryItem> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(ArrayList<SubCategoryItem> subCategory) {
        this.subCategory = subCategory;
    }
}
