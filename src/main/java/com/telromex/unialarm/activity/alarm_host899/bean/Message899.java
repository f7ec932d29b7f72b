package com.telromex.unialarm.activity.alarm_host899.bean;

import java.io.Serializable;

/**
 * A message of an 899 host passed to MessageDetailActivity in its "data" extra.
 */
public class Message899 implements Serializable {
}
