/*
 * Callback reporting a click at a list or tab position, together with the clicked view.
 */
package com.telromex.unialarm.inter;

import android.view.View;

public interface TabBeOnClickListener {
    void beClick(int position, View view);
}
