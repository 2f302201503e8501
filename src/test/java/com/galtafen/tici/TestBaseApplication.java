package com.galtafen.tici;

import com.facebook.soloader.SoLoader;
import com.galtafen.tici.view.base.BaseApplication;

/**
 * The app's BaseApplication as the tests' host starts it: Robolectric leaves the app's native
 * library folder unset, which a device never does, so SoLoader (under Fresco) is put in test mode
 * before the app initialises.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
