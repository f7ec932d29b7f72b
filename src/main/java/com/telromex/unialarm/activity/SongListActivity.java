/*
 * Lists a default entry followed by every audio file in the device's external media store, and
 * saves the tapped entry as the chosen sound. The adapter gets the saved song's file name to mark
 * it, and each tap updates that mark and refreshes the list. The default entry has an empty file
 * URL, which sets it apart from the device files.
 */
package com.telromex.unialarm.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telromex.unialarm.BaseActivity;
import com.telromex.unialarm.R;
import com.telromex.unialarm.adapter.SongAdapter;
import com.telromex.unialarm.entry.bean.Song;
import com.telromex.unialarm.utils.SharePreferenceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the alarm sound: the bundled tone (named by R.string.mo_ren, which AlarmActivity takes as
 * no choice) followed by the audio files on the device. The chosen song is saved through
 * SharePreferenceData.saveSongs and read back by SystemSettingActivity and AlarmActivity.
 */
public class SongListActivity extends BaseActivity {
    private ListView lv;
    private SongAdapter mAdapter;
    private List<Song> songs;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the title bar's back button is handled, and the listener is attached to it in
            // iniTitle.
            if (v == btnBack) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_main_song_list);
        lv = (ListView) findViewById(R.id.lv);
        songs = new ArrayList<>();
        // The default entry is added before the query, so it is always at position 0 and the
        // device files follow it.
        Song def = new Song();
        def.setFileName(getMyText(R.string.mo_ren).toString());
        def.setFileUrl("");
        songs.add(def);
        findSongs();
        Song cur = SharePreferenceData.getSongs(this);
        // With nothing saved, an empty name is passed as the current selection.
        mAdapter = new SongAdapter(this, songs, cur != null ? cur.getFileName() : "");
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes songs directly, because songs is the same list the adapter was
                // built on.
                Song song = songs.get(position);
                // Each tap saves at once, with no confirm step, so leaving the screen keeps the
                // last entry tapped.
                SharePreferenceData.saveSongs(SongListActivity.this, song);
                mAdapter.setCurIndex(song.getFileName());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adds the device's audio files, by display name and file path, in title order.
     */
    private void findSongs() {
        // The columns are requested in a fixed order, so index 0 is the display name and index 1
        // the file path. Sorting by TITLE orders by the media title, which can differ from the
        // display name shown.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA},
                null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves only the default entry in the list.
        if (cursor == null)
            return;
        while (cursor.moveToNext()) {
            Song song = new Song();
            song.setFileName(cursor.getString(0));
            song.setFileUrl(cursor.getString(1));
            songs.add(song);
        }
        cursor.close();
    }

    @Override
    public void iniTitle() {
        super.iniTitle();
        // btnBack and tvTitle are available only after the base class's title setup, so
        // super.iniTitle runs before the listener is attached.
        btnBack.setOnClickListener(onClickListener);
        tvTitle.setText(getMyText(R.string.account_main_xuan_ze_ling_sheng));
    }
}
