/*
 * Shows the photo record for one order in one of two modes, chosen by listType. "1" is load mode,
 * with ship, mark and cargo picture grids; any other value is unload mode, with unload and cargo
 * grids plus the driver's signature. onCreate reads the order ID and mode from the intent bundle,
 * lays out the mode, asks OrderPresenter for the list and shows a loading overlay. The presenter
 * then calls showData and hideProgress. showData creates each LoadImgAdapter the first time its
 * list is non-null and replaces that adapter's data on later calls. Clicking an image or the
 * signature builds one combined URL list and opens ImageBrowserActivity at the clicked image's
 * index.
 */
package com.ixririo.ownerclient.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.widget.GridSpacingItemDecoration;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.adapter.LoadImgAdapter;
import com.ixririo.ownerclient.order.model.LoadListBean;

import java.util.ArrayList;
import java.util.List;

public class LoadListActivity extends BaseActivity implements OrderView<Object>, BaseQuickAdapter.OnItemClickListener {


    @BindView(R.id.tv_go_back)
    TextView tvGoBack;

    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;


    @BindView(R.id.tv_load)
    TextView tvLoad;
    @BindView(R.id.cl_good_list)
    CoordinatorLayout clGoodList;
    @BindView(R.id.rv_img_goods)
    RecyclerView rvImgGoods;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.rv_img_mark)
    RecyclerView rvImgMark;
    @BindView(R.id.tv_enter)
    TextView tvEnter;
    @BindView(R.id.rv_img_warehouse)
    RecyclerView rvImgWarehouse;
    @BindView(R.id.linear_driver)
    LinearLayout linearDriver;
    @BindView(R.id.tv_driver_name)
    TextView tvDriverName;
    @BindView(R.id.tv_driver_date)
    TextView tvDriverDate;
    @BindView(R.id.tv_driver_time)
    TextView tvDriverTime;
    @BindView(R.id.linear_mark)
    LinearLayout linearMark;
    @BindView(R.id.iv_driver_sign)
    ImageView ivDriverSign;
    private OrderPresenter presenter;
    /**
     * Read from the intent bundle and passed to the presenter's request.
     */
    private long orderId;
    /**
     * Controls both the layout chosen in onCreate and which bean lists showData displays; "1"
     * means load mode.
     */
    private String listType;
    @BindView(R.id.linear_date_time)
    LinearLayout linear_date_time;
    @BindView(R.id.ll_cargo)
    LinearLayout llCargo;
    /**
     * The three adapters stay null until showData receives a non-null list for them; the click
     * handlers check them for null before reading their data.
     */
    LoadImgAdapter goodsAdapter;
    LoadImgAdapter warehouseAdapter;
    LoadImgAdapter markAdapter;
    /**
     * Stays empty until unload data carrying at least one signature arrives.
     */
    private String driverSignUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android rejects the request
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Allows the window to extend beyond the screen's usual limits, such as under the system
        // bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_goods_list);
        mUnbinder = ButterKnife.bind(this);
        tvGoBack.setText(getString(R.string.back_view_string));
        tvTitleBar.setText(getResources().getText(R.string.str_title_load_list));
        // The grids get their layout and spacing before any adapter is attached in showData.
        initRecyclerViews();
        Intent intent = getIntent();
        if (intent != null) {
            // The extras come inside a nested bundle, and the keys "orderId" and "listTpye" must
            // match the ones the launching code uses.
            Bundle bundle = intent.getBundleExtra("bundle");
            orderId = bundle.getLong("orderId");
            listType = bundle.getString("listTpye");
        }
        Log.e("listType---", listType);
        // Loading shows the mark section; unloading hides it and shows the driver's signature.
        if ("1".equals(listType)) {
            tvTitleBar.setText(getResources().getText(R.string.str_title_load_list));
            findViewById(R.id.view_mark).setVisibility(View.VISIBLE);
            linearMark.setVisibility(View.VISIBLE);
            findViewById(R.id.view_driver).setVisibility(View.GONE);
            linearDriver.setVisibility(View.GONE);
            tvLoad.setText(getResources().getText(R.string.str_title_load_pic));
            tvEnter.setText(getString(R.string.str_load_delivery));

        } else {
            tvTitleBar.setText(getResources().getText(R.string.str_title_unload_list));
            findViewById(R.id.view_mark).setVisibility(View.GONE);
            linearMark.setVisibility(View.GONE);
            findViewById(R.id.view_driver).setVisibility(View.VISIBLE);
            linearDriver.setVisibility(View.VISIBLE);
            tvLoad.setText(getResources().getText(R.string.str_title_unload_pic));
            tvEnter.setText(R.string.str_unload_entry);
        }
        presenter = new OrderPresenter(this);
        // The presenter later reports back through showData and hideProgress.
        presenter.retrieveOrderDataList(orderId, listType);
        // The overlay is attached to clGoodList's parent, the same parent hideProgress uses to
        // dismiss it.
        showCustomeLoadingUI((ViewGroup) clGoodList.getParent());
    }

    private void initRecyclerViews() {
        // Each grid has three columns with 12 dp spacing, converted to pixels for the current
        // screen density.
        ViewUtils.setupLayoutManager(getBaseContext(), rvImgGoods, 3);
        ViewUtils.setupLayoutManager(getBaseContext(), rvImgMark, 3);
        ViewUtils.setupLayoutManager(getBaseContext(), rvImgWarehouse, 3);
        rvImgGoods.addItemDecoration(new GridSpacingItemDecoration(BitmapHandler.dpToPx(mContext, 12.0F)));
        rvImgMark.addItemDecoration(new GridSpacingItemDecoration(BitmapHandler.dpToPx(mContext, 12.0F)));
        rvImgWarehouse.addItemDecoration(new GridSpacingItemDecoration(BitmapHandler.dpToPx(mContext, 12.0F)));
    }


    @OnClick({R.id.tv_go_back, R.id.iv_driver_sign})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_driver_sign:
                // The signature browser list is goods, then warehouse, then the signature; unlike
                // onItemClick, mark images are not included.
                List<String> allImages = new ArrayList<>();
                if (goodsAdapter != null) {
                    allImages.addAll(goodsAdapter.getData());
                }
                if (warehouseAdapter != null) {
                    allImages.addAll(warehouseAdapter.getData());
                }
                allImages.add(driverSignUrl);
                // Example: with 2 goods and 1 warehouse image, the signature is appended at index
                // 3, so signPosition is 3. If the same URL appears earlier in the list, the first
                // match wins.
                int signPosition = 0;
                for (int i = 0; i < allImages.size(); i++) {
                    if (driverSignUrl.equals(allImages.get(i))) {
                        signPosition = i;
                        break;
                    }
                }
                Intent intent = new Intent(mContext, ImageBrowserActivity.class);
                intent.putExtra("position", signPosition);
                // The cast holds because allImages was created as an ArrayList.
                intent.putStringArrayListExtra("images", (ArrayList<String>) allImages);
                startActivity(intent);

                break;
            case R.id.tv_go_back:
                finish();
                break;
        }
    }

    @Override
    public void showData(Object data) {
        // Data of any other type is ignored.
        if (data instanceof LoadListBean) {
            // The sections are made visible before the null check, so an empty response still
            // shows the layout.
            clGoodList.setVisibility(View.VISIBLE);
            linear_date_time.setVisibility(View.VISIBLE);
            LoadListBean.DataBean bean = ((LoadListBean) data).getData();
            if (bean == null) return;
            tvDriverName.setText(TextUtils.isEmpty(bean.getDriverName()) ? "" : bean.getDriverName());
            // The date is padded with str_space on both sides; both the date and the time come
            // from the same createTime value.
            tvDriverDate.setText(getString(R.string.str_space)
                    + FormValidator.timestampToDate(String.valueOf(bean.getCreateTime()), "yyyy 年 MM 月 dd 日")
                    + getString(R.string.str_space));
            tvDriverTime.setText(FormValidator.timestampToDate(String.valueOf(bean.getCreateTime()), "HH : mm"));
            // Uses the same "1" test as onCreate, so the lists shown match the layout chosen
            // there.
            if (listType.equals("1")) {
                if (bean.getShipPics() != null) {
                    bean.getShipPics();
                    bean.getShipPics().size();
                    // The first call creates and wires the adapter; later calls replace its list
                    // through setNewData, so item clicks stay connected.
                    if (goodsAdapter == null) {
                        goodsAdapter = new LoadImgAdapter(getBaseContext(), R.layout.recycler_item_load_list, bean.getShipPics());
                        // Status "1" here and "2" in unload mode tell the shared goods adapter
                        // which mode it is showing; only this grid shows status text.
                        goodsAdapter.setStatus("1");
                        goodsAdapter.setShowStatusText(true);
                        rvImgGoods.setAdapter(goodsAdapter);
                        goodsAdapter.setOnItemClickListener(this);
                    } else {
                        goodsAdapter.setNewData(bean.getShipPics());
                    }
                }
                if (bean.getMarkPics() != null) {
                    if (markAdapter == null) {
                        markAdapter = new LoadImgAdapter(getBaseContext(), R.layout.recycler_item_load_list, bean.getMarkPics());
                        markAdapter.setShowStatusText(false);
                        rvImgMark.setAdapter(markAdapter);
                        markAdapter.setOnItemClickListener(this);
                    } else {
                        markAdapter.setNewData(bean.getMarkPics());
                    }
                }
                if (bean.getCargoPics() != null) {
                    if (warehouseAdapter == null) {
                        warehouseAdapter = new LoadImgAdapter(getBaseContext(), R.layout.recycler_item_load_list, bean.getCargoPics());
                        warehouseAdapter.setShowStatusText(false);
                        rvImgWarehouse.setAdapter(warehouseAdapter);
                        warehouseAdapter.setOnItemClickListener(this);
                    } else {
                        warehouseAdapter.setNewData(bean.getCargoPics());
                    }
                }

            } else {
                if (bean.getUnloadPics() != null) {
                    // In unload mode the same goodsAdapter and rvImgGoods show the unload
                    // pictures.
                    if (goodsAdapter == null) {
                        goodsAdapter = new LoadImgAdapter(getBaseContext(), R.layout.recycler_item_load_list, bean.getUnloadPics());
                        goodsAdapter.setStatus("2");
                        goodsAdapter.setShowStatusText(true);
                        rvImgGoods.setAdapter(goodsAdapter);
                        goodsAdapter.setOnItemClickListener(this);
                    } else {
                        goodsAdapter.setNewData(bean.getUnloadPics());
                    }
                }
                if (bean.getCargoPics() != null) {
                    if (warehouseAdapter == null) {
                        warehouseAdapter = new LoadImgAdapter(getBaseContext(), R.layout.recycler_item_load_list, bean.getCargoPics());
                        warehouseAdapter.setShowStatusText(false);
                        rvImgWarehouse.setAdapter(warehouseAdapter);
                        warehouseAdapter.setOnItemClickListener(this);
                    } else {
                        warehouseAdapter.setNewData(bean.getCargoPics());
                    }
                }
                // Only the first signature entry is stored and displayed, with img_order_head_n
                // passed as the placeholder.
                if (bean.getDirverSign() != null && bean.getDirverSign().size() > 0) {
                    driverSignUrl = bean.getDirverSign().get(0);
                    presenter.displayImage(getApplicationContext(), bean.getDirverSign().get(0), R.drawable.img_order_head_n, ivDriverSign);
                }

            }
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Dismisses the overlay from the same parent it was added to in onCreate.
        dismissCustomeLoadingUI((ViewGroup) clGoodList.getParent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<String> allImages = new ArrayList<>();
        // The item is read from whichever adapter was clicked, then its index is found in the
        // combined list.
        String clickUrl = (String) adapter.getItem(position);
        if (goodsAdapter != null) {
            allImages.addAll(goodsAdapter.getData());
        }
        if (markAdapter != null) {
            allImages.addAll(markAdapter.getData());
        }
        if (warehouseAdapter != null) {
            allImages.addAll(warehouseAdapter.getData());
        }
        int clickPosition = 0;
        for (int i = 0; i < allImages.size(); i++) {
            if (clickUrl.equals(allImages.get(i))) {
                clickPosition = i;
                break;
            }
        }
        Intent intent = new Intent(mContext, ImageBrowserActivity.class);
        intent.putExtra("position", clickPosition);
        intent.putStringArrayListExtra("images", (ArrayList<String>) allImages);
        startActivity(intent);
    }


}
