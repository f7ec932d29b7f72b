/*
 * Enumerates a skin's lifecycle states, each paired with a fixed integer id used to convert to and
 * from numbers.
 */
package com.landania.firefly.resource;

public enum SkinState {

    USING(0), DOWNLOADED(1), DOWNLOADING(2), UNZIPING(3), NOT_DOWNLOAD(4), PAUSE(5);

    private SkinState(int id) {
        this.stateId = id;
    }

    public final int getId() {
        return stateId;
    }

    private int stateId;

    /**
     * Linear lookup by id; an unknown id such as 9 falls back to NOT_DOWNLOAD.
     */
    public static SkinState getSkinState(int id) {
        for (SkinState state : values()) {
            if (state.getId() == id) {
                return state;
            }
        }
        return SkinState.NOT_DOWNLOAD;
    }
}
