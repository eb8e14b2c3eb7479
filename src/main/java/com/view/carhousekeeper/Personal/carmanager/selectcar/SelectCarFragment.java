/*
 * Runs a three-step car picker: a brand list with a hot-brand grid as its header and a letter
 * index bar, then a right-side drawer listing the chosen brand's serials, then that serial's year
 * types in the same drawer. Each tap asks the presenter for the next level, and the presenter
 * answers through the show methods, which store the list and switch which drawer list is visible.
 * Choices build up in one Car object. The final tap serialises it to JSON, broadcasts it, returns
 * it as the activity result and finishes the activity. The drawer stays locked closed except while
 * open, and canGoBack and goBack let the host step back through it.
 */
package com.view.carhousekeeper.Personal.carmanager.selectcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.engine.bean.home.Car;
import com.engine.bean.home.selectcar.Brand;
import com.engine.bean.home.selectcar.BrandList;
import com.engine.bean.home.selectcar.Serial;
import com.engine.bean.home.selectcar.Type2;
import com.google.gson.Gson;
import com.poplar.fancyindexer.ui.FancyIndexer;
import com.view.carhousekeeper.base.BaseFragment;
import com.view.utils.MyGridView;
import com.view.utils.PinnedPullToRefreshListView;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class SelectCarFragment extends BaseFragment<SelectCarContract.View, SelectCarPresenter> implements SelectCarContract.View {

	/**
	 * Argument key for an optional string that is copied into the result intent, so the caller can
	 * tell its request apart.
	 */
	public static final String REQUEST_KEY = "REQUREST_KEY";
	public static final String SELECTED_CAR = "select_car";

	protected boolean finishParent;

	private LayoutInflater mLayoutInflater;
	private ListView mLvBrand;
	private View relative_header;
	private MyGridView gv_hot_brands;
	private FancyIndexer mFancyIndexer;
	private DrawerLayout main_drawer;
	private ImageView mImg_ToPage;
	private View rl_drawer;
	private PinnedPullToRefreshListView mLvSerial;
	private PinnedPullToRefreshListView mLvYearType;
	private BrandListAdapter mBrandsAdapter;
	private BrandListAdapter mHotBrandsAdapter;
	private SerialListAdapter mSerialsAdapter;
	private YearTypeListAdapter mTypesAdapter;
	private BrandList mBrandList;
	private List<Serial> mSerials;
	private List<Type2> mYearTypes;
	/**
	 * Holds the choices made across the three levels. It is created in initData and cleared in
	 * onDetach.
	 */
	private Car mCar;
	public static final int REQUEST_CODE = 10100;
	private String requrest_key;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mLayoutInflater = LayoutInflater.from(activity);
		mcontext = activity;
		// onAttach runs before onCreate and onCreateView, so the adapters and mCar exist by the
		// time initView binds them.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_select_car, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Brands are requested once per fragment instance rather than each time the view is
		// created.
		mPresenter.getBrands();
	}

	@Override
	public void onDestroyView() {
		// Only views are dropped here. Adapters and data live until onDetach, which outlasts a
		// view rebuild.
		mLvBrand = null;
		relative_header = null;
		gv_hot_brands = null;
		mFancyIndexer = null;
		main_drawer = null;
		mImg_ToPage = null;
		rl_drawer = null;
		mLvSerial = null;
		mLvYearType = null;
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		mHotBrandsAdapter = null;
		mBrandList = null;
		mSerialsAdapter = null;
		mTypesAdapter = null;
		mSerials = null;
		mYearTypes = null;
		mCar = null;
		empty_view = null;
		super.onDetach();
	}

	@Override
	public void clear() {

	}

	@Override
	protected void initData() {
		mBrandsAdapter = new BrandListAdapter(mcontext, 1);
		mHotBrandsAdapter = new BrandListAdapter(mcontext, 0);
		mSerialsAdapter = new SerialListAdapter(mcontext);
		mTypesAdapter = new YearTypeListAdapter(mcontext);
		mCar = new Car();
		Bundle data = getArguments();
		if (data != null) {
			// Stays null when there are no arguments or no key; the result intent then carries no
			// request key.
			requrest_key = (String) data.get(SelectCarFragment.REQUEST_KEY);
		}
	}

	private View empty_view;

	@Override
	protected void initView(View view) {
		empty_view = view.findViewById(R.id.empty_view);
		mImg_ToPage = (ImageView) view.findViewById(R.id.mImg_ToPage);
		mImg_ToPage.setVisibility(View.GONE);
		mImg_ToPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		main_drawer = (DrawerLayout) view.findViewById(R.id.main_drawer);
		// Locked closed so the drawer cannot be swiped open before a brand is picked. The item
		// clicks unlock it as they open it.
		main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		main_drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// The back arrow is visible only while the drawer is open, and tapping it calls
				// goBack.
				mImg_ToPage.setVisibility(View.VISIBLE);
				main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mImg_ToPage.setVisibility(View.GONE);
				main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});

		// The hot-brand grid is inflated on its own and added as a list header, so it scrolls with
		// the brand list.
		relative_header = mLayoutInflater.inflate(R.layout.select_car_hot_brands, null);
		gv_hot_brands = (MyGridView) relative_header.findViewById(R.id.hot_brands);

		gv_hot_brands.setAdapter(mHotBrandsAdapter);
		gv_hot_brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header, so position indexes the hot brand list directly. The
				// car's full name set here is overwritten by the serial's brand name in the next
				// step.
				if (position >= 0) {
					mCar.setCarfullname(mBrandList.getHotbrandlist().get(position).getBrandname());
					mPresenter.getSerials(mBrandList.getHotbrandlist().get(position).getBrandid());
					main_drawer.openDrawer(Gravity.END);
					main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
			}
		});

		mLvBrand = (ListView) view.findViewById(R.id.lv_brand);
		mLvBrand.addHeaderView(relative_header);
		mLvBrand.setSelected(true);
		mLvBrand.setAdapter(mBrandsAdapter);
		mLvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions include the one hot-brand header, so position 1 is brand 0, and taps
				// on the header itself are ignored.
				if (position - (mLvBrand.getHeaderViewsCount()) >= 0) {
					mPresenter.getSerials(mBrandList.getBrandlist().get(position - 1).getBrandid());
					main_drawer.openDrawer(Gravity.END);
					main_drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
			}
		});

		mFancyIndexer = (FancyIndexer) view.findViewById(R.id.bar);
		mFancyIndexer.setOnTouchLetterChangedListener(new FancyIndexer.OnTouchLetterChangedListener() {

			@Override
			public void onTouchLetterChanged(String s) {
				// A single space means "top" and scrolls to the header. Any other letter jumps to
				// the first brand whose first letter starts with it, offset by the header count.
				// Example: letter B with brands A, A, B selects 1 + 2 = 3. Nothing happens if no
				// brand matches, if no brands have arrived, or if no row is laid out yet.
				if (s.equals(" ")) {
					if (mBrandList != null && mLvBrand.getChildAt(0) != null) {
						mLvBrand.setSelection(0);
					}
				} else {
					if (mBrandList != null && mLvBrand.getChildAt(0) != null) {
						int len = 0;
						if (mBrandList.getBrandlist() != null)
							len = mBrandList.getBrandlist().size();
						for (int i = 0; i < len; i++) {
							if (mBrandList.getBrandlist().get(i).getFirstletter().startsWith(s)) {
								mLvBrand.setSelection((mLvBrand.getHeaderViewsCount() + i));
								return;
							}
						}
					}
				}
			}
		});

		rl_drawer = view.findViewById(R.id.rl_drawer);
		mLvSerial = (PinnedPullToRefreshListView) rl_drawer.findViewById(R.id.lv_series_list);
		mLvSerial.setAdapter(mSerialsAdapter);
		mLvSerial.setPinnedHeaderView(mLayoutInflater.inflate(R.layout.component_series_pinner, mLvSerial, false));
		mLvSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The serial supplies the brand name, id, name and picture for the Car. The id is
				// narrowed to int for the Car, while the full long value is sent to the presenter.
				mCar.setCarfullname(mSerials.get(position).getBrandname());
				mCar.setSerialid((int)(mSerials.get(position).getSerialid()));
				mCar.setSerialname(mSerials.get(position).getSerialname());
				mCar.setCarpic(mSerials.get(position).getSerialimg());
				mPresenter.getYearTypes(mSerials.get(position).getSerialid());
			}
		});

		mLvYearType = (PinnedPullToRefreshListView) rl_drawer.findViewById(R.id.lv_year_type_list);
		mLvYearType.setAdapter(mTypesAdapter);
		mLvYearType.setPinnedHeaderView(mLayoutInflater.inflate(R.layout.component_series_pinner, mLvYearType, false));

		mLvYearType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Final step: this fills in the car id and name. The drawer is closed before the
				// result is sent.
				mCar.setCarid((int)(mYearTypes.get(position).getCarid()));
				mCar.setCarname(mYearTypes.get(position).getCarname());
				if (main_drawer.isDrawerOpen(Gravity.END)) {
					main_drawer.closeDrawer(Gravity.END);
				}
				// One intent serves as both the select_car broadcast and the activity result, so
				// listeners and the caller each get the car JSON under the select_car extra.
				Gson gson = new Gson();
				Intent intent = new Intent();
				intent.setAction("select_car");
				intent.putExtra("select_car", gson.toJson(mCar));
				if (requrest_key != null) {
					intent.putExtra(SelectCarFragment.REQUEST_KEY, requrest_key);
				}
				getActivity().sendBroadcast(intent);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		// The drawer starts on the serial level.
		mLvSerial.setVisibility(View.VISIBLE);
		mLvYearType.setVisibility(View.GONE);
	}

	@Override
	protected SelectCarPresenter createPresenter() {
		return new SelectCarPresenter(mcontext);
	}

	@Override
	public void onComplete(int taskid) {
		switch (taskid) {
		}

	}

	/**
	 * 显示品牌列表
	 */
	@Override
	public void showCarBrands(BrandList brandList) {
		// Kept so the click and index handlers can map positions back to brands. Until it is set,
		// the index bar does nothing.
		mBrandList = brandList;
		mBrandsAdapter.setData(brandList.getBrandlist());
		mHotBrandsAdapter.setData(brandList.getHotbrandlist());
	}

	@Override
	public void showCarSerials(List<Serial> serials) {
		// A new serial list resets the drawer to the serial level and hides the empty view.
		mSerials = serials;
		mSerialsAdapter.setData(serials);
		mLvSerial.setVisibility(View.VISIBLE);
		mLvYearType.setVisibility(View.GONE);
		empty_view.setVisibility(View.GONE);
	}

	@Override
	public void showCarYearTypes(List<Type2> types) {
		// Once year types are visible, canGoBack reports true even with the drawer closed, so back
		// returns to serials first.
		mYearTypes = types;
		mTypesAdapter.setData(types);
		mLvSerial.setVisibility(View.GONE);
		mLvYearType.setVisibility(View.VISIBLE);
		empty_view.setVisibility(View.GONE);
	}

	@Override
	public void showCarMiles(List<String> miles) {

	}

	@Override
	public void onNetworkChanged(boolean isconnected, int networkt_type) {

	}

	private boolean can_back;

	/**
	 * With the drawer open, back is always consumed. With it closed, can_back is forced true while
	 * year types are visible; otherwise its stored value is used, and goBack clears it. Example:
	 * drawer closed after stepping back to serials gives false, so the activity handles back.
	 */
	public boolean canGoBack() {
		boolean can = true;
		if (!main_drawer.isDrawerOpen(Gravity.END)) {
			if (mLvYearType.getVisibility() == View.VISIBLE) {
				can_back = true;
			}
			can = can_back;
		}

		return can;
	}

	public void goBack() {
		// Steps down one level: from year types back to serials, and only from serials does it
		// close the drawer.
		if (mLvYearType.getVisibility() == View.VISIBLE) {
			mLvYearType.setVisibility(View.GONE);
			mLvSerial.setVisibility(View.VISIBLE);
			can_back = false;
		} else {
			if (main_drawer.isDrawerOpen(Gravity.END)) {
				main_drawer.closeDrawer(Gravity.END);
			}
		}
	}

	@Override
	public void showEmptyView() {
		// Hides both drawer lists. The next serial or year-type result hides the empty view again.
		mLvSerial.setVisibility(View.GONE);
		mLvYearType.setVisibility(View.GONE);
		empty_view.setVisibility(View.VISIBLE);
	}
}
