package com.symero.homeworkout.model;

/**
 * An own exercise plan, stored by Gson in the "own_exercise_plan" list. exercise_ids holds the
 * comma-separated exercise ids in the plan's order.
 */
public class PlanModel {

    private String plan_id, plan_name, exercise_ids;

    public PlanModel(String plan_id, String plan_name, String exercise_ids) {
        this.plan_id = plan_id;
        this.plan_name = plan_name;
        this.exercise_ids = exercise_ids;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public String getExercise_ids() {
        return exercise_ids;
    }

    public void setExercise_ids(String exercise_ids) {
        this.exercise_ids = exercise_ids;
    }
}
