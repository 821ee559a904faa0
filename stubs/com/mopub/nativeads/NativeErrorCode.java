// Stand-in for MoPub's native ad error codes (MoPub is an ad service that is not here).
package com.mopub.nativeads;

public enum NativeErrorCode {
    INVALID_REQUEST_URL,
    NATIVE_RENDERER_CONFIGURATION_ERROR
}
