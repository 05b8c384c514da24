/*
 * Registers an ad source description with AdPlatformManager when androidx Startup calls create,
 * which does the work by calling registerAdSource. The RemoteAdInfo names MediationAdInitializer
 * and AdLoaderCreator, carries decoded name and channel strings, and uses source id 30001.
 */
package com.talratra.guang.adsource.csjsource;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import unnamed.AdLoaderCreator;
import unnamed.AdPlatformManager;
import unnamed.MediationAdInitializer;
import unnamed.RemoteAdInfo;
import unnamed.StringDecoder;

/**
 * Implements the raw Initializer type, so create is declared to return Object while
 * registerAdSource supplies a Boolean.
 */
public class C implements Initializer {

    @NonNull
    @Override
    public Object create(@NonNull Context context) {
        return registerAdSource();
    }

    @NonNull
    public Boolean registerAdSource() {
        RemoteAdInfo adaInfo = new RemoteAdInfo();
        adaInfo.name = StringDecoder.decode(new byte[] {}, new byte[] {});
        adaInfo.sdkInitializerClass = MediationAdInitializer.class;
        adaInfo.loaderFactoryClass = AdLoaderCreator.class;
        adaInfo.sourceId = 30001;
        adaInfo.channelName = StringDecoder.decode(new byte[] {}, new byte[] {});
        // Registration happens inside registerAdSource, so each direct call registers another
        // description.
        AdPlatformManager.registerConfig(adaInfo);
        return true;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // There are no prerequisite initializers to order against.
        return Collections.emptyList();
    }
}
