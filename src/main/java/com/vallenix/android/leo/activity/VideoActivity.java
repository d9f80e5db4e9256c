/*
 * Runs a full-screen video page that passes MediaPlayer and surface events to its VideoPresenter.
 * onCreate sets the window flags and then has the presenter initialise the player. surfaceCreated
 * triggers prepare and onPrepared triggers start, so playback waits for both the surface and the
 * prepared player. Errors, info codes and the resume, pause and destroy lifecycle steps are also
 * forwarded to the presenter. Completion, the close button and back press all leave the page, and
 * each reopens the camera route with FLAG_ACTIVITY_CLEAR_TOP when the "isFromPage" extra is
 * "detail".
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.MVPBaseActivity;
import com.vallenix.android.leo.presenter.VideoContract;
import com.vallenix.android.leo.presenter.VideoPresenter;
import com.odaclass.mathcheck.R;

@Route(path = "/eagle/video")
public class VideoActivity extends MVPBaseActivity<VideoContract.View, VideoContract.Model, VideoPresenter>
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback,
        VideoContract.View {

    @BindView(R.id.video)
    SurfaceView surfaceView;
    @BindView(R.id.video_image)
    ImageView videoImage;
    /**
     * Read once in onCreate and checked on each exit path; it is null when the extra is absent.
     */
    private String fromPage;

    @Override
    public VideoContract.Model getModel() {
        return createModel();
    }

    @Override
    protected String getFrogPage() {
        return "videoPage";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires requestWindowFeature before content is added to the window, so both
        // window changes come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Relies on mPresenter being available as soon as super.onCreate returns.
        this.mPresenter.initPlayer();
        fromPage = getIntent().getStringExtra("isFromPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mPresenter.onPause();

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The presenter is closed before finish so the player stops before the camera page may be
        // opened.
        this.mPresenter.onClose();
        finish();
        // Putting the constant first keeps this false, rather than throwing, when fromPage is
        // null.
        if("detail".equals(fromPage)) {
            ARouter.getInstance().build("/eagle/camera").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(
                    getActivity());
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.mPresenter.onPlaybackFailed(what);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call
        // onCompletion, which closes the page and may route to the camera.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        this.mPresenter.onPlayerInfo(what);
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts only from here, once the player reports it is prepared.
        this.mPresenter.onStart();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Preparing waits for the surface because the presenter draws through getSurfaceHolder.
        this.mPresenter.prepare();
    }

    public VideoContract.Model createModel() {
        return null;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceView.getHolder();
    }

    @Override
    public boolean isAutoPlay() {
        // Defaults to false when the launching intent carries no "is.video.played" extra.
        return getIntent().getBooleanExtra("is.video.played", false);
    }

    @Override
    public void closePage() {
        // Swaps the video surface for the still image rather than finishing the activity.
        surfaceView.setVisibility(View.GONE);
        videoImage.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_close)
    public void onCloseClicked() {
        // When opened from the detail page, go back to the camera page
        finish();
        if("detail".equals(fromPage)) {
            ARouter.getInstance().build("/eagle/camera").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(
                    getActivity());
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first; the camera route is then opened
        // the same way as on the other exit paths.
        super.onBackPressed();
        if("detail".equals(fromPage)) {
            ARouter.getInstance().build("/eagle/camera").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(getActivity());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter releases its player after the base class has finished its own teardown.
        this.mPresenter.release();
    }
}
