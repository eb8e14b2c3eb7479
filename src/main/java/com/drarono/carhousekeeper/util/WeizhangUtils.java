/*
 * Turns a WeiZhangCity.CityItem's requirement fields into input decisions. getShowEditHint picks
 * which field pair the city uses, and getLength parses that pair's codes into required lengths.
 * weizhangJump combines both with a UserCarInfo to report whether the car already holds the needed
 * values. The remaining stateless helpers set hints, color text spans, toggle views and read the
 * version name.
 */
package com.drarono.carhousekeeper.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.WeiZhangCity;

public class WeizhangUtils {
	/**
	 * Maps a length code from getLength to a hint: -1 asks for the whole number, 0 says none is
	 * needed, and any other n asks for the last n characters.
	 */
	public static void setEditView(EditText ev, int length, String name) {
		switch (length) {
		case -1:
			ev.setHint("需要全部" + name + "号码");
			break;
		case 0:
			ev.setHint("不需要" + name + "号码");
			break;
		default:
			ev.setHint("需要" + name + "号后" + length + "位");
			break;
		}
	}
	
	/**
	 * Checks the pairs in order ecode/vcode, owner/pwd, tianjing, jinan, and the first pair with
	 * any non-empty field decides the result, 0 to 3. If every field is empty, the tag stays 0.
	 */
	public static int getShowEditHint(WeiZhangCity.CityItem item){
		String ecode = item.ecode;
		String vcode = item.vcode;
		String name = item.owner;
		String pwd = item.pwd;
		String tianname = item.tianjinguname;
		String tianpwd = item.tianjingpwd;
		String jiname = item.jinanuname;
		String jipwd = item.jinanpwd;
		int tag =0;
		if (TextUtils.isEmpty(ecode) && TextUtils.isEmpty(vcode)) {
			if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pwd)) {
				if (TextUtils.isEmpty(tianname) && TextUtils.isEmpty(tianpwd)) {
					if (!TextUtils.isEmpty(jiname) || !TextUtils.isEmpty(jipwd)) {
						tag=3;
					}
				}else{
					tag=2;
				}				
			} else {
				tag=1;
			}
		} else {
			tag=0;
		}
		return tag;
	}
	
	/**
	 * Index 0 comes from the first argument and index 1 from the second. Null or empty gives -1, a
	 * longer code drops its first character before parsing, and a one-character code is parsed
	 * whole; for example, "16" yields 6 and "0" yields 0. A non-numeric remainder makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public static int[] getLength(String ecode,String vcode){
		int [] length = new int[2];
		int engine_length = -1;
		int body_length = -1;
		if (ecode != null) {
			if (!TextUtils.isEmpty(ecode)) {

				if (ecode.length() > 1) {
					String temp = ecode.substring(1);
					engine_length = Integer.valueOf(temp);
				} else {
					engine_length = Integer.valueOf(ecode);
				}

			}
		}

		if (vcode != null) {
			if (!TextUtils.isEmpty(vcode)) {

				if (vcode.length() > 1) {
					String temp = vcode.substring(1);
					body_length = Integer.valueOf(temp);
				} else {
					body_length = Integer.valueOf(vcode);
				}

			}
		}
        length[0]= engine_length;
        length[1]=body_length;
		
		
		return length;
	}
	
	/**
	 * Returns true only when the field is required (length not -1) and info is empty; length 0
	 * counts as required, because getHihtView rejects only -1.
	 */
	public static  boolean getHiht(int length, String info) {
		boolean flag = getHihtView(length);
		boolean tag=false;
		if (flag) {
			if (TextUtils.isEmpty(info)) {
				tag=true;
			} else {
				tag=false;
			}
		} else {
			tag=false;
		}
		return tag;
	}

	
	public static boolean weizhangJump(WeiZhangCity.CityItem item, UserCarInfo mCarInfo){
		int tag = getShowEditHint(item);
		boolean jumpFlag=false;
		switch (tag) {
		case 0:
			int[] length = getLength(item.ecode, item.vcode);
			// When both lengths are positive, both car values must be present. A pair such as [0,
			// 6] matches none of these branches and leaves the result false.
			if (length[0] > 0 && length[1] > 0) {
				if (!TextUtils.isEmpty(mCarInfo.ecode)
						&& !TextUtils.isEmpty(mCarInfo.vcode)) {
					jumpFlag=true;
				} else {
					jumpFlag=false;
				}
			} else if (length[0] != -1 && length[1] == -1) {
				if (!TextUtils.isEmpty(mCarInfo.ecode)) {
					jumpFlag=true;
				} else {
					jumpFlag=false;
				}
			} else if (length[0] == -1 && length[1] != -1) {
				if (!TextUtils.isEmpty(mCarInfo.vcode)) {
					jumpFlag=true;
				} else {
					jumpFlag=false;
				}
			} else if (length[0] == -1 && length[1] == -1) {
				jumpFlag=true;
			}
			break;
		case 1:
			int[] lengthNAndP = getLength(item.owner,
					item.pwd);
			// Either owner or pwd being required and filled is enough here, whereas the tianjing
			// and jinan cases below demand both.
			if ((lengthNAndP[0] != -1 && !TextUtils
					.isEmpty( mCarInfo.owner))
					|| (lengthNAndP[1] != -1 && !TextUtils
							.isEmpty(mCarInfo.pwd))) {
				jumpFlag=true;
			}
			break;
		case 2:
			int[] lengthTAndP = getLength(item.tianjinguname,item.tianjingpwd);
			if (lengthTAndP[0] != -1
					&& !TextUtils.isEmpty(mCarInfo.tianjinguname)
					&& lengthTAndP[1] != -1
					&& !TextUtils
							.isEmpty(mCarInfo.tianjingpwd)) {
				jumpFlag=true;
			}
			break;
		case 3:
			int[] lengthJAndP = getLength(item.jinanuname,item.jinanpwd);
			if (lengthJAndP[0] != -1
					&& !TextUtils.isEmpty(mCarInfo.jinanuname)
					&& lengthJAndP[1] != -1
					&& !TextUtils
							.isEmpty( mCarInfo.jinanpwd)) {
				jumpFlag=true;
			}
			break;
		default:
			break;
		}
		return jumpFlag;
	}

	private static boolean getHihtView(int length) {
		boolean flag = true;
		if (length == -1) {
			flag = false;
		}
		return flag;
	}

	public static SpannableStringBuilder setTextColor(int money,
			String resultTitleInfo, String count) {
		SpannableStringBuilder builder = new SpannableStringBuilder(resultTitleInfo);
		// When money is positive, two ranges turn red: [3, 3+money) and [5+money, length-1). For
		// example, money 2 on a 12-character text colors [3,5) and [7,11).
		if(money>0){
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 3,3+money, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan redSpan0 = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan0, 5+money,resultTitleInfo.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	public static SpannableStringBuilder setWeizhangBtnColor(int count, String title) {
		// Colors from index 4 to the end of title+count, green for a count of 0 and red otherwise.
		// A 4-character title with count 12 colors [4,6), exactly the digits.
		SpannableStringBuilder builder = new SpannableStringBuilder(title+count);
		String leng = count+"";
		switch (count) {
		case 0:
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.GREEN);
			builder.setSpan(redSpan, 4,leng.length()+title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		default:
			ForegroundColorSpan redSpan0 = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan0, 4,leng.length()+title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		}
		return builder;
	}

	/**
	 * Uses GONE, so the view also stops taking layout space.
	 */
	public static void setViewInvisable(View view) {	
		view.setVisibility(View.GONE);
	}
	public static void setViewVisable(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null if the package manager cannot find this app's own package.
	 */
	public static String getVersionName(Context context) {
		 String version = null;
		 try {
			 // 获取packagemanager的实例
			 PackageManager packageManager = context.getPackageManager();
			 // getPackageName()是当前应用的包名
			 PackageInfo packInfo = packageManager.
			 getPackageInfo(context.getPackageName(),0);
			 version = packInfo.versionName;
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		 }
		 return version;
	}
	
}
