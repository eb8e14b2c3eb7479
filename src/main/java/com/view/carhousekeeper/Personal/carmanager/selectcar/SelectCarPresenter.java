/*
 * Loads the car picker data in three steps for a SelectCarContract view: brands, then the series
 * of one brand, then the model-year trims of one series. Each public getter first pushes any JSON
 * cached in PrefUtils to the view. It then calls SelectCarService on a new thread and handles the
 * result on the Android main thread, where the result is shown and written back to the cache so
 * the next call can show it at once. A head with a non-zero error code goes to onError, a thrown
 * error goes to onException, and completion goes to onComplete with 0, 1 or 2 telling which step
 * finished. Every view call is guarded by getView() != null because the view can detach while a
 * request is in flight.
 */
package com.view.carhousekeeper.Personal.carmanager.selectcar;

import android.content.Context;

import com.engine.api.RetrofitUtils;
import com.engine.api.SelectCarService;
import com.engine.bean.base.ListData;
import com.engine.bean.home.selectcar.BrandList;
import com.engine.bean.home.selectcar.Serial;
import com.engine.bean.home.selectcar.SerialList;
import com.engine.bean.home.selectcar.Type;
import com.engine.bean.home.selectcar.Type2;
import com.engine.bean.home.selectcar.YearType;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.selectcar.ImplSelectCar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectCarPresenter extends BasePresenter<SelectCarContract.View> implements SelectCarContract.Presenter
{
    /**
     * Used only for the PrefUtils reads and writes of the cached lists.
     */
    private Context mContext;
    /**
     * Built once in the constructor from RetrofitUtils and shared by all three network getters.
     */
    private SelectCarService service = null;

    public SelectCarPresenter(Context context)
    {
        mContext = context;
        service = RetrofitUtils.build().create(SelectCarService.class);
    }

    @Override
    public void getBrands()
    {
        // Cached brands are shown before the request, so the view can receive showCarBrands twice:
        // once from the cache and once from the fresh response.
        loadBrandsFromLocal();

        BURequest request = ImplSelectCar.getInstance().requrestGetBrands();
        // The request runs on a new thread, and observeOn moves every callback to the main thread
        // so the view methods run on the UI thread.
        service.getBrands(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BUResponse<BrandList>>()
        {
            @Override
            public void onCompleted()
            {
                // Code 0 marks the brands step; the series step reports 1 and the year-type step
                // reports 2.
                if (getView() != null)
                    getView().onComplete(0);
            }

            @Override
            public void onError(Throwable e)
            {
                if (getView() != null) getView().onException(processException(e));
            }

            @Override
            public void onNext(BUResponse<BrandList> result)
            {
                if (result != null)
                {
                    BUResponse.ResHead head = result.getHead();
                    BrandList vBrandList = result.getBody();

                    // A missing head counts as success; only a head with a non-zero error code is
                    // routed to onError, and that path also skips the cache write.
                    if (head != null && head.getError_code() != 0)
                    {
                        if (getView() != null) getView().onError(head.getError_msg());
                    }
                    else
                    {
                        if (getView() != null)
                        {
                            Gson gson = new Gson();
                            // The whole body is stored as JSON under CAR_BRANDS through
                            // setSettingString, the same store loadBrandsFromLocal reads with
                            // getSettingString.
                            PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.CAR_BRANDS, gson.toJson(vBrandList));

                            getView().showCarBrands(vBrandList);
                        }
                    }
                }
                else
                {
                    if (getView() != null) getView().onException("返回结果为null");
                }
            }
        });
    }

    @Override
    public void getSerials(final int masterbrandid)
    {
        // Cached series for this brand are shown first; the id is turned into a String to build
        // the same key that the success path writes.
        loadSerialsFromLocal(String.valueOf(masterbrandid));

        BURequest request = ImplSelectCar.getInstance().requrestGetSerials(masterbrandid);
        service.getSerials(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BUResponse<ListData<SerialList>>>()
        {
            @Override
            public void onCompleted()
            {
                if (getView() != null)
                    getView().onComplete(1);
            }

            @Override
            public void onError(Throwable e)
            {
                if (getView() != null) getView().onException(processException(e));
            }

            @Override
            public void onNext(BUResponse<ListData<SerialList>> result)
            {
                if (result != null)
                {
                    BUResponse.ResHead head = result.getHead();
                    ListData<SerialList> vSerialList = result.getBody();
                    if (head != null && head.getError_code() != 0)
                    {
                        if (getView() != null) getView().onError(head.getError_msg());
                    }
                    else
                    {
                        if (getView() != null)
                        {
                            // Flattens the grouped response into one list and stamps each Serial
                            // with its group's brand name so SerialListAdapter can group rows by
                            // brandname. For example, group A with 2 series and group B with 3
                            // give 5 rows: two named A followed by three named B.
                            List<Serial> vSerials = new ArrayList<Serial>();
                            List<SerialList> vSerialinfos = vSerialList.getData();
                            for (SerialList m : vSerialinfos)
                            {
                                List<Serial> slist = m.getList();
                                for (Serial s : slist)
                                {
                                    s.setBrandname(m.getBrandName());
                                }
                                vSerials.addAll(m.getList());
                            }

                            // An empty result shows the empty view and returns before caching, so
                            // any list cached earlier for this brand stays in place.
                            if (vSerials.size() == 0)
                            {
                                if (getView() != null)
                                    getView().showEmptyView();
                                return;
                            }

                            Gson gson = new Gson();
                            // The key joins the CAR_BRANDS field text with the brand id, matching
                            // loadSerialsFromLocal, so each brand keeps its own cached series list
                            // apart from the brand list.
                            PrefUtils.setString(mContext, "" + PrefUtils.SettingsField.CAR_BRANDS + masterbrandid, gson.toJson(vSerials));

                            if (getView() != null)
                                getView().showCarSerials(vSerials);
                        }
                    }
                }
                else
                {
                    if (getView() != null) getView().onException("返回结果为null");
                }
            }
        });
    }

    @Override
    public void getYearTypes(final long serialid)
    {
        // Cached trims for this series are shown before the request, as in the other two steps.
        loadYearTypesFromLocal(String.valueOf(serialid));

        BURequest request = ImplSelectCar.getInstance().requrestGetYearTypes(serialid);
        service.getYearTypes(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BUResponse<ListData<YearType>>>()
        {
            @Override
            public void onCompleted()
            {
                if (getView() != null)
                    getView().onComplete(2);
            }

            @Override
            public void onError(Throwable e)
            {
                if (getView() != null) getView().onException(processException(e));
            }

            @Override
            public void onNext(BUResponse<ListData<YearType>> result)
            {
                if (result != null)
                {
                    BUResponse.ResHead head = result.getHead();
                    ListData<YearType> vYearTypes = result.getBody();

                    if (head != null && head.getError_code() != 0)
                    {
                        if (getView() != null) getView().onError(head.getError_msg());
                    }
                    else
                    {
                        if (getView() != null)
                        {
                            // Each Type inside a YearType becomes one Type2 that carries the car
                            // id and name plus its year id and name. For example, year X with 2
                            // trims and year Y with 1 give 3 rows, which YearTypeListAdapter then
                            // groups by yearname.
                            List<Type2> vTypes = new ArrayList<Type2>();
                            List<YearType> vYearTypeinfos = vYearTypes.getData();
                            for (YearType m : vYearTypeinfos)
                            {
                                List<Type> tlist = m.getTypeList();
                                for (Type t : tlist)
                                {
                                    Type2 item = new Type2();
                                    item.setCarid(t.getCarid());
                                    item.setCarname(t.getCarname());
                                    item.setYearid(m.getYearid());
                                    item.setYearname(m.getYearname());
                                    vTypes.add(item);
                                }
                            }

                            // Unlike the series step, an empty list gets no special case here: it
                            // is shown and cached like any other.
                            getView().showCarYearTypes(vTypes);

                            Gson gson = new Gson();
                            // The key is CAR_SERIAL followed by the series id, the same key
                            // loadYearTypesFromLocal reads.
                            PrefUtils.setString(mContext, "" + PrefUtils.SettingsField.CAR_SERIAL + serialid, gson.toJson(vTypes));
                        }
                    }
                }
                else
                {
                    if (getView() != null) getView().onException("返回结果为null");
                }
            }
        });
    }

    @Override
    public void getMiles()
    {

    }

    /**
     * Returns true only when a non-empty cached string exists and a view is attached; the getters
     * above do not use the result.
     */
    private boolean loadBrandsFromLocal()
    {
        //先从本地取
        String carBrands = PrefUtils.getSettingString(mContext, PrefUtils.SettingsField.CAR_BRANDS, "");
        // Parsing is skipped when nothing has been stored under the key.
        if(!"".equals(carBrands))
        {
            Gson gson = new Gson();
            BrandList vBrandList = gson.fromJson(carBrands, BrandList.class);

            if(getView() != null)
            {
                getView().showCarBrands(vBrandList);
                return true;
            }
        }
        return false;
    }

    private boolean loadSerialsFromLocal(String brandid)
    {
        String carSerials = PrefUtils.getString(mContext, PrefUtils.SettingsField.CAR_BRANDS + brandid, "");
        if(!"".equals(carSerials))
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<Serial> type, so Gson builds
            // Serial elements rather than untyped maps.
            List<Serial> vSerials = gson.fromJson(carSerials, new TypeToken<List<Serial>>()
            {
            }.getType());

            if(getView() != null)
            {
                getView().showCarSerials(vSerials);
                return true;
            }
        }
        return false;
    }

    private boolean loadYearTypesFromLocal(String serialid)
    {
        String carYearTypes = PrefUtils.getString(mContext, PrefUtils.SettingsField.CAR_SERIAL + serialid, "");
        if(!"".equals(carYearTypes))
        {
            Gson gson = new Gson();
            // Same TypeToken approach as for series, so the cached JSON comes back as Type2
            // elements.
            List<Type2> vTypes = gson.fromJson(carYearTypes, new TypeToken<List<Type2>>()
            {
            }.getType());

            if(getView() != null)
            {
                getView().showCarYearTypes(vTypes);
                return true;
            }
        }
        return false;
    }
}
