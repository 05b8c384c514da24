/*
 * Serializes all stat-table work onto one Handler: the public methods only post messages, and
 * handleMessage runs dispatch for each one in turn, so database calls from here never overlap.
 * Code 104 inserts one Stat, 102 inserts stats parsed from a JSON sub-object, 101 deletes all
 * rows, and 103 counts rows and, once the count reaches the given limit and the switch module is
 * not disabled, drains them in a transaction through call() and hands them to StatWriter. A locked
 * database is retried up to two times, with delays, by wrapping the payload in an Envelope.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Message;

import androidx.room.InvalidationTracker;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class StatWorker implements Handler.Callback, Callable<List<Stat>> {
    /**
     * Set only after the tracker's field has been replaced; if the field is missing or null it
     * stays false and the hook is tried again on the next message.
     */
    private volatile boolean trackerHooked = false;
    private final StatWriter batchWriter;
    private final Handler handler;
    private final StatListener listener;

    /**
     * By what the branches do: 101 clears the tables, 102 bulk-inserts parsed stats, 103 flushes,
     * 104 inserts one stat.
     */
    private static final int MSG_UPLOAD = 101;
    private static final int MSG_RESET = 102;
    private static final int MSG_FLUSH = 103;
    private static final int MSG_RECORD = 104;

    public StatWorker(StatDbFactory factory, StatListener statListener) {
        this.batchWriter = new StatWriter(factory);
        this.listener = statListener;
        handler = StatUtils.createCallbackHandler(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                this
        );
    }

    // 分发消息
    private void dispatch(Message message) {
        Object messageObject = message.obj;
        switch (message.what) {
            case MSG_RECORD: {
                Stat stat;
                // After a lock retry message.obj is an Envelope, so every branch unwraps payload
                // before casting.
                if (messageObject instanceof Envelope) {
                    stat = (Stat) ((Envelope) messageObject).payload;
                } else {
                    stat = (Stat) messageObject;
                }
                try {
                    StatDatabaseManager.statDao2().insert(stat);
                } catch (SQLiteFullException e) {
                    e.printStackTrace();
                }
                StatUtils.logError(
                                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                stat
                );
                break;
            }

            case MSG_FLUSH: {
                //刷写日志
                StatUtils.logError(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
                int limit;
                if (messageObject instanceof Envelope) {
                    limit = (Integer) ((Envelope) messageObject).payload;
                } else {
                    // The limit is the threshold passed to postFlush; scheduleFlush passes 0.
                    limit = (Integer) messageObject;
                }

                int total = 0;
                // If counting fails, total stays 0, so neither the listener call nor the drain
                // runs.
                try {
                    total = StatDatabaseManager.statDao2().count();
                } catch (Exception e) {
                    LogUtil.logThrowable(StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                }
                if (listener != null && total != 0) {
                    // The listener is told whenever rows exist, even when the count is below the
                    // limit and nothing is drained.
                    listener.scheduleFlush(2);
                }
                if (total != 0) {
                    // Example: limit 50 with 30 rows stops here and keeps the rows; with limit 0
                    // any non-zero count goes on to the drain.
                    if (total < limit) {
                        break;
                    }
                    if (AdModuleRegistry.getModule(SwitchConfig.class).isDisabled()) {
                        StatUtils.logError(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                        break;
                    }

                    try {
                        // runInTransaction runs call(), so reading and deleting the rows happen
                        // together; once it returns the rows are gone from the table and the list
                        // handed to batchWriter is their only copy.
                        List<Stat> statList = StatDatabaseManager.getDatabase().runInTransaction(this);
                        batchWriter.write(statList);
                        StatUtils.logError(
                                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                                statList
                        );
                    } catch (SQLiteFullException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case MSG_RESET: {
                JSONObject statsJson = (messageObject instanceof Envelope) ? (JSONObject) ((Envelope) messageObject).payload : (JSONObject) messageObject;
                List<Stat> statList = StatUtils.parseStats(statsJson);
                // A null or empty parse result inserts nothing and logs nothing.
                if (statList != null && !statList.isEmpty()) {
                    StatDatabaseManager.statDao2().insertAll(statList);
                    StatUtils.logError(
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + statList
                    );
                }
                break;
            }

            case MSG_UPLOAD: {
                // This branch only deletes rows; it sends nothing.
                StatDatabaseManager.statDao2().deleteAll();
                StatDatabaseManager.statDao2().deleteAllFiltered();
                StatUtils.logError(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
                break;
            }

            default:
                break;
        }
    }

    // 重试机制
    private void retryOnLock(Message originalMessage, SQLiteDatabaseLockedException exception) {
        Object messageObject = originalMessage.obj;
        // Allows two retries: the first lock failure wraps obj in an Envelope with retryCount 1
        // and resends after 3000 ms; a second failure sees 1, raises it to 2, ends any open
        // transaction and resends after 5000 ms; a third failure sees 2 and rethrows, so the
        // exception leaves handleMessage.
        if (messageObject instanceof Envelope) {
            if (((Envelope) messageObject).retryCount == 1) {
                ((Envelope) messageObject).retryCount++;
                if (StatDatabaseManager.getDatabase().inTransaction()) {
                    StatDatabaseManager.getDatabase().endTransaction();
                }
                LogUtil.logWarn(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
                handler.sendMessageDelayed(originalMessage, 5000L);
                return;
            }
            throw exception;
        }

        // The original payload moves into the Envelope, and dispatch unwraps it again on the
        // retried run.
        Envelope envelope = new Envelope();
        envelope.retryCount = 1;
        envelope.payload = messageObject;
        originalMessage.obj = envelope;

        LogUtil.logWarn(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );
        handler.sendMessageDelayed(originalMessage, 3000L);
    }

    // 用捕获异常的Runnable包装InvalidationTracker内部的Runnable
    private void hookInvalidationTracker() {
        if (trackerHooked) {
            return;
        }
        try {
            InvalidationTracker invalidationTracker = StatDatabaseManager.getDatabase().getInvalidationTracker();
            // Reads a private Runnable field of Room's InvalidationTracker by reflection, so this
            // depends on that class's internal field name.
            Field flushInterval = invalidationTracker.getClass().getDeclaredField(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            flushInterval.setAccessible(true);
            final Runnable original = (Runnable) flushInterval.get(invalidationTracker);
            if (original == null) {
                return;
            }
            // The wrapper runs the original Runnable but logs any Exception instead of letting it
            // escape on the thread that runs it.
            flushInterval.set(invalidationTracker, new Runnable() {
                @Override
                public void run() {
                    try {
                        original.run();
                    } catch (Exception e) {
                        LogUtil.logThrowable(StringDecoder.decode(new byte[]{}, new byte[]{}), e);
                    }
                }
            });
            trackerHooked = true;
        } catch (Exception e) {
            LogUtil.logThrowable(StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    @Override
    public List<Stat> call() throws Exception {
        StatDatabaseManager.statDao2().deleteAllFiltered();
        List<Stat> statList;
        try {
            statList = StatDatabaseManager.statDao2().getAll();
        } catch (Exception e) {
            // A read failure returns an empty list and deletes nothing further, so the flush
            // writes nothing.
            statList = new ArrayList<>();
            LogUtil.logThrowable(StringDecoder.decode(new byte[]{}, new byte[]{}), e);
        }
        List<String> sessionIds = new ArrayList<>();
        if (statList.isEmpty()) {
            return statList;
        }
        for (Stat statItem : statList) {
            sessionIds.add(statItem.sessionId);
        }
        StatDatabaseManager.statDao2().deleteByIds(sessionIds);
        return statList;
    }

    // 递交任务
    public void scheduleReset() {
        // Sends code 101, which deletes every stored row.
        Message message = handler.obtainMessage(MSG_UPLOAD);
        handler.sendMessage(message);
    }

    // 递交任务
    public void scheduleFlush() {
        // Limit 0 makes the flush drain whenever any row exists.
        postFlush(0);
    }

    // 递交任务
    public void enqueueUpload(JSONObject request) {
        // The sub-object is extracted on the caller's thread; only the insert runs on the handler.
        JSONObject subObject = DeviceParamHelper.getSubObject(request);
        Message message = handler.obtainMessage(MSG_RESET, subObject);
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message == null) {
            return false;
        }
        // Called for every message; after one success the flag makes it return at once.
        hookInvalidationTracker();

        try {
            dispatch(message);
        } catch (SQLiteDatabaseLockedException exception) {
            // Message.obtain copies the message, because the Looper recycles the original after
            // handleMessage returns and a message still in use cannot be sent again.
            retryOnLock(Message.obtain(message), exception);
        } catch (SQLiteFullException e) {
            // Full-disk and disk I/O errors are printed and the message is dropped without retry.
            e.printStackTrace();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 递交任务
    public void postFlush(int HitThreshold) {
        // The int is boxed to an Integer in obj, which the flush branch unboxes.
        Message message = handler.obtainMessage(MSG_FLUSH, HitThreshold);
        handler.sendMessage(message);
    }

    // 递交任务
    public void recordStat(String typeUrl, JSONObject eventBody) {
        Stat stat = StatUtils.createStat(typeUrl, eventBody);
        Message message = handler.obtainMessage(MSG_RECORD, stat);
        handler.sendMessage(message);
    }

    /**
     * Holds a payload and its lock-retry count; only retryOnLock creates one, through the private
     * constructor.
     */
    public static class Envelope {
        public Object payload;
        public int retryCount;

        private Envelope() {
        }
    }
}
