/*
 * Login result built on Status: the inherited mStatus holds one of the five codes below, and mUId
 * and mUName carry the id and name strings.
 */
package com.drarono.carhousekeeper.db.model;

public class UserLoginModel extends Status {
    
    public final static int SUCCESS         = 2;
    public final static int LOGIN_FAIL      = 1;
    public final static int VAR_FAIL        = -1;
    public final static int NOT_VALIDATE_FAIL   = -2;   //帐号没有验证
    public final static int NOT_ACTIVATE      = -3; // 帐号未激活状态
    private String          mUId;
    private String          mUName;
    
    public String getUId() {
        return mUId;
    }
    
    public void setUId(String uId) {
        this.mUId = uId;
    }
    
    public String getUName() {
        return mUName;
    }
    
    public void setUName(String uName) {
        this.mUName = uName;
    }
    
    public boolean isSuccess() {
        
        // Only code 2 counts as success, so 1 and every negative code return false.
        return mStatus == SUCCESS;
    }

}
