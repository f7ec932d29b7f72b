/*
 * Stores small app settings and login state in Android SharedPreferences. Each static method opens
 * one named preference file, reads or writes a single key, and saves with commit. LOGIN_DATA_OLD
 * holds device-wide settings: language, IP, sound, shock and the JPUSH flag. LOGIN_DATA holds the
 * current login's user name, password, token JSON and JW JSON, while LOGIN_DATA2, USER_PASS_WORD,
 * MAIL_SET and BAI_DU_PUSH_ID each keep their own keys. The play index goes in a file named after
 * the saved user name, so saveUser must run first for it to be per account; objects are kept as
 * fastjson strings and read back as null when empty.
 */
package com.telromex.unialarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telromex.unialarm.entry.bean.EmailSet;
import com.telromex.unialarm.entry.bean.LoginBean;
import com.telromex.unialarm.entry.bean.Song;
import com.cydara.entity.LoginGResult;

/**
 * Description 保存用户数据信息类
 */

public class SharePreferenceData {

    /**
     * Names the file that holds device-wide settings; it is a different file from LOGIN_DATA
     * below, so clearing login state leaves these values alone.
     */
    public static final String LOGIN_DATA_OLD = "LOGIN_DATA";

    public static final String LOGIN_DATA2 = "LOGIN_DATA2";
    /**
     * Preference file for login state; cleanLoginDate removes every key in it at once (user name,
     * password, TOKEN_DATA and JW).
     */
    public static final String LOGIN_DATA = "LOGIN_DATA_2021_11_21";

    public static final String ACCOUNT = "ACCOUNT";  //退出时的账号
    public static final String TOKEN_DATA = "TOKEN_DATA";  //登陆数据
    /**
     * USER_NAME and PASS_WORD serve as keys in both the LOGIN_DATA and USER_PASS_WORD files, which
     * are separate stores, so writing one pair never changes the other.
     */
    public static final String USER_NAME = "user";  //账号
    public static final String PASS_WORD = "pwd";    //密码
    public static final String IP = "ip";    //IP
    public static final String BAI_DU_PUSH_ID = "BAI_DU_PUSH_ID";    //推送channelid
    public static final String JW = "jw";    //JW



    public static final String SONG = "song";    //歌曲
    public static final String USER_PASS_WORD = "USER_PASS_WORD";  //账号密码
    public static final String LANGUAGE = "language";  //更换语言
    public static final String MAIL_SET = "mail_set";  //邮箱
    public static final String SOUND = "sound";  //声音
    public static final String SHOCK = "shock";  //震动
    public static final String JPUSH = "jpush";  //推送
    public static final String PLAY_INDEX = "play_index";  //播放歌曲


    /*保存退出时的账号*/
    public static void saveLogoutAccount(Context context, String account) {
        // Kept in its own file, so cleanLoginDate, which clears only LOGIN_DATA, leaves the last
        // logged-out account in place.
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA2, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(ACCOUNT, account);
        // commit writes synchronously on the calling thread, so the value is stored by the time
        // the method returns.
        editor.commit();
    }

    /*取出退出时的账号*/
    public static String getLogOutAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA2, Context.MODE_PRIVATE);
        // Returns the empty string when nothing has been saved.
        return preferences.getString(ACCOUNT, "");
    }


    /*保存语言*/
    public static void saveLanguage(Context context, String language) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(LANGUAGE, language);
        editor.commit();
    }

    /*取出语言*/
    public static String getLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        return preferences.getString(LANGUAGE, "");
    }


    /*保存播放歌曲*/
    public static void savePlayIndex(Context context, int postion) {
        // The file name is the user name currently saved in LOGIN_DATA, so each account keeps its
        // own index; when no user is saved, all calls share the one file named by that default.
        SharedPreferences preferences = context.getSharedPreferences(getUserName(context), Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(PLAY_INDEX, postion);
        editor.commit();
    }


    /*取出播放歌曲*/
    public static int getPlayIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(getUserName(context), Context.MODE_PRIVATE);
        // Defaults to index 0 when no index has been saved for this user's file.
        return preferences.getInt(PLAY_INDEX, 0);
    }


    /*保存IP*/
    public static void saveip(Context context, String ip) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(IP, ip);
        editor.commit();
    }

    /*取出IP*/
    public static String getIP(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        // Returns the empty string when no IP has been saved.
        return preferences.getString(IP, "");
    }


    /*保存声音*/
    public static void saveSound(Context context, int sound) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(SOUND, sound);
        editor.commit();
    }

    /*保存震动*/
    public static void saveSHOCK(Context context, int status) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(SHOCK, status);
        editor.commit();
    }


    /*取出声音*/
    public static int getSounds(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        // Defaults to 1 when never saved, the same default used for SHOCK and JPUSH.
        return preferences.getInt(SOUND, 1);
    }


    /*取出震动*/
    public static int getShock(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        return preferences.getInt(SHOCK, 1);
    }

    /*关闭推送*/
    public static void saveJPUSH(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Stores 0 in JPUSH, which the existing comment treats as push turned off; cleanPUSH
        // stores 1.
        editor.putInt(JPUSH, 0);
        editor.commit();
    }

    /*打开推送*/
    public static void cleanPUSH(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(JPUSH, 1);
        editor.commit();
    }

    /*取出推送*/
    public static int getJPUSH(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA_OLD, Context.MODE_PRIVATE);
        // Defaults to 1, so push reads as on until saveJPUSH has stored 0.
        return preferences.getInt(JPUSH, 1);
    }


    /*清除登陆数据*/
    public static void cleanLoginDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        if (null == preferences) {
            return;
        }

        Editor editor = preferences.edit();
        // clear removes every key in LOGIN_DATA in one commit; the other preference files keep
        // their data.
        editor.clear();
        editor.commit();
    }

    /*保存登陆数据*/
    public static void saveLoginDate(Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Stored as raw text that getLoginDate later parses as LoginBean JSON, so callers must
        // pass that JSON form.
        editor.putString(TOKEN_DATA, data);
        editor.commit();
    }


    /* 保存账号信息 */
    public static void saveUser(Context context, String userName, String userPwd) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(USER_NAME, userName);
        // Both keys go in the same commit, so the name and password are written together.
        editor.putString(PASS_WORD, userPwd);
        editor.commit();
    }


    /*取出账号信息*/
    public static String getUserName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        // The same value names the per-user file used by savePlayIndex and getPlayIndex.
        return preferences.getString(USER_NAME, "");
    }

    /*取出密码*/
    public static String getPassWord(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        return preferences.getString(PASS_WORD, "");
    }

    /*取出邮箱信息*/
    public static EmailSet getEmailSet(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(MAIL_SET, Context.MODE_PRIVATE);
        String josn = preferences.getString(MAIL_SET, "");
        // A missing or empty value gives null, so callers must handle the case where no settings
        // were ever saved.
        if (TextUtils.isEmpty(josn)) {
            return null;
        }

        return JSON.parseObject(josn, EmailSet.class);
    }


    /*保存邮箱信息*/
    public static void saveEmailSet(Context context, EmailSet emailSet) {
        // A null argument returns early and leaves any earlier setting in place rather than
        // clearing it.
        if (emailSet == null) {
            return;
        }
        String josn = JSON.toJSONString(emailSet);
        SharedPreferences preferences = context.getSharedPreferences(MAIL_SET, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(MAIL_SET, josn);
        editor.commit();
    }


    /* 保存账号信息 */
    public static void saveUser2(Context context, String userName, String userPwd) {
        // Uses a separate file from LOGIN_DATA, so cleanLoginDate does not erase this pair.
        SharedPreferences preferences = context.getSharedPreferences(USER_PASS_WORD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(USER_NAME, userName);
        editor.putString(PASS_WORD, userPwd);
        editor.commit();
    }


    /*取出账号信息*/
    public static String getUserName2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PASS_WORD, Context.MODE_PRIVATE);
        return preferences.getString(USER_NAME, "");
    }


    /*取出密码*/
    public static String getPassWord2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PASS_WORD, Context.MODE_PRIVATE);
        return preferences.getString(PASS_WORD, "");
    }


    public static void saveSongs(Context context, Song song) {
        // The song shares the USER_PASS_WORD file with the second credential pair and is stored as
        // fastjson text.
        SharedPreferences preferences = context.getSharedPreferences(USER_PASS_WORD, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(SONG, JSON.toJSONString(song));
        editor.commit();

    }

    public static Song getSongs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(USER_PASS_WORD, Context.MODE_PRIVATE);
        String songString = preferences.getString(SONG, "");
        Song song=null;
        // Parses only non-empty text; with nothing saved the method returns null.
        if (!TextUtils.isEmpty(songString)){
             song =  JSON.parseObject(songString, Song.class);
        }

        return song;
    }

    /*取出登陆数据*/
    public static LoginBean getLoginDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        String loginJson = preferences.getString(TOKEN_DATA, "");
        // No saved token gives null without calling the parser.
        if (TextUtils.isEmpty(loginJson)) {
            return null;
        }

       return JSON.parseObject(loginJson, LoginBean.class);

    }

    /*保存登陆信息*/
    public static void saveJWlogin(Context context, String data) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Kept as raw text that getJWLoginDate later parses into a LoginGResult.
        editor.putString(JW, data);
        editor.commit();
    }


    /*取出登陆信息*/
    public static LoginGResult getJWLoginDate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOGIN_DATA, Context.MODE_PRIVATE);
        String loginJson = preferences.getString(JW, "");

        if (TextUtils.isEmpty(loginJson)) {
            return null;
        }
        LoginGResult jwresult = JSON.parseObject(loginJson, LoginGResult.class);

        // A non-null parse result is returned as is. If the stored text parses to null, the whole
        // LOGIN_DATA file is cleared and null is returned, so the next call finds no JW data.
        if (jwresult!=null){
            return jwresult;
        }else {
            jwresult=new LoginGResult();
            cleanLoginDate(context);
            return null;
        }

    }


    /*保存channelid*/
    public static void saveChannelId(Context context, String id) {
        // The file and the key share the BAI_DU_PUSH_ID name; this file is separate from
        // LOGIN_DATA, so clearing login data keeps the id.
        SharedPreferences preferences = context.getSharedPreferences(BAI_DU_PUSH_ID, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(BAI_DU_PUSH_ID, id);
        editor.commit();
    }


    /*取出channelid*/
    public static String getChannelId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(BAI_DU_PUSH_ID, Context.MODE_PRIVATE);
        // Returns the empty string when no id has been saved.
        return sp.getString(BAI_DU_PUSH_ID, "");
    }



}
