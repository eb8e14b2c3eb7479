/*
 * Shows one image, picked by the "fileName" intent extra and loaded through LocalReader, under the
 * title 责任判定. onCreate sets the layout before initView calls findViewById, because that lookup
 * needs the inflated layout.
 */
package com.drarono.carhousekeeper.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.localres.LocalReader;

/**
 * 责任判定界面
 */
public class ResponsibilyActivity extends BaseActivity {

    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.respon_item_view);
        setTitle("责任判定");
        initView();
    }

    private void initView() {
        LocalReader localReader = new LocalReader(this);
        String name = getIntent().getStringExtra("fileName");
        iv = (ImageView) findViewById(R.id.respon_view_iv);
        Bitmap bit = localReader.returnImageOfResponsibility(name);
        iv.setImageBitmap(bit);
    }
}
