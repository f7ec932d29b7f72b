/*
 * Adds a raw XML string to the base response; it stays null until setXmlStr is called.
 */
package com.landania.firefly.network;

public class CMBCResponseWithXML extends CMBCResponseBase {
	private String xmlStr = null;
	
	public CMBCResponseWithXML(){
		super();
	}
	
	public String getXmlStr(){
		return this.xmlStr;
	}
	
	public void setXmlStr(String str){
		this.xmlStr = str;
	}
}
