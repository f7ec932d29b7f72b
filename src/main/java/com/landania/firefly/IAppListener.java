/*
 * Single-method callback through which an owner tells an object to release itself.
 */
package com.landania.firefly;

public interface IAppListener {
    public void destroy();
}
