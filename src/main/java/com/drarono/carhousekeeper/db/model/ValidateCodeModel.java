/*
 * Validation-code result built on Status: the inherited mStatus reports success or failure, and
 * the two strings hold the code's id and its data.
 */
package com.drarono.carhousekeeper.db.model;

public class ValidateCodeModel extends Status {
    
    public final static int SUCCESS = 2;
    public final static int FAIL    = -1;
    /** 图片编号 */
    private String          mValidateCodeID;            
    private String          mValidateCodeData;
    
    public String getValidateCodeID() {
        return mValidateCodeID;
    }
    
    public void setValidateCodeID(String mValidateCodeID) {
        this.mValidateCodeID = mValidateCodeID;
    }
    
    public String getValidateCodeData() {
        return mValidateCodeData;
    }

    public void setValidateCodeData(String mValidateCodeData) {
        this.mValidateCodeData = mValidateCodeData;
    }

    /**
     * True only for status 2. FAIL (-1) and any other value give false.
     */
    public boolean isSuccess(){
        return mStatus == SUCCESS;
    }

}
