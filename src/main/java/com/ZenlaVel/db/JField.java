/*
 * Holds one column definition, namely its name, SQL type, length, decimal scale, identity and
 * primary-key flags and a default as text, set once by the constructor and then only read.
 */
package com.ZenlaVel.db;

/**
 * 表的一个字段
 */
public class JField {
  private String fieldName;
  private String type;
  private int len;
  private int decimal;
  /**
   * JTableTest expects identity to come out as auto_increment on MySQL and as identity on SQL
   * Server.
   */
  private boolean identity;
  private boolean primarykey;
  private String defaultValue;

  public JField(String fieldName,String type,int len,int decimal,boolean identity,boolean primarykey,String defaultValue){
    this.fieldName=fieldName;
    this.type=type;
    this.len=len;
    this.decimal=decimal;
    this.identity=identity;
    this.primarykey=primarykey;
    this.defaultValue=defaultValue;
  }
  public String getFieldName() {
    return fieldName;
  }
  public String getType() {
    return type;
  }
  public int getLen() {
    return len;
  }
  public int getDecimal() {
    return decimal;
  }
  public boolean isIdentity() {
    return identity;
  }
  public boolean isPrimarykey() {
    return primarykey;
  }
  public String getDefaultValue() {
    return defaultValue;
  }
}
