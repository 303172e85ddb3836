/*
 * Pairs an int milestoneProgress with an ArrayList of milestone strings; the getter returns that
 * list itself, so changes by callers alter this object.
 */
package com.valvario.fenwoo.net.response.entity;

import java.util.ArrayList;

public class Mileage extends BaseEntity {

    private int milestoneProgress;
    private ArrayList<String> milestoneList;

    public int getMilestoneProgress() {
        return milestoneProgress;
    }

    public ArrayList<String> getMilestoneList() {
        return milestoneList;
    }
}
