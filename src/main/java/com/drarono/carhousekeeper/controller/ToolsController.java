/*
 * Wraps two ToolsApi lookups in DoAsyncTaskCallback objects: maintenance items for a card id, and
 * dealers for a city and car id. Each one is handed, with the caller's view callback, to the
 * inherited doAsyncTask.
 */
package com.drarono.carhousekeeper.controller;

import com.drarono.carhousekeeper.api.ToolsApi;
import com.drarono.carhousekeeper.db.model.Dealer;
import com.drarono.carhousekeeper.model.MaintenanceList;
import com.drarono.carhousekeeper.parser.MaintenanceParser;
import com.drarono.template.base.controller.BaseController;
import com.drarono.template.base.controller.DoAsyncTaskCallback;
import com.drarono.template.base.controller.UpdateViewCallback;

import java.util.ArrayList;

public class ToolsController extends BaseController {
	public ToolsController() {
	}
	
	public void getMaintenance(UpdateViewCallback<MaintenanceList> updateCallback, final String cardId) {
		
		DoAsyncTaskCallback<Object, MaintenanceList> asyncCallback = new DoAsyncTaskCallback<Object, MaintenanceList>() {
			@Override
			public MaintenanceList doAsyncTask(Object... p) throws Exception {
				// The raw response string is parsed inside the task, so the view callback receives
				// a ready MaintenanceList rather than text.
				String result = ToolsApi.getMaintenanceList(cardId);
				MaintenanceParser parser = new MaintenanceParser();
				return parser.parseJsonToResult(result);
			}
		};
		doAsyncTask(updateCallback, asyncCallback);
	}

	public void get4sDealer(UpdateViewCallback<ArrayList<Dealer>> updateViewCallback, final String cityId, final String carId) {
		DoAsyncTaskCallback<Object,ArrayList<Dealer>> asyncCallback =  new DoAsyncTaskCallback<Object,ArrayList<Dealer>>(){
			@Override
			public ArrayList<Dealer> doAsyncTask(Object... p) throws Exception {
				// There is no parsing step here, because ToolsApi returns the dealer list
				// directly.
				return ToolsApi.get4sDealers(cityId, carId);
			}
		};
		doAsyncTask(updateViewCallback, asyncCallback);
		
	}

}
