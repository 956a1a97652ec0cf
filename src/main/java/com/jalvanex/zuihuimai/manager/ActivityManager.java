/*
 * Declares an empty class with no fields or methods.
 */
package com.jalvanex.zuihuimai.manager;

public class ActivityManager {

}
