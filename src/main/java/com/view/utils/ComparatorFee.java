/*
 * Orders CarFee objects by delegating each comparison to CarFee's own compareTo.
 */
package com.view.utils;

import com.engine.bean.home.CarFee;

import java.util.Comparator;

public class ComparatorFee implements Comparator<CarFee> {

    @Override
    public int compare(CarFee carfee1, CarFee carfee2) {

        return carfee1.compareTo(carfee2);
    }

}
