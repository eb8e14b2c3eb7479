/*
 * Builds GET URLs for question-and-answer features. These cover searching related questions on a
 * separate search service, paging through one question's details or a user's own questions, and
 * posting new questions, replies and best-answer choices. The reading calls put paging values and,
 * except for the search text, raw caller values straight into the URL. The three writing calls
 * (answerQuest, getResult, add) build an "?op=..." query with the private add helper, append a
 * millisecond timestamp, sign it with MD5Sign and only then prefix the base path. Every paged
 * request asks for 20 items per page.
 */
package com.drarono.carhousekeeper.api;

import android.text.TextUtils;

import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.db.model.QuestDetialModel;
import com.drarono.carhousekeeper.db.model.UserQuestModel;
import com.drarono.carhousekeeper.interfaces.CancelableHttpTask;
import com.drarono.carhousekeeper.parser.AnswerParser;
import com.drarono.carhousekeeper.parser.NormalQuestParser;
import com.drarono.carhousekeeper.parser.QuestDetialParser;
import com.drarono.carhousekeeper.parser.UserAskQuestParser;
import com.drarono.carhousekeeper.util.MD5Utils;
import com.drarono.carhousekeeper.util.NetworkHelper;
import com.drarono.template.commonlib.utils.ContextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 问答网络接口
 * 
 */
public class QuestAPI {
	/** 普通搜索问答地址 */
	public static final String QUEST_NORMAL = "http://robot.askservice.example/api/askapi/getrelatedquestions/?";

	/** 问题详情 */
	private static final String QUEST_DETIAL = "askdetail.ashx?questionID=";
	/** 保存提问问题 */
	private static final String QUEST_SEND = "askop.ashx";
	/** 回复问题 */
	private static final String QUEST_REPLY = "askop.ashx";
	/** 写入最佳答案 */
	private static final String QUEST_SET_BEST = "askop.ashx";

	/** 用户拥有者的问题列表 */
	private static final String USER_OWENER_ASK = "askuser.ashx?";

	/**
	 * 普通搜索
	 * 
	 * @param httpTask
	 * @param text
	 */
    public static final ArrayList<NormalQuestModel> getNormalQuest(CancelableHttpTask httpTask, String text , int Pagenum)
            throws Exception {
        StringBuilder urlBuilder = new StringBuilder(QUEST_NORMAL);
        // The search text is URL-encoded; Pagenum is sent as given, and length is fixed at 20
        // results per page.
        urlBuilder.append("message=").append(NetworkHelper.encode(text));
        // 为json格式
        urlBuilder.append("&format=").append("json");
        // 页码及每页条数
        urlBuilder.append("&page=").append(Pagenum);
        urlBuilder.append("&length=").append(20);

        String url = urlBuilder.toString();
        System.out.println("url:" + url);
        return NetworkHelper.doGet(httpTask, url, new NormalQuestParser());
    }

	/**
	 * 获取问题详情
	 * 
	 * @param httpTask
	 * @param questId
	 */
	public static QuestDetialModel getQuestDetial(CancelableHttpTask httpTask,
			final String questId,int currentpage) throws Exception {
		StringBuilder builder = new StringBuilder("http://api.carapp.example/webapi/askdetail.ashx?questionID=");
		// questId is appended without encoding, so it must already be URL-safe; PageIndex is the
		// caller's currentpage and PageSize is fixed at 20.
		builder.append(questId);
		builder.append("&PageIndex=").append(currentpage);
		builder.append("&PageSize=").append(20);
		return NetworkHelper.doGet(httpTask,
				builder.toString(), new QuestDetialParser());
	}

	/**
	 * 回复问题
	 * 
	 * @param httpTask
	 * @param token
	 */
	public static Map<?, ?> answerQuest(CancelableHttpTask httpTask,
			String token, String questId, String content) throws Exception {
		// The signature is taken over this exact string, so any new parameter has to be added
		// before MD5Sign runs, or it will not be covered.
		StringBuilder builder = new StringBuilder("?op=answer");
		add(builder, "&token=", token);
		add(builder, "&QuestionID=", questId);
        add(builder, "&content=", content);
		add(builder, "&proid=", "181");
		add(builder, "&appVer=", ContextUtils.getAppVersion());
		// The current time in milliseconds makes each request string, and so its signature, differ
		// even when the same reply is sent twice.
		add(builder, "&r=", "" + System.currentTimeMillis());
		String signedParams = MD5Sign(builder.toString());
		// The base path is joined after signing, so the digest covers only the query starting at
		// "?op=".
		String url = "http://api.carapp.example/webapi/" + QUEST_REPLY + signedParams;
		return NetworkHelper.doGet(httpTask, url, new AnswerParser());
	}

	/**
	 * 写入最佳答案
	 * 
	 * @param httpTask
	 * @param token
	 * @param questId
	 * @param anwswerId
	 */
	public static Map<?, ?> getResult(CancelableHttpTask httpTask,
			String token, String questId, String anwswerId,
			String answerUserID, String answerUserName) throws Exception {
		// Empty values, such as a missing answerUserName, are dropped by add, and the signature
		// then covers the shorter query.
		StringBuilder builder = new StringBuilder("?op=setbest");
		add(builder, "&token=", token);
		add(builder, "&QuestionID=", questId);
		add(builder, "&AnswerID=", anwswerId);
		add(builder, "&AnswerUserID=", answerUserID);
		add(builder, "&AnswerUserName=",
				answerUserName);
		add(builder, "&proid=", "181");
		add(builder, "&appVer=", ContextUtils.getAppVersion());
		add(builder, "&r=", "" + System.currentTimeMillis());
		String signedParams = MD5Sign(builder.toString());
		String url = "http://api.carapp.example/webapi/" + QUEST_SET_BEST + signedParams;
		return NetworkHelper.doGet(httpTask, url, new AnswerParser());
	}

	/**
	 * 发送问题
	 * 
	 * @param httpTask
	 * @param token
	 */
	public static Map<?, ?> add(CancelableHttpTask httpTask, String token,
			String title, String imgUrls) throws Exception {
		// This public add, which sends a new question, shares its name with the private parameter
		// helper; Java picks between them by argument types. CategoryId is fixed at "5", and no
		// appVer is sent, unlike in the reply calls.
		StringBuilder builder = new StringBuilder("?op=add");
		add(builder, "&token=", token);
		add(builder, "&title=", title);
		add(builder, "&imageurl=", imgUrls);
		add(builder, "&CategoryId=", "5");
		add(builder, "&proid=", "181");
		add(builder, "&r=", String.valueOf(System.currentTimeMillis()));
		String signedParams = MD5Sign(builder.toString());
		String url = "http://api.carapp.example/webapi/" + QUEST_SEND + signedParams;
		return NetworkHelper.doGet(httpTask, url, new AnswerParser());
	}

	/**
	 * 获取用户问题列表
	 * 
	 * @param httpTask
	 * @param type
	 */
	public static final ArrayList<UserQuestModel> getUserAskQuest(
			CancelableHttpTask httpTask, String type, String userToken,int Pagenum)
			throws Exception {
		// type becomes the op value and is also given to UserAskQuestParser; userToken is appended
		// without encoding.
		StringBuilder urlBuilder = new StringBuilder(
				"http://api.carapp.example/webapi/askuser.ashx?");
		urlBuilder.append("op=").append(type);
		urlBuilder.append("&token=").append(userToken);
		urlBuilder.append("&PageIndex=").append(Pagenum);
		urlBuilder.append("&PageSize=").append(20);
		String url = urlBuilder.toString();
		return NetworkHelper.doGet(httpTask, url, new UserAskQuestParser(type));
	}

	/**
	 * 问答的签名
	 * 
	 * @param str
	 */
	private static String MD5Sign(String str) {
		// Appends "&sign=" and the MD5 of the query followed by a fixed suffix. For example,
		// "?op=add&token=t" becomes "?op=add&token=t&sign=" plus the digest of "?op=add&token=t"
		// with that suffix.
		String date = str;
        String sign = MD5Utils.getMD5(date + "SIGN_SECRET_PLACEHOLDER");
        return date.concat("&sign=").concat(sign);
	}

	private static void add(StringBuilder urlBuilder, String param, String value) {
		// Null or empty values are skipped together with their name; all others are URL-encoded.
		if(!TextUtils.isEmpty(value)){
			urlBuilder.append(param).append(NetworkHelper.encode(value));
		}
	}
}
