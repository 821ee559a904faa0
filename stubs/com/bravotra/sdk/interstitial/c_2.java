// Stand-in for the BravoTra ad network's interstitial listener (an outside ad network that is not
// here): loaded, failed to load, closed, clicked, started, completed.
package com.bravotra.sdk.interstitial;

public interface c_2 {
    void a(a_2 interstitial);

    void a(String reason);

    void a();

    void b();

    void c();

    void d();
}
