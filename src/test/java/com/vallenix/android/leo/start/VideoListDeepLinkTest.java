/*
 * Drives the app from login through the video-list deep link to the player, then checks the list,
 * the layout, the player's visible overlays and the play count on the server. Before the app
 * starts, the network is set to a connected Wi-Fi and every media source is given fixed media
 * info. Two videos are published with grade value 0 and one with 3, and the link asks for grade=1.
 * The assertions expect exactly the two grade-0 titles in the list. itemWith finds the row to tap
 * by its text, then the player and the server's count are polled.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.ExerciseVideoActivity;
import com.vallenix.android.leo.activity.VideoListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer;

/** Videos: the video list link shows the server's videos of the grade under its bar and tabs; a tap plays one, with only the player's controls over it, and counts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoListDeepLinkTest extends AppTestBase {
    @Test
    public void videoListLinkShowsTheServersVideosAndPlaysOne() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Pins the shadow ConnectivityManager's active network to a connected Wi-Fi NetworkInfo,
        // so any connectivity check on the list or player screen sees the device online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // ShadowMediaPlayer needs media info for each data source. This provider gives every
        // source a 60000 ms duration and a 0 ms preparation delay, so playback can start and
        // isPlaying can become true.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The id publishVideo returns is kept only for the playCount check at the end.
        long first = StandInServer.backend().content().publishVideo(0, "Counting to ten", 60, null, new byte[]{1});
        StandInServer.backend().content().publishVideo(0, "Adding on a line", 90, null, new byte[]{2});
        // Published under a different grade value, so its absence from the list shows that the
        // screen filters by grade.
        StandInServer.backend().content().publishVideo(3, "Times tables", 80, null, new byte[]{3});
        // All videos exist before login, so the list's first load already sees them.
        Steps.login(driver);

        View list = Steps.screen(Steps.link(driver, "native://eagle/videoList?grade=1&origin=test", VideoListActivity.class));
        // The list loads asynchronously, so the check polls for up to 10000 ms, and the failure
        // message shows every text found.
        assertTrue(AppDriver.texts(list).toString(), driver.runUntil(() -> AppDriver.texts(list).containsAll(
                List.of("Counting to ten", "Adding on a line")), 10000));
        // Checked only after both expected titles are present, so a late load cannot hide the
        // third title.
        assertTrue(!AppDriver.texts(list).contains("Times tables"));
        // The bar with Back is at the top, the grade tabs under it.
        View bar = list.findViewById(R.id.title_bar);
        assertTrue(Steps.withText(bar, "Back") != null);
        // The bar's bottom edge is its top plus its height. For example, a bar at 0 with height 48
        // needs the indicator's top at 48 or lower.
        assertTrue(Steps.top(bar) + bar.getHeight() <= Steps.top(list.findViewById(R.id.indicator)));

        // The click goes to the row itself, not to a text inside it, so the row's own click
        // listener fires.
        itemWith(list, "Counting to ten").performClick();
        ExerciseVideoActivity player = Steps.next(driver, ExerciseVideoActivity.class);
        BaseVideoView video = player.findViewById(R.id.video_view);
        // Depends on the media info set above. Without it the shadow player would not reach the
        // playing state.
        assertTrue(driver.runUntil(video::isPlaying, 5000));
        assertTrue(driver.runUntil(() -> player.findViewById(R.id.cover_player_controller_seek_bar).isShown(), 5000));
        // While the video plays, none of the error-retry, continue, replay, next or share-close
        // views may be visible.
        for (int other : new int[]{R.id.ll_error_retry, R.id.ll_continue, R.id.replay_btn, R.id.next_btn, R.id.share_dialog_btn_close}) {
            assertFalse(player.findViewById(other).isShown());
        }
        // The play is reported to the server asynchronously, so the count is polled. Exactly 1
        // means the single tap was counted once.
        assertTrue(driver.runUntil(() -> StandInServer.backend().content().playCount(first) == 1, 5000));
    }

    /** The list row (a child of the list) that shows the text. */
    private static View itemWith(View root, String text) {
        // A RecyclerView's direct children are its rows, so the first child whose texts include
        // the given text is returned. If none matches, the loop below still descends into those
        // same children.
        if (root instanceof RecyclerView) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = ((ViewGroup) root).getChildAt(i);
                if (AppDriver.texts(row).contains(text)) {
                    return row;
                }
            }
        }
        // Depth-first over every child, returning the first row found. A leaf, or a tree with no
        // matching list row, gives null, and the caller's performClick would then throw.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = itemWith(((ViewGroup) root).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
