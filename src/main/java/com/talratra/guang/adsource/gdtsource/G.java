/*
 * Registers one ad source description with AdPlatformManager when androidx Startup runs this
 * Initializer. newAdSourceInfo builds a RemoteAdInfo with decoded name and channel strings,
 * GdtSdkInitializer as the SDK initializer, AdLoaderFactory7 as the loader factory and source id
 * 30002. create registers that description and returns true.
 */
package com.talratra.guang.adsource.gdtsource;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import unnamed.AdPlatformManager;
import unnamed.AdLoaderFactory7;
import unnamed.GdtSdkInitializer;
import unnamed.RemoteAdInfo;
import unnamed.StringDecoder;

public class G implements Initializer<Boolean> {

    @Override
    @NonNull
    public Boolean create(@NonNull Context context) {
        AdPlatformManager.registerConfig(newAdSourceInfo());
        return true;
    }

    @Override
    @NonNull
    public List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means Startup needs no other initializer to run first.
        return Collections.emptyList();
    }

    private RemoteAdInfo newAdSourceInfo() {
        RemoteAdInfo adSourceInfo = new RemoteAdInfo();
        adSourceInfo.name = StringDecoder.decode(new byte[] {}, new byte[] {});
        adSourceInfo.sdkInitializerClass = GdtSdkInitializer.class;
        adSourceInfo.loaderFactoryClass = AdLoaderFactory7.class;
        // The kuaishousource initializer k sets this same id, 30002.
        adSourceInfo.sourceId = 30002;
        adSourceInfo.channelName = StringDecoder.decode(new byte[] {}, new byte[] {});
        return adSourceInfo;
    }


}
