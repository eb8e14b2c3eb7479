/*
 * Reads and writes push-related settings through PreferenceTool under the key constants below,
 * committing after every write. Times are stored as milliseconds converted by
 * DateUtils.getDateMills. The list overloads use the update time of the list's first item, so an
 * empty list throws IndexOutOfBoundsException. The getters supply defaults: -1 for a missing time,
 * false for the message point and true for the push switch.
 */
package com.drarono.carhousekeeper.util;

import com.drarono.carhousekeeper.db.model.NormalQuestModel;

import java.util.ArrayList;

/**
 * 消息推送时间记录prefrence
 */
public class MessagePushPreferenceUtils {

    /**
     * 存储消息推送时间 long类型
     */
    public static final String SP_MESSAGE_TIME = "message_time";

    /**
     * 存储主页面消息推送时间，目的是为了判断主页面是否需要显示消息小红点
     */
    public static final String SP_MESSAGE_TIME_MAIN = "message_time_main";

    /**
     * Boolean flag written by saveMessagePoint and read with a default of false.
     */
    public static final String SP_MESSAGE_POINT = "message_point";

    /**
     * 保存消息推送时间
     *
     * @param time
     */
    public static void saveMessageTime(String time) {
        PreferenceTool.put(SP_MESSAGE_TIME, DateUtils.getDateMills(time));
        PreferenceTool.commit();
    }

    public static long getSaveMessageTime() {
        return PreferenceTool.get(SP_MESSAGE_TIME, -1L);
    }

    public static boolean getMessagePoint() {
        return PreferenceTool.get(SP_MESSAGE_POINT, false);
    }

    /**
     * 保存消息推送时间
     *
     * @param mListData
     */
    public static void saveMessageTimeMain(ArrayList<NormalQuestModel> mListData) {
        // Only the first item's update time is stored, so callers must put the item to record at
        // index 0.
        PreferenceTool.put(SP_MESSAGE_TIME_MAIN, DateUtils.getDateMills(mListData.get(0).getUpdatetime()));
        PreferenceTool.commit();
    }

    /**
     * 保存消息推送时间
     *
     * @param time
     */
    public static void saveMessageTimeMain(String time) {
        PreferenceTool.put(SP_MESSAGE_TIME_MAIN, DateUtils.getDateMills(time));
        PreferenceTool.commit();
    }

    public static long getMessageTimeMain() {
        return PreferenceTool.get(SP_MESSAGE_TIME_MAIN, -1L);
    }

    /**
     * 保存消息推送时间
     *
     * @param mListData
     */
    public static void saveMessageTime(ArrayList<NormalQuestModel> mListData) {
        PreferenceTool.put(SP_MESSAGE_TIME, DateUtils.getDateMills(mListData.get(0).getUpdatetime()));
        PreferenceTool.commit();
    }

    public static void saveMessagePoint(boolean isPoint) {
        PreferenceTool.put(SP_MESSAGE_POINT, isPoint);
        PreferenceTool.commit();
    }

    /**
     * 是否打开推送开关SP_PUSH_CHECK
     */
    public static final String SP_PUSH_CHECK = "push_check";

    public static void savePushCheck(boolean isPush) {
        PreferenceTool.put(SP_PUSH_CHECK, isPush);
        PreferenceTool.commit();
    }

    public static boolean getPushCheck() {
        return PreferenceTool.get(SP_PUSH_CHECK, true);
    }

    /**
     * 是否保存百度推送返回data
     */
    public static final String SP_BAIDU_PUSH = "baidu_push";

    /**
     * Stores a fixed marker string rather than any push data. getBaiduPush therefore only shows
     * whether this was called since the last removeBaiduPush.
     */
    public static void saveBaiduPush() {
        PreferenceTool.put(SP_BAIDU_PUSH, "baidupush");
        PreferenceTool.commit();
    }

    public static String getBaiduPush() {
        return PreferenceTool.get(SP_BAIDU_PUSH);
    }

    public static void removeBaiduPush() {
        PreferenceTool.remove(SP_BAIDU_PUSH);
        PreferenceTool.commit();
    }

    /**
     * 保存没删除完tag
     */
    public static final String SP_DELETE_TAG = "push_delete_tag";

    /**
     * 在应用启动时，删除没有删除完成的tag
     *
     * @param tag
     */
    public static void saveUnDeleteTag(String tag) {
        // Holds a single tag; saving again replaces the previous one.
        PreferenceTool.put(SP_DELETE_TAG, tag);
        PreferenceTool.commit();
    }

    public static String getUnDeleteTag() {
        return PreferenceTool.get(SP_DELETE_TAG);
    }

    public static void removeUnDeleteTag() {
        PreferenceTool.remove(SP_DELETE_TAG);
        PreferenceTool.commit();
    }


}
