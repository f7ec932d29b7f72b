/*
 * Holds the metadata of one downloadable skin, and builds such records either as a fixed built-in
 * default or by pull-parsing an XML response into a map keyed by skin id. parse walks the XML
 * events once: it opens a new record at each skin start tag, fills it from the child tags that
 * follow, and stores it on the matching end tag. parse never sets state, progress or timestamps;
 * copy transfers every field, those included, from one record to another.
 */
package com.landania.firefly.resource;

import android.text.TextUtils;
import android.util.Xml;

import com.landania.firefly.utils.CMBCLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Skin {
    /**
     * Tag names matched exactly against element names in parse; SKIN marks one record and the
     * others are its child fields.
     */
    private static final String SKIN_ID = "skinId";

    private static final String SKIN_NAME = "skinName";

    private static final String SKIN_URL = "skinUrl";

    private static final String SKIN_SIZE = "skinSize";

    private static final String SKIN_IMG_URL = "imgUrl";

    private static final String SKIN_IMG_DESC = "imgDesc";

    private static final String SKIN_SORT = "skinSort";

    private static final String SKIN_MD5 = "skinMD5";

    private static final String SKIN = "skin";

    /**
     * Id given to the built-in record from genDefaultSkin.
     */
    public static final String DEFAULT_SKIN_ID = "0000000001";

    public String skinId;

    public String skinName;

    public String skinUrl;

    public String skinSize;

    public String imgUrl;

    public String imgDesc;

    public String skinMD5;

    public int progress;

    public int sort;

    /**
     * New records start as not downloaded; genDefaultSkin overrides this with USING.
     */
    public SkinState state = SkinState.NOT_DOWNLOAD;

    public long downloadTime = 0;

    public long usedTime = 0;

    public boolean isDefault = false;

    /**
     * Builds the built-in skin, already marked in use and default, with both timestamps set to the
     * current time in milliseconds and sort 0; its URL, size, image URL and checksum stay null.
     */
    public static Skin genDefaultSkin() {
        Skin skin = new Skin();
        skin.skinId = DEFAULT_SKIN_ID;
        skin.skinName = "简蓝印象";
        skin.imgDesc = "简蓝印象";
        skin.downloadTime = System.currentTimeMillis();
        skin.usedTime = System.currentTimeMillis();
        skin.state = SkinState.USING;
        skin.isDefault = true;
        skin.sort = 0;
        return skin;
    }

    /**
     * <p> Description: 解析皮肤专区接口的返回值,返回一组皮肤信息 <p>
     * @param xmlResult  解析皮肤专区接口的返回值
     */
    public static HashMap<String, Skin> parse(String xmlResult) {
        // Null or empty input returns null rather than an empty map.
        if (TextUtils.isEmpty(xmlResult)) {
            return null;
        }

        // Stays null until the START_DOCUMENT event, which the parser reports first after
        // setInput, so any document that starts parsing gets a map.
        HashMap<String, Skin> skinMap = null;

        // 取得xml解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        InputStream inputStream = new ByteArrayInputStream(xmlResult.getBytes());

        try {
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // Record currently being filled; it is null outside a skin element, so child tags
            // found there are read but dropped.
            Skin info = null;

            while (eventType != XmlPullParser.END_DOCUMENT) { // 解析到xml文档结束
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    skinMap = new HashMap<String, Skin>();
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();

                    if (SKIN.equals(tagName)) {
                        info = new Skin();
                    }
                    else if (SKIN_ID.equals(tagName)) {
                        // Each child tag advances one event to reach its text; if the element is
                        // empty, this step lands on its end tag instead, which the outer next then
                        // steps past.
                        xmlPullParser.next();
                        if (info != null) {
                            info.skinId = xmlPullParser.getText();
                        }
                    }
                    else if (SKIN_NAME.equals(tagName)) {
                        xmlPullParser.next();
                        if (info != null) {
                            info.skinName = xmlPullParser.getText();
                        }
                    }
                    else if (SKIN_URL.equals(tagName)) {
                        xmlPullParser.next();
                        if (info != null) {
                            info.skinUrl = xmlPullParser.getText();
                        }
                    }
                    else if (SKIN_SIZE.equals(tagName)) {
                        xmlPullParser.next();
                        if (info != null) {
                            info.skinSize = xmlPullParser.getText();
                        }
                    }
                    else if (SKIN_IMG_URL.equals(tagName)) {
                        xmlPullParser.next();
                        if (info != null) {
                            info.imgUrl = xmlPullParser.getText();
                        }
                    }
                    else if (SKIN_IMG_DESC.equals(tagName)) {
                        xmlPullParser.next();
                        if (info != null) {
                            info.imgDesc = xmlPullParser.getText();
                        }
                    }
                    else if (SKIN_MD5.equals(tagName)) {
                        xmlPullParser.next();
                        if (info != null) {
                            info.skinMD5 = xmlPullParser.getText();
                        }
                    }
                    else if (SKIN_SORT.equals(tagName)) {
                        xmlPullParser.next();
                        if (info != null) {
                            // A non-numeric sort value throws NumberFormatException, which the
                            // general handler below catches; that ends parsing and returns the
                            // records stored so far.
                            info.sort = Integer.parseInt(xmlPullParser.getText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (SKIN.equals(xmlPullParser.getName())) {
                        if (skinMap != null) {
                            // HashMap replaces the value on a duplicate key, so a later record
                            // with the same id overwrites the earlier one, and records without an
                            // id share the null key.
                            skinMap.put(info.skinId, info); // 将Skin对象放入HashMap集合
                        }
                        info = null;
                    }
                    break;
                }

                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e) {
            CMBCLog.e("Skin", e.getMessage(), e);
        }
        catch (IOException e) {
            CMBCLog.e("Skin", e.getMessage(), e);
        }
        catch (Exception e) {
            // Any other runtime failure, such as a bad sort number, is only logged; the map keeps
            // what was already put.
            CMBCLog.e("Skin", e.getMessage(), e);
        }
        finally {
            // The byte stream is closed whether parsing finished or failed.
            try {
                inputStream.close();
            }
            catch (IOException e) {
                CMBCLog.e("Skin", e.getMessage(), e);
            }
        }

        return skinMap;
    }

    public Skin() {
    }
    
    /**
     * Overwrites every field of this record with those of the argument, including download state,
     * progress and timestamps; the argument must be non-null.
     */
    public void copy(Skin skin) {
        this.skinId = skin.skinId;
        this.skinName = skin.skinName;
        this.skinUrl = skin.skinUrl;
        this.skinSize = skin.skinSize;
        this.imgUrl = skin.imgUrl;
        this.imgDesc = skin.imgDesc;
        this.skinMD5 = skin.skinMD5;
        this.sort = skin.sort;
        this.state = skin.state;
        this.downloadTime = skin.downloadTime;
        this.usedTime = skin.usedTime;
        this.progress = skin.progress;
        this.isDefault = skin.isDefault;
    }

    /**
     * Lists only the descriptive fields; checksum, sort, state and times are left out.
     */
    @Override
    public String toString() {
        return "skinId is " + skinId + " name is " + skinName + " url is " + skinUrl + " size is " + skinSize + " imgUrl is "
                + imgUrl + " desc is " + imgDesc;
    }

}
