/*
 * Turns car expense records into totals, chart values and display strings, and converts them to
 * and from the sync form. Each UserExpense keeps its amount in one of eight per-category string
 * fields, chosen by its type code 0 to 7, and almost every method here switches on that code to
 * pick the field. Sums are done with BigDecimal on those strings. getEveryTypeTotal feeds both
 * getTotal and getPoint. changeSyncExpense and changeExpense map records to SyncUserExpense and
 * back, sharing the "yyyy年MM月dd日" date text. The remaining helpers handle date labels, number
 * formatting, notice cleanup and enabling a receiver component.
 */
package com.drarono.carhousekeeper.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drarono.carhousekeeper.dao.HouseKeeperNoticeDao;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.SyncUserExpense;
import com.drarono.carhousekeeper.model.UserExpense;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ExpenseTools {
	/**
	 * A null or empty list gives "0". Otherwise the per-type totals are summed, so each record
	 * counts only through the field that matches its type.
	 */
	public static String getTotal(List<UserExpense> list) {
		String countStr = "0";
		if (list != null && list.size() > 0) {
			String[] result = getEveryTypeTotal(list);
			countStr = getTotal(result);
		}
		return countStr;
	}
	public static int changeStr(String type) {
		return 0;
	}
	/**
	 * Sums two decimal strings exactly with BigDecimal, keeping the larger scale, so "1.10" plus
	 * "2.2" gives "3.30". If either side is null or empty the result is "". A non-numeric string
	 * makes the BigDecimal constructor throw NumberFormatException.
	 */
	public static String add(String expenseOld, String expenseNew) {
		String result = "";
		if (!TextUtils.isEmpty(expenseOld) && !TextUtils.isEmpty(expenseNew)) {

			BigDecimal big = new BigDecimal(expenseOld);

			BigDecimal b2 = new BigDecimal(expenseNew);

			result = big.add(b2).toString();
		}
		return result;
	}

	/**
	 * Joins the record's year, "年" and its "MM月dd日" date text, then parses the result into a
	 * Calendar. The joined string always contains "年", so the emptiness check never skips the
	 * parse. On a parse failure the Calendar keeps the current time.
	 */
	public static Calendar setCalendar(UserExpense mItem) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日",
				Locale.CHINA);
		Calendar beginTime = Calendar.getInstance();
		String c_date = mItem.year + "年" + mItem.date;
		try {
			if (!TextUtils.isEmpty(c_date)) {
				Date date = (Date) sf.parseObject(c_date);
				beginTime.setTime(date);

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return beginTime;
	}

	/**
	 * Labels a date relative to the current one only when the year and month both match. A day
	 * difference of 0, 1 or 2 shows the today, yesterday or day-before text. Any other difference
	 * hides the view, including negative ones and dates in an earlier month.
	 */
	public static void getTodayTxt(Calendar newC, int mYear, int curYear,
			int mMonth, int curMonth, int mDay, int curDay, TextView mTodayTv) {
		if (mYear == curYear && mMonth == curMonth) {

			int count = curDay - mDay;
			switch (count) {
			case 0:
				mTodayTv.setVisibility(View.VISIBLE);
				mTodayTv.setText("今天");
				break;
			case 1:
				mTodayTv.setVisibility(View.VISIBLE);
				mTodayTv.setText("昨天");
				break;
			case 2:
				mTodayTv.setVisibility(View.VISIBLE);
				mTodayTv.setText("前天");
				break;
			default:
				mTodayTv.setVisibility(View.GONE);
				break;
			}
		} else {
			mTodayTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new record from an input-screen index. The index order differs from the stored type
	 * code, so the amount goes into the category field that matches the type set below.
	 */
	public static UserExpense getExpense(String carnumber, int index,
			String remarks, String saveDate, String money,int mMonth, int mYear) {
		UserExpense expense = new UserExpense();
		expense.car_number = carnumber;
		expense.date = saveDate;
		// 月 默认是当前 从0开始 显示需要加1 1-12
		expense.month = String.valueOf(mMonth + 1);
		// 年 默认是当前
		expense.year = String.valueOf(mYear);
		// 设置数据库type,饼状图占比(type:0保养，1维修，2保险，3停车，4洗车 5违章罚款6加油7其他费用)
		switch (index) {
		// Index 0 maps to type 6 and index 6 maps to type 0, while indexes 1 to 5 and 7 keep the
		// same number. Only index 7 keeps the remarks.
		case 0:
			expense.oil = money;
			expense.type = 6;
			break;
		case 1:
			expense.maintain = money;
			expense.type = 1;
			break;
		case 2:
			expense.insurance = money;
			expense.type = 2;
			break;
		case 3:
			expense.park = money;
			expense.type = 3;
			break;
		case 4:
			expense.carwash = money;
			expense.type = 4;
			break;
		case 5:
			expense.weizhang = money;
			expense.type = 5;
			break;
		case 6:
			expense.baoyang = money;
			expense.type = 0;
			break;
		case 7:
			expense.other = money;
			expense.type = 7;
			expense.remarks = remarks;
			break;
		// Any other index sets neither an amount field nor a type.
		default:
			break;
		}
		return expense;
	}

	/**
	 * Returns eight totals in type-code order, so result[t] is the sum for type t. Every slot
	 * starts at "0", so a category with no records stays "0". Each record adds only its own type's
	 * field, empty amounts are skipped, and types outside 0 to 7 are ignored. For example, two
	 * type-6 records of "30" and "20.5" make slot 6 "50.5".
	 */
	public static String[] getEveryTypeTotal(List<UserExpense> list) {
		String baoyang = "0";
		String maintain = "0";
		String insurance = "0";
		String park = "0";
		String carwash = "0";
		String weizhang = "0";
		String oil = "0";
		String other = "0";

		if (list != null && list.size() > 0) {
			for (UserExpense expense : list) {
				switch (expense.type) {
				case 0:
					baoyang = TextUtils.isEmpty(expense.baoyang) ? baoyang : add(baoyang, expense.baoyang);
					break;
				case 1:
					maintain = TextUtils.isEmpty(expense.maintain) ? maintain : add(maintain, expense.maintain);
					break;
				case 2:
					insurance = TextUtils.isEmpty(expense.insurance) ? insurance : add(insurance, expense.insurance);
					break;
				case 3:
					park = TextUtils.isEmpty(expense.park) ? park : add(park, expense.park);
					break;
				case 4:
					carwash = TextUtils.isEmpty(expense.carwash) ? carwash : add(carwash, expense.carwash);
					break;
				case 5:
					weizhang = TextUtils.isEmpty(expense.weizhang) ? weizhang : add(weizhang, expense.weizhang);
					break;
				case 6:
					oil = TextUtils.isEmpty(expense.oil) ? oil : add(oil, expense.oil);
					break;
				case 7:
					other = TextUtils.isEmpty(expense.other) ? other : add(other, expense.other);
					break;
				default:
					break;
				}
			}
		}

		String[] result = new String[] { baoyang, maintain, insurance, park,
				carwash, weizhang, oil, other };
		return result;
	}

	/**
	 * Adds every non-null entry to a running "0". Because add returns "" when one side is empty, a
	 * single empty entry turns the total into "", and it stays "" for the rest of the loop.
	 */
	public static String getTotal(String[] result) {
		String total = "0";
		for (int i = 0; i < result.length; i++) {
			if (result[i] != null) {
				total = add(total, result[i]);
			}
		}
		return total;
	}
	/**
	 * 获取uuid
	 */
	public static String getUUID() {
		String uuidStr = UUID.randomUUID().toString();

		return uuidStr;
	}
	/**
	 * 获取饼状图每个分类的金额
	 */
	public static float[] getPoint(List<UserExpense> list) {
		// Each float slot holds the whole-number total for the same type code. DecimalFormat
		// rounds half to even, so "50.5" becomes 50.0.
		String[] result = getEveryTypeTotal(list);
		float[] center = new float[8];
		if (result[0] != null) {
			center[0] = Float.valueOf(floatFormat(result[0]));
		}
		if (result[1] != null) {
			center[1] =Float.valueOf(floatFormat(result[1]));
		}
		if (result[2] != null) {
			center[2] = Float.valueOf(floatFormat(result[2]));
		}
		if (result[3] != null) {
			center[3] = Float.valueOf(floatFormat(result[3]));
		}
		if (result[4] != null) {
			center[4] = Float.valueOf(floatFormat(result[4]));
		}
		if (result[5] != null) {
			center[5] = Float.valueOf(floatFormat(result[5]));
		}
		if (result[6] != null) {
			center[6] = Float.valueOf(floatFormat(result[6]));
		}
		if (result[7] != null) {
			center[7] = Float.valueOf(floatFormat(result[7]));
		}
		return center;

	}
	/**
	 * 格式化，保留整数位数
	 */
	public static String intFormat(String money) {

		// Formats to a whole number with comma groups of three, rounding half to even, so
		// "1234567.8" becomes "1,234,568". Null or non-numeric input throws from BigDecimal.
		BigDecimal bd = new BigDecimal(money);
		DecimalFormat df = new DecimalFormat(",###,###");
		return df.format(bd);

	}
	/**
	 * 格式化，保留小数的1位数
	 */
	public static String doubleFormat(String money) {

		BigDecimal bd = new BigDecimal(money);
		DecimalFormat df = new DecimalFormat(",###,###.##");

		// Truncates toward zero to one decimal before formatting, so "1234.56" shows as "1,234.5"
		// and "-1.29" shows as "-1.2". A zero fraction is dropped, so "5.0" shows as "5".
		bd = bd.setScale(1, BigDecimal.ROUND_DOWN);
		return df.format(bd);

	}
	/**
	 * Rounds to a whole number with no grouping separator, so the result can go straight into
	 * Float.valueOf. For example, "12.5" gives "12" and "13.5" gives "14".
	 */
	public static String floatFormat(String money) {

		BigDecimal bd = new BigDecimal(money);
		DecimalFormat df = new DecimalFormat("###");

		return df.format(bd);

	}
	/**
	 * Returns a new UserCarInfo holding the copied fields of info, with its weizhang count
	 * replaced by count. Fields not listed keep the values of a freshly built UserCarInfo, and
	 * info itself is not modified here.
	 */
	public static UserCarInfo updateInfo(UserCarInfo info, String count) {
		UserCarInfo tempInfo = new UserCarInfo();
		tempInfo.setId(info.getId());
		tempInfo.ecode = info.ecode;
		tempInfo.vcode = info.vcode;
		tempInfo.mCarId = info.mCarId;
		tempInfo.mSerialId = info.mSerialId;
		tempInfo.mCarInsuranceTel = info.mCarInsuranceTel;
		tempInfo.mCarInsuranceTxt = info.mCarInsuranceTxt;
		tempInfo.mCarLoc = info.mCarLoc;
		tempInfo.mCarName = info.mCarName;
		tempInfo.mCarNumber = info.mCarNumber;
		tempInfo.mCarTraff = info.mCarTraff;
		tempInfo.mCarTraffEng = info.mCarTraffEng;
		tempInfo.mCarType = info.mCarType;
		tempInfo.setmExpense(info.getmExpense());
		tempInfo.mUserCarType = info.mUserCarType;
		tempInfo.idnum = info.idnum;
		tempInfo.jinanpwd = info.jinanpwd;
		tempInfo.jinanuname = info.jinanuname;
		tempInfo.owner = info.owner;
		tempInfo.pwd = info.pwd;
		tempInfo.regcertcode = info.regcertcode;
		tempInfo.tianjinguname = info.tianjinguname;
		tempInfo.tianjingpwd = info.tianjingpwd;
		tempInfo.uname = info.uname;
		tempInfo.setmWeizhangCount(count);
		return tempInfo;
	}
	/**
	 * Converts unsynced records for upload, skipping any record whose syncFlag is 1. The amount
	 * comes from the field that matches the type. A syncFlag of -1 becomes a delete operation, and
	 * any other flag becomes an upload.
	 */
	public static ArrayList<SyncUserExpense> changeSyncExpense(
			List<UserExpense> expense, int o_type) {
		ArrayList<SyncUserExpense> syncExpense = new ArrayList<SyncUserExpense>();
		for (UserExpense item : expense) {
			if (item.syncFlag != 1) {
				SyncUserExpense sync = new SyncUserExpense();
				sync.carno = item.car_number;
				switch (item.type) {
				case 0:
					sync.m = item.baoyang;
					break;
				case 1:
					sync.m = item.maintain;
					break;
				case 2:
					sync.m = item.insurance;
					break;
				case 3:
					sync.m = item.park;
					break;
				case 4:
					sync.m = item.carwash;
					break;
				case 5:
					sync.m = item.weizhang;
					break;
				case 6:
					sync.m = item.oil;
					break;
				case 7:
					sync.m = item.other;
					sync.note = item.remarks;
					break;
				default:
					break;
				}
				sync.f_type = item.type;
				sync.feeid = item.feeid;
				// Rebuilds the full "yyyy年MM月dd日" text that changeExpense later parses back into
				// year, date and month.
				sync.c_date = item.year + "年" + item.date;
				if (item.syncFlag == -1) {
					sync.o_type = 1;// 删除
				} else {
					sync.o_type = 0;// 上传
				}
				sync.u_date = item.u_date;

				syncExpense.add(sync);
			}
		}
		return syncExpense;
	}
	/**
	 * Converts downloaded records into local ones. Each is marked with syncFlag 1, so
	 * changeSyncExpense will not send it back.
	 */
	public static ArrayList<UserExpense> changeExpense(
			List<SyncUserExpense> syncExpense) {
		ArrayList<UserExpense> expense = new ArrayList<UserExpense>();
		for (SyncUserExpense item : syncExpense) {
			UserExpense sync = new UserExpense();
			// A record without a car number is skipped; the records after it are still
			// converted and returned.
			if (TextUtils.isEmpty(item.carno)) {
				continue;
			}
			sync.car_number = item.carno;

			switch (item.f_type) {
			case 0:
				sync.baoyang = item.m;
				break;
			case 1:
				sync.maintain = item.m;
				break;
			case 2:
				sync.insurance = item.m;
				break;
			case 3:
				sync.park = item.m;
				break;
			case 4:
				sync.carwash = item.m;
				break;
			case 5:
				sync.weizhang = item.m;
				break;
			case 6:
				sync.oil = item.m;
				break;
			case 7:
				sync.other = item.m;
				sync.remarks = item.note;
				break;
			default:
				break;
			}
			sync.type = item.f_type;
			sync.feeid = item.feeid;
			sync.syncFlag = 1;
			sync.u_date = item.u_date;
			// Splits c_date into a year, a "MM月dd日" date and a 1-based month; the +1 is needed
			// because Calendar.MONTH is 0-based. If c_date is empty or does not parse, those three
			// fields stay unset, but the record is still added.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日",
					Locale.CHINA);
			Calendar beginTime = Calendar.getInstance();
			SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.CHINA);
			SimpleDateFormat monthAndDay = new SimpleDateFormat("MM月dd日",
					Locale.CHINA);
			try {
				if (!TextUtils.isEmpty(item.c_date)) {
					Date date = (Date) sf.parseObject(item.c_date);
					beginTime.setTime(date);

					sync.year = year.format(date);
					sync.date = monthAndDay.format(date);
					sync.month = beginTime.get(Calendar.MONTH) + 1 + "";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			expense.add(sync);
		}
		return expense;
	}

	/**
	 * 同步本地不存在的车牌
	 * 
	 * @param list
	 * @param context
	 */
	public static void syncHouseKeeperNotice(List<UserCarInfo> list,Context context) {
		// Only runs removeLocal, which drops notices for cars that are no longer stored locally.
		removeLocal(context);
	}

	/**
	 * Each notice's car number is split into its first character and the rest. The notice is
	 * deleted by that car number unless a local car with a non-empty number matches. A null or
	 * empty carNumber throws from substring.
	 */
	private static void removeLocal(Context context) {
		HouseKeeperNoticeDao dao = new HouseKeeperNoticeDao(context);
		ArrayList<HouseKeeperNoticeModel> models = dao.queryAllCarInfo();
		UserCarInfoDao carinFoDao = new UserCarInfoDao(context);
		if (models != null && models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				HouseKeeperNoticeModel model = models.get(i);
				String loc=model.carNumber.substring(0, 1);
				String number=model.carNumber.substring(1);
				UserCarInfo info = carinFoDao.queryCarByNumber(loc,number);
				if (info != null && !TextUtils.isEmpty(info.mCarNumber)) {
					continue;
				}
				dao.deleteById(model.carNumber);
			}
		}
	}

	/**
	 * @param cls
	 *            广播接受类 conText 开启广播的上下文
	 * */
	public static void addBroadcast(Class<?> cls, Context conText) {
		// Enables the given component through the package manager. DONT_KILL_APP keeps the running
		// app alive, and the enabled state persists until it is changed again.
		ComponentName receiver = new ComponentName(conText, cls);
		PackageManager pm = conText.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

}
