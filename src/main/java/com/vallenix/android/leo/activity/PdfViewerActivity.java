/*
 * Shows a server-generated exercise PDF inside the app. It requests a generation token, then polls
 * the generation status on a one-thread scheduler while a background thread animates a simulated
 * progress bar. It then downloads the finished PDF, makes sure the native rendering libraries are
 * loaded (downloading and unpacking them when needed), and renders the file with print and email
 * actions. A single volatile state field drives the flow: each step sets state and calls
 * applyState, which updates the views and starts the next step. The stopped flag, set in
 * onSaveInstanceState and cleared in onResume, tells onDestroy and downloadPdf to keep the
 * downloaded file so a recreated instance can resume at the library step.
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.data.PdfGenResult;
import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.ui.StateView;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.ImageFileProvider;
import com.vallenix.android.leo.utils.Md5Utils;
import com.vallenix.android.leo.utils.PdfPrinter;
import com.vallenix.android.leo.utils.ZipUtils;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.exception.NetworkNotAvailableException;
import com.vallenix.android.solarcommon.network.http.PersistentCookieStore;
import com.vallenix.android.solarcommon.util.FileSizeUtils;
import com.vallenix.android.solarcommon.util.FileUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.TimeUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.odaclass.mathcheck.R;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Routed screen whose intent must carry keypointId, and may carry limit, exerciseName and
 * exerciseScope; an empty keypointId finishes the activity at once.
 */
@Route(path = "/eagle/exercise/pdf")
public class PdfViewerActivity extends LeoBaseActivity {

    /**
     * Native libraries that loadNativeLibs loads in array order from the pdfium folder under the
     * app files directory; loading stops at the first one that fails.
     */
    private static final String[] nativeLibNames = new String[] {
            "libmodpng.so",
            "libmodft2.so",
            "libmodpdfium.so",
            "libjniPdfium.so"
    };

    /**
     * Required intent extra; together with limit it is sent to getPdfToken to start generation.
     */
    private String keypointId;
    private String limit;
    /**
     * Generation token returned by getPdfToken; it is used to poll the status, is saved across
     * recreation, and is passed to the email screen instead of the file.
     */
    private String token;
    private String exerciseName;
    private String exerciseScope;
    /**
     * Written by the poll thread when status is 1, read later on the main thread by downloadPdf,
     * hence volatile.
     */
    private volatile String pdfUrl;
    /**
     * Last generation status: 0 still generating, 1 done, -1 generation failure, 3 network
     * failure; the progress thread maps it to the next state.
     */
    private volatile int generateStatus;
    /**
     * Expected PDF size from the status response, shown only in the mobile-data confirmation tip.
     */
    private long pdfSize;

    /**
     * Handle of the fixed-rate poll; stopPolling cancels it.
     */
    private ScheduledFuture<?> generateTask;
    /**
     * Created lazily with one thread on the first token success and reused by later retries;
     * onDestroy shuts it down.
     */
    private ScheduledThreadPoolExecutor executor;
    private Runnable pollTask;

    @ViewId(resId = R.id.page_indicator)
    private TextView pageIndicator;
    /**
     * Total pages from the last successful load, used to build the "page/total" indicator text.
     */
    private int pageCount = 0;
    @ViewId(resId = R.id.pdf_view_container)
    private FrameLayout pdfViewContainer;
    /**
     * Created once on first display and added to the container; later displays reuse it and only
     * reload the file.
     */
    private PDFView pdfView = null;

    @ViewId(resId = R.id.tip_container)
    private ViewGroup tipContainer;
    @ViewId(resId = R.id.tip)
    private TextView tipText;
    @ViewId(resId = R.id.tip_btn)
    private TextView tipButton;

    @ViewId(resId = R.id.progress_container)
    private ViewGroup progressContainer;
    @ViewId(resId = R.id.progress_tip)
    private TextView progressTip;
    @ViewId(resId = R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewId(resId = R.id.progress_text_container)
    private LinearLayout progressTextContainer;
    @ViewId(resId = R.id.progress_text)
    private TextView progressText;
    /**
     * Simulated progress thread started by each generatePdf call; it ends when both of its loops
     * finish.
     */
    private Thread progressThread;
    /**
     * Volatile because the poll thread and request callbacks clear it while the progress thread
     * reads it; false ends the first progress loop.
     */
    private volatile boolean generating = true;
    /**
     * Set when the token request fails or the activity is destroyed; it stops both progress loops
     * and blocks the move to downloadPdf.
     */
    private boolean requestFailed;

    @ViewId(resId = R.id.state_view)
    private StateView stateView;
    @ViewId(resId = R.id.share_container)
    private ViewGroup shareContainer;
    @ViewId(resId = R.id.container_printer)
    private View printerContainer;
    @ViewId(resId = R.id.container_email)
    private View emailContainer;

    /**
     * Steps of the export flow. The index values match declaration order, and onSaveInstanceState
     * relies on that order to compare steps.
     */
    private static enum PdfState {

        generate(0),
        generateFailed(1),
        downloadPdf(2),
        downloadPdfTip(3),
        downloadPdfFailed(4),
        downloadLibs(5),
        downloadLibsTip(6),
        downloadLibsFailed(7),
        display(8),
        displayFailed(9);

        private int index;

        private PdfState(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * Written from the progress thread as well as the main thread, hence volatile; applyState
     * reads it to choose what to show and start.
     */
    private volatile PdfState state = PdfState.generate;
    /**
     * Used as the PDF file name, the print job title and the email file name.
     */
    private String fileTitle = null;
    /**
     * Target of the PDF download. It is created once per instance, or restored from the saved
     * path, and reused on retries.
     */
    private File pdfFile = null;

    /**
     * Starts true, so downloadPdf shows the mobile-data prompt only while this is false.
     */
    private boolean pdfDownloadConfirmed = true;
    /**
     * Starts false, so on mobile data the first library download shows a confirmation tip;
     * confirming sets it true for later retries.
     */
    private boolean libsDownloadConfirmed = false;
    /**
     * Counts library download or install failures over the activity's life. The first failure
     * offers a retry and the second switches to displayFailed; it is never reset.
     */
    private int libsDownloadFailCount = 0;

    private final String generatingText = "正在出题...";
    private final String downloadingText = "正在下载...";

    /**
     * Holds whichever download ran last, PDF or libraries; onDestroy clears only that one.
     */
    private BaseDownloadTask downloadTask = null;
    /**
     * True between onSaveInstanceState and the next onResume, meaning the instance may be
     * recreated and its file must survive.
     */
    private boolean stopped = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_viewer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        // Extras are read before the keypointId check, so fileTitle below uses the intent values
        // even when saved values are restored afterwards.
        keypointId = getIntent().getStringExtra("keypointId");
        limit = getIntent().getStringExtra("limit");
        exerciseName = getIntent().getStringExtra("exerciseName");
        exerciseScope = getIntent().getStringExtra("exerciseScope");
        if (StringUtils.isEmpty(keypointId)) {
            finish();
            return;
        }
        // Title built from the name and scope; a missing extra is formatted as the text "null".
        fileTitle = String.format("小猿%s题 (%s)", exerciseName, exerciseScope);
        // The token key is saved only from downloadLibs onward, so a restored instance skips
        // generation and the PDF download and goes straight to loading or fetching the native
        // libraries for the saved file.
        if (savedInstanceState != null && savedInstanceState.containsKey("token")) {
            token = savedInstanceState.getString("token");
            pdfFile = new File(savedInstanceState.getString("filePath"));
            exerciseName = savedInstanceState.getString("exerciseName");
            exerciseScope = savedInstanceState.getString("exerciseScope");
            state = PdfState.downloadLibs;
            applyState();
        } else {
            state = PdfState.generate;
            applyState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // States with index above downloadPdfFailed (downloadLibs, its tip and failure, display,
        // displayFailed) have a finished PDF on disk, so only then is pdfFile non-null and worth
        // saving.
        if (state.getIndex() > PdfState.downloadPdfFailed.getIndex()) {
            outState.putString("token", token);
            outState.putString("filePath", pdfFile.getAbsolutePath());
            outState.putString("exerciseScope", exerciseScope);
            outState.putString("exerciseName", exerciseName);
        }
        // Paired with onResume. While stopped is true, onDestroy keeps the PDF file and the
        // download, and downloadPdf does not delete an existing file, so a recreated instance can
        // reuse the saved path.
        stopped = true;
    }

    /**
     * Central state machine. Each case resets the overlay views for its state and, for the active
     * steps (generate, downloadPdf, downloadLibs, display), starts the work whose callbacks set
     * the next state and call this again. Failure and tip states install click handlers that set a
     * retry state and re-enter here. It touches views, so it must run on the main thread.
     */
    private void applyState() {
        switch (state) {
            case generate: {
                stateView.setVisibility(View.INVISIBLE);
                tipContainer.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                progressTip.setText(generatingText);
                showProgress(0);
                // Starts the token request and the progress thread; the outcome arrives later
                // through the local broadcast handled in onBroadcast.
                generatePdf();
            }
            break;
            case generateFailed:
                stateView.setVisibility(View.VISIBLE);
                stateView.refreshStateView(new StateData().setState(StateData.StateViewState.exportPdfFailed));
                // Tapping the failure view restarts the whole generation with a new token request.
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        state = PdfState.generate;
                        applyState();
                    }
                });
                break;
            case downloadPdf: {
                stateView.setVisibility(View.INVISIBLE);
                tipContainer.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                progressTip.setText(downloadingText);
                showProgress(0);
                downloadPdf();
            }
            break;
            case downloadPdfTip: {
                stateView.setVisibility(View.INVISIBLE);
                tipContainer.setVisibility(View.VISIBLE);
                // Formats the byte count from the status response for the confirmation message.
                String sizeText = FileSizeUtils.formatSize(pdfSize);
                tipText.setText(ResourceUtils.getString(R.string.not_wifi_download_confirm_format, sizeText));
                tipButton.setText(R.string.continue_download_pdf);
                tipButton.setBackgroundResource(R.drawable.selector_start_exercise_bg);
                tipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the PDF download as confirmed so the re-entered downloadPdf starts
                        // the download instead of showing this tip again.
                        pdfDownloadConfirmed = true;
                        state = PdfState.downloadPdf;
                        applyState();
                    }
                });
            }
            break;
            case downloadPdfFailed:
                stateView.setVisibility(View.VISIBLE);
                tipContainer.setVisibility(View.INVISIBLE);
                stateView.refreshStateView(new StateData().setState(StateData.StateViewState.exportPdfFailed));
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        state = PdfState.downloadPdf;
                        applyState();
                    }
                });
                break;
            case downloadLibs: {
                // Tries the libraries already unpacked in the files directory first; if all load,
                // downloading is skipped and the PDF is shown at once.
                if (loadNativeLibs()) {
                    state = PdfState.display;
                    applyState();
                } else {
                    stateView.setVisibility(View.INVISIBLE);
                    tipContainer.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(0);
                    progressTip.setText(R.string.downloading_plugin_for_preview);
                    showProgress(0);
                    downloadLibs();
                }
            }
            break;
            case downloadLibsTip:
                stateView.setVisibility(View.INVISIBLE);
                tipContainer.setVisibility(View.VISIBLE);
                tipText.setText(R.string.wifi_download_confirm_msg);
                tipButton.setText(R.string.continue_download);
                tipButton.setBackgroundResource(R.drawable.selector_start_exercise_bg);
                tipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirmation makes downloadLibs skip the mobile-data check on re-entry.
                        libsDownloadConfirmed = true;
                        state = PdfState.downloadLibs;
                        applyState();
                    }
                });
                break;
            case downloadLibsFailed:
                stateView.setVisibility(View.VISIBLE);
                tipContainer.setVisibility(View.INVISIBLE);
                stateView.refreshStateView(new StateData().setState(StateData.StateViewState.downloadFailed));
                stateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        state = PdfState.downloadLibs;
                        applyState();
                    }
                });
                break;
            case display: {
                stateView.setVisibility(View.INVISIBLE);
                tipContainer.setVisibility(View.INVISIBLE);
                progressContainer.setVisibility(View.INVISIBLE);
                setupShareActions();
                // pdfFile is set by this point, either by downloadPdf or restored in onCreate.
                showPdf(pdfFile.getAbsolutePath());
            }
            break;
            case displayFailed: {
                stateView.setVisibility(View.INVISIBLE);
                tipContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.INVISIBLE);
                tipText.setText(R.string.your_phone_not_support_pdf);
                tipButton.setText(R.string.use_other_preview_app);
                tipButton.setBackgroundResource(R.drawable.selector_start_print_bg);
                // Fallback when in-app rendering is not possible: hands the file to another app
                // through a content Uri. Any throwable, for example no app handling the PDF type,
                // shows a toast instead.
                tipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = ImageFileProvider.getUri(PdfViewerActivity.this, pdfFile);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(uri, "application/pdf");
                            startActivity(intent);
                        } catch (Throwable e) {
                            ToastUtils.showToast(R.string.not_install_pdf_app);
                        }
                    }
                });
                setupShareActions();
            }
            break;
        }
    }

    /**
     * Starts one generation attempt. It first cancels any previous poll, asks for a token, and on
     * success polls the status every 2 seconds on the executor. In parallel a thread animates
     * progress until generating is cleared, then maps generateStatus to the next state and
     * broadcasts so applyState runs.
     */
    private void generatePdf() {
        requestFailed = false;
        // A retry must not leave the previous attempt's poll running against the old token.
        stopPolling();
        final LeoApiService apiService = RetrofitManager.getInstance().createGeneralService(LeoApiService.class);
        Call<String> call = apiService.getPdfToken(keypointId, limit);
        call.enqueue(new RequestCallback<String>(this, call) {
            @Override
            protected String convertData(String httpData) {
                return httpData;
            }

            @Override
            public void onSuccess(String data) {
                token = data;
                if (executor == null) {
                    executor = new ScheduledThreadPoolExecutor(1);
                }
                // Runs on the executor thread and makes blocking calls. Each run either keeps
                // polling (status 0) or stops the schedule and clears generating so the progress
                // thread can finish.
                pollTask = new Runnable() {
                    @Override
                    public void run() {
                        boolean done = true;
                        try {
                            // Synchronous call, so this task stays busy until the response or an
                            // exception arrives.
                            Response<PdfGenResult> response = apiService.getPdfState(token).execute();
                            if (response.isSuccessful() && response.body() != null) {
                                PdfGenResult result = response.body();
                                generateStatus = result.getStatus();
                                // Status 1 carries the download URL and size. pdfUrl is volatile
                                // because downloadPdf later reads it on the main thread.
                                if (generateStatus == 1) {
                                    pdfUrl = result.getUrl();
                                    pdfSize = result.getSize();
                                    generating = false;
                                } else if (generateStatus == -1) {
                                    generating = false;
                                } else if (generateStatus == 0) {
                                    done = false;
                                }
                            } else {
                                generating = false;
                                generateStatus = -1;
                            }
                        } catch (Exception e) {
                            // A NetworkNotAvailableException maps to the network status 3. Any
                            // other exception is treated as a network failure only if a fresh
                            // network check finds no connection, otherwise as a generation
                            // failure.
                            if (e instanceof NetworkNotAvailableException) {
                                generateStatus = 3; // 网络错误
                            } else {
                                DeviceConfig.getInstance().checkNetwork();
                                if (DeviceConfig.getInstance().isNetworkAvailable()) {
                                    // 出题错误
                                    generateStatus = -1;
                                } else {
                                    // 网络错误
                                    generateStatus = 3;
                                }
                            }
                            generating = false;
                        }
                        // Status 0 leaves done false, so polling continues at the next 2-second
                        // tick.
                        if (done) {
                            stopPolling();
                        }
                    }
                };
                // First poll after 1 s, then every 2 s; for example the third poll starts about 5
                // s after the token arrives.
                generateTask = executor.scheduleAtFixedRate(pollTask, 1, 2, TimeUnit.SECONDS);
            }

            @Override
            protected void onError(Throwable e) {
                super.onError(e);
                // Stops both progress loops, so the progress thread ends without changing state or
                // sending the broadcast.
                requestFailed = true;
                // A NetworkNotAvailableException gets no toast here; other errors choose the
                // message from a fresh network check.
                if (!(e instanceof NetworkNotAvailableException)) {
                    DeviceConfig.getInstance().checkNetwork();
                    if (DeviceConfig.getInstance().isNetworkAvailable()) {
                        // 出题错误
                        ToastUtils.showToast(R.string.generate_failed);
                    } else {
                        // 网络错误
                        ToastUtils.showToast(R.string.tip_no_net);
                    }
                }
                generateStatus = -1;
                generating = false;
            }
        });
        // Set after enqueueing but before the thread starts, so the first loop always runs while
        // the request is in flight.
        generating = true;
        // Simulated progress while the server generates the PDF
        progressThread = new Thread() {
            @Override
            public void run() {
                // Progress runs on a 0..10000 scale. Below 1000 it adds 20 every 20 ms, about 1 s
                // in all. A value of exactly 1000 takes one +1 step. From 1001 up to 9001 it adds
                // 10 every 30 ms, which is 800 steps or about 24 s. Above that it crawls +1 every
                // 100 ms, so while the server is still generating, the bar needs about two minutes
                // to reach 9999, where it holds until generation ends.
                int progress = 0;
                while (generating && !requestFailed) {
                    if (progress < 1000) {
                        progress = progress + 20;
                        SystemClock.sleep(20);
                    } else if (progress > 1000 && progress <= 9000) {
                        progress = progress + 10;
                        SystemClock.sleep(30);
                    } else {
                        progress = Math.min(progress + 1, 9999);
                        SystemClock.sleep(100);
                    }
                    final int progressSnapshot = progress;
                    // Integer percent for the text, for example a progress of 4560 gives 4560 *
                    // 100 / 10000 = 45.
                    final int percent = progressSnapshot * 100 / 10000;
                    // Views may only be touched on the main thread, so each step posts an
                    // immutable snapshot of the value.
                    progressContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressSnapshot);
                            progressTip.setText(generatingText);
                            showProgress(percent);
                        }
                    });
                }
                // Once generation ends, the bar finishes quickly by adding 2, 4, 8 and so on every
                // 20 ms, capped at 10000. For example from 3000 it needs 7000 more; after 11 steps
                // 4094 has been added and after 12 steps 8190, so it reaches 10000 in 12 steps,
                // about 240 ms.
                int i = 1;
                while (progress < 10000 && !requestFailed) {
                    progress = (int) (progress + Math.pow(2.0, i));
                    if (progress > 10000) {
                        progress = 10000;
                    }
                    final int progressSnapshot = progress;
                    final int percent = progressSnapshot * 100 / 10000;
                    progressContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressSnapshot);
                            progressTip.setText(generatingText);
                            showProgress(percent);
                        }
                    });
                    SystemClock.sleep(20);
                    i++;
                }
                // Decides the next state from the final status; the broadcast makes onBroadcast
                // run applyState for it. A failed token request sets requestFailed, so success is
                // not acted on then.
                if (generateStatus == 1) {
                    // 生成pdf成功
                    if (!requestFailed) {
                        state = PdfState.downloadPdf;
                        LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(new Intent("eagleupdate_pdf_export_state"));
                    }
                } else if (generateStatus == -1) {
                    // 出题错误
                    state = PdfState.generateFailed;
                    LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(new Intent("eagleupdate_pdf_export_state"));
                } else if (generateStatus == 3) {
                    // 网络错误
                    state = PdfState.generateFailed;
                    LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(new Intent("eagleupdate_pdf_export_state"));
                    // The toast is sent through the runtime's posting helper rather than shown
                    // from this thread.
                    LeoRuntime.getInstance().postToWorker(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.tip_no_net);
                        }
                    });
                }
            }
        };
        progressThread.start();
    }

    /**
     * On mobile data without confirmation it only switches to the tip state. Otherwise it prepares
     * a per-export folder under the storage dir's pdf/print path, named by the current time, and
     * downloads the signed URL with the host cookie into pdfFile. Completion moves to downloadLibs
     * and failure to downloadPdfFailed.
     */
    private void downloadPdf() {
        DeviceConfig.getInstance().checkNetwork();
        if (!pdfDownloadConfirmed && DeviceConfig.getInstance().isNetworkAvailable() && !DeviceConfig.getInstance().isWifi()) {
            state = PdfState.downloadPdfTip;
            applyState();
        } else {
            // On a retry pdfFile already exists as a path, so the same file and folder are reused.
            if (pdfFile == null) {
                String pdfRoot = DeviceConfig.getInstance().getStorageDir() + "/pdf";
                String printDir = pdfRoot + "/print";
                FileUtils.makeDirs(printDir);
                String dirName = String.valueOf(TimeUtils.getCurrentTimeInt());
                File dir = new File(printDir, dirName);
                dir.mkdirs();
                String fileName = fileTitle + ".pdf";
                pdfFile = new File(dir, fileName);
            }
            // A leftover partial file is removed before a new download unless the instance is
            // stopped, in which case an existing file is kept for a recreated instance.
            if (!stopped && pdfFile.exists()) {
                pdfFile.delete();
            }

            // Cookie lookup uses the host minus its first label, for example a host
            // "files.cdn.example" gives "cdn.example"; a host with no dot gives the whole host,
            // because indexOf returns -1.
            String host = Uri.parse(pdfUrl).getHost();
            String domain = host.substring(host.indexOf(".") + 1);
            String cookie = PersistentCookieStore.getInstance().getCookieHeader(domain);

            // Initialises the downloader before the first task is created; downloadLibs relies on
            // this having already run.
            FileDownloader.setup(getActivity());
            downloadTask = FileDownloader.getImpl().create(buildPdfUrl(pdfUrl))
                    .setPath(pdfFile.getAbsolutePath())
                    .setAutoRetryTimes(1)
                    .addHeader("Cookie", cookie)
                    .setListener(new com.liulishuo.filedownloader.FileDownloadListener() {

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Fraction of the total bytes, scaled to the bar's max and to a whole
                            // percent for the label.
                            float percent = soFarBytes / (float)totalBytes;
                            int progress = (int)(progressBar.getMax() * percent);
                            progressBar.setProgress(progress);
                            progressTip.setText(downloadingText);
                            showProgress((int)(percent * 100));
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            progressBar.setProgress(progressBar.getMax());
                            progressTip.setText(downloadingText);
                            showProgress(100);

                            // The libraries are needed only after the PDF is on disk, so they are
                            // checked now.
                            state = PdfState.downloadLibs;
                            applyState();
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable throwable) {
                            state = PdfState.downloadPdfFailed;
                            applyState();
                        }
                    });
            downloadTask.start();
        }
    }

    /**
     * Appends the fixed query parameters, using "&" if the URL already has a query and "?"
     * otherwise. It then appends sign only when translate returns a non-empty value for the
     * original URL, and a debug user id when one is set. The id is parsed as an int, so a
     * non-numeric value throws NumberFormatException.
     */
    private String buildPdfUrl(String url) {
        String versionName = SolarApp.getInstance().getVersionName();
        int versionCode = DeviceConfig.getInstance().getVersionCode();
        String channel = EnvironmentConfig.getInstance().getChannel();
        String fullUrl;
        if (url.contains("?")) {
            fullUrl = String.format(Locale.ROOT, "%s&_productId=%d&platform=android%d&version=%s&vendor=%s&av=%s",
                    url,
                    EnvironmentConfig.getInstance().getBackgroundColor(),
                    versionCode,
                    versionName,
                    channel,
                    5);
        } else {
            fullUrl = String.format(Locale.ROOT, "%s?_productId=%d&platform=android%d&version=%s&vendor=%s&av=%s",
                    url,
                    EnvironmentConfig.getInstance().getBackgroundColor(),
                    versionCode,
                    versionName,
                    channel,
                    5);
        }
        String sign = CommonErrorHandler.getInstance().translate(url);
        if (StringUtils.isNotEmpty(sign)) {
            fullUrl = String.format("%s&sign=%s", fullUrl, sign);
        }
        String userId = AppDataSource.getInstance().getPrefs().getDebugUserId();
        if (!StringUtils.isBlank(userId)) {
            fullUrl = String.format(Locale.ROOT, "%s&__debug_user__=%d", fullUrl, Integer.parseInt(userId));
        }
        return fullUrl;
    }

    /**
     * Returns true only when every library loads. An UnsatisfiedLinkError on any library returns
     * false; libraries loaded before it stay loaded.
     */
    private boolean loadNativeLibs() {
        try {
            for (String nativeLibName: nativeLibNames) {
                // System.load needs an absolute path, so the libraries are loaded from the folder
                // that downloadLibs unpacks into.
                System.load(getFilesDir().getAbsolutePath() + "/pdfium/" + nativeLibName);
            }
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
        return true;
    }

    /**
     * Fetches the library archive for the device ABI into the storage dir's libs folder, checks
     * its MD5, unpacks it into the pdfium folder under the files directory and loads it. A valid
     * cached archive is tried before any network use. Success leads to display; failures go to a
     * retry state once, then to displayFailed.
     */
    private void downloadLibs() {
        File pdfiumDir = new File(getFilesDir(), "pdfium");
        File libsDir = new File(DeviceConfig.getInstance().getStorageDir(), "libs");
        if (!libsDir.exists()) {
            libsDir.mkdirs();
        }
        File pdfiumZip = new File(libsDir, "pdfium.zip");
        String url = "https://downloads.example/apps/download/pdfium-1.7.0.apk";
        String md5 = "9bffdbf14575c56770b71beca1b8c741";
        // Either ABI string containing "v7" (for example "armeabi-v7a") selects the second archive
        // and its checksum.
        if (Build.CPU_ABI.toLowerCase().contains("v7") || Build.CPU_ABI2.toLowerCase().contains("v7")) {
            url = "https://downloads.example/apps/download/pdfium-v7a-1.7.0.apk";
            md5 = "fac9f524be261aadb09d266b1a58ac5d";
        }
        final String expectedMd5 = md5;
        // An archive that fails the checksum or the unzip is deleted so the download starts fresh.
        // One that unpacks but does not load is kept and downloaded again to the same path.
        if (pdfiumZip.exists()) {
            if (expectedMd5.equals(Md5Utils.getFileMd5(pdfiumZip))
                    && ZipUtils.unzip(pdfiumZip, pdfiumDir.getAbsolutePath())) {
                if (loadNativeLibs()) {
                    state = PdfState.display;
                    applyState();
                    return;
                }
            } else {
                pdfiumZip.delete();
            }
        }

        // Same mobile-data rule as the PDF: ask once, unless there is no network at all.
        if (!libsDownloadConfirmed && DeviceConfig.getInstance().isNetworkAvailable() && !DeviceConfig.getInstance().isWifi()) {
            state = PdfState.downloadLibsTip;
            applyState();
        } else {
            downloadTask = FileDownloader.getImpl().create(url)
                    .setPath(pdfiumZip.getAbsolutePath())
                    .setAutoRetryTimes(1)
                    .setListener(new com.liulishuo.filedownloader.FileDownloadListener() {

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            float percent = soFarBytes / (float)totalBytes;
                            int progress = (int)(progressBar.getMax() * percent);
                            progressBar.setProgress(progress);
                            progressTip.setText(R.string.downloading_preview_plugin);
                            showProgress((int)(percent * 100));
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The archive is deleted only after its libraries load, so a checksum,
                            // unzip or load failure leaves it for the cached-archive check on
                            // retry.
                            String actualMd5 = Md5Utils.getFileMd5(pdfiumZip);
                            if (expectedMd5.equals(actualMd5)) {
                                if (ZipUtils.unzip(pdfiumZip, pdfiumDir.getAbsolutePath())) {
                                    if (loadNativeLibs()) {
                                        pdfiumZip.delete();
                                        progressBar.setProgress(progressBar.getMax());
                                        progressTip.setText(R.string.downloading_preview_plugin);
                                        showProgress(100);

                                        state = PdfState.display;
                                        applyState();
                                        return;
                                    }
                                }
                            }
                            ++libsDownloadFailCount;
                            // The first failure offers a retry (count 1 < 2); the second turns to
                            // the external-viewer fallback.
                            state = libsDownloadFailCount < 2 ? PdfState.downloadLibsFailed : PdfState.displayFailed;
                            applyState();
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable throwable) {
                            ++libsDownloadFailCount;
                            if (libsDownloadFailCount < 2) {
                                state = PdfState.downloadLibsFailed;
                                applyState();
                            } else {
                                state = PdfState.displayFailed;
                                applyState();
                            }
                        }
                    });
            downloadTask.start();
        }
    }

    /**
     * A percent of 0 hides the number, so a fresh state shows no "0"; any positive value, for
     * example 45, shows "45".
     */
    private void showProgress(int percent) {
        if (percent > 0) {
            progressTextContainer.setVisibility(View.VISIBLE);
            progressText.setText(percent + "");
        } else {
            progressTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Both actions read pdfFile, fileTitle and token when clicked, not when the listeners are
     * installed.
     */
    private void setupShareActions() {
        shareContainer.setVisibility(View.VISIBLE);
        printerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logClick(getFrogPage(), "print");
                PdfPrinter.INSTANCE.printPdf(getActivity(), pdfFile.getAbsolutePath(), fileTitle);
            }
        });
        emailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logClick(getFrogPage(), "sendToEmail");
                // The email screen gets the generation token and title rather than the file path.
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/eagle/exercise/sendemail")
                        .withString("token", token)
                        .withString("fileName", fileTitle)
                        .navigation(getActivity());
            }
        });
    }

    /**
     * Does nothing until a poll has been scheduled. Otherwise it drops the task from the executor
     * queue and cancels the schedule, interrupting a poll that is in progress.
     */
    private void stopPolling() {
        if (executor != null && pollTask != null && generateTask != null) {
            executor.remove(pollTask);
            generateTask.cancel(true);
        }
    }

    /**
     * Loads the file into the shared PDFView with vertical swiping and no double tap. A load
     * error, for example from a renderer library that is not loaded, switches to displayFailed.
     */
    private void showPdf(String filePath) {
        if (pdfView == null) {
            pdfView = new PDFView(this, null);
            pdfViewContainer.addView(pdfView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        pdfView.fromFile(new File(filePath)).enableSwipe(true).swipeHorizontal(false).defaultPage(0).enableDoubletap(false).password(null).scrollHandle(null).enableAntialiasing(true).onLoad(new com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                // 多页指示器
                if (nbPages > 1) {
                    pageIndicator.setVisibility(View.VISIBLE);
                } else {
                    pageIndicator.setVisibility(View.GONE);
                }
                pageCount = nbPages;
                pageIndicator.setText("1/" + pageCount);
                logger.logEvent(getFrogPage(), "finishPreview");
            }
        }).onError(new com.github.barteksc.pdfviewer.listener.OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                state = PdfState.displayFailed;
                applyState();
            }
        }).onPageScroll(new OnPageScrollListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset) {
                // page is zero-based, so scrolling to index 2 of 5 pages shows "3/5".
                pageIndicator.setText((page + 1) + "/" + pageCount);
            }
        }).load();
    }

    /**
     * Registers the export-state action, which the progress thread sends once generation has
     * finished.
     */
    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addCallback("eagleupdate_pdf_export_state", this)
                .addCallback("DIALOG_BUTTON_CLICKED", this)
                .addCallback("DIALOG_CANCELED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        String action = intent.getAction();
        // The progress thread has already set state before broadcasting; this runs applyState for
        // it.
        if ("eagleupdate_pdf_export_state".equals(action)) {
            applyState();
        }
    }

    /**
     * Stops background work and, unless the instance is only being recreated, discards the last
     * download and the PDF file.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends both progress loops of the simulated progress thread.
        requestFailed = true;
        generating = false;
        if (executor != null) {
            // Interrupts a running poll and drops future ones.
            executor.shutdownNow();
        }
        // While stopped, the download and file stay so the restored instance can reuse the saved
        // path.
        if (!stopped && downloadTask != null) {
            FileDownloader.getImpl().clear(downloadTask.getId(), downloadTask.getTargetFilePath());
        }
        if (!stopped && pdfFile != null && pdfFile.exists()) {
            pdfFile.delete();
        }
    }

    @Override
    public String getFrogPage() {
        return "printPreview";
    }
}
