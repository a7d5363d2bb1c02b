/*
 * Maps RunLocation objects to and from the RunLocation table through Room, on the RoomDatabase
 * passed to the constructor. The constructor prepares four reusable statement holders: insert,
 * delete by id, full-row update by id, and delete by tripId. Each write method wraps one of them
 * in its own transaction, so a failure leaves no partial change. Each read method builds a
 * RoomSQLiteQuery and runs it through DBUtil.query. It looks up each column index by name, copies
 * every row field by field into a new RunLocation, and then closes the cursor and releases the
 * query. Nothing besides the database and these holders is kept between calls.
 */
package com.welrovik.ray.run_location;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RunLocationDao against one database. Every method goes through __db and none keeps
 * per-call state in fields, so the same instance serves all callers.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RunLocationDao_Impl implements RunLocationDao {
  // Database that every statement and query runs on; it also supplies the transactions that the
  // write methods open.
  private final RoomDatabase __db;

  // Builds and binds the INSERT used by both insert and insertAll.
  private final EntityInsertionAdapter<RunLocation> __insertionAdapterOfRunLocation;

  // Deletes one row matched only by id; every other field of the passed object is ignored.
  private final EntityDeletionOrUpdateAdapter<RunLocation> __deletionAdapterOfRunLocation;

  // Rewrites all columns of the row whose id equals the object's id.
  private final EntityDeletionOrUpdateAdapter<RunLocation> __updateAdapterOfRunLocation;

  // Compiled DELETE by tripId, borrowed with acquire and handed back with release inside
  // deleteByTripId.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTripId;

  public RunLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter supplies its SQL in createQuery and fills the placeholders in bind; Room
    // compiles the SQL once and reuses the statement across calls.
    this.__insertionAdapterOfRunLocation = new EntityInsertionAdapter<RunLocation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an object whose id was never set does not
        // insert a literal 0 key; id 0 binds NULL, while id 12 binds 12. OR ABORT makes a key
        // clash throw, and the surrounding transaction then ends without being marked successful.
        return "INSERT OR ABORT INTO `RunLocation` (`id`,`latitude`,`longitude`,`originalLatitude`,`originalLongitude`,`positionAccuracy`,`altitude`,`altitudeAccuracy`,`bearing`,`bearingAccuracy`,`speed`,`speedAccuracy`,`time`,`nanosSinceBoot`,`nanosSinceBootUncertainty`,`tripId`,`pausedHere`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunLocation value) {
        stmt.bindLong(1, value.id);
        stmt.bindDouble(2, value.latitude);
        stmt.bindDouble(3, value.longitude);
        stmt.bindDouble(4, value.originalLatitude);
        stmt.bindDouble(5, value.originalLongitude);
        stmt.bindDouble(6, value.positionAccuracy);
        stmt.bindDouble(7, value.altitude);
        stmt.bindDouble(8, value.altitudeAccuracy);
        stmt.bindDouble(9, value.bearing);
        stmt.bindDouble(10, value.bearingAccuracy);
        stmt.bindDouble(11, value.speed);
        stmt.bindDouble(12, value.speedAccuracy);
        stmt.bindLong(13, value.time);
        stmt.bindLong(14, value.nanosSinceBoot);
        stmt.bindDouble(15, value.nanosSinceBootUncertainty);
        stmt.bindLong(16, value.tripId);
        // pausedHere is stored as the integer 1 for true and 0 for false; the readers below turn
        // any nonzero value back into true.
        final int _tmp;
        _tmp = value.pausedHere ? 1 : 0;
        stmt.bindLong(17, _tmp);
      }
    };
    this.__deletionAdapterOfRunLocation = new EntityDeletionOrUpdateAdapter<RunLocation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RunLocation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunLocation value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfRunLocation = new EntityDeletionOrUpdateAdapter<RunLocation>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE settles a uniqueness clash during the update by removing the other row. Both
        // SET id and WHERE id take value.id, so the key itself never changes.
        return "UPDATE OR REPLACE `RunLocation` SET `id` = ?,`latitude` = ?,`longitude` = ?,`originalLatitude` = ?,`originalLongitude` = ?,`positionAccuracy` = ?,`altitude` = ?,`altitudeAccuracy` = ?,`bearing` = ?,`bearingAccuracy` = ?,`speed` = ?,`speedAccuracy` = ?,`time` = ?,`nanosSinceBoot` = ?,`nanosSinceBootUncertainty` = ?,`tripId` = ?,`pausedHere` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RunLocation value) {
        stmt.bindLong(1, value.id);
        stmt.bindDouble(2, value.latitude);
        stmt.bindDouble(3, value.longitude);
        stmt.bindDouble(4, value.originalLatitude);
        stmt.bindDouble(5, value.originalLongitude);
        stmt.bindDouble(6, value.positionAccuracy);
        stmt.bindDouble(7, value.altitude);
        stmt.bindDouble(8, value.altitudeAccuracy);
        stmt.bindDouble(9, value.bearing);
        stmt.bindDouble(10, value.bearingAccuracy);
        stmt.bindDouble(11, value.speed);
        stmt.bindDouble(12, value.speedAccuracy);
        stmt.bindLong(13, value.time);
        stmt.bindLong(14, value.nanosSinceBoot);
        stmt.bindDouble(15, value.nanosSinceBootUncertainty);
        stmt.bindLong(16, value.tripId);
        final int _tmp;
        _tmp = value.pausedHere ? 1 : 0;
        stmt.bindLong(17, _tmp);
        // Position 18 is the WHERE id. An object with no stored row updates nothing and adds 0 to
        // the count.
        stmt.bindLong(18, value.id);
      }
    };
    this.__preparedStmtOfDeleteByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every point of one trip in a single statement.
        final String _query = "DELETE FROM runlocation WHERE tripId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final RunLocation runLocation) {
    // Room throws here if the thread is inside a suspending transaction, which keeps this blocking
    // call from being mixed into one.
    __db.assertNotSuspendingTransaction();
    long _result;
    // The insert is marked successful only after it returns. If it throws, endTransaction in the
    // finally block rolls it back.
    __db.beginTransaction();
    try {
      // Returns the rowid that SQLite reports for the inserted row.
      _result = __insertionAdapterOfRunLocation.insertAndReturnId(runLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final RunLocation... runLocations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All objects go in under one transaction. A failure on any of them, such as a key clash,
      // undoes the ones already inserted.
      __insertionAdapterOfRunLocation.insert(runLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RunLocation runLocation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by id only; an id with no stored row changes nothing and does not throw.
      __deletionAdapterOfRunLocation.handle(runLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final RunLocation... runLocations) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows changed per object. Updating three objects where one has
      // no stored row returns 2.
      _total += __updateAdapterOfRunLocation.handleMultiple(runLocations);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTripId(final long tripId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts. It is released in finally even
    // if the delete throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTripId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, tripId);
    __db.beginTransaction();
    try {
      // A tripId with no stored points deletes zero rows without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTripId.release(_stmt);
    }
  }

  @Override
  public List<RunLocation> getAll() {
    // There is no ORDER BY, so the list comes back in whatever order SQLite returns, not
    // necessarily insertion or time order.
    final String _sql = "SELECT * FROM runlocation";
    // Pooled query object with zero arguments; it goes back to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false and null ask for no cursor copy and no cancellation signal; an empty table gives an
    // empty cursor and so an empty list.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfOriginalLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLatitude");
      final int _cursorIndexOfOriginalLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLongitude");
      final int _cursorIndexOfPositionAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "positionAccuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfAltitudeAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "altitudeAccuracy");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfBearingAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "bearingAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfNanosSinceBoot = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBoot");
      final int _cursorIndexOfNanosSinceBootUncertainty = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBootUncertainty");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
      final int _cursorIndexOfPausedHere = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedHere");
      // Sized from the row count so the list does not need to grow while it fills.
      final List<RunLocation> _result = new ArrayList<RunLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RunLocation _item;
        _item = new RunLocation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.originalLatitude = _cursor.getDouble(_cursorIndexOfOriginalLatitude);
        _item.originalLongitude = _cursor.getDouble(_cursorIndexOfOriginalLongitude);
        _item.positionAccuracy = _cursor.getDouble(_cursorIndexOfPositionAccuracy);
        _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.altitudeAccuracy = _cursor.getDouble(_cursorIndexOfAltitudeAccuracy);
        _item.bearing = _cursor.getFloat(_cursorIndexOfBearing);
        _item.bearingAccuracy = _cursor.getDouble(_cursorIndexOfBearingAccuracy);
        _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        _item.speedAccuracy = _cursor.getDouble(_cursorIndexOfSpeedAccuracy);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.nanosSinceBoot = _cursor.getLong(_cursorIndexOfNanosSinceBoot);
        _item.nanosSinceBootUncertainty = _cursor.getDouble(_cursorIndexOfNanosSinceBootUncertainty);
        _item.tripId = _cursor.getLong(_cursorIndexOfTripId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPausedHere);
        // Any nonzero stored value reads as paused; only 0 reads as not paused.
        _item.pausedHere = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RunLocation> getAllByIds(final List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    // Builds one placeholder per id. For ids [4, 7, 9] the SQL becomes SELECT * FROM runlocation
    // WHERE id IN (?,?,?), with the ids bound at positions 1 to 3. An empty list gives IN (),
    // which SQLite accepts and which matches no row. A null list throws at ids.size().
    _stringBuilder.append(" FROM runlocation WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The argument count must equal the placeholder count, which is why both come from _inputSize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds NULL, which never equals any id, so it matches nothing instead of
      // failing.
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
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfOriginalLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLatitude");
      final int _cursorIndexOfOriginalLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLongitude");
      final int _cursorIndexOfPositionAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "positionAccuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfAltitudeAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "altitudeAccuracy");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfBearingAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "bearingAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfNanosSinceBoot = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBoot");
      final int _cursorIndexOfNanosSinceBootUncertainty = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBootUncertainty");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
      final int _cursorIndexOfPausedHere = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedHere");
      // Rows come back in SQLite's order, not the order of ids. An id with no stored row simply
      // yields nothing, and repeating an id in the list does not repeat its row.
      final List<RunLocation> _result = new ArrayList<RunLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RunLocation _item_1;
        _item_1 = new RunLocation();
        _item_1.id = _cursor.getLong(_cursorIndexOfId);
        _item_1.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item_1.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item_1.originalLatitude = _cursor.getDouble(_cursorIndexOfOriginalLatitude);
        _item_1.originalLongitude = _cursor.getDouble(_cursorIndexOfOriginalLongitude);
        _item_1.positionAccuracy = _cursor.getDouble(_cursorIndexOfPositionAccuracy);
        _item_1.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item_1.altitudeAccuracy = _cursor.getDouble(_cursorIndexOfAltitudeAccuracy);
        _item_1.bearing = _cursor.getFloat(_cursorIndexOfBearing);
        _item_1.bearingAccuracy = _cursor.getDouble(_cursorIndexOfBearingAccuracy);
        _item_1.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        _item_1.speedAccuracy = _cursor.getDouble(_cursorIndexOfSpeedAccuracy);
        _item_1.time = _cursor.getLong(_cursorIndexOfTime);
        _item_1.nanosSinceBoot = _cursor.getLong(_cursorIndexOfNanosSinceBoot);
        _item_1.nanosSinceBootUncertainty = _cursor.getDouble(_cursorIndexOfNanosSinceBootUncertainty);
        _item_1.tripId = _cursor.getLong(_cursorIndexOfTripId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPausedHere);
        _item_1.pausedHere = _tmp != 0;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RunLocation getById(final int id) {
    final String _sql = "SELECT * FROM runlocation WHERE id = ?";
    // One argument, the id; the int parameter is widened to a long when bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfOriginalLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLatitude");
      final int _cursorIndexOfOriginalLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLongitude");
      final int _cursorIndexOfPositionAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "positionAccuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfAltitudeAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "altitudeAccuracy");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfBearingAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "bearingAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfNanosSinceBoot = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBoot");
      final int _cursorIndexOfNanosSinceBootUncertainty = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBootUncertainty");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
      final int _cursorIndexOfPausedHere = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedHere");
      final RunLocation _result;
      // Only the first row is read. When no row has this id the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new RunLocation();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.originalLatitude = _cursor.getDouble(_cursorIndexOfOriginalLatitude);
        _result.originalLongitude = _cursor.getDouble(_cursorIndexOfOriginalLongitude);
        _result.positionAccuracy = _cursor.getDouble(_cursorIndexOfPositionAccuracy);
        _result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _result.altitudeAccuracy = _cursor.getDouble(_cursorIndexOfAltitudeAccuracy);
        _result.bearing = _cursor.getFloat(_cursorIndexOfBearing);
        _result.bearingAccuracy = _cursor.getDouble(_cursorIndexOfBearingAccuracy);
        _result.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        _result.speedAccuracy = _cursor.getDouble(_cursorIndexOfSpeedAccuracy);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.nanosSinceBoot = _cursor.getLong(_cursorIndexOfNanosSinceBoot);
        _result.nanosSinceBootUncertainty = _cursor.getDouble(_cursorIndexOfNanosSinceBootUncertainty);
        _result.tripId = _cursor.getLong(_cursorIndexOfTripId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPausedHere);
        _result.pausedHere = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RunLocation> getByTripId(final long id) {
    // Returns all points of one trip; an unknown tripId yields an empty list, never null.
    final String _sql = "SELECT * FROM runlocation WHERE tripId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfOriginalLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLatitude");
      final int _cursorIndexOfOriginalLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLongitude");
      final int _cursorIndexOfPositionAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "positionAccuracy");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfAltitudeAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "altitudeAccuracy");
      final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bearing");
      final int _cursorIndexOfBearingAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "bearingAccuracy");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "speedAccuracy");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfNanosSinceBoot = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBoot");
      final int _cursorIndexOfNanosSinceBootUncertainty = CursorUtil.getColumnIndexOrThrow(_cursor, "nanosSinceBootUncertainty");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
      final int _cursorIndexOfPausedHere = CursorUtil.getColumnIndexOrThrow(_cursor, "pausedHere");
      final List<RunLocation> _result = new ArrayList<RunLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RunLocation _item;
        _item = new RunLocation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.originalLatitude = _cursor.getDouble(_cursorIndexOfOriginalLatitude);
        _item.originalLongitude = _cursor.getDouble(_cursorIndexOfOriginalLongitude);
        _item.positionAccuracy = _cursor.getDouble(_cursorIndexOfPositionAccuracy);
        _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.altitudeAccuracy = _cursor.getDouble(_cursorIndexOfAltitudeAccuracy);
        _item.bearing = _cursor.getFloat(_cursorIndexOfBearing);
        _item.bearingAccuracy = _cursor.getDouble(_cursorIndexOfBearingAccuracy);
        _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        _item.speedAccuracy = _cursor.getDouble(_cursorIndexOfSpeedAccuracy);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.nanosSinceBoot = _cursor.getLong(_cursorIndexOfNanosSinceBoot);
        _item.nanosSinceBootUncertainty = _cursor.getDouble(_cursorIndexOfNanosSinceBootUncertainty);
        _item.tripId = _cursor.getLong(_cursorIndexOfTripId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPausedHere);
        _item.pausedHere = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
