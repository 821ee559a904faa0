// Stand-in for MoPub's activity lifecycle listener type (MoPub is an ad service that is not
// here); the custom events here have none.
package com.mopub.common;

/**
 * Empty here; MoPub's declares lifecycle callbacks.
 */
public interface LifecycleListener {
}
