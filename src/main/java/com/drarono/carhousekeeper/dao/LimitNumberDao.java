/*
 * Caches restricted-number records for each city and date in bitauto_limits. Reads split each
 * record's comma-separated limit string into its integer limitNo array. queryByDate fills that
 * array only when status is 1, while queryAllByCityId fills it for every row. deleteByCityId keeps
 * only the given city's rows.
 */
package com.drarono.carhousekeeper.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.drarono.carhousekeeper.model.LimitModel;

import java.util.ArrayList;
import java.util.List;

public class LimitNumberDao extends BaseDao {

    public LimitNumberDao(Context context) {
        super(context);
    }

    public void insertLimit(List<LimitModel> limit) {
        bulkInsert("bitauto_limits", limit);
    }

    /**
     * 查詢限号数据
     *
     * @param date
     * @return
     */
    public LimitModel queryByDate(final String date, final String cityId) {
        String where = "limitdate = ? and cityId=?";
        String[] args = {date, cityId};
        // Date and city are bound as arguments, and when several rows match, the last one read is
        // kept.
        Cursor cursor = query("bitauto_limits", null, where, args, null);
        LimitModel result = null;
        while (cursor.moveToNext()) {
            result = new LimitModel(cursor);
        }
        cursor.close();
        //判断&取限号数据
        if (result != null && result.getLimit() != null) {
            // Pieces map by position: "1,6" sets limitNo[0]=1 and limitNo[1]=6. An empty piece, as
            // in "1,,6", leaves its slot unchanged.
            String[] temp = result.getLimit().split(",");
            // When status is not 1, the same record is still returned, but limitNo is left as the
            // Cursor constructor set it.
            if (result.getStatus() == 1) {
                for (int i = 0; i < temp.length; i++) {
                    if (!TextUtils.isEmpty(temp[i])) {
                        result.getLimitNo()[i] = Integer.valueOf(temp[i]);
                    }
                }
                return result;
            }
        }
        return result;
    }


    /**
     * 查询指定城市的所有限号记录
     */
    public ArrayList<LimitModel> queryAllByCityId(final String cityId) {
        String where = "cityId=?";
        String[] args = {cityId};
        Cursor cursor = query("bitauto_limits", null, where, args, null);
        ArrayList<LimitModel> resultList = new ArrayList<LimitModel>();
        while (cursor.moveToNext()) {
            LimitModel result = new LimitModel(cursor);
            // A null limit string gives no pieces and leaves limitNo unchanged. Unlike
            // queryByDate, status is not checked here.
            String[] temp = result.getLimit() != null ? result.getLimit().split(",") : new String[0];
            if (temp.length > 0) {
                for (int i = 0; i < temp.length; i++) {
                    if (!TextUtils.isEmpty(temp[i])) {
                        result.getLimitNo()[i] = Integer.valueOf(temp[i]);
                    }
                }
            }
            resultList.add(result);
        }
        cursor.close();
        return resultList;
    }

    /**
     * 删除除指定城市之外的所有限号记录
     *
     * @param cityId
     */
    public void deleteByCityId(final String cityId) {
        // Removes every row whose cityId differs, so only the given city's records remain.
        String where = "cityId<>?";
        String[] args = {cityId};
        delete("bitauto_limits", where, args);
    }
}
