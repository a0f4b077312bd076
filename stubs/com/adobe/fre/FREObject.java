// Stand-in for the AIR runtime's Java API (the runtime itself provides the real one).
package com.adobe.fre;

public class FREObject {
    private final String value;

    private FREObject(String value) {
        this.value = value;
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    /** Declared to throw, as the runtime's does when the object is no string. */
    public String getAsString() throws Exception {
        return value;
    }
}
