package unnamed;

/**
 * The strategy an {@link AdChainManager} hands its load steps to (see AdLoadManager.createStrategy):
 * plain waterfall ({@link AdLoadController2}), server bidding ({@link AdBidHandler}) or automatic
 * strategy ({@link AdRequestManager}).
 */
public interface AdCallbackListener {

    /** the task posted when the chain's load time runs out */
    Runnable getTimeoutTask();

    /** whether the chain should start its loaders now */
    boolean shouldLoad();

    /** a loader of the chain can be shown */
    void onLoadable();

    /** every loader of the chain failed */
    void onAllFailed();

    /** the chain ran out of loaders: decide with what is left */
    void reload();

    /** send the chain's prices on (bidding strategies) */
    void startRequest();
}
