/*
 * Pairs the feedback screen's success callback with the presenter's single submit request.
 */
package com.view.carhousekeeper.Personal.feedback;

import com.view.carhousekeeper.base.IBaseView;

public interface FeedBackContract {


    interface View extends IBaseView {
        void feedbackSucceed(String msg);
    }

    interface Presenter {

        void feedback(long userid, String feedbackcontent);
    }
}
