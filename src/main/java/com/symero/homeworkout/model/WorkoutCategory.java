/*
 * A value holder for one workout category whose only behaviour is its ordering.
 */
package com.symero.homeworkout.model;

/**
 * One workout category. Ordered by its "order" field, so Collections.sort puts the groups in
 * catalogue order.
 */
public class WorkoutCategory implements Comparable<WorkoutCategory> {

    private String id, name, total_exercise, type_id, img, active;
    private int order;

    public WorkoutCategory(String id, String name, String total_exercise, String type_id, int order, String img, String active) {
        this.id = id;
        this.name = name;
        this.total_exercise = total_exercise;
        this.type_id = type_id;
        this.order = order;
        this.img = img;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTotal_exercise() {
        return total_exercise;
    }

    @Override
    public int compareTo(WorkoutCategory other) {
        // Integer.compare avoids the overflow a subtraction could hit with large order values;
        // equal orders compare as 0, and Collections.sort is stable, so those keep their read
        // order.
        return Integer.compare(order, other.order);
    }
}
