package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: no engine runs here, so each message sent to a Unity
 * object is logged and kept, in order, as "object.method arg".
 */
public class UnityPlayer {
    public static final List<String> sentMessages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String object, String method, String arg) {
        String message = object + "." + method + " " + arg;
        Log.i("Unity", message);
        sentMessages.add(message);
    }
}
