/*
 * Drives a two-level list of defence zones for one device, where each group is a zone category
 * keyed by its position and each child is a configured zone. A group row has an add button. After
 * a confirm dialog, it finds the lowest free slot and sends an add request through P2PHandler or,
 * when the device model is "3", through AV29ControlProtocol. The row also has a panel of nine type
 * buttons, each sending its type index. Child rows show the zone name and pass edits to the
 * fragment given by setFrag, while setTypes supplies the values that decide which type button is
 * highlighted.
 */
package com.telromex.unialarm.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telromex.unialarm.AV29protocol.AV29ControlProtocol;
import com.telromex.unialarm.AV29protocol.property.DeviceMultipleParam;
import com.telromex.unialarm.AV29protocol.property.Property;
import com.telromex.unialarm.KlxSmartApplication;
import com.telromex.unialarm.R;
import com.telromex.unialarm.entry.bean.DefenceZone;
import com.telromex.unialarm.entry.bean.DeviceBean;
import com.telromex.unialarm.fragment.setting.DefenceAreaControlFrag;
import com.telromex.unialarm.utils.ByteUitls;
import com.telromex.unialarm.utils.PopWindowInstance;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefenceExpandAdapter extends BaseExpandableListAdapter {


    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Keys are group positions and must run from 0 to size minus one without gaps, because counts
     * and lookups fetch by position and a missing key yields a null list.
     */
    private HashMap<Integer,List<DefenceZone>> datas;

    /**
     * Group titles indexed by group position, so the array needs an entry for every group shown.
     */
    private String[] titles;
    /**
     * Parameters for the groups after the first: group g reads element g - 1, so group 0 never
     * consults this list. It stays null until setTypes is called, and while null no type button is
     * highlighted.
     */
    private List<DeviceMultipleParam> types;

    private PopupWindow editDefenceWindow;

    private DeviceBean device;

    /**
     * Receives loading and edit callbacks; it may stay null, and each use below checks for that.
     */
    private DefenceAreaControlFrag frag;






    /**
     * The given map itself is kept rather than a copy, so setDatas later refills the caller's map
     * in place.
     */
    public DefenceExpandAdapter(Context mContext, HashMap<Integer,List<DefenceZone>> datas, DeviceBean device) {
        this.mContext = mContext;
        this.datas = datas;

        inflater = LayoutInflater.from(mContext);
        titles = mContext.getResources().getStringArray(R.array.defence_title);
        this.device = device;

        editDefenceWindow = PopWindowInstance.createPopDefence(mContext);

    }

    /**
     * Takes effect on the next redraw; nothing here notifies the list, so the caller must refresh
     * it.
     */
    public void setTypes(List<DeviceMultipleParam> types) {
        this.types = types;
    }

    public void setDatas(HashMap<Integer,List<DefenceZone>> datas) {
        // Copying first matters when the caller passes the same map this adapter holds: clearing
        // it before putAll would otherwise wipe the very data being restored. No change
        // notification is sent.
        HashMap<Integer,List<DefenceZone>> copy = new HashMap<>(datas);
        this.datas.clear();
        this.datas.putAll(copy);
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if no list is stored under this position, so every group key from 0 up must be
        // present.
        return datas.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public DefenceZone getChild(int groupPosition, int childPosition) {

        return datas.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * One flag per group, 1 when its type panel is open. getGroupView builds a fresh row on every
     * call, so this array is what carries the panel state across redraws; group positions must
     * stay below 9.
     */
    private int[] openSet = new int[9];


    /**
     * Unselected icons in the same order as the type buttons, so index i is the icon for the type
     * i sent by the button at that place.
     */
    private int[] nor = new int[]{R.drawable.diable_defnece_unselected,
            R.drawable.defence_area_anti_theft_unselected,
            R.drawable.defence_area_boundary_unselected,
            R.drawable.defence_area_entrances_and_exits_unselected,
            R.drawable.defence_area_fire_alarm_unselected,
            R.drawable.defence_area_gas_leak_unselected,
            R.drawable.defence_area_urgent_unselected,
            R.drawable.defence_area_medical_unselected,
            R.drawable.defence_area_robbery_unselected};

    /**
     * Selected counterparts of nor, kept in the same order so one index picks both.
     */
    private int[] sel = new int[]{ R.drawable.diable_defnece_selected,
            R.drawable.defence_area_anti_theft_selected,
            R.drawable.defence_area_boundary_selected,
            R.drawable.defence_area_entrances_and_exits_selected,
            R.drawable.defence_area_fire_alarm_selected,
            R.drawable.defence_area_gas_leak_selected,
            R.drawable.defence_area_urgent_selected,
            R.drawable.defence_area_medical_selected,
            R.drawable.defence_area_robbery_selected};


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call builds a new row and every piece of state must come
        // from fields.
        View view = inflater.inflate(R.layout.item_defence_zone_groub, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(titles[groupPosition]);
        final View setView = view.findViewById(R.id.type_view);
        View btnMore = view.findViewById(R.id.iv_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle writes to openSet so the choice survives the next time the list
                // rebuilds this row.
                if (setView.getVisibility() == View.GONE) {
                    setView.setVisibility(View.VISIBLE);
                    openSet[groupPosition] = 1;
                } else {
                    setView.setVisibility(View.GONE);
                    openSet[groupPosition] = 0;
                }
            }
        });

        if (openSet[groupPosition] == 1) {
            setView.setVisibility(View.VISIBLE);
        }else {
            setView.setVisibility(View.GONE);
        }
        ImageView btnAdd = (ImageView) view.findViewById(R.id.iv_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            // Holds the dialog so the callbacks below can dismiss it; each click replaces it with
            // a new one.
            private Dialog mDialog ;
            @Override
            public void onClick(View v) {
                // 添加传感器
                mDialog = PopWindowInstance.getAlertDialog(mContext,mContext.getResources().getString(R.string.tian_jia_chuan_gan_qi),mContext.getResources().getString(R.string.ti_shi),new PopWindowInstance.DialogClickListener()
                {
                    @Override
                    public void negative(int which)
                    {
                        mDialog.dismiss();
                    }

                    @Override
                    public void positive(int which)
                    {
                        // A group holds at most 8 zones; at 8 or more a toast is shown and no
                        // request goes out.
                        int count = datas.get(groupPosition).size();
                        if (count >= 8) {
                            Toast.makeText(mContext,KlxSmartApplication.app.getResources().getString(R.string.cao_zuo_shi_bai),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!device.getDeviceModel().equals("3")) { // 有线主机，单个添加
                            String pw = P2PHandler.getInstance().EntryPassword(device.getPassword());
                            if(datas.get(groupPosition).size()>=0){ // 查找有没有空闲的位置
                                boolean isChecked = false;
                                // Assumes children are sorted by item position: the first index i
                                // whose child's position is not i marks a gap. Example: positions
                                // 0, 1, 3 stop at i = 2, so slot 2 is requested.
                                for(int i=0;i<datas.get(groupPosition).size();i++){
                                    if(i !=Integer.valueOf(datas.get(groupPosition).get(i).getItemPos())){
                                        isChecked = true;
                                        P2PHandler.getInstance().setDefenceAreaState(device.getDeviceNo(),pw,groupPosition,i,0,0);
                                        break;
                                    }

                                }

                                // No gap means positions run 0 to size minus one, so the next slot
                                // is size; positions 0, 1, 2 ask for slot 3.
                                if(!isChecked){
                                    P2PHandler.getInstance().setDefenceAreaState(device.getDeviceNo(),pw,groupPosition,datas.get(groupPosition).size(),0,0);
                                }
                            }else {
                                P2PHandler.getInstance().setDefenceAreaState(device.getDeviceNo(),pw,groupPosition,datas.get(groupPosition).size(),0,0);
                            }
                        }else { // 无线主机
                            // Unlike the other branch, the stored password goes out without
                            // passing through EntryPassword.
                            String pw = device.getPassword();
                            if(datas.get(groupPosition).size()>=0){ // 查找有没有空闲的位置
                                boolean isChecked = false;
                                for(int i=0;i<datas.get(groupPosition).size();i++){
                                    if(i !=Integer.valueOf(datas.get(groupPosition).get(i).getItemPos())){
                                        // Group 0 is sent as REMOTE and the others as SENSOR; the
                                        // group index sent is groupPosition - 1, so group 0 goes
                                        // out as -1 and group 1 as 0.
                                        if (groupPosition == 0) {
                                            AV29ControlProtocol.getInstance().checkCode(device.getDeviceNo(),pw, Property.WirelessDeviceType.REMOTE,groupPosition - 1,i,"com.telromex.unialarmRET_CHECK_CODE");
                                        }else {
                                            AV29ControlProtocol.getInstance().checkCode(device.getDeviceNo(),pw, Property.WirelessDeviceType.SENSOR,groupPosition - 1,i,"com.telromex.unialarmRET_CHECK_CODE");
                                        }
                                        isChecked = true;
                                        break;
                                    }
                                }
                                if(!isChecked){
                                    if (groupPosition == 0) {
                                        AV29ControlProtocol.getInstance().checkCode(device.getDeviceNo(),pw, Property.WirelessDeviceType.REMOTE,groupPosition - 1,datas.get(groupPosition).size(),"com.telromex.unialarmRET_CHECK_CODE");
                                    }else {
                                        AV29ControlProtocol.getInstance().checkCode(device.getDeviceNo(),pw, Property.WirelessDeviceType.SENSOR,groupPosition - 1,datas.get(groupPosition).size(),"com.telromex.unialarmRET_CHECK_CODE");
                                    }
                                }
                            }else {
                                if (groupPosition == 0) {
                                    AV29ControlProtocol.getInstance().checkCode(device.getDeviceNo(),pw, Property.WirelessDeviceType.REMOTE,groupPosition - 1,datas.get(groupPosition).size(),"com.telromex.unialarmRET_CHECK_CODE");
                                }else {
                                    AV29ControlProtocol.getInstance().checkCode(device.getDeviceNo(),pw, Property.WirelessDeviceType.SENSOR,groupPosition - 1,datas.get(groupPosition).size(),"com.telromex.unialarmRET_CHECK_CODE");
                                }
                            }
                    }
                        // Reached after either branch has sent its request; loading is shown only
                        // when a fragment is attached.
                        mDialog.dismiss();
                        if (frag != null) {
                            frag.showLoading();
                        }
                    }
                }, 0);
                mDialog.show();
            }
        });

        // The type panel toggle is offered only for model "3" and never for group 0, which has no
        // entry in types.
        if(device.getDeviceModel().equals("3") && groupPosition !=0){ // 无线主机
            btnMore.setVisibility(View.VISIBLE);
        }else{
            btnMore.setVisibility(View.GONE);
        }
        // Captured by all nine type buttons and sent as stored, without EntryPassword.
        String pw = device.getPassword();

        // Buttons are added in type order 0 to 8 so that list index, sent type and icon index all
        // agree.
        List<ImageView> list= new ArrayList<>();

        ImageView btnZone = (ImageView) view.findViewById(R.id.btn_zone);
        btnZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sends its fixed type index for this group; its highlight changes
                // only when new types arrive and the row is redrawn.
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(), pw,groupPosition, 0,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");
            }
        });
        list.add(btnZone);
        ImageView btnAnti = (ImageView) view.findViewById(R.id.btn_anti);
        btnAnti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(),pw, groupPosition, 1,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");
            }
        });

        list.add(btnAnti);
        ImageView btnZhou = (ImageView) view.findViewById(R.id.btn_zhou);
        btnZhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(),pw, groupPosition, 2,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");

            }
        });
        list.add(btnZhou);
        ImageView btnChuRuKou = (ImageView) view.findViewById(R.id.btn_chu_ru_kou);
        btnChuRuKou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(),pw, groupPosition, 3,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");
            }
        });
        list.add(btnChuRuKou);
        ImageView btnFire = (ImageView) view.findViewById(R.id.btn_fire);
        btnFire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(),pw, groupPosition, 4,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");


            }
        });
        list.add(btnFire);
        ImageView btnMeiQi = (ImageView) view.findViewById(R.id.btn_mei_qi);
        btnMeiQi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(), pw,groupPosition, 5,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");
            }
        });
        list.add(btnMeiQi);
        ImageView btnJinJi = (ImageView) view.findViewById(R.id.btn_jin_ji);
        btnJinJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(), pw,groupPosition, 6,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");
            }
        });
        list.add(btnJinJi);
        ImageView btnYi = (ImageView) view.findViewById(R.id.btn_yi);
        btnYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(),pw, groupPosition, 7,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");
            }
        });
        list.add(btnYi);
        ImageView btnJieJing = (ImageView) view.findViewById(R.id.btn_jie_jing);
        btnJieJing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AV29ControlProtocol.getInstance().setDefenceAreaType(device.getDeviceNo(),pw, groupPosition, 8,"com.telromex.unialarmRET_SET_DEFENCE_AREA_TYPE");

            }
        });

        list.add(btnJieJing);


        if (types != null ) {
            if (groupPosition != 0) {
                DeviceMultipleParam param = types.get(groupPosition - 1);
                // The parameter bytes go through ByteUitls.bytes2hex01 and the resulting text is
                // parsed as a decimal number. A result of 4 highlights the fifth button, btn_fire,
                // and a result outside 0 to 8 leaves every button unselected. Text that is not
                // numeric throws NumberFormatException.
                int idx = Integer.valueOf(ByteUitls.bytes2hex01(param.getParamVal()));
                for (int i = 0; i < list.size(); i ++) {
                    ImageView btn = list.get(i);
                    if (i == idx) {
                        btn.setImageResource(sel[i]);
                    }else {
                        btn.setImageResource(nor[i]);
                    }

                }

            }

        }

        return view;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Like group rows, child rows are inflated fresh on every call.
        View view = inflater.inflate(R.layout.item_defence_zone_item, null);

        DefenceZone item= datas.get(groupPosition).get(childPosition);
        final  DefenceZone zone = item;
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // Unnamed zones show their one-based slot: item position "2" displays as 3.
        if (!TextUtils.isEmpty(zone.getName())) {
            tvName.setText(zone.getName());
        } else {
            tvName.setText(Integer.valueOf(zone.getItemPos()) + 1 + "");
        }
        ImageView btnEdit = (ImageView) view.findViewById(R.id.iv_edit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing is handed to the fragment with both positions and the zone; without a
                // fragment the tap does nothing.
                if (frag != null) {
                    frag.defencePopShow(groupPosition, childPosition,zone);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so only the edit button reacts to taps.
        return false;
    }


    /**
     * Optional: without it, adding shows no loading state and edit taps are ignored.
     */
    public void setFrag(DefenceAreaControlFrag frag) {
        this.frag = frag;
    }
}
