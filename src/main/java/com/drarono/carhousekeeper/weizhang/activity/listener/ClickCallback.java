/*
 * Single-method callback that hands a chosen WeiZhangCity.CityItem back to whoever registered it.
 */
package com.drarono.carhousekeeper.weizhang.activity.listener;

import com.drarono.carhousekeeper.model.WeiZhangCity;

public interface ClickCallback {
    void click(WeiZhangCity.CityItem result);
}
