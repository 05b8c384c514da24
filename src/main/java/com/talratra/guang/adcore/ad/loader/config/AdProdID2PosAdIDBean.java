/*
 * Plain holder that pairs one product ad id with one ad position id.
 */
package com.talratra.guang.adcore.ad.loader.config;

/**
 * Maps a product's ad id (the id the app asks for) to our ad position id.
 */
public class AdProdID2PosAdIDBean {

    public String productID;
    public String positionId;
}
