package com.ralvelor.nfclib.desfire;

import utils.CommandLogger;

class DESFireLightContext {

    private static final DESFireLightContext ourInstance = new DESFireLightContext();
    private CommandLogger mLogger;

    public CommandLogger getLogger() {
        return mLogger;
    }

    public void setLogger(CommandLogger logger) {
        this.mLogger = logger;
    }

    private DESFireLightContext() {
    }

    public static DESFireLightContext getInstance() {
        return ourInstance;
    }
}
