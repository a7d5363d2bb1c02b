/*
 * Implements RunDao on top of a Room database for the run table and its RunLocation rows. Writes
 * go through five entity adapters built once in the constructor, each wrapped in an explicit
 * begin, mark-successful, end transaction so that a failure part way through rolls the whole call
 * back. Reads work differently: each builds a RoomSQLiteQuery, runs it through DBUtil, and copies
 * each row into a new Run object column by column, with no transaction. The status enum is stored
 * as an integer in current_status, converted by StatusConverter on the way in and out, so both
 * directions must stay in step. Every public method blocks the calling thread and first checks
 * that it is not inside a suspending transaction.
 */
package com.welrovik.ray.run;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrovik.ray.run_location.RunLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one shared database handle plus reusable statement adapters: two Run inserts, a Run
 * delete, a Run update and a RunLocation delete. Apart from these final fields the class keeps no
 * state between calls, so one instance can serve any number of calls in sequence.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RunDao_Impl implements RunDao {
  // Database that every method runs against; write methods also use it to open, mark and close the
  // transaction around their adapter call.
  private final RoomDatabase __db;

  // Insert adapter with OR ABORT conflict handling, used only by insertAll; a row that clashes
  // with a stored one on a key or unique constraint makes the statement throw instead of
  // overwriting anything.
  private final EntityInsertionAdapter<Run> __insertionAdapterOfRun;

  // Insert adapter with OR REPLACE conflict handling, used only by insert; a stored row clashing
  // on a key or unique constraint is removed and the new row written in its place.
  private final EntityInsertionAdapter<Run> __insertionAdapterOfRun_1;

  // Deletes a Run matched by id alone; shared by delete and deleteRunAndRunLocation.
  private final EntityDeletionOrUpdateAdapter<Run> __deletionAdapterOfRun;

  // Deletes a RunLocation matched by its id field; used only by deleteRunAndRunLocation, so
  // locations are removed in the same transaction as their run.
  private final EntityDeletionOrUpdateAdapter<RunLocation> __deletionAdapterOfRunLocation;

  // Rewrites every column of the Run row whose id equals the entity's id; used by both update
  // overloads.
  private final EntityDeletionOrUpdateAdapter<Run> __updateAdapterOfRun;

  // Only stores the database and builds the adapters; no SQL is executed here, so constructing
  // this object does not touch the database file.
  public RunDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Each adapter pairs createQuery, which gives the SQL text, with bind, which fills its
    // placeholders from one entity; the insert call runs bind once per entity it is handed.
    this.__insertionAdapterOfRun = new EntityInsertionAdapter<Run>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column list fixes the bind positions used below: position 1 is id and position 12 is
        // lastPauseStartedMillis. nullif(?, 0) sends an id of 0 as NULL, so a Run that has not yet
        // been given an id lets SQLite pick a new integer key, while any non-zero id is stored
        // exactly as given.
        return "INSERT OR ABORT INTO `Run` (`id`,`distanceInMeters`,`avgSpeedKmh`,`minSpeedUnused`,`maxSpeedUnused`,`startTime`,`pausedTime`,`finishTime`,`placeName`,`calories`,`current_status`,`lastPauseStartedMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the twelve placeholders of the OR ABORT insert from one Run; it is called again for
      // each element when insertAll gets several runs.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Run entity) {
        // Each bind index must match the column's place in the query above; adding or reordering a
        // column means renumbering every later bind here and in the other two Run adapters that
        // share this order.
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getDistanceInMeters());
        statement.bindDouble(3, entity.getAvgSpeedKmh());
        statement.bindLong(4, entity.getMinSpeedUnused());
        statement.bindLong(5, entity.getMaxSpeedUnused());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getPausedTime());
        statement.bindLong(8, entity.getFinishTime());
        // placeName is the only nullable value written: a null name is stored as SQL NULL rather
        // than passed to bindString, and the readers get it back as null through getString.
        if (entity.getPlaceName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlaceName());
        }
        statement.bindDouble(10, entity.getCalories());
        // The status is stored as the integer StatusConverter.statusToInt gives; the readers map
        // it back with intToStatus, so the two must stay inverses or stored runs will read back
        // with a different status.
        statement.bindLong(11, StatusConverter.statusToInt(entity.getStatus()));
        statement.bindLong(12, entity.getLastPauseStartedMillis());
      }
    };
    // Second insert adapter with the same columns and bind order, kept separate because its
    // conflict clause differs.
    this.__insertionAdapterOfRun_1 = new EntityInsertionAdapter<Run>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same columns and nullif(?, 0) handling as the OR ABORT insert, but on a key clash the
        // stored row is replaced, so inserting a Run that carries the id of a stored one
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `Run` (`id`,`distanceInMeters`,`avgSpeedKmh`,`minSpeedUnused`,`maxSpeedUnused`,`startTime`,`pausedTime`,`finishTime`,`placeName`,`calories`,`current_status`,`lastPauseStartedMillis`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind order must stay identical, column for column, to the OR ABORT insert adapter above,
      // since both queries list the columns in the same order.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Run entity) {
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getDistanceInMeters());
        statement.bindDouble(3, entity.getAvgSpeedKmh());
        statement.bindLong(4, entity.getMinSpeedUnused());
        statement.bindLong(5, entity.getMaxSpeedUnused());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getPausedTime());
        statement.bindLong(8, entity.getFinishTime());
        if (entity.getPlaceName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlaceName());
        }
        statement.bindDouble(10, entity.getCalories());
        statement.bindLong(11, StatusConverter.statusToInt(entity.getStatus()));
        statement.bindLong(12, entity.getLastPauseStartedMillis());
      }
    };
    // Delete adapter for Run; handle returns the number of rows removed, but the callers in this
    // class discard that count.
    this.__deletionAdapterOfRun = new EntityDeletionOrUpdateAdapter<Run>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only the id identifies the row, so every other field of the passed Run is ignored; a
        // stale copy still deletes the stored row with the same id.
        return "DELETE FROM `Run` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Run entity) {
        // getId fills the single placeholder of the WHERE clause; a Run whose id matches no row
        // removes nothing and raises no error.
        statement.bindLong(1, entity.getId());
      }
    };
    // Delete adapter for RunLocation, reached only through deleteRunAndRunLocation.
    this.__deletionAdapterOfRunLocation = new EntityDeletionOrUpdateAdapter<RunLocation>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches a location row by its id column alone, mirroring the Run delete by primary key.
        return "DELETE FROM `RunLocation` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final RunLocation entity) {
        // Reads the id field directly, whereas the Run adapters go through getId.
        statement.bindLong(1, entity.id);
      }
    };
    // Update adapter for Run; handle and handleMultiple both run the same statement, one bind per
    // entity.
    this.__updateAdapterOfRun = new EntityDeletionOrUpdateAdapter<Run>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets all twelve columns, id included, and matches the row by id; because SET id gets the
        // same value as WHERE id, the key of an updated row stays the same. OR REPLACE means a
        // clash on a unique constraint deletes the other row instead of failing the update.
        return "UPDATE OR REPLACE `Run` SET `id` = ?,`distanceInMeters` = ?,`avgSpeedKmh` = ?,`minSpeedUnused` = ?,`maxSpeedUnused` = ?,`startTime` = ?,`pausedTime` = ?,`finishTime` = ?,`placeName` = ?,`calories` = ?,`current_status` = ?,`lastPauseStartedMillis` = ? WHERE `id` = ?";
      }

      // Binds thirteen values: the twelve SET columns first, then the WHERE key.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final Run entity) {
        // Positions 1 to 12 follow the SET list, in the same column order the insert adapters use.
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getDistanceInMeters());
        statement.bindDouble(3, entity.getAvgSpeedKmh());
        statement.bindLong(4, entity.getMinSpeedUnused());
        statement.bindLong(5, entity.getMaxSpeedUnused());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getPausedTime());
        statement.bindLong(8, entity.getFinishTime());
        if (entity.getPlaceName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPlaceName());
        }
        statement.bindDouble(10, entity.getCalories());
        statement.bindLong(11, StatusConverter.statusToInt(entity.getStatus()));
        statement.bindLong(12, entity.getLastPauseStartedMillis());
        // Position 13 is the WHERE id = ?, bound to the same id as position 1; a Run whose id
        // matches no row updates nothing and raises no error.
        statement.bindLong(13, entity.getId());
      }
    };
  }

  // Inserts all given runs in one transaction with OR ABORT. Suppose the third of five runs
  // clashes on its key: the exception skips setTransactionSuccessful, endTransaction rolls back,
  // and neither of the first two stays stored. No generated ids are returned; an empty array
  // commits an empty transaction.
  @Override
  public void insertAll(final Run... runs) {
    // Throws when called from within a suspending Room transaction; every method here makes this
    // check before its database work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRun.insert(runs);
      // Marking success is what makes endTransaction commit; any exception skips this line, and
      // the finally block then rolls the whole batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction opened above is closed on every
      // exit from the try block.
      __db.endTransaction();
    }
  }

  // Inserts or replaces one run and returns the row id SQLite reports: the given id when it was
  // non-zero, or the newly chosen key when the Run's id was 0. The id is only returned; nothing
  // here writes it back into the Run object.
  @Override
  public long insert(final Run run) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the OR REPLACE adapter rather than insertAll's OR ABORT one, so the two insert paths
      // differ on a duplicate id: here the stored row is overwritten, there the whole call fails.
      final long _result = __insertionAdapterOfRun_1.insertAndReturnId(run);
      __db.setTransactionSuccessful();
      // The id is captured before the finally block runs endTransaction, and the caller receives
      // it only after the commit has completed there.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the run and then each location in the list inside one transaction, so either all these
  // rows go or, on an exception, none do. Locations are matched only by their own ids, so the list
  // alone decides which ones are removed; an empty list removes just the run.
  @Override
  public void deleteRunAndRunLocation(final Run run, final List<RunLocation> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The removed-row count is discarded, so a run that is already gone still lets the locations
      // be deleted and the call commit.
      __deletionAdapterOfRun.handle(run);
      // handleMultiple runs the id delete once per element, in list order, within the transaction
      // opened above.
      __deletionAdapterOfRunLocation.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one run by id in its own transaction; RunLocation rows are not touched by this method.
  @Override
  public void delete(final Run run) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRun.handle(run);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored run that has the same id from every field of the given object, so any
  // field the caller left unset is written back as whatever value the object holds.
  @Override
  public void update(final Run run) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRun.handle(run);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Varargs overload: each run is updated in turn inside one shared transaction, so a failure on
  // any of them undoes the updates already applied in this call. An empty array commits an empty
  // transaction.
  @Override
  public void update(final Run... runs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRun.handleMultiple(runs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every run, highest id first, or an empty list when the table is empty; the result is a
  // new ArrayList and is not null.
  @Override
  public List<Run> getAll() {
    // The SQL names the table run while the adapters write to Run; SQLite matches table names
    // without regard to case, so both refer to the same table.
    final String _sql = "SELECT * FROM run ORDER BY id DESC";
    // Borrows a pooled statement object with zero arguments; release in the finally block hands it
    // back to the pool, after which it must not be used.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal and blocks until the cursor is ready.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop, so each row reads by
      // index and the column order of SELECT * does not matter; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      // getCount sizes the list to the row count, so it does not grow while being filled.
      final List<Run> _result = new ArrayList<Run>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once, and an empty
      // result skips the loop entirely.
      while (_cursor.moveToNext()) {
        final Run _item;
        // A fresh Run for each row, filled field by field through its setters.
        _item = new Run();
        final long _tmpId;
        // On Android cursors getLong yields 0 for a SQL NULL, so a missing numeric value reads
        // back as zero rather than throwing.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _item.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _item.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _item.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _item.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _item.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _item.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        // getString returns null for SQL NULL, so a run stored without a place name keeps a null
        // name after the round trip.
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _item.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _item.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        // The stored integer goes back through StatusConverter.intToStatus, the inverse of the
        // conversion the adapters apply when writing current_status.
        _item.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _item.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both the normal and the
      // exception path, so a failure while mapping a row leaks neither.
      _cursor.close();
      _statement.release();
    }
  }

  // Builds the IN list at run time with one placeholder per id: for ids {3, 5, 9} the SQL becomes
  // SELECT * FROM run WHERE id IN (?,?,?), with 3, 5 and 9 bound at positions 1 to 3. Rows come
  // back in the order SQLite picks, not the order of the array, and ids with no stored row are
  // simply absent from the result.
  @Override
  public List<Run> getAllByIds(final int[] runIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM run WHERE id IN (");
    // A null array throws here before any query runs; an empty array yields IN (), which SQLite
    // accepts and which matches no row, so the result is an empty list.
    final int _inputSize = runIds.length;
    // Appends comma-separated placeholders, one per id; their count is bounded by SQLite's limit
    // on host parameters in a single statement.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count because the IN list holds the query's only
    // parameters.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind positions start at 1, so the first id goes to position 1.
    int _argIndex = 1;
    for (int _item : runIds) {
      // Each int is widened to long for binding; an id repeated in the array is bound twice but
      // its row is returned once, since IN matches a row at most once.
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The query runs only after every id is bound, so the placeholder count and the bound values
    // agree.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      // Sized from the cursor's row count, which is at most the number of distinct ids passed in.
      final List<Run> _result = new ArrayList<Run>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Run _item_1;
        _item_1 = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _item_1.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _item_1.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _item_1.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _item_1.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item_1.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _item_1.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _item_1.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _item_1.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _item_1.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _item_1.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _item_1.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closed and released in the finally block even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the run with the highest id among those whose current_status is in the given list, or
  // null when none match. For statuses {1, 2} the SQL ends in IN (?,?) ORDER BY id DESC LIMIT 1.
  @Override
  public Run getLastByStatus(final List<Integer> statusId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM run WHERE current_status in (");
    // A null list throws here; an empty list makes IN () match nothing, so the method then returns
    // null.
    final int _inputSize = statusId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // DESC with LIMIT 1 keeps only the largest id; ids compare as numbers, so id 12 is picked over
    // id 9.
    _stringBuilder.append(") ORDER BY id DESC LIMIT 1");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : statusId) {
      // Null entries are bound as SQL NULL, and current_status IN (NULL) is never true, so a null
      // entry selects no runs while the other entries still match.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Executed only after every status value is bound at positions 1 to the list size.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      // moveToFirst fails on an empty result, which is how the null return for no match arises;
      // LIMIT 1 means at most one row is there to read.
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        _result = null;
      }
      // Null here means no run had any of the listed statuses.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the run with the smallest calories value, or null when the table is empty. When
  // several runs share that value, the query does not fix which of them SQLite returns.
  @Override
  public Run getRunWithLowCalorieBurned() {
    // Ascending order with LIMIT 1 selects the minimum; no status filter applies, so runs in any
    // current_status take part.
    final String _sql = "SELECT * FROM run ORDER BY calories ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      // An empty table leaves the cursor without a first row, giving the null branch below.
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Mirror of getRunWithLowCalorieBurned with DESC: for stored calories of 120.5, 300 and 80 it
  // returns the run with 300, and null on an empty table.
  @Override
  public Run getRunWithHighCalorieBurned() {
    // Descending order with LIMIT 1 selects the maximum; runs tied on calories give no fixed pick.
    final String _sql = "SELECT * FROM run ORDER BY calories DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the run with the largest avgSpeedKmh, or null on an empty table; no status filter
  // applies, so runs in any current_status take part.
  @Override
  public Run getFastedRun() {
    // DESC with LIMIT 1 keeps the single fastest average; for averages of 9.5, 12.0 and 10.8 km/h
    // the 12.0 run is returned.
    final String _sql = "SELECT * FROM run ORDER BY avgSpeedKmh DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      // The one row left after LIMIT 1 is mapped the same way as in every other single-run reader
      // here.
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sorts by avgSpeedKmh ascending, so it returns the run with the slowest average speed; a run
  // stored with 0 km/h, for example, is picked over any run with a positive average.
  @Override
  public Run getLowestRun() {
    // Ascending order with LIMIT 1 selects the minimum; returns null on an empty table.
    final String _sql = "SELECT * FROM run ORDER BY avgSpeedKmh ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the run with the smallest distanceInMeters: with runs of 1500.0, 420.0 and 3000.0
  // meters it returns the 420.0 one, and null when there are none.
  @Override
  public Run getRunWithLessDistance() {
    // distanceInMeters is a double, so the sort compares fractional meters directly.
    final String _sql = "SELECT * FROM run ORDER BY distanceInMeters ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the run with the largest distanceInMeters, or null when the table is empty; among
  // equal distances the query does not fix which run comes back.
  @Override
  public Run getRunWithMoreDistance() {
    // Same sort key as getRunWithLessDistance, with DESC reversing which end LIMIT 1 keeps.
    final String _sql = "SELECT * FROM run ORDER BY distanceInMeters DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like getLastByStatus without the LIMIT: returns every run whose current_status is in the
  // list, highest id first, as a list that is empty rather than null when nothing matches.
  @Override
  public List<Run> getAllByStatus(final List<Integer> statusId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM run WHERE current_status in (");
    // A null list throws here; an empty list gives IN (), which matches no row and yields an empty
    // result.
    final int _inputSize = statusId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // No LIMIT here, so the whole matching set is read into memory in one call.
    _stringBuilder.append(") ORDER BY id DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : statusId) {
      // A null entry is bound as SQL NULL and matches no row, as in getLastByStatus.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      // Sized from the cursor so the list holds exactly the matching runs.
      final List<Run> _result = new ArrayList<Run>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Run _item_1;
        _item_1 = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _item_1.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _item_1.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _item_1.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _item_1.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item_1.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _item_1.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _item_1.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _item_1.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _item_1.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _item_1.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _item_1.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one run by primary key; returns null when no row has that id.
  @Override
  public Run getById(final long id) {
    final String _sql = "SELECT * FROM run WHERE id = ?";
    // Fixed single-argument statement, so unlike the IN queries its SQL text is the same on every
    // call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long id is bound directly at position 1, the only placeholder.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDistanceInMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "distanceInMeters");
      final int _cursorIndexOfAvgSpeedKmh = CursorUtil.getColumnIndexOrThrow(_cursor, "avgSpeedKmh");
      final int _cursorIndexOfMinSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "minSpeedUnused");
      final int _cursorIndexOfMaxSpeedUnused = CursorUtil.getColumnIndexOrThrow(_cursor, "maxSpeedUnused");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfPausedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "calories");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "current_status");
      final int _cursorIndexOfLastPauseStartedMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPauseStartedMillis");
      final Run _result;
      // At most one row can match a primary-key lookup, so only the first row is read.
      if (_cursor.moveToFirst()) {
        _result = new Run();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpDistanceInMeters;
        _tmpDistanceInMeters = _cursor.getDouble(_cursorIndexOfDistanceInMeters);
        _result.setDistanceInMeters(_tmpDistanceInMeters);
        final double _tmpAvgSpeedKmh;
        _tmpAvgSpeedKmh = _cursor.getDouble(_cursorIndexOfAvgSpeedKmh);
        _result.setAvgSpeedKmh(_tmpAvgSpeedKmh);
        final long _tmpMinSpeedUnused;
        _tmpMinSpeedUnused = _cursor.getLong(_cursorIndexOfMinSpeedUnused);
        _result.setMinSpeedUnused(_tmpMinSpeedUnused);
        final long _tmpMaxSpeedUnused;
        _tmpMaxSpeedUnused = _cursor.getLong(_cursorIndexOfMaxSpeedUnused);
        _result.setMaxSpeedUnused(_tmpMaxSpeedUnused);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpPausedTime;
        _tmpPausedTime = _cursor.getLong(_cursorIndexOfPausedTime);
        _result.setPausedTime(_tmpPausedTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final String _tmpPlaceName;
        _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        _result.setPlaceName(_tmpPlaceName);
        final double _tmpCalories;
        _tmpCalories = _cursor.getDouble(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(StatusConverter.intToStatus(_tmp));
        final long _tmpLastPauseStartedMillis;
        _tmpLastPauseStartedMillis = _cursor.getLong(_cursorIndexOfLastPauseStartedMillis);
        _result.setLastPauseStartedMillis(_tmpLastPauseStartedMillis);
      } else {
        // Null is the only signal that no run has this id, so callers need to check for it before
        // using the result.
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released in the finally block, as in every reader in this class, so a failed
      // mapping leaks neither the cursor nor the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }
}
