/*
 * Traces one ad show event from AnalyticsReporter.reportShowEvent into the statistics database.
 * KeepingStore subclasses StatDatabase with a proxy DAO that collects inserted rows in a list. The
 * test plants that store in a StatDatabaseManager made by reflection, installs the manager as the
 * static instance and only then starts the SDK. The write lands off the test thread, so the test
 * polls for about five seconds before checking for exactly one row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talratra.guang.statistics.cache.repository.Stat;
import com.talratra.guang.statistics.cache.repository.StatDatabase;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ad lifecycle analytics: an AnalyticsReporter event goes through the event filter into the event
 * store. The store's SQL is hidden (it reads as empty here), so the store is a stand-in keeping the
 * rows it is given; the event's keys are hidden too, so only the row itself can be checked.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox (the extra package name): the event tracker is made on the stand-in store
@Config(application = Application.class, instrumentedPackages = "unnamed.as")
public class AdAnalyticsEventsTest {

    /**
     * A Room database subclass with no open helper or invalidation tracker; only its DAO answers
     * calls.
     */
    static final class KeepingStore extends StatDatabase {
        /**
         * Filled from the thread that writes events while the test polls it, so every write is
         * synchronized on the list.
         */
        final List<Stat> rows = new ArrayList<>();
        private final StatDao dao = (StatDao) Proxy.newProxyInstance(StatDao.class.getClassLoader(),
                new Class<?>[]{StatDao.class}, (proxy, method, args) -> {
                    // Dispatch is by method name: both insert forms collect rows, count reports 0
                    // and getAll an empty list, and any other call returns null.
                    switch (method.getName()) {
                        case "insert":
                            synchronized (rows) {
                                rows.add((Stat) args[0]);
                            }
                            return null;
                        case "insertAll":
                            synchronized (rows) {
                                rows.addAll((List<Stat>) args[0]);
                            }
                            return null;
                        case "count":
                            return 0;
                        case "getAll":
                            return new ArrayList<>();
                        default:
                            return null;
                    }
                });

        @Override
        public StatDao statDao() {
            return dao;
        }

        @Override
        protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
            return null;
        }

        @Override
        protected InvalidationTracker createInvalidationTracker() {
            return null;
        }

        @Override
        public void clearAllTables() {
        }
    }

    @Test
    public void anAdShowEventIsStoredAsOneRow() throws Exception {
        KeepingStore store = new KeepingStore();
        // MmkvProvider and the SDK modules are set up before the manager is made and the SDK is
        // started.
        MmkvProvider.init(RuntimeEnvironment.getApplication());
        SdkCore.registerModules(RuntimeEnvironment.getApplication());
        StatDatabaseManager manager = ReflectionHelpers.callConstructor(StatDatabaseManager.class);
        // The private database field is replaced by the keeping store and the manager is installed
        // as the static instance, so code that asks StatDatabaseManager for its database gets this
        // store.
        ReflectionHelpers.setField(manager, "database", store);
        ReflectionHelpers.setStaticField(StatDatabaseManager.class, "instance", manager);
        // The SDK starts only after the store is in place, so the event tracker it makes writes to
        // KeepingStore.
        HostEventsTest.startSdk();
        AdPositionInfo info = new AdPositionInfo();
        info.setAdPositionId("pos-9");
        info.setSourceId("csj");

        AnalyticsReporter.reportShowEvent(info);

        // Polls every 10 ms up to 500 times, about 5 s in all, and stops as soon as a row appears.
        for (int i = 0; i < 500 && store.rows.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Exactly one row is expected, so a second insert of the same event would fail here.
        assertEquals(1, store.rows.size());
    }
}
