/*
 * Shows the cities of one province as an indexed list grouped by letter, and saves the city the
 * user taps as their school. The province name and phase come from the intent. The province is
 * looked up in ProvinceRepository for that phase, and its cities are sorted with letter headers
 * and placed into the adapter. A tap copies the city, adjusts its display name, and calls
 * updateSchool unless the name equals the stored school name.
 */
package com.vallenix.android.leo.schoolsetting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.schoolsetting.ProvinceRepository;
import com.vallenix.android.leo.schoolsetting.data.BaseSection;
import com.vallenix.android.leo.schoolsetting.data.Province;
import com.vallenix.android.leo.schoolsetting.data.UserPhaseInfo;
import com.vallenix.android.leo.schoolsetting.ui.IndexableListView;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * ARouter opens this screen by this route path.
 */
@Route(path = "/eagle/citysetting")
public class CitySettingActivity extends LeoBaseActivity {
    @ViewId(resId = R.id.bar_title)
    private LeoTitleBar titleBar;
    @ViewId(resId = R.id.list_view)
    private IndexableListView listView;

    private SchoolSettingActivity.SchoolListAdapter adapter;

    /**
     * Province name from the "id_name" extra, used both for the lookup and as the title.
     */
    private String idName;
    private Province province;

    /**
     * Defaults to 3 when the extra is missing, and 3 selects the xiaoxue list in
     * ProvinceRepository.
     */
    private int phaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.makeStatusBarTransparent(this);
        DeviceUtils.applyStatusBarStyle(this, getWindow().getDecorView(), true);

        // readIntent must run first, because setupViews reads idName and phaseId.
        readIntent();
        setupViews();
    }

    private void readIntent() {
        if (getIntent() != null) {
            this.idName = getIntent().getStringExtra("id_name");
            this.phaseId = getIntent().getIntExtra("phase_id", 3);
        }
    }

    private void setupViews() {
        // forPhase also switches the repository's shared phase to phaseId.
        province = ProvinceRepository.forPhase(phaseId).findProvince(this.idName);
        titleBar.setTitle(this.idName == null ? "" : this.idName);

        adapter = new SchoolSettingActivity.SchoolListAdapter<>(getActivity());
        listView.setAdapter(adapter);

        listView.setFastScrollEnabled(true);
        listView.getIndexScroller().enabled = true;
        listView.getIndexScroller().setScrollState(1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item can be a letter header, which onCitySelected ignores.
                onCitySelected((BaseSection)parent.getItemAtPosition(position));
            }
        });

        loadCities();
    }


    private void loadCities() {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // sortSections inserts headers into it.
        ArrayList<BaseSection> list = new ArrayList<>(Arrays.asList(province.getCities()));
        ProvinceRepository.forPhase(phaseId).sortSections(list, true);
        adapter.addItems(list);
        adapter.notifyDataSetChanged();
    }

    private void onCitySelected(BaseSection city) {
        // Taps on null items or letter headers do nothing.
        if (city == null || city.isSection()) {
            return;
        }

        logger.logClick(getFrogPage(), "province");

        // copy一个city对象, 以免被修改数据
        BaseSection newCity = city.copy();

        // Repository city ids are negated on load, so a JSON city "长沙" with id 5 arrives here as
        // -5 and is saved as "其他(长沙)".
        if (newCity.getId() < 0) {
            newCity.setName(String.format("其他(%s)", city.getName()));
        } else {
            String name = newCity.getName();
            int parenIndex = name.lastIndexOf("(");
            // Strips a trailing parenthesised part, for example "长沙(湖南)" becomes "长沙".
            // parenIndex > 0 leaves a name that starts with "(" unchanged.
            if (parenIndex > 0 && name.endsWith(")")) {
                newCity.setName(name.substring(0, parenIndex));
            }
        }

        String oldSchool = null;
        UserPhaseInfo userPhaseInfo = UserHelper.getInstance().getUserPhaseInfo();
        if (userPhaseInfo != null) {
            oldSchool = userPhaseInfo.getSchoolName();
        }

        // The request is sent only when no school name is stored or it differs from the new name;
        // otherwise the tap leaves the screen open.
        if (StringUtils.isEmpty(oldSchool) || !oldSchool.equals(newCity.getName())) {
            ProvinceRepository.forPhase(phaseId).updateSchool(this, newCity);
        }
    }

    @Override
    protected PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    /**
     * Page name that the click log in onCitySelected uses.
     */
    @Override
    protected String getFrogPage() {
        return "schoolPage";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_setting;
    }
}
