/*
 * Pairs the order screen with its presenter: the view asks for orders, cancel reasons or a
 * cancellation, and the presenter answers through showOrders, showEmptyView or showCancelReasons.
 */
package com.view.carhousekeeper.Personal.order;

import com.engine.bean.personal.Order;
import com.view.carhousekeeper.base.IBaseView;

import java.util.List;

public interface MyOrderContract {

    interface Presenter {

        /**
         * The list screen passes its tab field here, 0 or 1.
         */
        void loadOrders(long userid, int rrg);

        void getOrderDetail(long userid, long orderid);

        void cancelOrder(long userid, long orderid, int orderStatus, String reason);

        void loadCancelReasons();
    }

    interface View extends IBaseView {

        void showOrders(java.util.List<Order> orders);

        void showEmptyView();

        void showCancelReasons(List<String> reasons);

    }

}
