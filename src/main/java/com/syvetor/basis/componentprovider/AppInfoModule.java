package com.syvetor.basis.componentprovider;

import unnamed.AppUtils3;
import unnamed.ChannelHelper;

/**
 * Facts of the installed app: its channel.
 */
public class AppInfoModule {

    public String getChannel() {
        return ChannelHelper.getChannel(AppUtils3.getApplication());
    }
}
