/*
 * Data model for an outgoing bid request serialized with fastjson. Each @JSONField name fixes the
 * JSON key, using OpenRTB-style short keys such as imp, cur and bidfloorcur, so Java fields can be
 * renamed without changing the output. Nested static classes hold the app, device, impression,
 * video and extension objects.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BidRequest {

    @JSONField(name = "id")
    public String requestId;

    @JSONField(name = "app")
    public Publisher app;

    @JSONField(name = "device")
    public DeviceInfo device;

    /**
     * One entry per impression, each with its own id and tag id.
     */
    @JSONField(name = "imp")
    public  List<Impression> impressions;

    /**
     * fastjson leaves null fields out of its output by default, so no cur key is written while
     * this is unset.
     */
    @Nullable
    @JSONField(name = "cur")
    public List<String> currencies;

    @JSONField(name = "ext")
    public AppInfo extension;


    public static class Publisher {
       
        @JSONField(name = "id")
        public String publisherId;
        
        @Nullable
        @JSONField(name = "name")
        public String publisherName;
        
        @JSONField(name = "bundle")
        public String bundle;
    }


    /**
     * Capability flags are boxed Boolean so an unset flag stays null and is omitted rather than
     * sent as false.
     */
    public static class AppInfo {
        
        @JSONField(name = "buyer_id")
        public String buyerId;

        @Nullable
        @JSONField(name = "opensdk_ver")
        public String openSdkVersion;

        
        @Nullable
        @JSONField(name = "support_splash_zoomout")
        public Boolean supportSplashZoomout;

        
        @Nullable
        @JSONField(name = "support_h265")
        public Boolean supportH265;

        
        @Nullable
        @JSONField(name = "wx_installed")
        public Boolean wxInstalled;
    }


    public static class DeviceInfo {
        
        @JSONField(name = "ua")
        public String userAgent;

        
        @JSONField(name = "ifa")
        public String ifa;

        @Nullable
        @JSONField(name = "devicetype")
        public String deviceType;

        
        @Nullable
        @JSONField(name = "geo")
        public DeviceInfo.Geo geo;

        
        @JSONField(name = "didmd5")
        public String didMd5;

        
        @JSONField(name = "ip")
        public String ip;

        
        @JSONField(name = "ipv6")
        public String ipv6;

        
        /**
         * Starts as a decoded constant, so os is written unless a caller sets it to null.
         */
        @Nullable
        @JSONField(name = "os")
        public String os = DrivingEncoder.decode(new byte[]{},
                new byte[]{});

        @Nullable
        @JSONField(name = "osv")
        public String osVersion;

        
        @Nullable
        @JSONField(name = "language")
        public String language;

        @Nullable
        @JSONField(name = "model")
        public String model;

        @Nullable
        @JSONField(name = "make")
        public String make;

        
        /**
         * Primitive ints default to 0 and, unlike the nullable fields, are always written.
         */
        @JSONField(name = "w")
        public int width;

        
        @JSONField(name = "h")
        public int height;

        
        @JSONField(name = "connectiontype")
        public int connectionType;

        
        @JSONField(name = "ext")
        public DeviceInfo.DeviceExt deviceExt;


        public static class Geo {
            
            /**
             * Coordinates are strings, so their format is whatever the caller stores.
             */
            @JSONField(name = "long")
            public String longitude;

            
            @JSONField(name = "country")
            public String country;

            
            @JSONField(name = "lat")
            public String latitude;
        }

        public static class DeviceExt {
            
            @JSONField(name = "android_id")
            public String androidId;

            @Nullable
            @JSONField(name = "time_zone")
            public String timeZone;

            
            @JSONField(name = "oaid")
            public String oaid;
        }
    }


    public static class Impression {
        
        @JSONField(name = "id")
        public String impressionId;

        
        @JSONField(name = "tagid")
        public String tagId;

        @Nullable
        @JSONField(name = "video")
        public Impression.Video video;

        
        @JSONField(name = "bidfloorcur")
        public String bidFloorCurrency;


        public static class Video {
            @JSONField(name = "w")
            public int width;

            @JSONField(name = "h")
            public int height;

            /**
             * Boxed so a missing duration bound can be left out rather than sent as 0.
             */
            @Nullable
            @JSONField(name = "minduration")
            public Integer minDuration;

            @Nullable
            @JSONField(name = "maxduration")
            public Integer maxDuration;
        }
    }
}
