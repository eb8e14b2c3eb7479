/*
 * Shows a city picker: a fixed list of cities read from a bundled XML asset, a grid of hot cities
 * fetched from a remote service, a location row filled by the Baidu location helper, and a search
 * box that filters the full list. Each path that picks a city calls onCitySelected, which stores
 * it in mCity, and then finish(). When mCity is set, finish() broadcasts it as JSON under
 * MSG_CITY_CHANGED. The full list uses three fixed header rows (location, hot cities, a total
 * header), so list position p maps to city index p - 3 throughout. initData must run before
 * initView because the views take the adapters it builds.
 */
package com.view.carhousekeeper.Home.selectcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.engine.api.HomePageService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.base.ListData;
import com.engine.bean.personal.City;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.homepage.ImplHomePage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.poplar.fancyindexer.ui.FancyIndexer;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.pub.BaseFun;
import com.view.utils.BDLBSHelper;
import com.view.utils.IntentUtils;
import com.view.utils.MyGridView;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 城市选择页面
 */
public class SelectCityActivity extends BaseActivity {

	/**
	 * Sorted once in getCityList; the same list object backs CityListAdapter and is scanned by
	 * both the letter indexer and the search.
	 */
	private List<City> mAllCities;        // 全部城市
	private List<City> mHotCities;        // 热门城市
	/**
	 * This same list object is held by ResultListAdapter, so the search clears and refills it in
	 * place rather than replacing it, then notifies the adapter.
	 */
	private List<City> mResultCities;    // 搜索的城市结果集
	/**
	 * The CityListAdapter constructor replaces the map made in initData, so the map that stays is
	 * the one built from the sorted city list.
	 */
	private HashMap<String, Integer> alphaIndexer;//根据拼音存放首字母第一次出现的位置
	private HotCityAdapter mHotCityAdapter;
	private BaseAdapter mCityListAdapter;
	private ResultListAdapter mResultListAdapter;
	private ListView allCitiesList;//全部城市列表
	private ListView resultList;    // 搜索到的城市列表
	private FancyIndexer mFancyIndexer;
	/**
	 * Sized to the city count; a slot holds a letter only where a new first letter starts, and
	 * every other slot stays null.
	 */
	private String[] sections;//存放存在的汉语拼音首字母
	private EditText edit_search_city;  //搜索框
	private TextView tv_noresult;     // 搜索无结果
	/**
	 * One shared instance, created in locationCityInit and rewritten by both location callbacks
	 * before it is passed to onCitySelected.
	 */
	private City mlocation_city;       //定位城市
	/**
	 * This field and the two after it are bound in CityListAdapter.getView for row 0, so location
	 * callbacks write to whatever row-0 views were last bound.
	 */
	private TextView tv_locateHint;  //定位提示
	private ProgressBar pbLocate;   //定位进度
	private TextView tv_city;  //定位城市
	private MyGridView gv_hotCity;  // 热门城市 GridView
	private TextView hotHint; //热门提示
	private View shadow_bar;
	/**
	 * Action of the broadcast sent from finish() and onKeyDown; extras are "msg_select_city" and
	 * "city", the chosen City as JSON.
	 */
	public static final String MSG_CITY_CHANGED = "com.view.carhousekeeper.Home.selectcity.city_changed";
	public static final String CURRENT_CITY_NAME = "CURRENT_CITY_NAME"; // 当前城市名称的key，可以通过此key接收当前城市
	/**
	 * Non-null only after a selection; finish() broadcasts it only when it is set.
	 */
	private City mCity;
	/**
	 * Kept so onDestroy can unsubscribe and drop a hot-city response that arrives after the screen
	 * is gone.
	 */
	private Subscription mHotCitiesSubscription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		initData();
		initView();
		String cityname= IntentUtils.getStringExtra(getIntent(),CURRENT_CITY_NAME);
		// With no current name the generic title is used; otherwise the suffix 市 is dropped, e.g.
		// "上海市" shows as "上海". replace removes every 市 in the name, not only the last one.
		if (TextUtils.isEmpty(cityname)){
			setTitle("选择城市");
		}else{
			setTitle("当前城市-"+(cityname.endsWith("市")?cityname.replace("市",""):cityname));
		}
	}



	@Override
	protected void onDestroy() {
		// Location is stopped and the request unsubscribed before the fields are nulled, so no
		// callback runs against cleared references afterwards.
		setContentView(R.layout.null_layout);
		BDLBSHelper.getinstance(getApplicationContext()).stopLocation();
		if (mHotCitiesSubscription != null) {
			mHotCitiesSubscription.unsubscribe();
		}
		mAllCities = null;
		mHotCities = null;
		mResultCities = null;
		alphaIndexer = null;
		mHotCityAdapter = null;
		mCityListAdapter = null;
		mResultListAdapter = null;
		allCitiesList = null;
		resultList = null;
		mFancyIndexer = null;
		sections = null;
		edit_search_city = null;
		tv_noresult = null;
		mlocation_city = null;
		tv_locateHint = null;
		pbLocate = null;
		tv_city = null;
		gv_hotCity = null;
		hotHint = null;
		shadow_bar = null;
		super.onDestroy();
	}

	/**
	 * Only records the choice and retitles; callers must call finish() themselves for the
	 * broadcast to go out.
	 */
	private void onCitySelected(City city) {
		mCity = city;
		setTitle("当前城市-"+city.getName());
	}



	@Override
	protected void initData() {
		// 全部城市列表
		mAllCities = getCityList();
		// 热门城市列表，由网络请求填充
		mHotCities = new ArrayList<City>();
		mResultCities = new ArrayList<City>();
		alphaIndexer = new HashMap<String, Integer>();

		// Each adapter gets the live list object, so later in-place changes to mResultCities show
		// without rebuilding the adapter.
		mResultListAdapter = new ResultListAdapter(this, mResultCities);
		mHotCityAdapter = new HotCityAdapter(this, mHotCities);
		mCityListAdapter = new CityListAdapter(this, mAllCities);
	}

	@Override
	protected void initView() {
		//初始化全部城市
		initView_allcities();
		//初始化搜索
		initView_search();
		//初始化定位
		locationCityInit();
		//初始化热门城市
		hotCitiesInit();

	}

	private void initView_allcities() {
		shadow_bar = findViewById(R.id.shadow_bar);
		allCitiesList = (ListView) findViewById(R.id.lv_all_cities);
		allCitiesList.setAdapter(mCityListAdapter);
		allCitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The three fixed rows are no city: getItem gives null for them.
				City city = (City) mCityListAdapter.getItem(position);
				// Row clicks on positions 0 to 2 yield null and are ignored here; those rows
				// handle their own taps.
				if (city != null) {
					onCitySelected(city);
					finish();
				}
			}
		});
		//字母索引
		mFancyIndexer = (FancyIndexer) findViewById(R.id.lv_letters);
		mFancyIndexer.setOnTouchLetterChangedListener(new FancyIndexer.OnTouchLetterChangedListener() {

			public void onTouchLetterChanged(String s) {
				// A blank letter jumps to the top. The getChildAt(0) check skips the jump until
				// the list has laid out at least one row.
				if (s.equals(" ") && mAllCities != null && allCitiesList.getChildAt(0) != null) {
					allCitiesList.setSelection(0);
				} else if ((mAllCities != null && allCitiesList.getChildAt(0) != null)) {
					for (int i = 0; i < mAllCities.size(); i++) {
						String sort = PingYinUtil.converterToFirstSpell(mAllCities.get(i).getPinyin())
								.substring(0, 1).toUpperCase();
						if (sort.startsWith(s)) {
							// Index i is offset by the three header rows. E.g. if the first "B"
							// city is at index 2, the list scrolls to position 5.
							allCitiesList.setSelection(3 + i);
							break;
						}
					}
				}
			}
		});
	}

	private void initView_search() {
		resultList = (ListView) findViewById(R.id.search_result);
		resultList.setAdapter(mResultListAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onCitySelected(mResultCities.get(position));
				finish();
			}
		});
		tv_noresult = (TextView) findViewById(R.id.tv_noresult);
		edit_search_city = (EditText) findViewById(R.id.edit_search_city);
		edit_search_city.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text swaps the full list, its indexer and shadow bar for the result
				// list; clearing the text restores them and hides both result views.
				if (s.toString() != null && !"".equals(s.toString())) {
					mResultCities.clear();//清空
					shadow_bar.setVisibility(View.GONE);
					mFancyIndexer.setVisibility(View.GONE);
					allCitiesList.setVisibility(View.GONE);
					// Runs synchronously on the UI thread over all cities. Lower-casing the query
					// means it only matches pinyin stored in lower case.
					getResultCityList(s.toString().toLowerCase());
					// A query with no match shows the no-result text instead of an empty list.
					if (mResultCities.size() <= 0) {
						tv_noresult.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
					} else {
						tv_noresult.setVisibility(View.GONE);
						resultList.setVisibility(View.VISIBLE);
						mResultListAdapter.notifyDataSetChanged();
					}
				} else {
					shadow_bar.setVisibility(View.VISIBLE);
					mFancyIndexer.setVisibility(View.VISIBLE);
					allCitiesList.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.GONE);
					tv_noresult.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}


	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	/**
	 * Registers the listener for the first fix. Success shows the city name without 市 plus its
	 * city code; a missing location or city falls back to a fixed default name with an empty code.
	 * Either way, location is stopped after the first callback.
	 */
	private void locationCityInit(){
		mlocation_city = new City();
		BDLBSHelper.getinstance(getApplicationContext()).
				setDistanceThreshold(1000000).
				registerBDLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdLocation) {
						if (bdLocation != null&&!TextUtils.isEmpty(bdLocation.getCity())) {
							mlocation_city.setName(bdLocation.getCity().endsWith("市")?bdLocation.getCity().replace("市",""):bdLocation.getCity());
							mlocation_city.setCode(bdLocation.getCityCode());
							tv_city.setText(mlocation_city.getName());
							tv_locateHint.setText("定位城市");
							tv_city.setVisibility(View.VISIBLE);
							pbLocate.setVisibility(View.GONE);
							BDLBSHelper.getinstance(getApplicationContext()).stopLocation();
						}else{
							mlocation_city.setName("北京");
							mlocation_city.setCode("");
							tv_city.setText(mlocation_city.getName());
							tv_locateHint.setText("定位失败");
							tv_city.setVisibility(View.VISIBLE);
							pbLocate.setVisibility(View.GONE);
							BDLBSHelper.getinstance(getApplicationContext()).stopLocation();
						}
					}
				});
	}
	private void hotCitiesInit() {
		HomePageService requestAPI = RetrofitUtils.build().create(HomePageService.class);
		BURequest request = ImplHomePage.getInstance().requrestCityHotList();

		Observable<BUResponse<ListData<City>>> appversion = requestAPI.getHotCities(request);
		// The request runs on a new thread, and results are delivered on the main thread so the
		// adapter and toasts can touch views.
		mHotCitiesSubscription = appversion.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BUResponse<ListData<City>>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						BaseFun.makeToast(getApplicationContext(), e.getMessage());
					}

					@Override
					public void onNext(BUResponse<ListData<City>> result) {
						if (result != null) {
							//检查head 是否正确
							BUResponse.ResHead head = result.getHead();
							ListData<City> vHotCities= result.getBody();
							// A missing head counts as success. Only a non-zero error code shows
							// the server message and keeps the old list.
							if (head != null && head.getError_code() != 0) {
								BaseFun.makeToast(getApplicationContext(), head.getError_msg());
							} else {
								//具体的处理
								mHotCities=vHotCities.getData();
								mHotCityAdapter.setData(mHotCities);
							}
						} else {
							BaseFun.makeToast(getApplicationContext(), "no data returned!");
						}
					}
				});
	}


	/**
	 * 从assets文件夹中读取cities/cityList.xml文件中的数据 ，加载全部城市列表
	 *
	 * @return cities
	 */
	private List<City> getCityList() {
		List<City> cities = new ArrayList<>();
		InputStream is = null;
		try {
			is = getAssets().open("cities/cityList.xml");
			ImplCityParser vCityParser=new ImplCityParser();
			// If opening or parsing throws, the error is printed and the empty list created above
			// is returned, so the screen still opens with only header rows.
			cities=vCityParser.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Collections.sort is stable, so cities sharing a first pinyin letter keep their order
		// from the XML file.
		Collections.sort(cities,comparator);
		return cities;
	}

	private void getResultCityList(String keyword) {
		if (keyword != null) {
			for (City vCity : mAllCities) {
				// A city matches when either its name or its pinyin contains the trimmed query.
				// E.g. "bei" matches a city whose pinyin is "beijing".
				if (vCity.getName().contains(keyword.trim())
						|| vCity.getPinyin().contains(keyword.trim())) {
					mResultCities.add(vCity);
				}
			}
			Collections.sort(mResultCities, comparator);
		}
	}

	/**
	 * Orders only by the first pinyin character, so the result is a grouping by letter and not a
	 * full alphabetical order.
	 */
	Comparator comparator = new Comparator<City>() {
		@Override
		public int compare(City lhs, City rhs) {
			String a = lhs.getPinyin().substring(0, 1);
			String b = rhs.getPinyin().substring(0, 1);
			int flag = a.compareTo(b);
			if (flag == 0) {
				flag = a.compareTo(b);
			}
			return flag;
		}
	};

	class HotCityAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<City> hotCitys;

		public HotCityAdapter(Context context, List<City> hotCitys) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.hotCitys = hotCitys;
		}

		/**
		 * Swaps in a new list reference and redraws the grid.
		 */
		public void setData(List<City> hotCitys) {
			this.hotCitys = hotCitys;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return hotCitys != null ? hotCitys.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return hotCitys != null ? hotCitys.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh item on every call without reusing convertView; names lose the 市
			// suffix just as the title and location text do.
			View view = inflater.inflate(R.layout.select_city_item_city, null);
			TextView city = (TextView) view.findViewById(R.id.city);
			city.setText(hotCitys.get(position).getName().endsWith("市")?hotCitys.get(position).getName().replace("市",""):hotCitys.get(position).getName());
			return view;
		}
	}

	public class CityListAdapter extends BaseAdapter {
		private Context context;
		private List<City> vCities;

		/**
		 * Records where each first letter first appears. E.g. pinyin anshan, anyang, beijing gives
		 * alphaIndexer {A=0, B=2} and sections [A, null, B].
		 */
		public CityListAdapter(Context context, List<City> list) {

			this.vCities = list;
			this.context = context;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = getAlpha(list.get(i).getPinyin());
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPinyin()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(i).getPinyin());
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		final int VIEW_TYPE = 4;
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		/**
		 * Positions 0, 1 and 2 each get their own view type, and every city row shares type 3, so
		 * recycled views never cross layouts.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position>=3){
				return 3;
			}else {
				return position;
			}
		}


		@Override
		public int getCount() {
			// Three header rows are always present, even with no cities.
			return vCities != null ? vCities.size()+3 : 3;
		}

		@Override
		public Object getItem(int position) {
			// Header positions return null, which the list click listener uses to ignore them.
			return (vCities != null&&position>2) ? vCities.get(position-3) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemViewType=getItemViewType(position);
			if (itemViewType==0){
				holder = ViewHolder.get(context, convertView,
						parent, R.layout.select_city_frist_list_item, position);
				// Rebinding row 0 repoints the activity's location fields at this row's views,
				// which locationCityInit's listener relies on.
				tv_locateHint=(TextView)holder.getView(R.id.locateHint);
				pbLocate=(ProgressBar)holder.getView(R.id.pbLocate);
				tv_city=(TextView)holder.getView(R.id.lng_city);
				tv_city.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_locateHint.setText("正在定位");
						tv_city.setVisibility(View.GONE);
						pbLocate.setVisibility(View.VISIBLE);
						// A tap starts a new location request. This listener selects the result,
						// or the fallback city when location fails, and closes the screen; the
						// first listener only updates the row.
						BDLBSHelper.getinstance(getApplicationContext()).
								setDistanceThreshold(1000000).
								registerBDLocationListener(new BDLocationListener() {
									@Override
									public void onReceiveLocation(BDLocation bdLocation) {
										if (bdLocation != null&&!TextUtils.isEmpty(bdLocation.getCity())) {
											mlocation_city.setName(bdLocation.getCity().endsWith("市")?bdLocation.getCity().replace("市",""):bdLocation.getCity());
											mlocation_city.setCode(bdLocation.getCityCode());
											tv_city.setText(mlocation_city.getName());
											tv_locateHint.setText("定位城市");
											tv_city.setVisibility(View.VISIBLE);
											pbLocate.setVisibility(View.GONE);
											onCitySelected(mlocation_city);
											BDLBSHelper.getinstance(getApplicationContext()).stopLocation();
											onCitySelected(mlocation_city);
											finish();
										}else{
											mlocation_city.setName("北京");
											mlocation_city.setCode("");
											tv_city.setText(mlocation_city.getName());
											tv_locateHint.setText("定位失败");
											tv_city.setVisibility(View.VISIBLE);
											pbLocate.setVisibility(View.GONE);
											BDLBSHelper.getinstance(getApplicationContext()).stopLocation();
											onCitySelected(mlocation_city);
											finish();
										}
									}
								});

					}
				});
			}else if (itemViewType==1){
				holder = ViewHolder.get(context, convertView,
						parent, R.layout.select_city_recent_city, position);
				// The hot-city grid is rebound to the shared adapter each time row 1 is drawn, so
				// data set by the network callback appears on the next bind.
				gv_hotCity=(MyGridView) holder.getView(R.id.recent_city);
				gv_hotCity.setAdapter(mHotCityAdapter);
				gv_hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						onCitySelected(mHotCities.get(position));
						finish();
					}
				});
				hotHint=(TextView)holder.getView(R.id.recentHint);
				hotHint.setText("热门城市");
			}else if (itemViewType==2){
				// Row 2 is a static header with no data bound.
				holder = ViewHolder.get(context, convertView,
						parent, R.layout.select_city_total_item, position);
			}else {
				holder = ViewHolder.get(context, convertView,
						parent, R.layout.select_city_list_item, position);
				final TextView alpha = (TextView) holder.getView(R.id.alpha);
				final TextView name = (TextView) holder.getView(R.id.name);
				if (position>=3){
					final City vCity =vCities.get(position-3);
					Utils.setText(name, vCity.getName(), "");
					holder.getConvertView().setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							onCitySelected(vCity);
							finish();
						}
					});

					// The city before position p is at index p - 4. The letter header shows only
					// when that city's first letter differs; the first city compares against " "
					// and always shows one.
					String currentStr = getAlpha(vCity.getPinyin());
					String previewStr = (position - 4) >= 0 ? getAlpha(vCities.get(position - 4).getPinyin()) : " ";
					if (!previewStr.equals(currentStr)) {
						alpha.setVisibility(View.VISIBLE);
						alpha.setText(currentStr);
					} else {
						alpha.setVisibility(View.GONE);
					}
				}else{
					BaseFun.makeToast(getApplicationContext(),position);
				}

			}
			return holder.getConvertView();
		}
	}

	/**
	 * Backs the search results and reads mResultCities through the reference passed in.
	 */
	private class ResultListAdapter extends BaseAdapter {
		private List<City> results = new ArrayList<City>();
		private LayoutInflater inflater;

		public ResultListAdapter(Context context, List<City> results) {
			inflater = LayoutInflater.from(context);
			this.results = results;

		}

		@Override
		public int getCount() {
			return results != null ? results.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return results != null ? results.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates once per recycled view and caches the name TextView in the tag, so later
			// binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_city_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(results.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}

	}

	/**
	 * Null or blank input gives "#". A leading Latin letter gives that letter in upper case. The
	 * exact strings "0" to "3" give the fixed section labels, and anything else gives "#".
	 */
	private String getAlpha(String str) {

		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		// Only the first non-space character is tested, so "beijing" yields "B".
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else if (str.equals("0")) {
			return "定位";
		} else if (str.equals("1")) {
			return "最近";
		} else if (str.equals("2")) {
			return "热门";
		} else if (str.equals("3")) {
			return "全部";
		} else {
			return "#";
		}
	}


	/**
	 * 返回键监听
	 *
	 * @param v
	 */
	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Every selection path ends here, so this is the single place a choice is broadcast;
		// closing without a selection sends nothing.
		if (mCity != null) {
			// HTML escaping is turned off so characters such as < or = stay literal in the JSON.
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			Intent intent = new Intent(MSG_CITY_CHANGED);
			intent.putExtra("msg_select_city", "city_changed");
			intent.putExtra("city", gson.toJson(mCity));
			SelectCityActivity.this.sendBroadcast(intent);
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The broadcast is sent here, and mCity is then cleared so the finish() call below
			// does not send it a second time. This Gson keeps default HTML escaping, unlike
			// finish().
			if (mCity != null) {
				Gson gson = new Gson();
				Intent intent = new Intent(MSG_CITY_CHANGED);
				intent.putExtra("msg_select_city", "city_changed");
				intent.putExtra("city", gson.toJson(mCity));
				SelectCityActivity.this.sendBroadcast(intent);
				mCity = null;
			}
			finish();
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
