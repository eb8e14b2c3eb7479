/*
 * Maps a userquest record onto annotated fields: @Table names the table, and each @Column ties a
 * field to the column string held in its constant. Whatever code reads these tags through
 * AutoKnowModel does the loading and saving; this class holds only data and accessors. Every field
 * is a String, including the count and the post time.
 */
package com.drarono.carhousekeeper.db.model;

import com.drarono.carhousekeeper.db.annotation.Column;
import com.drarono.carhousekeeper.db.annotation.Table;

/**
 * The table and column names are the literal strings in the constants, not the Java names. For
 * example, QUEST_STATUS binds mStatus to "staus", so changing a string changes which stored column
 * the field matches.
 */
@Table(UserQuestModel.TABLE_NAME)
public class UserQuestModel extends AutoKnowModel {
    
    public final static String  TABLE_NAME   = "userquest";
    public final static String  USER_ID        = "userId";
    public final static String  USER_NAME      = "username";
    public final static String  QUEST_STATUS   = "staus";
    public final static String  QUEST_PUBLISH  = "posttime";
    public final static String  QUEST_ID       = "questid";
    public final static String  QUEST_COUNT    = "quest_count";
    public final static String  QUEST_TYPE     = "type";
    public final static String  QUEST_TITLE    = "questitle";
    
    @Column(QUEST_PUBLISH)
    private String          mPostTime;
    @Column(QUEST_TYPE)
    private String          mType;
    @Column(QUEST_ID)
    private String          mQuestId;
    @Column(QUEST_TITLE)
    private String          mTitle;
    /**
     * This mStatus is a String of its own, unrelated to the int status that the Status-based
     * models compare against.
     */
    @Column(QUEST_STATUS)
    private String          mStatus;
    /**
     * The column is quest_count, but the value is kept as a String, so any arithmetic needs a
     * parse first.
     */
    @Column(QUEST_COUNT)
    private String          mQuestCount;
    @Column(USER_ID)
    private String          mUserId;
    @Column(USER_NAME)
    private String          mUserName;
    
    
    
    public String getmQuestCount() {
        return mQuestCount;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setmQuestCount(String mQuestCount) {
        this.mQuestCount = mQuestCount;
    }

    public String getmStatus() {
        return mStatus;
    }
    
    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }
    public String getmPostTime() {
        return mPostTime;
    }
    
    public void setmPostTime(String mPostTime) {
        this.mPostTime = mPostTime;
    }
    
    public String getmType() {
        return mType;
    }
    
    public void setmType(String mType) {
        this.mType = mType;
    }
    
    public String getmQuestId() {
        return mQuestId;
    }
    
    public void setmQuestId(String mQuestId) {
        this.mQuestId = mQuestId;
    }
    
    public String getmTitle() {
        return mTitle;
    }
    
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
