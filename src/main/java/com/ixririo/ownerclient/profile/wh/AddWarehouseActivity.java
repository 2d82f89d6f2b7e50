/*
 * Collects a warehouse name, city and address and sends them to ProfilePresenter.addWarehouse. The
 * city is either fixed by the caller through the "regionId" and "city" extras, or picked in a
 * CityPopup. The popup's province and city lists arrive as presenter replies in initView. The add
 * reply closes the screen with RESULT_OK; it returns the new warehouse's id, name and address only
 * when the city was passed in. A network change closes the popup and fetches the provinces again.
 */
package com.ixririo.ownerclient.profile.wh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.widget.CityPopup;
import com.ixririo.ownerclient.homepage.model.CityBean;
import com.ixririo.ownerclient.profile.presenter.ProfileContract;
import com.ixririo.ownerclient.profile.presenter.ProfilePresenter;
import com.ixririo.ownerclient.store.model.AddStoreData;

import java.util.List;

public class AddWarehouseActivity extends BaseActivity implements View.OnClickListener,
                                                                  BaseActivity.NetWorkChangeListener,
                                                                  ProfileContract.View{

  @BindView(R.id.et_update_ware_name) EditText et_name;
  @BindView(R.id.et_update_ware_addr) EditText et_addr;
  @BindView(R.id.ll_update_ware_city) LinearLayout llUpdateWareCity;
  @BindView(R.id.tv_update_ware_city) TextView tv_city;

  /**
   * Only the intent reads cityId. The value submitted is tv_city's tag, which starts as this id
   * and is replaced by each city picked in the popup.
   */
  private int cityId;
  private String city;
  /**
   * Non-null from the first showCityPop until changeData drops it; initView uses this to decide
   * whether a CityBean reply holds provinces or cities.
   */
  CityPopup cityPopWindow;
  private List<CityBean.DataBean> provinceList;
  private List<CityBean.DataBean> cityList;
  ProfilePresenter mPresenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    setContentView(R.layout.activity_add_warehouse);
    ButterKnife.bind(this);
    Intent intent = getIntent();
    if (intent != null) {
      // A missing "regionId" extra gives 0, and that value becomes the tag of the city view.
      cityId = intent.getIntExtra("regionId", 0);
      city = intent.getStringExtra("city");
      tv_city.setTag(cityId);
    }
    // With no city from the caller, the row shows an arrow and can be tapped to open the picker;
    // with a city, the row is locked to that value.
    if (TextUtils.isEmpty(city)) {
      tv_city.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
          R.drawable.img_comm_skip), null);
      llUpdateWareCity.setEnabled(true);
    } else {
      tv_city.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      llUpdateWareCity.setEnabled(false);
    }
    et_name.setHint(R.string.fill_warehouse_name);
    if (TextUtils.isEmpty(city))
      tv_city.setHint(R.string.fill_warehouse_city);
    else
      tv_city.setText(city);
    et_addr.setHint(R.string.fill_warehouse_address);
    RelativeLayout barPanel = findViewById(R.id.rl_warehouse_title_bar);
    // The delete button in the shared title bar is removed because this screen only adds
    // warehouses.
    barPanel.removeView(findViewById(R.id.tv_update_del_ware));
    et_name.setOnTouchListener(this);
    et_addr.setOnTouchListener(this);

    ((TextView)findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
    ((TextView)findViewById(R.id.tv_title_bar)).setText(R.string.add_warehouse);
    mPresenter = new ProfilePresenter(this);
    mPresenter.start();
    // The first reply to this empty-id request lands in initView's else branch and becomes
    // provinceList.
    mPresenter.getCity("");
    // Registers this activity so that changeData runs when connectivity changes.
    setMonitorNetWorkListener(this);
  }


  @Override
  public void initView(Object data) {
    // While there is no popup or no provinces yet, a CityBean reply is taken as provinces; after
    // that it is taken as the cities of the chosen province, but only while the popup is visible.
    if(data instanceof CityBean) {
      if (cityPopWindow != null && provinceList != null) {
        if (cityPopWindow.getBackView().getVisibility() == View.VISIBLE) {
          cityList = ((CityBean)data).getData();
          cityPopWindow.showCities(cityList);
        }
      } else {
        provinceList = ((CityBean)data).getData();
        if (cityPopWindow != null)
          cityPopWindow.showProvinces(provinceList, "");
      }
    }else if (data instanceof AddStoreData) {
      AddStoreData cd = (AddStoreData)data;

      // The city extra picks between two success paths. With a city, the caller receives strg_id,
      // strg_name and strg_address. Without one, a toast is shown and a bare RESULT_OK is
      // returned.
      if (cd.getCode() == Constants.STATUS_SUCCESS && !TextUtils.isEmpty(city)) {
        Intent intent = new Intent();
        intent.putExtra("strg_id", cd.getData().getId()+"");
        intent.putExtra("strg_name",cd.getData().getName());
        intent.putExtra("strg_address",cd.getData().getAddress());
        setResult(RESULT_OK, intent);
        finish();
      } else if (cd.getCode() == Constants.STATUS_SUCCESS && TextUtils.isEmpty(city)) {
        showTextToast(getString(R.string.add_store_success));
        setResult(RESULT_OK);
        finish();
      } else {
        // On any other code, the server's message is shown and the screen stays open so the form
        // can be fixed.
        showTextToast(cd.getMsg());
      }
    } else {
      CommData cd = (CommData)data;
    }
  }

  @OnClick({R.id.tv_go_back, R.id.tv_update_warehouse, R.id.et_update_ware_addr,
               R.id.et_update_ware_name, R.id.ll_update_ware_city})
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_go_back:
        finish();
        break;
      case R.id.tv_update_warehouse:
        // The checks short-circuit, so a bad name stops before the city and address are checked.
        // The city check reads tv_city's text, but the request sends its tag, which holds the
        // region id.
        if (FormValidator.validateWareName(et_name, getString(R.string.ware_name_not_null)) &&
                FormValidator.validateNotEmptyWithMessages(tv_city, new int[]{R.string.city_of_warehouse_not_null}) &&
                FormValidator.validateWareAddress(et_addr)) {
          String userId = UserSession.getUserString("userId");
          mPresenter.addWarehouse(userId,
              et_name.getText().toString(), tv_city.getTag().toString(),
              et_addr.getText().toString());
        }
        break;
      case R.id.ll_update_ware_city:
        // A tap while the popup is showing is ignored, so a second popup is not stacked on the
        // first.
        if (cityPopWindow != null && cityPopWindow.isShowing())
          return;

        showCityPop();
        break;
      case R.id.et_update_ware_name:
        setWidgetFocusable(et_name);
        break;
      case  R.id.et_update_ware_addr:
        setWidgetFocusable(et_addr);
        break;
    }
  }

  private void showCityPop() {
    // A new popup is built on every opening, replacing any earlier reference.
    cityPopWindow = new CityPopup(this, ViewUtils.inflateView(mContext, R.layout.layout_pop_city),
        30, 465, "");
    cityPopWindow.show(this);
    // If the province reply has not arrived yet, provinceList may be null here. initView's else
    // branch then passes the list to this popup when the reply comes in.
    cityPopWindow.showProvinces(provinceList, "");
    cityPopWindow.setOnCityChangedListener(new CityPopup.CityChangedListener() {
      @Override
      public void onCityChanged(int index, boolean fromHistory) {
        // History entries come from the popup's own list; otherwise the index refers to cityList,
        // the last city reply for the chosen province. The tag keeps the id for submission and the
        // text shows the short name.
        if (fromHistory) {
          tv_city.setTag(cityPopWindow.getHistoryList().get(index).getId());
          tv_city.setText(cityPopWindow.getHistoryList().get(index).getShortName());
        } else {
          tv_city.setTag(cityList.get(index).getId());
          tv_city.setText(cityList.get(index).getShortName());
        }

      }

      @Override
      public void onProvinceChanged(int index) {
        // Clears the old cities while the new ones load. Because the popup and provinceList both
        // exist, the reply goes to initView's city branch, but only if the popup is still visible.
        cityPopWindow.showCities(null);
        mPresenter.getCity(String.valueOf(provinceList.get(index).getId()));
      }

      @Override
      public void onMunicipalityChanged(int index, boolean fromHistory) {
        if (fromHistory) {
          tv_city.setTag(cityPopWindow.getHistoryList().get(index).getId());
          tv_city.setText(cityPopWindow.getHistoryList().get(index).getShortName());
        } else {
          tv_city.setTag(provinceList.get(index).getId());
          tv_city.setText(provinceList.get(index).getShortName());
        }

      }
    });
  }

  @Override
  public void changeData(boolean isNetWorkConnected) {
    // The popup is closed and its reference dropped, so the next province reply goes back into
    // provinceList.
    if (cityPopWindow != null) {
      cityPopWindow.dismiss();
      cityPopWindow = null;
    }
    // Asks for the top-level list again; with the popup reference cleared, the reply refills
    // provinceList.
    mPresenter.getCity("");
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
}
