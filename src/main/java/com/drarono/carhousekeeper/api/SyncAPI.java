/*
 * Uploads and downloads a user's car records and expense records to a sync endpoint. An upload
 * turns its list into JSON with Gson, builds a "method=...&token=...&proid=...&data=..." body
 * through getRequestUrl, signs it with MD5Sign and POSTs it to SYNCURL. A download builds a
 * "?method=..." query through getDownloadUrl, signs it with MD5SignForGet and GETs SYNCURL with
 * that query. The user token is read from UserInfoPreferenceUtils each time a request string is
 * built.
 */
package com.drarono.carhousekeeper.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.parser.CarInfoParser;
import com.drarono.carhousekeeper.parser.ExpenseParser;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.MD5Utils;
import com.drarono.carhousekeeper.util.NetworkHelper;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

import java.util.List;

public class SyncAPI {
    /***** 参数描述 *****/

    public final static String ADDCARINFO = "user.carinfo.add";

    public final static String GETCARINFO = "user.carinfo.get";

    public final static String ADDEXPENSE = "user.carfee.add";

    public final static String GETEXPENSE = "user.carfee.get";

    /** 同步地址 */
    public static final String SYNCURL = "http://api.carapp.example/sync/Api.ashx";

    /**
     * 提交车辆信息到服务端
     * 
     * @param carList
     */
	public static List<UserCarInfo> uploadCarInfo(List<UserCarInfo> carList)
			throws Exception {
		StringBuffer sbf = new StringBuffer(getRequestUrl(ADDCARINFO));
        String jsonUrl = new Gson().toJson(carList);
        sbf.append("&data=").append(NetworkHelper.encode(jsonUrl));
        String url = MD5Sign(sbf.toString());
        return NetworkHelper.doPost(SYNCURL, url, new CarInfoParser());
    }

    public static List<UserCarInfo> downloadCarInfos() throws Exception {
        return NetworkHelper
                .doGet(
                        getDownloadUrl(GETCARINFO),
                        new CarInfoParser());
    }

	/**
	 * 同步费用信息
	 */
	public static List<SyncUserExpense> uploadUserExpense(
			List<UserExpense> expenList, int o_type) throws Exception {
        // Only fields carrying Gson's @Expose annotation are written; the list is first converted
        // by ExpenseTools.changeSyncExpense using o_type.
        String jsonUrl = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(
                ExpenseTools.changeSyncExpense(expenList, o_type));
        StringBuffer sbf = new StringBuffer(getRequestUrl(ADDEXPENSE));
        sbf.append("&data=").append(NetworkHelper.encode(jsonUrl));
        String url = MD5Sign(sbf.toString());
        return NetworkHelper.doPost(SYNCURL, url, new ExpenseParser());
    }

	public static List<SyncUserExpense> downloadUserExpense() throws Exception {
		return NetworkHelper.doGet(getDownloadUrl(GETEXPENSE),
				new ExpenseParser());
    }

    private static String getRequestUrl(String method) {
        StringBuffer sbf = new StringBuffer();
        // Every value here is URL-encoded, unlike in getDownloadUrl, where method and token go in
        // raw.
        sbf.append("method=").append(NetworkHelper.encode(method)).append("&token=")
                .append(NetworkHelper.encode(UserInfoPreferenceUtils.getUserToken()))
                .append("&proid=").append(NetworkHelper.encode("181"));
        return sbf.toString();
    }

    private static String getDownloadUrl(String method) {
        StringBuffer sbf = new StringBuffer();
        sbf.append("?method=").append(method).append("&token=")
                .append(UserInfoPreferenceUtils.getUserToken()).append("&proid=")
                .append("181");
        // The signed query already begins with "?", so it is joined straight onto SYNCURL.
        String url = SYNCURL.concat(MD5SignForGet(sbf.toString()));
        return url;
    }

    private static String MD5Sign(String str) {
        // The digest is taken over "?" plus the body and a fixed suffix, but the returned string
        // has no "?". For example, body "method=m&token=t" comes back as "method=m&token=t&Sign="
        // plus the MD5 of "?method=m&token=t" with the suffix. The parameter is named "Sign" with
        // a capital S.
        String date = "?".concat(str);
        String sign = MD5Utils.getMD5(date + "SIGN_SECRET_PLACEHOLDER");
        return str.concat("&Sign=").concat(sign);
    }

    private static String MD5SignForGet(String str) {
        // Signs the string exactly as given, and that string already starts with "?", so the GET
        // and POST digests both cover a leading "?".
        String sign = MD5Utils.getMD5(str + "SIGN_SECRET_PLACEHOLDER");
        return str.concat("&Sign=").concat(sign);
    }
}
