package com.galtafen.tici;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import ticiserver.SharedServer;

/**
 * Robolectric (the app's host here) with the server stand-in started before the first sandbox,
 * and kept out of the sandboxes, so that all tests share it.
 */
public class TiciTestRunner extends RobolectricTestRunner {

    public TiciTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        SharedServer.get();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("ticiserver")
                .build();
    }
}
