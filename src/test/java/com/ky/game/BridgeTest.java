package com.ky.game;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void packageName() {
        MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        assertEquals("true", activity.unityToAndroid(200, "{\"callbackObject\":\"Game\",\"callbackMethod\":\"OnSdk\"}"));
        assertEquals("com.fenrelia.unitylibs", activity.unityToAndroid(3, ""));
    }
}
