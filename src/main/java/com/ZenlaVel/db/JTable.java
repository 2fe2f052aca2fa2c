/*
 * Describes one table as an ordered list of JField entries and turns it into SQL text: a create
 * statement, an insert with ? placeholders, and a select with optional where and order by clauses.
 * It also lends a prepared insert statement over a pooled connection, borrowed lazily by
 * getInsertStmt and given back by releaseConnection. The field at fieldIdMaxIndex is the one that
 * JRecord.transfer reads to find the largest id.
 */
package com.ZenlaVel.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JTable {
  private JDatabase db;
  private String name;
  private List<JField> list;
  
  private String getString;
  private String insertString;
  
  private Connection conn;
  private PreparedStatement stmtInsert;
  
  private String fieldIdMax;
  private int fieldIdMaxIndex;
  private String sqlMax;
  public static void main(String[] args) {
  }
  public JTable(JDatabase db,String name){
    this.db=db;
    this.name=name;
    this.list=new ArrayList<JField>();
  }
  
  
  public int getFieldIdMaxIndex() {
    return fieldIdMaxIndex;
  }


  public void setFieldIdMaxIndex(int fieldIdMaxIndex) {
    this.fieldIdMaxIndex = fieldIdMaxIndex;
  }


  public String getFieldIdMax() {
    return fieldIdMax;
  }


  /**
   * Searches the fields in order and stores the index of the first one with a matching name,
   * falling back to index 0 for an unknown name; for example, fields id,name,age with "age" give
   * 2.
   */
  public void setFieldIdMax(String fieldIdMax) {
    this.fieldIdMax = fieldIdMax;
    for (int i=0;i<this.list.size();i++){
      JField f=list.get(i);
      if (f.getFieldName().equals(fieldIdMax)){
        this.fieldIdMaxIndex=i;
        System.out.println("Table.setFieldIdMax:"+this.fieldIdMaxIndex+","+fieldIdMax);
        return;
      }
    }
    this.fieldIdMaxIndex=0;
    
  }
  public void createTable()throws Exception{
    if(this.db==null){
      System.out.println("No database specified.");
      return;
    }
    String sql=this.toCreateString();
    System.out.println(sql);
    // The statement is closed and the connection released even when the create fails.
    Connection conn=this.db.getConnectionPool().getConnection();
    Statement stmt=conn.createStatement();
    try{
      stmt.executeUpdate(sql);
    }finally{
      stmt.close();
      this.db.getConnectionPool().releaseConnection(conn);
    }
  }
  public int getFieldNum() {
    return list.size();
  }
  
  public JField getField(int i) {
    return list.get(i);
  }
  
  public void setField(int i, JField f) {
    // Inserts at position i and shifts later fields right instead of replacing one; i must lie
    // between 0 and the current field count.
    list.add(i,f);
  }
  @Override
  public String toString(){
    StringBuilder sb=new StringBuilder();//currently single thread
    JField f;
    for (int i=0;i<list.size();i++){
      f= list.get(i);
      sb.append(f.getFieldName());
      if(i<list.size()-1) sb.append(",");
    }    
    return sb.toString();
  }
  public String toCreateString(){
    StringBuilder sb=new StringBuilder();//currently single thread
    sb.append("create table ");
    sb.append(this.name);
    sb.append("(");
    JField f;
    for (int i=0;i<list.size();i++){
      f= list.get(i);
      sb.append(f.getFieldName());
      sb.append(" ");
      sb.append(f.getType());
      // A size is written only when len is positive, and the decimal part only when decimal is
      // positive as well, e.g. decimal(10,2).
      if(f.getLen()>0){ 
        sb.append("(");
        sb.append(f.getLen());
        if(f.getDecimal()>0){
          sb.append(",");
          sb.append(f.getDecimal());
        }
        sb.append(")");
      }
      if(f.isIdentity()){
        if(db.is("MySql")){
          sb.append(" auto_increment "); //for mysql
        }else
          if(db.is("sqlserver")){
          sb.append(" identity ");  //for sql server
        }
      }
      if(f.getDefaultValue()!=null){
        sb.append(" default ");
        sb.append(f.getDefaultValue());
      }
      if(i<list.size()-1) sb.append(",");
    }    
    // first records whether the primary key clause has been opened, so all primary key fields
    // share one constraint and the closing parenthesis is added only when that clause exists.
    boolean first=true;
    for (int i=0;i<list.size();i++){
      f= list.get(i);
      if(f.isPrimarykey()){ 
        if(first){
          sb.append(", CONSTRAINT PK_");
          sb.append(this.name);
          sb.append(" PRIMARY KEY (");
          first=false;
        }else{
          sb.append(",");
        }
        sb.append(f.getFieldName());
      }
    }
    if(!first) sb.append(")");
    // Example: an identity primary key id int(11) and a field name varchar(20), with a driver name
    // containing mysql, give "create table t(id int(11) auto_increment ,name varchar(20),
    // CONSTRAINT PK_t PRIMARY KEY (id))".
    sb.append(")");
    return sb.toString();
  }
  public String toInsertString(){
    // The text is built once and cached, so fields added later are left out; for example, fields
    // a,b give "insert into  t(a,b) values(?,?)".
    if(insertString!=null)
      return insertString;
    StringBuilder sb=new StringBuilder();//currently single thread
    sb.append("insert into  ");
    sb.append(this.name);
    sb.append("(");
    JField f;
    for (int i=0;i<list.size();i++){
      f= list.get(i);
      sb.append(f.getFieldName());
      if(i<list.size()-1) sb.append(",");
    }
    sb.append(")");
    sb.append(" values(");
    for (int i=0;i<list.size();i++){
      sb.append("?");
      if(i<list.size()-1) sb.append(",");
    }
    sb.append(")");
    return this.insertString=sb.toString();
  }
  public String toGetString(){
    return this.toGetString(null,null);
  }
  /**
   * One builder reused by every toGetString call and cleared at the start of each.
   */
  private StringBuilder sb=new StringBuilder();
  public String toGetString(String cond,String order){
    sb.delete(0, this.sb.length());
    sb.append("select * from  ");
    sb.append(name);
    // A null or empty cond or order drops its clause; for example, "id>5" and "id" give "select *
    // from  t where id>5 order by  id".
    if(cond!=null && !cond.equals("")){
      sb.append(" where ");
      sb.append(cond);
    }
    if(order!=null && !order.equals("")){
      sb.append(" order by  ");
      sb.append(order);
    }    
    return this.getString=sb.toString();
  }
  public JDatabase getDb() {
    return this.db;
  }
  public String getName() {
    return this.name;
  }
  public List<JField> getList() {
    return this.list;
  }
  public PreparedStatement getInsertStmt()throws Exception {
    // insertString is set only by toInsertString, so that must have run first, as the JRecord
    // constructor ensures; a null or closed connection makes this call borrow again and prepare
    // the statement afresh.
    if(this.conn==null||this.conn.isClosed()){
      this.conn=this.db.getConnectionPool().getConnection();
      this.stmtInsert=conn.prepareStatement(insertString);
    }
    return this.stmtInsert;
  }
  /**
   * 一定要使用这个方法，来释放数据库的连接
   */
  public void releaseConnection(){
    // Setting conn to null makes the next getInsertStmt borrow a connection and prepare the
    // statement again.
    this.db.getConnectionPool().releaseConnection(this.conn);
    this.conn=null;
  }
}
