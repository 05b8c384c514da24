/*
 * Lazily builds one Room StatDatabase for the running process and names the database file after
 * the process name. Separate processes of the app therefore use separate files. The Application
 * context comes from the SwitchConfig module in AdModuleRegistry, so that module must be available
 * before the first call. The instance is created through double-checked locking.
 */
package unnamed;

import android.content.Context;

import androidx.room.Room;

import com.talratra.guang.statistics.cache.repository.StatDatabase;

/**
 * 本地数据库管理
 */
public class StatDatabaseManager {

    private final StatDatabase database;

    private static volatile StatDatabaseManager instance = null;

    private StatDatabaseManager() {
        Context context = AdModuleRegistry.getModule(SwitchConfig.class).getApplication();
        String processName = PackageUtils.getProcessName(context);
        // When no process name can be found, the package name is used to build the database name.
        if (processName == null) processName = context.getPackageName();

        // Two regex replacements are applied in order to the process name. The decoded prefix is
        // then added in front to form the database file name.
        String dbName = processName
                .replaceAll(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}))
                .replaceAll(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}),
                        StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}));

        dbName = StringDecoder.decode(
                new byte[]{},
                new byte[]{}) + dbName;
        database = Room.databaseBuilder(context, StatDatabase.class, dbName).build();
    }

    /**
     * Short accessor for the DAO of the shared database; the first call also creates it.
     */
    public static StatDao statDao2() {
        return getDatabase().statDao();
    }

    /**
     * 构造单例模式
     */
    public static StatDatabase getDatabase() {
        // The field is volatile, so this unlocked check sees either null or a fully built manager.
        // The second check under the lock stops two threads from both building a database.
        if (instance == null) {
            synchronized (StatDatabaseManager.class) {
                if (instance == null) {
                    instance = new StatDatabaseManager();
                }
            }
        }

        return instance.database;
    }
}
