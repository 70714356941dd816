/*
 * Holds three shared, mutable static strings and joins them into one query-style parameter string.
 */
package app.crypto;

/**
 * A convenience class to hold cipher parameter values.
 */
public class CipherParams {
	public static String copyParam = "";
	public static String ivParam = "";
	public static String xorParam = "";

	public static String toParamString(){
		return "mCpy="+copyParam+"&iVec="+ivParam+"&bXor="+xorParam ;
	}
}
