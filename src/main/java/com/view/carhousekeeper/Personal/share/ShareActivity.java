/*
 * Shows a grid of share targets and acts on the tapped position: positions 0 and 1 hand a prebuilt
 * webpage share to the share helper and then close the screen, and position 2 copies the app link
 * to the clipboard. onCreate runs initData before initView, so the helper and both share contents
 * exist before the grid gets its click listener. The outcome of a share arrives later through the
 * callback registered with WXEntryActivity, which at most shows a toast.
 */
package com.view.carhousekeeper.Personal.share;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.view.carhousekeeper.Personal.feedback.FeedBackPresenter;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.wxapi.WXEntryActivity;
import com.drarono.carhousekeeper.wxapi.wxserver.ShareContent;
import com.drarono.carhousekeeper.wxapi.wxserver.ShareContentWebpage;
import com.drarono.carhousekeeper.wxapi.wxserver.WXShareHelper;

public class ShareActivity extends BaseActivity {
    /**
     * Built in initData; while it is null, tapping grid position 0 does nothing and the screen
     * stays open.
     */
    private ShareContent talkShareContent;
    private GridView mShareGridView;
    private ShareContent frendsShareContent;
    private WXShareHelper mhelper;
    /**
     * Only positions 0, 1 and 2 are handled; any other position falls through the switch and does
     * nothing.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    if (talkShareContent != null) {
                        // Passes 0 as the second argument. The callback below toasts on success,
                        // stays silent on user cancel or denied authorization, and shows the raw
                        // code for anything else: a code of -1 shows "resp.errCode-1".
                        mhelper.shareByWeixin(talkShareContent, 0);
                        WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() {
                            @Override
                            public void onShareResponse(BaseResp resp) {
                                switch (resp.errCode) {
                                    case BaseResp.ErrCode.ERR_OK:
                                        BaseFun.makeToast(ShareActivity.this, "分享成功");
                                        break;
                                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                                        break;
                                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                        break;
                                    default:
                                        BaseFun.makeToast(ShareActivity.this, "resp.errCode" + resp.errCode);
                                        break;
                                }
                            }
                        });
                        // Closes the share screen right after handing off the share, without
                        // waiting for the result callback.
                        onBackPressed();
                        break;
                    }
                    break;
                case 1:
                    if (frendsShareContent != null) {
                        // Same flow with the second content and 1 as the second argument, but this
                        // callback reacts only to success, so failures and cancels show nothing.
                        mhelper.shareByWeixin(frendsShareContent, 1);
                        WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() {
                            @Override
                            public void onShareResponse(BaseResp resp) {
                                switch (resp.errCode) {
                                    case BaseResp.ErrCode.ERR_OK:
                                        BaseFun.makeToast(ShareActivity.this, "分享成功");
                                        break;
                                }
                            }
                        });
                        onBackPressed();


                        break;
                    }
                    break;
                case 2:
                    // Copies plain link text, the same URL the share contents carry, and leaves
                    // the screen open.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText("http://app.share.example/");
                    BaseFun.makeToast(ShareActivity.this, "复制成功");
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        mhelper = WXShareHelper.getInstance(this);
        // Both contents use this one decoded icon bitmap and the same URL; they differ only in
        // that the title and description strings are swapped.
        Bitmap Image = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
        String title = "用下来感觉不错，推荐一下。";
        String content = "车主朋友可以关注一下，用车消费记录，保养维护，一站搞定，简单易用。";
        String url = "http://app.share.example/";
        talkShareContent = new ShareContentWebpage(title, content, url, Image);
        title = "车主朋友可以关注一下，用车消费记录，保养维护，一站搞定，简单易用。";
        content = "用下来感觉不错，推荐一下。";
        frendsShareContent = new ShareContentWebpage(title, content, url, Image);
    }

    @Override
    protected void initView() {
        mShareGridView = (GridView) findViewById(R.id.gv_share);
        mShareGridView.setAdapter(new ShareGridAdapter(this));
        mShareGridView.setOnItemClickListener(itemClick);
    }

    public void onClose(View v) {
        onBackPressed();
    }

    /**
     * Supplies the presenter that BaseActivity.onCreate attaches to this activity and detaches in
     * onDestroy.
     */
    @Override
    protected FeedBackPresenter createPresenter() {
        return new FeedBackPresenter(this);
    }

}
