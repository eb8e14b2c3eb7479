/*
 * Loads the car-maintenance article list over Retrofit with RxJava and passes it to the attached
 * view. loadArticals builds one request, registers it with catchRequest, runs the call on a new
 * thread and handles the results on the main thread. While a view is attached, onCompleted and
 * onError release the request and hide the loading indicator once releaseRequest returns 0.
 */
package com.view.carhousekeeper.Home.homefragment.articals;

import com.engine.api.HomePageService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.base.ListData;
import com.engine.bean.home.CarArtical;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.homepage.ImplHomePage;
import com.view.carhousekeeper.base.BasePresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarArticalPresenter extends BasePresenter<CarArticalContract.View> implements CarArticalContract.Presenter {

    /**
     * Built once in the constructor and reused for each load.
     */
    private HomePageService service = null;

    public CarArticalPresenter() {

        service = RetrofitUtils.build().create(HomePageService.class);
    }

    @Override
    public void loadArticals() {
        // The arguments 1 and 10 are fixed, so every call sends the same request parameters.
        final BURequest request = ImplHomePage.getInstance().requrestCarMatainAricals(1, 10);

        catchRequest(request);

        service.getCarMatainArticals(request).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<ListData<CarArtical>>>() {
                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            // Tag 0 is reported to the view when the stream completes.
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
                    public void onNext(BUResponse<ListData<CarArtical>> buResponses) {
                        // A null response gets no view callback.
                        if (buResponses != null) {
                            BUResponse.ResHead head = buResponses.getHead();
                            // A missing head counts as a failure. The view gets an exception
                            // message, loading is hidden, and the body is never read.
                            if (head == null) {
                                if (getView() != null) {
                                    getView().onException("data is null");
                                    getView().cancelLoading();
                                }
                                return;
                            }
                            ListData<CarArtical> vCarArticals = buResponses.getBody();
                            // On success, the list inside ListData goes straight to showArticals.
                            if (head.getError_code() == 0) {
                                if (getView() != null)
                                    getView().showArticals(vCarArticals.getData());
                            } else {
                                // A server error code hides loading at once, without waiting for
                                // releaseRequest in onCompleted.
                                if (getView() != null) {
                                    getView().onError(head.getError_msg());
                                    getView().cancelLoading();
                                }
                            }
                        }
                    }
                });
    }
}
