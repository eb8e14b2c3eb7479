/*
 * Maps one row of the brandType table to a car summary, with every column stored as TEXT and held
 * as a String. The static BUILDER creates and drops the table for DatabaseHelper. The Cursor
 * constructor reads a row by column name, and getContentValues writes the fields back under the
 * same names. The column constants are therefore the single link between the schema, the reads and
 * the writes. getGroupName returns the year type, so summaries can be grouped by model year.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.carhousekeeper.model.Groupable;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

public class CarSummary extends DBModel implements Groupable {
	/**
	 * Table name shared by the CREATE and DROP statements and by getTableName.
	 */
	public static final String TABLE_NAME = "brandType";

	public static final String CARID = "Car_ID";
	public static final String CARNAME = "Car_Name";
	public static final String CAR_YEARTYPE = "Car_YearType";
	public static final String AVERAGEPRICE = "AveragePrice";
	public static final String CARREFERPRICE = "CarReferPrice";
	public static final String ENGIN_MAXPOWER = "Engine_MaxPower";
	public static final String UNDERPAN_FORWARDGERNUM = "UnderPan_ForwardGearNum";
	public static final String ENGINE_EXHAUSFORFLOAT = "Engine_ExhaustForFloat";
	public static final String UNDERPAN_TRANSMISSIONTYPE = "UnderPan_TransmissionType";
	public static final String CARIMG = "CarImg";
	public static final String MINPRICE = "MinPrice";
	public static final String MAXPRICE = "MaxPrice";
	public static final String CAR_SALESTATE = "Car_SaleState";
	public static final String SERIESID = "seriesId";
	public static final String SALE_STATUS = "SaleStatus";

	/**
	 * Schema callbacks for this table. The column constants used here must match those read in the
	 * Cursor constructor and written in getContentValues, or a read will not find its column.
	 */
	public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

		@Override
		public void createTable(Context context,
				SQLiteDatabase sqLiteDatabase) {
			StringBuilder b = new StringBuilder();
			// _ID comes from BaseColumns and is never put in getContentValues, so SQLite assigns
			// it on insert.
			b.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
			b.append(CARID).append(" TEXT, ");
			b.append(CARNAME).append(" TEXT, ");
			b.append(CAR_YEARTYPE).append(" TEXT, ");
			b.append(AVERAGEPRICE).append(" TEXT, ");
			b.append(CARREFERPRICE).append(" TEXT, ");
			b.append(ENGIN_MAXPOWER).append(" TEXT, ");
			b.append(UNDERPAN_FORWARDGERNUM).append(" TEXT, ");
			b.append(ENGINE_EXHAUSFORFLOAT).append(" TEXT, ");
			b.append(UNDERPAN_TRANSMISSIONTYPE).append(" TEXT, ");
			b.append(CARIMG).append(" TEXT, ");
			b.append(MINPRICE).append(" TEXT, ");
			b.append(MAXPRICE).append(" TEXT, ");
			b.append(CAR_SALESTATE).append(" TEXT, ");
			b.append(SALE_STATUS).append(" TEXT, ");
			// The last column ends the definition list without a trailing comma, so a new column
			// must go before it or add a comma here.
			b.append(SERIESID).append(" TEXT");

			// The column list is passed without a table name; SQLUtility joins it with TABLE_NAME.
			SQLUtility.createTable(sqLiteDatabase, TABLE_NAME, b.toString());
		}

		@Override
		public boolean updateTable(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Only a default branch exists, so every version gets false. What false leads to is
			// decided by DatabaseHelper.
			switch (newVersion) {
			default:
				return false;
			}
		}

		@Override
		public void dropTable(SQLiteDatabase sqLiteDatabase) {
			// IF EXISTS lets the drop run even when the table was never created.
			sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}
	};

	/**
	 * Each field holds one TEXT column exactly as read, with no parsing, so prices and power stay
	 * strings.
	 */
	private String carID;
	private String carName;
	private String carTypeYear;
	private String averagePrice;
	private String carReferPrice;
	private String engine_MaxPower;
	private String underPan_ForwardGearNum;
	private String engine_ExhaustForFloat;
	private String underPan_TransmissionType;
	private String carImage;
	private String minPrice;
	private String maxPrice;
	private String carSaleState;
	private String saleStatus;
	private String serierId;

	/**
	 * The no-argument constructor leaves every field null until its setter is called.
	 */
	public CarSummary() {

	}

	/**
	 * Reads each field by column name, so the cursor's column order does not matter. The query
	 * must still select every column named here, and SQL NULL comes back as a null String.
	 */
	public CarSummary(Cursor c) {
		super(c);
		carID = c.getString(c.getColumnIndex(CARID));
		carName = c.getString(c.getColumnIndex(CARNAME));
		carTypeYear = c.getString(c.getColumnIndex(CAR_YEARTYPE));
		averagePrice = c.getString(c.getColumnIndex(AVERAGEPRICE));
		carReferPrice = c.getString(c.getColumnIndex(CARREFERPRICE));
		engine_MaxPower = c.getString(c.getColumnIndex(ENGIN_MAXPOWER));
		underPan_ForwardGearNum = c.getString(c
				.getColumnIndex(UNDERPAN_FORWARDGERNUM));
		engine_ExhaustForFloat = c
				.getString(c.getColumnIndex(ENGINE_EXHAUSFORFLOAT));
		underPan_TransmissionType = c.getString(c
				.getColumnIndex(UNDERPAN_TRANSMISSIONTYPE));
		carImage = c.getString(c.getColumnIndex(CARIMG));
		minPrice = c.getString(c.getColumnIndex(MINPRICE));
		maxPrice = c.getString(c.getColumnIndex(MAXPRICE));
		carSaleState = c.getString(c.getColumnIndex(CAR_SALESTATE));
		saleStatus = c.getString(c.getColumnIndex(SALE_STATUS));
		serierId = c.getString(c.getColumnIndex(SERIESID));
	}

	@Override
	public ContentValues getContentValues() {
		// The wrapper forwards each put unchanged, so null fields are written as SQL NULL rather
		// than skipped.
		ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
		cv.put(CARID, carID);
		cv.put(CARNAME, carName);
		cv.put(CAR_YEARTYPE, carTypeYear);
		cv.put(AVERAGEPRICE, averagePrice);
		cv.put(CARREFERPRICE, carReferPrice);
		cv.put(ENGIN_MAXPOWER, engine_MaxPower);
		cv.put(UNDERPAN_FORWARDGERNUM, underPan_ForwardGearNum);
		cv.put(ENGINE_EXHAUSFORFLOAT, engine_ExhaustForFloat);
		cv.put(UNDERPAN_TRANSMISSIONTYPE, underPan_TransmissionType);
		cv.put(CARIMG, carImage);
		cv.put(MINPRICE, minPrice);
		cv.put(MAXPRICE, maxPrice);
		cv.put(CAR_SALESTATE, carSaleState);
		cv.put(SALE_STATUS, saleStatus);
		cv.put(SERIESID, serierId);

		// Only the named columns are set. _ID is left out, so an insert gets a fresh key.
		return cv.get();
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarTypeYear() {
		return carTypeYear;
	}

	public void setCarTypeYear(String carTypeYear) {
		this.carTypeYear = carTypeYear;
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	public String getCarReferPrice() {
		return carReferPrice;
	}

	public void setCarReferPrice(String carReferPrice) {
		this.carReferPrice = carReferPrice;
	}

	public String getEngine_MaxPower() {
		return engine_MaxPower;
	}

	public void setEngine_MaxPower(String engine_MaxPower) {
		this.engine_MaxPower = engine_MaxPower;
	}

	public String getUnderPan_ForwardGearNum() {
		return underPan_ForwardGearNum;
	}

	public void setUnderPan_ForwardGearNum(String underPan_ForwardGearNum) {
		this.underPan_ForwardGearNum = underPan_ForwardGearNum;
	}

	public String getEngine_ExhaustForFloat() {
		return engine_ExhaustForFloat;
	}

	public void setEngine_ExhaustForFloat(String engine_ExhaustForFloat) {
		this.engine_ExhaustForFloat = engine_ExhaustForFloat;
	}

	public String getUnderPan_TransmissionType() {
		return underPan_TransmissionType;
	}

	public void setUnderPan_TransmissionType(String underPan_TransmissionType) {
		this.underPan_TransmissionType = underPan_TransmissionType;
	}

	public String getCarImage() {
		return carImage;
	}

	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getCarSaleState() {
		return carSaleState;
	}

	public void setCarSaleState(String carSaleState) {
		this.carSaleState = carSaleState;
	}

	public String getSaleStatus() {
		return saleStatus;
	}

	public void setSaleStatus(String saleStatus) {
		this.saleStatus = saleStatus;
	}

	public String getSerierId() {
		return serierId;
	}

	public void setSerierId(String serierid) {
		serierId = serierid;
	}

	@Override
	public String getGroupName() {
		// Null maps to the empty string, so grouping never sees null. For example, year type
		// "2014" groups as "2014", and every summary with a null year type falls into one shared
		// empty-name group.
		return carTypeYear == null ? "" : carTypeYear;
	}

}
