/*
 * Keeps one static reference for each of six timer-defence setting activity classes, so that code
 * elsewhere can reach an activity that has registered itself without passing it around. Each
 * setter overwrites one field, and each getter returns that field, which is null until its setter
 * has run. Three of the setters share the name setTimerDenfenceSettingActivity and differ only in
 * parameter type, so the argument's compile-time type decides which field is written.
 */
package com.telromex.unialarm.utils;

import com.telromex.unialarm.activity.alarm_host.setting.TimerDenfenceSettingActivity;
import com.telromex.unialarm.activity.alarm_host1189.timerDefence.TimerDenfenceSetting1189Activity;
import com.telromex.unialarm.activity.alarm_host1189G4.setting.TimerDenfenceSetting1189g4Activity;
import com.telromex.unialarm.activity.alarm_host858G.setting.TimerDenfenceSetting858Activity;
import com.telromex.unialarm.activity.alarm_w1b.setting.TimerDenfenceSettingW1bActivity;
import com.telromex.unialarm.activity.alarm_z801b.setting.HostSet.TimerDenfenceSetting80bActivity;
import com.telromex.unialarm.activity.pc.PcTimerDenfenceActivity;

public class ActivityStartUitls {

    /**
     * Written only by setTsaw1b; getTsaw1b returns null before the first call.
     */
    private static TimerDenfenceSettingW1bActivity tsaw1b;

    public static TimerDenfenceSettingW1bActivity getTsaw1b() {
        return tsaw1b;
    }

    public static void setTsaw1b(TimerDenfenceSettingW1bActivity tsaw1b) {
        ActivityStartUitls.tsaw1b = tsaw1b;
    }

    /**
     * Reached through setPcTimerDenfenceActivity and getPcTimerDenfenceActivity rather than a name
     * built from the field.
     */
    private static PcTimerDenfenceActivity tsaPc;

    public static void setPcTimerDenfenceActivity(PcTimerDenfenceActivity pc) {
        tsaPc = pc;
    }

    public static PcTimerDenfenceActivity getPcTimerDenfenceActivity() {
        return tsaPc;
    }

    public static TimerDenfenceSetting1189g4Activity getTimerDenfenceSettingActivity1189G4() {
        return tsa1189g4;
    }

    /**
     * Set through the setTimerDenfenceSettingActivity overload that takes the 1189G4 type.
     */
    private static TimerDenfenceSetting1189g4Activity tsa1189g4;
    private static TimerDenfenceSetting858Activity tsa858;

    public static TimerDenfenceSetting858Activity getTimerDenfenceSettingActivity858() {
        return tsa858;
    }

    public static TimerDenfenceSetting80bActivity getTimerDenfenceSettingActivity80b() {
        return tsa80b;
    }

    private static TimerDenfenceSetting80bActivity tsa80b;
    private static TimerDenfenceSettingActivity tsa;

    public static TimerDenfenceSettingActivity getTimerDenfenceSettingActivity() {
        return tsa;
    }

    public static void setTimerDenfenceSettingActivity858(TimerDenfenceSetting858Activity ac) {
        tsa858 = ac;
    }

    /**
     * Overload resolution picks this version only for a TimerDenfenceSettingActivity argument; the
     * other types go to tsa1189, tsa1189g4 or tsa80b below.
     */
    public static void setTimerDenfenceSettingActivity(TimerDenfenceSettingActivity ac) {
        tsa = ac;
    }

    private static TimerDenfenceSetting1189Activity tsa1189;

    public static TimerDenfenceSetting1189Activity getTimerDenfenceSetting1189Activity() {
        return tsa1189;
    }

    /**
     * A null argument needs a cast to the intended type, because several overloads would otherwise
     * match.
     */
    public static void setTimerDenfenceSettingActivity(TimerDenfenceSetting1189Activity ac) {
        tsa1189 = ac;
    }

    public static void setTimerDenfenceSettingActivity(TimerDenfenceSetting1189g4Activity ac) {
        tsa1189g4 = ac;
    }

    public static void setTimerDenfenceSettingActivity(TimerDenfenceSetting80bActivity ac) {
        tsa80b = ac;
    }

}
