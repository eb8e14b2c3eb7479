/*
 * Defines the notification screen's callbacks on top of CarContract.View and the presenter's list,
 * delete and mark calls; the activity passes "Y" or "N" as isall to delete.
 */
package com.view.carhousekeeper.Personal.notification;

import com.engine.bean.personal.Note;
import com.view.carhousekeeper.Personal.carmanager.CarContract;

import java.util.List;

public interface NotificationListContract {
    interface View extends CarContract.View {
        void showNoteList(List<Note> notes);

        void showEmptyView();
    }

    interface Presenter {
        void get(long userid, String usercarid);

        void delete(String uscarerid, String msgids, String isall);

        void mark(long userid, String msgid);
    }
}
