// Stand-in for the Kuaishou ad SDK's KsVideoPlayConfig: how a video ad plays (sound, orientation).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    protected boolean videoSoundEnable = true;
    protected boolean showLandscape;

    protected KsVideoPlayConfig() {
    }

    public void setVideoSoundEnable(boolean enable) {
        videoSoundEnable = enable;
    }

    public static class Builder {
        private boolean showLandscape;

        public Builder showLandscape(boolean landscape) {
            showLandscape = landscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            KsVideoPlayConfig config = new KsVideoPlayConfig();
            config.showLandscape = showLandscape;
            return config;
        }
    }
}
