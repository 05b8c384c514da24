/*
 * One abstract method, so a lambda or method reference taking a T fits.
 */
package unnamed;

/**
 * Hands back one result.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
