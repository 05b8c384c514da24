/*
 * Marks itself changed before every notification, so no notifyObservers call is skipped for lack
 * of a change.
 */
package unnamed;

import java.util.Observable;

/**
 * 广告位的观察者列表：每次通知都会送到观察者（先标记已改变）。
 */
public class AdObservable extends Observable {

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
