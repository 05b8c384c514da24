package unnamed;

/**
 * Base of the records that {@link AnalyticsReporter#reportObject} serializes into an event.
 */
public class ReportBean {
}
