/*
 * Shows the notifications for the user's default car in a swipe list, where the user can delete
 * one, delete all, or mark one as read. Loading goes through getNotes, which runs on create and
 * again on every onResumeFragments. Results return through presenter callbacks: showNoteList fills
 * the adapter and mNotes, onComplete(1) after a delete reloads the list, and onError reloads
 * unless the list request itself failed. The click handlers index mNotes by list position, and
 * mLoadingNotes records whether a list request is pending.
 */
package com.view.carhousekeeper.Personal.notification;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.engine.bean.personal.Note;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.pub.BaseFun;
import com.view.utils.Utils;
import com.view.utils.swipingmenu.SwipeMenu;
import com.view.utils.swipingmenu.SwipeMenuCreator;
import com.view.utils.swipingmenu.SwipeMenuItem;
import com.view.utils.swipingmenu.SwipeMenuListView;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class NotificationListActivity extends BaseActivity<NotificationListContract.View,
        NotificationListPresenter> implements NotificationListContract.View,View.OnCreateContextMenuListener,PopupMenu.OnMenuItemClickListener{
    private View empty_view;
    private SwipeMenuListView lv_notes;
    private NotificationListAdapter mAdapter;
    private List<Note> mNotes;
    private CarPresenter mCarPresenter;
    private long userid;
    /**
     * Adapter position of the first visible row, updated on every scroll; closeMenu needs a
     * visible-child index, so positions are offset by this value.
     */
    private int firstitemid;
    /**
     * True from the moment a list request is sent until its list or error arrives; onError uses it
     * to tell a failed list load from other failures.
     */
    private boolean mLoadingNotes;

    @Override
    protected void onDestroy() {
        // Views and data are cleared before the base teardown; showEmptyView checks the view
        // fields for null, so a later call to it does nothing.
        empty_view = null;
        lv_notes = null;
        mAdapter = null;
        mNotes = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        initData();
        initView();
    }

    @Override
    protected void initData() {
        // The user id is read once here and reused by every later load, delete-all and mark.
        userid = getUser_2().getUserid();
        mAdapter = new NotificationListAdapter(this);
        getNotes(userid);
    }

    @Override
    protected void initView() {
        setTitle("消息中心");

        setRImageVisibility(View.VISIBLE);
        setRImageResource(R.drawable.ic_menu);

        empty_view = findViewById(R.id.empty_view);
        lv_notes = (SwipeMenuListView) findViewById(R.id.slv_cars);
        lv_notes.setAdapter(mAdapter);
        // setup swipe menu
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // The only swipe action, 56dp wide converted to pixels; it is added first, so its
                // index is 0 in the click listener below.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF8,
                        0x4A, 0x49)));
                deleteItem.setWidth(Utils.dp2px(getApplicationContext(), 56));
                deleteItem.setIcon(R.drawable.car_del_selector);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_notes.setMenuCreator(creator);
        lv_notes.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the delete item created above; mNotes must be the list last
                        // given to the adapter so that position picks the same note.
                        onDeleteNote(position, mNotes.get(position));
                        break;
                }

            }
        });
        lv_notes.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        lv_notes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                firstitemid = firstVisibleItem;
            }
        });

        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onMarkNote(position, mNotes.get(position));
            }
        });

        lv_notes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning true consumes the long press, so the row's normal click (mark as read)
                // does not also fire.
                BaseFun.makeToast(getApplicationContext(), "向左滑动可以选择删除，编辑");
                return true;
            }
        });
    }

    private void onDeleteNote(int position, Note note) {
        // A single delete sends the note's own car id and message id with the all-flag "N"; the
        // list reloads when the presenter reports task 1.
        mPresenter.delete(note.getUsercarid(), note.getMsgid(), "N");
        // closeMenu takes a visible-child index: with row 10 at the top, swiping row 12 closes
        // child 2.
        lv_notes.closeMenu(position - firstitemid);
    }

    private void onDeleteAll(List<Note> notes) {
        // Delete-all sends the default car's id with an empty message id and flag "Y"; if the user
        // has no default car, nothing is sent.
        if(mPresenter!=null&&mCarPresenter.getDefalut(userid)!=null){
            mPresenter.delete(mCarPresenter.getDefalut(userid).getUsercarid(),"","Y");
        }
    }

    private void onMarkNote(int position, Note note) {
        mPresenter.mark(userid, note.getMsgid());
        lv_notes.closeMenu(position - firstitemid);
    }

    @Override
    protected NotificationListPresenter createPresenter() {
        // The car presenter is created alongside the list presenter because getNotes and
        // onDeleteAll need the default car id.
        mCarPresenter = new CarPresenter(this);
        return new NotificationListPresenter(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Reloads whenever fragments resume; on first start this follows the load already sent
        // from initData.
        getNotes(userid);
    }

    public void onAddCar(View v) {
        Intent intent = new Intent(this, CarEditActivity.class);
        startActivity(intent);
    }

    @Override
    public void showEmptyView() {
        if (empty_view != null && lv_notes != null) {
            empty_view.setVisibility(View.VISIBLE);
            lv_notes.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String err) {
        // On an error other than a failed list request, the list is requested again before the
        // base handling runs.
        if (mLoadingNotes) {
            // A failed list request only clears the flag, so a failing load is not retried in a
            // loop.
            mLoadingNotes = false;
        } else {
            getNotes(userid);
        }
        super.onError(err);
    }

    @Override
    public void onComplete(int taskid) {
        switch (taskid) {
            // Task 1 is the presenter's delete completion; tasks 0 (list) and 2 (mark) are
            // ignored, so marking notes does not trigger a reload that would mark them again.
            case 1:
                getNotes(userid);
                break;
        }
    }

    @Override
    public void onIVRight(View v) {
        super.onIVRight(v);
        // The right title-bar image opens the popup menu after the base handling.
        showPopMenu(v);
    }

    /**
     * 显示菜单
     * @param v
     */
    public void showPopMenu(View v) {
        // 这里的view代表popupMenu需要依附的view
        PopupMenu popup = new PopupMenu(this, v);
        // 获取布局文件
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.msg_center_menu, popup.getMenu());
        // This activity handles the menu clicks; action_delete_all leads to onDeleteAll.
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }
    private void getNotes(long userid) {
       // Nothing is requested when the presenter is missing or the user has no default car; the
       // list then keeps its previous contents and the flag stays false.
       if(mPresenter!=null&&mCarPresenter.getDefalut(userid)!=null){
           mLoadingNotes = true;
           mPresenter.get(userid, mCarPresenter.getDefalut(userid).getUsercarid());
       }
    }

    @Override
    public void showNoteList(List<Note> notes) {
        mLoadingNotes = false;
        // A null list (no body in the reply) shows the empty view; a non-null empty list keeps the
        // list visible with no rows.
        if (notes == null) {
            showEmptyView();
        } else {
            if (empty_view != null && lv_notes != null) {
                empty_view.setVisibility(View.GONE);
                lv_notes.setVisibility(View.VISIBLE);
            }
            mNotes = notes;
            mAdapter.setData(notes);

            // Each note whose view status is "N" gets its own mark request as soon as the list is
            // shown, e.g. three such notes send three requests; their completions report task 2
            // and cause no reload.
            for (Note n : notes) {
                if("N".equals(n.getViewstatus())){
                    mPresenter.mark(userid, n.getMsgid());
                }
            }
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_all:
                 onDeleteAll(mNotes);
                break;
        }
        return false;
    }
}
