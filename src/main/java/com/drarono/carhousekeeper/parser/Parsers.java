/*
 * Static factory that hands out ParseAble instances, each a Gson-backed parser bound to one model
 * class. Each getter builds a new GsonParser, so callers share no parser state. Any Gson failure
 * reaches the caller as a java.text.ParseException with error offset 0.
 */
package com.drarono.carhousekeeper.parser;

import com.google.gson.Gson;
import com.drarono.carhousekeeper.model.BitautoNews;
import com.drarono.carhousekeeper.model.BitautoVideo;
import com.drarono.carhousekeeper.model.IdentifyingCode;
import com.drarono.carhousekeeper.model.LimitEntity;
import com.drarono.carhousekeeper.model.NewWeizhangCity;
import com.drarono.carhousekeeper.model.NewWeizhangResult;
import com.drarono.carhousekeeper.model.TrafficeCity;
import com.drarono.carhousekeeper.model.UserInfo;
import com.drarono.carhousekeeper.model.WebNews;
import com.drarono.carhousekeeper.model.WeiZhangCity;

import java.text.ParseException;

public class Parsers
{
	/**
	 * Each call creates a fresh parser; for example, getUserInfo().parse(json) deserializes json
	 * straight into a UserInfo.
	 */
	public static ParseAble<BitautoNews> getBitautoNews()
	{
		return new GsonParser<BitautoNews>(BitautoNews.class);
	}
	
	public static ParseAble<WebNews> getWebNewsEntity(){
	    
	    return new GsonParser<WebNews>(WebNews.class);
	}
	
	public static ParseAble<BitautoVideo> getBitautoVideo()
	{
		return new GsonParser<BitautoVideo>(BitautoVideo.class);
	}
	
	public static ParseAble<LimitEntity> getLimitEntity()
	{
		return new GsonParser<LimitEntity>(LimitEntity.class);
	}
	
	public static ParseAble<TrafficeCity> getTrafficeCity()
	{
		return new GsonParser<TrafficeCity>(TrafficeCity.class);
	}
	
	public static ParseAble<WeiZhangCity> getWeizhangCity()
	{
		return new GsonParser<WeiZhangCity>(WeiZhangCity.class);
	}
	
	public static ParseAble<NewWeizhangCity> getNewWeizhangCity()
	{
		return new GsonParser<NewWeizhangCity>(NewWeizhangCity.class);
	}
	
	public static ParseAble<UserInfo> getUserInfo()
	{
		return new GsonParser<UserInfo>(UserInfo.class);
	}
	
	public static ParseAble<NewWeizhangResult> getWeizhangResult()
	{
		return new GsonParser<NewWeizhangResult>(NewWeizhangResult.class);
	}
		
	public static ParseAble<IdentifyingCode> getIdentifyingCode(){
		return new GsonParser<IdentifyingCode>(IdentifyingCode.class);
	}

	/**
	 * Holds its own Gson instance and the target class given at construction; parse delegates to
	 * Gson.fromJson with that class.
	 */
	private static class GsonParser<T> implements ParseAble<T> {
		Gson gson = new Gson();
		Class<? extends T> clazz;

		GsonParser(Class<? extends T> beanClass) {
			this.clazz = beanClass;
		}

		@Override
		public T parse(String json) throws ParseException {
			try {
				return gson.fromJson(json, clazz);
			} catch (Exception e) {
				e.printStackTrace();
				throw new ParseException(e.getMessage(), 0);
			}
		}
	}
}
