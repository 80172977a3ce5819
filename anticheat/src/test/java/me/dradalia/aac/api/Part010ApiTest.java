package me.dradalia.aac.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import me.dradalia.aac.AAC;

import org.junit.After;
import org.junit.Test;

/**
 * The API provider the plug-in builds (017's AACAPIProvider): the API counts as loaded only once the main class
 * holds an instance, which AAC's login listener checks before it lets a player in.
 */
public class Part010ApiTest {

    @After
    public void unload() {
        AAC.apiInstance = null;
    }

    @Test
    public void apiIsLoadedOnlyOnceTheMainClassHoldsAnInstance() {
        assertFalse(AACAPIProvider.isAPILoaded());
        assertNull(AACAPIProvider.getAPI());
        AAC.apiInstance = (AACAPI) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AACAPI.class}, (proxy, method, args) -> null);
        assertTrue(AACAPIProvider.isAPILoaded());
    }
}
