/*
 * Drives the home screen: it fetches weather, driving-restriction tail numbers and maintenance
 * mileage over Retrofit with RxJava, reads the user's default car through a CarPresenter, and
 * resolves the current city through the Baidu location helper. Each network load builds a
 * BURequest and registers it with catchRequest. It then runs the call on a new thread and handles
 * the results on the main thread. While a view is attached, it releases the request when the
 * stream completes or fails. Every callback checks getView() for null before touching the view, so
 * results that arrive after the view is detached reach nothing.
 */
package com.view.carhousekeeper.Home.homefragment;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.engine.api.HomePageService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.discovery.CarMatainMile;
import com.engine.bean.home.Car;
import com.engine.bean.home.CityCarLimit;
import com.engine.bean.home.TianQi;
import com.engine.bean.personal.City;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.homepage.ImplHomePage;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.utils.BDLBSHelper;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    /**
     * Shared by every location() call: it is created on the first call and then changed in place
     * by each location callback, so the view gets the same instance each time.
     */
    private City city = null;
    /**
     * Used by loadTianQi and loadCarMatainMile; loadXianXing replaces it with a freshly built
     * instance before its own call.
     */
    private HomePageService service = null;
    /**
     * Used only by loadCarInfo to look up the user's default car.
     */
    private CarPresenter mCarPresenter;


    /**
     * The Context is needed only to build the CarPresenter; the Retrofit service is created here
     * once.
     */
    public HomePresenter(Context context){
        service = RetrofitUtils.build().create(HomePageService.class);
        mCarPresenter = new CarPresenter(context);
    }


    @Override
    public void loadTianQi(String city_name) {

        // The request is registered before subscribing, so the base presenter tracks it until
        // onCompleted or onError releases it.
        final BURequest request = ImplHomePage.getInstance().requrestWeatherInfo(city_name);
        catchRequest(request);

        service.getTianQi(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<TianQi>>() {
                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            // Tag 0 tells the view which load finished; loadXianXing passes 1,
                            // location passes 2, and loadCarMatainMile also passes 0.
                            getView().onComplete(0);
                            // The loading indicator is hidden only when releaseRequest returns 0.
                            if (releaseRequest(request) == 0)
                                getView().cancelLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onException(processException(e));
                            if (releaseRequest(request) == 0)
                                getView().cancelLoading();
                        }
                    }

                    @Override
                    public void onNext(BUResponse<TianQi> buResponses) {
                        // Only a present head with a non-zero error code counts as a failure; a
                        // missing head falls through to showTianQi, which then gets the body even
                        // if it is null.
                        if (buResponses != null) {
                            BUResponse.ResHead head = buResponses.getHead();
                            TianQi tianqi = buResponses.getBody();
                            if (head != null && head.getError_code() != 0) {
                                if (getView() != null)
                                    getView().onError(head.getError_msg());
                            } else {
                                if (getView() != null)
                                    getView().showTianQi(tianqi);
                            }
                        } else {
                            // A null response hides the loading indicator at once and reports a
                            // fixed message through onError.
                            if (getView() != null) {
                                getView().cancelLoading();
                                getView().onError("返回结果为null");
                            }
                        }
                    }
                });
    }

    @Override
    public void loadXianXing(String city_name, String day) {
        service = RetrofitUtils.build().create(HomePageService.class);
        final BURequest request = ImplHomePage.getInstance().requrestCarLimitInfo(city_name, day);
        catchRequest(request);

        service.getCarLimit(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<CityCarLimit>>() {
                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            // Tag 1 identifies the restriction load to the view.
                            getView().onComplete(1);
                            if (releaseRequest(request) == 0)
                                getView().cancelLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onException(processException(e));
                            if (releaseRequest(request) == 0)
                                getView().cancelLoading();
                        }
                    }

                    @Override
                    public void onNext(BUResponse<CityCarLimit> buResponses) {
                        if (buResponses != null) {
                            BUResponse.ResHead head = buResponses.getHead();
                            CityCarLimit carlimit = buResponses.getBody();
                            if (head != null && head.getError_code() != 0) {
                                if (getView() != null)
                                    getView().onError(head.getError_msg());
                            } else {
                                // Only the tail numbers from the body reach the view.
                                if (getView() != null)
                                    getView().showXianXing(carlimit.getTailno());
                            }
                        } else {
                            // Unlike loadTianQi, a null response here is reported through
                            // onException rather than onError.
                            if (getView() != null){
                                getView().onException("返回结果为null");
                                getView().cancelLoading();
                            }
                        }
                    }
                });
    }

    @Override
    public void loadCarInfo(long userid) {
        // The lookup returns directly. A null result means the user has no default car, so the
        // view gets the add-car card instead of the car details.
        Car vCar = mCarPresenter.getDefalut(userid);
        if(vCar==null){
            if(getView()!=null){
                getView().showaddCarCard();
            }
        }
        else{
            if(getView()!=null){
                getView().showCurrentCar();
                getView().showCarInfo(vCar);
            }
        }
    }


    /**
     * 定位，获得当前城市
     */
    @Override
    public void location(final Context context){
        if ( city == null )
            city = new City();
        // Each call registers a new listener. stopLocation is reached only after a result has been
        // delivered to an attached view.
        BDLBSHelper.getinstance(context)
                .setDistanceThreshold(1000000)
                .registerBDLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if ( location != null && ! TextUtils.isEmpty( location.getCity() ) ) {
                            // A name ending in 市 has that character removed through replace, which
                            // drops every occurrence of it and not only the suffix; for example,
                            // 上海市 becomes 上海.
                            city.setName( location.getCity().endsWith( "市" ) ? location.getCity().replace( "市", "" ) : location.getCity() );
                            city.setCode( location.getCityCode() );
                        } else {
                            // 如果定位失败，则给一个默认城市
                            city.setName( "北京" );
                            city.setCode( "0" );
                        }
                        if (getView() != null) {
                            getView().showCity( city );
                            // Tag 2 reports that location finished, after showCity has handed over
                            // the shared City object.
                            getView().onComplete( 2 );
                            BDLBSHelper.getinstance(context).stopLocation();
                        }
                    }
                });
    }

    @Override
    public void loadCarMatainMile(String usercarid) {
        final BURequest request = ImplHomePage.getInstance().requestCarMatainMile(usercarid);
        catchRequest(request);

        service.getCarMatainMile(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<CarMatainMile>>() {
                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            getView().onComplete(0);
                            if (releaseRequest(request) == 0)
                                getView().cancelLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onException(processException(e));
                            if (releaseRequest(request) == 0)
                                getView().cancelLoading();
                        }
                    }

                    @Override
                    public void onNext(BUResponse<CarMatainMile> buResponses) {
                        // A null response gets no view callback at all.
                        if (buResponses != null) {
                            BUResponse.ResHead head = buResponses.getHead();
                            // Unlike the weather load, a missing head here counts as an error and
                            // stops processing before the body is read.
                            if(head==null){
                                if(getView()!=null)
                                    getView().onException("data is null");
                                return;
                            }
                            CarMatainMile vMatainMile=buResponses.getBody();
                            if (head.getError_code() == 0) {
                                if (getView() != null)
                                    getView().showMatainMile(vMatainMile);
                            } else {
                                if (getView() != null)
                                    getView().onError(head.getError_msg());
                            }

                        }
                    }
                });

    }
}
