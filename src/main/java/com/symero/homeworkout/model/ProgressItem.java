package com.symero.homeworkout.model;

/**
 * One coloured band of the BMI gauge: a colour resource id and its share of the width in percent.
 */
public class ProgressItem {
    public int color;
    public float progressItemPercentage;
}
