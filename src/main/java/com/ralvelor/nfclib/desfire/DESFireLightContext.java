/*
 * Keeps one instance, created when the class loads, holding a Logger2 that stays null until
 * setLogger is called and is shared by all getInstance callers.
 */
package com.ralvelor.nfclib.desfire;

import crypto.codec.Logger2;

class DESFireLightContext {

    private static final DESFireLightContext ourInstance = new DESFireLightContext();
    private Logger2 mLogger;

    public Logger2 getLogger() {
        return mLogger;
    }

    public void setLogger(Logger2 logger) {
        this.mLogger = logger;
    }

    private DESFireLightContext() {
    }

    public static DESFireLightContext getInstance() {
        return ourInstance;
    }
}
