/*
 * Holds one decode result: integer flag, type, decode-source and distance codes plus raw result
 * and color-code bytes, with toString giving a tab-separated text form.
 */
package com.cydalia.scan;

public class WccResult {

	
	public  int  flag = 0;
	public  int  type = 0;
	public  int  decodefrom = 0;
	public  int  distanceType = 0;
	
	public  byte[] result;
	public  byte[] colorcode;
	
	
    @Override
    public String toString() {

    	String desc = "";
    	desc += "WccResult:{";
    	// Both arrays must be set first, since new String(null) throws NullPointerException; the
    	// bytes are decoded with the platform default charset.
    	desc += "flag: " + flag
				+ "\tresult: " + new String(result) 
				+ "\tcolorcode: " + new String(colorcode) 
				+ "\ttype: " + type
				+ "\tdecodefrom: " + decodefrom
				+ "\tdistanceType: " + distanceType;
    	
    	desc += "}";
    	return desc;
    }

}
