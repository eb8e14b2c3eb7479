/*
 * Model for the common_quset table that holds one question string. The table and column are
 * declared with the Table and Column annotations, which are retained at runtime so they can be
 * read by reflection.
 */
package com.drarono.carhousekeeper.db.model;

import com.drarono.carhousekeeper.db.annotation.Column;
import com.drarono.carhousekeeper.db.annotation.Table;

@Table(CommonQuestModel.TABLE_NAME)
public class CommonQuestModel extends AutoKnowModel {

	public static final String TABLE_NAME = "common_quset";
	public static final String QUEST_STR = "str";

	public static String getQuestStr() {
		return QUEST_STR;
	}

	public CommonQuestModel() {

	}

	/**
	 * No type is given, so this column takes the annotation's default type, varchar.
	 */
	@Column(QUEST_STR)
	private String mQuestStr;

	public String getmQuestStr() {
		return mQuestStr;
	}

	public void setmQuestStr(String mQuestStr) {
		this.mQuestStr = mQuestStr;
	}
}
