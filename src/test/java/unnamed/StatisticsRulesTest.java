package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabaseLockedException;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.statistics.cache.repository.StatDatabase;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Rules the statistics jobs rest on, each where a slip of the first commit broke it.
 * The Room store's SQL is hidden (it reads as empty here), so the event store is
 * a stand-in that counts the worker's calls; the plain app keeps the program's own workers away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsRulesTest {

    /** the event store: every insert finds the database locked; the count is always 0 */
    static final class LockedStore extends StatDatabase {
        final AtomicInteger inserts = new AtomicInteger();
        final AtomicInteger counts = new AtomicInteger();
        private final StatDao dao = (StatDao) Proxy.newProxyInstance(StatDao.class.getClassLoader(),
                new Class<?>[]{StatDao.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "insert":
                            inserts.incrementAndGet();
                            throw new SQLiteDatabaseLockedException();
                        case "count":
                            counts.incrementAndGet();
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
        public void endTransaction() {
        }

        /** the DAO's insert ends its own transaction, so none is open when a retry is planned */
        @Override
        public boolean inTransaction() {
            return false;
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

    private final LockedStore store = new LockedStore();
    private Object previousManager;

    @Before
    public void setUp() {
        SdkCore.registerModules(RuntimeEnvironment.getApplication());
        previousManager = ReflectionHelpers.getStaticField(StatDatabaseManager.class, "instance");
        StatDatabaseManager manager = ReflectionHelpers.callConstructor(StatDatabaseManager.class);
        ReflectionHelpers.setField(manager, "database", store);
        ReflectionHelpers.setStaticField(StatDatabaseManager.class, "instance", manager);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(StatDatabaseManager.class, "instance", previousManager);
    }

    /** the workers run on their own threads, timed by the test clock */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aLockedStoreIsRetriedTwiceThenGivenUp() throws Exception {
        new StatWorker(null, null).recordStat("event", new JSONObject());
        await(() -> store.inserts.get() == 1);

        // retries come 3 s, then 5 s, after a failure
        for (int i = 0; i < 6; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            Thread.sleep(100);
        }

        assertEquals(3, store.inserts.get());
    }

    @Test
    public void aFlushIsScheduledAgainAfterACancel() throws Exception {
        ReportScheduler scheduler = new ReportScheduler(null);
        // the start flushes once at once, and again 15 s later
        await(() -> store.counts.get() == 1);

        scheduler.cancelPendingFlush();
        scheduler.scheduleFlush(3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        await(() -> store.counts.get() == 2);

        assertEquals(2, store.counts.get());
    }

    @Test
    public void thePriceReporterHandsOnTheShownAdsEcpm() {
        Application app = RuntimeEnvironment.getApplication();
        MmkvProvider.init(app);
        AdSourceConfigManager.init();
        AdLoader loader = new AdLoader(app, null, null, null, null, "pos-r") {
        };
        loader.setStatus(6);
        loader.setEcpm(123);
        String[] price = new String[1];

        new AdPriceReporter().onAdShown(loader, value -> price[0] = value);

        assertEquals("123.0", price[0]);
    }
}
