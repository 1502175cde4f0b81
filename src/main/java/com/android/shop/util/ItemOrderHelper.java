/*
 * Declares an empty class with no fields or methods.
 */
package com.android.shop.util;

public class ItemOrderHelper {

}
