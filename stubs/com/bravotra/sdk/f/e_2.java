// Stand-in for the BravoTra ad network's ad request targeting (an outside ad network that is not
// here): the key-value pairs sent with a request.
package com.bravotra.sdk.f;

import java.util.LinkedHashMap;
import java.util.Map;

public class e_2 {
    final Map<String, Object> values = new LinkedHashMap<>();

    public e_2 a(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
