/*
 * A horizontal row that shows one voice clip. init inflates the layout, fills the @ViewId fields
 * and wires taps, failed-send taps and long presses through to an optional delegate. setDuration
 * sets both the seconds label and a text width scaled between 40dp and 230dp. Callers switch the
 * progress, failed-resend and unread indicators on and off, and start or stop the play animation.
 * setUrl must come before renderUnreadDotIfNeeded and isAudioReady, because both read the url.
 */
package com.zensazo.android.common.media.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensazo.android.common.textcheck.ResourceIds;
import com.zensazo.android.common.app.util.DimenUtils;
import com.zensazo.android.common.injector.ViewId;
import com.zensazo.android.common.injector.ViewInjector;
import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.media.database.VoiceUnreadManager;
import com.zensazo.android.common.network.data.ApiCall;
import com.zensazo.android.common.theme.ThemeResources;
import com.zensazo.android.common.util.DurationUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.io.File;

public class VoiceRecordItemView extends YtkLinearLayout {
    /**
     * ViewInjector.injectView fills these fields by matching each name to a view in the inflated
     * layout, so they stay null until init has run.
     */
    @ViewId(name = "ytkmedia_voice_piece")
    private LinearLayout voicePieceLayout;
    @ViewId(name = "ytkmedia_voice_piece_indicator")
    private ImageView indicatorView;
    @ViewId(name = "ytkmedia_voice_piece_text")
    private TextView textView;
    @ViewId(name = "ytkmedia_voice_record_progress")
    private ProgressBar progressBar;
    @ViewId(name = "ytkmedia_voice_record_fail_resend")
    private TextView failResendView;
    @ViewId(name = "ytkmedia_voice_record_unread")
    private ImageView unreadView;

    /**
     * Converted to pixels once, when the class loads; getWidthByDuration maps durations onto this
     * range.
     */
    private static final int MIN_WIDTH = DimenUtils.dpToPx(40.0F);
    private static final int MAX_WIDTH = DimenUtils.dpToPx(230.0F);

    /**
     * Every callback is skipped when no delegate has been set, so taps on a view without a
     * delegate do nothing.
     */
    public interface AudioRecordItemViewDelegate {
        void onVoicePieceClick(VoiceRecordItemView view);
        void onFailResendClick(VoiceRecordItemView view);
        void onVoicePieceLongClick(VoiceRecordItemView view);
    }

    public VoiceRecordItemView(Context context) {
        super(context);
    }

    public VoiceRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String url;
    /**
     * Compared against getMinDuration and getMaxDuration (1000 to 60000) to size the label, and
     * converted by DurationUtils.toSeconds for the text.
     */
    protected long duration;
    private ApiCall downloadPublicResourceApi;
    private AnimationDrawable playIndicatorDrawable;
    private AudioRecordItemViewDelegate delegate;

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The order matters: the layout must be inflated before injection can find the views, and
        // initView dereferences the injected fields.
        super.init(context, inflater, attrs);
        inflater.inflate(ResourceIds.Layouts.ytkmedia_view_voice_record_item, this);
        ViewInjector.injectView(this, this);
        initView();
    }

    private void initView() {
        // The cast needs the themed drawable to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here during init.
        playIndicatorDrawable = (AnimationDrawable) ThemeResources.getThemedDrawable(getContext(),
            ResourceIds.Drawables.ytkmedia_anim_voice_play);
        setOrientation(LinearLayout.HORIZONTAL);
        voicePieceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onVoicePieceClick(VoiceRecordItemView.this);
                }
            }
        });
        failResendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onFailResendClick(VoiceRecordItemView.this);
                }
            }
        });
        // Returns true only when a delegate handled the long press; otherwise the event is left
        // unconsumed for normal handling.
        voicePieceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (delegate != null) {
                    delegate.onVoicePieceLongClick(VoiceRecordItemView.this);
                    return true;
                }
                return false;
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Updates the label and its width immediately, so this may only be called after init has
     * injected textView.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        onDurationSet();
    }

    public void renderProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void renderFailAndResend(boolean show) {
        failResendView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void renderUnreadDotIfNeeded() {
        // The url is the key for the unread lookup, so a null or stale url gives the unread state
        // of a different clip.
        boolean unread = VoiceUnreadManager.getInstance().isUnread(url);
        unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /**
     * 语音是否就绪
     */
    public boolean isAudioReady() {
        // The url is treated as a local file path: the audio counts as ready only when the path is
        // non-empty and a file exists there.
        if (StringUtils.isNotEmpty(url)) {
            return new File(url).exists();
        }
        return false;
    }

    /**
     * 发音item执行自动播放
     */
    public void doAutoPlay() {
        // Goes through the same click listener as a real tap, so auto-play reaches the delegate as
        // onVoicePieceClick.
        voicePieceLayout.performClick();
    }

    public void setDownloadPublicResourceApi(ApiCall apiCall) {
        downloadPublicResourceApi = apiCall;
    }

    /**
     * 停止下载语音文件的Api
     */
    public void cancelApi() {
        // The reference is cleared after cancelling, so a second call does nothing.
        if (downloadPublicResourceApi != null) {
            downloadPublicResourceApi.cancel();
            downloadPublicResourceApi = null;
        }
    }

    private void onDurationSet() {
        textView.setText(getDurationDisplay());
        textView.setWidth(getWidthByDuration());
    }

    /**
     * Linear interpolation with no clamping. With the defaults, totalDiff is 59000; a duration of
     * 30500 gives currentDiff 29500 and a width halfway from MIN_WIDTH to MAX_WIDTH. Durations
     * under 1000 fall below MIN_WIDTH and durations over 60000 exceed MAX_WIDTH. The
     * multiplication is done in long before the division, so the fraction is not lost to integer
     * rounding.
     */
    private int getWidthByDuration() {
        long totalDiff = getMaxDuration() - getMinDuration();
        long currentDiff = duration - getMinDuration();
        return (int) (MIN_WIDTH + (MAX_WIDTH - MIN_WIDTH) * currentDiff / totalDiff);
    }

    protected String getDurationDisplay() {
        // For example, a duration that converts to 5 seconds shows as 5".
        int second = DurationUtils.toSeconds(duration);
        return String.format("%d\"", second);
    }

    /**
     * Subclasses can override the maximum and minimum to change the width scale, but the two must
     * differ, or getWidthByDuration divides by zero.
     */
    protected long getMaxDuration() {
        return 60 * 1000;
    }

    protected long getMinDuration() {
        return 1000;
    }

    public void startPlayIndicator() {
        // The same AnimationDrawable instance is attached and restarted on every play.
        indicatorView.setImageDrawable(playIndicatorDrawable);
        playIndicatorDrawable.start();
    }

    public void stopPlayIndicator() {
        // After the animation stops, the indicator goes back to the same static themed frame that
        // applyTheme sets.
        playIndicatorDrawable.stop();
        getThemePlugin().setImageRes(
                indicatorView,
                ResourceIds.Drawables.ytkmedia_voice_play_3);
    }

    @Override
    public void applyTheme() {
        // Sets the themed resources for each child view; the play indicator gets the static frame,
        // not the animation.
        super.applyTheme();
        getThemePlugin().setViewBackground(
                voicePieceLayout,
                ResourceIds.Drawables.ytkmedia_selector_bg_voice_piece);
        getThemePlugin().setImageRes(
                indicatorView,
                ResourceIds.Drawables.ytkmedia_voice_play_3);
        getThemePlugin().setTextColor(
                textView,
                ResourceIds.Colors.ytkmedia_text_voice_piece);
        getThemePlugin().setViewBackground(
                (View) failResendView,
                ResourceIds.Drawables.ytkmedia_icon_voice_send_failed);
        getThemePlugin().setImageRes(
                unreadView,
                ResourceIds.Drawables.ytkmedia_icon_voice_unread);
    }

    /**
     * A null argument is allowed and turns all callbacks off.
     */
    public void setDelegate(AudioRecordItemViewDelegate d) {
        delegate = d;
    }
}
