package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase messaging's Unity forwarding service, an outside service: each intent
 * handed to it is kept, in order, instead of reaching Firebase.
 */
public class MessageForwardingService {
    public static final List<Intent> enqueuedIntents = new ArrayList<>();

    public static synchronized void enqueueWork(Context context, Intent intent) {
        enqueuedIntents.add(intent);
    }
}
