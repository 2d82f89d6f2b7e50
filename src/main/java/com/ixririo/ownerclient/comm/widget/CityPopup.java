/*
 * Shows a place-picking popup with two grids. An optional history grid is rebuilt from a
 * ';'-separated string in CommPrefs. The main grid uses a single adapter that shows provinces
 * first and then, after a non-central province is tapped, that province's cities. The historyType
 * string fixed in the constructor picks the prefs key that is read and written; any other value
 * hides the history section and saves nothing. Each final choice is serialized with Gson, run
 * through CollectionUtil.prependAndDedupe with historyItems, written back under that key, reported
 * to CityChangedListener and followed by dismiss(). The back view's visibility is the only record
 * of which level the main grid shows, and showProvinces must run before refreshList or the back
 * button have an adapter to update.
 */
package com.ixririo.ownerclient.comm.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.homepage.adapter.CityAdapter;
import com.ixririo.ownerclient.homepage.model.CityBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener of the history grid only; the main grid gets its own anonymous
 * listener in showProvinces.
 */
public class CityPopup extends BasePopWindow implements BaseQuickAdapter.OnItemClickListener {

    private Context context; //上下文
    private CityChangedListener cityListener; //监听
    /**
     * Raw JSON strings of the saved history, one per entry, in stored order; this list, not the
     * parsed beans, is what gets joined and written back. It stays empty when nothing is stored,
     * so the first save starts from an empty list.
     */
    ArrayList<String> historyItems = new ArrayList<String>();
    CityAdapter searchAdapter;
    /**
     * Index of the highlighted province in the main grid, -1 meaning none; it is kept across the
     * back button so the chosen province stays marked.
     */
    int selectedPosition = -1;
    View linearContainer;//历史和所有城市父控件
    TextView backView;
    TextView selectCityView;
    TextView triggerView;

    RecyclerView cityRecyclerView;

    /**
     * Selects the CommPrefs key for reading and writing history; only the four keys named in the
     * switches are acted on.
     */
    String historyType;

    /**
     * Backing lists for the main grid's two levels; click positions index into whichever one
     * matches the back view's state. cities stays empty until showCities is called.
     */
    private List<CityBean.DataBean> provinces = new ArrayList<>();
    private List<CityBean.DataBean> cities = new ArrayList<>();

    /**
     * Parsed history per key; only the one matching historyType is ever filled, and it stays null
     * when nothing is stored under that key.
     */
    private List<CityBean.DataBean> homeStartHistory;
    private List<CityBean.DataBean> homeArriveHistory;
    private List<CityBean.DataBean> searchStartHistory;
    private List<CityBean.DataBean> searchArriveHistory;
    CityAdapter historyAdapter;

    public CityPopup(Context context, View view, int w, int h, String historyType) {
        super(context, view, w, h, w);
        this.context = context;
        this.linearContainer = getLinearContainer();
        //历史city
        this.historyType = historyType;
        // The four named cases repeat the same steps, each with its own key and list field.
        switch (historyType) {
            case "homeStartHistory":
                if (TextUtils.isEmpty(CommPrefs.getString(context, "homeStartHistory"))) {
                    view.findViewById(R.id.linear_history).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.linear_history).setVisibility(View.VISIBLE);
                    //历史控件
                    RecyclerView rv_history = (RecyclerView) view.findViewById(R.id.rv_history);
                    ViewUtils.setupLayoutManager(context, rv_history, 4);
                    rv_history.addItemDecoration(new GridSpacingItemDecoration(12));

                    historyItems.clear();
                    homeStartHistory = new ArrayList<>();
                    // Example: a stored value "A;B", where A and B are JSON objects, splits into
                    // [A, B]; the list's toString gives "[A, B]", which Gson reads as a JSON array
                    // of two DataBeans. Entries must therefore not contain ';' themselves.
                    historyItems = new ArrayList<>(Arrays.asList(CommPrefs.getString(context, "homeStartHistory").split(";")));

                    Gson gson = new Gson();
                    homeStartHistory = gson.fromJson(historyItems.toString(), new TypeToken<List<CityBean.DataBean>>() {
                    }.getType());

                    // The history grid has its own adapter over the parsed list, so the positions
                    // it reports match getHistoryList().
                    historyAdapter = new CityAdapter(R.layout.recycler_item_city, homeStartHistory);
                    rv_history.setAdapter(historyAdapter);
                }
                break;
            case "homeArriveHistory":
                if (TextUtils.isEmpty(CommPrefs.getString(context, "homeArriveHistory"))) {
                    view.findViewById(R.id.linear_history).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.linear_history).setVisibility(View.VISIBLE);
                    //历史控件
                    RecyclerView rv_history = (RecyclerView) view.findViewById(R.id.rv_history);
                    ViewUtils.setupLayoutManager(context, rv_history, 4);
                    rv_history.addItemDecoration(new GridSpacingItemDecoration(12));

                    historyItems.clear();
                    homeArriveHistory = new ArrayList<>();
                    historyItems = new ArrayList<>(Arrays.asList(CommPrefs.getString(context, "homeArriveHistory").split(";")));

                    Gson gson = new Gson();
                    homeArriveHistory = gson.fromJson(historyItems.toString(), new TypeToken<List<CityBean.DataBean>>() {
                    }.getType());

                    historyAdapter = new CityAdapter(R.layout.recycler_item_city, homeArriveHistory);
                    rv_history.setAdapter(historyAdapter);
                }
                break;
            case "searchStartHistory":
                if (TextUtils.isEmpty(CommPrefs.getString(context, "searchStartHistory"))) {
                    view.findViewById(R.id.linear_history).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.linear_history).setVisibility(View.VISIBLE);
                    //历史控件
                    RecyclerView rv_history = (RecyclerView) view.findViewById(R.id.rv_history);
                    ViewUtils.setupLayoutManager(context, rv_history, 4);
                    rv_history.addItemDecoration(new GridSpacingItemDecoration(12));

                    historyItems.clear();
                    searchStartHistory = new ArrayList<>();
                    historyItems = new ArrayList<>(Arrays.asList(CommPrefs.getString(context, "searchStartHistory").split(";")));

                    Gson gson = new Gson();
                    searchStartHistory = gson.fromJson(historyItems.toString(), new TypeToken<List<CityBean.DataBean>>() {
                    }.getType());

                    historyAdapter = new CityAdapter(R.layout.recycler_item_city, searchStartHistory);
                    rv_history.setAdapter(historyAdapter);
                }
                break;
            case "searchArriveHistory":
                if (TextUtils.isEmpty(CommPrefs.getString(context, "searchArriveHistory"))) {
                    view.findViewById(R.id.linear_history).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.linear_history).setVisibility(View.VISIBLE);
                    //历史控件
                    RecyclerView rv_history = (RecyclerView) view.findViewById(R.id.rv_history);
                    ViewUtils.setupLayoutManager(context, rv_history, 4);
                    rv_history.addItemDecoration(new GridSpacingItemDecoration(12));

                    historyItems.clear();
                    searchArriveHistory = new ArrayList<>();
                    historyItems = new ArrayList<>(Arrays.asList(CommPrefs.getString(context, "searchArriveHistory").split(";")));

                    Gson gson = new Gson();
                    searchArriveHistory = gson.fromJson(historyItems.toString(), new TypeToken<List<CityBean.DataBean>>() {
                    }.getType());

                    historyAdapter = new CityAdapter(R.layout.recycler_item_city, searchArriveHistory);
                    rv_history.setAdapter(historyAdapter);
                }
                break;
            default:
                // Unknown types show no history and leave historyAdapter null, so no history click
                // listener is registered below.
                view.findViewById(R.id.linear_history).setVisibility(View.GONE);
                break;
        }
        backView = (TextView) view.findViewById(R.id.tv_back);
        // Starts hidden, and a hidden back view is what marks the main grid as showing provinces.
        backView.setVisibility(View.GONE);
        selectCityView = (TextView) view.findViewById(R.id.tv_select_city);
        cityRecyclerView = (RecyclerView) ButterKnife.findById(view, R.id.rv_city);
        ViewUtils.setupLayoutManager(context, cityRecyclerView, 4);
        cityRecyclerView.addItemDecoration(new GridSpacingItemDecoration(12));

        backView.setOnClickListener(new ResetClickListener());
        // historyAdapter is null whenever no history was loaded.
        if (historyAdapter != null) {
            historyAdapter.setOnItemClickListener(this);
        }
    }


    /**
     * Reports the tapped history position with isHistory true, then re-serializes that bean,
     * passes it with historyItems to CollectionUtil.prependAndDedupe and saves the result joined
     * by ';' under the current key. The listener runs before the save, and only historyItems is
     * updated, not the parsed list returned by getHistoryList().
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (historyType) {
            case "homeStartHistory":
                if (cityListener != null) {
                    cityListener.onCityChanged(position, true);
                }
                String tempHS = new Gson().toJson(homeStartHistory.get(position));
                historyItems = CollectionUtil.prependAndDedupe(tempHS, historyItems);
                CommPrefs.putString(context, "homeStartHistory", CollectionUtil.joinList(historyItems, ";"));
                break;
            case "homeArriveHistory":
                if (cityListener != null) {
                    cityListener.onCityChanged(position, true);
                }
                String tempHA = new Gson().toJson(homeArriveHistory.get(position));
                historyItems = CollectionUtil.prependAndDedupe(tempHA, historyItems);
                CommPrefs.putString(context, "homeArriveHistory", CollectionUtil.joinList(historyItems, ";"));
                break;
            case "searchStartHistory":
                if (cityListener != null) {
                    cityListener.onCityChanged(position, true);
                }
                String tempSS = new Gson().toJson(searchStartHistory.get(position));
                historyItems = CollectionUtil.prependAndDedupe(tempSS, historyItems);
                CommPrefs.putString(context, "searchStartHistory", CollectionUtil.joinList(historyItems, ";"));
                break;
            case "searchArriveHistory":
                if (cityListener != null) {
                    cityListener.onCityChanged(position, true);
                }
                String tempSA = new Gson().toJson(searchArriveHistory.get(position));
                historyItems = CollectionUtil.prependAndDedupe(tempSA, historyItems);
                CommPrefs.putString(context, "searchArriveHistory", CollectionUtil.joinList(historyItems, ";"));
                break;
            default:
                if (cityListener != null) {
                    cityListener.onCityChanged(position, false);
                }
                break;
        }
        // Every branch ends here, so the popup closes after the choice is reported and saved.
        dismiss();
    }

    public void setOnCityChangedListener(@Nullable CityChangedListener cityListener) {
        this.cityListener = cityListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Installs a new adapter over provinceList in the main grid, keeping the current highlight,
     * and wires the two-level click handling. Inside the handler the historyType parameter, not
     * the field, decides the save key. refreshList and the back button reuse searchAdapter, so
     * they need this call first.
     */
    public void showProvinces(final List<CityBean.DataBean> provinceList, final String historyType) {
        this.provinces = provinceList;
        searchAdapter = new CityAdapter(R.layout.recycler_item_city, provinceList);
        searchAdapter.setSelectedPosition(selectedPosition);
        cityRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Hidden back view means provinces are shown; visible means the grid is at the
                // city level.
                if (backView.getVisibility() == View.GONE) {//一级菜单
                    // A province with getIsCentral() == 1 is chosen directly with no city level;
                    // its position goes to onMunicipalityChanged and it is saved to history the
                    // same way a city is.
                    if (provinces.get(position).getIsCentral() == 1) {//直辖州
                        if (cityListener != null) {
                            cityListener.onMunicipalityChanged(position, false);
                        }


                        // Only the four known keys are saved; any other historyType reports and
                        // closes without storing anything.
                        if (historyType.equals("homeStartHistory")) {
                            String store = new Gson().toJson(provinces.get(position));
                            historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                            CommPrefs.putString(context, "homeStartHistory", CollectionUtil.joinList(historyItems, ";"));
                        } else if (historyType.equals("homeArriveHistory")) {
                            String store = new Gson().toJson(provinces.get(position));
                            historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                            CommPrefs.putString(context, "homeArriveHistory", CollectionUtil.joinList(historyItems, ";"));
                        } else if (historyType.equals("searchStartHistory")) {
                            String store = new Gson().toJson(provinces.get(position));
                            historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                            CommPrefs.putString(context, "searchStartHistory", CollectionUtil.joinList(historyItems, ";"));
                        } else if (historyType.equals("searchArriveHistory")) {
                            String store = new Gson().toJson(provinces.get(position));
                            historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                            CommPrefs.putString(context, "searchArriveHistory", CollectionUtil.joinList(historyItems, ";"));
                        }

                        // The highlight is recorded even though the popup closes next; refreshList
                        // and the back button reapply selectedPosition later.
                        selectedPosition = position;
                        searchAdapter.setSelectedPosition(selectedPosition);
                        searchAdapter.notifyDataSetChanged();
                        dismiss();
                    } else { //去二级菜单
                        // Showing the back view switches the handler to the city level;
                        // onProvinceChanged is the point where the caller can supply the rows
                        // through showCities.
                        backView.setVisibility(View.VISIBLE);
                        selectedPosition = position;
                        searchAdapter.setSelectedPosition(selectedPosition);
                        searchAdapter.notifyDataSetChanged();
                        if (cityListener != null) {
                            cityListener.onProvinceChanged(position);
                        }
                    }
                } else {//二级菜单
                    // Here position indexes cities, so showCities must have supplied this
                    // province's list; with the initial empty list, cities.get throws
                    // IndexOutOfBoundsException.
                    if (cityListener != null) {
                        cityListener.onCityChanged(position, false);
                    }

                    if (historyType.equals("homeStartHistory")) {
                        String store = new Gson().toJson(cities.get(position));
                        historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                        CommPrefs.putString(context, "homeStartHistory", CollectionUtil.joinList(historyItems, ";"));
                    } else if (historyType.equals("homeArriveHistory")) {
                        String store = new Gson().toJson(cities.get(position));
                        historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                        CommPrefs.putString(context, "homeArriveHistory", CollectionUtil.joinList(historyItems, ";"));
                    } else if (historyType.equals("searchStartHistory")) {
                        String store = new Gson().toJson(cities.get(position));
                        historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                        CommPrefs.putString(context, "searchStartHistory", CollectionUtil.joinList(historyItems, ";"));
                    } else if (historyType.equals("searchArriveHistory")) {
                        String store = new Gson().toJson(cities.get(position));
                        historyItems = CollectionUtil.prependAndDedupe(store, historyItems);
                        CommPrefs.putString(context, "searchArriveHistory", CollectionUtil.joinList(historyItems, ";"));
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Replaces the province rows and reapplies the highlight. Before showProvinces has created
     * searchAdapter it does nothing, and does not even store list.
     */
    public void refreshList(List<CityBean.DataBean> list) {
        if (searchAdapter != null) {
            searchAdapter.setSelectedPosition(selectedPosition);
            this.provinces = list;
            searchAdapter.setNewData(list);
        }
    }

    /**
     * Stores cityList for the city-level handler and swaps it into the shared adapter with no
     * highlight (-1). The list is stored even when no adapter exists yet.
     */
    public void showCities(List<CityBean.DataBean> cityList) {
        this.cities = cityList;
        if (searchAdapter != null) {
            searchAdapter.setSelectedPosition(-1);
            searchAdapter.setNewData(cityList);
        }
    }


    /**
     * Back button: restores the title text, hides the back view (which flips the handler back to
     * provinces) and reapplies provinces with the remembered province highlighted. Within this
     * class the back view only becomes visible from the province handler, after searchAdapter
     * exists.
     */
    class ResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectCityView.setText(selectCityView.getContext().getText(R.string.str_pop_city));
            backView.setVisibility(View.GONE);
            searchAdapter.setSelectedPosition(selectedPosition);
            searchAdapter.setNewData(provinces);
        }
    }

    /**
     * Returns the list parsed in the constructor, which history positions from
     * onCityChanged(position, true) index into. It is null when nothing was stored or the type is
     * unknown, and saves made while the popup is open do not change it.
     */
    public List<CityBean.DataBean> getHistoryList() {
        switch (historyType) {
            case "homeStartHistory":
                return homeStartHistory;
            case "homeArriveHistory":
                return homeArriveHistory;
            case "searchStartHistory":
                return searchStartHistory;
            case "searchArriveHistory":
                return searchArriveHistory;
            default:
                return null;
        }
    }

    public TextView getBackView() {
        return backView;
    }

    public TextView getSelectCityView() {
        return selectCityView;
    }

    /**
     * The given view is re-enabled and released by dismiss().
     */
    public void setTriggerView(TextView triggerView) {
        this.triggerView = triggerView;
    }

    /**
     * Only registers the listener; the loaded history and the shared province and city lists are
     * left as they are.
     */
    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Closes the window, then clears context, re-enables triggerView and drops it. Each selection
     * path in this class ends here, so save and listener calls have to come before it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.context = null;
        if (triggerView != null) {
            triggerView.setEnabled(true);
        }
        this.triggerView = null;
    }

    /**
     * onCityChanged gets isHistory true only from the history grid, and then position indexes
     * getHistoryList() instead of cities; onMunicipalityChanged is only ever called with false
     * here.
     */
    public interface CityChangedListener {
        /*
         * position： 城市名称在{@link #cities}中的位置
         * isHistory： 是否来自历史城市
         */
        void onCityChanged(int position, boolean isHistory);

        /*
         * 点击省份回调
         * position 省在{@link #provinces}中的位置
         */
        void onProvinceChanged(int position);


        /*
         * 点击直辖州
         * position 省在{@link #provinces}中的位置
         */
        void onMunicipalityChanged(int position, boolean isHistory);
    }
}
