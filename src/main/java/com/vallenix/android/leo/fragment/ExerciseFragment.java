/*
 * Drives the exercise home screen: a collapsing app bar with a grade selector, history and video
 * buttons, above a vertical list of one card per exercise type. Cards are created and sorted when
 * the view is created, then the first load is posted to the presenter; showExercises later re-adds
 * only the cards the loaded data names, in the data's order, followed by a zero-height spacer.
 * Returning from the grade screen and the user-info event reload only when the config has changed,
 * while login and logout broadcasts always reload. Loading, failure and content states switch
 * scrolling on or off, show a StateView over the list, and may show a one-time guide animation
 * under the grade selector.
 */
package com.vallenix.android.leo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.activity.ExerciseConfigActivity;
import com.vallenix.android.leo.constant.KeyFrom;
import com.vallenix.android.leo.data.ExerciseConfig;
import com.vallenix.android.leo.data.ExerciseGrade;
import com.vallenix.android.leo.data.ExerciseScopeKeypointData;
import com.vallenix.android.leo.data.ExerciseType;
import com.vallenix.android.leo.data.ExerciseTypeItem;
import com.vallenix.android.leo.data.ExerciseVO;
import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.event.UserInfoUpdatedEvent;
import com.vallenix.android.leo.fragment.dialog.ExerciseTypeArgs;
import com.vallenix.android.leo.extension.ViewHelper;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.MVPBaseFragment;
import com.vallenix.android.leo.presenter.ExerciseRankPresenter;
import com.vallenix.android.leo.presenter.ExerciseContract;
import com.vallenix.android.leo.provider.ExerciseItemController;
import com.vallenix.android.leo.ui.StateView;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.ExerciseUtils;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solar.common.util.ScreenUtils;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseFragment extends MVPBaseFragment<ExerciseContract.View, ExerciseContract.Model, ExerciseRankPresenter> implements ExerciseContract.View {
    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;
    @BindView(R.id.header)
    View header;
    @BindView(R.id.tiny_header)
    View tinyHeader;
    @BindView(R.id.btn_video)
    View btnVideo;
    @BindView(R.id.tiny_btn_video)
    View tinyBtnVideo;
    @BindView(R.id.image_guide)
    SimpleDraweeView imageGuide;
    @BindView(R.id.text_grade)
    TextView textGrade;
    @BindView(R.id.grade_container)
    View gradeContainer;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.event_mask)
    View eventMask;
    @BindView(R.id.state_view)
    StateView stateView;

    @BindView(R.id.status_bar_replacer)
    View statusBarReplacer;

    @BindView(R.id.item_container)
    LinearLayout itemContainer;
    /**
     * Zero-height view kept as the last child of itemContainer; both setupItemViews and
     * showExercises append it again after the cards.
     */
    private View bottomSpacer;

    /**
     * Set when the grade screen is opened, so the next onResume checks whether the config changed.
     */
    private boolean gradeChanged;
    /**
     * Records which header is showing, so the offset listener animates only when the state flips,
     * not on every offset event.
     */
    protected boolean headerCollapsed;
    /**
     * Compared with the upward scroll distance; for example, with 120 an offset of -121 collapses
     * the header and -120 expands it.
     */
    protected int collapseOffset;
    private ExerciseConfig exerciseConfig;

    /**
     * One controller per ExerciseType, sorted by exercise ordinal; created in setupItemViews, so
     * code that iterates it runs after the view exists.
     */
    private List<ExerciseItemController> itemHolders;
    /**
     * Read once per controller in setupItemViews; assigning it afterwards does not reach
     * controllers that already exist.
     */
    private ExerciseItemController.ExerciseItemListener itemListener;
    /**
     * Scroll flags of the app bar's first child, captured once and passed to ViewHelper together
     * with the locked state each time setHeaderLocked runs.
     */
    private int scrollFlags;
    /**
     * Set in onAttach and never cleared; onVisible refreshes the grade only once it is true.
     */
    private boolean attached;
    /**
     * True from onDestroyView until the next onViewCreated; posted runnables check it so they do
     * nothing after the view is gone.
     */
    private boolean destroyed;

    @Override
    public ExerciseContract.Model getModel() {
        // Delegates to createPresenterModel, which returns null in this class.
        return createPresenterModel();
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), group, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-entry logging happens only while the fragment is visible, tagged with the static
        // keyFrom source.
        if (isVisible) {
            logger.extra("keyFrom", keyFrom.getFrom());
            logger.logEvent(getPageName(), "enter");
        }
        // Cleared before the check, so one trip to the grade screen leads to at most one config
        // comparison.
        if (gradeChanged) {
            gradeChanged = false;
            reloadConfigIfChanged();
        }
        // Runs on every resume whether or not the grade changed, re-reading the grade text, each
        // card's keypoint and the video buttons' visibility.
        refreshGrade();
        refreshVideoButtons();
    }

    /**
     * Compares the cached config with the current one; only on a difference does it cache the new
     * config, call resetAll and ask the presenter to reload, passing false where the first load
     * passes true.
     */
    private void reloadConfigIfChanged() {
        if (ExerciseUtils.INSTANCE.isConfigChanged(exerciseConfig)) {
            exerciseConfig = ExerciseUtils.INSTANCE.getExerciseConfig();
            ExerciseUtils.INSTANCE.resetAll();
            mPresenter.loadExercises(exerciseConfig, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reset on each view creation so a recreated view clears the flag left by the previous
        // onDestroyView.
        destroyed = false;
        super.onViewCreated(view, savedInstanceState);
        exerciseConfig = ExerciseUtils.INSTANCE.getExerciseConfig();
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice without unregistering.
        EventBus.getDefault().register(this);
        // Setting a null listener still marks a view clickable, so the mask and the state view
        // swallow taps instead of letting them reach the cards underneath.
        eventMask.setOnClickListener(null);
        stateView.setOnClickListener(null);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and negative as the bar scrolls up, so
                // any upward scroll dismisses the guide.
                if (verticalOffset < 0) {
                    hideGuide();
                }

                // Turns the offset into a positive distance; for example, -150 becomes 150, which
                // collapses the header when collapseOffset is 100.
                float offset = 0 - 1.0f * verticalOffset;
                if (offset > collapseOffset && !headerCollapsed) {
                    appBarLayout.setBackgroundColor(Color.WHITE);
                    statusBarReplacer.setBackgroundColor(Color.WHITE);

                    headerCollapsed = true;
                    header.animate().alpha(0).setDuration(100).start();
                    tinyHeader.animate().alpha(1).setDuration(100).start();
                    // Disabled while the large header is faded out, so taps on it no longer open
                    // the grade screen.
                    gradeContainer.setEnabled(false);
                } else if (offset <= collapseOffset && headerCollapsed) {
                    appBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    statusBarReplacer.setBackgroundColor(Color.TRANSPARENT);

                    headerCollapsed = false;
                    header.animate().alpha(1).setDuration(100).start();
                    tinyHeader.animate().alpha(0).setDuration(100).start();
                    gradeContainer.setEnabled(true);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                hideGuide();
            }
        });
        // Must run before setupItemViews, because that method's showLoading already calls
        // setHeaderLocked with these flags; assumes the first child carries
        // AppBarLayout.LayoutParams.
        scrollFlags = ((AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams()).getScrollFlags();
        gradeContainer.setEnabled(true);
        setupItemViews();
    }

    /**
     * Builds and binds one controller per ExerciseType, sorts them, adds their views and the
     * spacer to itemContainer, then queues the first load.
     */
    private void setupItemViews() {
        showLoading();
        itemHolders = new ArrayList<>();
        for (ExerciseType type : ExerciseType.values()) {
            final ExerciseTypeItem item = ExerciseTypeItem.Companion.create(type);
            ExerciseItemController itemHolder = new ExerciseItemController();
            itemHolder.bind(itemHolder.createHolder(LayoutInflater.from(getContext()), itemContainer), item,
                    type.getExerciseOrdinal());
            itemHolder.setListener(itemListener);

            itemHolders.add(itemHolder);
        }

        // Sorts in ascending ordinal order by subtracting ordinals; for example, ordinals 3, 1 and
        // 2 end up as 1, 2 and 3.
        Collections.sort(itemHolders, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((ExerciseItemController) o1, (ExerciseItemController) o2);
            }

            public int compareItems(ExerciseItemController itemHolder1,
                                    ExerciseItemController itemHolder2) {
                return itemHolder1.getExerciseItem().getExercise().getExerciseOrdinal() -
                        itemHolder2.getExerciseItem().getExercise().getExerciseOrdinal();
            }
        });

        for (ExerciseItemController itemHolder : itemHolders) {
            itemContainer.addView(itemHolder.getHolder().itemView);
        }
        bottomSpacer = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        bottomSpacer.setLayoutParams(params);
        itemContainer.addView(bottomSpacer);
        // Deferred to the main-thread queue; by the time it runs the view may be destroyed or the
        // presenter gone, so both are checked. Passes true, unlike later reloads.
        itemContainer.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || mPresenter == null) {
                    return;
                }
                mPresenter.loadExercises(exerciseConfig, true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Set before unregistering so any runnable still queued returns early.
        destroyed = true;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        DeviceUtils.applyDefaultStatusBar(getActivity(), getView());
        // Grade refresh is skipped until onAttach has run.
        if (attached) {
            refreshGrade();
        }
        visibleOnce = true;
    }

    /**
     * Lets onInvisible skip hideGuide for an invisible callback that arrives before the first
     * visible one.
     */
    private boolean visibleOnce;

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (visibleOnce) {
            hideGuide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On stop, the guide is hidden only if the fragment was visible.
        if (isVisible) {
            hideGuide();
        }
    }

    @OnClick(R.id.grade_container)
    public void onChooseGradeClick() {
        logger.logClick(getPageName(), "changeGrade");
        // Set before leaving, so onResume, on return from the config screen, compares configs.
        gradeChanged = true;
        Intent intent = new Intent(getActivity(), ExerciseConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Reads the grade text from the current ExerciseUtils config, not from the cached
     * exerciseConfig field.
     */
    private void refreshGrade() {
        for (ExerciseItemController holder : itemHolders) {
            holder.refreshKeypoint();
        }
        textGrade.setText(ExerciseUtils.INSTANCE.getExerciseConfig().getGradeText());
    }

    private void refreshVideoButtons() {
        ExerciseGrade grade = ExerciseUtils.INSTANCE.getExerciseConfig().getGrade();
        // Video buttons appear only for grades ZERO, ONE and TWO and only when the user has an
        // avatar id; for example, grade TWO without an avatar id hides both buttons.
        boolean supportVideo = grade == ExerciseGrade.ZERO || grade == ExerciseGrade.ONE || grade == ExerciseGrade.TWO;
        boolean visible = supportVideo && UserHelper.getInstance().hasAvatarId();
        btnVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
        tinyBtnVideo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Linear search by type; returns null when no controller matches, including when type is null.
     */
    private ExerciseItemController findItemHolder(ExerciseType type, List<ExerciseItemController> holders) {
        for (ExerciseItemController holder : holders) {
            if (holder.getExerciseItem().getExercise() == type) {
                return holder;
            }
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseExerciseNumClick(final ExerciseTypeArgs args) {
        // Ignored while itemHolders is null or empty; otherwise updates the question count both on
        // the card and in ExerciseUtils.
        if (!CollectionUtils.isEmpty(itemHolders)) {
            findItemHolder(args.getExerciseType(), itemHolders).setQuestionNum(args.getIndex());
            ExerciseUtils.INSTANCE.setChooseNum(args.getExerciseType(), args.getIndex());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        // Reloads only if the config read now differs from the cached one.
        reloadConfigIfChanged();
    }

    public void hideGuide() {
        // The null check covers calls after the fields are unbound; the GONE check makes repeated
        // calls do nothing, and clearing the controller releases the animated image.
        if (imageGuide != null && imageGuide.getVisibility() != View.GONE) {
            imageGuide.setController(null);
            imageGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Passing false makes the scroll view swallow touches while loading; see setHeaderLocked.
        setHeaderLocked(false);
        ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
        // Sized to the scroll view's current height so the state view covers the list area.
        layoutParams.height = scrollView.getHeight();
        stateView.setLayoutParams(layoutParams);
        stateView.setVisibility(View.VISIBLE);
        stateView.refreshStateView(new StateData().setState(StateData.StateViewState.loading));
    }


    @Override
    public void showLoadFailed() {
        setHeaderLocked(false);
        stateView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
        layoutParams.height = scrollView.getHeight();
        stateView.setLayoutParams(layoutParams);
        // Shows the failed state when a network is reported, otherwise the no-network state.
        if (DeviceConfig.getInstance().isNetworkConnected()) {
            stateView.refreshStateView(new StateData()
                    .setState(StateData.StateViewState.failed));
        } else {
            stateView.refreshStateView(new StateData()
                    .setState(StateData.StateViewState.noNetwork));
        }
        stateView.getStateBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads with the cached config and false.
                mPresenter.loadExercises(exerciseConfig, false);
            }
        });
    }

    @Override
    public void hideLoading() {
        // Passing true restores normal touch handling on the scroll view.
        setHeaderLocked(true);
        stateView.setVisibility(View.GONE);
    }

    /**
     * With locked false the touch listener returns true, consuming every touch so the list cannot
     * scroll; with true it returns false and scrolling works normally. The same boolean and the
     * saved scrollFlags also go to ViewHelper for the app bar.
     */
    private void setHeaderLocked(final boolean locked) {
        ViewHelper.setAppBarScrollFlags(appBarLayout, locked, scrollFlags);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !locked;
            }
        });
    }

    @Override
    public void showContent() {
        // The guide appears only once: the preference is set when it is shown, and every later
        // call hides the guide.
        if (!PrefStore.getInstance().isExerciseNewUserGuide()) {
            // Posted so the grade selector has a window position and height when it is measured.
            imageGuide.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed || getContext() == null) {
                        return;
                    }
                    int[] location = new int[2];
                    gradeContainer.getLocationInWindow(location);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageGuide.getLayoutParams();
                    // Places the guide 4dp below the selector's bottom edge; for example, a
                    // selector at y=200 that is 60 tall gives 260 plus 4dp in pixels. The status
                    // bar height is then added on Lollipop and later, and subtracted before that.
                    params.topMargin = location[1] + gradeContainer.getHeight() + ToastUtils.dpToPx(4);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        params.topMargin += ScreenUtils.getStatusBarHeight(getContext());
                    } else {
                        params.topMargin -= ScreenUtils.getStatusBarHeight(getContext());
                    }

                    imageGuide.setLayoutParams(params);
                    // Loads the guide animation from an app resource URI and starts playing it
                    // automatically.
                    imageGuide.setController(Fresco.newDraweeControllerBuilder()
                            .setUri("res://" + LeoApplication.getInstance().getPackageName() + "/2131689500")
                            .setAutoPlayAnimations(true)
                            .build());
                    imageGuide.setVisibility(View.VISIBLE);
                    PrefStore.getInstance().setExerciseNewUserGuide(true);
                }
            });
        } else {
            imageGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void showExercises(List<ExerciseVO> exercises) {
        itemContainer.removeAllViews();
        for (ExerciseItemController holder : itemHolders) {
            holder.hide();
        }
        boolean first = true;
        ExerciseType type = null;
        for (int i = 0; i < exercises.size(); i++) {
            ExerciseType itemType = ExerciseUtils.INSTANCE.getExerciseTypeByValue(exercises.get(i).getType());
            // Items whose type value has no ExerciseType are skipped and get no card.
            if (itemType == null) {
                continue;
            }

            ExerciseItemController holder = findItemHolder(itemType, itemHolders);
            itemContainer.addView(holder.getHolder().itemView);

            ExerciseScopeKeypointData keypointData = ExerciseUtils.INSTANCE.getScopeKeypointData(itemType);
            ExerciseScopeKeypointData exist = ExerciseUtils.INSTANCE.findKeypoint(exercises.get(i), keypointData);
            if (exist == null) {
                exist = exercises.get(i).getDefaultKeypoint();
                ExerciseUtils.INSTANCE.setScopeKeypointData(itemType, exist);
            }
            if (first) {
                first = false;
                holder.show(true, exist);
            } else {
                holder.show(false, exist);
            }
            // remember the last type that is shown
            type = itemType;
        }
        // type stays null when no item matched; findItemHolder then returns null and no card is
        // flagged.
        ExerciseItemController lastHolder = findItemHolder(type, itemHolders);
        if (lastHolder != null) {
            lastHolder.getExerciseItem().setLastVisible(true);
        }
        itemContainer.addView(bottomSpacer);
    }

    @OnClick({R.id.btn_history, R.id.tiny_btn_history})
    public void onHistoryClick() {
        // Navigation for both the full and tiny history buttons is left to the presenter.
        mPresenter.onHistoryClick();
    }

    @OnClick({R.id.btn_video, R.id.tiny_btn_video})
    public void onVideoClick() {
        mPresenter.onVideoListClick();
    }

    /** 跳转来源 */
    public static KeyFrom keyFrom = KeyFrom.OTHER;

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // Adds the two login and logout actions to the base broadcast config; onBroadcast reloads
        // on either one.
        return super.onCreateBroadcastConfig()
                .addCallback("eaglelogin.success", this)
                .addCallback("eaglelogout.success", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("eaglelogin.success".equals(intent.getAction())
                || "eaglelogout.success".equals(intent.getAction())) {
            // Unlike reloadConfigIfChanged, this reloads without comparing configs and without
            // calling resetAll.
            exerciseConfig = ExerciseUtils.INSTANCE.getExerciseConfig();
            mPresenter.loadExercises(exerciseConfig, false);
        }
    }

    private String getPageName() {
        return "exerciseHomepage";
    }

    private int getLayoutRes() {
        return R.layout.fragment_new_exercise;
    }

    /**
     * Returns null here, so getModel supplies no model unless this is overridden.
     */
    public ExerciseContract.Model createPresenterModel() {
        return null;
    }

}
