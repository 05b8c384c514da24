/*
 * Specializes BaseAdManager for one ad request. The constructor builds logPrefix once from a
 * prefix, the groupKey, the config label, the autoFill() value and a suffix chosen by
 * AdConfigSwitch, and that prefix starts every log line here. Loaders reach super.onLoad only when
 * ready. startShow adds a loader to the inherited loaders list before passing it to the base
 * class, and first detaches it and makes it current when an observable is attached. isAvailable
 * and shouldSkipLoader always answer false, and showAd does nothing.
 */
package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class SplashAdHandler extends BaseAdManager {
   public SplashAdHandler(RequestConfig config) {
      super(config);
      StringBuilder builder = new StringBuilder();
      String prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
      String suffix;
      // The switches are checked in this order and the first enabled one sets the suffix; only the
      // bid case also replaces the prefix, and with none enabled the suffix is empty.
      if (AdConfigSwitch.isPrimaryEnabled()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else if (AdConfigSwitch.isPriceCompareEnabled()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else if (AdConfigSwitch.isWaterfallEnabled()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else if (AdConfigSwitch.isBidEnabled()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
         prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else {
         suffix = "";
      }

      String typeSeparator = StringDecoder.decode(new byte[]{}, new byte[]{});
      String adType = this.groupKey;
      String labelSeparator = StringDecoder.decode(new byte[]{}, new byte[]{});
      String label = config.getLabel();
      String loaderSeparator = StringDecoder.decode(new byte[]{}, new byte[]{});
      String loaderName = String.valueOf(autoFill());
      String suffixSeparator = StringDecoder.decode(new byte[]{}, new byte[]{});
      builder.append(prefix);
      builder.append(typeSeparator);
      builder.append(adType);
      builder.append(labelSeparator);
      builder.append(label);
      builder.append(loaderSeparator);
      builder.append(loaderName);
      builder.append(suffixSeparator);
      builder.append(suffix);
      builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
      this.logPrefix = builder.toString();
   }

   @Override
   public boolean isAvailable() {
      return false;
   }

   @Override
   public void onLoad(AdLoader loader) {
      // Loaders that are not yet ready are only logged and never reach the base class handling.
      if (!loader.isReady()) {
         LogUtil.logInfo(this.logTag, this.logPrefix + loader + StringDecoder.decode(new byte[]{}, new byte[]{}));
      } else {
         super.onLoad(loader);
      }
   }

   @Override
   public void showAd(Activity activity, int value) {
   }

   @Override
   public boolean shouldSkipLoader(AdLoader loader) {
      return false;
   }

   @Override
   public void startShow(AdLoader loader) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.logPrefix);
      builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
      LogUtil.logInfoToFile(this.logTag, builder.toString(), this.logToFile);
      // With no observable the loader is just added. Otherwise it is detached with false, added
      // again and made the current loader, and both paths end in super.startShow.
      if (this.observable == null) {
         this.loaders.add(loader);
      } else {
         this.logBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
         this.detachLoader(loader, false);
         this.loaders.add(loader);
         this.setCurrentLoader(loader);
      }

      super.startShow(loader);
   }
}
