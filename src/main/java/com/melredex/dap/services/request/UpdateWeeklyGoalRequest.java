/*
 * Wraps the weekly goal number sent as a single integer.
 */
package com.melredex.dap.services.request;

public class UpdateWeeklyGoalRequest {

    public int goal;

    public UpdateWeeklyGoalRequest(int goal) {
        this.goal = goal;
    }
}
