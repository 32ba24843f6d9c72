/*
 * Lets the user pick a city, stores the pick in the application object through setCityBean, and
 * closes the screen. The full city list comes from the weather_sort.json asset. It is parsed with
 * Gson, passed to PinYinUtil.getOrderCity, and copied into mBodyDatas, which every search is
 * matched against. Typing in the search view hides the hot and recent city grids and shows a
 * result list instead. Picks from the search list or the hot grid are also added to a
 * comma-separated recent list in the "lorrevel" shared preferences, and that list fills the recent
 * grid the next time the screen is created.
 */
package com.lorrevel.zigbeelock.ui.home_page;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrevel.zigbeelock.R;
import com.lorrevel.zigbeelock.adapter.AddressSearchAdapter;
import com.lorrevel.zigbeelock.adapter.CommonUseCityAdapter;
import com.lorrevel.zigbeelock.adapter.HotCityAdapter;
import com.lorrevel.zigbeelock.adapter.RvListener;
import com.lorrevel.zigbeelock.app.BaseActivity;
import com.lorrevel.zigbeelock.app.LorrevelApplication;
import com.lorrevel.zigbeelock.bean.CityBean;
import com.lorrevel.zigbeelock.utils.MatchUtils;
import com.lorrevel.zigbeelock.utils.PinYinUtil;
import com.lorrevel.zigbeelock.utils.Toast;
import com.lorrevel.zigbeelock.views.SearchView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements SearchView.onSearchViewListener {
    SearchView sv_input;
    List<CityBean> deviceInfoBeanList;
    private RecyclerView rv_result;
    private LinearLayout cityContainer;
    /**
     * Shared between filterCity, which refills it, and the search adapter's click handler, which
     * reads the picked city by position. The positions shown in the list must therefore match this
     * list.
     */
    private ArrayList<CityBean> searchResult = new ArrayList<>();
    GridView hot_city_gv;
    GridView common_use_city_gv;
    HotCityAdapter hotCityAdapter;
    CommonUseCityAdapter commonUseCityAdapter;
    AddressSearchAdapter searchAdapter;
    /**
     * Complete city list that every search is matched against; it is filled once in onCreate and
     * is not changed anywhere else here.
     */
    private ArrayList<CityBean> mBodyDatas = new ArrayList<>();
    /**
     * Recent city names split from the stored preference. It stays null when nothing is stored,
     * yet the recent grid's click handler indexes into it.
     */
    private String[] commonUse;
    /**
     * Labels for the hot city grid. The first entry is a placeholder that chooseCity replaces with
     * the located city.
     */
    String[] hots = {"当前城市", "北京", "上海", "广州", "深圳", "天津", "武汉", "沈阳", "重庆", "杭州", "南京", "哈尔滨", "长春", "呼和浩特", "石家庄", "银川", "乌鲁木齐", "拉萨", "西宁", "西安", "兰州", "太原", "昆明", "南宁", "成都", "长沙", "济南", "南昌", "合肥", "郑州", "福州", "贵阳", "海口", "秦皇岛", "桂林", "三亚", "香港", "澳门"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setTitle(getString(R.string.select_city));
        setTitleBackgroundColor(getResources().getColor(R.color.color_F8F8F8));
        setGoneLine();
        // The asset's lines are joined without separators, which JSON parsing tolerates. The
        // TypeToken keeps the element type so Gson builds CityBean objects rather than maps.
        String weatherJson = getJson("weather_sort.json", this);
        Type type = new TypeToken<ArrayList<CityBean>>() {
        }.getType();
        deviceInfoBeanList = (List<CityBean>) new Gson().fromJson(weatherJson, type);
        PinYinUtil.getOrderCity(deviceInfoBeanList);
        mBodyDatas.addAll(deviceInfoBeanList);
        searchAdapter = new AddressSearchAdapter(SelectCityActivity.this, new RvListener() {
            @Override
            public void onItemClick(int index, int postion) {
                LorrevelApplication.getInstance().setCityBean(searchResult.get(postion));
                finish();
            }
        });
        sv_input = (SearchView) findViewById(R.id.sv_input);
        rv_result = (RecyclerView) findViewById(R.id.rv_result);
        cityContainer = (LinearLayout) findViewById(R.id.cl);
        sv_input.setSearchViewListener(this);
        hot_city_gv = (GridView) findViewById(R.id.hot_city_gv);
        common_use_city_gv = (GridView) findViewById(R.id.common_use_city_gv);
        commonUseCityAdapter = new CommonUseCityAdapter(this);
        hotCityAdapter = new HotCityAdapter(this);
        common_use_city_gv.setAdapter(commonUseCityAdapter);
        hot_city_gv.setAdapter(hotCityAdapter);
        hotCityAdapter.setDatas(hots);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_result.setLayoutManager(linearLayoutManager);
        rv_result.setHasFixedSize(false);
        // commonUseCity is read once here. Both click handlers below compare against and extend
        // this snapshot rather than the live preference.
        SharedPreferences sp = getSharedPreferences("lorrevel", MODE_PRIVATE);
        String commonUseCity = sp.getString("commonUseCity", null);
        // This adapter replaces the one built above. It is the one attached to rv_result and used
        // by filterCity, so its handler is the one in effect.
        searchAdapter = new AddressSearchAdapter(SelectCityActivity.this, (index, postion) -> {
            if (!TextUtils.isEmpty(commonUseCity)) {
                // The test is a substring check on the whole stored string, so a name that already
                // appears anywhere in the stored text is not added again.
                if (!commonUseCity.contains(searchResult.get(postion).getName())) {
                    String aa = null;
                    // Caps the list: with more than eight entries the first (oldest) one is
                    // dropped before the new name is appended. For example, nine stored names stay
                    // at nine, while eight grow to nine.
                    if (commonUseCity.split(",").length > 8) {
                        aa = commonUseCity.substring(commonUseCity.indexOf(",") + 1, commonUseCity.length());
                        sp.edit().putString("commonUseCity", aa + "," + searchResult.get(postion).getName()).apply();

                    } else {
                        sp.edit().putString("commonUseCity", commonUseCity + "," + searchResult.get(postion).getName()).apply();
                    }
                }
            } else {
                // The first recorded city starts the list, so there is no leading comma.
                sp.edit().putString("commonUseCity", searchResult.get(postion).getName()).apply();
            }
            LorrevelApplication.getInstance().setCityBean(searchResult.get(postion));
            finish();
        });


        // The recent grid gets data only when something is stored; otherwise commonUse stays null.
        if (!TextUtils.isEmpty(commonUseCity)) {
            Log.e("5200", commonUseCity);
            commonUse = commonUseCity.split(",");
            commonUseCityAdapter.setDatas(commonUse);
        }

        // Hot city picks are recorded the same way as search picks, including the placeholder
        // entry. chooseCity resolves that placeholder again when it is later picked from the
        // recent grid.
        hot_city_gv.setOnItemClickListener((parent, view, position, id) -> {
            if (!TextUtils.isEmpty(commonUseCity)) {
                if (!commonUseCity.contains(hots[position])) {
                    String aa = null;
                    if (commonUseCity.split(",").length > 8) {
                        aa = commonUseCity.substring(commonUseCity.indexOf(",") + 1, commonUseCity.length());
                        sp.edit().putString("commonUseCity", aa + "," + hots[position]).apply();
                    } else {
                        sp.edit().putString("commonUseCity", commonUseCity + "," + hots[position]).apply();
                    }
                }
            } else {
                sp.edit().putString("commonUseCity", "" + hots[position]).apply();
            }
            chooseCity(hots[position]);
        });
        common_use_city_gv.setOnItemClickListener((parent, view, position, id) -> {
            // Positions map directly onto commonUse because that same array was handed to this
            // grid's adapter.
            Log.e("5200", commonUse[position]);
            chooseCity(commonUse[position]);
        });
        rv_result.setAdapter(searchAdapter);

    }

    /**
     * Makes the named city the chosen one and closes the screen. "当前城市" stands for the located
     * city; while there is none, the user is asked for the location permission and the screen
     * stays open.
     */
    private void chooseCity(String name) {
        CityBean current = new CityBean();
        current.setName(name);
        if (name.equals("当前城市")) {
            if (LorrevelApplication.getInstance().getCurrentBean() != null) {
                current.setName(LorrevelApplication.getInstance().getCurrentBean().getName());
            } else {
                Toast.showAlert(this, "请给APP授权获取位置信息权限");
                return;
            }

        }
        LorrevelApplication.getInstance().setCityBean(current);
        finish();
    }

    /**
     * Reads a whole asset file as one string with line breaks removed. On an IOException the stack
     * trace is printed and whatever was read so far is returned, possibly an empty string.
     */
    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //筛选数据
    private void filterCity(Editable text) {
        // Cleared first so each query replaces the previous results instead of adding to them;
        // MatchUtils.find then fills searchResult from mBodyDatas.
        searchResult.clear();
        // 过滤出新数据
        MatchUtils.find(text.toString(), mBodyDatas, searchResult);
        // 更新数据
        searchAdapter.setDatas(searchResult);
        searchResult.size();
        if (!searchResult.isEmpty()) {
            Log.d("size-->1", searchResult.get(0).getName());
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Reruns the filter on each text change the search view reports after editing.
     */
    @Override
    public boolean onQueryafterTextChanged(Editable newText) {//监听。文字改变后进行查询。
        filterCity(newText);
        return false;
    }

    @Override
    public boolean onQueryTextChange(CharSequence newText) {//有输入时显示搜索结果，否则显示城市列表。
        if (newText.length() > 0) {
            cityContainer.setVisibility(View.GONE);
            rv_result.setVisibility(View.VISIBLE);
        } else {
            cityContainer.setVisibility(View.VISIBLE);
            rv_result.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Called by the search view when its text is cleared. It empties the results so no stale
     * matches stay in the adapter.
     */
    @Override
    public void onQueryTextChangeNull() {
        searchResult.clear();
        searchAdapter.notifyDataSetChanged();
    }
}
