/*
 * Dialog button listener that sets CommonUtil.alertCount back to zero, so the next over-100 rate
 * can alert again.
 */
package com.landania.firefly.common;

import android.content.DialogInterface;

/**
 * 确认后重置利率提示计数
 */
final class DismissResetListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CommonUtil.alertCount = 0;
    }
}
