/*
 * Pairs the car-articles view, which receives the loaded list, with the presenter method that
 * starts loading it.
 */
package com.view.carhousekeeper.Home.homefragment.articals;

import com.engine.bean.home.CarArtical;
import com.view.carhousekeeper.base.IBaseView;

import java.util.List;

public interface CarArticalContract {

    interface View extends IBaseView {
        void showArticals(List<CarArtical> articals);
    }

    interface Presenter {
        void loadArticals();
    }
}
