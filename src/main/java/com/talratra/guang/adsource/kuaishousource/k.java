/*
 * Registers one ad source description with AdPlatformManager when androidx Startup runs this
 * Initializer. newAdSourceInfo fills a RemoteAdInfo with decoded name and channel strings,
 * KsAdProvider as the SDK initializer, AdLoaderFactory4 as the loader factory and source id 30002.
 * create registers it and reports true.
 */
package com.talratra.guang.adsource.kuaishousource;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

import unnamed.AdPlatformManager;
import unnamed.AdLoaderFactory4;
import unnamed.KsAdProvider;
import unnamed.RemoteAdInfo;
import unnamed.StringDecoder;

public class k implements Initializer<Boolean> {

  @Override
  @NonNull
  public Boolean create(@NonNull Context context) {
    AdPlatformManager.registerConfig(newAdSourceInfo());
    return true;
  }

  @Override
  @NonNull
  public List<Class<? extends Initializer<?>>> dependencies() {
    // An empty list means this initializer has no prerequisites.
    return Collections.emptyList();
  }

  private RemoteAdInfo newAdSourceInfo() {
    RemoteAdInfo adSourceInfo = new RemoteAdInfo();
    adSourceInfo.name = StringDecoder.decode(new byte[]{}, new byte[]{});
    adSourceInfo.sdkInitializerClass = KsAdProvider.class;
    adSourceInfo.loaderFactoryClass = AdLoaderFactory4.class;
    // The gdtsource initializer G sets the same id, 30002.
    adSourceInfo.sourceId = 30002;
    adSourceInfo.channelName = StringDecoder.decode(new byte[]{}, new byte[]{});
    return adSourceInfo;
  }
}
