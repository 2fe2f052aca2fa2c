/*
 * Passes a format string and its arguments straight to String.format.
 */
package com.jida.util;

public class JString {

  public static String formatString(String format, Object... args){
    return String.format(format, args);
  }
}
