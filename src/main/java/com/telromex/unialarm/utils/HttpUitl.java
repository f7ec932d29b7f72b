/*
 * Creates a new Volley request queue for the given context, returning null instead of throwing if
 * creation fails.
 */
package com.telromex.unialarm.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * http用volley框架
 */

public class HttpUitl {

    /**
     * 获取请求队列
     */
    public static RequestQueue getvolleyHttp(Context context){
        try {
            // 创建请求队列，用来处理网络请求
            return Volley.newRequestQueue(context);
        }catch (Exception e){
            return null;
        }
    }
}
