/*
 * Builds the name-to-function table that the AIR side calls through. The two init functions read a
 * position id from the first argument and pass it, with the context, to the handlers' static Init.
 * Load and show act on the reward handler that GetInstance returns, and the tests call
 * initRewardVideo before them. Every function returns null, so the AIR side gets no value back.
 */
package com.fenleren.enler.gdtadair;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the function names that the AIR side calls to the reward video and native banner handlers.
 */
public class GdtAdContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map is built on each call, and AirHostExample.call asks for it afresh for every
        // function it calls.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("initRewardVideo", new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                // A call with no argument or a non-string argument throws here. The exception is
                // only printed and null is still returned, so the AIR side sees no failure.
                try {
                    RewardVideoHandler.Init(context, args[0].getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        functions.put("loadRewardVideo", new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                RewardVideoHandler.GetInstance().LoadRewardVideo();
                return null;
            }
        });
        functions.put("showRewardVideo", new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                RewardVideoHandler.GetInstance().ShowRewardVideo();
                return null;
            }
        });
        functions.put("initNativeBanner", new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                try {
                    NativeBannerHandler.Init(context, args[0].getAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        return functions;
    }

    @Override
    public void dispose() {
    }
}
