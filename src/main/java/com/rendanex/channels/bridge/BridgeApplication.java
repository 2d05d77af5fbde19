/*
 * Passes each application lifecycle and memory callback from Android to the Platform singleton,
 * whose first call loads and caches the configured channel.
 */
package com.rendanex.channels.bridge;

import android.app.Application;
import android.content.res.Configuration;

import com.rendanex.channels.core.Platform;

public class BridgeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The Platform call runs only after the base Application setup has finished.
        Platform.getInstance().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        // Platform is told before super.onTerminate runs, the reverse of the order the other
        // callbacks use.
        Platform.getInstance().onAppTerminate(this);
        super.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Platform.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Platform.getInstance().onAppLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Platform.getInstance().onAppTrimMemory(this, level);
    }
}
