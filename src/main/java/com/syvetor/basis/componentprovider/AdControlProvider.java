/*
 * Answers per ad position by asking AdConfigCache whether that position id is blocked, and keeps
 * no state of its own.
 */
package com.syvetor.basis.componentprovider;

import unnamed.AdConfigCache;

/**
 * The host's ad switch per position (ComponentManager.getAdControlProvider()): a position the
 * ad server blocked loads and shows no ad.
 */
public class AdControlProvider {

    public boolean isAdBlocked(String posId) {
        return AdConfigCache.isPositionBlocked(posId);
    }
}
