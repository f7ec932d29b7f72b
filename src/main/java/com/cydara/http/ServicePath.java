/*
 * Keeps the app's server address lists in one lazily created singleton, keyed by the int constants
 * below, and hands a list back by key. The constructor seeds every list except the cloud list,
 * which getPaths fills with defaults the first time it finds it empty. HttpSender replaces the
 * cloud, added-value and doorbell lists from saved debug hosts; the first keeps the caller's list,
 * the other two copy into the existing list. Callers read lists through getPaths and the first
 * added-value address through getVasService.
 */
package com.cydara.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicePath {

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static ServicePath path;
    /**
     * The single lookup table; the typed list fields are the lists stored in it, so changing one
     * changes what getPaths returns.
     */
    private Map<Integer,List<String>> allPath=new HashMap<>();
    /**
     * Left empty by the constructor and not placed in allPath until getPaths or
     * setCloud_links_Service runs.
     */
    private List<String> cloud_links_Service =new ArrayList<>();
    private List<String> doorbell_links_Service =new ArrayList<>();
    private List<String> image_links_Service =new ArrayList<>();
    private List<String> device_location_service =new ArrayList<>();
    private List<String> device_version_update_info =new ArrayList<>();
    private List<String> app_update =new ArrayList<>();
    private List<String> tests =new ArrayList<>();
    private List<String> addedvalue_service_list =new ArrayList<>();
    private List<String> charge_identify_service_list =new ArrayList<>();
    private List<String> abord_login_list =new ArrayList<>();

    /**
     * Keys for allPath run 0 to 9; a key with no list, such as 10, makes getPaths return null.
     */
    public static final int CLOUD_LINKS_SERVICE =0;// 云服务
    public static final int DOORBELL_LINKS_SERVICE =1;//门铃服务
    public static final int IMAGE_LINKS_SERVICE =2;// 图片服务
    public static final int DEVICE_LOCATION_SERVICE =3;// 上传定位
    public static final int DEVICE_VERSION_UPDATE_INFO=4;//设备升级更新信息
    public static final int APP_UPDATE=5;//应用升级更新信息
    public static final int ADDEDVALUE_SERVICE=6;//增值服务
    public static final int TEST_PAHT =7;//测试
    public static final int CHARGE_IDENTIFY_SERVICE=8;//设备变识别码第三方服务
    /**
     * Not final; the constructor copies whatever value it holds when the singleton is first
     * created.
     */
    public static String VAS_BASEPATH="https://vas.service.example:10443/";
    public static final String WX_BASEURL= "https://api.weixin.qq.com/";
    public static final String CHARGE_BASEURL="http://uc.api.china-m2m.com/";
    public static final int ABORD_LOGIN_SERVICE=9;//国外服务

    /**
     * Each list gets one default address and is stored under its key.
     */
    private ServicePath(){
        doorbell_links_Service.add("https://doorbell.example/");
        allPath.put(DOORBELL_LINKS_SERVICE, doorbell_links_Service);
        image_links_Service.add("https://res.service.example/");
        allPath.put(IMAGE_LINKS_SERVICE, image_links_Service);
        device_location_service.add("https://collect.service.example/");
        allPath.put(DEVICE_LOCATION_SERVICE, device_location_service);
        device_version_update_info.add("https://upgrade.service.example/");
        allPath.put(DEVICE_VERSION_UPDATE_INFO, device_version_update_info);
        app_update.add("https://upgrade.service.example/");
        allPath.put(APP_UPDATE,app_update);
        addedvalue_service_list.add(VAS_BASEPATH);
        allPath.put(ADDEDVALUE_SERVICE,addedvalue_service_list);
        tests.add("https://203.0.113.11:8091/");
        allPath.put(TEST_PAHT,tests);
        charge_identify_service_list.add(CHARGE_BASEURL);
        allPath.put(CHARGE_IDENTIFY_SERVICE,charge_identify_service_list);
        abord_login_list.add("https://abroad.service.example/");
        allPath.put(ABORD_LOGIN_SERVICE,abord_login_list);
    }

    public static ServicePath getInstance(){
        if (path==null){
            path=new ServicePath();
        }
        return path;
    }


    /**
     * Empties the old list, then keeps the caller's own list, so later changes to that list show
     * through getPaths.
     */
    public void setCloud_links_Service(List<String> cloud_links_Service) {
        if (this.cloud_links_Service!=null&&this.cloud_links_Service.size()>0){
            this.cloud_links_Service.clear();
        }
        this.cloud_links_Service = cloud_links_Service;
        allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
    }
    public void setVasSrvice(List<String> addedvalue_service_list) {
        if (this.addedvalue_service_list!=null&&this.addedvalue_service_list.size()>0){
            this.addedvalue_service_list.clear();
        }
        // Copies into the existing list, so the map entry and field stay the same object.
        this.addedvalue_service_list.addAll(addedvalue_service_list);
        allPath.put(ADDEDVALUE_SERVICE, this.addedvalue_service_list);
    }

    /**
     * Same copy-into-place approach as setVasSrvice; HttpSender.getHttpMode calls it on every mode
     * check.
     */
    public void setDoorbellService(List<String> doorbell_links_Service){
        if (this.doorbell_links_Service!=null&&this.doorbell_links_Service.size()>0){
            this.doorbell_links_Service.clear();
        }
        this.doorbell_links_Service.addAll(doorbell_links_Service);
        allPath.put(DOORBELL_LINKS_SERVICE, this.doorbell_links_Service);
    }

    /**
     * Returns the first added-value address; throws if that list has been emptied.
     */
    public String getVasService(){
        return allPath.get(ADDEDVALUE_SERVICE).get(0);
    }


    /**
     * 将服务路径按照 key值返回
     * @param key 一级key
     * @return 对应服务地址列表
     */
    public List<String> getPaths(int key){
        // Lazy default: an empty or null cloud list is filled with four addresses, the last one
        // twice, for five entries in all.
        if (cloud_links_Service ==null|| cloud_links_Service.size()==0){
            if (cloud_links_Service ==null){
                cloud_links_Service =new ArrayList<>();
            }
            cloud_links_Service.add("https://api1.service.example/");
            cloud_links_Service.add("https://api2.service.example/");
            cloud_links_Service.add("https://api3.service.example/");
            cloud_links_Service.add("https://api4.service.example/");
            cloud_links_Service.add("https://api4.service.example/");
            allPath.put(CLOUD_LINKS_SERVICE, cloud_links_Service);
        }
        // Returns the stored list itself, not a copy.
        return allPath.get(key);
    }

}
