/*
 * Fetches one page of video entries over HTTP in a VideoTask, parses it into a BitautoVideo,
 * stores its table rows through BitautoVideoDao and passes the result to a GetVideoCallback. The
 * request runs in doInBackground, while parsing, database writes and callbacks run in
 * onPostExecute on the main thread. A network failure, an empty body or a parse error each end in
 * getLocal with the rows already stored. The refresh flag decides whether stored rows are cleared
 * before the new page is inserted.
 */
package com.drarono.carhousekeeper.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.drarono.carhousekeeper.Constant;
import com.drarono.carhousekeeper.dao.BitautoVideoDao;
import com.drarono.carhousekeeper.model.BitautoVideo;
import com.drarono.carhousekeeper.model.BitautoVideo.vTable;
import com.drarono.carhousekeeper.parser.Parsers;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GetVideoController {
    private BitautoVideoDao videoDao;
    Context context;

    public GetVideoController(Context context) {
        this.context = context;
        videoDao = new BitautoVideoDao(context);
    }

    // 更新视频列表
    public void requestLoading(final GetVideoCallback callback, String page, boolean refresh) {
        // The three task parameters are base URL, page index and page size, joined as base +
        // "pageindex=" + page + "&pagesize=" + size; page "3" gives ...pageindex=3&pagesize=20. No
        // separator is added before pageindex, so the base URL has to end with one.
        new VideoTask(callback, refresh).execute(Constant.BITAUTO_VIDEO, page, "20");
    }

    public List<vTable> getLocalInfo() {
        List<vTable> localList = new ArrayList<vTable>();
        localList = videoDao.queryAll();
        return localList;
    }

    class VideoTask extends AsyncTask<String, Void, String> {
        private GetVideoCallback callback;
        private boolean isFresh;
        private BitautoVideo myVideo;
        /**
         * Set only when the request threw, which separates a network failure from a request that
         * returned an empty body; both leave the result empty.
         */
        private boolean isFailed;

        public VideoTask(GetVideoCallback callback, boolean isFresh) {
            this.callback = callback;
            this.isFresh = isFresh;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            StringBuilder sb = new StringBuilder();
            sb.append(params[0]).append("pageindex=").append(params[1]).append("&pagesize=").append(params[2]);
            url = sb.toString();
            String result = "";
            try {
                result = HttpManager.getRequest(url, null, null, Constant.CONNECTION_TIMEOUT, Constant.NET_DOWN_TIME);

            } catch (IOException e) {
                // result stays "" after this, so onPostExecute reports the failure and delivers the
                // local list on the main thread (the list's views must not be touched from this worker thread).
                isFailed = true;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null == result || result.equals("")) {
                if (isFailed) {
                    callback.getFail();
                }
                callback.getLocal(getLocalInfo());
                return;
            }
            if (null != result && !result.equals("")) {
                try {
                    myVideo = (BitautoVideo) Parsers.getBitautoVideo().parse(result);
                    // With refresh the stored rows are replaced by this page; without it the page
                    // is appended, as when loading further pages.
                    if (isFresh) {
                        videoDao.deleteAll();
                    }
                    videoDao.insertVideo(myVideo.getData().getTable());
                    callback.getComplete(myVideo);
                } catch (ParseException e) {
                    callback.getLocal(getLocalInfo());
                    e.printStackTrace();
                }
            }
        }
    }

    public interface GetVideoCallback {
        void getComplete(BitautoVideo myLocusWeather);

        void getFail();

        void getLocal(List<vTable> tableList);
    }
}
