package com.fenleren.enler.gdtadair;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The extension's initializer, named in extension.xml: the AIR runtime creates it and asks it for
 * the context whose functions the AIR side calls.
 */
public class GdtAdExtension implements FREExtension {
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        // contextType is ignored: every type gets a new context of the same kind.
        return new GdtAdContext();
    }

    @Override
    public void dispose() {
    }
}
