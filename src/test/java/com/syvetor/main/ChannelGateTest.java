/*
 * Shows that ChannelUtils.isChannelAllowed defers to the main-page service's isChannelMatched when
 * such a service is registered. The test first confirms the check fails with no service. It then
 * puts a dynamic proxy that answers true into ComponentManager's private services map under
 * IMainBusinessService.PATH. A finally block puts back whatever entry was there, so the shared
 * singleton is left as it was found.
 */
package com.syvetor.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.main.IMainBusinessService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

import unnamed.ChannelUtils;

/** The SDK's channel check asks the main-page service's channel gate first (its own list when it has no answer). */
@RunWith(RobolectricTestRunner.class)
public class ChannelGateTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theMainPageServicesChannelGateDecidesTheSdksChannelCheck() throws Exception {
        // the SDK's own channel names are hidden strings: the install's channel is none of them
        assertFalse(ChannelUtils.isChannelAllowed());

        Object service = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMainBusinessService.class},
                (proxy, method, args) -> method.getName().equals("isChannelMatched") ? Boolean.TRUE : null);
        Field field = ComponentManager.class.getDeclaredField("services");
        field.setAccessible(true);
        Map<String, Object> services = (Map<String, Object>) field.get(ComponentManager.getInstance());
        // put returns the earlier entry, kept so the finally block can restore it or remove the
        // proxy.
        Object before = services.put(IMainBusinessService.PATH, service);
        try {
            assertTrue(ChannelUtils.isChannelAllowed());
        } finally {
            if (before == null) {
                services.remove(IMainBusinessService.PATH);
            } else {
                services.put(IMainBusinessService.PATH, before);
            }
        }
    }
}
