/*
 * Builds one QuestDetialModel from a response holding three optional arrays: the question detail,
 * appended questions and answers. parseJsonToResult calls one helper for each array that is
 * present, and each helper fills its own part of the same model. A null input returns an empty
 * model rather than null.
 */
package com.drarono.carhousekeeper.parser;

import android.text.TextUtils;

import com.drarono.carhousekeeper.db.model.AppendQuestModel;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.db.model.QuestDetialModel;
import com.drarono.template.commonlib.json.JsonParser;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestDetialParser implements JsonParser<QuestDetialModel>{

	@Override
	public QuestDetialModel parseJsonToResult(String jsonString)
			throws Exception {
		QuestDetialModel questModel = new QuestDetialModel();
		
		if (jsonString != null)
		{  
			JSONObject jsonObject = new JSONObject(jsonString);
			// optJSONArray returns null when the key is missing or not an array, so each section
			// is skipped on its own.
			JSONArray array = jsonObject.optJSONArray("QuestionDetial");
			
			if (array != null && array.length() > 0)
			{
				parserQuestionDetial(questModel, array);
			}
		  
		    JSONArray appendArray = jsonObject.optJSONArray("QuestionAdded");
		    if (appendArray != null && appendArray.length() > 0)
		    {		
		    	parserAppendQuestion(questModel, appendArray);
		    }
		    
		    
		    // Unlike the two checks above, an empty answer array still reaches parserNormalQuest,
		    // which then sets an empty list on the model.
		    JSONArray array2 = jsonObject.optJSONArray("QuestionAnswer");
		    if (array2 != null)
		    {		
		    	parserNormalQuest(questModel, array2);
		    }
		}
		
		return questModel;
	}


	/**
	 * Converts each answer into a NormalQuestModel, storing Content as the title and keeping
	 * IsBestAnswer as a string; the finished list is set on the model.
	 */
	private void parserNormalQuest(QuestDetialModel answeModel, JSONArray array2) {
		int size = array2.length();
		JSONObject jsonObject;
		NormalQuestModel normalQuest;
		LinkedList<NormalQuestModel> mList = new LinkedList<NormalQuestModel>();
		
		for (int i = 0 ; i < size; i++)
		{
			jsonObject = array2.optJSONObject(i);
			normalQuest = new NormalQuestModel();
			normalQuest.setImageUrl(jsonObject.optString("imagehtml"));
			normalQuest.setTitle(jsonObject.optString("Content"));
			normalQuest.setUpdatetime(jsonObject.optString("CreatedTime"));
			normalQuest.setUserName(jsonObject.optString("UserName"));
			normalQuest.setIsGood(jsonObject.optString("IsBestAnswer"));
			normalQuest.setId(jsonObject.optString("Id"));
			normalQuest.setUserId(jsonObject.optString("UserId"));
			
			// best answer goes first
			if (TextUtils.equals(jsonObject.optString("IsBestAnswer"), "true"))
			{
				// Example: answers A, B (best) and C give [A], then [B, A], then [B, A, C]; if
				// several answers are marked best, the later one ends up first.
				mList.add(0, normalQuest);
			}
			else
			{
				mList.add(normalQuest);
			}
		} 
		
		answeModel.setmList(mList);
	}


	/**
	 * Each non-null element overwrites the same model fields, so with several elements the last
	 * one wins.
	 */
	private void parserQuestionDetial(QuestDetialModel model, JSONArray array){
		
		int size = array.length();
		JSONObject jsonObject;
		for (int i = 0; i < size; i++)
		{
			jsonObject = array.optJSONObject(i);
			if (jsonObject != null)
			{
				model.setmId(jsonObject.optString("Id"));
				model.setmTitle(jsonObject.optString("Title"));
				model.setmContent(jsonObject.optString("Content"));
				model.setmContentImage(jsonObject.optString("ComtentImage"));
				model.setmUserId(jsonObject.optString("UserId"));
				model.setmUserName(jsonObject.optString("UserName"));
				model.setmCreateTime(jsonObject.optString("CreatedTime"));
				model.setmStatus(jsonObject.optString("Status"));
				
			}
		}
	}

	/**
	 * Appends one AppendQuestModel per element, built from AppendContent and AppendTime; the loop
	 * stops at the first element that is not an object, so later elements are not added.
	 */
	private void parserAppendQuestion(QuestDetialModel model, JSONArray array){
		int length = array.length();
		JSONObject jsonObject;

		for (int i = 0; i < length; i++)
		{
			jsonObject = array.optJSONObject(i);
			if (jsonObject == null)
			{
				return;
			}

			AppendQuestModel appendQuest = new AppendQuestModel(jsonObject.optString("AppendContent"), jsonObject.optString("AppendTime"));
			model.addAppendQuest(appendQuest);
		}

	}

}
