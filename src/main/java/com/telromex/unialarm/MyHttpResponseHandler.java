/*
 * Declares a public class that has no fields and no methods.
 */
package com.telromex.unialarm;

public class MyHttpResponseHandler {

}
