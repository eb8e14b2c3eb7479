/*
 * Stores one car record in the user_carinfo SQLite table and also carries it as a Serializable,
 * Gson-annotated object. BUILDER creates the table with an autoincrement _id and one column per
 * constant, can drop it, and adds later columns when an older database is upgraded. The Cursor
 * constructor reads a row back by column name, and getContentValues turns the fields into values
 * for writing. The column-name constants link these three places, so a new column needs an entry
 * in createTable, the Cursor constructor and getContentValues, plus an upgrade step. The o_type
 * field is kept only in memory and in JSON, never in the table.
 */
package com.drarono.carhousekeeper.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.drarono.template.db.helper.DatabaseHelper;
import com.drarono.template.db.helper.SQLUtility;

import java.io.Serializable;

public class UserCarInfo extends DBModel implements Serializable {
    /**
     * Each constant below is the literal SQLite column name, not the Java name. Most equal their
     * field names, but SYNCFLAG is "syncflag" while the field is syncFlag, and TIANJINGUAME holds
     * "tianjinguname". SQLite matches column names without regard to case, so only the spelling
     * matters.
     */
    public static final String     TABLE_NAME            = "user_carinfo";
    public static final String     MCARLOC               = "mCarLoc";
    public static final String     MCARNUMBER            = "mCarNumber";
    public static final String     MCARTYPE              = "mCarType";
    public static final String     MCARID                = "mCarId";
    public static final String     MCARNAME              = "mCarName";
    public static final String     MSERIALID             = "mSerialId";
    public static final String     SERIALNAME            = "serialName";
    public static final String     MCARINSURANCETEL      = "mCarInsuranceTel";
    public static final String     MCARINSURANCETXT      = "mCarInsuranceTxt";
    public static final String     MCARTRAFF             = "mCarTraff";
    public static final String     MCARTRAFFENG          = "mCarTraffEng";
    public static final String     MWEIZHANGCOUNT        = "mWeizhangCount";
    public static final String     MEXPENSE              = "mExpense";
    public static final String     MUSERCARTYPE          = "mUserCarType";
    public static final String     ECODE                 = "ecode";
    public static final String     NEEDCAP               = "needcap";
    public static final String     JINANUNAME            = "jinanuname";
    public static final String     JINANPWD              = "jinanpwd";
    public static final String     VCODE                 = "vcode";
    public static final String     OWNER                 = "owner";
    public static final String     IDNUM                 = "idnum";
    public static final String     UNAME                 = "uname";
    public static final String     PWD                   = "pwd";
    public static final String     REGCERTCODE           = "regcertcode";
    public static final String     TIANJINGUAME          = "tianjinguname";
    public static final String     TIANJINGPWD           = "tianjingpwd";
    public static final String     UDATE                 = "u_date";
    public static final String     REMIND                = "remind";
    public static final String     SYNCFLAG              = "syncflag";
    /**
     * Groups this table's schema hooks. Each one uses TABLE_NAME, so renaming the table means
     * changing only that constant, although existing databases would still hold the table under
     * the old name.
     */
    public static final DatabaseHelper.DBBuilder BUILDER = new DatabaseHelper.DBBuilder() {

                                                             @Override
                                                             public void createTable(Context context, SQLiteDatabase db) {
                                                                 // Builds only the column list and hands it to
                                                                 // SQLUtility.createTable with the table name. Every
                                                                 // entry ends in a comma except the last one, so a
                                                                 // column appended after syncflag needs a comma added
                                                                 // to the entry before it.
                                                                 StringBuilder sb = new StringBuilder();
                                                                 // _id has no named constant. The Cursor constructor
                                                                 // reads it by the literal "_id", and
                                                                 // getContentValues never writes it, so SQLite
                                                                 // assigns its value on insert.
                                                                 sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
                                                                 sb.append(MCARLOC).append(" TEXT, ");
                                                                 sb.append(MCARNUMBER).append(" TEXT, ");
                                                                 sb.append(MCARTYPE).append(" TEXT, ");
                                                                 sb.append(MCARID).append(" TEXT, ");
                                                                 sb.append(MCARNAME).append(" TEXT, ");
                                                                 sb.append(MSERIALID).append(" TEXT, ");
                                                                 sb.append(SERIALNAME).append(" TEXT, ");
                                                                 sb.append(MCARINSURANCETEL).append(" TEXT, ");
                                                                 sb.append(MCARINSURANCETXT).append(" TEXT, ");
                                                                 sb.append(MCARTRAFF).append(" TEXT, ");
                                                                 sb.append(MCARTRAFFENG).append(" TEXT, ");
                                                                 sb.append(MWEIZHANGCOUNT).append(" TEXT, ");
                                                                 sb.append(MEXPENSE).append(" TEXT, ");
                                                                 sb.append(ECODE).append(" TEXT, ");
                                                                 sb.append(NEEDCAP).append(" TEXT, ");
                                                                 sb.append(JINANUNAME).append(" TEXT, ");
                                                                 sb.append(JINANPWD).append(" TEXT, ");
                                                                 sb.append(VCODE).append(" TEXT, ");
                                                                 sb.append(OWNER).append(" TEXT, ");
                                                                 sb.append(IDNUM).append(" TEXT, ");
                                                                 sb.append(UNAME).append(" TEXT, ");
                                                                 sb.append(PWD).append(" TEXT, ");
                                                                 sb.append(REGCERTCODE).append(" TEXT, ");
                                                                 sb.append(TIANJINGUAME).append(" TEXT, ");
                                                                 sb.append(TIANJINGPWD).append(" TEXT, ");
                                                                 sb.append(MUSERCARTYPE).append(" TEXT, ");
                                                                 sb.append(UDATE).append(" TEXT, ");
                                                                 // remind and syncflag are the only INTEGER columns,
                                                                 // matching the two int fields read with getInt. The
                                                                 // upgrade steps add remind, syncflag, serialName and
                                                                 // u_date, so a freshly created table and one
                                                                 // upgraded from version 3 or lower have the same
                                                                 // column set once both reach version 5.
                                                                 sb.append(REMIND).append(" INTEGER, ");
                                                                 sb.append(SYNCFLAG).append(" INTEGER ");
                                                                 
                                                                 SQLUtility.createTable(db, TABLE_NAME, sb.toString());
                                                             }
                                                             
                                                             @Override
                                                             public String getTableName() {
                                                                 return TABLE_NAME;
                                                             }
                                                             
                                                             @Override
                                                             public void dropTable(SQLiteDatabase db) {
                                                                 // IF EXISTS turns this into a no-op when the table
                                                                 // was never created, so it can run against any
                                                                 // database.
                                                                 db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                                                             }
                                                             
                                                             @Override
                                                             public boolean updateTable(SQLiteDatabase db, int oldVersion, int newVersion) {
                                                                 // Runs for any start version of 3 or lower, whatever
                                                                 // newVersion is, and adds three columns that
                                                                 // createTable already includes. For example, an
                                                                 // upgrade from 3 to 4 runs only this block, because
                                                                 // 4 is below 5.
                                                                 if (oldVersion <= 3) {
                                                                     // SQLite's ALTER TABLE ADD takes one column per
                                                                     // statement, hence three separate calls.
                                                                     db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD remind INTEGER; ");
                                                                     db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD syncflag INTEGER; ");
                                                                     db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD serialName TEXT; ");
                                                                     // ALTER TABLE ADD leaves rows that already existed
                                                                     // with NULL in each new column. This statement gives
                                                                     // every such row syncflag 0, the unsynced value that
                                                                     // matches the field default, while remind and
                                                                     // serialName stay NULL.
                                                                     db.execSQL("update " + TABLE_NAME + " set syncflag = 0");
                                                                 }
                                                                 // This block runs when the start version is below 5
                                                                 // and the target is 5 or later. For example,
                                                                 // 3→5 runs both blocks, while 4→5 adds only u_date.
                                                                 if (oldVersion < 5 && newVersion >= 5) {
                                                                     db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD u_date TEXT; ");
                                                                     
                                                                 }
                                                                 // Returns true for every version pair, including
                                                                 // pairs where neither block runs, for example 5 to
                                                                 // 6.
                                                                 return true;
                                                             }
                                                         };
    public int                     id;

    @Expose
    public String                  mCarNumber;                               // 车牌号
    @Expose
    public String                  mCarLoc;                                  // 车牌号地区
    @Expose
    public String                  mCarId;                                   // 车详情ID
    @Expose
    public String                  mCarName;                                 // 车详情名
    @Expose
    public String                  mSerialId;                                // 车系ID
    /**
     * Left out of exposed-only JSON, but still saved in the serialName column, which the version 3
     * upgrade adds.
     */
    public String                  serialName;                               // 车系名
    @Expose
    public int                     remind;                                   // 录入车辆后是否提示发送
    /**
     * Starts at 0 so a newly built object counts as unsynced. The Cursor constructor overwrites it
     * with the stored value.
     */
    public int                     syncFlag           = 0;                   // 同步标示：0未同步 1 已同步

    /**
     * Neither a table column nor read from the cursor, so it exists only in memory, in Java
     * serialization and in exposed JSON. An object read back from a row always has o_type 0.
     */
    @Expose
    public int                     o_type;                                   // 操作方式标志位
    @Expose
    public String                  mCarInsuranceTxt;                         // 保险公司
    @Expose
    public String                  mCarInsuranceTel;                         // 保险电话
    @Expose
    public String                  mCarTraff;                                // 交通违章
    public String                  mCarTraffEng;
    public String                  mWeizhangCount;
    @Expose
    public String                  mCarType;                                 // 车牌型号
    public String                  mExpense;                                 // 花销
    
    @Expose
    public String                  mUserCarType;                             // 用户车分类
    @Expose
    public String                  ecode;                                    // 发动机号
    @Expose
    public String                  vcode;                                    // 车架号
    @Expose
    public String                  owner;                                    // 车主
    @Expose
    public String                  idnum;                                    // 车主身份证号
    @Expose
    public String                  regcertcode;                              // 行驶证档案号
    @Expose
    public String                  uname;                                    // 交通违章及车务服务用户名
    @Expose
    public String                  pwd;                                      // 交通违章及车务服务密码
    @Expose
    public String                  tianjinguname;                            // 天津车务服务用户名
    @Expose
    public String                  tianjingpwd;                              // 天津车务服务密码
    
    @Expose
    public String                  jinanuname;                               // 济南交通违章用户名
    @Expose
    public String                  jinanpwd;                                 // 济南交通违章密码
    @Expose
    public String                  u_date;
    
    
    /**
     * Fixed at 1 so Java serialization treats later versions of this class as compatible, instead
     * of deriving an id from its members.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Leaves every String null and id, remind, syncFlag and o_type at 0 until they are set.
     */
    public UserCarInfo() {
        super();
    }
    
    /**
     * Reads one row by column name, so the column order in createTable does not matter. The cursor
     * must include every column read here: getColumnIndex returns -1 for a missing column, and -1
     * is not a valid index for getString. A database still below version 5 lacks u_date, so reads
     * must come after the upgrade.
     */
    public UserCarInfo(Cursor c) {
        super(c);
        mCarNumber = c.getString(c.getColumnIndex(MCARNUMBER));
        mCarLoc = c.getString(c.getColumnIndex(MCARLOC));
        mCarId = c.getString(c.getColumnIndex(MCARID));
        mCarName = c.getString(c.getColumnIndex(MCARNAME));
        mSerialId = c.getString(c.getColumnIndex(MSERIALID));
        serialName = c.getString(c.getColumnIndex(SERIALNAME));
        mCarInsuranceTel = c.getString(c.getColumnIndex(MCARINSURANCETEL));
        mCarInsuranceTxt = c.getString(c.getColumnIndex(MCARINSURANCETXT));
        mCarTraff = c.getString(c.getColumnIndex(MCARTRAFF));
        mCarTraffEng = c.getString(c.getColumnIndex(MCARTRAFFENG));
        mWeizhangCount = c.getString(c.getColumnIndex(MWEIZHANGCOUNT));
        mCarType = c.getString(c.getColumnIndex(MCARTYPE));
        mExpense = c.getString(c.getColumnIndex(MEXPENSE));
        
        mUserCarType = c.getString(c.getColumnIndex(MUSERCARTYPE));
        ecode = c.getString(c.getColumnIndex(ECODE));
        vcode = c.getString(c.getColumnIndex(VCODE));
        owner = c.getString(c.getColumnIndex(OWNER));
        idnum = c.getString(c.getColumnIndex(IDNUM));
        regcertcode = c.getString(c.getColumnIndex(REGCERTCODE));
        uname = c.getString(c.getColumnIndex(UNAME));
        pwd = c.getString(c.getColumnIndex(PWD));
        tianjinguname = c.getString(c.getColumnIndex(TIANJINGUAME));
        tianjingpwd = c.getString(c.getColumnIndex(TIANJINGPWD));
        
        jinanuname = c.getString(c.getColumnIndex(JINANUNAME));
        jinanpwd = c.getString(c.getColumnIndex(JINANPWD));
        
        // _id is read by its literal name because no constant exists for it. This is the only
        // place id gets its stored value.
        id = c.getInt(c.getColumnIndex("_id"));
        // remind and syncflag are INTEGER columns, so they are read with getInt. Every other
        // column is read as a String.
        remind = c.getInt(c.getColumnIndex(REMIND));
        syncFlag = c.getInt(c.getColumnIndex(SYNCFLAG));
        
        u_date = c.getString(c.getColumnIndex(UDATE));
    }
    
    public String getSerialName() {
        return serialName;
    }
    
    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }
    
    public int getRemind() {
        return remind;
    }
    
    public void setRemind(int remind) {
        this.remind = remind;
    }
    
    public int getSyncFlag() {
        return syncFlag;
    }
    
    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }
    
    public int getO_type() {
        return o_type;
    }
    
    public void setO_type(int o_type) {
        this.o_type = o_type;
    }
    
    public String getmCarNumber() {
        return mCarNumber;
    }
    
    public void setmCarNumber(String mCarNumber) {
        this.mCarNumber = mCarNumber;
    }
    
    public String getmCarType() {
        return mCarType;
    }
    
    public void setmCarType(String mCarType) {
        this.mCarType = mCarType;
    }
    
    public String getmCarLoc() {
        return mCarLoc;
    }
    
    public void setmCarLoc(String mCarLoc) {
        this.mCarLoc = mCarLoc;
    }
    
    public String getmCarId() {
        return mCarId;
    }
    
    public void setmCarId(String mCarId) {
        this.mCarId = mCarId;
    }
    
    public String getmCarName() {
        return mCarName;
    }
    
    public void setmCarName(String mCarName) {
        this.mCarName = mCarName;
    }
    
    public String getmSerialId() {
        return mSerialId;
    }
    
    public void setmSerialId(String mSerialId) {
        this.mSerialId = mSerialId;
    }
    
    public String getmCarInsuranceTxt() {
        return mCarInsuranceTxt;
    }
    
    public void setmCarInsuranceTxt(String mCarInsuranceTxt) {
        this.mCarInsuranceTxt = mCarInsuranceTxt;
    }
    
    public String getmCarInsuranceTel() {
        return mCarInsuranceTel;
    }
    
    public void setmCarInsuranceTel(String mCarInsuranceTel) {
        this.mCarInsuranceTel = mCarInsuranceTel;
    }
    
    public String getmCarTraff() {
        return mCarTraff;
    }
    
    public void setmCarTraff(String mCarTraff) {
        this.mCarTraff = mCarTraff;
    }
    
    public String getmCarTraffEng() {
        return mCarTraffEng;
    }
    
    public void setmCarTraffEng(String mCarTraffEng) {
        this.mCarTraffEng = mCarTraffEng;
    }
    
    public String getmWeizhangCount() {
        return mWeizhangCount;
    }
    
    public void setmWeizhangCount(String mWeizhangCount) {
        this.mWeizhangCount = mWeizhangCount;
    }
    
    public String getmExpense() {
        return mExpense;
    }
    
    public void setmExpense(String mExpense) {
        this.mExpense = mExpense;
    }
    
    public String getmUserCarType() {
        return mUserCarType;
    }
    
    public void setmUserCarType(String mUserCarType) {
        this.mUserCarType = mUserCarType;
    }
    
    public String getTianjinguname() {
        return tianjinguname;
    }
    
    public void setTianjinguname(String tianjinguname) {
        this.tianjinguname = tianjinguname;
    }
    
    public String getTianjingpwd() {
        return tianjingpwd;
    }
    
    public void setTianjingpwd(String tianjingpwd) {
        this.tianjingpwd = tianjingpwd;
    }
    
    public String getEcode() {
        return ecode;
    }
    
    public void setEcode(String ecode) {
        this.ecode = ecode;
    }
    
    public String getVcode() {
        return vcode;
    }
    
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
    
    public String getOwner() {
        return owner;
    }
    
    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public String getIdnum() {
        return idnum;
    }
    
    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }
    
    public String getRegcertcode() {
        return regcertcode;
    }
    
    public void setRegcertcode(String regcertcode) {
        this.regcertcode = regcertcode;
    }
    
    public String getUname() {
        return uname;
    }
    
    public void setUname(String uname) {
        this.uname = uname;
    }
    
    public String getPwd() {
        return pwd;
    }
    
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
    
    public String getJinanuname() {
        return jinanuname;
    }
    
    public void setJinanuname(String jinanuname) {
        this.jinanuname = jinanuname;
    }
    
    public String getJinanpwd() {
        return jinanpwd;
    }
    
    public void setJinanpwd(String jinanpwd) {
        this.jinanpwd = jinanpwd;
    }
    
    /**
     * Overrides DBModel's accessors so that the id DBModel works with is this field, the value
     * from _id.
     */
    @Override
    public int getId() {
        return id;
    }
    
    @Override
    public void setId(int id) {
        this.id = id;
    }
    
    @Override
    public ContentValues getContentValues() {
        // Every field except id and o_type goes in, so no _id value is supplied and o_type is
        // never stored. cv.get() yields the ContentValues that is returned.
        ContentValuesWithoutEmpty cv = new ContentValuesWithoutEmpty();
        
        cv.put(MCARNUMBER, mCarNumber);
        cv.put(MCARLOC, mCarLoc);
        cv.put(MCARID, mCarId);
        cv.put(MCARNAME, mCarName);
        cv.put(MSERIALID, mSerialId);
        cv.put(SERIALNAME, serialName);
        cv.put(MCARINSURANCETEL, mCarInsuranceTel);
        cv.put(MCARINSURANCETXT, mCarInsuranceTxt);
        cv.put(MCARTRAFF, mCarTraff);
        cv.put(MCARTYPE, mCarType);
        cv.put(MCARTRAFFENG, mCarTraffEng);
        cv.put(MWEIZHANGCOUNT, mWeizhangCount);
        cv.put(MEXPENSE, mExpense);
        
        cv.put(MUSERCARTYPE, mUserCarType);
        
        cv.put(ECODE, ecode);
        cv.put(VCODE, vcode);
        cv.put(JINANUNAME, jinanuname);
        cv.put(JINANPWD, jinanpwd);
        
        cv.put(OWNER, owner);
        cv.put(IDNUM, idnum);
        cv.put(UNAME, uname);
        cv.put(PWD, pwd);
        cv.put(REGCERTCODE, regcertcode);
        
        cv.put(TIANJINGUAME, tianjinguname);
        cv.put(TIANJINGPWD, tianjingpwd);
        
        // remind and syncFlag are ints, so they go in as integers for the INTEGER columns,
        // including their 0 defaults.
        cv.put(REMIND, remind);
        cv.put(SYNCFLAG, syncFlag);
        cv.put(UDATE, u_date);
        
        return cv.get();
    }

    @Override
    public int hashCode() {
        // Hashes only the two insurance fields, the same two that equals compares, so equal
        // objects always share a hash. With both fields null: 31*1+0 = 31, then 31*31+0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCarInsuranceTel == null) ? 0 : mCarInsuranceTel.hashCode());
        result = prime * result + ((mCarInsuranceTxt == null) ? 0 : mCarInsuranceTxt.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when both the insurance phone and the insurance text match, with
        // null matching null, whatever their other fields hold. For example, two cars with
        // different plates but the same insurer details compare equal and become one entry in a
        // HashSet.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // UserCarInfo.
        if (getClass() != obj.getClass())
            return false;
        UserCarInfo other = (UserCarInfo) obj;
        if (mCarInsuranceTel == null) {
            if (other.mCarInsuranceTel != null)
                return false;
        } else if (!mCarInsuranceTel.equals(other.mCarInsuranceTel))
            return false;
        if (mCarInsuranceTxt == null) {
            if (other.mCarInsuranceTxt != null)
                return false;
        } else if (!mCarInsuranceTxt.equals(other.mCarInsuranceTxt))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Lists every instance field on one line, including id and o_type, which is not stored.
        return "UserCarInfo [mCarNumber=" + mCarNumber + ", mCarType=" + mCarType + ", mCarLoc=" + mCarLoc + ", mCarId=" + mCarId
                + ", mCarName=" + mCarName + ", mSerialId=" + mSerialId + ", serialName=" + serialName + ", mCarInsuranceTxt="
                + mCarInsuranceTxt + ", mCarInsuranceTel=" + mCarInsuranceTel + ", mCarTraff=" + mCarTraff + ", mCarTraffEng="
                + mCarTraffEng + ", mWeizhangCount=" + mWeizhangCount + ", mExpense=" + mExpense + ", mUserCarType=" + mUserCarType
                + ", ecode=" + ecode + ", vcode=" + vcode + ", owner=" + owner + ", idnum=" + idnum + ", regcertcode=" + regcertcode
                + ", uname=" + uname + ", pwd=" + pwd + ", jinanuname=" + jinanuname + ", jinanpwd=" + jinanpwd + ", tianjinguname="
                + tianjinguname + ", tianjingpwd=" + tianjingpwd + ", id=" + id + ", remind=" + remind + ", syncFlag=" + syncFlag
                + ", o_type=" + o_type + ", u_date=" + u_date + "]";
    }
    
    
    
}
