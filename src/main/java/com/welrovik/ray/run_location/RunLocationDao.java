/*
 * Declares the Room reads, inserts, updates and deletes for RunLocation rows; trip_id is the
 * column name for tripId, and getByTripId backs RunLocation.getRunLocationsByRunId.
 */
package com.welrovik.ray.run_location;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface RunLocationDao {
    @Query("SELECT * FROM RunLocation")
    List<RunLocation> getAll();

    @Query("SELECT * FROM RunLocation where id IN (:ids)")
    List<RunLocation> getAllByIds(List<Long> ids);

    @Query("SELECT * FROM RunLocation where id = :id")
    RunLocation getById(int id);

    @Query("SELECT * FROM RunLocation where trip_id = :id")
    List<RunLocation> getByTripId(long id);

    @Query("DELETE FROM RunLocation where trip_id = :tripId")
    void deleteByTripId(long tripId);

    @Insert
    void insertAll(RunLocation... runLocations);

    /**
     * Returns the new row id, which saveToDB stores in the entity.
     */
    @Insert
    long insert(RunLocation runLocation);

    @Delete
    void delete(RunLocation runLocation);

    /**
     * Returns the number of rows changed, matched by primary key, so 0 means no row had that id.
     */
    @Update
    int update(RunLocation... runLocations);
}
