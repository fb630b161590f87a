package com.jalbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.jalbebex.framework.common.BaseContext;
import com.jalbebex.framework.service.cloudclient.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import base.hubble.Api;
import base.hubble.meapi.PublicDefines;

@RunWith(RobolectricTestRunner.class)
public class HubbleApplicationTest {

    @Test
    public void setUpPointsEveryClientAtTheSavedServer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HubbleApplication);
        assertNotNull(HubbleApplication.AppConfig);
        assertNotNull(BaseContext.getBaseContext());
        assertNotNull(Api.getInstance());
        assertEquals(PublicDefines.SERVER_URL, Config.getApiServerUrl());
        assertNotNull(HubbleApplication.getAnalyticsManager());

        HubbleApplication.AppConfig.putString("string_ServerUrl", "http://127.0.0.1:9");
        HubbleApplication.applyServerUrl();
        assertEquals("http://127.0.0.1:9", Config.getApiServerUrl());
        assertEquals("http://127.0.0.1:9", PublicDefines.SERVER_URL);
    }
}
