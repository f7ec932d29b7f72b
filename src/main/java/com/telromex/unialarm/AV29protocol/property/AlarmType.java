/*
 * Defines the one-byte event codes a device reports, and classifies a received code against them.
 * Each constant is a signed Java byte, so codes from 0x80 upward are stored as negative values,
 * and that shapes the range checks below. Two static lists are filled once during class
 * initialization and are only read afterwards. The first holds every declared code and decides
 * whether a code is accepted. The second holds the subset whose reports should show defence-area
 * details, while the two range tests work on the numeric value directly.
 */
package com.telromex.unialarm.AV29protocol.property;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备上报协议中各种报警事件码
 */
public class AlarmType extends Property {
    /**
     * Codes are not declared in numeric order and leave gaps (0x05, 0x0E to 0x14 and 0x42 have no
     * constant). Literals above 0x7F need a (byte) cast, which makes them negative: (byte) 0x80 is
     * -128. The blocks 0x04-0x26, 0x41-0x4D and 0x60-0x6A are used as ranges by the methods below,
     * so moving a code into or out of them changes those results.
     */
    public static final byte ALARM_EMERGENCY = 0x04,
            ALARM_FIRE = 0x06,
            ALARM_GAS_LEAK = 0x08,
            ALARM_MEDICAL = 0x09,
            ALARM_EMERGENCY_KEY_ALARM = 0x0A,   //紧急按钮被按下
            ALARM_SILENT_HOSTAGE = 0x0B,        //静默求助
            ALARM_VOICE_HOSTAGE = 0x0C,         //语音求助按钮被按下
            ALARM_REMOTE = 0x0D,                //有遥控器发信号过来了
            ALARM_TAMPER = 0x15,                //防拆报警
            ALARM_MOVE = 0x16,                  //移动报警
            ALARM_SHAKE = 0x17,                 //震动报警
            ALARM_PWD_GUESS = 0x18,             //密码猜测
            ALARM_SHUTDOWN_ALARM = 0x19,        //关机报警
            ALARM_THEFT = 0x20,                 //可疑人物徘徊
            ALARM_OPEN_THE_DOOR = 0x21,         //开门事件
            ALARM_BOUNDARY = 0x22,              //周界事件
            ALARM_APPROACH = 0X23,              //超声事件
            ALARM_GLASS_BROKEN = 0X24,          //玻璃被打碎
            ALARM_UNLOCK = 0x25,
            ALARM_DEFENCE_AREA = 0x26,          //触发了防区报警
            ALARM_SYSTEM_FAULT = 0x30,          //******系统故障类
            ALARM_AC_POWER_OFF = 0x31, //断电事件
            ALARM_LOW_BATTERY = 0x32, //低电事件
            ALARM_PROTECTION_CIRCUIT_FAILURE = 0x33, //保护回路故障
            ALARM_PRINTER_FAULT = 0x34,         //打印机故障
            ALARM_PRINTER_NO_PAPER = 0x35,      //打印机缺纸
            ALARM_DO_NOT_ANSWER_ALARM = 0x36,   //自动接警无人应警
            ALARM_ALARM_FAULT = 0x37,           //自动接警故障
            ALARM_RELAY_FAULT = 0x38,           //防区扩展模块故障
            ALARM_MEMORY_OPERATION_FAILED = 0x39, //存储器操作失败
            ALARM_WATCHDOG_FAULT = 0x3A,        //看门狗复位
            ALARM_BATTERY_TEST_FAILURE = 0x3B,  //蓄电池电压异常
            ALARM_FIRE_ALARM_FAILURE = 0x3C,    //火警功能不可用
            ALARM_MONITOR_FAULT = 0x3D,         //监视模块故障
            ALARM_WIRELESS_SMOKE_SNESOR = 0x41, //无线烟感报警
            ALARM_WIRELESS_GAS_SNESOR = 0x43,   //无线气感报警
            ALARM_WIRELESS_DOOR_MAGNETOMETER = 0x45, //无线门磁报警
            ALARM_WIRELESS_CORRELATION = 0x47,  //无线关联报警
            ALARM_EMERGENCY_KEY = 0x4C,         //紧急按键
            ALARM_EMERGENCY_CALL = 0x4D,        //紧急拨号
            ALARM_PHONE_LINE_BROKEN = 0x50,     //电话网故障
            ALARM_COMMUNICATION_CHANNEL_OCCUPIED = 0x51, //通讯通道被占用
            ALARM_COMMUNICATION_FAULT = 0x52,   //通讯故障
            ALARM_REMOTE_PROGRAMMING_FAILURE = 0x53, //远程编程失败
            ALARM_TERMINAL_LOSS = 0x54,         //终端丢失
            ALARM_BUS_OPEN = 0x55,              //总线开路故障
            ALARM_BUS_SHORT_CIRCUIT = 0x56,     //总线短路故障
            ALARM_485_NETWORK_FAULT = 0x57,     //485网络故障
            ALARM_CAN_NETWORK_FAULT = 0x58,     //CAN网络故障
            ALARM_AUTO_DEFENCE = 0x65,          //【分区】【延时】【自动】设防
            ALARM_DELAY_DEFENCE = 0x64,         //【分区】【延时】设防
            ALARM_DEFENCE_ON = 0x66,            //【分区】设防
            ALARM_OUT_OF_HOME_DEFENCE = 0x63,         //【分区】【延时无遥控】设防
            ALARM_HOME_DEFENCE = 0x62,          //【分区】【延时留守】设防
            ALARM_LONG_DISTANCE_DEFENCE = 0x60,     //【分区】【长距离】设防
            ALARM_REMOTE_DEFENCE = 0x61,        //【分区】【长距离无遥控】设防
            ALARM_AUTO_DEFENCE_OFF = 0x6A,      //【分区】撤防
            ALARM_DEFENCE_OFF = 0x67,           //【分区】撤防
            ALARM_LONG_DISTANCE_DEFENCE_OFF = 0x68, //【分区】【长距离】撤防
            ALARM_REMOTE_DEFENCE_OFF = 0x69,    //【分区】【长距离有遥控】
            ALARM_DEFENCE_BYPASS = 0x6B,        //【防区】旁路
            ALARM_FIRE_DEFENCE_BYPASS = 0x6C,   //【分区】消防功能被屏蔽
            ALARM_THEFT_DEFENCE_BYPASS = 0x6D,  //【分区】防盗功能被屏蔽
            ALARM_GROUP_DEFENCE_BYPASS = 0x6E,  //【分组】屏蔽
            ALARM_24H_DEFENCE_BYPASS = 0x6F,    //【24小时功能】被屏蔽
            ALARM_BOOT_0 = 0x70,                //有符可开机
            ALARM_SHUTDOWN_0 = 0x71,            //有符可关机
            ALARM_BOOT_1 = 0x76,                //无符可开机
            ALARM_SHUTDOWN_1 = 0x77,            //无符可关机
            ALARM_SYS_BACK_TO_NORMAL = (byte) 0x80,    //********系统恢复上报类
            ALARM_AC_RECOVER = (byte) 0x81,            //恢复交流电
            ALARM_LOW_BATTERY_RECOVER = (byte) 0x82,   //恢复电池电压
            ALARM_PHONE_LINE_BROKEN_RECOVER = (byte) 0x83, //电话网故障恢复
            ALARM_TAMPER_RECOVER = (byte) 0x84,        //解除防拆
            ALARM_LOCK = (byte) 0x85,                  //密码锁定
            ALARM_COMMUNICATION_RECOVER = (byte) 0x86, //*********************通讯恢复
            ALARM_DEFENCE_RECOVER = (byte) 0x87,       //防区恢复
            ALARM_MONITOR_RECOVER = (byte) 0x88,       //模块监视/电压异常/炸弹/五线制（恢复）
            ALARM_BYPASS_RECOVER = (byte) 0x96,        //旁路恢复
            ALARM_USER_CANCEL = (byte) 0x98,           //用户取消警报
            ALARM_REGULAR_COMMUNICATION_TEST = (byte) 0xA0, //定时上报通讯
            ALARM_MANUAL_COMMUNICATION_TEST = (byte) 0xA1, //手动上报通讯
            ALARM_MANUAL_INSPECT = (byte) 0xA2,        //手动上报巡检
            ALARM_AUTO_INSPECT = (byte) 0xA3,          //自动上报巡检
            ALARM_SYS_TEST = (byte) 0xA4,              //系统测试
            ALARM_POWER_ON_REGISTER = (byte) 0xA5,     //开机登录注册
            ALARM_REACTIVE_POWER_OF_ELECTRIC_METER_READING = (byte) 0xC8, //电表无功
            ALARM_ACTIVE_POWER_OF_ELECTRIC_METER_READING = (byte) 0xC7, //电表有功
            ALARM_CAHNGE_PWD = (byte) 0xC9,            //修改密码
            ALARM_RECORD_FULL_100_PERCENT = (byte) 0xA7, //录音记录100%已满
            ALARM_RECORD_FULL_90_PERCENT = (byte) 0xA6,  //录音记录90%已满
            ALARM_DOWNLOAD_FINISHED = (byte) 0xA8,     //完成程序下载
            ALARM_FACTORY_RESET = (byte) 0xA9,         //恢复出厂
            ALARM_ELECTRICITY_METER_READING = (byte) 0xC0, //电表读数
            ALARM_WATER_METER_READING = (byte) 0xC1,   //水表读数
            ALARM_GAS_METER_READING = (byte) 0xC2,     //煤气表读数
            ALARM_ALIGN_TIME = (byte) 0xC3,            //校对时间
            ALARM_INFO_DELIVERY = (byte) 0xC4,         //短信转接
            ALARM_REMOVE_ALARM = (byte) 0xC5,          //消警
            ALARM_REMOTE_PROGRAMMING = (byte) 0xC6,    //远程设置参数
            ALARM_SYSTEM_RESET = (byte) 0xD0,          //系统复位
            ALARM_LONG_DISTANCE_PROGRAMMING = (byte) 0xD1, //长距离设置参数
            ALARM_FORBID_DIALING = (byte) 0xD2,        //禁止拨号
            ALARM_OPERATION_SUCCESS = (byte) 0xD3,     //设置操作/远程操作 成功
            ALARM_OPERATION_FAILURE = (byte) 0xD4,     //设置操作/远程操作 失败
            ALARM_DOORBELL_REMIND = (byte) 0xD5,       //门铃提醒
            ALARM_CALL = (byte) 0xD6,                  //选呼
            ALARM_PATROL_EVENT = (byte) 0xD7,          //巡更事件
            ALARM_LINE_BROKEN = (byte) 0xE0,           //线路断路故障
            ALARM_LEAK_ELECTRIC = (byte) 0xE1,         //漏电故障
            ALARM_OVER_CURRENT = (byte) 0xE2,          //过流故障
            ALARM_LEAK_WATER = (byte) 0xE3,            //漏水故障
            ALARM_TEMPERATURE_TOO_HIGH = (byte) 0xE4,  //温度过高
            ALARM_TEMPERATURE_TOO_LOW = (byte) 0xE5,   //温度过低
            ALARM_A_PHASE_LINE_BROKEN = (byte) 0xE6,   //A相线路断路故障
            ALARM_B_PHASE_LINE_BROKEN = (byte) 0xE7,   //B相线路断路故障
            ALARM_C_PHASE_LINE_BROKEN = (byte) 0xE8,   //C相线路断路故障
            ALARM_N_PHASE_LINE_BROKEN = (byte) 0xE9,   //N相线路断路故障
            ALARM_PROGRAMME_START = (byte) 0xF0,       //程序启动
            ALARM_PROGRAMME_END = (byte) 0xF1,         //程序结束
            ALARM_REQUEST_STATUS_DATA = (byte) 0xF2,           //主动申请主机状态
            ALARM_REQUEST_WIRELESS_ALARM_DATA = (byte) 0xF7,   //申请无线报警数据
            ALARM_REQUEST_REMOTE_DATA = (byte) 0XF6,           //申请遥控器数据
            ALARM_REQUEST_DEFENCE_SENSOR_DATA = (byte) 0XF5,   //申请防区数据
            ALARM_REQUEST_SYS_PARAM = (byte) 0xF4,             //申请系统参数
            ALARM_START_RECORDING = (byte) 0xF3;               //开始录音

    /**
     * Holds every constant declared above, boxed as Byte. Lookups use List.contains, which
     * compares values through Byte.equals and scans the list in order, so the order of entries
     * never changes a result.
     */
    private static final List<Byte> alarmTypeList = new ArrayList<>();
    /**
     * Holds the codes whose report should include a defence-area number. Every entry is also in
     * alarmTypeList, so this is a subset of the valid codes.
     */
    private static final List<Byte> showDefenceAreaAlarmTypeList = new ArrayList<>();

    static {
        // Runs once at class initialization, after the list fields above exist, because static
        // initializers run in textual order. A code left out here is rejected by isEventCodeValid
        // even though its constant exists.
        alarmTypeList.add(ALARM_EMERGENCY);
        alarmTypeList.add(ALARM_FIRE);
        alarmTypeList.add(ALARM_GAS_LEAK);
        alarmTypeList.add(ALARM_MEDICAL);
        alarmTypeList.add(ALARM_EMERGENCY_KEY_ALARM);
        alarmTypeList.add(ALARM_SILENT_HOSTAGE);
        alarmTypeList.add(ALARM_VOICE_HOSTAGE);
        alarmTypeList.add(ALARM_REMOTE);
        alarmTypeList.add(ALARM_TAMPER);
        alarmTypeList.add(ALARM_MOVE);
        alarmTypeList.add(ALARM_SHAKE);
        alarmTypeList.add(ALARM_PWD_GUESS);
        alarmTypeList.add(ALARM_SHUTDOWN_ALARM);
        alarmTypeList.add(ALARM_THEFT);
        alarmTypeList.add(ALARM_OPEN_THE_DOOR);
        alarmTypeList.add(ALARM_BOUNDARY);
        alarmTypeList.add(ALARM_APPROACH);
        alarmTypeList.add(ALARM_GLASS_BROKEN);
        alarmTypeList.add(ALARM_UNLOCK);
        alarmTypeList.add(ALARM_DEFENCE_AREA);
        alarmTypeList.add(ALARM_SYSTEM_FAULT);
        alarmTypeList.add(ALARM_AC_POWER_OFF);
        alarmTypeList.add(ALARM_LOW_BATTERY);
        alarmTypeList.add(ALARM_PROTECTION_CIRCUIT_FAILURE);
        alarmTypeList.add(ALARM_PRINTER_FAULT);
        alarmTypeList.add(ALARM_PRINTER_NO_PAPER);
        alarmTypeList.add(ALARM_DO_NOT_ANSWER_ALARM);
        alarmTypeList.add(ALARM_ALARM_FAULT);
        alarmTypeList.add(ALARM_RELAY_FAULT);
        alarmTypeList.add(ALARM_MEMORY_OPERATION_FAILED);
        alarmTypeList.add(ALARM_WATCHDOG_FAULT);
        alarmTypeList.add(ALARM_BATTERY_TEST_FAILURE);
        alarmTypeList.add(ALARM_FIRE_ALARM_FAILURE);
        alarmTypeList.add(ALARM_MONITOR_FAULT);
        alarmTypeList.add(ALARM_WIRELESS_SMOKE_SNESOR);
        alarmTypeList.add(ALARM_WIRELESS_GAS_SNESOR);
        alarmTypeList.add(ALARM_WIRELESS_DOOR_MAGNETOMETER);
        alarmTypeList.add(ALARM_WIRELESS_CORRELATION);
        alarmTypeList.add(ALARM_EMERGENCY_KEY);
        alarmTypeList.add(ALARM_EMERGENCY_CALL);
        alarmTypeList.add(ALARM_PHONE_LINE_BROKEN);
        alarmTypeList.add(ALARM_COMMUNICATION_CHANNEL_OCCUPIED);
        alarmTypeList.add(ALARM_COMMUNICATION_FAULT);
        alarmTypeList.add(ALARM_REMOTE_PROGRAMMING_FAILURE);
        alarmTypeList.add(ALARM_TERMINAL_LOSS);
        alarmTypeList.add(ALARM_BUS_OPEN);
        alarmTypeList.add(ALARM_BUS_SHORT_CIRCUIT);
        alarmTypeList.add(ALARM_485_NETWORK_FAULT);
        alarmTypeList.add(ALARM_CAN_NETWORK_FAULT);
        // The arming and disarming codes 0x60 to 0x6A are added in mixed order here, which is
        // harmless since the list is only searched.
        alarmTypeList.add(ALARM_LONG_DISTANCE_DEFENCE);
        alarmTypeList.add(ALARM_REMOTE_DEFENCE);
        alarmTypeList.add(ALARM_HOME_DEFENCE);
        alarmTypeList.add(ALARM_OUT_OF_HOME_DEFENCE);
        alarmTypeList.add(ALARM_DELAY_DEFENCE);
        alarmTypeList.add(ALARM_AUTO_DEFENCE);
        alarmTypeList.add(ALARM_DEFENCE_ON);
        alarmTypeList.add(ALARM_DEFENCE_OFF);
        alarmTypeList.add(ALARM_LONG_DISTANCE_DEFENCE_OFF);
        alarmTypeList.add(ALARM_REMOTE_DEFENCE_OFF);
        alarmTypeList.add(ALARM_AUTO_DEFENCE_OFF);
        alarmTypeList.add(ALARM_DEFENCE_BYPASS);
        alarmTypeList.add(ALARM_FIRE_DEFENCE_BYPASS);
        alarmTypeList.add(ALARM_THEFT_DEFENCE_BYPASS);
        alarmTypeList.add(ALARM_GROUP_DEFENCE_BYPASS);
        alarmTypeList.add(ALARM_24H_DEFENCE_BYPASS);
        alarmTypeList.add(ALARM_BOOT_0);
        alarmTypeList.add(ALARM_SHUTDOWN_0);
        alarmTypeList.add(ALARM_BOOT_1);
        alarmTypeList.add(ALARM_SHUTDOWN_1);
        // From here on the codes are negative bytes. They still match a caller's byte, because
        // boxing keeps the signed value and the caller's byte carries the same signed value.
        alarmTypeList.add(ALARM_SYS_BACK_TO_NORMAL);
        alarmTypeList.add(ALARM_AC_RECOVER);
        alarmTypeList.add(ALARM_LOW_BATTERY_RECOVER);
        alarmTypeList.add(ALARM_PHONE_LINE_BROKEN_RECOVER);
        alarmTypeList.add(ALARM_TAMPER_RECOVER);
        alarmTypeList.add(ALARM_LOCK);
        alarmTypeList.add(ALARM_COMMUNICATION_RECOVER);
        alarmTypeList.add(ALARM_DEFENCE_RECOVER);
        alarmTypeList.add(ALARM_MONITOR_RECOVER);
        alarmTypeList.add(ALARM_BYPASS_RECOVER);
        alarmTypeList.add(ALARM_USER_CANCEL);
        alarmTypeList.add(ALARM_REGULAR_COMMUNICATION_TEST);
        alarmTypeList.add(ALARM_MANUAL_COMMUNICATION_TEST);
        alarmTypeList.add(ALARM_MANUAL_INSPECT);
        alarmTypeList.add(ALARM_AUTO_INSPECT);
        alarmTypeList.add(ALARM_SYS_TEST);
        alarmTypeList.add(ALARM_POWER_ON_REGISTER);
        alarmTypeList.add(ALARM_RECORD_FULL_90_PERCENT);
        alarmTypeList.add(ALARM_RECORD_FULL_100_PERCENT);
        alarmTypeList.add(ALARM_DOWNLOAD_FINISHED);
        alarmTypeList.add(ALARM_FACTORY_RESET);
        alarmTypeList.add(ALARM_ELECTRICITY_METER_READING);
        alarmTypeList.add(ALARM_WATER_METER_READING);
        alarmTypeList.add(ALARM_GAS_METER_READING);
        alarmTypeList.add(ALARM_ALIGN_TIME);
        alarmTypeList.add(ALARM_INFO_DELIVERY);
        alarmTypeList.add(ALARM_REMOVE_ALARM);
        alarmTypeList.add(ALARM_REMOTE_PROGRAMMING);
        alarmTypeList.add(ALARM_ACTIVE_POWER_OF_ELECTRIC_METER_READING);
        alarmTypeList.add(ALARM_REACTIVE_POWER_OF_ELECTRIC_METER_READING);
        alarmTypeList.add(ALARM_CAHNGE_PWD);
        alarmTypeList.add(ALARM_SYSTEM_RESET);
        alarmTypeList.add(ALARM_LONG_DISTANCE_PROGRAMMING);
        alarmTypeList.add(ALARM_FORBID_DIALING);
        alarmTypeList.add(ALARM_OPERATION_SUCCESS);
        alarmTypeList.add(ALARM_OPERATION_FAILURE);
        alarmTypeList.add(ALARM_DOORBELL_REMIND);
        alarmTypeList.add(ALARM_CALL);
        alarmTypeList.add(ALARM_PATROL_EVENT);
        alarmTypeList.add(ALARM_LINE_BROKEN);
        alarmTypeList.add(ALARM_LEAK_ELECTRIC);
        alarmTypeList.add(ALARM_OVER_CURRENT);
        alarmTypeList.add(ALARM_LEAK_WATER);
        alarmTypeList.add(ALARM_TEMPERATURE_TOO_HIGH);
        alarmTypeList.add(ALARM_TEMPERATURE_TOO_LOW);
        alarmTypeList.add(ALARM_A_PHASE_LINE_BROKEN);
        alarmTypeList.add(ALARM_B_PHASE_LINE_BROKEN);
        alarmTypeList.add(ALARM_C_PHASE_LINE_BROKEN);
        alarmTypeList.add(ALARM_N_PHASE_LINE_BROKEN);
        alarmTypeList.add(ALARM_PROGRAMME_START);
        alarmTypeList.add(ALARM_PROGRAMME_END);
        alarmTypeList.add(ALARM_REQUEST_STATUS_DATA);
        alarmTypeList.add(ALARM_START_RECORDING);
        alarmTypeList.add(ALARM_REQUEST_SYS_PARAM);
        alarmTypeList.add(ALARM_REQUEST_DEFENCE_SENSOR_DATA);
        alarmTypeList.add(ALARM_REQUEST_REMOTE_DATA);
        alarmTypeList.add(ALARM_REQUEST_WIRELESS_ALARM_DATA);
    }

    /**
     * Returns true only for a byte equal to one of the declared codes, after autoboxing it to
     * Byte. Example: 0x15 is accepted, while 0x05 and 0x0E are rejected because no constant has
     * those values.
     */
    public static boolean isEventCodeValid(byte alarmBuf){
        return alarmTypeList != null && alarmTypeList.contains(alarmBuf);
    }

    /**
     * Returns true for a declared code in either the block 0x04-0x26 or the block 0x41-0x4D. The
     * validity check runs first, so an undeclared byte inside a range, such as 0x0E or 0x42, still
     * returns false.
     */
    public static boolean isAlarmHasRecordedVedio(byte alarmBuf){
        if(isEventCodeValid(alarmBuf)) {
            // The bounds compare signed bytes, so (byte) 0x81, which is -127, falls below
            // ALARM_EMERGENCY (4) and outside both ranges. Example: 0x15 gives 4 <= 21 <= 38,
            // which is true. 0x30 (48) is a valid code but lies between 38 and 0x41 (65), so it is
            // false.
            if ((ALARM_EMERGENCY <= alarmBuf && alarmBuf <= ALARM_DEFENCE_AREA)
                    || (ALARM_WIRELESS_SMOKE_SNESOR <= alarmBuf && alarmBuf <= ALARM_EMERGENCY_CALL))
                return true;
        }
        // Reached both for undeclared codes and for declared codes outside both ranges.
        return false;
    }

    static {
        // Second static block, run after the first because of textual order. The two lists are
        // independent, so the order between the blocks does not affect either one.
        showDefenceAreaAlarmTypeList.add(ALARM_FIRE);
        showDefenceAreaAlarmTypeList.add(ALARM_GAS_LEAK);
        showDefenceAreaAlarmTypeList.add(ALARM_MEDICAL);
        showDefenceAreaAlarmTypeList.add(ALARM_EMERGENCY_KEY_ALARM);
        showDefenceAreaAlarmTypeList.add(ALARM_SILENT_HOSTAGE);
        showDefenceAreaAlarmTypeList.add(ALARM_VOICE_HOSTAGE);
        showDefenceAreaAlarmTypeList.add(ALARM_TAMPER);
        showDefenceAreaAlarmTypeList.add(ALARM_THEFT);
        showDefenceAreaAlarmTypeList.add(ALARM_BOUNDARY);
        showDefenceAreaAlarmTypeList.add(ALARM_LOW_BATTERY);
        showDefenceAreaAlarmTypeList.add(ALARM_DEFENCE_BYPASS);
        showDefenceAreaAlarmTypeList.add(ALARM_BOOT_1);
        showDefenceAreaAlarmTypeList.add(ALARM_SHUTDOWN_1);
        showDefenceAreaAlarmTypeList.add(ALARM_LOW_BATTERY_RECOVER);
        showDefenceAreaAlarmTypeList.add(ALARM_DEFENCE_RECOVER);
    }

    /**
     * True only for codes listed in showDefenceAreaAlarmTypeList. Example: ALARM_FIRE (0x06)
     * returns true, while ALARM_EMERGENCY (0x04) and ALARM_DEFENCE_AREA (0x26) return false
     * because neither is listed.
     */
    public static boolean shouldShowDefenceAreaInfo(byte alarmBuf) {
        return showDefenceAreaAlarmTypeList != null && showDefenceAreaAlarmTypeList.contains(alarmBuf);
    }

    /**
     * Pure range test from 0x60 to 0x6A, covering the *_DEFENCE codes 0x60-0x66 and the
     * *_DEFENCE_OFF codes 0x67-0x6A. It does not consult alarmTypeList, but every byte in that
     * range has a constant. The signed comparison keeps high codes out: (byte) 0xE0 is -32, below
     * 0x60 (96), so it returns false.
     */
    public static boolean isSwitchDefenceAlarm(byte alarmBuf) {
        return ALARM_LONG_DISTANCE_DEFENCE <= alarmBuf && alarmBuf <= ALARM_AUTO_DEFENCE_OFF;
    }

}
