/*
 * Removes a Run from the app database on a new background thread. The Run is deleted together with
 * its RunLocation rows when it has a location list, and on its own when it does not.
 */
package com.welrovik.ray.controllers;

import android.content.Context;

import com.welrovik.ray.db.AppDatabase;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run_location.RunLocation;

import java.util.ArrayList;
import java.util.List;

public class DataBaseController {

    public static void deleteTheRunLocationsAndRun(Context context, Run run){
        //delete the current Run and the Run Locations linked to it
        new Thread() {
            @Override
            public void run() {
                AppDatabase db = AppDatabase.getDatabase(context);
                // When no database is returned, nothing is deleted and the caller is not told.
                if (db != null) {
                    if(run.getRunLocations()!=null) {
                        // The locations are copied into a new list before being handed to the
                        // combined delete.
                        List<RunLocation> listRunLocation = new ArrayList<>(run.getRunLocations());
                        db.runDao().deleteRunAndRunLocation(run, listRunLocation);
                    }else{
                        db.runDao().delete(run);
                    }
                }
            }
        }.start();
    }
}
