/*
 * Single-method sink taking each report as already serialized JSON text.
 */
package unnamed;

/**
 * Receives the state reports (JSON text) of an ad slot loaded for a page.
 */
public interface EventReporter {
    void report(String result);
}
