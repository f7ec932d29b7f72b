/*
 * Checks DownloadDBHandler against the database of a Robolectric app. It tests a round trip of
 * every field, that only one row is kept per URL, that running and waiting states come back as
 * PAUSE, and that updates and deletes are matched by URL. Each test gets a new handler. The size
 * checks assume each test starts with no rows, and tearDown destroys the shared DBHandler for that
 * reason.
 */
package com.landania.firefly.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.landania.firefly.db.DBHandler;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDBHandlerTest {

    private Context context;
    private DownloadDBHandler handler;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        handler = new DownloadDBHandler(context);
    }

    @After
    public void tearDown() throws Exception {
        DBHandler.getInstance(context).destroy();
    }

    /**
     * Every field gets a non-default value, so the round trip shows that each one is stored and
     * read back.
     */
    private static DownloadBean bean(String url, DownloadBean.DownloadState state) {
        DownloadBean bean = new DownloadBean();
        bean.setUrl(url);
        bean.setDownloadState(state);
        bean.setFileName("app.apk");
        bean.setMd5("abc");
        bean.setTotalSize(1000);
        bean.setCurrentDownloadedSize(400);
        bean.setProgress((short) 40);
        bean.setCreateTime(11);
        return bean;
    }

    @Test
    public void aSavedDownloadComesBackAndASecondInsertOfItsUrlKeepsTheFirst() {
        // A first insert is expected to return a positive value. A second insert for the same URL
        // is expected to return 0 and leave the first row's values (SUCCESS, app.apk) in place.
        assertTrue(handler.insert(bean("http://h/a.apk", DownloadBean.DownloadState.SUCCESS)) > 0);
        DownloadBean again = bean("http://h/a.apk", DownloadBean.DownloadState.FAILED);
        again.setFileName("other.apk");
        assertEquals(0, handler.insert(again));

        ArrayList<DownloadBean> rows = handler.query();
        assertEquals(1, rows.size());
        DownloadBean row = rows.get(0);
        assertEquals("http://h/a.apk", row.getUrl());
        assertEquals(DownloadBean.DownloadState.SUCCESS, row.getDownloadState());
        assertEquals("app.apk", row.getFileName());
        assertEquals("abc", row.getMd5());
        assertEquals(1000, row.getTotalSize());
        assertEquals(400, row.getCurrentDownloadedSize());
        assertEquals(40, row.getProgress());
        assertEquals(11, row.getCreateTime());
    }

    @Test
    public void downloadsThatWereRunningOrWaitingComeBackPaused() {
        handler.insert(bean("http://h/1", DownloadBean.DownloadState.DOWNLOADING));
        handler.insert(bean("http://h/2", DownloadBean.DownloadState.PENDING));
        handler.insert(bean("http://h/3", DownloadBean.DownloadState.FAILED));
        // The checks expect query to return rows in insertion order.
        ArrayList<DownloadBean> rows = handler.query();
        // DOWNLOADING and PENDING are both expected back as PAUSE, while FAILED stays FAILED.
        assertEquals(DownloadBean.DownloadState.PAUSE, rows.get(0).getDownloadState());
        assertEquals(DownloadBean.DownloadState.PAUSE, rows.get(1).getDownloadState());
        assertEquals(DownloadBean.DownloadState.FAILED, rows.get(2).getDownloadState());
    }

    @Test
    public void updatesAndDeletesTouchOnlyTheRowOfTheirUrl() {
        handler.insert(bean("http://h/1", DownloadBean.DownloadState.PAUSE));
        handler.insert(bean("http://h/2", DownloadBean.DownloadState.PAUSE));

        assertEquals(1, handler.updateState("http://h/1", DownloadBean.DownloadState.SUCCESS));
        assertEquals(1, handler.updateProgress("http://h/1", (short) 100));
        assertEquals(0, handler.updateProgress("http://h/none", (short) 100));
        ArrayList<DownloadBean> rows = handler.query();
        assertEquals(DownloadBean.DownloadState.SUCCESS, rows.get(0).getDownloadState());
        assertEquals(100, rows.get(0).getProgress());
        assertEquals(DownloadBean.DownloadState.PAUSE, rows.get(1).getDownloadState());
        // The untouched row keeps the progress of 40 that bean set.
        assertEquals(40, rows.get(1).getProgress());

        // delete is expected to return 1, leaving only the other URL's row.
        assertEquals(1, handler.delete("http://h/1"));
        rows = handler.query();
        assertEquals(1, rows.size());
        assertEquals("http://h/2", rows.get(0).getUrl());
    }
}
