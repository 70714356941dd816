/*
 * Declares a public class with no fields or methods of its own.
 */
package kr.ixrotia.bitmap;

public class SampleSize {}
