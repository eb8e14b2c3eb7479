/*
 * Runs the question-and-answer requests: listing questions, loading one question's detail,
 * answering, choosing a best answer, adding a question and listing a user's own questions. Each
 * method builds an anonymous BaseHttpTask, passes the task itself into the QuestAPI call and
 * executes it at once, so the result arrives through the HttpCallBack. getOwnerAskQuest also sets
 * mState for paging and writes the list to UserQuestDao.
 */
package com.drarono.carhousekeeper.controller;

import com.drarono.carhousekeeper.api.QuestAPI;
import com.drarono.carhousekeeper.dao.UserQuestDao;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.db.model.QuestDetialModel;
import com.drarono.carhousekeeper.db.model.UserQuestModel;
import com.drarono.carhousekeeper.interfaces.HttpCallBack;
import com.drarono.carhousekeeper.interfaces.TaskManager;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.net.BaseHttpTask;

import java.util.ArrayList;
import java.util.Map;

/**
 * Static helpers that run one QuestAPI call each on a BaseHttpTask. When the call throws, the task
 * returns null, and every method keeps the exception in mNetWorkException.
 */
public class QuestControler {

	public static void getNormalQuest(TaskManager taskManager,
			HttpCallBack<ArrayList<NormalQuestModel>> callBack, final String key,
			final int page) {
		new BaseHttpTask<ArrayList<NormalQuestModel>>(taskManager, callBack) {
			@Override
			protected ArrayList<NormalQuestModel> doInBackground(Void... params) {
				ArrayList<NormalQuestModel> result = null;
				try {
					// On failure the exception is stored, so the callback can tell a failure from
					// a null result.
					result = QuestAPI.getNormalQuest(this, key, page);
				} catch (Exception e) {
					mNetWorkException = e;
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	public static void getQuestDetial(TaskManager taskManager,
			HttpCallBack<QuestDetialModel> callBack, final String questId,
			final int pageIndex) {
		new BaseHttpTask<QuestDetialModel>(taskManager, callBack) {
			@Override
			protected QuestDetialModel doInBackground(Void... params) {
				QuestDetialModel result = null;
				try {
					result = QuestAPI.getQuestDetial(this, questId, pageIndex);
				} catch (Exception e) {
					mNetWorkException = e;
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	public static void anSwer(TaskManager taskManager,
			HttpCallBack<Map> callBack, final String token,
			final String questId, final String content) {
		new BaseHttpTask<Map>(taskManager, callBack) {
			@Override
			protected Map doInBackground(Void... params) {
				Map result = null;
				try {
					result = QuestAPI.answerQuest(this, token, questId, content);
				} catch (Exception e) {
					mNetWorkException = e;
					e.printStackTrace();
				}
				return result;
			}
		}.execute();

	}

	/**
	 * Unlike the other methods, this task gets no TaskManager, so it uses the callback-only
	 * constructor.
	 */
	public static void setQuestBest(HttpCallBack<Map> callBack, final String token,
			final String questId, final String answerId,
			final String answerUserId, final String answerUserName) {
		new BaseHttpTask<Map>(callBack) {
			@Override
			protected Map doInBackground(Void... params) {
				Map result = null;
				try {
					result = QuestAPI.getResult(this, token, questId,answerId, answerUserId, answerUserName);
				} catch (Exception e) {
					mNetWorkException = e;
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	public static void add(TaskManager taskManager, HttpCallBack<Map> callBack,
			final String token, final String title, final String imageUrl) {
		new BaseHttpTask<Map>(taskManager, callBack) {
			@Override
			protected Map doInBackground(Void... params) {
				Map result = null;
				try {
					result = QuestAPI.add(this, token, title, imageUrl);
				} catch (Exception e) {
					mNetWorkException = e;
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	public static void getOwnerAskQuest(TaskManager taskManager,
			HttpCallBack<ArrayList<UserQuestModel>> callBack, final String userToken,
			final String type, final int pageIndex) {
		new BaseHttpTask<ArrayList<UserQuestModel>>(taskManager, callBack) {
			@Override
			protected ArrayList<UserQuestModel> doInBackground(Void... params) {

				ArrayList<UserQuestModel> mList = null;
				try {
					// type is passed before userToken, the reverse of this method's parameter
					// order. A null list makes the size check throw; that exception is caught and
					// stored, and null is returned.
					mList = QuestAPI.getUserAskQuest(this, type, userToken,
							pageIndex);

					// a full page means more items may follow
					if (mList.size() % 20 == 0) {
						mState = 1;
					}

					// The cache for this type and the stored user id is rewritten only when
					// DateUtils.isListDepreCatedToDay reports the stored rows as stale; otherwise
					// it is left as it is. The user id comes from preferences, not from userToken.
					if (DateUtils.isListDepreCatedToDay(UserQuestDao
							.getInstance().query(type,
									PreferenceTool.get("userid")))) {
						UserQuestDao.getInstance().insertOrUpdate(mList, type,
								PreferenceTool.get("userid"));
					}
				} catch (Exception e) {
					// If the network call succeeded but the cache step threw, mList is still
					// returned non-null while mNetWorkException is also set.
					mNetWorkException = e;
					e.printStackTrace();
				}
				return mList;
			}
		}.execute();
	}

}
