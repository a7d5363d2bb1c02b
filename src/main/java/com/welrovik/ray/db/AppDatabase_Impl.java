/*
 * Builds the SQLite open helper for the Run and RunLocation tables. On first open it creates both
 * tables and the master row. On every open it checks each table against fixed column descriptions
 * and registers both tables with the invalidation tracker. Each DAO is made lazily, once per
 * database instance, behind double-checked locking on a volatile field. No migrations or
 * auto-migrations are supplied, so only schema version 1 can be opened. clearAllTables empties
 * both tables in one transaction and then compacts the file.
 */
package com.welrovik.ray.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welrovik.ray.run.RunDao;
import com.welrovik.ray.run.RunDao_Impl;
import com.welrovik.ray.run_location.RunLocationDao;
import com.welrovik.ray.run_location.RunLocationDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for Run and RunLocation, in the shape Room's processor generates. The two tables
 * hold exactly the columns RunDao_Impl and RunLocationDao_Impl bind and read, in the same order.
 * RunLocation.extrapolated is never written by the DAO, so it has no column: a NOT NULL column
 * without a default would make every insert fail.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // MD5 of the two CREATE TABLE statements below. Room compares it with the one stored in
  // room_master_table, so changing a table without changing the version and this hash makes an
  // existing database fail to open.
  private static final String IDENTITY_HASH = "ae09f44c56fce9b1beb4d4e72994b863";

  // Names, types and NOT NULL flags here must match the Run descriptions in onValidateSchema;
  // placeName is the only nullable column. With AUTOINCREMENT, SQLite never hands out an id again
  // after its row is deleted.
  private static final String CREATE_RUN = "CREATE TABLE IF NOT EXISTS `Run` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `distanceInMeters` REAL NOT NULL, `avgSpeedKmh` REAL NOT NULL, `minSpeedUnused` INTEGER NOT NULL, `maxSpeedUnused` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `pausedTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `placeName` TEXT, `calories` REAL NOT NULL, `current_status` INTEGER NOT NULL, `lastPauseStartedMillis` INTEGER NOT NULL)";

  // No foreign key or index is declared, so the database does not delete RunLocation rows when
  // their Run row is deleted, and lookups by tripId scan the table.
  private static final String CREATE_RUN_LOCATION = "CREATE TABLE IF NOT EXISTS `RunLocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `originalLatitude` REAL NOT NULL, `originalLongitude` REAL NOT NULL, `positionAccuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `altitudeAccuracy` REAL NOT NULL, `bearing` REAL NOT NULL, `bearingAccuracy` REAL NOT NULL, `speed` REAL NOT NULL, `speedAccuracy` REAL NOT NULL, `time` INTEGER NOT NULL, `nanosSinceBoot` INTEGER NOT NULL, `nanosSinceBootUncertainty` REAL NOT NULL, `tripId` INTEGER NOT NULL, `pausedHere` INTEGER NOT NULL)";

  // Volatile so a thread taking the unlocked fast path in runDao sees a fully built DAO.
  private volatile RunDao _runDao;

  private volatile RunLocationDao _runLocationDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version; the identity hash is passed twice, as the current hash
    // and as the legacy one Room also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_RUN);
        _db.execSQL(CREATE_RUN_LOCATION);
        // The master table row stores IDENTITY_HASH, so the next open of this file is checked
        // against it.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called on a destructive migration; the tables are dropped before callbacks hear of it,
        // and the tables are then created again.
        _db.execSQL("DROP TABLE IF EXISTS `Run`");
        _db.execSQL("DROP TABLE IF EXISTS `RunLocation`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the database file is new, after createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database field and the invalidation tracker must be set before any DAO runs a
        // query, which is why this happens on every open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration; this schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Room checks the created or migrated tables against these descriptions and refuses to
        // open a database whose tables differ.
        final HashMap<String, TableInfo.Column> _columnsRun = new HashMap<String, TableInfo.Column>(12);
        // The arguments after the type are notNull, primary key position (1 for id, 0 for every
        // other column), and default value. The map capacity of 12 matches the Run column count.
        _columnsRun.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("distanceInMeters", new TableInfo.Column("distanceInMeters", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("avgSpeedKmh", new TableInfo.Column("avgSpeedKmh", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("minSpeedUnused", new TableInfo.Column("minSpeedUnused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("maxSpeedUnused", new TableInfo.Column("maxSpeedUnused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("pausedTime", new TableInfo.Column("pausedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("finishTime", new TableInfo.Column("finishTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("placeName", new TableInfo.Column("placeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("calories", new TableInfo.Column("calories", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("current_status", new TableInfo.Column("current_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRun.put("lastPauseStartedMillis", new TableInfo.Column("lastPauseStartedMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRun = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRun = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRun = new TableInfo("Run", _columnsRun, _foreignKeysRun, _indicesRun);
        final TableInfo _existingRun = TableInfo.read(_db, "Run");
        // TableInfo.equals compares columns, foreign keys and indices, so an extra, missing or
        // retyped column fails validation.
        if (! _infoRun.equals(_existingRun)) {
          return new RoomOpenHelper.ValidationResult(false, "Run(com.welrovik.ray.run.Run).\n"
                  + " Expected:\n" + _infoRun + "\n"
                  + " Found:\n" + _existingRun);
        }
        // Capacity 17 matches the RunLocation column count, with id again the only primary key
        // column.
        final HashMap<String, TableInfo.Column> _columnsRunLocation = new HashMap<String, TableInfo.Column>(17);
        _columnsRunLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("originalLatitude", new TableInfo.Column("originalLatitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("originalLongitude", new TableInfo.Column("originalLongitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("positionAccuracy", new TableInfo.Column("positionAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("altitudeAccuracy", new TableInfo.Column("altitudeAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("bearing", new TableInfo.Column("bearing", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("bearingAccuracy", new TableInfo.Column("bearingAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("speedAccuracy", new TableInfo.Column("speedAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("nanosSinceBoot", new TableInfo.Column("nanosSinceBoot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("nanosSinceBootUncertainty", new TableInfo.Column("nanosSinceBootUncertainty", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("tripId", new TableInfo.Column("tripId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunLocation.put("pausedHere", new TableInfo.Column("pausedHere", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRunLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunLocation = new TableInfo("RunLocation", _columnsRunLocation, _foreignKeysRunLocation, _indicesRunLocation);
        final TableInfo _existingRunLocation = TableInfo.read(_db, "RunLocation");
        if (! _infoRunLocation.equals(_existingRunLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "RunLocation(com.welrovik.ray.run_location.RunLocation).\n"
                  + " Expected:\n" + _infoRunLocation + "\n"
                  + " Found:\n" + _existingRunLocation);
        }
        // Success only when both tables match; the first mismatch returns early and the second
        // table is not checked.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // configuration.name is the file name from Room.databaseBuilder; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so the tracker watches only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Run", "RunLocation");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Run`");
      _db.execSQL("DELETE FROM `RunLocation`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws; without setTransactionSuccessful having
      // run, the deletes are rolled back.
      super.endTransaction();
      // The checkpoint and VACUUM give the freed pages back to the file system; VACUUM cannot
      // run inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // When clearAllTables is called inside an outer transaction, that transaction is still open
      // here and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // StatusConverter has static methods only, so neither DAO needs a provided converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO maps to an empty list, so Room requires no converter instance from the builder for
    // either of them.
    _typeConvertersMap.put(RunDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RunLocationDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs, matching the empty list from getAutoMigrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // A new empty list per call, so opening never applies an automatic schema change.
    return new ArrayList<Migration>();
  }

  @Override
  public RunDao runDao() {
    // Fast path without locking once the DAO exists; two threads arriving first both enter the
    // lock, the first builds the DAO and the second finds it set and returns the same instance.
    if (_runDao != null) {
      return _runDao;
    } else {
      synchronized(this) {
        if(_runDao == null) {
          _runDao = new RunDao_Impl(this);
        }
        return _runDao;
      }
    }
  }

  @Override
  public RunLocationDao runLocationDao() {
    // Same double-checked pattern as runDao, locking on this database instance, so both DAOs share
    // one lock.
    if (_runLocationDao != null) {
      return _runLocationDao;
    } else {
      synchronized(this) {
        if(_runLocationDao == null) {
          _runLocationDao = new RunLocationDao_Impl(this);
        }
        return _runLocationDao;
      }
    }
  }
}
