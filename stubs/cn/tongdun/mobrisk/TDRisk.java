// Stand-in for the TongDun mobrisk device-risk SDK (cn.tongdun.mobrisk), which is not served by Maven
// Central. After initWithOptions the black box is a digest of the device's identity (Android id, build
// fingerprint and model, package, partner code and app key); before it, the black box is empty.
package cn.tongdun.mobrisk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class TDRisk {
    public static final String COUNTRY_CN = "cn";

    private static volatile String blackBox = "";

    private TDRisk() {
    }

    public static final class Builder {
        private String partnerCode = "";
        private String appKey = "";

        public Builder partnerCode(String partnerCode) {
            this.partnerCode = partnerCode;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder country(String country) {
            return this;
        }

        public Builder disableInstallPackageList() {
            return this;
        }

        public Builder disableSensor() {
            return this;
        }
    }

    public static void initWithOptions(Context context, Builder options) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String identity = androidId + '|' + Build.FINGERPRINT + '|' + Build.MODEL + '|' + context.getPackageName()
                + '|' + options.partnerCode + '|' + options.appKey;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            blackBox = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void getBlackBox(TDRiskCallback callback) {
        callback.onEvent(blackBox);
    }

    public static String getBlackBox() {
        return blackBox;
    }
}
