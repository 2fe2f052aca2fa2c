/*
 * Keeps a growing list of ConnDesc entries for one JDatabase and lends them out either as bare
 * connections or as statements prepared for a given SQL string. Callers borrow with getConnection
 * or getPStmt and give the connection back with releaseConnection, which only flips the entry's
 * busy flag. When a borrow finds nothing suitable, the list grows by one entry until it holds
 * MAX_CONNECTIONS. After that, every busy entry is forced idle and the first entry is reused.
 */
package com.ZenlaVel.db;

import com.jida.util.JString;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConnectionPool {
  Logger logger=Logger.getLogger(ConnectionPool.class);
  private JDatabase db;
  private List<ConnDesc> connections=new ArrayList<ConnDesc>();
  private int MIN_CONNECTIONS=1;  
  private int MAX_CONNECTIONS=20; 
  /**
   * Registers itself with db first, then opens one connection up front. A failure to load the
   * driver or to connect is only printed and logged, so construction does not fail on it.
   */
  ConnectionPool(JDatabase db,int max){
    this.db=db;
    this.db.setConnectionPool(this);
    this.MAX_CONNECTIONS=max;
    try {
      //Initialize the JDBC Driver
      java.lang.Class.forName(db.getDbDriverName());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    for(int i=0;i<MIN_CONNECTIONS;i++){
      try {
        createNewConnection();
      } catch (Exception e) {
        e.printStackTrace();
        logger.error(e.getMessage());
      }
    }
    logger.debug(JString.formatString("ConnectionPool created:%s,%s",db.getName(),db.getUrl()));
  }

  public static void main(String[] args) throws Exception {
    new JDatabase("jida","com.mysql.jdbc.Driver","jdbc:mysql://localhost:3306/homeManagerDB?autoReconnect=true","root","<password>",5);
    System.out.println(ConnectionPool.getInstance("jida"));
  }
  public synchronized Connection getConnection()throws Exception{
    ConnDesc cd=null;
    //如果有空闲连接，就从空闲连接中取一个
    for (int i=0;i<connections.size();i++){
      // Entries are scanned in list order, so the oldest idle entry is lent first, and getConn may
      // swap in a new connection if that entry is over twelve hours old.
      cd=connections.get(i);
      if (cd.isIdle()){
        cd.setState(true);
        return cd.getConn();
      }
    }
    //没有空闲连接,就新建一个连接
    cd = createNewConnection();
    cd.setState(true);
    return cd.getConn();
  }
  public synchronized java.sql.PreparedStatement getPStmt(String sql)throws Exception{
    ConnDesc cd=null;
    //根据sql的地址，来判断有没有
    if(sql==null) return null;
    //查找已为该sql准备好语句的连接
    for (int i=0;i<connections.size();i++){
      cd=connections.get(i);
      // An entry is reused when its sql is the same object or an equal string, whether or not it
      // is busy; entries made by getConnection carry a null sql and never match.
      if (cd.getSql()==sql||sql.equals(cd.getSql())){
        cd.setState(true);
        return cd.getStmt();
      }
    }
    //没有找到,就新建一个连接
    cd = createNewConnection(sql);
    cd.setState(true);
    return cd.getStmt();
  }
  public synchronized void releaseConnection(Connection conn){
    for (int i=0;i<connections.size();i++){
      ConnDesc cd=connections.get(i);
      // Connections are matched by reference, not equals(), and without refreshing any entry.
      // Every matching entry is marked idle.
      if (cd.conn==conn){
        cd.setState(false);
      }
    }
  }
  private synchronized ConnDesc createNewConnection()throws Exception{
    // A new connection is opened only while fewer than MAX_CONNECTIONS entries exist. Once the
    // limit is reached, busy entries are forced back to idle instead and the first is handed out.
    if (connections.size()<MAX_CONNECTIONS){
      Connection conn =DriverManager.getConnection(
          db.getUrl(),db.getUser(),db.getPassword());
      ConnDesc cd=new ConnDesc(this,conn);
      connections.add(cd);
      cd.setState(false);
      return cd;
    }else{
      //log
       System.err.println("Too many Connection with DB:"+connections.size());
       String s="Too many connections:"+db;
       logger.error(s);
      System.out.println(s);
      //强制复位一些连接
      this.resetConnection();
    }
    // Reached only at the limit after resetConnection, so the caller gets entry 0, which
    // getConnection then marks busy again.
    return connections.get(0);
  }
  private synchronized ConnDesc createNewConnection(String sql)throws Exception{
    if (connections.size()<MAX_CONNECTIONS){
      Connection conn =DriverManager.getConnection(
          db.getUrl(),db.getUser(),db.getPassword());
      ConnDesc cd=new ConnDesc(this,conn,sql);
      connections.add(cd);
      cd.setState(false);
      return cd;
    }else{
      //log
       logger.error("E00101:太多连接了，对其连接复位:"+db.getName());
      //强制复位一些连接
      this.resetConnection();
    }
    // At the limit the first entry's connection is prepared for this sql and takes its place.
    ConnDesc cd=new ConnDesc(this,connections.get(0).getConn(),sql);
    connections.set(0,cd);
    return cd;
  }

  /**
   * Opens a connection that is not added to the list; ConnDesc.refresh uses it to replace its own.
   */
  public synchronized Connection refreshConnection() throws SQLException  {
    return DriverManager.getConnection(db.getUrl(),db.getUser(),db.getPassword());
  }
  
  public void resetConnection(){
    for (ConnDesc desc:this.connections) {
      if(!desc.isIdle())
          desc.setState(false);
    }
  }
  
  /**
   * An exception from one entry's close ends the loop, and the list is then left uncleared.
   */
  @SuppressWarnings("all")
  public void close()throws Exception{
    for (ConnDesc desc:this.connections) {
      desc.close();
    }
    this.connections.clear();
  }
  /**
   * 获取一个连接池
   */
  public static ConnectionPool getInstance(String name){
      // The lookup by database name is case-insensitive and gives null for a name that no
      // JDatabase has registered.
      return JDatabase.getConnectionPool(name);
  }

}
