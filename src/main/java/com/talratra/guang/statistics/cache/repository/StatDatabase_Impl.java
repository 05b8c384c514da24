/*
 * Builds the SQLite open helper through Room's RoomOpenHelper. Its delegate creates the Stat table
 * and Room's master table on first open, checks the table's shape against the entity on later
 * opens, and hands the open database to the invalidation tracker. clearAllTables empties the table
 * off the main thread. statDao lazily creates the single DAO, which shares this database.
 */
package com.talratra.guang.statistics.cache.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.StatDao;
import unnamed.StatDaoImpl;

/**
 * The implementation of {@link StatDatabase} that Room looks up by name (Room's annotation
 * processor is not part of this build): it creates and checks the {@code Stat} table and hands
 * out {@link StatDaoImpl}.
 */
public final class StatDatabase_Impl extends StatDatabase {
    /**
     * The table name used in schema checks and by the invalidation tracker; it must match the name
     * in CREATE_TABLE.
     */
    private static final String TABLE = "Stat";
    /**
     * Written into Room's master table on creation and passed to RoomOpenHelper as both the
     * identity and the legacy hash. Room compares the stored value with it on open, so changing it
     * makes existing databases fail that check.
     */
    private static final String IDENTITY_HASH = "5a7b4c8e0d1f2a3b6c9d8e7f1a2b3c4d";
    /**
     * Must match the Stat entity and the columns checked in onValidateSchema. Booleans are stored
     * as INTEGER and the primitive fields are NOT NULL.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `Stat` ("
            + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` TEXT, `eventName` TEXT, "
            + "`content` TEXT, `statCacheTime` INTEGER NOT NULL, `uploadEnable` INTEGER NOT NULL, "
            + "`uploadSuccess` INTEGER NOT NULL)";

    /**
     * Volatile so the double-checked lazy creation in statDao publishes a fully built object to
     * other threads.
     */
    private volatile StatDao statDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the Delegate is the schema version and must equal the version in the
        // @Database annotation on StatDatabase.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The order matters here: the data table, then Room's master table, then the row
                // holding IDENTITY_HASH, which later opens read back to check identity.
                db.execSQL(CREATE_TABLE);
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Room calls this on a destructive migration. After the table is dropped, each
                // registered callback is told through onDestructiveMigration.
                db.execSQL("DROP TABLE IF EXISTS `Stat`");
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks may be null when no callbacks were registered on the builder, hence
                // the check here and in the other loops.
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Storing the database and starting the invalidation tracker must happen before
                // the user callbacks run, so that those callbacks can already query.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The expected shape of the table. The arguments are name, type, not-null,
                // primary-key position (1 only for id), default value and origin. It must mirror
                // CREATE_TABLE.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(7);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("statCacheTime", new TableInfo.Column("statCacheTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("uploadEnable", new TableInfo.Column("uploadEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("uploadSuccess", new TableInfo.Column("uploadSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                TableInfo expected = new TableInfo(TABLE, columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existing = TableInfo.read(db, TABLE);
                // TableInfo.read describes the table as it exists on disk. Any difference, such as
                // a column missing or typed differently, fails validation with a message that
                // shows both shapes.
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "Stat(com.talratra.guang.statistics.cache.repository.Stat).\n"
                            + " Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // Builds the SQLite helper for the configured file name with the callback above, through
        // the factory Room's configuration supplies.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no full-text shadow tables and no views, so only the Stat table is tracked for
        // changes.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, TABLE);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete and the VACUUM below do disk
        // work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside Room's transaction. endTransaction in the finally block
            // always closes it, and rolls back when setTransactionSuccessful was not reached.
            super.beginTransaction();
            db.execSQL("DELETE FROM `Stat`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes the logged changes back to the main file, so the VACUUM
            // that follows can shrink it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the VACUUM is skipped when a caller's
            // outer transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public StatDao statDao() {
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // locked second check keeps two threads from each creating a DAO.
        if (statDao != null) {
            return statDao;
        }
        synchronized (this) {
            if (statDao == null) {
                statDao = new StatDaoImpl(this);
            }
            return statDao;
        }
    }
}
