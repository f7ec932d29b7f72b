/*
 * Stores the tapped row index in OpenMap.selectedMapIndex for the confirm button to read later; it
 * leaves the dialog open.
 */
package com.landania.firefly.LBS;

import android.content.DialogInterface;

final class MapTypeSelectListener implements DialogInterface.OnClickListener {
    final OpenMap map;
    
    MapTypeSelectListener(OpenMap map) {
        this.map = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        map.selectedMapIndex = which;
    }
    
}
