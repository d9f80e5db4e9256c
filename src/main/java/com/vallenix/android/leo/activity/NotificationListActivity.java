/*
 * Shows the user's notifications as a list sorted by start time, oldest first, read from the local
 * database and then topped up from the server. loadNotifications reads the stored list, and
 * tryLoadNotifications may fetch newer items, which are appended at the bottom. Pulling down
 * fetches older pages of up to ten, which are inserted at the top. Both fetches save valid items
 * back to the database. The adapter reads the shared notifications list directly and adds one
 * spacer row after it. onResume also manages a dismissible permission tip bar and a permission
 * dialog, and each item's content JSON becomes text with clickable link spans.
 */
package com.vallenix.android.leo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.data.SwitchConfig;
import com.vallenix.android.leo.data.push.Notification;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.fragment.dialog.NotificationPermissionDialog;
import com.vallenix.android.leo.data2.DatabaseManager;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.utils.DateUtils;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.LinkClickListener;
import com.vallenix.android.leo.utils.NotificationHelper;
import com.vallenix.android.leo.utils.UrlClickableSpan;
import com.vallenix.android.leo.utils.UrlParams;
import com.vallenix.android.solar.common.base.BaseActivity;
import com.vallenix.android.solar.common.cache.PrefsMarker;
import com.vallenix.android.solar.common.ui.dialog.LoadingDialog;
import com.vallenix.android.solar.common.ui.recyclerview.PullToLoadMoreRecyclerView;
import com.vallenix.android.solar.common.ui.refresh.PullToRefreshBase;
import com.vallenix.android.solar.common.util.router.JumpUtils;
import com.vallenix.android.solar.common.util.SvgUtils;
import com.vallenix.android.solar.common.util.TimeUtils;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.exception.JsonException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

@Route(path = "/eagle/notificationList")
public class NotificationListActivity extends BaseActivity {
    private NotificationAdapter adapter;
    /**
     * Kept sorted by start time ascending, so index 0 is the oldest and the last index the newest;
     * null until loadNotifications runs, and the adapter reports zero rows while it is null.
     */
    private List<Notification> notifications;
    @ViewId(resId = R.id.no_notification)
    private ViewGroup noNotificationView;
    @ViewId(resId = R.id.notification_list_view)
    private PullToLoadMoreRecyclerView notificationListView;
    @ViewId(resId = R.id.state_image)
    private ImageView stateImage;
    /**
     * Set when the tip button managed to open notification settings, so onResume logs the result
     * once on return and then clears it.
     */
    private boolean permissionRequested = false;
    /**
     * Static, so the permission dialog check in onResume runs at most once per process across all
     * instances of this screen.
     */
    private static boolean shouldShowPermissionGuide = true;
    @ViewId(resId = R.id.tip_container)
    private View tipContainer;
    @ViewId(resId = R.id.tip_text)
    private TextView tipText;
    @ViewId(resId = R.id.tip_close)
    private View tipClose;
    @ViewId(resId = R.id.tip_btn)
    private TextView tipButton;

    @Override
    protected PrefsMarker getPrefStore() {
        return getPrefs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadNotifications();

        // Logs a push open when the screen was started from a push notification; it does not
        // change the list.
        handlePushIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(this.permissionRequested){
            if (NotificationHelper.isNotificationEnabled(this)) {
                logger.logEvent("userOpenNotificationPermissionSuccess");
            } else {
                logger.logEvent("userOpenNotificationPermissionFail");
            }
            this.permissionRequested = false;
        }
        // 2592000000L ms = 30 days
        if (!NotificationHelper.isNotificationEnabled(getActivity()) && getPrefs().getNotificationListTipsRejectCount() < 3 && TimeUtils.currentServerTime() - getPrefs().getNotificationListTipsLastRejectTime() > 2592000000L) {
            // The guide bar appears only while notifications are off, after fewer than three
            // closes, and once 30 days have passed since the last close; the close button updates
            // both stored values.
            logger.logEvent(getPageName(), "notificationPermissionGuideBar");
            tipContainer.setVisibility(View.VISIBLE);
        } else {
            tipContainer.setVisibility(View.GONE);
        }
        // Besides the once-per-process static flag, the dialog needs a stored reject count below
        // 1; the count rises to 1 when the dialog is shown, so it is not shown again while that
        // stored value remains.
        if (shouldShowPermissionGuide && !NotificationHelper.isNotificationEnabled(getActivity())) {
            shouldShowPermissionGuide = false;
            int count = getPrefs().getMessageNotificationRejectCount();
            if (count < 1) {
                mContextDelegate.showDialog(MessageDialog.class);
                getPrefs().setMessageNotificationRejectCount(count + 1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads everything from the database instead of keeping the current list, then repeats
        // the network check.
        loadNotifications();

        handlePushIntent(intent);
    }

    private void handlePushIntent(Intent intent) {
        // Only intents flagged isFromPush that carry a parseable notification are logged; a parse
        // failure is logged as an error and otherwise ignored.
        if(intent.getBooleanExtra("isFromPush", false)) {
            if (intent.hasExtra("notification")) {
                String notificationJson = intent.getStringExtra("notification");
                Notification notification = null;
                try {
                    // fromJson throws JsonException without declaring it
                    if (false) {
                        throw (JsonException) null;
                    }
                    notification = JsonUtils.fromJson(notificationJson, Notification.class);
                } catch (JsonException e) {
                    ApeLog.error(getActivity(), e);
                }
                if (notification != null) {
                    logger.extra("notificationId", notification.getId()).logClick("notificationPush", "open");
                }
            }
        }
    }

    /**
     * Decides whether to ask the server for newer items. With local items, the last one is the
     * newest because of the ascending sort, and a fetch happens only if its start time is older
     * than the stored latest notification time. With no local items, a fetch from 0 happens only
     * if prefs report an unread notification. Either fetch opens the loading dialog, which
     * fetchNewNotifications closes when the request completes.
     */
    private void tryLoadNotifications(){
        // Without a network only a toast is shown, and the list stays as loaded from the database.
        if (!DeviceConfig.getInstance().isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.tip_no_net);
            return;
        }
        if(this.notifications != null && this.notifications.size() > 0){
            if(this.notifications.get(this.notifications.size() - 1).getStartTime() < getPrefs().getLatestNotificationTime()){
                getContextDelegate().showDialog(LoadingDialog.class);
                fetchNewNotifications(this.notifications.get(this.notifications.size() - 1).getStartTime());
            }
        }else if(getPrefs().hasUnreadNotification()){
            getContextDelegate().showDialog(LoadingDialog.class);
            fetchNewNotifications(0);
        }
    }

    private void initViews() {
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);

        this.adapter = new NotificationAdapter();
        // The adapter reads the activity's notifications field, so every change to that list must
        // be followed by an adapter notification.
        this.notificationListView.getRefreshableView().setAdapter(adapter);
        // Pulling down loads older notifications through refreshNotifications, not newer ones.
        this.notificationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshNotifications();
            }
        });
        this.notificationListView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    logger.logClick(getPageName(), "scroll");
                }
            }
        });
        // Closing counts as a rejection and stores the current server time; these two values drive
        // the three-close limit and the 30-day wait in onResume.
        tipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipContainer.setVisibility(View.GONE);
                logger.logClick(getPageName(), "notificationPermissionGuideBar", "close");
                getPrefs().setNotificationListTipsRejectCount(getPrefs().getNotificationListTipsRejectCount() + 1);
                getPrefs().setNotificationListTipsLastRejectTime(TimeUtils.currentServerTime());
            }
        });
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logClick(getPageName(), "notificationPermissionGuideBar", "open");
                // Stores whether settings actually opened, so onResume logs the outcome only in
                // that case.
                permissionRequested = NotificationHelper.openNotificationSettings(getActivity());
            }
        });
        tipText.setText(R.string.allow_notification_msg);
        tipButton.setText(R.string.open_notification_permission);
    }

    /**
     * Asks for up to ten notifications older than the current oldest one at index 0, or with 0
     * when the list is empty, and prepends them.
     */
    private void refreshNotifications() {
        long startTimeExcluded = 0;
        if(this.notifications != null && this.notifications.size() > 0){
            startTimeExcluded = this.notifications.get(0).getStartTime();
        }
        Call<List<Notification>> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getNotificationList(startTimeExcluded, 10);
        call.enqueue(new RequestCallback<List<Notification>>(this, call) {
            @Override
            protected List<Notification> convertData(List<Notification> data) {
                return data;
            }

            @Override
            public void onSuccess(List<Notification> notifications) {
                super.onSuccess(notifications);
                if(notifications != null && notifications.size() > 0) {
                    if(NotificationListActivity.this.notifications == null){
                        NotificationListActivity.this.notifications = new ArrayList<>();
                    }
                    // Nulls are removed before sorting because the comparator reads each element's
                    // start time.
                    notifications.removeAll(Collections.singleton(null));
                    sortNotifications(notifications);
                    // Inserted at index 0 because these are older than every row shown. For
                    // example, with 5 local items and 10 returned, rows 0-9 are new and the old
                    // rows move to 10-14.
                    NotificationListActivity.this.notifications.addAll(0, notifications);
                    notifyItemsInserted(0, notifications.size());
                    for (Notification notification : notifications) {
                        // Every returned item is shown, but only items that pass isValid are saved
                        // to the database.
                        if(notification != null && notification.isValid()) {
                            DatabaseManager.getInstance().getNotificationDao().insertOrReplace(notification);
                        }
                    }
                }
                // A page of fewer than ten, or no data, means no older items remain, so pull-down
                // is turned off.
                if(notifications == null || notifications.size() < 10){
                    NotificationListActivity.this.notificationListView.setPullRefreshEnabled(false);
                }
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                // Stops the pull-down indicator once the request has finished.
                NotificationListActivity.this.notificationListView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Requests up to ten notifications with 0 as the start-time argument. It then keeps only valid
     * items newer than latestTime, appends them to the bottom and saves them.
     */
    private void fetchNewNotifications(long latestTime){
        Call<List<Notification>> call = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getNotificationList(0, 10);
        call.enqueue(new RequestCallback<List<Notification>>(this, call) {
            @Override
            protected List<Notification> convertData(List<Notification> data) {
                return data;
            }

            @Override
            public void onSuccess(List<Notification> notifications) {
                super.onSuccess(notifications);
                if(notifications != null && notifications.size() > 0) {
                    if(NotificationListActivity.this.notifications == null){
                        NotificationListActivity.this.notifications = new ArrayList<>();
                    }
                    int oldSize = NotificationListActivity.this.notifications.size();
                    notifications.removeAll(Collections.singleton(null));
                    sortNotifications(notifications);
                    for (int i = 0; i < notifications.size(); ++i) {
                        Notification notification = notifications.get(i);
                        // For example, with latestTime 100 and sorted start times 90, 110 and 120,
                        // only 110 and 120 are appended and saved.
                        if(notification != null && notification.isValid() && notification.getStartTime() > latestTime) {
                            NotificationListActivity.this.notifications.add(notification);
                            DatabaseManager.getInstance().getNotificationDao().insertOrReplace(notification);
                        }
                    }
                    // Only the rows actually added are announced, and the list scrolls to the last
                    // position so they come into view.
                    if(oldSize < NotificationListActivity.this.notifications.size()) {
                        notifyItemsInserted(oldSize, NotificationListActivity.this.notifications.size() - oldSize);
                        NotificationListActivity.this.notificationListView.smoothScrollToPosition(NotificationListActivity.this.adapter.getItemCount() - 1);
                    }
                    // The last element of the sorted response has the largest start time. It
                    // becomes both the latest known time and the latest read time, even when no
                    // item passed the filter.
                    Notification latestNotification = notifications.get(notifications.size() - 1);
                    getPrefs().updateLatestNotificationTime(latestNotification.getStartTime());
                    getPrefs().updateLatestReadNotificationTime(latestNotification.getStartTime());
                }
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                // Closes the loading dialog that tryLoadNotifications opened.
                getContextDelegate().dismissDialog(LoadingDialog.class);
            }
        });
    }

    /**
     * Order matters. The list is loaded and sorted before tryLoadNotifications reads its last
     * element, and the empty state and scroll then use the resulting size. Finally the read time
     * moves up to the latest known notification time, so everything counts as read.
     */
    private void loadNotifications() {
        this.notifications = DatabaseManager.getInstance().getNotificationDao().loadAll();
        sortNotifications(notifications);
        tryLoadNotifications();
        updateEmptyState();
        // Scrolls to the final row, the spacer footer, which brings the newest notification into
        // view.
        notificationListView.scrollToPosition(adapter.getItemCount() - 1);
        getPrefs().updateLatestReadNotificationTime(getPrefs().getLatestNotificationTime());
    }

    /**
     * Sorts in place by start time, ascending; a null or empty list is left unchanged.
     */
    private void sortNotifications(List<Notification> notifications){
        if(CollectionUtils.isEmpty(notifications)){
            return;
        }
        Collections.sort(notifications, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStartTime((Notification) o1, (Notification) o2);
            }

            public int compareStartTime(Notification o1, Notification o2) {
                // Returns only the sign of the long difference instead of casting it to int.
                long diff = o1.getStartTime() - o2.getStartTime();
                if(diff > 0){
                    return 1;
                }else if(diff < 0){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
    }

    /**
     * Does a full adapter refresh, then allows pull-down only when there are rows to page from and
     * shows the empty view otherwise.
     */
    private void updateEmptyState() {
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(this.notifications)) {
            this.notificationListView.setPullRefreshEnabled(false);
            noNotificationView.setVisibility(View.VISIBLE);
        } else {
            this.notificationListView.setPullRefreshEnabled(true);
            noNotificationView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips negative starts and empty ranges. When count equals the whole list size, the list was
     * empty before, so the empty view is hidden and pull-down is enabled again.
     */
    private void notifyItemsInserted(int startIndex, int count) {
        if(startIndex < 0 || count <= 0){
            return;
        }
        adapter.notifyItemRangeInserted(startIndex, count);
        if (notifications.size() == count) {
            this.notificationListView.setPullRefreshEnabled(true);
            noNotificationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SvgUtils.setSvgImage(stateImage, R.raw.solar_common_default_monkey_empty);
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.logClick(getPageName(), "back");
    }

    /**
     * Every preference read and write on this page goes through this singleton.
     */
    protected PrefStore getPrefs() {
        return PrefStore.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_list;
    }

    /**
     * Permission dialog for this page: it swaps in the message-notification image, takes its
     * message from SwitchConfig and reports messagePage as its position.
     */
    public static class MessageDialog extends NotificationPermissionDialog{
        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            Dialog dialog = super.createDialog(savedInstanceState);
            ((ImageView)dialog.findViewById(R.id.image_content)).setImageResource(R.mipmap.icon_my_message_notification);
            return dialog;
        }

        @Override
        protected CharSequence getMessage() {
            return SwitchConfig.INSTANCE.getNotificationMessageSubtitle();
        }

        @NotNull
        @Override
        public String getPosition() {
            return "messagePage";
        }
    }

    /**
     * Rows are the notifications in list order followed by one 10dp spacer footer, so getItemCount
     * is the size plus one and the last position is the footer.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int viewTypeItem = 0;
        private int viewTypeFooter = 1;

        @Override
        public int getItemViewType(int position) {
            if(position == getItemCount() - 1){
                return viewTypeFooter;
            }
            return viewTypeItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == viewTypeFooter){
                TextView view = new TextView(parent.getContext());
                view.setHeight(ToastUtils.dpToPx(10));
                return new SpacerViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_message_item_left, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(getItemViewType(position) == viewTypeFooter){
                return;
            }
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            // The position is below the list size here, because the last position is the footer
            // and returned early above.
            final Notification notification = notifications.get(position);

            messageViewHolder.timeView.setText(DateUtils.formatMonthDayTime(notification.getStartTime()));

            LinkClickListener linkClickListener = new LinkClickListener() {
                @Override
                public void onLinkClick(TextView textView, List<String> urls) {
                    logger.extra("notificationId", notification.getId())
                            .logClick(getPageName(), "link");
                    // Tags the jump with notification-<id>; for example, id 42 gives
                    // notification-42. A null url list is replaced by an empty list first.
                    urls = UrlParams.appendKfParam(urls == null ? new ArrayList<String>() : urls, String.format("notification-%d", notification.getId()));
                    JumpUtils.jump(getActivity(), urls);
                }
            };

            // Cleared first because rows are recycled; otherwise a reused row could keep the
            // previous item's text when the new content is blank or fails to parse.
            messageViewHolder.contentView.setText("");
            if(StringUtils.isBlank(notification.getContent())){
                return;
            }
            CharSequence contentSpan = buildContentSpan(notification.getContent(), linkClickListener);
            if(contentSpan == null || "".equals(contentSpan)){
                return;
            }
            messageViewHolder.contentView.setText(contentSpan);
            // LinkMovementMethod is needed for the clickable spans to respond to taps.
            messageViewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public int getItemCount() {
            return notifications == null ? 0 : notifications.size() + 1;
        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private ImageView avatarView;
        private TextView contentView;
        public MessageViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.im_message_time);
            avatarView = itemView.findViewById(R.id.im_message_avatar);
            contentView = itemView.findViewById(R.id.im_message_content);
        }
    }

    private class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shape of a notification's content JSON: the text plus its links, each with start and end
     * indexes into the text as written (before newlines are doubled) and the urls to open.
     */
    private class NotificationContent extends BaseData {
        private String content;
        private List<NotificationLink> links;

        public String getContent() {
            return content;
        }

        public List<NotificationLink> getLinks() {
            return links;
        }
    }

    private class NotificationLink extends BaseData {
        private int startIndex;
        private int endIndex;
        private List<String> urls;

        public int getStartIndex() {
            return startIndex;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public List<String> getUrls() {
            return urls;
        }
    }

    /**
     * Returns an empty string for blank or unparsable JSON or empty text. Otherwise it returns
     * styled text in which each newline is doubled to form a paragraph gap, valid link ranges
     * become UrlClickableSpans, and each inserted newline is shrunk to 6dp.
     */
    private CharSequence buildContentSpan(String contentJson, final LinkClickListener linkClickListener){
        if(StringUtils.isBlank(contentJson)){
            return "";
        }
        NotificationContent notificationContent = null;
        try {
            // fromJson throws JsonException without declaring it
            if (false) {
                throw (JsonException) null;
            }
            notificationContent = JsonUtils.fromJson(contentJson, NotificationContent.class);
        } catch (JsonException e) {
            ApeLog.error(getActivity(), e);
        }
        if(notificationContent == null || StringUtils.isEmpty(notificationContent.getContent())){
            return "";
        }

        // Records the index just after each newline in the original text; these positions shift
        // link indexes and gap spans into the doubled text.
        List<Integer> paragraphEndPositions = new ArrayList<>();
        Matcher matcher = Pattern.compile("\\n").matcher(notificationContent.getContent());
        while (matcher.find()) {
            paragraphEndPositions.add(matcher.end());
        }
        String contentWithParagraphSpace = matcher.replaceAll("\n\n");

        SpannableStringBuilder builder = new SpannableStringBuilder(contentWithParagraphSpace);

        List<NotificationLink> notificationLinks = notificationContent.getLinks();
        if(!CollectionUtils.isEmpty(notificationLinks)){
            for (NotificationLink notificationLink : notificationLinks) {
                // A link is skipped if it has no urls, a negative start, an end not after its
                // start, or an end beyond the doubled text's length.
                if(CollectionUtils.isEmpty(notificationLink.getUrls()) || notificationLink.getStartIndex() < 0 || notificationLink.getEndIndex() <= notificationLink.getStartIndex() || notificationLink.getEndIndex() > contentWithParagraphSpace.length()){
                    continue;
                }
                int start = notificationLink.getStartIndex();
                // Counts the newlines that end at or before the link start, since each one adds an
                // extra character ahead of it. For example, "ab\ncd" has one end position, 3, so a
                // link at 3..5 ("cd") becomes 4..6 in "ab\n\ncd".
                int paragraphBeforeStart = 0;
                for (Integer paragraphEndPosition : paragraphEndPositions) {
                    if (start >= paragraphEndPosition) {
                        paragraphBeforeStart++;
                    } else {
                        break;
                    }
                }
                builder.setSpan(
                        new UrlClickableSpan(linkClickListener, notificationLink.getUrls()),
                        start + paragraphBeforeStart,
                        notificationLink.getEndIndex() + paragraphBeforeStart,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The i-th inserted newline sits at its original end position plus the i earlier
        // insertions. In "ab\n\ncd" that is 3..4, the second newline, which is drawn at 6dp so the
        // paragraph gap stays small.
        for (int i = 0; i < paragraphEndPositions.size(); ++i) {
            builder.setSpan(
                    new AbsoluteSizeSpan(6, true),
                    paragraphEndPositions.get(i) + i,
                    paragraphEndPositions.get(i) + i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private String getPageName(){
        return "notificationListPage";
    }
}
