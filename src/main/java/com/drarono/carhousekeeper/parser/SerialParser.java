/*
 * Decrypts a DES-encrypted response, reads it as a JSON array and maps each object to a Serial
 * tagged with the master id given to the constructor. build copies the fields one to one, resolves
 * both image fields through ToolBox.getImage with "1", and returns null for entries to leave out,
 * which parseJsonToResult skips. An empty array or a null decryption result yields an empty list
 * rather than null.
 */
package com.drarono.carhousekeeper.parser;

import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.template.commonlib.json.JsonParser;
import com.drarono.template.commonlib.utils.Decrypt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerialParser implements JsonParser<ArrayList<Serial>> {

	/**
	 * Stamped onto every Serial that build creates; the response entries are not read for a master
	 * id.
	 */
	private String masterId;

	public String TAG = "SubBrandsParser";

	public SerialParser(String masterId) {
		this.masterId = masterId;
	}

	@Override
	public ArrayList<Serial> parseJsonToResult(String jsonString)
			throws Exception {

		String str = Decrypt.DESDecrypt(jsonString);
		
		ArrayList<Serial> mList = new ArrayList<Serial>();

		if (str != null) {
			JSONArray jArray = new JSONArray(str);

			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					// getJSONObject throws on an element that is not an object, which aborts the
					// whole parse.
					Serial serial = build(jArray.getJSONObject(i));
					if (serial != null) {
						mList.add(serial);
					}
				}
			}
		}
		return mList;
	}

	public Serial build(JSONObject obj) {
		Serial serial = new Serial();
		serial.setAliasName(obj.optString("AliasName"));
		serial.setBrandName(obj.optString("BrandName"));
		serial.setCoverPhoto(ToolBox.getImage(obj.optString("CoverPhoto"),
				"1"));
		serial.setDisplacement(obj.optString("Displacement"));
		serial.setDealerPrice(obj.optString("DealerPrice"));
		serial.setForumId(obj.optString("ForumID"));
		serial.setFullSpelling(obj.optString("FullSpelling"));
		serial.setGfImgNum(obj.optString("GfImgNum"));
		serial.setInitial(obj.optString("Initial"));
		serial.setKjImgNum(obj.optString("KjImgNum"));
		serial.setLevel(obj.optString("Level"));
		serial.setNsImgNum(obj.optString("NsImgNum"));
		serial.setPicture(ToolBox.getImage(obj.optString("Picture"),
				"1"));
		serial.setSaleState(obj.optString("SaleState"));
		serial.setSerialID(obj.optString("SerialID"));
		serial.setTjImgNum(obj.optString("TjImgNum"));
		serial.setWgImgNum(obj.optString("WgImgNum"));
		serial.setmOfficialFuel(obj.optString("OfficialFuel"));
		serial.setPv(obj.optString("PV"));
		serial.setMasterID(this.masterId);
		// entries carrying a "debug" value are skipped
		if(!"".equals(obj.optString("debug"))){
			serial = null;
		}
		return serial;
	}
}
