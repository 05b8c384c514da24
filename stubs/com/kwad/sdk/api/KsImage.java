// Stand-in for the Kuaishou ad SDK's KsImage: one image of a native ad.
package com.kwad.sdk.api;

public class KsImage {

    private final String imageUrl;

    KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
