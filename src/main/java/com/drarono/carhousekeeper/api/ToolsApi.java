/*
 * Builds requests for the car-service tools. Weather, fuel price, maintenance list and dealer
 * lookups are fetched at once through NetworkHelper.doGet, and a parser turns the body into a
 * model for every one except the maintenance list. The traffic-violation, captcha and city methods
 * do not send anything; they return only a signed query string beginning with "?", and the caller
 * must attach it to a host. Each signed query is built by add, which drops empty values and
 * encodes the rest. MD5Sign then hashes the finished string, so all parameters must be in place
 * before signing.
 */
package com.drarono.carhousekeeper.api;

import android.text.TextUtils;

import com.drarono.carhousekeeper.db.model.Dealer;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.FulePrice;
import com.drarono.carhousekeeper.model.WeatherInfos;
import com.drarono.carhousekeeper.parser.DealerParser;
import com.drarono.carhousekeeper.parser.FulePriceParser;
import com.drarono.carhousekeeper.parser.WeatherParser;
import com.drarono.carhousekeeper.util.MD5Utils;
import com.drarono.carhousekeeper.util.NetworkHelper;

import java.util.ArrayList;

public class ToolsApi {
	/**
	 * Each of the four base addresses ends with an open query parameter, so each getter appends
	 * its id directly.
	 */
	private static final String MAINTENANCE_LIST = "http://m.autoportal.example/g/ext/baoyang2.ashx?ModelId="; // 保养列表接口
	private static final String WEATHER = "http://api.app.carservice.example/webapi/weather.ashx?cityid=";
	private static final String FUEL_PRICE = "http://api.app.carservice.example/webapi/fuleprice.ashx?cityid=";
	private static final String DEALER_4S = "http://m.autoportal.example/iphoneapi/v2/getvendorbyserid/?";

	/**
	 * 获取保养信息
	 * @throws Exception
	 */
	public static final String getMaintenanceList(String cardId) throws Exception{
		// The id is joined without encoding, unlike values passed through add, and the raw
		// response body is returned without parsing.
		String url = MAINTENANCE_LIST.concat(cardId);
		return NetworkHelper.doGet(url);
	}
	
	/**
	 * 获取天气信息
	 * @throws Exception
	 */
	public static final WeatherInfos getWeatherInfos(String cityId) throws Exception{
		String url = WEATHER.concat(cityId);
		return NetworkHelper.doGet(url,new WeatherParser());
	}
	
	/**
	 * 获取油价信息
	 * @throws Exception
	 */
	public static final FulePrice getFuelPrice(String cityId) throws Exception{
		String url = FUEL_PRICE.concat(cityId);
		return NetworkHelper.doGet(url,new FulePriceParser());
	}
	
	/**
	 * 获取4s店信息
	 * @throws Exception
	 */
	public static final ArrayList<Dealer> get4sDealers(String cityId,String carId) throws Exception{
		// The parameters go through add, so an empty carId or cityId leaves that pair out
		// entirely.
		StringBuilder url = new StringBuilder(DEALER_4S);
		add(url,"carid=", carId);
		add(url,"&city=", cityId);
		add(url,"&client=", "ipad");
		return NetworkHelper.doGet(url.toString(),new DealerParser());
	}
	
	/**
	 * 违章查询
	 */
	public static final String getWeizhang(UserCarInfo userCarInfo,String indentyCode,String attach,String support,String apiKey){
		// Starts empty rather than with a host, because the result is only the signed query, with
		// method=vio as its first pair.
		StringBuilder url = new StringBuilder();
		add(url,"?method=", "vio");
		add(url,"&apikey=", apiKey);
		// The plate is sent as one value: the location prefix and the number joined before
		// encoding.
		add(url,"&carno=", userCarInfo.mCarLoc + userCarInfo.mCarNumber);
		String engineNum = userCarInfo.vcode;
		String checkNum = userCarInfo.ecode;
		String carType = userCarInfo.getmUserCarType();
		String jiNanUserName = userCarInfo.jinanuname;
		String jiNanPassWord = userCarInfo.jinanpwd;
		String tianJinUserName = userCarInfo.tianjinguname;
		String tianJinPassWord = userCarInfo.tianjingpwd;
		String owner = userCarInfo.owner;
		String idnum = userCarInfo.idnum;
		if(!TextUtils.isEmpty(engineNum)){
			add(url,"&vcode=", engineNum);
		}
		if(!TextUtils.isEmpty(checkNum)){
			add(url,"&ecode=", checkNum);
		}
		// A credential pair is sent only when both halves are non-empty, so a username without a
		// password sends neither.
		if(!TextUtils.isEmpty(jiNanUserName) && !TextUtils.isEmpty(jiNanPassWord)){
			add(url,"&jinanuname=", jiNanUserName);
			add(url,"&jinanpwd=", jiNanPassWord);
		}
		if(!TextUtils.isEmpty(tianJinUserName) && !TextUtils.isEmpty(tianJinPassWord)){
			add(url,"&tianjinguname=", tianJinUserName);
			add(url,"&tianjingpwd=", tianJinPassWord);
		}
		if(!TextUtils.isEmpty(owner) && !TextUtils.isEmpty(idnum)){
			add(url,"&owner=", owner);
			add(url, "&idnum=", idnum);
		}
		// cartype and support are always attempted, but add still leaves them out when they are
		// empty.
		add(url,"&cartype=", carType);
		add(url,"&support=", support);
		// attach and captcha are appended only for non-null values, and add also skips them when
		// they are empty.
		if(attach != null){
			add(url,"&attach=", attach);
		}
		if(indentyCode != null){
			add(url,"&captcha=", indentyCode);
		}
		// The signature covers exactly the text built so far, so any parameter appended after this
		// line would be unsigned; the sign value itself is appended without encoding.
		String MD5Result = MD5Sign(url.toString());
		url.append("&sign=").append(MD5Result);
		return url.toString();
	}
	
	/**
	 * 验证码查询
	 */
	public static final String getIdentifyingCode(String apikey,String carNumber){
		StringBuilder url = new StringBuilder();
		add(url,"?method=", "cap");
		add(url,"&apikey=", apikey);
		add(url,"&carnumber=", carNumber);
		String MD5Result = MD5Sign(url.toString());
		url.append("&sign=").append(MD5Result);
		return url.toString();
	}
	
	/**
	 * 城市查询
	 */
	public static final String getCity(){
		StringBuilder url = new StringBuilder();
		add(url,"?method=", "city");
		String MD5Result = MD5Sign(url.toString());
		url.append("&sign=").append(MD5Result);
		return url.toString();
		
	}
	
	/**
	 * Appends the key and the encoded value only when the value is neither null nor empty. The key
	 * carries its own "?" or "&" separator, so callers must add the "?" key first.
	 */
	private static void add(StringBuilder response, String key, final String value){
		if(!TextUtils.isEmpty(value)){
			response.append(key).append(NetworkHelper.encode(value));
		}
	}
	
	/**
	 * The fixed string is only hashed together with the query and is never placed in the returned
	 * query.
	 */
	private static String MD5Sign(String url){
		String data = "YOUR_SIGN_SECRET";
		StringBuilder SignString = new StringBuilder(url);
		SignString.append(data);
		return MD5Utils.getMD5(SignString.toString());
	}
	

	
}
