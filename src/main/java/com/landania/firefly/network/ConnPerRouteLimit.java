/*
 * Caps concurrent connections per HTTP route at a fixed six, whatever route is passed in.
 */
package com.landania.firefly.network;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

/**
 * 每个Route最大并发数限制
 *
 */
class ConnPerRouteLimit implements ConnPerRoute {
	
	@Override
	public final int getMaxForRoute(HttpRoute route) {
		int maxRout = 6;
		return maxRout;
	}
}
