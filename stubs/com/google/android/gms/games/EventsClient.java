// Stand-in for Play Games' events client (the app takes one but records no events).
package com.google.android.gms.games;

/**
 * Lacks Play Games' event methods.
 */
public class EventsClient {
}
