/*
 * Loads province and city lists for a school phase from raw JSON resources and keeps them in
 * static per-phase lists behind a single instance. forPhase switches the shared phase and reloads
 * when it changes, and getProvinces also loads lazily when the current list is empty. Each load
 * parses the JSON and negates every province and city id. sortSections orders entries by pinyin
 * and can insert letter headers, and updateSchool sends the chosen entry's id to the account
 * service and then updates the user, posts an event and finishes the screen.
 */
package com.vallenix.android.leo.schoolsetting;

import android.app.Activity;
import android.content.res.Resources;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.activity.NickNameActivity;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.event.UserInfoUpdateEvent;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.network.api.OdaAccountService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.schoolsetting.activity.CitySettingActivity;
import com.vallenix.android.leo.schoolsetting.data.BaseSection;
import com.vallenix.android.leo.schoolsetting.data.City;
import com.vallenix.android.leo.schoolsetting.data.Province;
import com.vallenix.android.leo.schoolsetting.data.UserPhaseInfo;
import com.vallenix.android.leo.schoolsetting.data.YtkUserInfo;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.IoUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.odaclass.mathcheck.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ProvinceRepository {
    /**
     * Created lazily inside forPhase under the class lock and shared by every caller, whatever
     * phase they ask for.
     */
    private static ProvinceRepository instance;

    /**
     * Maps a pinyin string from the converter to the spelling used for sorting instead.
     */
    private static final Map<String, String> nameAliases;

    /**
     * Each list belongs to one phase and stays filled across calls; currentProvinces picks which
     * one is active.
     */
    private static final List<Province> gaozhongProvinces = new ArrayList<>();
    private static final List<Province> chuzhongProvinces = new ArrayList<>();
    private static final List<Province> xiaoxueProvinces = new ArrayList<>();
    private static final List<Province> daxueProvinces = new ArrayList<>();

    /**
     * Starts at 0, which maps to the xiaoxue list, so forPhase(0) does not load anything at first;
     * getProvinces then loads on demand.
     */
    private static int phase = 0;

    static {
        nameAliases = new HashMap<>();

        // 处理重庆直辖市zhongqingshi到chongqingshi的转换
        nameAliases.put("zhongqingshi", "chongqingshi");
    }

    private ProvinceRepository() {
    }

    /**
     * Because phase is static, calling this for one phase changes the active list for every holder
     * of the instance. The reload happens only when the phase differs, for example 3 followed by
     * 1.
     */
    public static ProvinceRepository forPhase(int phase) {
        synchronized (ProvinceRepository.class) {
            if (instance == null) {
                instance = new ProvinceRepository();
            }
            if (phase != ProvinceRepository.phase) {
                ProvinceRepository.phase = phase;
                loadProvinces(currentRawResId());
            }
        }
        return instance;
    }

    private static void loadProvinces(int rawId) {
        // Clearing first means a failed read leaves the list empty, so the next getProvinces call
        // tries the load again.
        currentProvinces().clear();
        Resources res = LeoApplication.getInstance().getResources();
        InputStream in = res.openRawResource(rawId);
        try {
            String s = IoUtils.toText(in);
            parseProvinces(s);

            // Runs on freshly parsed objects after each load, so a JSON id of 11 is stored as -11
            // and is never negated twice.
            convertIdsToNegative();
        } catch (IOException ex) {
            ApeLog.error(ProvinceRepository.class, "load provinces failed");
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void parseProvinces(String s) {
        List<Province> provinces = JsonUtils.listFromJson(s, new TypeToken<List<Province>>() {
        });
        // If the JSON parses to null, the list stays empty.
        if (provinces != null) {
            currentProvinces().addAll(provinces);
        }
    }

    private static void convertIdsToNegative() {
        if (currentProvinces().size() > 0) {
            for (Province province : currentProvinces()) {
                province.setId(-province.getId());
                // Provinces without cities, or with an empty array, are left as they are.
                if (province.getCities() != null && province.getCities().length > 0) {
                    for (City city : province.getCities()) {
                        city.setId(-city.getId());
                    }
                }
            }
        }
    }

    /**
     * Phase 1 selects chuzhong, 2 gaozhong and 4 daxue; any other value, including 0 and 3,
     * selects xiaoxue.
     */
    private static List<Province> currentProvinces() {
        if (ProvinceRepository.phase == 1) {
            return chuzhongProvinces;
        } else if (ProvinceRepository.phase == 2) {
            return gaozhongProvinces;
        } else if (ProvinceRepository.phase == 4) {
            return daxueProvinces;
        }
        return xiaoxueProvinces;
    }

    /**
     * Uses the same phase mapping as currentProvinces, so the list and its resource always match.
     */
    private static int currentRawResId() {
        if (ProvinceRepository.phase == 1) {
            return R.raw.provinces_chuzhong;
        } else if (ProvinceRepository.phase == 2) {
            return R.raw.provinces_gaozhong;
        } else if (ProvinceRepository.phase == 4) {
            return R.raw.provinces_daxue;
        }
        return R.raw.provinces_xiaoxue;
    }

    /**
     * When the resource loads as empty, this reloads it on every call.
     */
    public List<Province> getProvinces() {
        if (currentProvinces().size() == 0) {
            loadProvinces(currentRawResId());
        }
        return currentProvinces();
    }

    /**
     * Linear scan with an exact, case-sensitive name match; returns null when nothing matches.
     */
    public Province findProvince(String name) {
        for (Province province : getProvinces()) {
            if (province.getName().equals(name)) {
                return province;
            }
        }
        return null;
    }

    /**
     * A null pinyin becomes "" so callers can compare strings safely; "zhongqingshi" is rewritten
     * to "chongqingshi" through nameAliases.
     */
    public String toPinyinName(String name) {
        String s = PinyinConverter.getInstance().toPinyin(name);
        if (s == null) {
            return "";
        }
        if (nameAliases.containsKey(s)) {
            return nameAliases.get(s);
        }
        return s;
    }

    public <T extends BaseSection> void sortSections(List<T> sections, boolean groupByInitial) {
        if (sections == null || sections.size() == 0) {
            return;
        }
        // Orders entries by their pinyin, ignoring case. forPhase(phase) passes the current phase,
        // so it never triggers a reload during the sort.
        Collections.sort(sections, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSections((BaseSection)lhs, (BaseSection)rhs);
            }

            public int compareSections(BaseSection lhs, BaseSection rhs) {
                return forPhase(phase).toPinyinName(lhs.getName())
                        .compareToIgnoreCase(forPhase(phase).toPinyinName(rhs.getName()));
            }
        });
        if (groupByInitial) {
            // 在每组首字母相同的条目前插入字母分组标题
            int index = 0;
            // Walks the sorted list with i over the entries and index over the letters A to Z. A
            // match inserts a header and moves to the next letter, a larger initial skips the
            // letter, and a smaller initial moves to the next entry. For example, Anhui, Aomen,
            // Beijing becomes A, Anhui, Aomen, B, Beijing. Each name must give a non-empty pinyin,
            // since charAt(0) is read.
            for (int i = 0; i < sections.size() && index < 26; ) {
                T section = sections.get(i);
                char ch = Character.toUpperCase(forPhase(phase).toPinyinName(section.getName()).charAt(0));
                if (ch == "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index)) {
                    // Headers carry id -1, isSection true and clickable false, which is how
                    // CitySettingActivity tells them apart from real entries.
                    BaseSection s = new BaseSection();
                    s.setId(-1);
                    s.setName(String.valueOf(ch));
                    s.setSection(true);
                    s.setClickable(false);
                    // The cast is unchecked, so the list then holds plain BaseSection headers
                    // among the T entries.
                    sections.add(i, (T)s);
                    // Skips past the header so the same entry is compared next against the
                    // following letter.
                    ++i;
                    ++index;
                } else if (ch > "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(index)) {
                    ++index;
                } else {
                    ++i;
                }
            }
        }
    }

    public void updateSchool(FbActivity activity, BaseSection school) {
        if (activity == null || school == null) {
            return;
        }
        // The dialog is shown before the request and dismissed in onComplete.
        activity.getContextDelegate().showDialog(NickNameActivity.SaveNameDialogFragment.class);

        Call<YtkUserInfo> saveOdaUserInfo =
                RetrofitManager.getInstance().createExternalService(OdaAccountService.class).updateUserInfo(UserPhaseInfo.Companion.buildSchoolRequest(school.getId()));
        saveOdaUserInfo.enqueue(new RequestCallback<YtkUserInfo>(null, saveOdaUserInfo) {

            @Override
            public void onSuccess(com.vallenix.android.leo.schoolsetting.data.YtkUserInfo result) {
                super.onSuccess(result);
                // A null result updates nothing and leaves the activity open.
                if (result != null) {
                    // Stores the xiaoxue info from the response, whatever phase this repository is
                    // set to.
                    UserHelper.getInstance().setUserPhaseInfo(result.getXiaoxueInfo());

                    EventBus.getDefault().post(new UserInfoUpdateEvent());

                    // CitySettingActivity also returns RESULT_OK to its caller; any other activity
                    // just finishes.
                    if (activity instanceof CitySettingActivity) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        activity.finish();
                    }
                    ToastUtils.showToast(R.string.set_province_success);
                }
            }

            @Override
            protected void onComplete() {
                super.onComplete();
                activity.getContextDelegate().dismissDialog(NickNameActivity.SaveNameDialogFragment.class);

            }

            @Override
            protected YtkUserInfo convertData(YtkUserInfo rspData) {
                return rspData;
            }
        });
    }
}
