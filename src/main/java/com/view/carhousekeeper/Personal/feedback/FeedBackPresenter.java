/*
 * Sends a user's feedback text to the server through a Retrofit service and reports the outcome to
 * the attached view. feedback builds the request with FeedBackImpl, runs the call on a new thread
 * and delivers the result on the Android main thread. A reply whose head has error_code 0 triggers
 * feedbackSucceed. A non-zero code sends the server's error message to onError, and a transport
 * failure sends the result of processException there. Replies with a null body or a null head are
 * logged and otherwise ignored.
 */
package com.view.carhousekeeper.Personal.feedback;

import android.content.Context;

import com.engine.api.FeedBackService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.base.NullBean;
import com.engine.http.BURequest;
import com.engine.http.BUResponse;
import com.engine.model.feedback.FeedBackImpl;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.service.SyncService;
import com.view.utils.LOG;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackPresenter extends BasePresenter<FeedBackContract.View> implements FeedBackContract.Presenter {

    /**
     * Static, so every instance of this presenter shares the latest request, and each call
     * overwrites it.
     */
    private static BURequest request;

    private Context mContext;

    private FeedBackService mFeedBackService;

    public FeedBackPresenter(Context context) {
        this.mContext = context;
        // The service proxy is created once per presenter and reused for every submission.
        mFeedBackService = RetrofitUtils.build().create(FeedBackService.class);
    }


    @Override
    public void feedback(long userid, String feedbackcontent) {
        request = FeedBackImpl.getInstance().feedback(userid, feedbackcontent);
        mFeedBackService.feedback(request)
                .subscribeOn(Schedulers.newThread()) //订阅在新型的子线程
                .observeOn(AndroidSchedulers.mainThread()) //观察者在ui线程
                .subscribe(new Observer<BUResponse<NullBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may already be detached when the callback runs, so it is
                        // checked before use.
                        if (getView() != null) {
                            getView().onError(processException(e));
                        }
                        LOG.d(SyncService.class.getName(), "用户反馈-异常：" + e.getMessage());
                    }

                    @Override
                    public void onNext(BUResponse<NullBean> result) {
                        if (result == null) {
                            return;
                        }
                        BUResponse.ResHead head = result.getHead();
                        if (head == null) {
                            LOG.d(SyncService.class.getName(), "用户反馈-服务器数据错误：" + "null data");
                            return;
                        }
                        // Only 0 means success: error_code 0 shows "已提交成功", and any other value
                        // takes the else branch with the server's message.
                        if (head.getError_code() == 0) { //反馈成功
                            LOG.d(SyncService.class.getName(), "用户反馈成功");
                            if (getView() != null && getView() instanceof FeedBackContract.View) {
                                getView().feedbackSucceed("已提交成功");
                            }
                        } else {
                            getView().onError(head.getError_msg());
                            LOG.d(SyncService.class.getName(), "用户反馈-服务器数据错误：" + head.getError_msg());
                        }


                    }
                });
    }
}
