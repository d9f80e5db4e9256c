package com.odaclass.mathcheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.liulishuo.filedownloader.services.FileDownloadService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric host part of FileDownloader: the library downloads through its own service, which it
 * binds (FileDownloadService.SeparateProcessService, as no filedownloader.properties asks for another).
 * On a device the system creates that service and hands its binder to the app; Robolectric creates no
 * service on bindService, so the host does it here, before the app starts.
 */
public final class FileDownloaderHost {
    private FileDownloaderHost() {
    }

    public static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }
}
