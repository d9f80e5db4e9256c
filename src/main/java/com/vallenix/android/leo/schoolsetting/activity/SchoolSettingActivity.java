/*
 * Lets the user pick a school. After creation it asks for location permission and reads cached and
 * live locations from the GPS, network and passive providers. It then asks the server for schools
 * near the best-ranked location. Typing in the search box fetches suggested schools; an empty
 * result, or a tap on the not-found tip, falls back to a province list with a letter index. One
 * SchoolListAdapter backs the list, and the show* methods swap its items and its header views (a
 * locating header and a loading header). The flags searchMode, locationTimedOut, gpsSchoolsShown
 * and schoolsLocked decide whether a late location result may replace what is on screen; picking
 * an entry saves it, opens CitySettingActivity for a province with cities, or does nothing for a
 * section row.
 */
package com.vallenix.android.leo.schoolsetting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.network.api.OdaAccountService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.schoolsetting.FuzzyMatcher;
import com.vallenix.android.leo.schoolsetting.ProvinceRepository;
import com.vallenix.android.leo.schoolsetting.data.BaseSection;
import com.vallenix.android.leo.schoolsetting.data.City;
import com.vallenix.android.leo.schoolsetting.data.GpsSchools;
import com.vallenix.android.leo.schoolsetting.data.Province;
import com.vallenix.android.leo.schoolsetting.data.School;
import com.vallenix.android.leo.schoolsetting.data.UserPhaseInfo;
import com.vallenix.android.leo.schoolsetting.ui.IndexScroller;
import com.vallenix.android.leo.schoolsetting.ui.IndexableListView;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solar.common.util.KeyboardUtil;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.ui.adapter.HeaderFooterAdapter;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

@RuntimePermissions
@Route(path = "/eagle/schoolsetting")
public class SchoolSettingActivity extends LeoBaseActivity {
    /**
     * One listener per provider, each carrying a fixed rank (4 GPS, 3 network, 2 passive).
     * requestNearbySchools compares that rank with bestLocationLevel, so a coarser live location
     * cannot replace a finer one.
     */
    private class LocationLevelListener implements LocationListener {
        private int accuracyLevel;

        private LocationLevelListener(int accuracyLevel) {
            this.accuracyLevel = accuracyLevel;
        }

        @Override
        public void onLocationChanged(Location location) {
            // Every location update goes straight to the lookup; the rank and timeout filtering
            // happens inside requestNearbySchools.
            requestNearbySchools(location.getLatitude(),
                    location.getLongitude(), accuracyLevel);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // When a provider is switched off, the user is moved to typing a school name, with the
            // keyboard opened.
            focusSearchInput();
        }
    }

    /**
     * Items are BaseSection entries, either section header rows (isSection) or selectable rows.
     * SectionIndexer lets the IndexableListView's index scroller map a letter to a list position.
     */
    public static class SchoolListAdapter<T extends BaseSection> extends HeaderFooterAdapter implements SectionIndexer {
        private String sectionLetters;

        public SchoolListAdapter(Context context) {
            super(context);
            // Index 0, '#', stands for names starting with a digit, and indexes 1 to 26 are A to
            // Z; getPositionForSection relies on this order.
            sectionLetters =  "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }

        @Override
        protected View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return inflater.inflate(R.layout.item_school_setting, parent, false);
        }

        public T toItemPosition(int position) {
            // Unchecked cast of the stored item, so a wrong element type only fails where the
            // result is used.
            return (T) super.getItem(position);
        }

        @Override
        protected void bindItemView(int position, View itemView) {
            // Section rows show only their header text; the name container and both dividers are
            // hidden.
            if(toItemPosition(position).isSection()) {
                itemView.findViewById(R.id.school_section).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.school_name_container).setVisibility(View.GONE);
                itemView.findViewById(R.id.divider_section).setVisibility(View.GONE);
                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                ((TextView)itemView.findViewById(R.id.school_section)).setText(toItemPosition(position).getName());
            } else {
                // The divider under a row is visible only when the next item is another selectable
                // row, so the last row before a header, or at the end, has no line. INVISIBLE
                // keeps the divider's space, so row heights stay the same.
                if((position + 1 < getItemCount())
                        && !toItemPosition(position + 1).isSection()) {
                    itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                }
                // Row views are recycled, so the location icon is reset to GONE first and then
                // shown only for the GPS-city entry; without the reset a reused view would keep
                // the icon.
                itemView.findViewById(R.id.icon_location).setVisibility(View.GONE);
                if(toItemPosition(position).isGpsCity()){
                    itemView.findViewById(R.id.icon_location).setVisibility(View.VISIBLE);
                }
                itemView.findViewById(R.id.school_name_container).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.divider_section).setVisibility(View.GONE);
                itemView.findViewById(R.id.school_section).setVisibility(View.GONE);
                ((TextView)itemView.findViewById(R.id.school_name)).setText(toItemPosition(position).getName());
            }
        }

        @Override
        protected int getItemViewId() {
            return R.id.misc_adapter_school_setting;
        }

        @Override
        public Object[] getSections() {
            // Splits sectionLetters into one-character strings: 27 entries, "#" followed by "A" to
            // "Z".
            String[] sections = new String[sectionLetters.length()];
            for (int i = 0; i < sectionLetters.length(); i++) {
                sections[i] = String.valueOf(sectionLetters.charAt(i));
            }
            return sections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Walks from the requested section back toward '#', returning the first item whose
            // first character FuzzyMatcher.matchesPrefix accepts for that letter. A letter with no
            // entries therefore lands on the nearest earlier letter that has some: if nothing
            // starts with "B", section 2 falls back to i = 1 and returns the first "A" item.
            // Section 0 tries the digits 0 to 9, and 0 is returned when nothing matches. charAt(0)
            // requires every item name to be non-empty.
            for (int i = sectionIndex; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    System.out.println(getCount());
                    if (i == 0) {
                        for (int k = 0; k <= 9; k++) {
                            if (FuzzyMatcher.matchesPrefix(String.valueOf(toItemPosition(j).getName().charAt(0)),
                                    String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (FuzzyMatcher.matchesPrefix(String.valueOf(toItemPosition(j).getName().charAt(0)),
                                String.valueOf(sectionLetters.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the same object as toItemPosition, so AdapterView.getItemAtPosition in the
            // click handler yields a BaseSection.
            return toItemPosition(position);
        }
    }
    @ViewId(resId = R.id.text_input)
    private EditText searchInput;
    @ViewId(resId = R.id.text_cancel)
    private TextView cancelButton;
    @ViewId(resId = R.id.text_result)
    private TextView resultText;
    @ViewId(resId = R.id.result_tip_text)
    private TextView resultTipText;
    @ViewId(resId = R.id.list_view)
    private IndexableListView listView;
    @ViewId(resId = R.id.divider_section_top)
    private View sectionTopDivider;
    @ViewId(resId = R.id.divider_section_bottom)
    private View sectionBottomDivider;

    /**
     * Holds the latest nearby lookup result; it is null until startLocating runs, and
     * showNearbySchools treats null like an empty list.
     */
    private List<School> nearbySchools;
    /**
     * Built once by showProvinces and reused on later calls.
     */
    private List<BaseSection> provinceSections;
    /**
     * City from the last nearby lookup; addGpsCityEntry negates its id and flags it when adding it
     * to the province list.
     */
    private City gpsCity;
    private IndexScroller indexScroller;
    private View loadingView;
    private View loadingTextView;
    private TextView loadingText;
    /**
     * The pending requests are kept so that a newer search or location can cancel the earlier one.
     */
    private Call<List<School>> suggestCall;
    private Call<GpsSchools> gpsCall;
    private SchoolListAdapter listAdapter;

    private LocationManager locationManager;
    /**
     * When true, the next text change only resets the search icon and does not search.
     */
    private boolean skipNextSearch = false;
    private int phaseId;
    /**
     * Rank of the last accepted live location; it starts at Integer.MIN_VALUE, so the first live
     * location of any rank passes.
     */
    private int bestLocationLevel = Integer.MIN_VALUE;
    private String currentSchoolName = null;
    /**
     * While true, showGpsSchools ignores every result.
     */
    private boolean schoolsLocked = false;
    /**
     * Set by the 5-second timer. After that, live locations are dropped, and focusing the search
     * box no longer calls onSearchFocused.
     */
    private boolean locationTimedOut = false;
    /**
     * True once the search box was focused during locating; showGpsSchools then leaves typed
     * results on screen.
     */
    private boolean searchMode = false;
    /**
     * Set by the first shown nearby result; the timer shows the locate-failed state only while
     * this is still false.
     */
    private boolean gpsSchoolsShown = false;
    /**
     * True while a cached location has been sent but not yet consumed by requestNearbySchools; it
     * lets cached locations bypass the timeout check.
     */
    private boolean gotLastLocation = false;
    private String searchKeyword = null;
    /**
     * Read from the "canByPass" extra. It turns the cancel button into a skip that finishes the
     * activity directly instead of going through onBackPressed.
     */
    private boolean canSkip = false;

    @Override
    protected PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtils.makeStatusBarTransparent(this);
        DeviceUtils.applyStatusBarStyle(this, getWindow().getDecorView(), true);

        // phaseId is fixed here and passed to both server lookups and to every
        // ProvinceRepository.forPhase call.
        phaseId = 3;
        canSkip = getIntent().getBooleanExtra("canByPass", false);
        this.logger.logEvent(getFrogPage(), "display");
        // setupViews ends by requesting location permission, so locating begins right after
        // creation.
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(getActivity(), searchInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViews() {
        // currentSchoolName is compared in onSchoolSelected so that picking the current school
        // again is not saved.
        UserPhaseInfo userPhaseInfo = UserHelper.getInstance().getUserPhaseInfo();
        if(userPhaseInfo != null) {
            currentSchoolName = userPhaseInfo.getSchoolName();
        }

        // nearbySchools is still null here, so only the empty branch runs. That branch does not
        // touch listAdapter, which is created further down.
        showNearbySchools();
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.logClick(getFrogPage(), "noResult");
                KeyboardUtil.hideKeyboard(getActivity(), searchInput);
                showProvinces();
            }
        });

        // loadingView is added as a header while a search or the province list loads.
        // loadingTextView holds loadingText and a progress_bar and is shown while locating or
        // after locating fails.
        loadingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_list_loading, null);
        loadingTextView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_list_text_loading, null);
        loadingText = loadingTextView.findViewById(butterknife.R.id.text);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A skipped change only restores the plain icon. Removing the right drawable also
                // turns off the clear-icon tap test in the touch listener.
                if (skipNextSearch) {
                    skipNextSearch = false;
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_icon, 0, 0, 0);
                    return;
                }
                // Non-blank trimmed text adds the clear icon on the right and searches on every
                // change. Blank text cancels any pending suggestion and goes back to the nearby
                // list.
                String keyword = s.toString().trim();
                if (!StringUtils.isBlank(keyword)) {
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_icon, 0, R.drawable.solar_common_clear_text, 0);
                    searchSchools(keyword);
                } else {
                    searchInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_icon, 0, 0, 0);
                    if (suggestCall != null) {
                        suggestCall.cancel();
                    }
                    showNearbySchools();
                }
            }
        });
        searchInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focusing the box while locating is still running switches to search
                        // mode, drops the locating header and shows any nearby schools already
                        // found.
                        if (hasFocus && !locationTimedOut && !searchMode)
                            onSearchFocused();
                    }
                });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // On key release, Enter or Search runs a search when the text is non-empty and
                // consumes the event either way; key-down events return false.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                        String searchKeyworld = searchInput.getText().toString().trim();
                        if(!TextUtils.isEmpty(searchKeyworld)){
                            searchKeyword = searchKeyworld;
                            searchSchools(searchInput.getText().toString().trim());
                            logger.logClick("searchTypingPage", "searchButton");
                        }

                        return true;
                    }
                }
                return false;
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right drawable. A touch counts as on
                    // it when the raw x is at least the right edge minus the right margin minus
                    // the icon width; for example right 1000, margin 16 and icon 48 give x ≥ 936.
                    Drawable drawableRight = searchInput.getCompoundDrawables()[2];
                    if (drawableRight != null && motionEvent.getRawX() >= (searchInput.getRight() - ((ViewGroup.MarginLayoutParams) searchInput.getLayoutParams()).rightMargin - drawableRight.getBounds().width())) {

                        // setText("") fires afterTextChanged with blank text, which cancels the
                        // suggestion and shows the nearby list. The index scroller is turned off
                        // here because that path does not reset it. Returning false lets the
                        // EditText still handle the touch.
                        searchInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_icon, 0, 0, 0);
                        searchInput.setText("");
                        indexScroller.enabled = false;
                        indexScroller.setScrollState(0);
                        logger.logClick("searchTypingPage", "deleteWordsButton");
                        return false;
                    } else {
                        // A release away from the icon puts back the normal clear icon, replacing
                        // the pressed version set on ACTION_DOWN.
                        drawableRight = searchInput.getCompoundDrawables()[2];
                        if (drawableRight != null)
                            searchInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_icon, 0, R.drawable.solar_common_clear_text, 0);
                    }
                } else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // ACTION_DOWN on the icon area shows the pressed clear icon until release.
                    Drawable drawableRight = searchInput.getCompoundDrawables()[2];
                    if (drawableRight != null && motionEvent.getRawX() >= (searchInput.getRight() - ((ViewGroup.MarginLayoutParams) searchInput.getLayoutParams()).rightMargin - drawableRight.getBounds().width())) {
                        searchInput.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_icon, 0, R.drawable.solar_common_clear_text_pressed, 0);
                    }
                }
                return false;
            }
        });
        // With canSkip the button reads "skip" and finishes directly; otherwise it behaves like
        // back, which also logs closeButton.
        cancelButton.setText(ResourceUtils.getString(canSkip ? R.string.skip : R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canSkip) {
                    logger.logClick(getFrogPage(), "skip");
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

        listAdapter = new SchoolListAdapter(getActivity());
        listView.setAdapter(listAdapter);
        listView.setFastScrollEnabled(true);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling hides the keyboard so more of the list can be seen.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    KeyboardUtil.hideKeyboard(getActivity(), searchInput);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Cached so that showSearchResults, showNearbySchools and the clear tap can toggle its
        // enabled flag and scroll state.
        indexScroller = listView.getIndexScroller();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Any exception from the cast or from onSchoolSelected is caught and ignored, so
                // the tap then has no effect.
                try {
                    onSchoolSelected((BaseSection) adapterView.getItemAtPosition(position));
                } catch (Exception e) {}
            }
        });
        resultTipText.setVisibility(View.GONE);
        sectionBottomDivider.setVisibility(View.GONE);
        // Calls the generated request: startLocating runs when access is granted, and
        // onLocationPermissionDenied runs otherwise.
        SchoolSettingPermissions.requestLocation(this);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    protected void startLocating() {
        // The whole method sits in a catch-all, so any failure while setting up locating is only
        // logged.
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The list is reset, so results from an earlier run are not shown again.
            nearbySchools = new ArrayList<>();
            loadingText.setText(R.string.locating);
            // Adds the locating header and clears the list items; searchMode is reset so that the
            // next focus counts as a new switch to search.
            showLocatingState();
            searchMode = false;

            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

            // The ranks used by requestNearbySchools: GPS 4, network 3, passive 2.
            final LocationLevelListener gpsListener = new LocationLevelListener(4);
            final LocationLevelListener networkListener = new LocationLevelListener(3);
            final LocationLevelListener passiveListener = new LocationLevelListener(2);

            // Step1: 使用上次缓存的数据
            try {
                // Each provider is queried in its own try block, so a missing provider or a
                // SecurityException for one does not stop the others. The cached branch of
                // requestNearbySchools does not raise bestLocationLevel, so each cached location
                // found here starts its own lookup and cancels the previous one, and the last
                // provider with a cached value decides the request.
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    gotLastLocation = true;
                    requestNearbySchools(location.getLatitude(),
                            location.getLongitude(), 4);
                }
            } catch (Throwable t) {
                ApeLog.error(getActivity(), t);
            }
            try {
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    gotLastLocation = true;
                    requestNearbySchools(location.getLatitude(),
                            location.getLongitude(), 3);
                }
            } catch (Throwable t) {
                ApeLog.error(getActivity(), t);
            }
            try {
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    gotLastLocation = true;
                    requestNearbySchools(location.getLatitude(),
                            location.getLongitude(), 2);
                }
            } catch (Throwable t) {
                ApeLog.error(getActivity(), t);
            }

            // Step2: 请求位置更新，5秒后停止
            try {
                // Updates come at most every 2000 ms or 10 m, delivered on the main looper, and
                // each one goes through its listener's rank.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        2000, 10, gpsListener, getMainLooper());
            } catch (Throwable t) {
                ApeLog.error(getActivity(), t);
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        2000, 10, networkListener, getMainLooper());
            } catch (Throwable t) {
                ApeLog.error(getActivity(), t);
            }
            try {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                        2000, 10, passiveListener, getMainLooper());
            } catch (Throwable t) {
                ApeLog.error(getActivity(), t);
            }
            // After 5000 ms the timer ends live locating: later readings are rejected and the
            // listeners removed. The failure state appears only if no nearby result has been
            // shown.
            LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    locationTimedOut = true;
                    locationManager.removeUpdates(gpsListener);
                    locationManager.removeUpdates(networkListener);
                    locationManager.removeUpdates(passiveListener);
                    if (!gpsSchoolsShown) {
                        showLocateFailed();
                    }
                }
            }, 5000);
        } catch (Throwable t) {
            ApeLog.error(this, t);
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    protected void onLocationPermissionDenied() {
        // The denied path still calls startLocating. Without permission, the location calls throw
        // SecurityException, which their try blocks log, and the timer then shows the
        // locate-failed state.
        startLocating();
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for a request naming exactly the two location permissions reach the
        // generated handler; any other result goes to super alone.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && permissions.length == 2) {
            List<String> perList = Arrays.asList(permissions);
            if (perList.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                SchoolSettingPermissions.handleLocationPermissionResult(this, requestCode, grantResults);
            }
        }
    }

    // 缓存位置不受超时限制；实时定位只接受精度不低于当前结果的位置
    private synchronized void requestNearbySchools(double latitude, double longitude, int accuracyLevel) {
        // Example of the rank rule: a live passive reading first gives best = 2 and is used; a
        // later live GPS reading (4) replaces it; a live network reading (3) after that is dropped
        // because 4 > 3.
        if (!gotLastLocation) {
            if (locationTimedOut || bestLocationLevel > accuracyLevel)
                return;
            bestLocationLevel = accuracyLevel;
        } else if (bestLocationLevel > accuracyLevel) {
            return;
        } else {
            gotLastLocation = false;
        }

        // Cancelling the previous lookup keeps the response for an older location from being shown
        // after a newer one.
        if (gpsCall != null) {
            gpsCall.cancel();
        }
        gpsCall = RetrofitManager.getInstance().createExternalService(OdaAccountService.class)
                .getNearestSchool(latitude, longitude, 15, phaseId);
        gpsCall.enqueue(new RequestCallback<GpsSchools>(this, gpsCall) {
            @Override
            public void onSuccess(GpsSchools gpsSchools) {
                super.onSuccess(gpsSchools);
                showGpsSchools(gpsSchools);
            }
            @Override
            protected GpsSchools convertData(GpsSchools gpsSchools) {
                return gpsSchools;
            }

            @Override
            protected boolean shouldShowError() {
                // Failed lookups stay silent; if none succeeds, the timer still shows the
                // locate-failed state.
                return false;
            }
        });
    }

    private void showGpsSchools(GpsSchools gpsSchools) {
        // The first result sets gpsSchoolsShown, which stops the timer's failure message; later
        // results replace the stored list instead of adding to it.
        if (gpsSchools == null || schoolsLocked) {
            return;
        }
        if (!gpsSchoolsShown) {
            gpsSchoolsShown = true;
        } else {
            nearbySchools.clear();
        }
        gpsCity = gpsSchools.getCity();
        // The GPS flag stays off here; only addGpsCityEntry turns it on, when the city joins the
        // province list.
        gpsCity.setGpsCity(false);
        nearbySchools.addAll(Arrays.asList(gpsSchools.getSchools()));

        // In search mode with text typed, the new list is only stored and the user's results stay
        // on screen. With blank text, the loading header is removed, the text cleared and the list
        // emptied before the nearby schools are shown.
        if (searchMode) {
            if (StringUtils.isNotBlank(getSearchText()))
                return;
            else {
                hideLoadingView();
                searchInput.setText("");
                showListView();
            }
        }
        // Removes the locating header before showing the schools, and clears focus so the
        // keyboard-driven search state is left.
        listAdapter.removeHeader(loadingTextView);
        listAdapter.setItems(nearbySchools);
        listAdapter.notifyDataSetChanged();
        searchInput.clearFocus();
        resultTipText.setVisibility(View.VISIBLE);
        resultTipText.setText(R.string.nearby_school);
        sectionBottomDivider.setVisibility(View.VISIBLE);
    }

    private void showLocateFailed() {
        loadingText.setText(R.string.locate_failed);
        loadingTextView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // Setting the text to itself fires afterTextChanged again, so typed text is searched again
        // and blank text shows the nearby list. setSelection then moves the cursor back to the
        // end.
        searchInput.setText(searchInput.getText());
        searchInput.setSelection(searchInput.getText().toString().length());
        searchInput.getSelectionStart();
        focusSearchInput();
        listAdapter.notifyDataSetChanged();
        // The locate-failed header stays for 1000 ms and is then removed from the list.
        LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
            @Override
            public void run() {
                listAdapter.removeHeader(loadingTextView);
                listAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    private void focusSearchInput() {
        searchInput.requestFocus();
        KeyboardUtil.showKeyboard(getActivity(), searchInput);
    }

    private void showLocatingState() {
        searchMode = false;
        // The header is added before showListView, which clears only the items, so the list shows
        // just the locating header.
        listAdapter.addHeader(loadingTextView);
        showListView();
    }

    private void onSearchFocused() {
        searchMode = true;
        listAdapter.removeHeader(loadingTextView);
        showNearbySchools();
    }

    /**
     * Clears the items but keeps any headers; callers add the header they need first.
     */
    private void showListView() {
        hideNotFoundTip();
        listAdapter.clearItems();
        listAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        listAdapter.removeHeader(loadingView);
        listAdapter.notifyDataSetChanged();
    }

    private CharSequence getNotFoundText() {
        return "没有找到？";
    }

    private CharSequence buildNotFoundText(String keywords) {
        String text = ResourceUtils.getString(R.string.not_found_try_other_format, keywords);
        // The span assumes the keywords begin at character 5 of the formatted string. With
        // keywords "abc", characters 5 to 7 are coloured; a shorter resource text would make
        // setSpan throw.
        SpannableString str = new SpannableString(text);
        str.setSpan(new ForegroundColorSpan(0xffffc021),
                5, 5 + keywords.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    private String getSearchText() {
        return searchInput.getText().toString().trim();
    }

    private void onSchoolSelected(BaseSection item) {
        // Section header rows are not selectable.
        if (item == null || item.isSection()) {
            return;
        }
        // Works on a copy, so the name changes below do not alter the entry shown in the list.
        BaseSection school = item.copy();
        // A negative id marks a region entry. The GPS city (id negated by addGpsCityEntry, so
        // equal to gpsCity's own id) is saved under the "其他(%s)" name. A province with cities
        // opens CitySettingActivity with request code 5; one without cities is saved under the
        // same wrapped name.
        if (school.getId() < 0) {
            if (gpsCity != null && gpsCity.getId() == school.getId()) {
                school.setName(String.format("其他(%s)", school.getName()));
            } else {
                Province province = ProvinceRepository.forPhase(phaseId).findProvince(school.getName());
                if (province != null
                        && !CollectionUtils.isEmpty(province.getCities())) {
                    Intent intent = new Intent(this, CitySettingActivity.class);
                    intent.putExtra("id_name", school.getName());
                    intent.putExtra("phase_id", phaseId);
                    startActivityForResult(intent, 5);
                    return;
                } else {
                    school.setName(String.format("其他(%s)", school.getName()));
                }
            }
        } else {
            // School names lose a trailing "(...)": "Central School(North)" becomes "Central
            // School". index > 0 keeps a name that starts with "(" whole.
            String name = school.getName();
            int index = name.lastIndexOf("(");
            if (index > 0 && name.endsWith(")")) {
                school.setName(name.substring(0, index));
            }

            // The list the pick came from is told apart by the text currently in resultTipText.
            if (resultTipText.getText().toString().contains(ResourceUtils.getString(R.string.nearby))) {
                logger.logClick(getFrogPage(), "gpsSchool");
            } else if (resultTipText.getText().toString().contains(ResourceUtils.getString(R.string.result))) {
                logger.logClick(getFrogPage(), "searchSchool");
            }
        }
        // Saves only when the pick differs from the user's current school or none is set;
        // otherwise it just hides the keyboard.
        if (StringUtils.isEmpty(currentSchoolName) || (!currentSchoolName.equals(school.getName()))) {
            ProvinceRepository.forPhase(phaseId).updateSchool(this, school);
        }
        KeyboardUtil.hideKeyboard(getActivity(), searchInput);
    }

    private void searchSchools(String keywords) {
        // Cancels the previous suggestion, so only the latest keyword's response fills the list.
        cancelSuggestCall();
        ApeLog.debug(this, "do suggest " + keywords);
        resultTipText.setVisibility(View.GONE);
        sectionBottomDivider.setVisibility(View.GONE);
        suggestCall = RetrofitManager.getInstance().createExternalService(OdaAccountService.class)
                .getSuggestSchool(keywords, phaseId);
        hideNotFoundTip();
        listAdapter.clearItems();
        // The list is cleared and shows only the loading header until the response arrives.
        listAdapter.addHeader(loadingView);
        listAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        suggestCall.enqueue(new RequestCallback<List<School>>(this, suggestCall) {
            @Override
            public void onSuccess(List<School> schools) {
                super.onSuccess(schools);
                // A null or empty result falls back to the province list.
                if (CollectionUtils.isEmpty(schools)) {
                    showProvinces();
                } else {
                    hideLoadingView();
                    showSearchResults(schools, false);
                }
            }

            @Override
            protected void onError(Throwable e) {
                super.onError(e);
                // On error only the loading header is removed, so the list stays empty.
                hideLoadingView();
            }

            @Override
            protected List<School> convertData(List<School> schools) {
                return schools;
            }

            @Override
            protected boolean shouldShowError() {
                return false;
            }
        });
    }

    private void showSearchResults(List<? extends BaseSection> stuff,
                                   boolean provinces) {
        // For search results, hasPro is true when any name starts with the typed text. Otherwise
        // the clickable "not found?" tip appears above the results; for example "Ce" matched only
        // by "North Ce..." shows the tip, and tapping it opens the provinces.
        if (!provinces) {
            indexScroller.setScrollState(0);
            indexScroller.enabled = false;

            String searchText = getSearchText();
            boolean hasPro = false;
            for (BaseSection section : stuff) {
                if (section.getName().startsWith(searchText)) {
                    hasPro = true;
                    break;
                }
            }

            if (!hasPro) {
                showNotFoundTip(getNotFoundText(), true);
            }
            if (resultTipText.getVisibility() == View.GONE) {
                sectionBottomDivider.setVisibility(View.VISIBLE);
                resultTipText.setVisibility(View.VISIBLE);
            }
            resultTipText.setText(R.string.search_result);
        } else {
            // For provinces, the tip repeats the keywords and is disabled, and the letter index is
            // switched on.
            showNotFoundTip(buildNotFoundText(getSearchText()), false);
            indexScroller.setScrollState(1);
            indexScroller.enabled = true;
        }
        // Items are appended, so callers must clear the list first, as showListView and
        // searchSchools do.
        listAdapter.addItems(stuff);
        listAdapter.notifyDataSetChanged();
    }

    private void showNotFoundTip(CharSequence text,
                                 boolean showPrompt) {
        resultText.setText(text);
        ColorStateList colorStateList = getResources().getColorStateList(
                R.color.selector_text_not_found);
        // A prompting tip is enabled and uses a colour selector; otherwise it is disabled and uses
        // the plain content colour.
        if (showPrompt) {
            resultText.setEnabled(true);
            resultText.setTextColor(colorStateList);
        } else {
            resultText.setEnabled(false);
            resultText.setTextColor(getResources().getColor(
                    R.color.text_list_content));
        }
        resultText.setVisibility(View.VISIBLE);
        sectionTopDivider.setVisibility(View.VISIBLE);
    }

    private void hideNotFoundTip() {
        resultText.setVisibility(View.GONE);
        sectionTopDivider.setVisibility(View.GONE);
    }

    private void cancelSuggestCall() {
        if (suggestCall != null) {
            suggestCall.cancel();
        }
    }

    private void showProvinces() {
        cancelSuggestCall();
        resultTipText.setVisibility(View.GONE);
        sectionBottomDivider.setVisibility(View.GONE);
        listAdapter.addHeader(loadingView);
        showListView();
        ApeLog.debug(this, "list province");
        // The list is built on the first call and reused, so addGpsCityEntry runs, and negates the
        // city's id, only once.
        if (provinceSections == null) {
            provinceSections = new ArrayList<>();
            provinceSections.addAll(ProvinceRepository.forPhase(phaseId).getProvinces());
            ProvinceRepository.forPhase(phaseId).sortSections(provinceSections, true);
            addGpsCityEntry();
        }
        hideLoadingView();
        showSearchResults(provinceSections, true);
    }

    private void addGpsCityEntry() {
        if (gpsCity != null) {
            // The negated id sends a tap on this entry into the region branch of onSchoolSelected.
            // Both inserts use index 0, so the header row with id -1 ends up above the city.
            gpsCity.setId(-gpsCity.getId());
            gpsCity.setGpsCity(true);

            provinceSections.add(0, gpsCity);
            BaseSection item = new BaseSection();
            item.setId(-1);
            item.setName(ResourceUtils.getString(R.string.gps_locating));
            item.setSection(true);
            provinceSections.add(0, item);
        }
    }

    private void showNearbySchools() {
        // With no nearby schools, the list and all tips are hidden rather than showing an empty
        // list.
        if (nearbySchools == null || nearbySchools.size() == 0) {
            resultTipText.setVisibility(View.GONE);
            sectionBottomDivider.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            hideNotFoundTip();
        } else {
            hideLoadingView();
            showListView();
            resultTipText.setVisibility(View.VISIBLE);
            resultTipText.setText(R.string.nearby_school);
            sectionBottomDivider.setVisibility(View.VISIBLE);
            listAdapter.setItems(nearbySchools);
            listAdapter.notifyDataSetChanged();
            // The nearby list is short and unsorted, so the letter index is turned off.
            listView.getIndexScroller().enabled = false;
            listView.getIndexScroller().setScrollState(0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.logClick(getFrogPage(), "closeButton");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 5 comes from onSchoolSelected; when the city screen returns RESULT_OK, this
        // screen closes as well.
        if (requestCode == 5
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected String getFrogPage() {
        // Page name passed with every logged event on this screen.
        return "schoolPage";
    }

}
