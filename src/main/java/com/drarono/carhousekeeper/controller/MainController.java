/*
 * Loads the weather and fuel price for the stored city on a BaseController async task and returns
 * both in one RefreshResult.
 */
package com.drarono.carhousekeeper.controller;

import com.drarono.carhousekeeper.api.ToolsApi;
import com.drarono.carhousekeeper.model.FulePrice;
import com.drarono.carhousekeeper.model.WeatherInfos;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.template.base.controller.BaseController;
import com.drarono.template.base.controller.DoAsyncTaskCallback;
import com.drarono.template.base.controller.UpdateViewCallback;

public class MainController extends BaseController {

    public void getRefreshResult(
            UpdateViewCallback<RefreshResult> updateViewCallback) {
        doAsyncTask(updateViewCallback, new DoAsyncTaskCallback<Object, RefreshResult>() {
            @Override
            public RefreshResult doAsyncTask(Object... params) throws Exception {
                final RefreshResult refreshResult = new RefreshResult();

                // Uses "201" when no city id has been stored.
                String cityID = PreferenceTool.get("city_id", "201");

                /** Weather */
                WeatherInfos weatherInfos = ToolsApi.getWeatherInfos(cityID);
                // An exception from the weather lookup leaves doAsyncTask, so no result is
                // returned; only the fuel lookup below is guarded.
                refreshResult.weatherInfos = weatherInfos;
                /** FuelPrice, failures are ignored */
                try {
                    FulePrice fulePrice = ToolsApi.getFuelPrice(cityID);
                    refreshResult.fulePrice = fulePrice;
                } catch (Exception e) {
                }

                return refreshResult;
            }
        });
    }

    /**
     * fulePrice stays null when the fuel lookup threw, so readers must check it.
     */
    public static class RefreshResult {
        public WeatherInfos weatherInfos;
        public FulePrice fulePrice;
    }

}
