package com.unity3d.player;

import android.app.Activity;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (the Unity engine is not part of this project). UnitySendMessage
 * prints each message and keeps it in {@link #MESSAGES} as {object, method, data}, so that the
 * host's side (the start example, the tests) can read what the game would have received.
 */
public class UnityPlayer {
    public static final List<String[]> MESSAGES = new ArrayList<>();

    public UnityPlayer(Activity activity) {
    }

    public static void UnitySendMessage(String object, String method, String data) {
        System.out.println("Unity <- " + object + "." + method + ": " + data);
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{object, method, data});
        }
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
