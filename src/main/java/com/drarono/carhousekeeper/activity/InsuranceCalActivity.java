/*
 * Estimates a car's purchase costs and yearly insurance premiums from a price and a set of user
 * choices, and shows every amount in the layout. The price comes from preferences in onCreate,
 * from onNewIntent extras, or from the price field, and is kept in LCSJ. refreshAllDetailAndView
 * is the single entry point for recomputing: it fills the price field, computes the BYFY items and
 * then the SYBX items, and pushes every amount, toggle state and enabled state back into the
 * views. Dialog choices and toggle changes only update shared index and flag fields; they take
 * effect on the next refresh.
 */
package com.drarono.carhousekeeper.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.widget.TitleView;

import java.util.Calendar;

/**
 * The activity is its own listener for button clicks, the price field's editor action, the five
 * option toggles and touches on the root layout, so each handler switches on the view id it
 * receives.
 */
public class InsuranceCalActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

    private static final String TAG = "InsuranceCalActivity";
    private TitleView mTitleView;
    private LinearLayout wholeLl;
    private RelativeLayout lcjgRl, selectCarRl;
    private EditText lcjgEdtTxt;
    private TextView carNameTxt;
    private TextView sybxTxt, sybxRelTxt;
    private TextView jqxTxt, dszrxTxt, clssxTxt, qcdqxTxt, blddpsxTxt, zrssxTxt, bjmptyxTxt, wgzrxTxt, csryzrxTxt,
            cshhxTxt;
    private ImageButton selectCarImgBtn;
    private Button jqxBtn, dszrxBtn, blddpsxBtn, csryzrxBtn, cshhxBtn;
    private ToggleButton clssxToggleBtn, qcdqxToggleBtn, zrssxToggleBtn, bjmptyxToggleBtn, wgzrxToggleBtn;
    private LinearLayout resultDetailLl;
    private int currentMonth;
    private String[] JQXArryR;
    /**
     * Holds the month-prorated values built in initSingleData, so the list_lathe_usetax_return
     * array must have no more than 7 entries.
     */
    private String[] CCSYSArryR = new String[7];
    private String[] CCSYSArryRValue;
    /**
     * Sum of the SYBX items for the current mode, recomputed by SYBXSum after every detail or null
     * pass.
     */
    private int SYBX = 0;
    private String carname;
    private String[] JQXArry;
    private String[] DSZRXArry;
    private String[] DSZRXArryR;
    private String[] CSHHXArry;
    private String[] CSHHXArryR;
    private String[] BLDDPSXArry;
    private String[] CSRYZRXArry;
    /**
     * Remembers which single-choice dialog was last opened, using one of the
     * TYPE_SINGLE/TYPE_SINGEL constants below.
     */
    private int mSingleInsType;
    /**
     * Index into CCSYSArryR, starting at the second entry.
     */
    private int CCSYS_INDEX = 1;
    /**
     * Index chosen in the JQXArry dialog. It selects the JQXArryR row, picks between the two DSZRX
     * return arrays in initRelatedData, and picks the SIXLESS or SIXMORE constants for CLSSX and
     * QCDQX, where 0 takes SIXLESS and any other value takes SIXMORE.
     */
    private int JQX_INDEX = 0;
    /**
     * Each option has a live index, read by the calculations, and one stored copy per mode (JBX,
     * JJX, QX, ZDY). Every handler writes the copy for mInsType and then mirrors it into the live
     * field.
     */
    private int DSZRX_INDEX = 2;
    private int JBX_DSZRX_INDEX = 2;
    private int JJX_DSZRX_INDEX = 2;
    private int QX_DSZRX_INDEX = 2;
    private int ZDY_DSZRX_INDEX = 2;
    private int BLDDPSX_INDEX = 2;
    private int JBX_BLDDPSX_INDEX = 2;
    private int JJX_BLDDPSX_INDEX = 2;
    private int QX_BLDDPSX_INDEX = 2;
    private int ZDY_BLDDPSX_INDEX = 2;
    private int CSRYZRX_INDEX = 1;
    private int JBX_CSRYZRX_INDEX = 1;
    private int JJX_CSRYZRX_INDEX = 1;
    private int QX_CSRYZRX_INDEX = 1;
    private int ZDY_CSRYZRX_INDEX = 1;
    private int CSHHX_INDEX = 2;
    private int JBX_CSHHX_INDEX = 2;
    private int JJX_CSHHX_INDEX = 2;
    private int QX_CSHHX_INDEX = 2;
    private int ZDY_CSHHX_INDEX = 2;
    /**
     * Checked flags follow the same live-plus-per-mode pattern as the indexes. All of them start
     * true, so a new screen begins with every toggle on.
     */
    private boolean CLSSX_CHECKED = true;
    private boolean JBX_CLSSX_CHECKED = true;
    private boolean JJX_CLSSX_CHECKED = true;
    private boolean QX_CLSSX_CHECKED = true;
    private boolean ZDY_CLSSX_CHECKED = true;
    private boolean QCDQX_CHECKED = true;
    private boolean JBX_QCDQX_CHECKED = true;
    private boolean JJX_QCDQX_CHECKED = true;
    private boolean QX_QCDQX_CHECKED = true;
    private boolean ZDY_QCDQX_CHECKED = true;
    private boolean ZRSSX_CHECKED = true;
    private boolean JBX_ZRSSX_CHECKED = true;
    private boolean JJX_ZRSSX_CHECKED = true;
    private boolean QX_ZRSSX_CHECKED = true;
    private boolean ZDY_ZRSSX_CHECKED = true;
    private boolean BJMPTYX_CHECKED = true;
    private boolean JBX_BJMPTYX_CHECKED = true;
    private boolean JJX_BJMPTYX_CHECKED = true;
    private boolean QX_BJMPTYX_CHECKED = true;
    private boolean ZDY_BJMPTYX_CHECKED = true;
    private boolean WGZRX_CHECKED = true;
    private boolean JBX_WGZRX_CHECKED = true;
    private boolean JJX_WGZRX_CHECKED = true;
    private boolean QX_WGZRX_CHECKED = true;
    private boolean ZDY_WGZRX_CHECKED = true;
    /**
     * Enabled flags are recomputed from CLSSX_CHECKED and DSZRX_INDEX on every detail pass. They
     * control whether the matching amount is counted and whether its control can be used.
     */
    private boolean QCDQX_EABLED = true;
    private boolean ZDY_QCDQX_EABLED = true;
    private boolean BJMPTYX_EABLED = true;
    private boolean ZDY_BJMPTYX_EABLED = true;
    private boolean WGZRX_EABLED = true;
    private boolean ZDY_WGZRX_EABLED = true;
    private boolean CSHHX_EABLED = true;
    private boolean ZDY_CSHHX_EABLED = true;

    private View.OnClickListener mBackClickListener;

    private static final int TYPE_JBX = 1;
    private static final int TYPE_JJX = 2;
    private static final int TYPE_QX = 3;
    private static final int TYPE_ZDY = 4;
    /**
     * Starts as TYPE_ZDY, so the ZDY_ copies and the ZDY/default branches are the ones used.
     */
    private int mInsType = 4;

    /**
     * 第几个单选框弹出，用于判断哪个值需要刷新
     */
    private static final int TYPE_SINGLE_JQX = 1;
    private static final int TYPE_SINGLE_CCSYS = 2;
    private static final int TYPE_SINGEL_DSZRX = 3;
    private static final int TYPE_SINGEL_BLDDPSX = 4;
    private static final int TYPE_SINGLE_CSRYZRX = 5;
    private static final int TYPE_SINGEL_CSHHX = 6;

    // 一些精确的计算参数
    private int black;// 文字颜色
    private static final String YUAN = "元";
    /**
     * GCS is LCSJ divided by GCS_DIVIDER and then times GCS_RATE. For 200000 that is 200000 / 1.17
     * = 170940.17, times 0.1 = 17094.02, which rounds to 17094.
     */
    private static final float GCS_RATE = 0.1f;
    private static final float GCS_DIVIDER = 1.17f;
    /**
     * Fixed SPFY amount, used whenever the price is non-zero.
     */
    private static final int SPFY_FINAL = 500;
    /**
     * CLSSX is the base fee plus LCSJ times this rate. For 200000 with JQX_INDEX 0 that is 459 +
     * 2176 = 2635.
     */
    private static final float CLSSX_RATE = 0.01088f;
    private static final int CLSSX_JBBF_SIXMORE = 550; // 6座或6座以上
    private static final int CLSSX_JBBF_SIXLESS = 459;
    /**
     * QCDQX is the base fee plus LCSJ times the rate for the same seat group. For 200000 with
     * JQX_INDEX 0 that is 102 + 901 = 1003.
     */
    private static final float QCDQX_RATE_SIXLESS = 0.004505f;
    private static final float QCDQX_RATE_SIXMORE = 0.00374f;
    private static final int QCDQX_JBBF_SIXLESS = 102; // 6座以下
    private static final int QCDQX_JBBF_SIXMORE = 119;
    /**
     * ZRSSX is LCSJ times this rate, so 200000 gives 300.
     */
    private static final float ZRSSX_RATE = 0.0015f;
    /**
     * BLDDPSXRate maps index 1 to the JK rate and index 2 to the GC rate. For 200000 that gives
     * 500 or 300.
     */
    private static final float BLDDPSX_RATE_GC = 0.0015f;// 国产
    private static final float BLDDPSX_RATE_JK = 0.0025f;// 进口
    /**
     * Both factors scale other items. BJMPTYX is (DSZRX + CLSSX) times 0.2 and WGZRX is DSZRX
     * times 0.2, so DSZRX 1000 with CLSSX 2635 gives 727 and 200.
     */
    private static final float BJMPTYX_RATE = 0.2f;
    private static final float WGZRX_RATE = 0.2f;
    /**
     * CSRYZRX is the chosen index times this amount, so index 1 gives 50 and index 3 gives 150.
     */
    private static final int CSRYZRX_PER = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insurance_calculator);

        // Must run before initView, because refreshInsView inside initView paints the texts with
        // the black color loaded here.
        initSingleData();

        // Views are bound here, but no amounts are computed yet. The first calculation happens in
        // onResume, after LCSJ and carname below have been set.
        initView();

        // The stored price is converted by parsePriceToInt, which multiplies by 10000, so a stored
        // "12.5" becomes 125000.
        LCSJ = parsePriceToInt(PreferenceTool.get("car_price"));
        carname = PreferenceTool.get("car_company_type");

        if (TextUtils.isEmpty(carname)) {// 如果carname为空 设置默认的车名

            carNameTxt.setHint(R.string.insurance_choose_car_hint);

        }

    }

    @Override
    protected void onResume() {

        // Recomputes on every resume, so a price or name delivered through onNewIntent or
        // preferences appears without any other trigger.
        refreshAllDetailAndView();

        super.onResume();
    }

    /**
     * 初始化在Oncreat时加载的数据，用于手动切换参数时的展示
     */
    public void initSingleData() {

        // Loads the display arrays and the arrays whose values do not depend on the price or
        // JQX_INDEX, once per creation.
        Resources resource = this.getResources();

        black = resource.getColor(R.color.black);

        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the proration below.
        currentMonth = cal.get(Calendar.MONTH) + 1;

        JQXArry = getResources().getStringArray(R.array.list_traffic_insurance);

        DSZRXArry = getResources().getStringArray(R.array.list_insurance_rates);

        CSHHXArry = getResources().getStringArray(R.array.list_scratches_risk);

        BLDDPSXArry = getResources().getStringArray(R.array.list_glass_breakage);

        CSRYZRXArry = getResources().getStringArray(R.array.list_vehicle_liability);

        JQXArryR = getResources().getStringArray(R.array.list_traffic_insurance_return);

        CCSYSArryRValue = getResources().getStringArray(R.array.list_lathe_usetax_return);

        // Prorates each value by the months left in the year, counting the current month, using
        // integer arithmetic. A value of 480 in month 10 gives 480 * 3 / 12 = 120, month 1 keeps
        // the full 480, and month 12 keeps 40.
        for (int i = 0; i < CCSYSArryRValue.length; i++) {

            CCSYSArryR[i] =
                    new StringBuilder().append(Integer.parseInt(CCSYSArryRValue[i]) * (13 - currentMonth) / 12)
                            .toString();

        }

    }

    /**
     * 初始化那些与交强险选项和车身价格有关的数据，当改变裸车价格时使用
     */
    public void initRelatedData() {

        // Called at the start of every SYBXDetail pass, so these arrays always match the current
        // JQX_INDEX and LCSJ. A JQX_INDEX other than 0 or 1 keeps whatever array was loaded
        // before.
        if (JQX_INDEX == 0) {
            DSZRXArryR = getResources().getStringArray(R.array.list_insurance_rates_return1);
        } else if (JQX_INDEX == 1) {
            DSZRXArryR = getResources().getStringArray(R.array.list_insurance_rates_return2);
        }

        // The bands are 1 to 299999, 300000 to 500000 inclusive, and above 500000. LCSJ 0 loads
        // nothing, which is fine because SYBXDetail only runs for a non-zero price.
        if (LCSJ > 0 && LCSJ < 300000) {
            CSHHXArryR = getResources().getStringArray(R.array.list_scratches_risk_return1);
        } else if (LCSJ >= 300000 && LCSJ <= 500000) {
            CSHHXArryR = getResources().getStringArray(R.array.list_scratches_risk_return2);
        } else if (LCSJ > 500000) {
            CSHHXArryR = getResources().getStringArray(R.array.list_scratches_risk_return3);
        }

    }

    /**
     * Binds every view, attaches this activity as listener, applies the ZDY defaults through
     * refreshInsView and wires the title's back button to finish.
     */
    public void initView() {

        setTitle(R.string.tool_insurance_cal);
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
        mTitleView.setCenterTitieText("保险计算");

        wholeLl = (LinearLayout) findViewById(R.id.wholeLl);
        // Touching the root layout moves focus away from the price field (see onTouch).
        wholeLl.setOnTouchListener(this);

        lcjgRl = (RelativeLayout) findViewById(R.id.lcjgRl);

        selectCarRl = (RelativeLayout) findViewById(R.id.selectCarRl);
        selectCarRl.setOnClickListener(this);

        lcjgEdtTxt = (EditText) findViewById(R.id.lcjgEdtTxt);
        // Digits only, so parseInt in onEditorAction normally fails only on values too large for
        // an int.
        lcjgEdtTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
        lcjgEdtTxt.setOnEditorActionListener(this);

        carNameTxt = (TextView) findViewById(R.id.carNameTxt);

        jqxTxt = (TextView) findViewById(R.id.jqxTxt);
        dszrxTxt = (TextView) findViewById(R.id.dszrxTxt);
        clssxTxt = (TextView) findViewById(R.id.clssxTxt);
        qcdqxTxt = (TextView) findViewById(R.id.qcdqxTxt);
        blddpsxTxt = (TextView) findViewById(R.id.blddpsxTxt);
        zrssxTxt = (TextView) findViewById(R.id.zrssxTxt);
        bjmptyxTxt = (TextView) findViewById(R.id.bjmptyxTxt);
        wgzrxTxt = (TextView) findViewById(R.id.wgzrxTxt);
        csryzrxTxt = (TextView) findViewById(R.id.csryzrxTxt);
        cshhxTxt = (TextView) findViewById(R.id.cshhxTxt);
        selectCarImgBtn = (ImageButton) findViewById(R.id.selectCarImgBtn);
        jqxBtn = (Button) findViewById(R.id.jqxBtn);
        dszrxBtn = (Button) findViewById(R.id.dszrxBtn);
        blddpsxBtn = (Button) findViewById(R.id.blddpsxBtn);
        csryzrxBtn = (Button) findViewById(R.id.csryzrxBtn);
        cshhxBtn = (Button) findViewById(R.id.cshhxBtn);
        sybxTxt = (TextView) findViewById(R.id.sybxTxt);
        sybxRelTxt = (TextView) findViewById(R.id.sybx_rel_Txt);
        selectCarImgBtn.setOnClickListener(this);
        jqxBtn.setOnClickListener(this);
        dszrxBtn.setOnClickListener(this);
        blddpsxBtn.setOnClickListener(this);
        csryzrxBtn.setOnClickListener(this);
        cshhxBtn.setOnClickListener(this);

        clssxToggleBtn = (ToggleButton) findViewById(R.id.clssxToggleBtn);
        qcdqxToggleBtn = (ToggleButton) findViewById(R.id.qcdqxToggleBtn);
        zrssxToggleBtn = (ToggleButton) findViewById(R.id.zrssxToggleBtn);
        bjmptyxToggleBtn = (ToggleButton) findViewById(R.id.bjmptyxToggleBtn);
        wgzrxToggleBtn = (ToggleButton) findViewById(R.id.wgzrxToggleBtn);
        clssxToggleBtn.setOnCheckedChangeListener(this);
        qcdqxToggleBtn.setOnCheckedChangeListener(this);
        zrssxToggleBtn.setOnCheckedChangeListener(this);
        bjmptyxToggleBtn.setOnCheckedChangeListener(this);
        wgzrxToggleBtn.setOnCheckedChangeListener(this);

        resultDetailLl = (LinearLayout) findViewById(R.id.resultDetailLl);

        // Runs after every view is bound, because it changes visibility and colors on them.
        refreshInsView(mInsType);
        mBackClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        mTitleView.setLeftImgBtnClickEvent(mBackClickListener);

    }

    /**
     * Commits the typed price on the Done action or on an Enter key event, then recomputes
     * everything and hides the keyboard.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if ((actionId == EditorInfo.IME_ACTION_DONE)
                || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {// 监控修改后的车身价格

            // Grouping commas are stripped because refreshAllDetailAndView writes the price back
            // formatted as "125,000".
            String lcjgStr = lcjgEdtTxt.getText().toString().replaceAll(",", "");
            if (TextUtils.isEmpty(lcjgStr)) {

                LCSJ = 0;

            } else {

                try {
                    // On NumberFormatException LCSJ keeps its old value, so the refresh that
                    // follows writes the previous price back into the field.
                    LCSJ = Integer.parseInt(lcjgStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            refreshAllDetailAndView();// 重新刷新费用

            // The keyboard is hidden only when the input method is active for this window.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }

        }

        // Runs for every editor action, not only Done or Enter.
        lcjgEdtTxt.clearFocus();// 取消焦点，界面恢复

        // Returning false leaves the action to the default editor handling as well.
        return false;
    }

    /**
     * Opens car selection, or a single-choice dialog seeded with the option's current live index.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.selectCarRl:
                MobclickAgent.onEvent(this, "insur-car-onitemclick");
                // Records an analytics event before launching the selection screen through
                // BaseActivity's helper with request code 200.
                startActivityForResult(SelectMasterActivity.class, 200);
                break;

            case R.id.jqxBtn:
                mSingleInsType = TYPE_SINGLE_JQX;
                String title = getResources().getString(R.string.carcalculator_seats_count);
                // show() returns at once, so the refresh on the next line still sees the old
                // index. The new choice is applied by the dialog's OK button.
                showSingleDialog(mSingleInsType, JQXArry, JQX_INDEX, title);
                refreshAllDetailAndView();// 重新刷新费用
                break;
            case R.id.dszrxBtn:
                mSingleInsType = TYPE_SINGEL_DSZRX;
                title = getResources().getString(R.string.carcalculator_price);
                showSingleDialog(mSingleInsType, DSZRXArry, DSZRX_INDEX, title);
                refreshAllDetailAndView();// 重新刷新费用
                break;
            case R.id.blddpsxBtn:
                mSingleInsType = TYPE_SINGEL_BLDDPSX;
                title = getResources().getString(R.string.carcalculator_glass_types);
                showSingleDialog(mSingleInsType, BLDDPSXArry, BLDDPSX_INDEX, title);
                refreshAllDetailAndView();// 重新刷新费用
                break;
            case R.id.csryzrxBtn:
                mSingleInsType = TYPE_SINGLE_CSRYZRX;
                title = getResources().getString(R.string.carcalculator_persons_count);
                showSingleDialog(mSingleInsType, CSRYZRXArry, CSRYZRX_INDEX, title);
                refreshAllDetailAndView();// 重新刷新费用
                break;
            case R.id.cshhxBtn:
                mSingleInsType = TYPE_SINGEL_CSHHX;
                title = getResources().getString(R.string.carcalculator_price);
                showSingleDialog(mSingleInsType, CSHHXArry, CSHHX_INDEX, title);
                refreshAllDetailAndView();// 重新刷新费用
            default:
                break;
        }

    }

    /**
     * Reads a price in the same units as the preference value, plus a car name. The views are not
     * touched here; onResume, which follows onNewIntent, performs the refresh.
     */
    @Override
    protected void onNewIntent(Intent data) {

        if (data != null) {

            LCSJ = parsePriceToInt(data.getStringExtra("car_price"));
            carname = data.getStringExtra("car_name");

        }

    }

    /**
     * Stores the new toggle state in the flag for the current mode, mirrors it into the live flag
     * and recomputes. refreshSYBXView calls setChecked on these toggles, so a state forced by
     * SYBXDetail (unchecking CLSSX clears QCDQX and BJMPTYX) re-enters here and copies the forced
     * value into the mode's flag. The nesting stops because setChecked notifies only on an actual
     * change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.clssxToggleBtn:

                // The default branch treats any unknown mode like TYPE_ZDY.
                switch (mInsType) {
                    case TYPE_JBX:
                        JBX_CLSSX_CHECKED = isChecked;

                        CLSSX_CHECKED = JBX_CLSSX_CHECKED;

                        break;

                    case TYPE_JJX:
                        JJX_CLSSX_CHECKED = isChecked;

                        CLSSX_CHECKED = JJX_CLSSX_CHECKED;

                        break;

                    case TYPE_QX:
                        QX_CLSSX_CHECKED = isChecked;

                        CLSSX_CHECKED = QX_CLSSX_CHECKED;

                        break;

                    case TYPE_ZDY:
                        ZDY_CLSSX_CHECKED = isChecked;

                        CLSSX_CHECKED = ZDY_CLSSX_CHECKED;

                        break;

                    default:
                        ZDY_CLSSX_CHECKED = isChecked;

                        CLSSX_CHECKED = ZDY_CLSSX_CHECKED;

                        break;
                }
                refreshAllDetailAndView();

                break;

            case R.id.qcdqxToggleBtn:
                switch (mInsType) {
                    case TYPE_JBX:
                        JBX_QCDQX_CHECKED = isChecked;

                        QCDQX_CHECKED = JBX_QCDQX_CHECKED;

                        break;

                    case TYPE_JJX:
                        JJX_QCDQX_CHECKED = isChecked;

                        QCDQX_CHECKED = JJX_QCDQX_CHECKED;

                        break;

                    case TYPE_QX:
                        QX_QCDQX_CHECKED = isChecked;

                        QCDQX_CHECKED = QX_QCDQX_CHECKED;

                        break;

                    case TYPE_ZDY:
                        ZDY_QCDQX_CHECKED = isChecked;

                        QCDQX_CHECKED = ZDY_QCDQX_CHECKED;

                        break;

                    default:
                        ZDY_QCDQX_CHECKED = isChecked;

                        QCDQX_CHECKED = ZDY_QCDQX_CHECKED;

                        break;
                }
                refreshAllDetailAndView();

                break;

            case R.id.zrssxToggleBtn:
                switch (mInsType) {
                    case TYPE_JBX:
                        JBX_ZRSSX_CHECKED = isChecked;

                        ZRSSX_CHECKED = JBX_ZRSSX_CHECKED;

                        break;

                    case TYPE_JJX:
                        JJX_ZRSSX_CHECKED = isChecked;

                        ZRSSX_CHECKED = JJX_ZRSSX_CHECKED;

                        break;

                    case TYPE_QX:
                        QX_ZRSSX_CHECKED = isChecked;

                        ZRSSX_CHECKED = QX_ZRSSX_CHECKED;

                        break;

                    case TYPE_ZDY:
                        ZDY_ZRSSX_CHECKED = isChecked;

                        ZRSSX_CHECKED = ZDY_ZRSSX_CHECKED;

                        break;

                    default:
                        ZDY_ZRSSX_CHECKED = isChecked;

                        ZRSSX_CHECKED = ZDY_ZRSSX_CHECKED;

                        break;
                }
                refreshAllDetailAndView();

                break;

            case R.id.bjmptyxToggleBtn:
                switch (mInsType) {
                    case TYPE_JBX:
                        JBX_BJMPTYX_CHECKED = isChecked;

                        BJMPTYX_CHECKED = JBX_BJMPTYX_CHECKED;

                        break;

                    case TYPE_JJX:
                        JJX_BJMPTYX_CHECKED = isChecked;

                        BJMPTYX_CHECKED = JJX_BJMPTYX_CHECKED;

                        break;

                    case TYPE_QX:
                        QX_BJMPTYX_CHECKED = isChecked;

                        BJMPTYX_CHECKED = QX_BJMPTYX_CHECKED;

                        break;

                    case TYPE_ZDY:
                        ZDY_BJMPTYX_CHECKED = isChecked;

                        BJMPTYX_CHECKED = ZDY_BJMPTYX_CHECKED;

                        break;

                    default:
                        ZDY_BJMPTYX_CHECKED = isChecked;

                        BJMPTYX_CHECKED = ZDY_BJMPTYX_CHECKED;

                        break;
                }

                refreshAllDetailAndView();
                break;

            case R.id.wgzrxToggleBtn:

                switch (mInsType) {
                    case TYPE_JBX:
                        JBX_WGZRX_CHECKED = isChecked;

                        WGZRX_CHECKED = JBX_WGZRX_CHECKED;

                        break;

                    case TYPE_JJX:
                        JJX_WGZRX_CHECKED = isChecked;

                        WGZRX_CHECKED = JJX_WGZRX_CHECKED;

                        break;

                    case TYPE_QX:
                        QX_WGZRX_CHECKED = isChecked;

                        WGZRX_CHECKED = QX_WGZRX_CHECKED;

                        break;

                    case TYPE_ZDY:
                        ZDY_WGZRX_CHECKED = isChecked;

                        WGZRX_CHECKED = ZDY_WGZRX_CHECKED;

                        break;

                    default:
                        ZDY_WGZRX_CHECKED = isChecked;

                        WGZRX_CHECKED = ZDY_WGZRX_CHECKED;

                        break;
                }

                refreshAllDetailAndView();

                break;

            default:
                break;
        }
    }

    /**
	 * 显示单选对话框
	 * @param flagType 当前单选框是第几个，用于确定哪个切换后需要刷新
	 * @param items 免赔率对象
	 * @param checkedItem 免赔率索引
	 * @param title 对话框标签
	 */
    private void showSingleDialog(final int flagType, String[] items, int checkedItem, String title) {
        // 自定义一个AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(InsuranceCalActivity.this);
        // Items come from a display array, and the tapped position is stored as an index into the
        // matching return or rate lookup, so both arrays must have the same order and length.
        builder.setTitle(title);
        // Each tap writes the index right away while the dialog stays open. Dismissing it without
        // a button keeps the last tapped index, which shows up at the next refresh.
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (flagType) {

                    case TYPE_SINGLE_JQX:
                        // JQX_INDEX has no per-mode copy.
                        JQX_INDEX = which;
                        break;

                    case TYPE_SINGLE_CCSYS:
                        CCSYS_INDEX = which;
                        break;

                    case TYPE_SINGEL_DSZRX:
                        // Writes the mode's stored index and mirrors it into the live index, as in
                        // every case below.
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_DSZRX_INDEX = which;
                                DSZRX_INDEX = JBX_DSZRX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_DSZRX_INDEX = which;
                                DSZRX_INDEX = JJX_DSZRX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_DSZRX_INDEX = which;
                                DSZRX_INDEX = QX_DSZRX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_DSZRX_INDEX = which;
                                DSZRX_INDEX = ZDY_DSZRX_INDEX;
                                break;

                            default:
                                ZDY_DSZRX_INDEX = which;
                                DSZRX_INDEX = ZDY_DSZRX_INDEX;
                                break;
                        }
                        break;

                    case TYPE_SINGEL_BLDDPSX:
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_BLDDPSX_INDEX = which;
                                BLDDPSX_INDEX = JBX_BLDDPSX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_BLDDPSX_INDEX = which;
                                BLDDPSX_INDEX = JJX_BLDDPSX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_BLDDPSX_INDEX = which;
                                BLDDPSX_INDEX = QX_BLDDPSX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_BLDDPSX_INDEX = which;
                                BLDDPSX_INDEX = ZDY_BLDDPSX_INDEX;
                                break;

                            default:
                                ZDY_BLDDPSX_INDEX = which;
                                BLDDPSX_INDEX = ZDY_BLDDPSX_INDEX;
                                break;
                        }
                        break;

                    case TYPE_SINGLE_CSRYZRX:
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_CSRYZRX_INDEX = which;
                                CSRYZRX_INDEX = JBX_CSRYZRX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_CSRYZRX_INDEX = which;
                                CSRYZRX_INDEX = JJX_CSRYZRX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_CSRYZRX_INDEX = which;
                                CSRYZRX_INDEX = QX_CSRYZRX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_CSRYZRX_INDEX = which;
                                CSRYZRX_INDEX = ZDY_CSRYZRX_INDEX;
                                break;

                            default:
                                ZDY_CSRYZRX_INDEX = which;
                                CSRYZRX_INDEX = ZDY_CSRYZRX_INDEX;
                                break;
                        }
                        break;

                    case TYPE_SINGEL_CSHHX:
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_CSHHX_INDEX = which;
                                CSHHX_INDEX = JBX_CSHHX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_CSHHX_INDEX = which;
                                CSHHX_INDEX = JJX_CSHHX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_CSHHX_INDEX = which;
                                CSHHX_INDEX = QX_CSHHX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_CSHHX_INDEX = which;
                                CSHHX_INDEX = ZDY_CSHHX_INDEX;
                                break;

                            default:
                                ZDY_CSHHX_INDEX = which;
                                CSHHX_INDEX = ZDY_CSHHX_INDEX;
                                break;
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // Cancel restores the index the dialog opened with, for the same option and mode, undoing
        // any taps. No refresh follows, because the values are back to what was last shown.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (flagType) {

                    case TYPE_SINGLE_JQX:
                        JQX_INDEX = checkedItem;
                        break;

                    case TYPE_SINGLE_CCSYS:
                        CCSYS_INDEX = checkedItem;
                        break;

                    case TYPE_SINGEL_DSZRX:
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_DSZRX_INDEX = checkedItem;
                                DSZRX_INDEX = JBX_DSZRX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_DSZRX_INDEX = checkedItem;
                                DSZRX_INDEX = JJX_DSZRX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_DSZRX_INDEX = checkedItem;
                                DSZRX_INDEX = QX_DSZRX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_DSZRX_INDEX = checkedItem;
                                DSZRX_INDEX = ZDY_DSZRX_INDEX;
                                break;

                            default:
                                ZDY_DSZRX_INDEX = checkedItem;
                                DSZRX_INDEX = ZDY_DSZRX_INDEX;
                                break;
                        }
                        break;

                    case TYPE_SINGEL_BLDDPSX:
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_BLDDPSX_INDEX = checkedItem;
                                BLDDPSX_INDEX = JBX_BLDDPSX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_BLDDPSX_INDEX = checkedItem;
                                BLDDPSX_INDEX = JJX_BLDDPSX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_BLDDPSX_INDEX = checkedItem;
                                BLDDPSX_INDEX = QX_BLDDPSX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_BLDDPSX_INDEX = checkedItem;
                                BLDDPSX_INDEX = ZDY_BLDDPSX_INDEX;
                                break;

                            default:
                                ZDY_BLDDPSX_INDEX = checkedItem;
                                BLDDPSX_INDEX = ZDY_BLDDPSX_INDEX;
                                break;
                        }
                        break;

                    case TYPE_SINGLE_CSRYZRX:
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_CSRYZRX_INDEX = checkedItem;
                                CSRYZRX_INDEX = JBX_CSRYZRX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_CSRYZRX_INDEX = checkedItem;
                                CSRYZRX_INDEX = JJX_CSRYZRX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_CSRYZRX_INDEX = checkedItem;
                                CSRYZRX_INDEX = QX_CSRYZRX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_CSRYZRX_INDEX = checkedItem;
                                CSRYZRX_INDEX = ZDY_CSRYZRX_INDEX;
                                break;

                            default:
                                ZDY_CSRYZRX_INDEX = checkedItem;
                                CSRYZRX_INDEX = ZDY_CSRYZRX_INDEX;
                                break;
                        }
                        break;

                    case TYPE_SINGEL_CSHHX:
                        switch (mInsType) {
                            case TYPE_JBX:
                                JBX_CSHHX_INDEX = checkedItem;
                                CSHHX_INDEX = JBX_CSHHX_INDEX;
                                break;

                            case TYPE_JJX:
                                JJX_CSHHX_INDEX = checkedItem;
                                CSHHX_INDEX = JJX_CSHHX_INDEX;
                                break;

                            case TYPE_QX:
                                QX_CSHHX_INDEX = checkedItem;
                                CSHHX_INDEX = QX_CSHHX_INDEX;
                                break;

                            case TYPE_ZDY:
                                ZDY_CSHHX_INDEX = checkedItem;
                                CSHHX_INDEX = ZDY_CSHHX_INDEX;
                                break;

                            default:
                                ZDY_CSHHX_INDEX = checkedItem;
                                CSHHX_INDEX = ZDY_CSHHX_INDEX;
                                break;
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // OK only recomputes, because the tapped index was already stored by the item listener.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshAllDetailAndView();
            }
        });
        builder.show();// 让弹出框显示
    }

    /**
     * 切换模式和切换车进行初始化
     * 
     * @param mInsType
     *            切换标识
     */
    public void refreshInsView(int mInsType) {

        // Copies the stored ZDY_ selections into the live fields, whatever mode value is passed
        // in.
        DSZRX_INDEX = ZDY_DSZRX_INDEX;
        CLSSX_CHECKED = ZDY_CLSSX_CHECKED;
        QCDQX_CHECKED = ZDY_QCDQX_CHECKED;
        QCDQX_EABLED = ZDY_QCDQX_EABLED;
        BLDDPSX_INDEX = ZDY_BLDDPSX_INDEX;
        ZRSSX_CHECKED = ZDY_ZRSSX_CHECKED;
        BJMPTYX_CHECKED = ZDY_BJMPTYX_CHECKED;
        BJMPTYX_EABLED = ZDY_BJMPTYX_EABLED;
        WGZRX_CHECKED = ZDY_WGZRX_CHECKED;
        WGZRX_EABLED = ZDY_WGZRX_EABLED;
        CSRYZRX_INDEX = ZDY_CSRYZRX_INDEX;
        CSHHX_INDEX = ZDY_CSHHX_INDEX;
        CSHHX_EABLED = ZDY_CSHHX_EABLED;

        // Every option control is made visible and every amount label black, so the screen shows
        // the full set of options.
        dszrxBtn.setVisibility(View.VISIBLE);
        clssxToggleBtn.setVisibility(View.VISIBLE);
        qcdqxToggleBtn.setVisibility(View.VISIBLE);
        blddpsxBtn.setVisibility(View.VISIBLE);
        zrssxToggleBtn.setVisibility(View.VISIBLE);
        bjmptyxToggleBtn.setVisibility(View.VISIBLE);
        wgzrxToggleBtn.setVisibility(View.VISIBLE);
        csryzrxBtn.setVisibility(View.VISIBLE);
        cshhxBtn.setVisibility(View.VISIBLE);

        dszrxTxt.setTextColor(black);
        clssxTxt.setTextColor(black);
        qcdqxTxt.setTextColor(black);
        blddpsxTxt.setTextColor(black);
        zrssxTxt.setTextColor(black);
        bjmptyxTxt.setTextColor(black);
        wgzrxTxt.setTextColor(black);
        csryzrxTxt.setTextColor(black);
        cshhxTxt.setTextColor(black);

    }

    /**
     * Total of the four BYFY items, recomputed by BYFYSum after each detail or null pass.
     */
    int BYFY;
    private int GCS;
    private int SPFY;
    private int CCSYS;
    private int JQX;

    /**
     * With GCS 17094, SPFY 500 and CCSYS 120, the sum is 17714 plus JQX.
     */
    private void BYFYSum() {

        BYFY = GCS +
                SPFY +
                CCSYS +
                JQX;

    }

    /**
     * Adds the live SYBX items chosen for mInsType. Items that are switched off or disabled are
     * already 0, so adding them has no effect.
     */
    private void SYBXSum() {

        // JBX counts two items, JJX counts six, and QX counts all nine.
        switch (mInsType) {
            case TYPE_JBX:
                SYBX = DSZRX +
                        CLSSX;
                break;

            case TYPE_JJX:
                SYBX = DSZRX +
                        CLSSX +
                        QCDQX +
                        BLDDPSX +
                        BJMPTYX +
                        CSRYZRX;
                break;

            case TYPE_QX:// 所有险种
                SYBX = DSZRX +
                        CLSSX +
                        QCDQX +
                        BLDDPSX +
                        ZRSSX +
                        BJMPTYX +
                        WGZRX +
                        CSRYZRX +
                        CSHHX;
                break;

            // TYPE_ZDY has no break and continues into default, which computes the same nine-item
            // sum.
            case TYPE_ZDY:
                SYBX = DSZRX +
                        CLSSX +
                        QCDQX +
                        BLDDPSX +
                        ZRSSX +
                        BJMPTYX +
                        WGZRX +
                        CSRYZRX +
                        CSHHX;
            default:// 这里放自定义的费用合计
                SYBX = DSZRX +
                        CLSSX +
                        QCDQX +
                        BLDDPSX +
                        ZRSSX +
                        BJMPTYX +
                        WGZRX +
                        CSRYZRX +
                        CSHHX;
                break;
        }

    }

    /**
     * 计算八一法费用具体项
     */
    private void BYFYDetail() {

        // LCSJ / GCS_DIVIDER is evaluated in float arithmetic, and Math.round(float) returns an
        // int.
        GCS = Math.round(LCSJ / GCS_DIVIDER * GCS_RATE);
        SPFY = SPFY_FINAL;
        // Both values are parsed from resource strings, so the indexes must be in range for
        // CCSYSArryR and JQXArryR, and each entry must be an integer string.
        CCSYS = Integer.valueOf(CCSYSArryR[CCSYS_INDEX]);
        JQX = Integer.valueOf(JQXArryR[JQX_INDEX]);

        BYFYSum();
    }

    /**
     * 清零八一法费用
     */
    private void BYFYDetailNull() {

        // With no price, every BYFY item becomes 0, including the price-independent SPFY, CCSYS
        // and JQX.
        GCS = 0;
        SPFY = 0;
        CCSYS = 0;
        JQX = 0;

        BYFYSum();
    }

    /**
     * 刷新八一法费用计算
     */
    public void refreshBYFYDetailAndView() {

        // LCSJ 0 means no price. Every BYFY item is then zeroed instead of computed.
        if (LCSJ != 0) {
            BYFYDetail();
        } else {
            BYFYDetailNull();
        }

    }

    /**
     * Per-item amounts in whole units, written by SYBXDetail or SYBXDetailNull and read by SYBXSum
     * and refreshSYBXView.
     */
    private int CLSSX;
    private int DSZRX;
    private int QCDQX;
    private int BLDDPSX;
    private int ZRSSX;
    private int BJMPTYX;
    private int WGZRX;
    private int CSRYZRX;
    private int CSHHX;
    /**
     * Price as an integer, produced by parsePriceToInt or typed in the field. 0 means no price; it
     * zeroes every amount, and the field shows empty.
     */
    private int LCSJ;

    /**
     * 计算具体保险明细项
     */
    private void SYBXDetail() {

        // Must run first, so that DSZRXArryR and CSHHXArryR match the current JQX_INDEX and price
        // band before they are indexed below.
        initRelatedData();

        // DSZRX is computed before BJMPTYX and WGZRX, which are both derived from it.
        DSZRX = Integer.valueOf(DSZRXArryR[DSZRX_INDEX]);// 商业险——第三者责任险

        // Index 0 disables BJMPTYX and WGZRX and clears their checked flags. The CLSSX block below
        // runs later and sets BJMPTYX_EABLED again, so for BJMPTYX its result is the one that
        // holds.
        if (DSZRX_INDEX == 0) {

            BJMPTYX_EABLED = false;
            WGZRX_EABLED = false;

            BJMPTYX_CHECKED = false;
            WGZRX_CHECKED = false;

        } else {

            BJMPTYX_EABLED = true;
            WGZRX_EABLED = true;

        }

        // CLSSX controls three dependent items. Turning it off disables QCDQX, BJMPTYX and CSHHX,
        // clears two checked flags and zeroes CLSSX itself.
        if (CLSSX_CHECKED) {// 车辆损失险是否被选中

            QCDQX_EABLED = true;
            BJMPTYX_EABLED = true;
            CSHHX_EABLED = true;

            if (JQX_INDEX == 0) {// 购买的交强险为六座以下
                // JQX_INDEX 0 takes the SIXLESS base fee and any other index takes SIXMORE, so
                // 200000 gives 2635 or 2726.
                CLSSX = Math.round(CLSSX_JBBF_SIXLESS + LCSJ * CLSSX_RATE);

            } else {
                CLSSX = Math.round(CLSSX_JBBF_SIXMORE + LCSJ * CLSSX_RATE);

            }
        } else {
            QCDQX_EABLED = false;
            BJMPTYX_EABLED = false;
            CSHHX_EABLED = false;

            // Only the live CSHHX index is reset to the first entry; the ZDY_ copy keeps its value
            // until the next refreshInsView.
            CSHHX_INDEX = 0;

            QCDQX_CHECKED = false;
            BJMPTYX_CHECKED = false;
            CLSSX = 0;

        }
        // Checked alone is not enough; the item counts only while CLSSX keeps it enabled.
        if (QCDQX_CHECKED == true && QCDQX_EABLED) {

            if (JQX_INDEX == 0) {

                QCDQX = Math.round(QCDQX_JBBF_SIXLESS + LCSJ * QCDQX_RATE_SIXLESS);
            } else {

                QCDQX = Math.round(QCDQX_JBBF_SIXMORE + LCSJ * QCDQX_RATE_SIXMORE);
            }

        } else {
            QCDQX = 0;

        }
        // 玻璃单独破碎险
        BLDDPSX = Math.round(LCSJ * BLDDPSXRate(BLDDPSX_INDEX));

        // ZRSSX depends only on its own toggle and the price.
        if (ZRSSX_CHECKED == true) {
            ZRSSX = Math.round(LCSJ * ZRSSX_RATE);

        } else {
            ZRSSX = 0;

        }

        // Uses DSZRX and CLSSX as already computed in this pass, so CLSSX 0 leaves only DSZRX
        // times 0.2.
        if (BJMPTYX_CHECKED == true && BJMPTYX_EABLED) {

            BJMPTYX = Math.round((DSZRX + CLSSX) * BJMPTYX_RATE);

        } else {
            BJMPTYX = 0;

        }

        // Only the DSZRX_INDEX check above can disable this item.
        if (WGZRX_CHECKED == true && WGZRX_EABLED) {

            WGZRX = Math.round(DSZRX * WGZRX_RATE);
        } else {
            WGZRX = 0;
        }

        // No enabled check applies here; index 0 gives 0.
        CSRYZRX = CSRYZRX_INDEX * CSRYZRX_PER;

        // The index reads from the band array chosen in initRelatedData, so it must be in range
        // for that array.
        if (CSHHX_EABLED) {
            CSHHX = Integer.valueOf(CSHHXArryR[CSHHX_INDEX]);
        } else {
            CSHHX = 0;

        }

        // The sum runs last, after all nine items are set.
        SYBXSum();

    }

    // 清零单项保险费用
    private void SYBXDetailNull() {

        DSZRX = 0;

        // The enabled flags still follow CLSSX_CHECKED with no price entered, so the toggles'
        // enabled look stays consistent. Every amount is zeroed either way, and no checked flag
        // changes.
        if (CLSSX_CHECKED) {// clssx是否被选中

            QCDQX_EABLED = true;
            BJMPTYX_EABLED = true;
            CSHHX_EABLED = true;
            CLSSX = 0;
        } else {
            QCDQX_EABLED = false;
            BJMPTYX_EABLED = false;
            CSHHX_EABLED = false;
            CLSSX = 0;
        }
        QCDQX = 0;

        BLDDPSX = 0;
        ZRSSX = 0;
        BJMPTYX = 0;
        WGZRX = 0;
        CSRYZRX = 0;
        CSHHX = 0;

        SYBXSum();

    }

    // 玻璃单独破碎险索引转换
    private float BLDDPSXRate(int index) {
        // Converts the BLDDPSX dialog index into a rate applied to LCSJ: 0 gives 0, 1 gives the JK
        // rate and 2 gives the GC rate.
        float rate = 0;
        switch (index) {
            case 0:
                rate = 0;
                break;

            case 1:
                rate = BLDDPSX_RATE_JK;
                break;

            case 2:
                rate = BLDDPSX_RATE_GC;
                break;

            // Any other index falls back to the same value as the GC rate.
            default:
                rate = 0.0015f;
                break;
        }
        return rate;
    }

    /**
     * Writes every amount and every toggle state from the fields into the views. Calling
     * setChecked here can re-enter onCheckedChanged.
     */
    private void refreshSYBXView() {

        jqxTxt.setText(formatDigital(JQX));
        // The first total adds JQX to the SYBX sum. The second scales only SYBX by 0.7 before
        // adding JQX, so SYBX 5000 with JQX 950 shows 5950 and 4450.
        sybxTxt.setText(formatDigital(SYBX + JQX));
        sybxRelTxt.setText(formatDigital((float) SYBX * 0.7f + JQX));
        dszrxTxt.setText(formatDigital(DSZRX));
        blddpsxTxt.setText(formatDigital(BLDDPSX));
        csryzrxTxt.setText(formatDigital(CSRYZRX));
        cshhxTxt.setText(formatDigital(CSHHX));

        clssxTxt.setText(formatDigital(CLSSX));
        qcdqxTxt.setText(formatDigital(QCDQX));
        zrssxTxt.setText(formatDigital(ZRSSX));
        bjmptyxTxt.setText(formatDigital(BJMPTYX));
        wgzrxTxt.setText(formatDigital(WGZRX));
        // Only the QCDQX and BJMPTYX toggles get an enabled state and a matching background.
        // WGZRX_EABLED affects only the amount, and the CSHHX option is disabled through its
        // button.
        clssxToggleBtn.setChecked(CLSSX_CHECKED);
        qcdqxToggleBtn.setChecked(QCDQX_CHECKED);
        zrssxToggleBtn.setChecked(ZRSSX_CHECKED);
        bjmptyxToggleBtn.setChecked(BJMPTYX_CHECKED);
        wgzrxToggleBtn.setChecked(WGZRX_CHECKED);
        qcdqxToggleBtn.setEnabled(QCDQX_EABLED);
        bjmptyxToggleBtn.setEnabled(BJMPTYX_EABLED);

        if (QCDQX_EABLED) {

            qcdqxToggleBtn.setBackgroundResource(R.drawable.toggle_btn_selector);

        } else {

            qcdqxToggleBtn.setBackgroundResource(R.drawable.toggle_btn_unenabled);

        }

        if (BJMPTYX_EABLED) {

            bjmptyxToggleBtn.setBackgroundResource(R.drawable.toggle_btn_selector);

        } else {

            bjmptyxToggleBtn.setBackgroundResource(R.drawable.toggle_btn_unenabled);

        }

        cshhxBtn.setEnabled(CSHHX_EABLED);

    }

    /**
     * 刷新保险费视图
     */
    public void refreshSYBXDetailAndView() {

        // Dispatches on LCSJ like the BYFY refresh, and then always updates the views.
        if (LCSJ != 0) {
            SYBXDetail();
        } else {
            SYBXDetailNull();
        }

        refreshSYBXView();
    }

    /**
     * 刷新全部费用和视图
     */
    public void refreshAllDetailAndView() {

        // An empty carname keeps the hint that onCreate set.
        if (!TextUtils.isEmpty(carname)) {

            carNameTxt.setText(carname);

        }
        // Prices above 9999999 are formatted by ExpenseTools.intFormat and lower prices by
        // formatDigitalWithOutYuan. Zero or less clears the field, and the result panel is visible
        // in every case.
        if (LCSJ > 9999999) {

            lcjgEdtTxt.setText(ExpenseTools.intFormat(LCSJ + ""));
            resultDetailLl.setVisibility(View.VISIBLE);

        } else if (LCSJ > 0) {

            lcjgEdtTxt.setText(formatDigitalWithOutYuan(LCSJ));

            resultDetailLl.setVisibility(View.VISIBLE);

        } else {

            resultDetailLl.setVisibility(View.VISIBLE);

            lcjgEdtTxt.setText("");
        }

        // BYFY runs before SYBX. Both read the same LCSJ and JQX_INDEX, and the SYBX totals
        // display the JQX value computed by the BYFY pass.
        refreshBYFYDetailAndView();

        refreshSYBXDetailAndView();

    }

    /**
     * Rounds to the nearest whole number and adds thousands grouping in the default locale plus
     * the YUAN suffix, so 12345.6 becomes "12,346元".
     */
    @SuppressLint ("DefaultLocale")
    public String formatDigital(double digital) {

        int digitalRound = (int) Math.round(digital);

        // The width of 1 never pads, because every integer has at least one digit.
        String formatStr = String.format("%1$,01d", digitalRound);

        return formatStr + YUAN;

    }

    /**
     * Same formatting without the suffix. It is used for the price field, whose commas
     * onEditorAction strips again.
     */
    @SuppressLint ("DefaultLocale")
    public String formatDigitalWithOutYuan(double digital) {

        int digitalRound = (int) Math.round(digital);

        String formatStr = String.format("%1$,01d", digitalRound);

        return formatStr;

    }

    /**
     * Makes the price field's container focusable and gives it focus, which takes focus away from
     * the EditText. Returning false leaves the touch unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        lcjgRl.setFocusable(true);
        lcjgRl.setFocusableInTouchMode(true);
        lcjgRl.requestFocus();

        return false;
    }

    /**
     * 把以万元为单位的价格字符串转换为整数元，解析失败时返回0
     */
    private static int parsePriceToInt(String price_float) {

        // Starts at 0, so a string that does not parse returns 0 and leaves the price unset.
        int price = 0;

        try {
            // Commas are removed before parsing, so "1,234.5" becomes "1234.5".
            if (price_float.contains(",")) {
                price_float = price_float.replace(",", "");
            }
            float priceFloat = Float.valueOf(price_float);
            // Multiplies by 10000 and truncates toward zero, so "12.5" gives 125000.
            price = (int) (priceFloat * 10000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return price;
    }
}
