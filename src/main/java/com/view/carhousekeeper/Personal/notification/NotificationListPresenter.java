/*
 * Sends the notification list, delete and mark requests and routes each reply to the attached
 * view. Each call builds its request through ImplNotification and registers it with catchRequest.
 * It then sends the request through the Retrofit NotificationService on a new thread and observes
 * on the Android main thread, so view callbacks run on the UI thread. Each terminal event releases
 * the request, and loading is cancelled only when releaseRequest returns 0. Completion reports a
 * task id to the view: 0 for the list, 1 for delete and 2 for mark.
 */
package com.view.carhousekeeper.Personal.notification;

import android.content.Context;

import com.engine.api.NotificationService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.base.ListData;
import com.engine.bean.base.NullBean;
import com.engine.bean.personal.Note;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.notification.ImplNotification;
import com.view.carhousekeeper.base.BasePresenter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationListPresenter extends BasePresenter<NotificationListContract.View>
        implements NotificationListContract.Presenter {
    /**
     * Created once in the constructor from RetrofitUtils and shared by all three calls.
     */
    private NotificationService mService = null;
    private Context mContext;

    public NotificationListPresenter(Context context) {
        super();
        mContext = context;
        mService = RetrofitUtils.build().create(NotificationService.class);
    }

    @Override
    public void get(long userid, String usercarid) {
        final BURequest request = ImplNotification.getInstance().get(
                userid, usercarid);
        // catchRequest is paired with one releaseRequest in onCompleted or onError; RxJava
        // delivers only one of those two terminal events.
        catchRequest(request);
        mService.getNotifications(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<ListData<Note>>>() {

                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            // Task id 0 tells the view that the list request finished; the
                            // activity ignores it.
                            getView().onComplete(0);
                            // A return of 0 cancels the loading indicator; e.g. a return of 1
                            // leaves it on.
                            int requestcnt = releaseRequest(request);
                            if (requestcnt == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            // Network or parsing failures go through processException and reach
                            // the view as onException, not onError, so the activity's onError
                            // reload logic is not involved.
                            getView().onException(
                                    processException(e));
                            int requestcnt = releaseRequest(request);
                            if (requestcnt == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(
                            BUResponse<ListData<Note>> result) {
                        if (result != null) {
                            BUResponse.ResHead resHead = result.getHead();
                            ListData<Note> notes = result
                                    .getBody();

                            // An error_code other than 0 goes to onError with the server's
                            // message; a missing head counts as success.
                            if (resHead != null && resHead.getError_code() != 0) {
                                if (getView() != null) {
                                    getView().onError(
                                            resHead.getError_msg());
                                }
                            } else {
                                if (getView() != null) {
                                    // A missing body gives showNoteList null, which the activity
                                    // shows as the empty view.
                                    getView().showNoteList(notes != null ? notes.getData() : null);
                                }
                            }
                        } else {
                            if (getView() != null) {
                                // A null reply object is reported as an exception with a fixed
                                // message.
                                getView().onException("返回结果为null");
                            }
                        }
                    }

                });
    }

    @Override
    public void
    delete(String uscarerid, String msgids, String isall) {
        final BURequest request = ImplNotification.getInstance().delete(
                uscarerid, msgids, isall);
        catchRequest(request);
        mService.deleteNotifications(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<String>>() {

                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            // Task id 1 makes the activity reload the list, so deleted notes
                            // disappear.
                            getView().onComplete(1);
                            int requestcnt = releaseRequest(request);
                            if (requestcnt == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onException(
                                    processException(e));
                            int requestcnt = releaseRequest(request);
                            if (requestcnt == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(BUResponse<String> result) {
                        if (result != null) {
                            BUResponse.ResHead resHead = result.getHead();
                            String infoMsg = result.getBody();

                            if (resHead != null && resHead.getError_code() != 0) {
                                if (getView() != null) {
                                    getView().onError(
                                            resHead.getError_msg());
                                }
                            } else {
                                if (getView() != null) {
                                    getView().onException(infoMsg);
                                }
                            }
                        } else {
                            if (getView() != null) {
                                getView().onException("返回结果为null");
                            }
                        }
                    }

                });
    }

    @Override
    public void mark(long userid, String msgid) {
        final BURequest request = ImplNotification.getInstance().mark(msgid);
        catchRequest(request);
        mService.markNotifications(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BUResponse<NullBean>>() {

                    @Override
                    public void onCompleted() {
                        if (getView() != null) {
                            // The activity ignores task id 2, so a batch of mark calls from
                            // showNoteList does not trigger a reload.
                            getView().onComplete(2);
                            int requestcnt = releaseRequest(request);
                            if (requestcnt == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onException(
                                    processException(e));
                            int requestcnt = releaseRequest(request);
                            if (requestcnt == 0) {
                                getView().cancelLoading();
                            }
                        }
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result != null) {
                            BUResponse.ResHead resHead = result.getHead();

                            // A successful mark sends nothing to the view; only a non-zero
                            // error_code is reported, and the activity's onError then reloads the
                            // list when no list request is pending.
                            if (resHead != null && resHead.getError_code() != 0) {
                                if (getView() != null) {
                                    getView().onError(
                                            resHead.getError_msg());
                                }
                            }
                        } else {
                            if (getView() != null) {
                                getView().onException("返回结果为null");
                            }
                        }
                    }
                });
    }

}
