/*
 * Confirm-button handler for the map chooser. It reads the index that MapTypeSelectListener stored
 * and calls navigateWithAmap for 0 or navigateWithBaidu for 1, then closes the dialog.
 */
package com.landania.firefly.LBS;

import android.app.Activity;
import android.content.DialogInterface;

import com.landania.firefly.resource.ResourceManager;

final class NavigateConfirmListener implements DialogInterface.OnClickListener {
    final OpenMap map;
    private final Activity activity;
    
    NavigateConfirmListener(OpenMap map, Activity activity) {
        this.map = map;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An index above 1 launches nothing, and so does a negative one, but the dialog is closed
        // in every case.
        if (map.selectedMapIndex >= 0) {
            ResourceManager resManager = ResourceManager.getInstance(activity);
            String[] mapTypes = activity.getResources().getStringArray(resManager.getArrayId("fw_map_type"));
            int index = map.selectedMapIndex;
            if (map.selectedMapIndex == 0) {
                map.navigateWithAmap(activity);
            } else if(1 == map.selectedMapIndex){
                map.navigateWithBaidu(activity);
            }
        }

        dialog.dismiss();
    }
    
}
