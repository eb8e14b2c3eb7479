package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.drarono.carhousekeeper.db.annotation.Column;

import java.lang.reflect.Field;

/**
 * Base of the Q&A cache rows whose tables KeeperDbOpenHelper builds from @Table and @Column.
 * Every such table also has "updateTime", the time the row was written in milliseconds, which
 * DateUtils uses to tell whether a cached list is out of date.
 */
public class AutoKnowModel {

	private String updateTime;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * The @Column fields declared on the concrete class (the same ones the table is made of), under
	 * their column names, and updateTime set to now. Null fields are left out.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		Field[] fields = getClass().getDeclaredFields();
		for (Field field : fields) {
			Column column = field.getAnnotation(Column.class);
			if (column != null && !TextUtils.isEmpty(column.value())) {
				try {
					field.setAccessible(true);
					Object value = field.get(this);
					if (value != null) {
						values.put(column.value(), String.valueOf(value));
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		values.put("updateTime", System.currentTimeMillis());
		return values;
	}
}
