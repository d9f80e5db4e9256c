package com.vallenix.android.leo.start;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import com.odaclass.mathcheck.FileDownloaderHost;

import standin.server.StandInServer;

/**
 * Shared setup of the start tests: the stand-in server, started after Robolectric has set up the
 * test (its TLS comes from the Conscrypt provider Robolectric installs), with fresh state; the
 * download service bound as the system would (FileDownloaderHost); every screen closed at the end.
 *
 * Each test class holds one test. The app keeps process-wide state from its Application's onCreate
 * (LoginMigrateManager allows one registration per process, ARouter and the runtime start once),
 * so one app start is one process: the build runs each test class in its own JVM
 * (surefire reuseForks=false).
 */
abstract class AppTestBase {
    final AppDriver driver = new AppDriver();

    /**
     * Retrofit calls back on the main thread on Android, which it tells by java.vm.name "Dalvik";
     * on Robolectric's JVM it would call back on OkHttp's threads, where callbacks that have no
     * owner to post through (the check's own upload) touch views. Run before the app starts.
     */
    @BeforeClass
    public static void repliesOnMainThread() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void startServer() {
        StandInServer.start();
        StandInServer.backend().reset();
        FileDownloaderHost.bindService();
    }

    @After
    public void closeApp() {
        driver.closeAll();
    }
}
