// Stand-in for the AIR runtime's Java API (the runtime itself provides the real one).
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
