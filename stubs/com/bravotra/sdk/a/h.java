// Stand-in for the BravoTra ad network's rewarded ad type (an outside ad network that is not
// here); named only as a field type.
package com.bravotra.sdk.a;

public class h {
}
