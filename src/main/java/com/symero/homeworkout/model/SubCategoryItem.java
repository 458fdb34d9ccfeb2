/*
 * A plain holder for one exercise row of the own-plan picker, with every value kept as a string
 * and the tick state as "YES" or "NO".
 */
package com.symero.homeworkout.model;

/**
 * An exercise row of the own-plan picker. categoryId holds the exercise id.
 */
public class SubCategoryItem {

    /**
     * isChecked starts as "NO", so a new row is unticked; every other field starts null until it
     * is set.
     */
    private String subId, categoryId, subCategoryName, isChecked = "NO", timerValue, timer, category_image;

    public String getSubId() {
        return subId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getTimerValue() {
        return timerValue;
    }

    public void setTimerValue(String timerValue) {
        this.timerValue = timerValue;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }
}
