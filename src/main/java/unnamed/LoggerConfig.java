/*
 * Immutable settings made through Builder; LogCallback reads the package-private fields directly
 * when it formats an entry.
 */
package unnamed;

/**
 * 日志输出格式：是否带线程信息、打印几行调用栈、调用栈跳过几层、日志 TAG
 */
public class LoggerConfig {

    /** 是否在日志前输出线程名 */
    final boolean enabled;
    /** 输出的调用栈行数 */
    final int level;
    /** 调用栈中跳过的层数（日志类自身之外） */
    final int retention;
    /** 日志 TAG */
    final String key;

    /**
     * Copies the builder's values, so later setter calls on the same Builder do not change a
     * config that was already built.
     */
    private LoggerConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.level = builder.level;
        this.retention = builder.retention;
        this.key = builder.key;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The defaults give a thread-name header and two stack lines, with no extra frames
         * skipped.
         */
        private boolean enabled = true;
        private int level = 2;
        private int retention = 0;
        private String key = "";

        private Builder() {
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * A level of 0 or below turns stack lines off, because LogCallback.log prints them only
         * when level > 0.
         */
        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setRetention(int retention) {
            this.retention = retention;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
