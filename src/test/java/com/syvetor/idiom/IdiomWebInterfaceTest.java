package com.syvetor.idiom;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.idiom.web.IdiomWebInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppContextHolder2;

@RunWith(RobolectricTestRunner.class)
public class IdiomWebInterfaceTest {

    @Test
    public void thePageReadsTheMarketConfigAndTheLastPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder2.init(app, null);
        IdiomWebInterface bridge = new IdiomWebInterface();

        assertEquals(app.getPackageName(), new JSONObject(bridge.getMarketConfig(null)).getString("packageName"));

        ComponentManager.getInstance().getPushProvider().onPushMessage("{\"id\":1}");
        assertEquals("{\"id\":1}", bridge.getPushInfo(null));
    }
}
