/*
 * Checks which register addresses the ParamF01 and ParamWf1 beans mark as editable. Each bean gets
 * an address, then beMath derives its editable flag and limits, which isAble, getUnit, getMin and
 * getMax report.
 */
package com.telromex.unialarm.entry.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParamF01Test {

    @Test
    public void onlyF01SettingRegistersAreEditable() {
        ParamF01 reading = new ParamF01();
        reading.setAddress("4113");
        reading.beMath();
        // Address 4113 comes out read-only, with an empty unit and limits spanning the full
        // unsigned 16-bit range, 0 to 65535, while the next address, 4114, is editable.
        assertFalse(reading.isAble());
        assertEquals("", reading.getUnit());
        assertEquals(0, reading.getMin());
        assertEquals(65535, reading.getMax());

        ParamF01 setting = new ParamF01();
        setting.setAddress("4114");
        setting.beMath();
        assertTrue(setting.isAble());
    }

    @Test
    public void onlyMf1SettingRegistersAreEditable() {
        ParamWf1 reading = new ParamWf1();
        reading.setAddress("212");
        reading.beMath();
        assertFalse(reading.isAble());

        ParamWf1 setting = new ParamWf1();
        setting.setAddress("213");
        setting.beMath();
        assertTrue(setting.isAble());
        // The editable ParamWf1 address 213 keeps the same 65535 upper limit.
        assertEquals(65535, setting.getMax());
    }
}
