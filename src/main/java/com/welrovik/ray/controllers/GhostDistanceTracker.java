package com.welrovik.ray.controllers;

public class GhostDistanceTracker {

    // distance traveled by the comparison run at the current time, -1 until known
    private static float sDistanceGhostAtThisTimeMeters = -1;

    public static void onDistanceReady(float distanceMeters) {
        sDistanceGhostAtThisTimeMeters = distanceMeters;
    }

    public static float getDistanceGhostAtThisTimeMeters() {
        return sDistanceGhostAtThisTimeMeters;
    }
}
