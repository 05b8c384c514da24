// Stand-in for the Kuaishou ad SDK's KSAdVideoPlayConfigImpl: a KsVideoPlayConfig made directly.
package com.kwad.components.core.internal.api;

import com.kwad.sdk.api.KsVideoPlayConfig;

public class KSAdVideoPlayConfigImpl extends KsVideoPlayConfig {

    public KSAdVideoPlayConfigImpl() {
    }
}
