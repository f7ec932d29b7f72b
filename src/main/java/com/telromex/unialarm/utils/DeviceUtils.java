/*
 * Maps the numeric device codes used in the app to display model names. Each Devicetype constant
 * pairs one code with one label. getDeviceName walks the constants in declaration order, compares
 * the given code with each constant's current getType() value and returns the first matching
 * label. A code not listed yields an empty string rather than null.
 */
package com.telromex.unialarm.utils;

public class DeviceUtils {

    /**
     * Codes are all distinct but not in ascending order (61 sits between 21 and 22). Some labels
     * repeat, so a label cannot be turned back into a single code.
     */
    public enum Devicetype {
        KB_A1189(1,"KB-A1189A"),
        KB_A1288(14,"KB-A1288(GPRS)"),
        KB_A1288_2(2,"KB-A1288(LAN)"),
        KS_206BTI(3,"KS-206BTI(G)"),
        KB_AV29(4,"KB-AV29(GPRS)"),
        KB_A1799G(5,"KB-A1799G"),
        DADZ(6,"DADZ"),
        KS_899(7,"KS-899(GPRS)"),
        KB_1799Y(8,"KB-A1799Y"),
        KS_W2(9,"KS-W2/KS-1288B"),
        SIA_DC(10,"SIA-DC"),
        KS_Z801A(11,"KS-Z801A"),
        KS_500A(12,"KS-500A"),
        KB_A1799T(13,"KB_A1799T"),
        KS_858G(16,"KS-858G"),
        KS_899G(17,"KS-899G"),
        KB_A1189G4(18,"KB-A1189G4(GPRS)"),
        KB_A1189G4_2(19,"KB-A1189G4(NB)"),
        LX_6221(20,"LX-6221/6205"),
        KS_W1B(21,"KS-W1B(GPRS)"),
        KS_W1B1(61,"KS-W1B(WIFI)"),
        KS_W1B2(22,"KS-W1B(NB)"),
        KS_600G(23,"KS-600(GPRS)"),
        KS_600G2(24,"KS-600(NB)"),
        KS_Z801(25,"KS-Z801A(新)"),
        KS_Z80B(27,"KS-Z80B"),
        KS_Z86B(62,"KS-Z86B(单防区)"),
        KS_MF1(28,"KS-MF1(NB)"),
        KS_MF2(29,"KS-MF1(GPRS)"),
        KS_F01(30,"KS-F01"),
        NBIOT(31,"NBIOT"),
        KS_B03(52,"KS-B03"),
        JT_KS339(72,"JT-KS339"),
        KS_23AW(75,"KS-23AW-1"),
        /**
         * Codes 72 and 82 share the label JT-KS339, as do 75 and 85 (KS-23AW-1) and 80 and 90
         * (KS-23AW-2), so getDeviceName returns the same text for each pair.
         */
        JT_KS339_1(82,"JT-KS339"),
        KS_23AW_1(85,"KS-23AW-1"),
        KS_23AW_2(80,"KS-23AW-2"),
        KS_23AW_3(90,"KS-23AW-2");

        /**
         * Both fields are non-final and can be changed through the setters below. A change alters
         * the single shared enum constant for the whole process.
         */
        private int type;
        private String name;

        Devicetype(int type,String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        /**
         * Changing a code here also changes what getDeviceName matches, because the lookup reads
         * getType() on every call instead of using a fixed table.
         */
        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     *根据设备类型返回模块名称
     */
    public static String getDeviceName(int device){
        // Each test compares against one constant's code and falls through to the next on a miss.
        // For example, 14 fails against KB_A1189 (1), then matches KB_A1288 (14) and returns
        // "KB-A1288(GPRS)", while 15 matches nothing and ends in "". A new constant must also be
        // added to this chain, or its code returns the empty string.
        return device == Devicetype.KB_A1189.getType() ?
                Devicetype.KB_A1189.getName() : device == Devicetype.KB_A1288.getType() ?
                Devicetype.KB_A1288.getName() : device == Devicetype.KB_A1288_2.getType() ?
                Devicetype.KB_A1288_2.getName() : device == Devicetype.KS_206BTI.getType() ?
                Devicetype.KS_206BTI.getName() : device == Devicetype.KB_AV29.getType() ?
                Devicetype.KB_AV29.getName() : device == Devicetype.KB_A1799G.getType() ?
                Devicetype.KB_A1799G.getName() : device == Devicetype.DADZ.getType() ?
                Devicetype.DADZ.getName() : device == Devicetype.KS_899.getType() ?
                Devicetype.KS_899.getName() : device == Devicetype.KB_1799Y.getType() ?
                Devicetype.KB_1799Y.getName() : device == Devicetype.KS_W2.getType() ?
                Devicetype.KS_W2.getName() : device == Devicetype.SIA_DC.getType() ?
                Devicetype.SIA_DC.getName() : device == Devicetype.KS_Z801A.getType() ?
                Devicetype.KS_Z801A.getName() : device == Devicetype.KS_500A.getType() ?
                Devicetype.KS_500A.getName() : device == Devicetype.KB_A1799T.getType() ?
                Devicetype.KB_A1799T.getName() : device == Devicetype.KS_858G.getType() ?
                Devicetype.KS_858G.getName() : device == Devicetype.KS_899G.getType() ?
                Devicetype.KS_899G.getName() : device == Devicetype.KB_A1189G4.getType() ?
                Devicetype.KB_A1189G4.getName() : device == Devicetype.KB_A1189G4_2.getType() ?
                Devicetype.KB_A1189G4_2.getName() : device == Devicetype.LX_6221.getType() ?
                Devicetype.LX_6221.getName() : device == Devicetype.KS_W1B.getType() ?
                Devicetype.KS_W1B.getName() : device == Devicetype.KS_W1B1.getType() ?
                Devicetype.KS_W1B1.getName() : device == Devicetype.KS_W1B2.getType() ?
                Devicetype.KS_W1B2.getName() : device == Devicetype.KS_600G.getType() ?
                Devicetype.KS_600G.getName() : device == Devicetype.KS_600G2.getType() ?
                Devicetype.KS_600G2.getName() : device == Devicetype.KS_Z801.getType() ?
                Devicetype.KS_Z801.getName() : device == Devicetype.KS_Z80B.getType() ?
                Devicetype.KS_Z80B.getName() : device == Devicetype.KS_Z86B.getType() ?
                Devicetype.KS_Z86B.getName() : device == Devicetype.KS_MF1.getType() ?
                Devicetype.KS_MF1.getName() : device == Devicetype.KS_MF2.getType() ?
                Devicetype.KS_MF2.getName()  : device == Devicetype.KS_F01.getType() ?
                Devicetype.KS_F01.getName() : device == Devicetype.NBIOT.getType() ?
                Devicetype.NBIOT.getName() : device == Devicetype.KS_B03.getType() ?
                Devicetype.KS_B03.getName() : device == Devicetype.JT_KS339.getType() ?
                Devicetype.JT_KS339.getName() : device == Devicetype.KS_23AW.getType() ?
                Devicetype.KS_23AW.getName() : device == Devicetype.JT_KS339_1.getType() ?
                Devicetype.JT_KS339_1.getName() : device == Devicetype.KS_23AW_1.getType() ?
                Devicetype.KS_23AW_1.getName() : device == Devicetype.KS_23AW_2.getType() ?
                Devicetype.KS_23AW_2.getName() : device == Devicetype.KS_23AW_3.getType() ?
                Devicetype.KS_23AW_3.getName() : "";
    }
}
