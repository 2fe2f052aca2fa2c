/*
 * Wraps one pooled JDBC connection with a busy flag, a sequence number and, optionally, one
 * statement prepared for a fixed SQL string. The pool marks entries busy or idle through setState.
 * Every getConn or getStmt call first runs refresh, which swaps in a new connection from the pool
 * once the current one is more than twelve hours old and prepares the statement again.
 */
package com.ZenlaVel.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 一个连接的描述及相关操作
 */
class ConnDesc {

  private ConnectionPool cp;
  Connection conn;
  /**
   * true while the entry is lent out; the default false means idle.
   */
  private boolean state;
  private int no;
  /**
   * Shared counter that gives each new entry the next number, starting at 0.
   */
  private static int count=0;
  private String sql;
  private PreparedStatement stmt;
  private java.util.Date dateRefresh;
  /**
   * 1000*60*60*12 = 43,200,000 ms, which is twelve hours.
   */
  private long offsetTime=1000*60*60*12;
  
  ConnDesc(ConnectionPool cp,Connection conn){
    this.cp=cp;
    this.conn=conn;
    this.no=(ConnDesc.count++);
    this.dateRefresh=new java.util.Date();
    this.sql=null;
  }
  ConnDesc(ConnectionPool cp,Connection conn,String sql)throws Exception{
    this.cp=cp;
    this.conn=conn;
    this.no=(ConnDesc.count++);
    this.dateRefresh=new java.util.Date();
    this.sql=sql;
    this.stmt=conn.prepareStatement(sql);
  }
  
  public void setState(boolean state){
    this.state=state;
  }
  public boolean isIdle() {
    return !this.state;
  }
  public int getNo(){
    return this.no;
  }
  public Connection getConn() {
    this.refresh();
    return conn;
  }
  public PreparedStatement getStmt() {
    this.refresh();
    return this.stmt;
  }
  public void refresh(){
    //定时(12小时)刷新连接
    java.util.Date d=new java.util.Date();
    // Example: for an entry created at time T, a getConn at T+43,200,001 ms refreshes, but one at
    // exactly T+43,200,000 does not, because the test is strictly greater.
    if(d.getTime()>(this.dateRefresh.getTime())+this.offsetTime){
      try {
        System.out.println("ConnDesc:refresh:conn closed");
        this.conn.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      System.out.println(String.format("ConnDesc.refresh():%s colsed ",this.conn.toString()));
      try {
        if(!this.conn.isClosed())
              this.conn.close();
        this.conn=this.cp.refreshConnection();
        if(this.sql!=null)
          this.stmt=this.conn.prepareStatement(sql);
      } catch (SQLException e) {
        e.printStackTrace();
        // A failed reconnect skips the dateRefresh update, so the next getConn or getStmt tries
        // again.
        throw new RuntimeException(e);
      }
      System.out.println(String.format("ConnDesc.refresh():%s reconnected",this.conn.toString()));
      this.dateRefresh=d;
    }
  }
  
  public String getSql() {
    return this.sql;
  }
  @SuppressWarnings("all")
  public void close()throws Exception{
    this.conn.close();
  }
}
