/*
 * Three-level tree of mutable beans filled through setters: a ReportData holds two Section lists,
 * each Section a list of Report, and each Report a list of Metric plus a tag list. Nothing here
 * validates, sorts or copies, so every list is null until set and every range is kept exactly as
 * given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The automatic-strategy configuration: strategy tables ({@link Section}) with their rules
 * ({@link Report}) and each rule's ecpm segments ({@link Metric}). Kept by {@link ReportCache}.
 */
public class ReportData {
    /**
     * items and extras share the Section type but are kept apart; no code here combines or
     * compares them.
     */
    private ArrayList<Section> items;
    private ArrayList<Section> extras;

    /**
     * Returns the held list itself, so a caller that adds to it changes this object.
     */
    public ArrayList<Section> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list, so later changes to that list show here.
     */
    public void setItems(ArrayList<Section> items) {
        this.items = items;
    }

    public ArrayList<Section> getExtras() {
        return extras;
    }

    public void setExtras(ArrayList<Section> extras) {
        this.extras = extras;
    }

    /** One strategy table: its id ({@code body}), position or network type ({@code level}), rules and address ({@code title}). */
    public static class Section {
        private String body;
        /**
         * level is an int, so a table whose level was never set reads as 0.
         */
        private int level;
        private String title;
        /**
         * Null until setReports runs, so readers must handle a table without rules.
         */
        private ArrayList<Report> reports;

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public ArrayList<Report> getReports() {
            return reports;
        }

        public void setReports(ArrayList<Report> reports) {
            this.reports = reports;
        }
    }

    /** One rule of a table: the platforms it applies to and its price range ({@code pageCount} low, {@code flags} high). */
    public static class Report {
        private int version;
        /**
         * No check ties flags to pageCount: a rule set to pageCount 300 and flags 100 is stored as
         * given, and a reader comparing a price against both would find no value in between.
         */
        private int flags;
        private int pageCount;
        /**
         * The only field typed as List rather than ArrayList, so any List implementation is
         * accepted.
         */
        private List<String> tags;
        private ArrayList<Metric> metrics;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getFlags() {
            return flags;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public ArrayList<Metric> getMetrics() {
            return metrics;
        }

        public void setMetrics(ArrayList<Metric> metrics) {
            this.metrics = metrics;
        }
    }

    /** One ecpm segment of a rule: the gap range ({@code limit} low, {@code count} high), its ordinate and probability. */
    public static class Metric {
        /**
         * As with the rule's range, limit and count are stored unchecked, and both default to 0.
         */
        private int count;
        private int limit;
        private int offset;
        /**
         * ratio is a double and reads 0.0 when never set.
         */
        private double ratio;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }
    }
}
