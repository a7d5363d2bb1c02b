/*
 * Room queries for Run rows. Run uses getById, getLastByStatus and getAllByStatus to load runs by
 * status, and insert and update to persist them. Status filters take lists of the enum's int
 * values, and results come newest first by descending id.
 */
package com.welrovik.ray.run;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.welrovik.ray.run_location.RunLocation;

import java.util.List;

@Dao
public interface RunDao {
    @Query("SELECT * FROM Run")
    List<Run> getAll();

    @Query("SELECT * FROM Run WHERE id IN (:runIds)")
    List<Run> getAllByIds(int[] runIds);

    @Query("SELECT * FROM Run WHERE id = :id LIMIT 1")
    Run getById(long id);

    /**
     * Returns the matching row with the highest id, or null when no row has any of the listed
     * statuses.
     */
    @Query("SELECT * FROM Run WHERE status IN (:status) ORDER BY id DESC LIMIT 1")
    Run getLastByStatus(List<Integer> status);

    @Query("SELECT * FROM Run WHERE status IN (:status) ORDER BY id DESC")
    List<Run> getAllByStatus(List<Integer> status);

    /**
     * When several rows share the extreme value, LIMIT 1 keeps only one of them.
     */
    @Query("SELECT * FROM run WHERE calories = (Select MAX(calories) from run) LIMIT 1")
    Run getRunWithHighCalorieBurned();

    @Query("SELECT * FROM run WHERE calories = (Select MIN(calories) from run) LIMIT 1")
    Run getRunWithLowCalorieBurned();

    @Query("SELECT * FROM run WHERE distanceInMeters = (Select MAX(distanceInMeters) from run) LIMIT 1")
    Run getRunWithMoreDistance();

    @Query("SELECT * FROM run WHERE distanceInMeters = (Select MIN(distanceInMeters) from run) LIMIT 1")
    Run getRunWithLessDistance();

    @Query("SELECT * FROM run WHERE ((finishTime - startTime) = (Select MIN((finishTime - startTime)) from run)) LIMIT 1")
    Run getFastedRun();

    @Query("SELECT * FROM run WHERE status AND distanceInMeters > 0 Order by ((finishTime - startTime) / distanceInMeters) LIMIT 1")
    Run getLowestRun();

    @Update
    void update(Run... runs);

    @Update
    void update(Run run);

    /**
     * Returns the generated row id, which Run.save writes back into the object.
     */
    @Insert
    long insert(Run run);

    @Insert
    void insertAll(Run... runs);

    @Delete
    void delete(Run run);

    @Delete
    void deleteRunAndRunLocation(Run run, List<RunLocation> runLocations);
}
