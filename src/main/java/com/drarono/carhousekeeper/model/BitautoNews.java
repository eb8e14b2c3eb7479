/*
 * Models a news list response: an envelope of ID, Status, Message and Method strings whose Data
 * list holds ListNews items, each of which also maps to a row of the local SQLite table named by
 * TABLE_NAME. ListNews.BUILDER creates and drops that table, with one TEXT column per column-name
 * constant plus an autoincrement _id. getContentValues turns an item into column values for
 * writing, and the Cursor constructor reads the same columns back into a new item. The column
 * constants are the shared vocabulary of these paths, so a field added to storage must appear in
 * the constant list, createTable, getContentValues and the Cursor constructor together.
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
import java.util.List;

/**
 * Carries no storage code of its own; only the ListNews items inside Data have a table mapping, so
 * the four envelope strings exist only on the in-memory object.
 */
public class BitautoNews {
	/**
	 * ID: 方法的标示符 Method: 方法名称 Status: 执行状态 Message: 错误信息，若有错误方此字段显示信息 Data:
	 * 新闻列表
	 */
	private List<ListNews> Data;
	private String ID;
	private String Status;
	private String Message;
	private String Method;

	/**
	 * Returns the held list itself rather than a copy, so a caller's edits to it change this
	 * object; it is null until something fills it.
	 */
	public List<ListNews> getData() {
		return Data;
	}

	/**
	 * Keeps the given list reference, so later changes to that list show through getData.
	 */
	public void setData(List<ListNews> data) {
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
	 * Every property is a String and is stored as TEXT, so values such as PageCount or the time
	 * fields are kept and compared as text and never parsed here.
	 */
	public static class ListNews extends DBModel implements Serializable {

		/**
		 * Fixed so that serialized ListNews objects keep matching this class between builds;
		 * changing it makes earlier serialized forms unreadable.
		 */
		private static final long serialVersionUID = 4894870320584949803L;
		/**
		 * Shared by BUILDER's createTable, dropTable and getTableName, so renaming it here moves
		 * all three at once.
		 */
		public static final String TABLE_NAME="bitautoNews";
		/**
		 * Each column constant serves as a column name in the CREATE list and as a key in both
		 * getContentValues and the Cursor constructor; changing a string renames it in all three,
		 * but an already created table keeps the old name because updateTable alters nothing.
		 */
		public static final String AUTHOR = "author";
		public static final String CATEGORYID = "categoryId";
		public static final String CATEGORYNAME = "categoryname";
		public static final String CONTENT = "content";
		public static final String CREATETIME = "createtime";
		public static final String CREATIVETYPE = "CreativeType";
		public static final String FACETITLE = "facetitle";
		public static final String FILEPATH = "filepath";
		public static final String FIRSTPICURL = "firstPicUrl";
		public static final String MODIFYTIME = "modifytime";
		public static final String NEWSID = "newsid";

		/**
		 * 图片文章翻页
		 */
		public static final String PAGECOUNT = "PageCount";
		/**
		 * 图片列表
		 */
		public static final String PICALBUM = "picAlbum";
		public static final String PICCOVER = "PicCover";
		/**
		 * 小图url
		 */
		public static final String PICTURE = "picture";
		public static final String PUBLISHTIME = "publishtime";
		public static final String RELATEDBIGBRAND = "relatedBigBrand";
		public static final String RELATEDBRAND = "relatedBrand";
		public static final String RELATEDCITYID = "relatedcityid";
		public static final String RELATEDCITYNAME = "relatedcityname";
		public static final String RELATEDMAINBRAND = "relatedMainBrand";
		public static final String SEOKEYWORD = "SeoKeyWord";
		public static final String SOURCENAME = "sourceName";
		public static final String SOURCEURL = "sourceUrl";
		public static final String SUMMARY = "summary";
		public static final String TITLE = "title";

		/**
		 * 作者
		 */
		private String author;
		private String categoryId;
		/**
		 * 所属栏目
		 */
		private String categoryname;
		private String content;
		private String createtime;

		/**
		 * 文章类型
		 */
		private String CreativeType;
		private String facetitle;
		private String filepath;
		/**
		 * Has no column constant, so it is neither written by getContentValues, nor read by the
		 * Cursor constructor, nor printed by toString; it lives only on the in-memory object.
		 */
		private String PicTemplet;
		private String firstPicUrl;
		/**
		 * The getters and setters below are plain field access with no checks, so a null or empty
		 * value is kept as is and passed unchanged to getContentValues.
		 */
		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getCategoryId() {
			return categoryId;
		}

		public void setCategoryId(String categoryId) {
			this.categoryId = categoryId;
		}

		public String getCategoryname() {
			return categoryname;
		}

		public void setCategoryname(String categoryname) {
			this.categoryname = categoryname;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getCreativeType() {
			return CreativeType;
		}

		public void setCreativeType(String creativeType) {
			CreativeType = creativeType;
		}

		public String getFacetitle() {
			return facetitle;
		}

		public void setFacetitle(String facetitle) {
			this.facetitle = facetitle;
		}

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}
		
		public String getPicTemplet() {
			return PicTemplet;
		}

		public void setPicTemplet(String picTemplet) {
			PicTemplet = picTemplet;
		}
		
		public String getFirstPicUrl() {
			return firstPicUrl;
		}

		public void setFirstPicUrl(String firstPicUrl) {
			this.firstPicUrl = firstPicUrl;
		}

		public String getModifytime() {
			return modifytime;
		}

		public void setModifytime(String modifytime) {
			this.modifytime = modifytime;
		}

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}

		public String getPageCount() {
			return PageCount;
		}

		public void setPageCount(String pageCount) {
			PageCount = pageCount;
		}

		public String getPicAlbum() {
			return picAlbum;
		}

		public void setPicAlbum(String picAlbum) {
			this.picAlbum = picAlbum;
		}

		public String getPicCover() {
			return PicCover;
		}

		public void setPicCover(String picCover) {
			PicCover = picCover;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getPublishtime() {
			return publishtime;
		}

		public void setPublishtime(String publishtime) {
			this.publishtime = publishtime;
		}

		public String getRelatedBigBrand() {
			return relatedBigBrand;
		}

		public void setRelatedBigBrand(String relatedBigBrand) {
			this.relatedBigBrand = relatedBigBrand;
		}

		public String getRelatedBrand() {
			return relatedBrand;
		}

		public void setRelatedBrand(String relatedBrand) {
			this.relatedBrand = relatedBrand;
		}

		public String getRelatedcityid() {
			return relatedcityid;
		}

		public void setRelatedcityid(String relatedcityid) {
			this.relatedcityid = relatedcityid;
		}

		public String getRelatedcityname() {
			return relatedcityname;
		}

		public void setRelatedcityname(String relatedcityname) {
			this.relatedcityname = relatedcityname;
		}

		public String getRelatedMainBrand() {
			return relatedMainBrand;
		}

		public void setRelatedMainBrand(String relatedMainBrand) {
			this.relatedMainBrand = relatedMainBrand;
		}

		public String getSeoKeyWord() {
			return SeoKeyWord;
		}

		public void setSeoKeyWord(String seoKeyWord) {
			SeoKeyWord = seoKeyWord;
		}

		public String getSourceName() {
			return sourceName;
		}

		public void setSourceName(String sourceName) {
			this.sourceName = sourceName;
		}

		public String getSourceUrl() {
			return sourceUrl;
		}

		public void setSourceUrl(String sourceUrl) {
			this.sourceUrl = sourceUrl;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * These fields are declared after the accessors but are ordinary instance fields like
		 * those above, and each lines up with exactly one column constant.
		 */
		private String modifytime;
		private String newsid;

		/**
		 * 图片文章翻页
		 */
		private String PageCount;
		/**
		 * 图片列表
		 */
		private String picAlbum;
		private String PicCover;
		/**
		 * 小图url
		 */
		private String picture;
		private String publishtime;
		private String relatedBigBrand;
		private String relatedBrand;
		private String relatedcityid;
		private String relatedcityname;
		private String relatedMainBrand;
		private String SeoKeyWord;
		private String sourceName;
		private String sourceUrl;
		private String summary;
		private String title;

		/**
		 * Prints every field that has a column, including the full content text, so the output can
		 * be long; PicTemplet is not included.
		 */
		@Override
		public String toString() {
			return "ListNews [author=" + author + ", categoryId=" + categoryId
					+ ", categoryname=" + categoryname + ", content=" + content
					+ ", createtime=" + createtime + ", CreativeType="
					+ CreativeType + ", facetitle=" + facetitle + ", filepath="
					+ filepath + ", firstPicUrl=" + firstPicUrl
					+ ", modifytime=" + modifytime + ", newsid=" + newsid
					+ ", PageCount=" + PageCount + ", picAlbum=" + picAlbum
					+ ", PicCover=" + PicCover + ", picture=" + picture
					+ ", publishtime=" + publishtime + ", relatedBigBrand="
					+ relatedBigBrand + ", relatedBrand=" + relatedBrand
					+ ", relatedcityid=" + relatedcityid + ", relatedcityname="
					+ relatedcityname + ", relatedMainBrand="
					+ relatedMainBrand + ", SeoKeyWord=" + SeoKeyWord
					+ ", sourceName=" + sourceName + ", sourceUrl=" + sourceUrl
					+ ", summary=" + summary + ", title=" + title + "]";
		}

		/**
		 * Leaves every field null, for items that are filled one setter at a time.
		 */
		public ListNews() {

		}
		/**
		 * Static, so one set of schema hooks serves every ListNews; the four methods below are its
		 * whole contract with DatabaseHelper.
		 */
		public static final DatabaseHelper.DBBuilder BUILDER=new DatabaseHelper.DBBuilder() {
			
			@Override
			public void createTable(Context context, SQLiteDatabase db) {
				// Builds only the column-definition part, e.g. "_id INTEGER PRIMARY KEY
				// AUTOINCREMENT, author TEXT, ..., title TEXT", and hands it with the table name
				// to SQLUtility.createTable; context is not used.
				StringBuilder builder=new StringBuilder();
				// Each definition ends with ", " except the last one, TITLE, so a column appended
				// at the end needs the comma moved onto the previous entry or the statement is
				// invalid SQL.
				builder.append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append(AUTHOR + " TEXT, ").
				append(CATEGORYID+ " TEXT, ").
				append(CATEGORYNAME+ " TEXT, ").
				append(CONTENT+ " TEXT, ").
				append(CREATETIME+ " TEXT, ").
				append(CREATIVETYPE+ " TEXT, ").
				append(FACETITLE+ " TEXT, ").
				append(FILEPATH+ " TEXT, ").
				append(FIRSTPICURL+ " TEXT, ").
				append(MODIFYTIME+ " TEXT, ").
				append(NEWSID+ " TEXT, ").
				append(PAGECOUNT+ " TEXT, ").
				append(PICALBUM + " TEXT, ").
				append(PICCOVER+ " TEXT, ").
				append(PICTURE + " TEXT, ").
				append(PUBLISHTIME+ " TEXT, ").
				append(RELATEDBIGBRAND+ " TEXT, ").
				append(RELATEDBRAND + " TEXT, ").
				append(RELATEDCITYID + " TEXT, ").
				append(RELATEDCITYNAME+ " TEXT, ").
				append(RELATEDMAINBRAND + " TEXT, ").
				append(SEOKEYWORD+ " TEXT, ").
				append(SOURCENAME+ " TEXT, ").
				append(SOURCEURL+ " TEXT, ").
				append(SUMMARY+ " TEXT, ").
				append(TITLE+ " TEXT");
				SQLUtility.createTable(db, TABLE_NAME, builder.toString());
			}
			
			@Override
			public void dropTable(SQLiteDatabase db) {
				// IF EXISTS makes this a no-op when the table was never created, so it can run
				// before createTable or twice in a row without error.
				db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
			}
			
			@Override
			public String getTableName() {
				return TABLE_NAME;
			}
			
			@Override
			public boolean updateTable(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// Leaves the table untouched and returns false for every oldVersion and newVersion
				// pair.
				return false;
			}
		};
		


		/**
		 * Reads the row at the cursor's current position, after super(cursor) has taken its own
		 * part from the same row; the cursor must already sit on a row and include every column
		 * below, because getColumnIndex returns -1 for a missing column and getString then fails.
		 */
		public ListNews(Cursor cursor) {
			super(cursor);
			// A NULL stored in a TEXT column comes back from getString as null, so values that
			// were absent on write stay null after a round trip.
			setAuthor(cursor.getString(cursor.getColumnIndex(AUTHOR)));
			setCategoryId(cursor.getString(cursor.getColumnIndex(CATEGORYID)));
			setCategoryname(cursor.getString(cursor.getColumnIndex(CATEGORYNAME)));
			setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
			setCreatetime(cursor.getString(cursor.getColumnIndex(CREATETIME)));
			setCreativeType(cursor.getString(cursor.getColumnIndex(CREATIVETYPE)));
			setFacetitle(cursor.getString(cursor.getColumnIndex(FACETITLE)));
			setFilepath(cursor.getString(cursor.getColumnIndex(FILEPATH)));
			setFirstPicUrl(cursor.getString(cursor.getColumnIndex(FIRSTPICURL)));
			setModifytime(cursor.getString(cursor.getColumnIndex(MODIFYTIME)));
			setNewsid(cursor.getString(cursor.getColumnIndex(NEWSID)));
			setPageCount(cursor.getString(cursor.getColumnIndex(PAGECOUNT)));
			setPicAlbum(cursor.getString(cursor.getColumnIndex(PICALBUM)));
			setPicCover(cursor.getString(cursor.getColumnIndex(PICCOVER)));
			setPicture(cursor.getString(cursor.getColumnIndex(PICTURE)));
			setPublishtime(cursor.getString(cursor.getColumnIndex(PUBLISHTIME)));
			setRelatedBigBrand(cursor.getString(cursor.getColumnIndex(RELATEDBIGBRAND)));
			setRelatedBrand(cursor.getString(cursor.getColumnIndex(RELATEDBRAND)));
			setRelatedcityid(cursor.getString(cursor.getColumnIndex(RELATEDCITYID)));
			setRelatedcityname(cursor.getString(cursor.getColumnIndex(RELATEDCITYNAME)));
			setRelatedMainBrand(cursor.getString(cursor.getColumnIndex(RELATEDMAINBRAND)));
			setSeoKeyWord(cursor.getString(cursor.getColumnIndex(SEOKEYWORD)));
			setSourceName(cursor.getString(cursor.getColumnIndex(SOURCENAME)));
			setSourceUrl(cursor.getString(cursor.getColumnIndex(SOURCEURL)));
			setSummary(cursor.getString(cursor.getColumnIndex(SUMMARY)));
			setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
		}

		@Override
		public ContentValues getContentValues() {
			// Puts all 26 column values under the same keys createTable defines and returns what
			// ContentValuesWithoutEmpty.get() produces; _id is not put here, so on insert SQLite
			// assigns it through AUTOINCREMENT.
			ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
			cv.put(AUTHOR, author);
			cv.put(CATEGORYID, categoryId);
			cv.put(CATEGORYNAME, categoryname);
			cv.put(CONTENT, content);
			cv.put(CREATETIME, createtime);
			cv.put(CREATIVETYPE, CreativeType);
			cv.put(FACETITLE, facetitle);
			cv.put(FILEPATH, filepath);
			cv.put(FIRSTPICURL, firstPicUrl);
			cv.put(MODIFYTIME, modifytime);
			cv.put(NEWSID, newsid);
			cv.put(PAGECOUNT, PageCount);
			cv.put(PICALBUM, picAlbum);
			cv.put(PICCOVER, PicCover);
			cv.put(PICTURE, picture);
			cv.put(PUBLISHTIME, publishtime);
			cv.put(RELATEDBIGBRAND, relatedBigBrand);
			cv.put(RELATEDBRAND, relatedBrand);
			cv.put(RELATEDCITYID, relatedcityid);
			cv.put(RELATEDCITYNAME, relatedcityname);
			cv.put(RELATEDMAINBRAND, relatedMainBrand);
			cv.put(SEOKEYWORD, SeoKeyWord);
			cv.put(SOURCENAME, sourceName);
			cv.put(SOURCEURL, sourceUrl);
			cv.put(SUMMARY, summary);
			cv.put(TITLE, title);
			return cv.get();
		}

	}
}
