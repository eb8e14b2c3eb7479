/*
 * Loads a user's orders, cancels an order and loads the list of cancel reasons, each through the
 * Retrofit OrderService built in the constructor. Every call has the same shape: ImplOrder builds
 * a BURequest, catchRequest registers it, the service call runs on a new thread, and the Observer
 * runs on the Android main thread and reports to the attached view. A response is read through its
 * head: a missing head is reported as an exception, error code 0 is success, and any other code
 * passes the server message to onError. Loading orders chains into loading cancel reasons, and a
 * successful cancel reloads the orders with the last status passed to loadOrders.
 */
package com.view.carhousekeeper.Personal.order;

import com.engine.api.OrderService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.base.ListData;
import com.engine.bean.base.NullBean;
import com.engine.bean.personal.Order;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.order.ImplOrder;
import com.view.carhousekeeper.base.BasePresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyOrderPresenter extends BasePresenter<MyOrderContract.View> implements MyOrderContract.Presenter {

    private OrderService service = null;
    /**
     * Last status passed to loadOrders. cancelOrder reuses it to refresh the same list after a
     * successful cancel; it stays 0 if loadOrders was never called.
     */
    private int tab = 0;

    public MyOrderPresenter() {
        service = RetrofitUtils.build().create(OrderService.class);
    }

    @Override
    public void loadOrders(long userid, int status) {
        tab = status;
        // The request is final because the anonymous Observer below releases this same object when
        // the call ends.
        final BURequest request = ImplOrder.getInstance().requestloadOrders(userid, status);
        catchRequest(request);
        // The network work runs off the main thread, and observeOn moves every callback back to
        // the main thread, where the view calls below are made.
        service.loadOrders(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<ListData<Order>>>() {
                    @Override
                    public void onCompleted() {
                        // This runs before the view check, so cancel reasons are requested even
                        // with no view attached. Their request is passed to catchRequest before
                        // this one is released below.
                        loadCancelReasons();    //加载取消订单原因
                        if(getView() != null) {
                            getView().onComplete(0);
                            // The loading indicator is cancelled only when releaseRequest returns
                            // 0 for this request, both here and in onError.
                            if(releaseRequest(request) == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onException(processException(e));
                            if(releaseRequest(request) == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(BUResponse<ListData<Order>> result) {
                        // A null result is dropped without any call to the view; onCompleted still
                        // follows it.
                        if(result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if(head == null) {
                                if(getView() != null) {
                                    getView().onException("data is null");
                                }
                                return;
                            }

                            ListData<Order> vOrders = result.getBody();
                            // Only error code 0 shows the orders, and the body's data list goes to
                            // the view as is.
                            if(head.getError_code() == 0) {
                                if(getView() != null) {
                                    getView().showOrders(vOrders.getData());
                                }
                            } else {
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void getOrderDetail(long userid, long orderid) {
    }

    @Override
    public void cancelOrder(final long userid, long orderid, int status, String remark) {
        // status here is the value sent with the cancel request, separate from the tab field used
        // for the reload.
        final BURequest request = ImplOrder.getInstance().requestcancelOrder(userid, orderid, status, remark);
        catchRequest(request);
        service.cancelOrder(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {
                        if(getView() != null) {
                            getView().onComplete(0);
                            if(releaseRequest(request) == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onException(processException(e));
                            if(releaseRequest(request) == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if(result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if(head == null) {
                                if(getView() != null) {
                                    getView().onException("data is null");
                                }
                                return;
                            }

                            // A successful cancel sends the view no message of its own. It reloads
                            // the orders for the stored tab, and that reload in turn loads the
                            // cancel reasons again.
                            if(head.getError_code() == 0) {
                                loadOrders(userid, tab);
                            } else {
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                            }
                        }
                    }
                });

    }

    @Override
    public void loadCancelReasons() {
        // Uses the same catch, release and head checks as loadOrders, and is also called from
        // loadOrders' onCompleted.
        final BURequest request = ImplOrder.getInstance().requestloadCancelReasons();
        catchRequest(request);
        service.loadCancelReasons(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<ListData<String>>>() {
                    @Override
                    public void onCompleted() {
                        if(getView() != null) {
                            getView().onComplete(0);
                            if(releaseRequest(request) == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getView() != null) {
                            getView().onException(processException(e));
                            if(releaseRequest(request) == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(BUResponse<ListData<String>> result) {
                        if(result != null) {
                            BUResponse.ResHead head = result.getHead();
                            if(head == null) {
                                if(getView() != null) {
                                    getView().onException("data is null");
                                }
                                return;
                            }

                            ListData<String> reasons = result.getBody();
                            // On success the view gets the reasons as strings from the body's data
                            // list.
                            if(head.getError_code() == 0) {
                                if(getView() != null) {
                                    getView().showCancelReasons(reasons.getData());
                                }
                            } else {
                                if(getView() != null) {
                                    getView().onError(head.getError_msg());
                                }
                            }
                        }
                    }
                });
    }
}
