/*
 * Implements StatDao over a Room database that stores Stat rows. Each write runs inside a
 * transaction that it begins and ends itself. If execution throws, setTransactionSuccessful is
 * skipped and endTransaction rolls the work back. Reads acquire a pooled RoomSQLiteQuery, walk a
 * cursor, and close and release both in finally. Fixed-text deletes reuse SharedSQLiteStatement
 * objects built once in the constructor. List deletes build and compile fresh SQL on every call,
 * because their placeholder count varies.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StatDaoImpl implements StatDao {
  private final RoomDatabase database;

  /**
   * Writes one or many Stat objects through a single compiled insert whose SQL text comes from
   * createQuery.
   */
  private final EntityInsertionAdapter<Stat> statInsertionAdapter;

  /**
   * Shared statements compile their SQL lazily and are reused across calls. Each acquire must be
   * matched by a release.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  private final SharedSQLiteStatement deleteAllFilteredStatement;

  public StatDaoImpl(RoomDatabase database) {
    this.database = database;
    this.statInsertionAdapter = new EntityInsertionAdapter<Stat>(database) {
      public String createQuery() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
      }

      public void bind(SupportSQLiteStatement statement, Stat value) {
        // Positions 1 to 7 must follow the placeholder order in the insert SQL. Null strings are
        // bound as SQL NULL instead of being passed to bindString.
        statement.bindLong(1, value.id);
        if (value.sessionId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.sessionId);
        }
        if (value.eventName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.eventName);
        }
        if (value.content == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.content);
        }
        statement.bindLong(5, value.statCacheTime);
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0. getAll turns them back with a
        // nonzero test.
        _tmp = value.uploadEnable ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.uploadSuccess ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      public String createQuery() {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        return StringDecoder.decode(new byte[]{}, new byte[]{});
      }
    };
    this.deleteAllFilteredStatement = new SharedSQLiteStatement(database) {
      public String createQuery() {
        StringDecoder.decode(new byte[]{}, new byte[]{});
        return StringDecoder.decode(new byte[]{}, new byte[]{});
      }
    };
  }

  /**
   * Returns an immutable empty list on every call.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  @Override()
  public void insert(Stat stat) {
    // Room throws here if a coroutine-based transaction is active, since this blocking call must
    // not run inside one.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If insert throws, such as on a constraint conflict, the success mark is skipped and the
      // row is rolled back.
      statInsertionAdapter.insert(stat);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override()
  public void insertAll(List<Stat> stats) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All rows in the list share one transaction, so either every row commits or none does.
      statInsertionAdapter.insert(stats);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override()
  public int count() {
    StringDecoder.decode(new byte[]{}, new byte[]{});
    final String _sql = StringDecoder.decode(new byte[]{}, new byte[]{});
    // The count query takes no bind arguments, so zero is declared.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // A cursor with no rows yields 0 rather than a read from a missing row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closing the cursor first and then releasing the statement returns the query object to
      // Room's pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override()
  public void deleteByIds(List<String> ids) {
    database.assertNotSuspendingTransaction();
    // The SQL is a decoded prefix, then one placeholder per id, then a decoded suffix. For
    // example, three ids produce three comma-separated placeholders.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    // SQLite bind positions start at 1. A null id is bound as NULL, and the index advances for
    // every item.
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding happens outside the transaction; only the execution and the commit run inside it.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override()
  public List<Stat> getAll() {
    StringDecoder.decode(new byte[]{}, new byte[]{});
    final String _sql = StringDecoder.decode(new byte[]{}, new byte[]{});
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up by name once before the row loop. A column missing from the
      // result makes CursorUtil throw IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
      final int _cursorIndexOfStatCacheTime = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
      final int _cursorIndexOfUploadEnable = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
      final int _cursorIndexOfUploadSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(new byte[]{}, new byte[]{}));
      // The list is presized to the cursor's row count, so adding rows never grows it.
      final List<Stat> _result = new ArrayList<Stat>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Stat _item;
        _item = new Stat();
        // id is read with getInt even though insert binds it with bindLong.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSessionId)) {
          _item.sessionId = null;
        } else {
          _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        }
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item.eventName = null;
        } else {
          _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _item.content = null;
        } else {
          _item.content = _cursor.getString(_cursorIndexOfContent);
        }
        _item.statCacheTime = _cursor.getLong(_cursorIndexOfStatCacheTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploadEnable);
        // Any nonzero stored value reads as true, so 1 maps to true and 0 to false.
        _item.uploadEnable = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfUploadSuccess);
        _item.uploadSuccess = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override()
  public void deleteByNames(List<String> eventNames) {
    database.assertNotSuspendingTransaction();
    // Built the same way as in deleteByIds, one placeholder per event name, with null names bound
    // as NULL.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    final int _inputSize = eventNames.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : eventNames) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override()
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The compiled statement is taken from the shared holder before the transaction starts.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is released after the transaction ends, whether it succeeded or failed, so
      // the next call can reuse it.
      deleteAllStatement.release(_stmt);
    }
  }

  @Override()
  public void deleteAllFiltered() {
    database.assertNotSuspendingTransaction();
    // Follows the same acquire, transaction, release order as deleteAll, using its own shared
    // statement.
    final SupportSQLiteStatement _stmt = deleteAllFilteredStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllFilteredStatement.release(_stmt);
    }
  }
}
