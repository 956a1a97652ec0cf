/*
 * Keeps one lazily created instance, built on the first getInstance call when the nested holder
 * class's static field is initialized.
 */
package com.jalvanex.zuihuimai.manager;

public class DataParseController {
  private static class DataUtilsHolder {
    public static DataParseController instance = new DataParseController();
  }

  public static DataParseController getInstance() {
    return DataUtilsHolder.instance;
  }

  private DataParseController() { }
}
