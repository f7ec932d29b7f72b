/*
 * Wraps an integer priority, where a higher number means higher priority. It provides two fixed
 * route lists and a lookup of the next higher level within such a list. Equality and hash code
 * depend only on the number, so any two instances with the same level are interchangeable.
 */
package com.newland.me.emv.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PriorityLevel {

    // 数字越大，优先级越高
    static PriorityLevel LEVEL_0 = new PriorityLevel(0);
    static PriorityLevel LEVEL_1 = new PriorityLevel(1);
    static PriorityLevel LEVEL_2 = new PriorityLevel(2);
    static PriorityLevel LEVEL_3 = new PriorityLevel(3);
    static PriorityLevel LEVEL_4 = new PriorityLevel(4);
    static PriorityLevel LEVEL_5 = new PriorityLevel(5);
    static PriorityLevel LEVEL_6 = new PriorityLevel(6);
    static PriorityLevel LEVEL_7 = new PriorityLevel(7);

    private int level;

    PriorityLevel(int level) {
        this.level = level;
    }

    /**
     * EMV交易控制器使用的优先级
     */
    public static List<PriorityLevel> getRouteLevelsA() {
        // Returns a new mutable list on each call, so a caller may sort or change it without
        // affecting others.
        List<PriorityLevel> list = new ArrayList<PriorityLevel>();
        list.add(LEVEL_0);
        list.add(LEVEL_4);
        return list;
    }

    /**
     * 获取账户信息时使用的优先级
     */
    public static List<PriorityLevel> getRouteLevelsB() {
        List<PriorityLevel> list = new ArrayList<PriorityLevel>();
        list.add(LEVEL_0);
        list.add(LEVEL_2);
        return list;
    }

    /**
     * Sorts the given list ascending in place, then returns the first entry strictly above this
     * level, or null if there is none. For example, LEVEL_0 with list A [0, 4] gives LEVEL_4,
     * while LEVEL_4 with the same list gives null, and LEVEL_2 with list B [0, 2] also gives null.
     */
    public PriorityLevel nextHigherLevel(List<PriorityLevel> list) {
        Collections.sort(list, new Comparator() {

            public int compareLevels(PriorityLevel l_0,
                                        PriorityLevel l_1) {
                if(l_0.level > l_1.level) {
                    return 1;
                }
                if(l_0.level < l_1.level) {
                    return -1;
                }
                return 0;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareLevels(((PriorityLevel) o1), ((PriorityLevel) o2));
            }
        });
        PriorityLevel result = null;
        for (PriorityLevel _level : list) {
            if (_level.level > level) {
                result = _level;
                break;
            }
        }
        return result;
    }

    /**
     * Compares by level only, so new PriorityLevel(4) equals LEVEL_4. hashCode returns the level
     * to stay consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==this){
            return true;
        }
        if(!(obj instanceof PriorityLevel)){
            return false;
        }else{
            PriorityLevel pl = (PriorityLevel)obj;
            if(pl.level != level){
                return false;
            }else{
                return true;
            }
        }
    }

    @Override
    public int hashCode(){
        return level;
    }
}
