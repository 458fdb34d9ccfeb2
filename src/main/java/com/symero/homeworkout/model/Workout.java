/*
 * Holds one exercise as strings read from the catalogue, plus an is_show_delete flag that is not
 * part of the catalogue and drives WorkoutListAdapter's edit controls.
 */
package com.symero.homeworkout.model;

import java.io.Serializable;

/**
 * One exercise of the catalogue. Serializable, since PlayActivity receives the list in a Bundle.
 */
public class Workout implements Serializable {

    private String id, name, category_id, type_id, thumbnail_url, how_to_do, is_timer, value, is_active;
    /**
     * Starts false, so rows show no delete or drag control until it is set.
     */
    private boolean is_show_delete = false;

    public Workout(String id, String name, String category_id, String type_id, String thumbnail_url,
                   String how_to_do, String is_timer, String value, String is_active) {
        this.id = id;
        this.name = name;
        this.category_id = category_id;
        this.type_id = type_id;
        this.thumbnail_url = thumbnail_url;
        this.how_to_do = how_to_do;
        // is_timer "1" marks a timed exercise whose value is in ms; otherwise value is a reps
        // count, and WorkoutListAdapter shows it that way.
        this.is_timer = is_timer;
        this.value = value;
        this.is_active = is_active;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getHow_to_do() {
        return how_to_do;
    }

    public String getIs_timer() {
        return is_timer;
    }

    public String getValue() {
        return value;
    }

    public boolean isIs_show_delete() {
        return is_show_delete;
    }

    public void setIs_show_delete(boolean is_show_delete) {
        this.is_show_delete = is_show_delete;
    }
}
