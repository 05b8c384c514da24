// Stand-in for the CSJ ad SDK's TTAdConstant: the orientation value and show scenes the app uses.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
