/*
 * Lists emergency-assistance companies read from local resources by LocalReader and lets the user
 * dial one. onCreate loads the list before initView hands it to AssistAdapter, and one DialDialog
 * is built per screen and shared by every row. Tapping a row's phone button shows that dialog with
 * the row's number, and a click in the dialog opens the system dialer through ACTION_DIAL with a
 * tel: URI, so the user still confirms the call in the dialer.
 */
package com.drarono.carhousekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.localres.LocalReader;
import com.drarono.carhousekeeper.model.CompanyInfo;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.DialDialog;

import java.util.ArrayList;
import java.util.List;

public class AssistActivity extends BaseActivity
{
    private ListView myListView;
    private AssistAdapter myAdapter;
    private DialDialog mDialDialog;

    /**
     * Replaced in onCreate by the loaded list; the initial empty list only exists until then.
     */
    List<CompanyInfo> list = new ArrayList<CompanyInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LocalReader localReader = new LocalReader(this);
        // Must be loaded before initView, because setComOfInsurance stores this reference; a later
        // reassignment of the field would not reach the adapter.
        list = localReader.returnAssistOfInsurance();
        setContentView(R.layout.activity_jiuyuan_company);
        setTitle("紧急救援");

        initView();
    }

    private void initView()
    {
        myAdapter = new AssistAdapter();
        myAdapter.setComOfInsurance(list);
        myAdapter.setContext(this);

        myListView = (ListView)findViewById(R.id.insurance_list);
        myListView.setAdapter(myAdapter);

        // A single dialog is reused for all rows; the number to show is set on each button click.
        mDialDialog = new DialDialog(this);
        mDialDialog.setOnWheelOnClickListener(new DialDialog.OnWheelOnClickListener() {
            @Override
            public void onClick(View view, String tel)
            {
                Uri telUri = Uri.parse("tel:" + tel);
                Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                startActivity(intent);
            }
        });
    }

    /**
     * Backs the ListView with the company list held by reference and also acts as the click
     * listener for every row's phone button. setContext must be called before the first getView,
     * because the context is used to inflate rows.
     */
    class AssistAdapter extends BaseAdapter implements View.OnClickListener
    {
        private Context context;
        List<CompanyInfo> comOfInsurance = new ArrayList<CompanyInfo>();

        /**
         * @return the context
         */
        public Context getContext()
        {
            return context;
        }

        /**
         * @param context
         *            the context to set
         */
        public void setContext(Context context)
        {
            this.context = context;
        }

        /**
         * @return the comOfInsurance
         */
        public List<CompanyInfo> getComOfInsurance()
        {
            return comOfInsurance;
        }

        /**
         * @param comOfInsurance
         *            the comOfInsurance to set
         */
        public void setComOfInsurance(List<CompanyInfo> comOfInsurance)
        {
            this.comOfInsurance = comOfInsurance;
        }

        @Override
        public int getCount()
        {
            return comOfInsurance.size();
        }

        @Override
        public Object getItem(int position)
        {
            return comOfInsurance.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CompanyInfo item = comOfInsurance.get(position);
            Holder my = null;
            // A newly inflated row gets a Holder stored as its tag; a recycled row reuses that
            // Holder, so findViewById runs once per inflated row.
            if (convertView == null) {
                my = new Holder();
                convertView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.accident_assist_item, null);

                my.company = (TextView)convertView.findViewById(R.id.assist_item_name);

                my.comTel = (TextView)convertView.findViewById(R.id.assist_item_number);
                my.instro = (TextView)convertView.findViewById(R.id.assist_item_tol);
                my.telBtn = (ImageView)convertView.findViewById(R.id.insurance_tel_btn);
                convertView.setTag(my);
            } else {
                my = (Holder)convertView.getTag();
            }
            my.company.setText(item.getName());
            my.comTel.setText(item.getTel());
            my.instro.setText(item.getIntro());
            // The number goes into the button's tag so the one shared onClick knows which row was
            // tapped; both tag and listener are reset on each bind because rows are recycled for
            // other positions.
            my.telBtn.setTag(item.getTel());
            my.telBtn.setOnClickListener(this);

            return convertView;
        }

        @Override
        public void onClick(View v)
        {
            // The dialog opens only when the row's number is non-empty, and the number is passed
            // as a one-element array.
            if (!TextUtils.isEmpty(v.getTag().toString())) {
                ToolBox.showDialog(AssistActivity.this, mDialDialog);
                mDialDialog.setTel(new String[] { v.getTag().toString() });
            }

        }
    }

    /**
     * Caches a row's four views for reuse across getView calls.
     */
    public static class Holder
    {
        private TextView company;
        private TextView comTel;
        private TextView instro;
        private ImageView telBtn;
    }

}
