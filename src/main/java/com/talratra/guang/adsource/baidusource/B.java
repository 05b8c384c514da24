/*
 * Registers one ad source description with AdPlatformManager when androidx Startup runs this
 * Initializer. newAdSourceInfo fills a RemoteAdInfo with decoded name and channel strings,
 * BaiduAdInitializer as the SDK initializer, DefaultAdLoaderFactory as the loader factory and
 * source id 30001. create registers that description and reports true.
 */
package com.talratra.guang.adsource.baidusource;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import unnamed.AdPlatformManager;
import unnamed.BaiduAdInitializer;
import unnamed.DefaultAdLoaderFactory;
import unnamed.RemoteAdInfo;
import unnamed.StringDecoder;

public class B implements Initializer<Boolean> {

    @Override
    public @NonNull
    Boolean create(@NonNull Context context) {
        AdPlatformManager.registerConfig(newAdSourceInfo());
        return true;
    }

    @Override
    public @NonNull
    List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means Startup needs no other initializer to run before this one.
        return Collections.emptyList();
    }

    private RemoteAdInfo newAdSourceInfo() {
        RemoteAdInfo adSourceInfo = new RemoteAdInfo();
        adSourceInfo.name = StringDecoder.decode(new byte[] {}, new byte[] {});
        adSourceInfo.sdkInitializerClass = BaiduAdInitializer.class;
        adSourceInfo.loaderFactoryClass = DefaultAdLoaderFactory.class;
        // The csjsource initializer C sets the same id, 30001.
        adSourceInfo.sourceId = 30001;
        adSourceInfo.channelName = StringDecoder.decode(new byte[] {}, new byte[] {});
        return adSourceInfo;
    }
}
