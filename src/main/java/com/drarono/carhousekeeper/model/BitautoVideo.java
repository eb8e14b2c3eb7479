/*
 * Models a video list response: an envelope of ID, Status, Message and Method strings whose Data
 * holds a MyVideo, which in turn carries a rowCount and a Table list of vTable items. Each vTable
 * also maps to a row of the local SQLite table bitauto_videos: BUILDER creates and drops it with
 * one TEXT column per constant plus an autoincrement _id. getContentValues turns an item into
 * values to write, and the Cursor constructor reads the same columns back. The column constants
 * tie these paths together, so a stored field has to be added to all of them at once.
 */
package com.drarono.carhousekeeper.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarono.carhousekeeper.db.model.DBModel;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * toString prints Data through MyVideo.toString, which in turn prints each vTable in Table, so one
 * call shows the whole response.
 */
public class BitautoVideo implements Serializable {

	private static final long serialVersionUID = 1040252376282740929L;

	@Override
	public String toString() {
		return "BitautoVideo [ID=" + ID + ", Status=" + Status + ", Message="
				+ Message + ", Method=" + Method + ", Data=" + Data + "]";
	}

	/**
	 * A non-static inner class, so every MyVideo holds a reference to an enclosing BitautoVideo
	 * and can only be created through one.
	 */
	public class MyVideo {
		@Override
		public String toString() {
			return "MyVideo [rowCount=" + rowCount + ", Table=" + Table + "]";
		}



		/**
		 * Set independently of Table; nothing here keeps it equal to Table.size(), and it is 0
		 * until set.
		 */
		private int rowCount;
		/**
		 * Starts as an empty list, so getTable returns a list rather than null unless
		 * setTable(null) is called; setTable swaps the reference and does not copy entries.
		 */
		private List<vTable> Table=new ArrayList<vTable>();

		public int getRowCount() {
			return rowCount;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		public List<vTable> getTable() {
			return Table;
		}

		public void setTable(List<vTable> table) {
			Table = table;
		}
	}

	private String ID;
	private String Status;
	private String Message;
	private String Method;
	private MyVideo Data;

	public MyVideo getData() {
		return Data;
	}

	public void setData(MyVideo data) {
		Data = data;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getMethod() {
		return Method;
	}

	public void setMethod(String method) {
		Method = method;
	}

	/**
	 * Every value, including Duration, Row and TotalVisit, is a String stored as TEXT and is never
	 * parsed as a number here.
	 */
	public static class vTable extends DBModel {
		/**
		 * The table name is shared by createTable, dropTable and getTableName, and the column
		 * constants double as ContentValues and Cursor keys; since updateTable changes nothing,
		 * renaming any of them leaves an existing table with the old names.
		 */
		public static final String TABLE_NAME="bitauto_videos";
		public static final String CREATEON = "CreatedOn";
		public static final String DURATION = "Duration";
		public static final String IMAGELINK = "ImageLink";
		public static final String MP4LINK = "Mp4Link";
		public static final String PUBLISHTIME = "PublishTime";
		public static final String RELATIVEVIDEOID = "RelativeVideoId";
		public static final String ROW = "Row";
		public static final String SWFLINK = "SwfLink";
		public static final String TITLE = "Title";
		public static final String TOTALVISIT = "TotalVisit";
		public static final String VIDEOID = "VideoId";
		public static final String VIDEOUNIQUE = "VideoUnique";
		public static final DatabaseHelper.DBBuilder BUILDER=new DatabaseHelper.DBBuilder() {
			
			@Override
			public void createTable(Context context, SQLiteDatabase db) {
				StringBuilder builder=new StringBuilder();
				// Passes on only the column list, e.g. "_id INTEGER PRIMARY KEY AUTOINCREMENT,
				// CreatedOn TEXT, ..., VideoUnique TEXT"; every definition ends with ", " except
				// the last, VIDEOUNIQUE, so a new final column needs the comma moved.
				builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ").
				append(CREATEON+" TEXT, ").
				append(DURATION+" TEXT, ").
				append(IMAGELINK+" TEXT, ").
				append(MP4LINK+" TEXT, ").
				append(PUBLISHTIME+" TEXT, ").
				append(RELATIVEVIDEOID+" TEXT, ").
				append(ROW+" TEXT, ").
				append(SWFLINK+" TEXT, ").
				append(TITLE+" TEXT, ").
				append(TOTALVISIT+" TEXT, ").
				append(VIDEOID+" TEXT, ").
				append(VIDEOUNIQUE+" TEXT");
				SQLUtility.createTable(db, TABLE_NAME, builder.toString());
			}
			
			@Override
			public void dropTable(SQLiteDatabase db) {
				// IF EXISTS lets this run without error when the table is absent.
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
			}
			
			@Override
			public String getTableName() {
				
				return TABLE_NAME;
			}
			
			@Override
			public boolean updateTable(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				
				// Touches nothing and returns false for every version pair.
				return false;
			}
		};
		/**
		 * Leaves all twelve fields null, for items filled through setters.
		 */
		public vTable(){
			
		}
		/**
		 * Reads the row at the cursor's current position after super(cursor); every constant below
		 * must name a column in the cursor, since getColumnIndex returns -1 for a missing one, and
		 * NULL values come back as null.
		 */
		public vTable(Cursor cursor){
			super(cursor);
			setCreatedOn(cursor.getString(cursor.getColumnIndex(CREATEON)));
			setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
			setImageLink(cursor.getString(cursor.getColumnIndex(IMAGELINK)));
			setMp4Link(cursor.getString(cursor.getColumnIndex(MP4LINK)));
			setPublishTime(cursor.getString(cursor.getColumnIndex(PUBLISHTIME)));
			setRelativeVideoId(cursor.getString(cursor.getColumnIndex(RELATIVEVIDEOID)));
			setRow(cursor.getString(cursor.getColumnIndex(ROW)));
			setSwfLink(cursor.getString(cursor.getColumnIndex(SWFLINK)));
			setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
			setTotalVisit(cursor.getString(cursor.getColumnIndex(TOTALVISIT)));
			setVideoId(cursor.getString(cursor.getColumnIndex(VIDEOID)));
			setVideoUnique(cursor.getString(cursor.getColumnIndex(VIDEOUNIQUE)));
		}
		
		
		@Override
		public ContentValues getContentValues() {
			// Puts the twelve column values under the keys createTable defines and returns
			// ContentValuesWithoutEmpty.get(); _id is not put, so SQLite assigns it on insert.
			ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
			cv.put(CREATEON, CreatedOn);
			cv.put(DURATION, Duration);
			cv.put(IMAGELINK, ImageLink);
			cv.put(MP4LINK, Mp4Link);
			cv.put(PUBLISHTIME, PublishTime);
			cv.put(RELATIVEVIDEOID, RelativeVideoId);
			cv.put(ROW, Row);
			cv.put(SWFLINK, SwfLink);
			cv.put(TITLE, Title);
			cv.put(TOTALVISIT, TotalVisit);
			cv.put(VIDEOID, VideoId);
			cv.put(VIDEOUNIQUE, VideoUnique);
			return cv.get();
		}

		/**
		 * Each field is spelled exactly like its column string, e.g. CreatedOn for CREATEON, so
		 * the put and set calls can be matched by eye.
		 */
		private String CreatedOn;
		private String Duration;
		private String ImageLink;
		private String Mp4Link;
		private String PublishTime;
		private String RelativeVideoId;
		private String Row;
		private String SwfLink;
		private String Title;
		private String TotalVisit;
		private String VideoId;
		private String VideoUnique;

		

		public String getCreatedOn() {
			return CreatedOn;
		}

		public void setCreatedOn(String createdOn) {
			CreatedOn = createdOn;
		}

		public String getDuration() {
			return Duration;
		}

		public void setDuration(String duration) {
			Duration = duration;
		}

		public String getImageLink() {
			return ImageLink;
		}

		public void setImageLink(String imageLink) {
			ImageLink = imageLink;
		}

		public String getMp4Link() {
			return Mp4Link;
		}

		public void setMp4Link(String mp4Link) {
			Mp4Link = mp4Link;
		}

		public String getPublishTime() {
			return PublishTime;
		}

		public void setPublishTime(String publishTime) {
			PublishTime = publishTime;
		}

		public String getRelativeVideoId() {
			return RelativeVideoId;
		}

		public void setRelativeVideoId(String relativeVideoId) {
			RelativeVideoId = relativeVideoId;
		}

		public String getRow() {
			return Row;
		}

		public void setRow(String row) {
			Row = row;
		}

		public String getSwfLink() {
			return SwfLink;
		}

		public void setSwfLink(String swfLink) {
			SwfLink = swfLink;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getTotalVisit() {
			return TotalVisit;
		}

		public void setTotalVisit(String totalVisit) {
			TotalVisit = totalVisit;
		}

		public String getVideoId() {
			return VideoId;
		}

		public void setVideoId(String videoId) {
			VideoId = videoId;
		}

		public String getVideoUnique() {
			return VideoUnique;
		}

		public void setVideoUnique(String videoUnique) {
			VideoUnique = videoUnique;
		}

		/**
		 * Prints all twelve fields; this is the text each entry contributes when MyVideo.toString
		 * prints Table.
		 */
		@Override
		public String toString() {
			return "vTable [CreatedOn=" + CreatedOn + ", Duration=" + Duration
					+ ", ImageLink=" + ImageLink + ", Mp4Link=" + Mp4Link
					+ ", PublishTime=" + PublishTime + ", RelativeVideoId="
					+ RelativeVideoId + ", Row=" + Row + ", SwfLink=" + SwfLink
					+ ", Title=" + Title + ", TotalVisit=" + TotalVisit
					+ ", VideoId=" + VideoId + ", VideoUnique=" + VideoUnique
					+ "]";
		}
	}
}
