/*
 * Shared base for alarm host setting screens that read and write device parameters by numeric id.
 * Each getNetData overload builds a querySinglePara command listing parameter ids and posts it
 * with request code 0. A successful reply fills datas from its paraList and calls setView, which
 * subclasses override to show the values. setDatas posts datas back as a setSinglePara command
 * with request code 1, and that reply only produces a toast, so a screen has to load before it
 * saves.
 */
package com.telromex.unialarm.activity.alarm_host.setting;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telromex.unialarm.ConstantUrl;
import com.telromex.unialarm.R;
import com.telromex.unialarm.activity.alarm_host.BaseProgrammingActivity;
import com.telromex.unialarm.entry.JSONstr;
import com.telromex.unialarm.entry.Result;
import com.telromex.unialarm.entry.bean.MultiGet;
import com.telromex.unialarm.entry.post.MultiParam;
import com.telromex.unialarm.entry.post.MultiParam2;
import com.telromex.unialarm.entry.post.Para;
import com.telromex.unialarm.utils.MyCodeUitls;

import java.util.ArrayList;
import java.util.List;

public class BaseAlarmHostSettingActivity extends BaseProgrammingActivity {
    /**
     * Both fields are public so subclasses can read the device id and edit the fetched parameters;
     * datas stays null until the first successful query.
     */
    public String deviceId;
    public List<MultiGet> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
    }

    /**
     * Always asks for two consecutive ids: paraId 10 requests "10" and "11".
     */
    public void getNetData(int paraId){
        JSONstr jsStr=new JSONstr();
        jsStr.setMethod("querySinglePara");
        MultiParam mp=new MultiParam();
        mp.setDeviceId(deviceId);
        List<Para> paras=new ArrayList<>();
        for (int i=paraId;i<=paraId+1;i++){
            Para p=new Para();
            p.setParaID(i+"");
            paras.add(p);
        }
        mp.setParaList(paras);
        jsStr.setParams(mp);

        getNetDate(ConstantUrl.HOST_NAME + "command?",jsStr,POST,0);
    }
    /**
     * The range is inclusive at both ends, so begin 3 and end 5 send "3", "4", "5"; a begin
     * greater than end sends an empty list.
     */
    public void getNetData(int begin,int end){
        JSONstr jsStr=new JSONstr();
        jsStr.setMethod("querySinglePara");
        MultiParam mp=new MultiParam();
        mp.setDeviceId(deviceId);
        List<Para> paras=new ArrayList<>();
        for (int i=begin;i<=end;i++){
            Para p=new Para();
            p.setParaID(i+"");
            paras.add(p);
        }
        mp.setParaList(paras);
        jsStr.setParams(mp);

        getNetDate(ConstantUrl.HOST_NAME + "command?",jsStr,POST,0);
    }
    /**
     * Java picks this exact overload over the int varargs one, so getNetData(1, 3, 9) sends ids 1,
     * 2, 3 and 9.
     */
    public void getNetData(int begin,int end,int extraParaId){
        JSONstr jsStr=new JSONstr();
        jsStr.setMethod("querySinglePara");
        MultiParam mp=new MultiParam();
        mp.setDeviceId(deviceId);
        List<Para> paras=new ArrayList<>();
        for (int i=begin;i<=end;i++){
            Para p=new Para();
            p.setParaID(i+"");
            paras.add(p);
        }
        Para p2=new Para();
        p2.setParaID(extraParaId+"");
        paras.add(p2);
        mp.setParaList(paras);
        jsStr.setParams(mp);

        getNetDate(ConstantUrl.HOST_NAME + "command?",jsStr,POST,0);
    }
    /**
     * String varargs let callers append ids that are already text; each is added after the range
     * in the order given.
     */
    public void getNetData(int begin,int end,String... extraParaId){
        JSONstr jsStr=new JSONstr();
        jsStr.setMethod("querySinglePara");
        MultiParam mp=new MultiParam();
        mp.setDeviceId(deviceId);
        List<Para> paras=new ArrayList<>();
        for (int i=begin;i<=end;i++){
            Para p=new Para();
            p.setParaID(i+"");
            paras.add(p);
        }
        for (int j=0;j<extraParaId.length;j++) {
            Para p2 = new Para();
            p2.setParaID(extraParaId[j] + "");
            paras.add(p2);
        }
        mp.setParaList(paras);
        jsStr.setParams(mp);

        getNetDate(ConstantUrl.HOST_NAME + "command?",jsStr,POST,0);
    }
    /**
     * Reached when two or more extra ints are passed, since calls with fewer resolve to the
     * fixed-arity overloads.
     */
    public void getNetData(int paraBegin,int paraEnd,int... paraIds){
        JSONstr jsStr=new JSONstr();
        jsStr.setMethod("querySinglePara");
        MultiParam mp=new MultiParam();
        mp.setDeviceId(deviceId);
        List<Para> paras=new ArrayList<>();
        for (int i=paraBegin;i<=paraEnd;i++){
            Para p=new Para();
            p.setParaID(i+"");
            paras.add(p);
        }
        for (int j=0;j<paraIds.length;j++){
            Para p2=new Para();
            p2.setParaID(paraIds[j]+"");
            paras.add(p2);
            mp.setParaList(paras);
        }
        jsStr.setParams(mp);

        getNetDate(ConstantUrl.HOST_NAME + "command?",jsStr,POST,0);
    }

    public void getNetDataMore(int begin,int end,int extraParaId){
        // Calls the parent's no-argument getNetData before building the same range-plus-one-id
        // query as the three-int overload.
        super.getNetData();
        JSONstr jsStr=new JSONstr();
        jsStr.setMethod("querySinglePara");
        MultiParam mp=new MultiParam();
        mp.setDeviceId(deviceId);
        List<Para> paras=new ArrayList<>();
        for (int i=begin;i<=end;i++){
            Para p=new Para();
            p.setParaID(i+"");
            paras.add(p);
        }
        Para p2=new Para();
        p2.setParaID(extraParaId+"");
        paras.add(p2);
        mp.setParaList(paras);
        jsStr.setParams(mp);
        getNetDate(ConstantUrl.HOST_NAME + "command?",jsStr,POST,0);
    }



    @Override
    public void netSuccess(String json,int requestCode) {
        super.netSuccess(json,requestCode);
        JSONObject jobj= JSON.parseObject(json);
        Result res=JSON.parseObject(jobj.getString("result"),Result.class);
        String toastS=(String) MyCodeUitls.getToastStr(this,res.getCode());
        // Only a zero result code counts as success; for request code 0 the data string is parsed
        // as an object whose paraList array replaces datas wholesale before setView redraws.
        if(Integer.valueOf(res.getCode())==0) {
            if (requestCode == 0) {
                JSONObject objData= JSON.parseObject(res.getData());
                String arr=objData.getString("paraList");
                datas=JSON.parseArray(arr,MultiGet.class);
                setView();
            }
        }
        // Save replies (request code 1) close the loading popup and show the mapped message
        // whether or not the code was zero; query replies show no toast.
        if (requestCode==1){
            if (loadPop.isShowing()){
                loadPop.dismiss();
            }
            Toast(toastS);
        }

    }

    /**
     * Empty hook called after each successful query; subclasses put the fetched values into their
     * views here.
     */
    public void setView(){

    }

    @Override
    public void setDatas() {
        // Share right "1" blocks the save with a permission toast, and nothing is posted.
        if(device != null && device.getShareRight().equals("1")) {
            Toast(getMyText(R.string.quan_xian_bu_zu));
            return;
        }
        super.setDatas();
        JSONstr jsstr=new JSONstr();
        jsstr.setMethod("setSinglePara");
        MultiParam2 mp=new MultiParam2();
        mp.setDeviceId(deviceId);
        // Sends the current datas list, including any edits made to its entries since the query,
        // as the parameter list.
        mp.setParaList(datas);
        jsstr.setParams(mp);
        getNetDate(ConstantUrl.HOST_NAME + "command?",jsstr,POST,1,0);
    }

}
