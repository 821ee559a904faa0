// Stand-in for Google Play services' OAuth scope: an access right named by its URI.
package com.google.android.gms.common.api;

public record Scope(String uri) {
}
