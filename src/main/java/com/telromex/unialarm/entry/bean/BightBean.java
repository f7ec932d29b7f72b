/*
 * Serializable record of one reading: a time plus VA, VB, VC, CA, CB, CC, the signal fields T1 to
 * T4 and L, all kept as Strings with plain accessors.
 */
package com.telromex.unialarm.entry.bean;

import java.io.Serializable;

public class BightBean implements Serializable {

    private String time;
    /**
     * These values are stored as text, so no unit, scale or numeric check is applied; a caller
     * parses them as needed.
     */
    private String VA;
    private String VB;
    private String VC;
    private String CA;
    private String CB;
    private String CC;
    private String T1; //开关闸信号
    private String T2; //控制线路信号
    private String T3; //停电状态信号
    private String T4; //防盗报警信号
    private String L; //双向工作状态


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVA() {
        return VA;
    }

    public void setVA(String VA) {
        this.VA = VA;
    }

    public String getVB() {
        return VB;
    }

    public void setVB(String VB) {
        this.VB = VB;
    }

    public String getVC() {
        return VC;
    }

    public void setVC(String VC) {
        this.VC = VC;
    }

    public String getCA() {
        return CA;
    }

    public void setCA(String CA) {
        this.CA = CA;
    }

    public String getCB() {
        return CB;
    }

    public void setCB(String CB) {
        this.CB = CB;
    }

    public String getCC() {
        return CC;
    }

    public void setCC(String CC) {
        this.CC = CC;
    }

    /**
     * java.beans introspection names this property t1, because only its first letter is a capital.
     * T2 to T4 and L likewise become t2 to t4 and l, while VA through CC keep their capitals.
     */
    public String getT1() {
        return T1;
    }

    public void setT1(String T1) {
        this.T1 = T1;
    }

    public String getT2() {
        return T2;
    }

    public void setT2(String T2) {
        this.T2 = T2;
    }

    public String getT3() {
        return T3;
    }

    public void setT3(String T3) {
        this.T3 = T3;
    }

    public String getT4() {
        return T4;
    }

    public void setT4(String T4) {
        this.T4 = T4;
    }

    public String getL() {
        return L;
    }

    public void setL(String L) {
        this.L = L;
    }
}
