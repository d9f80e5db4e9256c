package com.vallenix.android.leo.start;

import org.junit.After;
import org.junit.Before;

import standin.server.StandInServer;

/**
 * Shared setup of the start tests: the stand-in server, started after Robolectric has set up the
 * test (its TLS comes from the Conscrypt provider Robolectric installs), with fresh state; every
 * screen closed at the end.
 *
 * Each test class holds one test. The app keeps process-wide state from its Application's onCreate
 * (LoginMigrateManager allows one registration per process, ARouter and the runtime start once),
 * so one app start is one process: the build runs each test class in its own JVM
 * (surefire reuseForks=false).
 */
abstract class AppTestBase {
    final AppDriver driver = new AppDriver();

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.backend().reset();
    }

    @After
    public void closeApp() {
        driver.closeAll();
    }
}
