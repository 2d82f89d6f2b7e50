/*
 * Screen for editing or deleting one warehouse passed in through the "data" intent extra. The
 * warehouse's values pre-fill the form, and the region id rides in the city view's tag. The
 * presenter loads provinces at start, and a city popup lets the user pick a province, city or
 * municipality. Every presenter reply arrives in initView: region lists go to the popup or to
 * provinceList, and any other reply is read as the result of a save or delete, told apart by
 * mIsDelete. A network change discards the popup and reloads the provinces.
 */
package com.ixririo.ownerclient.profile.wh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.CityPopup;
import com.ixririo.ownerclient.homepage.model.CityBean;
import com.ixririo.ownerclient.profile.presenter.ProfileContract;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;
import com.ixririo.ownerclient.store.model.StoreData;

import java.util.ArrayList;
import java.util.List;

/**
** 修改仓库界面
 */
public class WarehEditActivity extends BaseActivity implements View.OnClickListener, BaseActivity.NetWorkChangeListener,ProfileContract.View {

    @BindView(R.id.et_update_ware_name)
    EditText et_name;
    @BindView(R.id.tv_update_ware_city)
    TextView tv_city;
    @BindView(R.id.et_update_ware_addr)
    EditText et_address;
    @BindView(R.id.tv_update_del_ware)
    TextView tv_delete;
    @BindView(R.id.tv_update_warehouse)
    TextView tv_update;
    /**
     * Warehouse handed over by the list screen; stays null when the extra has none, and the form
     * then starts empty.
     */
    private StoreData.StoreBean mWarehouseData;
    /**
     * Id sent with update and delete; keeps its default 0 when no warehouse data arrived.
     */
    private long mWareId;
    /**
     * Set just before the delete dialog or a save, so initView knows which success message fits
     * the next CommData reply.
     */
    private boolean mIsDelete;
    ProfilePresenter mPresenter;
    /**
     * Top-level regions from getCity(""); municipality picks also index this list directly.
     */
    private List<CityBean.DataBean> provinceList;
    /**
     * Cities of the province last chosen in the popup; onCityChanged positions index into it.
     */
    private List<CityBean.DataBean> cityList;
    /**
     * Null until the city row is first tapped, and reset to null by changeData; initView uses that
     * null to store a region reply in provinceList instead of handing it to the popup.
     */
    CityPopup cityPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android refuses window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// hidden main title bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_update_warehouse);
        // Fills the @BindView fields, which are null before this, so every use of et_name and the
        // other views must come after it.
        ButterKnife.bind(this);
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            mWarehouseData = intent.getExtras().getParcelable("data");
        }
        et_name.setHint(R.string.fill_warehouse_name);
        et_address.setHint(R.string.fill_warehouse_address);
        et_name.setOnTouchListener(this);
        et_address.setOnTouchListener(this);
        Log.i("WarehEditActivity", "------mWarehouseData: " + mWarehouseData);
        if (mWarehouseData != null) {
            et_name.setText(mWarehouseData.getName());
            tv_city.setText(mWarehouseData.getRegionName());
            // The tag, not the text, carries the region id that a save sends; a later city pick
            // overwrites both together.
            tv_city.setTag(mWarehouseData.getRegionId());
            et_address.setText(mWarehouseData.getAddress());
            mWareId = mWarehouseData.getId();
        }
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.update_warehouse);
        mPresenter = new ProfilePresenter(this);
        mPresenter.start();
        // Loads provinces now so the popup has data when first opened; the reply reaches initView
        // while cityPopWindow is still null, so it fills provinceList.
        mPresenter.getCity("");
        setMonitorNetWorkListener(this);
    }


    @Override
    @OnClick({R.id.et_update_ware_name, R.id.ll_update_ware_city, R.id.et_update_ware_addr, R.id.tv_update_warehouse, R.id.tv_update_del_ware, R.id.tv_go_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_update_ware_name:
                setWidgetFocusable(et_name);
                break;
            case R.id.ll_update_ware_city:
                // Ignores a tap while the popup is up, so a second popup is not stacked over it.
                if (cityPopWindow != null && cityPopWindow.isShowing()) {
                    return;
                }
                showCityPop();
                break;
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_update_del_ware:
                // Set before the dialog opens; the confirmation goes to the presenter with
                // mWareId, and its reply is read as a delete in initView.
                mIsDelete = true;
                ViewUtils.showDeleteDialog(this, mPresenter, "", getString(R.string.confirm_delete_warehouse), mWareId, R.layout.layout_del_warehouse_dialog);
                break;
            case R.id.tv_update_warehouse:
                mIsDelete = false;
                // The && chain stops at the first failing check, so only one message shows, and
                // the update is sent only when name, city and address all pass.
                if (FormValidator.validateWareName(et_name, getString(R.string.ware_name_not_null))
                        && FormValidator.validateNotEmptyWithMessages(tv_city, R.string.city_of_warehouse_not_null)
                        && FormValidator.validateWareAddress(et_address)) {
                    // The region id comes from the city tag, which is set either from the
                    // passed-in warehouse or by a popup pick; toString() needs that tag to be
                    // non-null.
                    mPresenter.updateWarehouse(mWareId, et_name.getText().toString(), tv_city.getTag().toString(), et_address.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private void showCityPop() {
        // A new popup is built on every open and replaces the field, so initView always talks to
        // the latest instance.
        cityPopWindow = new CityPopup(this, ViewUtils.inflateView(mContext, R.layout.layout_pop_city), 30, 465, "");
        cityPopWindow.show(this);
        // provinceList may still be empty if the startup request has not answered; initView then
        // fills it and shows it in this popup.
        cityPopWindow.showProvinces(provinceList, "");
        cityPopWindow.setOnCityChangedListener(new CityPopup.CityChangedListener() {
            @Override
            public void onProvinceChanged(int provicePosition) {
                // Clears the previous province's cities so they are not shown while the new list
                // loads.
                cityPopWindow.showCities(null);
                // The reply reaches initView, which passes it to showCities only while the popup's
                // back view is visible.
                mPresenter.getCity(String.valueOf(provinceList.get(provicePosition).getId()));
            }

            @Override
            public void onCityChanged(int cityPosition, boolean isHistory) {
                // History picks index the popup's own history list; other picks index cityList, so
                // positions must match the list last passed to showCities.
                if (isHistory) {
                    tv_city.setTag(cityPopWindow.getHistoryList().get(cityPosition).getId());
                    tv_city.setText(cityPopWindow.getHistoryList().get(cityPosition).getShortName());
                } else {
                    tv_city.setTag(cityList.get(cityPosition).getId());
                    tv_city.setText(cityList.get(cityPosition).getShortName());
                }
            }

            @Override
            public void onMunicipalityChanged(int cityPosition, boolean isHistory) {
                if (isHistory) {
                    tv_city.setTag(cityPopWindow.getHistoryList().get(cityPosition).getId());
                    tv_city.setText(cityPopWindow.getHistoryList().get(cityPosition).getShortName());
                } else {
                    // Municipalities are picked at province level, so this position indexes
                    // provinceList rather than cityList.
                    tv_city.setTag(provinceList.get(cityPosition).getId());
                    tv_city.setText(provinceList.get(cityPosition).getShortName());
                }
            }
        });
    }

    @Override
    public void navigateToMain() {

    }

    @Override
    public void navigateToRegister() {

    }

    @Override
    public void showCountdown(String time) {

    }

    @Override
    public void initView(Object obj) {
        // A CityBean reply goes to the open popup, or to provinceList (and the popup) while no
        // popup or no provinces exist yet. Any other reply is treated as the CommData result of an
        // update or delete.
        if (obj instanceof CityBean) {
            // Example: provinceList already holds entries and a popup exists, so the reply to a
            // province tap takes this branch. With no popup yet, the same reply would replace
            // provinceList.
            if (cityPopWindow != null && provinceList != null && !provinceList.isEmpty()) {
                // A city list that arrives while the back view is hidden is dropped.
                if (cityPopWindow.getBackView().getVisibility() == View.VISIBLE)
                {
                    cityList = ((CityBean) obj).getData();
                    cityPopWindow.showCities(cityList);}
            }
            else{
                provinceList = ((CityBean) obj).getData();
                if (cityPopWindow != null)
                    cityPopWindow.showProvinces(provinceList, "");
            }
            } else {
                // Assumes every non-CityBean reply is a CommData; any other type throws
                // ClassCastException.
                CommData data = (CommData) obj;
                // Example: STATUS_SUCCESS after tapping delete (mIsDelete true) shows the delete
                // message and closes. The same code after a save shows the edit message and
                // closes. Any other code shows the server message and keeps the screen open.
                if (data.getCode() == Constants.STATUS_SUCCESS && mIsDelete) {
                    showTextToast(getString(R.string.delete_store_success));
                    finish();
                } else if (data.getCode() == Constants.STATUS_SUCCESS && !mIsDelete) {
                    showTextToast(getString(R.string.edit_store_success));
                    finish();
                } else {
                    showTextToast(data.getMsg());
                }
            }
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both region lists held for the popup.
        provinceList.clear();
        cityList.clear();
        provinceList = null;
        cityList = null;
    }

    /**
     * 网络状态监测回调函数
     */
    @Override
    public void changeData(boolean isConn) {
        // Dismisses and nulls the popup first, so the reload below lands in provinceList through
        // initView's no-popup branch instead of going to a popup that is gone.
        if (cityPopWindow != null) {
            cityPopWindow.dismiss();
            cityPopWindow = null;
        }
        mPresenter.getCity("");
    }
}
