// Stand-in for the CSJ ad SDK's TTAdConfig: app id, name and options given to TTAdSdk.init, or
// extra data given to TTAdSdk.updateAdConfig.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    final String appId;
    final String appName;
    final String data;
    final boolean debug;
    final TTCustomController customController;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        data = builder.data;
        debug = builder.debug;
        customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String data;
        private boolean debug;
        private boolean useTextureView;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private int[] directDownloadNetworkType;
        private boolean supportMultiProcess;
        private TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean use) {
            this.useTextureView = use;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            this.titleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            this.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            this.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            this.customController = controller;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        /**
         * Only the app id, name, data, debug flag and custom controller reach the built config;
         * the texture view, title bar theme, notify, download network and multi-process options
         * set above change nothing here, whereas the real SDK applies them.
         */
        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
