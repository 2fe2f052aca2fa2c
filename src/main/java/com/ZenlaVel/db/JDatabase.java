/*
 * Holds the driver class name, URL, credentials and pool size for one named database, and
 * registers each instance in a static name-to-database table. Every constructor ends in init,
 * which builds the instance's ConnectionPool and then stores the instance under its lower-cased
 * name. As a result, lookups through getConnectionPool(String) or exists ignore case, and a later
 * instance with the same name replaces an earlier one.
 */
package com.ZenlaVel.db;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public  class JDatabase {

  public static Map<String,JDatabase> Databases=new Hashtable<String, JDatabase>();
  private static Logger logger=Logger.getLogger(JDatabase.class);

  private ConnectionPool connectionPool;
  private String dbDriverName;
  private String url;
  private String user;
  private String password;
  /**
   * Pool size limit; the constructors override it only with a positive value, so a max of 0 or
   * below keeps 5.
   */
  private int max=5;
  private String name;
  
  public JDatabase(String dbName,String dbDriverName, String url, String user, String password) {
    super();
    this.name=dbName;
    init(dbDriverName, url, user, password);
  }
  public JDatabase(String dbDriverName, String url, String user, String password) {
    super();
    this.name="jida";
    init(dbDriverName, url, user, password);
  }
  public JDatabase(String dbName,String dbDriverName, String url, String user, String password,int max) {
    super();
    this.name=dbName;
    if(max>0) this.max=max;
    init(dbDriverName, url, user, password);
  }
  public JDatabase(String dbDriverName, String url, String user, String password,int max) {
    super();
    this.name="jida";
    if(max>0) this.max=max;
    init(dbDriverName, url, user, password);
  }

  public static ConnectionPool getConnectionPool(String name) {
    if (!JDatabase.exists(name))
      return null;
    return JDatabase.Databases.get(name.toLowerCase()).getConnectionPool();
  }
  /**
   * name must be non-null, since it is lower-cased before the lookup.
   */
  public static boolean exists(String name){
    if (JDatabase.Databases.get(name.toLowerCase()) != null)
      return true;
    return false;
  }
  String getDbDriverName() {
    return dbDriverName;
  }
  String getUrl() {
    return url;
  }

  String getUser() {
    return user;
  }

  String getPassword() {
    return password;
  }

  public String getName(){
    return this.name;
  }
  @Override
  public String toString(){
    return this.url+":"+this.connectionPool;
  }
  public void init(String dbDriverName,String url, String user, String password) {

    // These fields must be set before the pool is built, because the ConnectionPool constructor
    // reads the driver name, URL and credentials; max is read from its field, which is why the
    // constructors set it before calling init.
    this.dbDriverName = dbDriverName;
    this.url = url;
    this.user = user;
    this.password = password;
    connectionPool = new ConnectionPool(this,this.max);
    Databases.put(name.toLowerCase(),this);
    System.out.println("JDatabase.init() map="+Databases);
  }
  public int getMax() {
    return this.max;
  }
  public ConnectionPool getConnectionPool() {
    return connectionPool;
  }

  void setConnectionPool(ConnectionPool cp) {
    this.connectionPool = cp;
  }
  
  /**
   * Case-insensitive substring test on the driver class name; for example, is("MySql") is true for
   * any driver name containing "mysql".
   */
  boolean is(String database){
    if(this.dbDriverName.toLowerCase().indexOf(database.toLowerCase())>=0)
      return true;
    return false;
  }
}
