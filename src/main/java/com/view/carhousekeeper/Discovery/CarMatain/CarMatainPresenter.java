/*
 * Supplies the car-maintenance screen with its car and its maintenance items. Local car lookups go
 * to a CarPresenter built in the constructor, while the items come from a Retrofit
 * CarMatainService call run on a new thread and delivered on the Android main thread. Each result
 * reaches the view only if getView() is still non-null, so a view that has detached before the
 * response misses it.
 */
package com.view.carhousekeeper.Discovery.CarMatain;

import android.content.Context;
import android.text.TextUtils;

import com.engine.api.CarMatainService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.discovery.CarMatainItems;
import com.engine.bean.home.Car;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.carmatain.ImplCarMatain;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.base.BasePresenter;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述
 * 车主電子保养，汽车保养服务，車子的基本操作等
 */

public class CarMatainPresenter extends BasePresenter<CarMatainContract.View> implements CarMatainContract.Presenter {
    private CarMatainService service = null;
    private CarPresenter mCarPresenter;
    public CarMatainPresenter(Context context) {
        service = RetrofitUtils.build().create(CarMatainService.class);
        mCarPresenter = new CarPresenter(context);
    }

    @Override
    public Car loadCurrentCar(long userid, String usercarid) {
        // Lookup order: the car with this id when one is given, else the user's default car; null
        // means neither was found.
        Car tmp = null;
        if (!TextUtils.isEmpty(usercarid)) {
            tmp = mCarPresenter.getCarByUserCarID(usercarid);
        }
        if (tmp == null) {  // 没有选择车，会查找默认车
            tmp = mCarPresenter.getDefalut(userid);
        }
        return tmp;
    }

    @Override
    public void loadCarMatainItems(long userid, Car car) {
        // A null car starts no request and triggers none of the view callbacks.
        if(null != car) {
            BURequest request = ImplCarMatain.getInstance().requestCarMatainItems(userid, car);
            Observable<BUResponse<CarMatainItems>> observable = service.getCarMainItems(request);
            observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BUResponse<CarMatainItems>>() {
                @Override
                public void onCompleted() {
                    if(null != getView()) {
                        getView().onComplete(0);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if(null != getView()) {
                        // Transport or parsing failures go to onException with the text from
                        // processException.
                        getView().onException(processException(e));
                    }
                }

                @Override
                public void onNext(BUResponse<CarMatainItems> result) {
                    // A missing response or header is reported as "null data", and nothing else is
                    // delivered.
                    if (result == null || result.getHead() == null) {
                        if(null != getView()) {
                            getView().onException("null data");
                        }
                        return;
                    }
                    BUResponse.ResHead head = result.getHead();
                    CarMatainItems vMatain = result.getBody();
                    // A non-zero error code sends the server's message to onError; only code 0
                    // passes the body, which may be null, to showCarMatainItems, where null hides
                    // the list.
                    if (head.getError_code() != 0) {
                        if(null != getView()) {
                            getView().onError(head.getError_msg());
                        }
                    } else {
                        if(null != getView()) {
                            getView().showCarMatainItems(vMatain);
                        }
                    }
                }
            });
        }
    }
}
