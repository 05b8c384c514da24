package unnamed;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class SplashAdHandler extends BaseAdManager {
   public SplashAdHandler(RequestConfig config) {
      super(config);
      StringBuilder builder = new StringBuilder();
      String prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
      String suffix;
      if (AdConfigSwitch.isTestMode()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else if (AdConfigSwitch.isPreviewMode()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else if (AdConfigSwitch.isDebugMode()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else if (AdConfigSwitch.isCustomMode()) {
         suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
         prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
      } else {
         suffix = "";
      }

      String typeSeparator = StringDecoder.decode(new byte[]{}, new byte[]{});
      String adType = this.adTypeLabel;
      String labelSeparator = StringDecoder.decode(new byte[]{}, new byte[]{});
      String label = config.getLabel();
      String loaderSeparator = StringDecoder.decode(new byte[]{}, new byte[]{});
      String loaderName = this.loaderLabel;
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
      this.messagePrefix = builder.toString();
   }

   @Override
   public boolean isInterceptEnabled() {
      return false;
   }

   @Override
   public void onLoad(AdLoader loader) {
      if (!loader.isReady()) {
         LogUtil.logInfo(this.logTag, this.messagePrefix + loader + StringDecoder.decode(new byte[]{}, new byte[]{}));
      } else {
         super.onLoad(loader);
      }
   }

   @Override
   public void onWindowReady(Activity activity, int value) {
   }

   @Override
   public boolean isReadyToShow(AdLoader loader) {
      return false;
   }

   @Override
   public void startShow(AdLoader loader) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.messagePrefix);
      builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
      LogUtil.logInfoToFile(this.logTag, builder.toString(), this.logToFile);
      if (this.observable == null) {
         this.enqueueLoader(this.loaderQueue, loader);
      } else {
         this.logBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
         this.prepareLoader(loader, false);
         this.enqueueLoader(this.loaderQueue, loader);
         this.notifyLoader(loader);
      }

      super.startShow(loader);
   }
}
