package com.cydara.entity;

/**
 * What a device record change does (DeviceInfoCastUtils writes it as 1, 3, 2).
 */
public enum OptionType {
    /**
     * The written numbers do not follow declaration order, so never write ordinal().
     */
    Add,
    Update,
    Drop
}
