/*
 * Accident help screen showing a three-row list (take photos, judge responsibility, contact the
 * insurer) and four image buttons that open related screens, each tap also logging an analytics
 * event. The rows are rebuilt into the static myInfo list on every onCreate and shown through
 * MyAdapter, which shares that same list object. Tapping the photo row starts the camera with an
 * output file under DCIM and keeps its path in photoUri, which is saved across recreation. After a
 * successful capture, onActivityResult decodes that file and writes it back as JPEG while a
 * non-cancelable progress dialog is shown.
 */
package com.drarono.carhousekeeper.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.util.PreferenceTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One instance handles both the button clicks and the list row clicks.
 */
public class AccidentMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private ImageView myInsurance, myCompany, mySos, myViews;

    private MyAdapter myAdapter;

    /**
     * Static, so it is shared by all instances and reachable through getMyInfo/setMyInfo; initData
     * clears and refills this same object.
     */
    private static List<AccidentInfo> myInfo = new ArrayList<>();
    /**
     * Text for the third row's intro, which is empty when there is no car or the car has no
     * insurer phone.
     */
    String insurance;

    /**
     * Set in onCreate before initView; MyAdapter.getView loads each row's drawable through it.
     */
    Resources res = null;
    ProgressDialog dialog = null;

    /**
     * The row most recently tapped, set in onItemClick.
     */
    AccidentInfo info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path so onActivityResult can still find the file if the
        // activity was recreated while the camera was open.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getString("photoUri");
        }
        setContentView(R.layout.activity_accident);
        res = getResources();
        // initData runs first so the list is already filled when initView attaches the adapter.
        initData();
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        setTitle(R.string.accident_title);

        listView = findViewById(R.id.acc_list);
        myInsurance = findViewById(R.id.insurance_claim_iv);
        myCompany = findViewById(R.id.accident_insurance_iv);
        mySos = findViewById(R.id.accident_sos_iv);
        myViews = findViewById(R.id.accident_views_btn);

        myAdapter = new MyAdapter();
        myAdapter.setContext(this);
        // The adapter keeps a reference to the static list itself.
        myAdapter.setList(myInfo);
        listView.setAdapter(myAdapter);

        myInsurance.setOnClickListener(this);
        myCompany.setOnClickListener(this);
        mySos.setOnClickListener(this);
        myViews.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }



    public static List<AccidentInfo> getMyInfo() {
        return myInfo;
    }

    /**
     * Replaces the static reference only, so an adapter that already exists keeps the list it was
     * given.
     */
    public static void setMyInfo(List<AccidentInfo> myInfo) {
        AccidentMainActivity.myInfo = myInfo;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Clearing first stops repeated onCreate calls from appending duplicates; without it the
        // list would grow to 6, then 9 rows.
        myInfo.clear();
        // The third row shows the insurer saved with the car in view (CarSettingActivity keeps it
        // on the car), name and phone separated by one space.
        List<UserCarInfo> cars = new UserCarInfoDao(this).queryAllCarInfo();
        // Picks the car at the stored "index", clamped to the last car: with 2 cars and index 5,
        // min(5, 1) = 1 selects the second car. With no cars, car is null.
        UserCarInfo car = cars.isEmpty() ? null : cars.get(Math.min(PreferenceTool.get("index", 0), cars.size() - 1));
        // A car whose phone field is empty gives an empty intro even when an insurer name is
        // stored.
        insurance = car == null || TextUtils.isEmpty(car.mCarInsuranceTel) ? "" : car.mCarInsuranceTxt + " " + car.mCarInsuranceTel;
        AccidentInfo accidentInfo = new AccidentInfo(R.drawable.accident_camera, "现场拍照", "对方车牌号，事故现场，部位特写");
        AccidentInfo accidentInfo2 = new AccidentInfo(R.drawable.responsibility,
                "责任判定", "如无法定责，请拨打122");
        AccidentInfo accidentInfo3 = new AccidentInfo(R.drawable.call, "联系保险公司", insurance);
        // The order of these adds fixes the row positions 0, 1 and 2 that onItemClick switches on.
        myInfo.add(accidentInfo);
        myInfo.add(accidentInfo2);
        myInfo.add(accidentInfo3);
    }

    @Override
    public void onClick(View v) {
        // Each case logs its analytics event before opening the target screen.
        switch (v.getId()) {
            case R.id.insurance_claim_iv: {
                MobclickAgent.onEvent(this, "acci-compensate-click");
                startActivity(CarInsuranceClaimActivity.class);
            }
            break;
            case R.id.accident_insurance_iv: {
                MobclickAgent.onEvent(this, "acci-company-click");
                startActivity(InsuranceCompanyActivity.class);
            }
            break;

            case R.id.accident_sos_iv: {
                MobclickAgent.onEvent(this, "acci-rescue-click");
                startActivity(AssistActivity.class);
            }
            break;
            case R.id.accident_views_btn: {
                MobclickAgent.onEvent(this, "acci-guide-click");
                startActivity(AccidentViewsActivity.class);
            }
            break;
            default:
                break;
        }

    }

    String photoUri;

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        info = null;
        // The position indexes myInfo directly, which matches the order initData added the rows
        // in.
        info = myInfo.get(arg2);
        switch (arg2) {
            case 0: {
                MobclickAgent.onEvent(this, "acci-photo-click");
                // 使拍摄的照片立即被图库可见
                IntentFilter intentFilter = new IntentFilter(
                        Intent.ACTION_MEDIA_SCANNER_STARTED);
                intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                intentFilter.addDataScheme("file");
                getApplicationContext().sendBroadcast(
                        new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://"
                                        + Environment
                                        .getExternalStorageDirectory()
                                        + "/DCIM/")));

                try {
                    // The save folder under DCIM is created if it does not exist yet.
                    File file = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/DCIM/汽车管家/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    DateFormat format1 = new DateFormat();
                    // The name is the capture time as year, month and day, an underscore, the
                    // 12-hour hour, minutes and seconds, followed by .jpg.
                    String s = format1.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA))
                            + ".jpg";
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定文件保存的目录，也就是，拍照后实时保存的目录，onActivityResult后，可以直接从这里去取这个jpg文件。
                    photoUri = file.getAbsolutePath() + "/" + s;
                    // Passing the file Uri as EXTRA_OUTPUT makes the camera write the full image
                    // to photoUri rather than returning it in the result Intent.
                    Uri uri = Uri.fromFile(new File(photoUri));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 1; onActivityResult checks only the result code, not this
                    // value.
                    startActivityForResult(intent, 1);
                } catch (Exception ex) {
                    // Any exception while preparing the folder, the name or the camera Intent ends
                    // in a short toast.
                    Toast.makeText(this, "无法获取相机功能", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case 1: {
                MobclickAgent.onEvent(this, "acci-respon-click");
                startActivity(JudgeActivity.class);
            }
            break;
            case 2: {
                MobclickAgent.onEvent(this, "acci-respon-company-click");
                // After opening the insurer screen, control falls through into default, which only
                // breaks.
                startActivity(InsuranceCompanyActivity.class);
            }
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so it survives recreation while the camera is in
        // front.
        outState.putString("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is processed; a cancelled capture leaves the file untouched
        // and shows no dialog.
        if (resultCode == RESULT_OK) {
            dialog = ProgressDialog.show(this, null, "照片处理中，请稍后..");
            dialog.setCancelable(false);
            // 得到bitmap后的操作太长，应该采用handleMessage
            FileOutputStream b = null;
            FileInputStream in = null;
            try {
                in = new FileInputStream(photoUri);
                // decodeStream reads the whole file before the output stream is opened, which
                // matters because opening a FileOutputStream on the same path truncates it.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                b = new FileOutputStream(photoUri);
                // The same path is rewritten as JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, b);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Only FileNotFoundException is caught here, and it dismisses the dialog.
                dialog.dismiss();
            } finally {
                // Closes the input, then flushes and closes the output, then dismisses the dialog;
                // an IOException while closing also dismisses it.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (b != null) {
                        b.flush();
                        b.close();
                    }
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Row model holding an image resource id, a title and an intro; MyAdapter reads the fields
     * directly.
     */
    class AccidentInfo {
        private String title;
        private String intro;
        private int imageId;

        @Override
        public String toString() {
            return "AccidentInfo [title=" + title + ", intro=" + intro
                    + ", imageId=" + imageId + "]";
        }

        public AccidentInfo(int image, String ti, String in) {
            title = ti;
            imageId = image;
            intro = in;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

    }

    /**
     * Caches the three views of an inflated row so recycled rows skip findViewById.
     */
    public static class Holder {
        private TextView title, instro;
        private ImageView telBtn;
    }

    /**
     * Adapter over a list of AccidentInfo; setContext must be called before the list is shown
     * because getView inflates with it.
     */
    class MyAdapter extends BaseAdapter {
        private List<AccidentInfo> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        private Context context;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public List<AccidentInfo> getList() {
            return list;
        }

        public void setList(List<AccidentInfo> list) {
            this.list = list;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccidentInfo myInfo = list.get(position);
            // The drawable is looked up through the activity's res on every getView call,
            // including for recycled rows.
            Drawable drawable = res.getDrawable(myInfo.imageId);
            Holder vh;
            // A new row view is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                vh = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.accident_main_item, null);
                vh.instro = (TextView) convertView
                        .findViewById(R.id.accident_main_intro);
                vh.title = (TextView) convertView
                        .findViewById(R.id.accident_main_title);
                vh.telBtn = (ImageView) convertView
                        .findViewById(R.id.accident_iv);
                convertView.setTag(vh);
            } else {
                vh = (Holder) convertView.getTag();
            }
            // Text and image are set on every call, so a recycled view always shows the data for
            // its current position.
            vh.title.setText(myInfo.title);
            vh.instro.setText(myInfo.intro);
            vh.telBtn.setImageDrawable(drawable);
            return convertView;
        }

    }
}
