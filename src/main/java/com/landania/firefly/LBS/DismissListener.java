/*
 * Dialog button handler that closes its dialog, whichever button was pressed.
 */
package com.landania.firefly.LBS;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final OpenMap map;
    
    DismissListener(OpenMap map) {
        this.map = map;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
