/*
 * Registers the JPush SDK common service, adding no behavior of its own.
 */
package com.telromex.unialarm.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
