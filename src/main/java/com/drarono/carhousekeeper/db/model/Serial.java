/*
 * Maps one row of the Serial table to a Serial object carrying 23 string fields besides _id.
 * BUILDER creates and drops the table, getContentValues writes every field under its column
 * constant, and the Cursor constructor reads the same 23 columns back. A column added to
 * createTable therefore needs both a matching put and a matching read to round-trip. getGroupName
 * groups series by brand name rather than by initial.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.carhousekeeper.model.Groupable;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

/**
 * 车系
 */
public class Serial extends DBModel implements Groupable {

	public static final String TABLE_NAME = "Serial";//汽车车系

	/**
	 * Columns are listed here in a different order from getContentValues and the Cursor
	 * constructor. That is harmless because values are matched by column name, not by position.
	 */
	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {
		@Override
		public String getTableName() {
			return TABLE_NAME;
		}

		@Override
		public void createTable(Context context, SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
					.append(", ");
			// Like Master's PV, this INTEGER column receives a String. Numeric text such as "350"
			// is stored as an integer and read back as "350", while non-numeric text is kept as
			// text.
			builder.append(PV).append(" INTEGER").append(", ");
			builder.append(ALIASNAME).append(" TEXT").append(", ");
			builder.append(BRANDNAME).append(" TEXT").append(", ");
			builder.append(COVERPHOTO).append(" TEXT").append(", ");
			builder.append(DEALERPRICE).append(" TEXT").append(", ");
			builder.append(DISPLACEMENT).append(" TEXT").append(", ");
			builder.append(FULLSPELLING).append(" TEXT").append(", ");
			builder.append(GFIMGNUM).append(" TEXT").append(", ");
			builder.append(INITIAL).append(" TEXT").append(", ");
			builder.append(KJIMGNUM).append(" TEXT").append(", ");
			builder.append(LEVEL).append(" TEXT").append(", ");
			builder.append(MASTERID).append(" TEXT").append(", ");
			builder.append(NSIMGNUM).append(" TEXT").append(", ");
			builder.append(PICTURE).append(" TEXT").append(", ");
			builder.append(SALESTATE).append(" TEXT").append(", ");
			builder.append(SERIALID).append(" TEXT").append(", ");
			builder.append(TJIMGNUM).append(" TEXT").append(", ");
			builder.append(WGIMGNUM).append(" TEXT").append(", ");
			// Both hot columns are TEXT, so any SQL ordering on hotorder compares strings: "10"
			// sorts before "9".
			builder.append(HOTFLAG).append(" TEXT").append(", ");
			builder.append(HOTORDER).append(" TEXT").append(", ");
			builder.append(FROUMID).append(" TEXT").append(", ");
			builder.append(SEARCH).append(" TEXT").append(", ");
			builder.append(OFFICIALFUEL).append(" TEXT");
			SQLUtility.createTable(db, TABLE_NAME, builder.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Returns false for any version pair and leaves the existing table as it is.
			return false;
		}

		@Override
		public void dropTable(SQLiteDatabase db) {
			// IF EXISTS keeps this from failing when the table is absent.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	};

	/**
	 * Several constants differ from their field names. FROUMID stores forumId in the froumid
	 * column, SEARCH stores searchtime, OFFICIALFUEL stores mOfficialFuel in officialfuel, and
	 * MASTERID here is "masterID" where Master uses "MasterID".
	 */
	public static final String PV = "pv";
	public static final String ALIASNAME = "AliasName";
	public static final String BRANDNAME = "BrandName";
	public static final String COVERPHOTO = "CoverPhoto";
	public static final String DEALERPRICE = "DealerPrice";
	public static final String DISPLACEMENT = "Displacement";
	public static final String FULLSPELLING = "FullSpelling";
	public static final String GFIMGNUM = "GfImgNum";
	public static final String INITIAL = "Initial";
	public static final String KJIMGNUM = "KjImgNum";
	public static final String LEVEL = "Level";
	public static final String MASTERID = "masterID";
	public static final String NSIMGNUM = "NsImgNum";
	public static final String PICTURE = "Picture";
	public static final String SALESTATE = "SaleState";
	public static final String SERIALID = "SerialID";
	public static final String TJIMGNUM = "TjImgNum";
	public static final String WGIMGNUM = "WgImgNum";
	public static final String HOTFLAG= "hotflag";
	public static final String HOTORDER= "hotorder";
	public static final String FROUMID = "froumid";
	public static final String SEARCH = "searchtime";
	public static final String OFFICIALFUEL = "officialfuel";

	
	/**
	 * This field is declared ahead of the others but is persisted the same way, in the searchtime
	 * column through the SEARCH constant.
	 */
	private String searchtime;
	
	/**
	 * Because of the m prefix, the accessors are named getmOfficialFuel and setmOfficialFuel,
	 * unlike the naming pattern of the other properties.
	 */
	private String mOfficialFuel;
	
	public String getmOfficialFuel() {
		return mOfficialFuel;
	}

	public void setmOfficialFuel(String mOfficialFuel) {
		this.mOfficialFuel = mOfficialFuel;
	}

	public String getSearchtime() {
		return searchtime;
	}

	public void setSearchtime(String searchtime) {
		this.searchtime = searchtime;
	}

	private String pv;
	private String aliasName;
	private String brandName;
	private String coverPhoto;
	private String dealerPrice;
	private String displacement;
	private String fullSpelling;
	private String gfImgNum;
	private String initial;
	private String kjImgNum;
	private String level;
	private String masterID;
	private String nsImgNum;
	private String picture;
	private String saleState;
	private String serialID;
	private String tjImgNum;
	private String wgImgNum;
	private String hotflag;
	private String hotorder;
	/**
	 * Backed by the column named by FROUMID, so the field and column spellings differ.
	 */
	private String forumId;
	

	public Serial() {
	}

	@Override
	public ContentValues getContentValues() {
		// Each of the 23 non-key columns is put exactly once. _id is left out, so SQLite assigns
		// it on insert.
		ContentValuesWithoutEmpty cWithoutEmpty = new ContentValuesWithoutEmpty();
		cWithoutEmpty.put(ALIASNAME, this.aliasName);
		cWithoutEmpty.put(BRANDNAME, this.brandName);
		cWithoutEmpty.put(COVERPHOTO, this.coverPhoto);
		cWithoutEmpty.put(DEALERPRICE, this.dealerPrice);
		cWithoutEmpty.put(DISPLACEMENT, this.displacement);
		cWithoutEmpty.put(FULLSPELLING, this.fullSpelling);
		cWithoutEmpty.put(GFIMGNUM, this.gfImgNum);
		cWithoutEmpty.put(INITIAL, this.initial);
		cWithoutEmpty.put(KJIMGNUM, this.kjImgNum);
		cWithoutEmpty.put(LEVEL, this.level);

		cWithoutEmpty.put(MASTERID, this.masterID);
		cWithoutEmpty.put(NSIMGNUM, this.nsImgNum);
		cWithoutEmpty.put(PICTURE, this.picture);
		cWithoutEmpty.put(PV, this.pv);
		cWithoutEmpty.put(SALESTATE, this.saleState);
		cWithoutEmpty.put(SERIALID, this.serialID);
		cWithoutEmpty.put(TJIMGNUM, this.tjImgNum);
		cWithoutEmpty.put(WGIMGNUM, this.wgImgNum);
		cWithoutEmpty.put(HOTFLAG, this.hotflag);
		cWithoutEmpty.put(HOTORDER, this.hotorder);
		cWithoutEmpty.put(FROUMID, this.forumId);
		cWithoutEmpty.put(SEARCH, this.searchtime);
		cWithoutEmpty.put(OFFICIALFUEL, this.mOfficialFuel);
		return cWithoutEmpty.get();
	}

	/**
	 * No super(cursor) call is made, so only the implicit superclass constructor runs and _id is
	 * not read. The cursor must sit on a row that has all 23 columns, because getColumnIndex
	 * returns -1 for a missing one.
	 */
	public Serial(Cursor cursor) {
		this.aliasName = cursor.getString(cursor
				.getColumnIndex(Serial.ALIASNAME));
		this.brandName = cursor.getString(cursor
				.getColumnIndex(Serial.BRANDNAME));
		this.coverPhoto = cursor.getString(cursor
				.getColumnIndex(Serial.COVERPHOTO));
		this.dealerPrice = cursor.getString(cursor
				.getColumnIndex(Serial.DEALERPRICE));
		this.displacement = cursor.getString(cursor
				.getColumnIndex(Serial.DISPLACEMENT));
		this.fullSpelling = cursor.getString(cursor
				.getColumnIndex(Serial.FULLSPELLING));
		this.gfImgNum = cursor
				.getString(cursor.getColumnIndex(Serial.GFIMGNUM));
		// Initial is read and written like the other fields, but it plays no part in grouping
		// here; getGroupName uses brandName instead.
		this.initial = cursor.getString(cursor.getColumnIndex(Serial.INITIAL));
		this.kjImgNum = cursor
				.getString(cursor.getColumnIndex(Serial.KJIMGNUM));
		this.level = cursor.getString(cursor.getColumnIndex(Serial.LEVEL));
		this.masterID = cursor.getString(cursor.getColumnIndex(Serial.MASTERID));
		this.nsImgNum = cursor
				.getString(cursor.getColumnIndex(Serial.NSIMGNUM));
		this.picture = cursor.getString(cursor.getColumnIndex(Serial.PICTURE));
		this.pv = cursor.getString(cursor.getColumnIndex(Serial.PV));
		this.saleState = cursor.getString(cursor
				.getColumnIndex(Serial.SALESTATE));
		this.serialID = cursor.getString(cursor
				.getColumnIndex(Serial.SERIALID));
		this.tjImgNum = cursor
				.getString(cursor.getColumnIndex(Serial.TJIMGNUM));
		this.wgImgNum = cursor
				.getString(cursor.getColumnIndex(Serial.WGIMGNUM));
		this.hotflag =cursor
				 .getString(cursor.getColumnIndex(Serial.HOTFLAG));
		this.hotorder =cursor
				 .getString(cursor.getColumnIndex(Serial.HOTORDER));
		// Reads the froumid column into forumId, mirroring the FROUMID put in getContentValues.
		this.forumId = cursor.getString(cursor.getColumnIndex(Serial.FROUMID));
		this.searchtime = cursor.getString(cursor
				.getColumnIndex(Serial.SEARCH));
		// Read last but written through the same OFFICIALFUEL key, so the round trip keeps the
		// value under officialfuel.
		this.mOfficialFuel = cursor.getString(cursor.getColumnIndex(Serial.OFFICIALFUEL));
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCoverPhoto() {
		return coverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		this.coverPhoto = coverPhoto;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	/**
	 * Returns the value stored in the froumid column.
	 */
	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getFullSpelling() {
		return fullSpelling;
	}

	public void setFullSpelling(String fullSpelling) {
		this.fullSpelling = fullSpelling;
	}

	public String getGfImgNum() {
		return gfImgNum;
	}

	public void setGfImgNum(String gfImgNum) {
		this.gfImgNum = gfImgNum;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getKjImgNum() {
		return kjImgNum;
	}

	public void setKjImgNum(String kjImgNum) {
		this.kjImgNum = kjImgNum;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNsImgNum() {
		return nsImgNum;
	}

	public void setNsImgNum(String nsImgNum) {
		this.nsImgNum = nsImgNum;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getSaleState() {
		return saleState;
	}

	public void setSaleState(String saleState) {
		this.saleState = saleState;
	}

	public String getSerialID() {
		return serialID;
	}

	public void setSerialID(String serialID) {
		this.serialID = serialID;
	}

	public String getTjImgNum() {
		return tjImgNum;
	}

	public void setTjImgNum(String tjImgNum) {
		this.tjImgNum = tjImgNum;
	}

	public String getWgImgNum() {
		return wgImgNum;
	}

	public void setWgImgNum(String wgImgNum) {
		this.wgImgNum = wgImgNum;
	}

	/**
	 * Holds the masterID column as text. Nothing in this class checks it against a row of the
	 * brand table.
	 */
	public String getMasterID() {
		return masterID;
	}

	public void setMasterID(String masterID) {
		this.masterID = masterID;
	}

	/**
	 * dealerPrice is kept as text in a TEXT column, so any numeric use must parse it first.
	 */
	public String getDealerPrice() {
		return dealerPrice;
	}

	public void setDealerPrice(String dealerPrice) {
		this.dealerPrice = dealerPrice;
	}
	
	public String getHotflag() {
		return hotflag;
	}

	public void setHotflag(String hotflag) {
		this.hotflag = hotflag;
	}

	public String getHotorder() {
		return hotorder;
	}

	public void setHotorder(String hotorder) {
		this.hotorder = hotorder;
	}
	
	/**
	 * Returned as a String even though its column is declared INTEGER. Numeric values come back as
	 * their decimal text.
	 */
	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}
	
	@Override
	public String getGroupName() {
		// A null brand name becomes "" so grouping never receives null. A Serial with brandName
		// "X" lands in group "X" whatever its initial is.
		return brandName == null ? "" : brandName;
	}
}
