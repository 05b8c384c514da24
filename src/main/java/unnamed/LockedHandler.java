package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The type Locked handler.
 *
 * 以弱引用持有回调和任务的 Handler 包装
 */
@SuppressWarnings("unused")
public class LockedHandler {
    private Lock lock = new ReentrantLock();
    /**
     * The Runnable list.
     *  监视的 runnable 链表
     */

    @VisibleForTesting
    private final RunnableNode runnableList = new RunnableNode(lock, null);
    private final Handler.Callback callback;
    private final WeakCallbackHandler handler;

    private WeakRunnable wrap(@NonNull Runnable runnable){
        if (runnable == null){
            throw  new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        RunnableNode item = new RunnableNode(lock, runnable);
        runnableList.insert(item);
        return item.task;
    }

    /**
     * Instantiates a new Locked handler.
     */
    public LockedHandler() {
        this.callback = null;
        handler = new WeakCallbackHandler();
    }

    /**
     * The type Weak callback handler.
     */
    public static class WeakCallbackHandler extends Handler{
        private final WeakReference<Callback> callbackRef;

        /**
         * Instantiates a new Weak callback handler.
         */
        public WeakCallbackHandler(){
            this.callbackRef = null;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            if (callbackRef == null) return;
            Callback callback = callbackRef.get();
            if (callback == null) return;

            callback.handleMessage(message);
        }

        /**
         * Instantiates a new Weak callback handler.
         *
         * @param callbackRef the callback ref
         */
        public WeakCallbackHandler(WeakReference<Callback> callbackRef) {
            super();
            this.callbackRef = callbackRef;
        }

        /**
         * Instantiates a new Weak callback handler.
         *
         * @param looper the looper
         */
        public WeakCallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        /**
         * Instantiates a new Weak callback handler.
         *
         * @param looper      the looper
         * @param callbackRef the callback ref
         */
        public WeakCallbackHandler(Looper looper, WeakReference<Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }
    }

    /**
     * The type Weak runnable.
     *  WeakRunnable
     */
    public static class WeakRunnable implements Runnable{
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        /**
         * Instantiates a new Weak runnable.
         *
         * @param runnableRef the runnable ref
         * @param nodeRef     the node ref
         */
        public WeakRunnable(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            RunnableNode node = nodeRef.get();
            if (node != null) {
                node.remove();
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * The type Runnable node.
     * 链表结点
     */
    public static class RunnableNode{

        @NonNull
        public final Runnable runnable;

        @NonNull
        public final WeakRunnable task;

        @NonNull
        public Lock lock;

        @Nullable
        public RunnableNode next;

        @Nullable
        public RunnableNode previous;

        /**
         * Instantiates a new Runnable node.
         *
         * @param lock     the lock
         * @param runnable the runnable
         */
        public RunnableNode(@NonNull final Lock lock, @NonNull final Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.task = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        /**
         * 可重入锁
         * @param item item
         */
        public void insert(@NonNull RunnableNode item){
            lock.lock();
            try {
                if (next != null) {
                    next.previous = item;
                }
                item.next = next;
                item.previous = this;
                next = item;
            }finally {
                lock.unlock();
            }
        }

        /**
         * Find task weak runnable.
         * 可重入锁
         *
         * @param runnable the runnable
         * @return the weak runnable
         */
        public @Nullable
        WeakRunnable findTask(Runnable runnable) {
            lock.lock();
            try {
                RunnableNode node = next;
                while (node != null) {
                    if (node.runnable == runnable) {
                        return node.remove();
                    }
                    node = node.next;
                }
            }finally {
                lock.unlock();
            }
            return null;
        }

        /**
         * 可重入锁
         * @return WeakRunnable
         */
        public WeakRunnable remove() {
            lock.lock();
            try {
                if (previous != null) {
                    previous.next = next;
                }

                if (next != null) {
                    next.previous = previous;
                }

                next = previous = null;
            }finally {
                lock.unlock();
            }
            return task;
        }
    }

    /**
     * Instantiates a new Locked handler.
     *
     * @param callback the callback
     */
    public LockedHandler(@Nullable Handler.Callback callback) {
        this.callback = callback;
        this.handler = new WeakCallbackHandler(new WeakReference<>(callback));
    }

    /**
     * Instantiates a new Locked handler.
     *
     * @param looper the looper
     */
    public LockedHandler(@NonNull Looper looper) {
        this.callback = null;
        this.handler = new WeakCallbackHandler(looper);
    }

    /**
     * Instantiates a new Locked handler.
     *
     * @param looper   the looper
     * @param callback the callback
     */
    public LockedHandler(@NonNull Looper looper, @NonNull Handler.Callback callback) {
        this.callback = callback;
        this.handler = new WeakCallbackHandler(looper, new WeakReference<>(callback));
    }

    /**
     * Gets looper.
     *
     * @return the looper
     */
    public final Looper getLooper() {
        return this.handler.getLooper();
    }

    /**
     * Post at time boolean.
     *
     * @param r           the r
     * @param uptimeMillis the uptime millis
     * @return the boolean
     */
    public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis)
    {
        return this.handler.postAtTime(this.wrap(r), uptimeMillis);
    }

    /**
     * Post delayed boolean.
     *
     * @param r           the r
     * @param delayMillis the delay millis
     * @return the boolean
     */
    public final boolean postDelayed(Runnable r, long delayMillis)
    {
        return this.handler.postDelayed(this.wrap(r), delayMillis);
    }

    /**
     * Post at time with token boolean.
     *
     * @param r           the r
     * @param token       the token
     * @param uptimeMillis the uptime millis
     * @return the boolean
     */
    public final boolean postAtTimeWithToken(Runnable r, Object token, long uptimeMillis)
    {
        return this.handler.postAtTime(this.wrap(r), token, uptimeMillis);
    }

    /**
     * Remove messages with token.
     *
     * @param what  the what
     * @param token the token
     */
    public final void removeMessagesWithToken(int what, Object token)
    {
        this.handler.removeMessages(what, token);
    }

    /**
     * Has messages with token boolean.
     *
     * @param what  the what
     * @param token the token
     * @return the boolean
     */
    public final boolean hasMessagesWithToken(int what, Object token)
    {
        return this.handler.hasMessages(what, token);
    }

    /**
     * Send message delayed boolean.
     *
     * @param msg         the msg
     * @param delayMillis the delay millis
     * @return the boolean
     */
    public final boolean sendMessageDelayed(Message msg, long delayMillis)
    {
        return this.handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Remove callbacks.
     *
     * @param r the r
     */
    public final void removeCallbacks(Runnable r)
    {
        WeakRunnable task;
        while ((task = this.runnableList.findTask(r)) != null)
        {
            this.handler.removeCallbacks(task);
        }
    }

    /**
     * Send empty message delayed boolean.
     *
     * @param what        the what
     * @param delayMillis the delay millis
     * @return the boolean
     */
    public final boolean sendEmptyMessageDelayed(int what, long delayMillis)
    {
        return this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Post boolean.
     *
     * @param r the r
     * @return the boolean
     */
    public final boolean post(@NonNull Runnable r)
    {
        return this.handler.post(this.wrap(r));
    }

    /**
     * Has messages boolean.
     *
     * @param what the what
     * @return the boolean
     */
    public final boolean hasMessages(int what)
    {
        return this.handler.hasMessages(what);
    }

    /**
     * Send message at front of queue boolean.
     *
     * @param msg the msg
     * @return the boolean
     */
    public final boolean sendMessageAtFrontOfQueue(Message msg)
    {
        return this.handler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Send message at time boolean.
     *
     * @param msg          the msg
     * @param uptimeMillis the uptime millis
     * @return the boolean
     */
    public boolean sendMessageAtTime(Message msg, long uptimeMillis)
    {
        return this.handler.sendMessageAtTime(msg, uptimeMillis);
    }

    /**
     * Send empty message at time boolean.
     *
     * @param what        the what
     * @param uptimeMillis the uptime millis
     * @return the boolean
     */
    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis)
    {
        return this.handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    /**
     * Send message boolean.
     *
     * @param msg the msg
     * @return the boolean
     */
    public final boolean sendMessage(Message msg)
    {
        return this.handler.sendMessage(msg);
    }

    /**
     * Remove callbacks and messages.
     *
     * @param token the token
     */
    public final void removeCallbacksAndMessages(Object token)
    {
        this.handler.removeCallbacksAndMessages(token);
    }

    /**
     * Remove messages.
     *
     * @param what the what
     */
    public final void removeMessages(int what)
    {
        this.handler.removeMessages(what);
    }

    /**
     * Remove callbacks with token.
     *
     * @param r     the r
     * @param token the token
     */
    public final void removeCallbacksWithToken(Runnable r, Object token)
    {
        WeakRunnable task = this.runnableList.findTask(r);
        if (task != null)
        {
            this.handler.removeCallbacks(task, token);
        }

    }

    /**
     * Post at front of queue boolean.
     *
     * @param r the r
     * @return the boolean
     */
    public final boolean postAtFrontOfQueue(Runnable r)
    {
        return this.handler.postAtFrontOfQueue(this.wrap(r));
    }

    /**
     * Send empty message boolean.
     *
     * @param what the what
     * @return the boolean
     */
    public final boolean sendEmptyMessage(int what)
    {
        return this.handler.sendEmptyMessage(what);
    }

}
