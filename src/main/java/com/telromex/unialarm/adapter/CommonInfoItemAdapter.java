/*
 * Generic list adapter that binds each row from a map of values. Six configurable keys select the
 * values for up to six optional child views, and their ids are set through the setters before the
 * list is shown. On first inflation each child id is looked up once and cached in a ViewHolder
 * stored as the row's tag. Every bind then writes the map values through setTinyData, sets the
 * four divider lines by row position, attaches the toggle click listener if one is set, and
 * finally passes the views to the load listener. Ids changed after rows are inflated are not
 * picked up by recycled rows, since their holder was filled earlier.
 */
package com.telromex.unialarm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 通用的信息条目适配器
 * PS：这个适配器可以用在任何ListView或者GridVIew上，如果你愿意的话。</br>
 * <p><strong>重点：这个适配器主要是一个通用的获取数据的适配器，不是来设置数据的适配器</strong></p>
 * 需要注意的几个点：</br>
 * 1、这个适配器主要是根据一个item布局，传入传出的六个键，来适配各种相似条目</br>
 * 2、一个条目布局对应了一个的item布局，一共六个控件（它们都是可选的），分别是：</br>
 * 头部圆形图片      头部文字                   标题力气文字      简介力气文字    额外的文字信息      功能开关图片 </br>
 * （headImg）    (headTxt)                  (titleTxt)       (briefTxt)     (extraInfoTxt)      (functionToggleImg)           </br>
 * 3、辅助条目顶部分割线、条目底部分割线、和左边的头部图片对应的分割线，通过处理条目布局文件，来完成。</br>
 * 这三个是辅助分割线的id为null，或者不填写时就不显示了。</br>
 * 4、如果想让上面是设置的那几个列表中的某一个固定显示或者隐藏，见类方法 {@link #setVisibility(View, int)} </br>
 * 5、如果想要通过设置子控件的id来从各种activity中set数据，请在{@link #setOnLoadDataListener(OnLoadDataListener)}方法中操作。</br>
 * 6、如果想要把开关做成点击监听的，实现、设置它的点击监听：{@link #setToggleOnClickListener(ToggleOnClickListener)} </br>
 * PS：因为这个点击监听，适配器里面是设置不了的，必须给它设置，才会有点击。</br>
 */

public class CommonInfoItemAdapter extends BaseAdapter {
    private static final String TAG = "CommonInfoItemAdapter";

    /** 数据列表 */
    private List<Map<String, Object>> data;
    /** 本页面加载数据的Context*/
    private Context context;
    /** 本条目的布局 **/
    private int layoutResId;
    /** 负责加载条目某些数据的监听器 **/
    private OnLoadDataListener onLoadDataListener;
    /** 负责的功能开关图片的点击监听类 **/
    private ToggleOnClickListener toggleOnClickListener;


    /** 自定义的与图片通道相对应的key **/
    private String headImgKey = "headImg";
    /** 自定义的与头部文字通道相对应的key **/
    private String headTxtKey = "headTxt";
    /** 自定义的与标题文字通道相对应的key **/
    private String titleTxtKey = "titleTxt";
    /** 自定义的与简介文字通道相对应的key **/
    private String briefTxtKey = "briefTxt";
    /** 自定义的与额外文字信息通道相对应的key **/
    private String extraInfoTxtKey = "extraInfo";
    /** 自定义的与功能开关图片相对应的key **/
    private String functionToggleImgKey = "functionToggleImg";



    /** 传入的图片控件的id **/
    private int headImgResId;
    /** 传入的头部文字信息控件id **/
    private int headTxtResId;
    /** 传入的标题文字id **/
    private int titleTxtResId;
    /** 传入的简介文字id **/
    private int briefTxtResId;
    /** 传入的额外文字信息 **/
    private int extraInfoTxtResId;
    /** 传入的功能开关图片id  **/
    private int functionToggleImgResId;

    /** 传入的条目顶部短分割横线，也就是与图片一样高的横线 **/
    private int gapLineShortTopResId;
    /** 传入的条目顶部长分割横线，也就是从左边一直到底的横线 **/
    private int gapLineLongTopResId;
    /** 传入的条目底部短分割横线，也就是与图片一样高的横线 **/
    private int gapLineShortBottomResId;
    /** 传入的条目底部长分割横线，也就是从左边一直到底的横线 **/
    private int gapLineLongBottomResId;

    /**
     * Either listener may be null. getView checks each one before use, and both can be replaced
     * later through their setters.
     */
    public CommonInfoItemAdapter(Context context, List<Map<String, Object>> data,
                                 int layoutResId, OnLoadDataListener onLoadDataListener, ToggleOnClickListener toggleOnClickListener) {
        this.context = context;
        this.data = data;
        this.layoutResId = layoutResId;
        this.onLoadDataListener = onLoadDataListener;
        this.toggleOnClickListener = toggleOnClickListener;
        // The four divider ids start at -1, while the six child-view ids keep Java's default of 0
        // until their setters are called.
        this.gapLineLongTopResId = -1;
        this.gapLineShortTopResId = -1;
        this.gapLineShortBottomResId = -1;
        this.gapLineLongBottomResId = -1;
    }

    /**
     * 设置view的可见性，负责判断是否为空
     * @param view 可见性改变的view
     * @param visibility 可见性
     * @return 设置成功
     */
    public static boolean setVisibility(View view,int  visibility)
    {

        // A null view is skipped and reported as false. This lets getView toggle divider lines
        // that a given layout does not contain.
        if(view!=null)
        {
            view.setVisibility(visibility);
            return true;
        }
        return false;
    }

    public String getHeadImgKey() {
        return headImgKey;
    }
    public void setHeadImgKey(String headImgKey) {
        this.headImgKey = headImgKey;
    }
    public String getHeadTxtKey() {
        return headTxtKey;
    }
    public void setHeadTxtKey(String headTxtKey) {
        this.headTxtKey = headTxtKey;
    }
    public String getTitleTxtKey() {
        return titleTxtKey;
    }
    public void setTitleTxtKey(String titleTxtKey) {
        this.titleTxtKey = titleTxtKey;
    }
    public String getBriefTxtKey() {
        return briefTxtKey;
    }
    public void setBriefTxtKey(String briefTxtKey) {
        this.briefTxtKey = briefTxtKey;
    }
    public String getExtraInfoTxtKey() {
        return extraInfoTxtKey;
    }
    public void setExtraInfoTxtKey(String extraInfoTxtKey) {
        this.extraInfoTxtKey = extraInfoTxtKey;
    }
    public String getFunctionToggleImgKey() {
        return functionToggleImgKey;
    }
    public void setFunctionToggleImgKey(String functionToggleImgKey) {
        this.functionToggleImgKey = functionToggleImgKey;
    }

    public int getGapLineLongTopResId() {
        return gapLineLongTopResId;
    }

    public void setGapLineLongTopResId(int gapLineLongTopResId) {
        this.gapLineLongTopResId = gapLineLongTopResId;
    }
    public int getHeadImgResId() {
        return headImgResId;
    }
    public void setHeadImgResId(int headImgResId) {
        this.headImgResId = headImgResId;
    }
    public int getHeadTxtResId() {
        return headTxtResId;
    }
    public void setHeadTxtResId(int headTxtResId) {
        this.headTxtResId = headTxtResId;
    }
    public int getGapLineShortTopResId() {
        return gapLineShortTopResId;
    }
    public void setGapLineShortTopResId(int gapLineShortTopResId) {
        this.gapLineShortTopResId = gapLineShortTopResId;
    }
    public int getTitleTxtResId() {
        return titleTxtResId;
    }
    public void setTitleTxtResId(int titleTxtResId) {
        this.titleTxtResId = titleTxtResId;
    }
    public int getBriefTxtResId() {
        return briefTxtResId;
    }
    public void setBriefTxtResId(int briefTxtResId) {
        this.briefTxtResId = briefTxtResId;
    }
    public int getExtraInfoTxtResId() {
        return extraInfoTxtResId;
    }
    public void setExtraInfoTxtResId(int extraInfoTxtResId) {
        this.extraInfoTxtResId = extraInfoTxtResId;
    }
    public int getFunctionToggleImgResId() {
        return functionToggleImgResId;
    }
    public void setFunctionToggleImgResId(int functionToggleImgResId) {
        this.functionToggleImgResId = functionToggleImgResId;
    }
    public int getGapLineShortBottomResId() {
        return gapLineShortBottomResId;
    }
    public void setGapLineShortBottomResId(int gapLineShortBottomResId) {
        this.gapLineShortBottomResId = gapLineShortBottomResId;
    }
    public int getGapLineLongBottomResId() {
        return gapLineLongBottomResId;
    }
    public void setGapLineLongBottomResId(int gapLineLongBottomResId) {
        this.gapLineLongBottomResId = gapLineLongBottomResId;
    }


    public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
        this.onLoadDataListener = onLoadDataListener;
    }
    public void setToggleOnClickListener(ToggleOnClickListener toggleOnClickListener) {
        this.toggleOnClickListener = toggleOnClickListener;
    }

    public boolean setData(List<Map<String, Object>> data)
    {
        // A null list is rejected and the current data is kept. Otherwise the given list reference
        // itself is stored and the attached list is told to redraw.
        if( data == null)
        {
            return false;
        }
        else
        {
            this.data = data;
            notifyDataSetChanged();
            return true;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data is available.
        if (data!=null)
        {
            return data.size();
        }
        else
        {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list is set. With a list, a position out of
        // range still throws from List.get.
        if(data!=null)
        {
            return data.get(position);
        }
        else
        {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // With no data, a null item or no layout id, the incoming convertView, possibly null, is
        // returned as it is without any binding.
        if (data == null || data.size() == 0 || data.get(position) == null || layoutResId <= 0)
        {
            return convertView;
        }

        // 这个条目的数据
        Map<String, Object> itemData = data.get(position);
        ViewHolder holerView;
        // The holder is built only for a newly inflated row. A recycled row takes its holder from
        // the tag, so the child ids are read once per row.
        if(convertView == null && context != null)
        {
            // 加载自定义条目布局
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            if (convertView == null)
            {
                return convertView;
            }
            holerView = new ViewHolder();
            // 加载条目顶部的长分割线
            View viewTmp = convertView.findViewById(gapLineLongTopResId);
            if (viewTmp !=null && viewTmp instanceof View)
            {
                holerView.gapLineLongTop = viewTmp;
            }
            // 加载图片
            viewTmp = convertView.findViewById(headImgResId);
            if (viewTmp !=null && viewTmp instanceof ImageView)
            {
                holerView.headImg = (ImageView) viewTmp;
            }
            // 加载左边头部的文字
            viewTmp = convertView.findViewById(headTxtResId);
            if (viewTmp !=null && viewTmp instanceof TextView)
            {
                holerView.headTxt = (TextView) viewTmp;
            }
            // 加载左边图片底部的短分割线
            viewTmp = convertView.findViewById(gapLineShortTopResId);
            if (viewTmp !=null && viewTmp instanceof View)
            {
                holerView.gapLineShortTop = viewTmp;
            }
            // 加载标题文字
            viewTmp = convertView.findViewById(titleTxtResId);
            if (viewTmp !=null && viewTmp instanceof TextView)
            {
                holerView.titleTxt = (TextView) viewTmp;
            }
            // 加载简介文字
            viewTmp = convertView.findViewById(briefTxtResId);
            if (viewTmp !=null && viewTmp instanceof TextView)
            {
                holerView.briefTxt = (TextView) viewTmp;
            }
            // 加载额外信息的文字
            viewTmp = convertView.findViewById(extraInfoTxtResId);
            if (viewTmp !=null && viewTmp instanceof TextView)
            {
                holerView.extraInfoTxt = (TextView) viewTmp;
            }
            // 加载功能开关图片
            viewTmp = convertView.findViewById(functionToggleImgResId);
            if (viewTmp !=null && viewTmp instanceof ImageView)
            {
                holerView.functionToggleImg = (ImageView) viewTmp;
            }
            // 加载条目底部的短分割线
            viewTmp = convertView.findViewById(gapLineShortBottomResId);
            if (viewTmp !=null && viewTmp instanceof View)
            {
                holerView.gapLineShortBottom = viewTmp;
            }
            // 加载条目底部的长分割线
            viewTmp = convertView.findViewById(gapLineLongBottomResId);
            if (viewTmp !=null && viewTmp instanceof View)
            {
                holerView.gapLineLongBottom = viewTmp;
            }
            // Storing the holder as the tag is what lets recycled rows skip the lookups above.
            convertView.setTag(holerView);
        }
        else
        {
            // Any recycled view is assumed to come from this adapter, because its tag is cast
            // straight to ViewHolder.
            holerView = (ViewHolder) convertView.getTag();
        }

        // 设置控件的内容
        setTinyData(holerView.headImg, itemData.get(headImgKey), ImageView.class);
        setTinyData(holerView.headTxt, itemData.get(headTxtKey), TextView.class);
        setTinyData(holerView.titleTxt, itemData.get(titleTxtKey), TextView.class);
        setTinyData(holerView.briefTxt, itemData.get(briefTxtKey), TextView.class);
        setTinyData(holerView.extraInfoTxt, itemData.get(extraInfoTxtKey), TextView.class);
        setTinyData(holerView.functionToggleImg, itemData.get(functionToggleImgKey), ImageView.class);
        // 给开关添加点击监听
        if(holerView.functionToggleImg != null && toggleOnClickListener != null)
        {
            // A new listener is set on each bind, replacing the one from the row's previous
            // position.
            holerView.functionToggleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from data when the click happens. If setData has replaced
                    // the list since this bind, the map comes from the new list at the same
                    // position.
                    toggleOnClickListener.onClick(position,v,data.get(position));
                }
            });
        }

        // 处理顶部长、短分割横线
        // 处理底部长、短分割横线
        if(position == 0)
        {
            // 第一个条目，顶部长线，底部视条目数量显示短线或长线
            setVisibility(holerView.gapLineLongTop, View.VISIBLE);
            // For the first row, the long top line is shown. The bottom shows a short line if more
            // rows follow, or a long line if this is the only row. For example, with 1 item both
            // long lines show, and with 3 items the long top and short bottom show. Because this
            // branch is checked first, a single row never reaches the last-row branch.
            setVisibility(holerView.gapLineShortTop, View.GONE);
            setVisibility(holerView.gapLineShortBottom, data.size()>1?View.VISIBLE:View.GONE);
            setVisibility(holerView.gapLineLongBottom, data.size()>1?View.GONE:View.VISIBLE);
        }
        else if(position == data.size()-1)
        {
            // 最后一个条目，底部长线，其他没有
            setVisibility(holerView.gapLineLongTop, View.GONE);
            // For the last row of a list with two or more items, only the long bottom line shows,
            // closing the list.
            setVisibility(holerView.gapLineShortTop, View.GONE);
            setVisibility(holerView.gapLineShortBottom, View.GONE);
            setVisibility(holerView.gapLineLongBottom, View.VISIBLE);
        }
        else
        {
            // 既不是第一个也不是最后一个，顶部什么都没有，底部短线
            setVisibility(holerView.gapLineLongTop, View.GONE);
            // Middle rows show only a short bottom line, so the rows between the long top and
            // bottom lines are separated by short lines.
            setVisibility(holerView.gapLineShortTop, View.GONE);
            setVisibility(holerView.gapLineShortBottom, View.VISIBLE);
            setVisibility(holerView.gapLineLongBottom, View.GONE);
        }


        // 使用加载数据监听器加载数据
        if(onLoadDataListener != null)
        {
            // The listener is called last, so anything it sets on these views or on convertView
            // overrides the map-driven values and divider visibility chosen above. Any of the
            // child views passed may be null.
            onLoadDataListener.onLoad(position, convertView, holerView.headImg, holerView.headTxt, holerView.titleTxt,
                    holerView.briefTxt, holerView.extraInfoTxt, holerView.functionToggleImg);
        }

        return convertView;
    }
    /**
     *
     * 设置子控件的类型，存在性验证，如果要设置的数据不符合控件的类型不会设置数据。</br>
     * 例：imageView 设置的图片数据不是int、Drawable、Bitmap中的任意一个。</br>
     * 例：textView 设置的数据不是String类型。</br>
     *
     * @param viewObj 这个必须提前得到
     * @param data 此子控件的数据
     * @param clazzType  viewObj当前View的class
     * @return 是否为已有控件数据的设置
     */
    private boolean setTinyData(View viewObj,Object data,Class clazzType)
    {
        // Returns true only when a value was actually set. A null value or a mismatched type
        // clears the view, so a recycled row does not keep the previous item's content.
        if(viewObj == null)
        {
            // 没有相关的控件
            return false;
        }
        // Image data is accepted as a drawable resource id (Integer), a Drawable or a Bitmap,
        // checked in that order.
        if(ImageView.class == clazzType
                && data != null)
        {
            ImageView iv = (ImageView) viewObj;
            if (iv != null)
            {
                if(data instanceof Integer)
                {
                    // The Integer is unboxed and passed as a drawable resource id.
                    iv.setImageResource((int) data);
                }
                else if(data instanceof Drawable)
                {
                    iv.setImageDrawable((Drawable) data);
                }
                else if(data instanceof Bitmap)
                {
                    iv.setImageBitmap((Bitmap) data);
                }
                else
                {
                    iv.setImageDrawable(null);
                    return false;
                }
            }
            else
            {
                return false;
            }
        }
        else if(TextView.class == clazzType
                && data != null
                && data instanceof String)
        {
            ((TextView) viewObj).setText((String) data);
        }
        else
        {
            // This branch is reached for null data, for text data that is not a String, or for a
            // class that matches neither type. The view is cleared according to its runtime type
            // rather than clazzType. For example, an Integer 5 under the title key is not shown as
            // "5", and the title is set to empty.
            if (viewObj instanceof ImageView)
            {
                ((ImageView) viewObj).setImageDrawable(null);
            }
            else if (viewObj instanceof TextView)
            {
                ((TextView) viewObj).setText("");
            }
            return false;
        }

        // Reached only after a value has been written to the view.
        return true;
    }




    /**
     * A field stays null for any child the layout lacks, whose id was never set, or whose type
     * does not match. getView passes these fields through setVisibility and setTinyData, which
     * both skip null, and hands them unchecked to the load listener.
     */
    class ViewHolder{

        ImageView headImg;
        // 右边上部
        TextView headTxt;
        // 右边中部
        TextView titleTxt;
        // 右边下边靠近上部
        TextView briefTxt;
        // 左边头像到最底部，最靠右边，多用于跳转，可以赋值一个信息显示出来。
        TextView extraInfoTxt;
        // 点击跳转的功能开关，特殊
        ImageView functionToggleImg;

        // 最上面的短分割横线
        View gapLineShortTop;
        // 底部的短分割横线
        View gapLineShortBottom;
        // 最上面的长分割横线
        View gapLineLongTop;
        // 底部的长分割横线
        View gapLineLongBottom;
    }


    /**
     * 加载数据监听类<br/>
     * 这个接口可以让你取得所有Item各个小项的View<br/>
     * 并且可以在这里进行数据的获取并且设置<br/>
     */
    public interface OnLoadDataListener
    {
        /**
         * 负责加载方法
         * @param positon 这条 item的在整个列表中的第几个item
         * @param convertView 整个Item
         * @param headImg 图片
         * @param headTxt  头部文字信息
         * @param titleTxt 标题文字
         * @param briefTxt 简介中的文字信息，随时修改
         * @param extraInfoTxt 左边头像到最底部，最靠右边，多用于跳转，可以赋值一个信息显示出来。
         * @param functionToggleImg 开关图片
         */
        void onLoad(int positon, View convertView, ImageView headImg, TextView headTxt,
                    TextView titleTxt,TextView briefTxt, TextView extraInfoTxt, ImageView functionToggleImg);
    }
    /**
     * 功能开关控件的设置的监听器，这里的监听不是用来监听数据的，而是里面提供的回调数据。<br/>
     *
     */
    public interface ToggleOnClickListener
    {
        /**
         * 用来监听这个功能开关的点击事件
         * @param position 这个条目所处于数据列表中的位置
         * @param view 被点击的开关控件
         * @param clickItemData 整个数据列表中的一条
         */
        void onClick(int position, View view, Map<String, Object> clickItemData);
    }

}
