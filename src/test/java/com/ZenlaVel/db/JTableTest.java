/*
 * Tests table DDL generation and the saving and copying of records against the live database.
 * Helpers build a JTable from fields in order, recreate a table after dropping any old one, and
 * run SQL on a pooled connection. Query rows come back as comma-joined strings, and records are
 * saved with one JRecord per value array.
 */
package com.ZenlaVel.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 4 to 6 against the MariaDB that stubs/start-hosts runs.
 */
public class JTableTest {
  /**
   * One shared database with a ceiling of 20 connections serves every test in the class.
   */
  static JDatabase db=ConnectionPoolTest.open("tableTest",20);

  static JTable table(JDatabase db,String name,JField... fields){
    JTable t=new JTable(db,name);
    // Field positions follow the array order, starting from 0.
    for(int i=0;i<fields.length;i++) t.setField(i,fields[i]);
    return t;
  }

  static JTable create(JDatabase db,String name,JField... fields)throws Exception{
    Connection conn=db.getConnectionPool().getConnection();
    conn.createStatement().executeUpdate("drop table if exists "+name);
    db.getConnectionPool().releaseConnection(conn);
    JTable t=table(db,name,fields);
    t.createTable();
    return t;
  }

  /**
   * Parameters are bound by 1-based index, and the connection goes back to the pool in finally
   * even when the SQL fails.
   */
  static List<String> rows(JDatabase db,String sql,Object... params)throws Exception{
    Connection conn=db.getConnectionPool().getConnection();
    List<String> rows=new ArrayList<String>();
    try{
      PreparedStatement stmt=conn.prepareStatement(sql);
      for(int i=0;i<params.length;i++) stmt.setObject(i+1,params[i]);
      // execute returns false for an update count, as with an insert, so an empty list is
      // returned.
      if(!stmt.execute()) return rows;
      ResultSet rs=stmt.getResultSet();
      int n=rs.getMetaData().getColumnCount();
      while(rs.next()){
        StringBuilder sb=new StringBuilder();
        // Columns are joined with commas, and an SQL NULL is appended as the text null.
        for(int i=1;i<=n;i++) sb.append(i>1?",":"").append(rs.getString(i));
        rows.add(sb.toString());
      }
      return rows;
    }finally{
      db.getConnectionPool().releaseConnection(conn);
    }
  }

  static void save(JTable t,String[]... records)throws Exception{
    for(String[] values:records){
      JRecord rec=new JRecord(t);
      rec.set(values);
      rec.save();
    }
  }

  @Test
  public void ddlForMySqlAndSqlServer(){
    JField[] fields={new JField("id","int",11,0,true,true,null),new JField("price","decimal",10,2,false,true,"0"),
        new JField("note","text",0,3,false,false,null)};
    // Expected DDL: identity becomes auto_increment, decimal keeps (10,2), text gets no length
    // despite a scale of 3, the default is written bare, and both key fields join PK_t.
    assertEquals("create table t(id int(11) auto_increment ,price decimal(10,2) default 0,note text,"
        +" CONSTRAINT PK_t PRIMARY KEY (id,price))",table(db,"t",fields).toCreateString());
    JDatabase sqlServer=new JDatabase("sqlServerTest","com.microsoft.sqlserver.jdbc.SQLServerDriver",
        "jdbc:sqlserver://localhost","sa","");
    // Only the driver differs, and the identity keyword changes with it.
    assertEquals("create table t(id int(11) identity ,price decimal(10,2) default 0,note text,"
        +" CONSTRAINT PK_t PRIMARY KEY (id,price))",table(sqlServer,"t",fields).toCreateString());
  }

  @Test
  public void createTableRunsItsDdl()throws Exception{
    create(db,"jt_items",new JField("id","int",11,0,true,true,null),new JField("name","varchar",20,0,false,false,null),
        new JField("qty","int",0,0,false,false,"5"));
    // id and qty are left out, so the row gets 1 from auto_increment and 5 from the default.
    rows(db,"insert into jt_items(name) values(?)","pen");
    assertEquals("[1,pen,5]",rows(db,"select id,name,qty from jt_items").toString());
  }

  @Test
  public void recordsAreSavedAndBitFieldsStoreAnythingButZeroAsTrue()throws Exception{
    JTable t=create(db,"jt_flags",new JField("id","int",0,0,false,true,null),new JField("flag","bit",0,0,false,false,null),
        new JField("name","varchar",10,0,false,false,null));
    JRecord rec=new JRecord(t);
    rec.set(0,"1");
    rec.set(1,"0");
    rec.set(2,"a");
    rec.save();
    // "yes" is not "0", so it is stored as 1.
    save(t,new String[]{"2","yes","b"},new String[]{"3","1","c"});
    // flag+0 turns the bit into a number so that it prints as 0 or 1.
    assertEquals("[1,0,a, 2,1,b, 3,1,c]",rows(db,"select id,flag+0,name from jt_flags order by id").toString());
  }

  @Test
  public void transferCopiesMatchingRowsInOrderSkipsFailuresAndReturnsHighestId()throws Exception{
    // The source has no key, so both rows named "a" are stored.
    JTable from=create(db,"jt_src",new JField("name","varchar",10,0,false,false,null),new JField("id","int",0,0,false,false,null));
    save(from,new String[]{"b","3"},new String[]{"a","7"},new String[]{"a","5"},new String[]{"c","9"});
    // The destination lives in a second database with its own pool, so the copy crosses databases.
    JDatabase other=ConnectionPoolTest.open("transferTest",5);
    // Here name is the primary key, so a second row with the same name fails.
    JTable to=create(other,"jt_dst",new JField("name","varchar",10,0,false,true,null),new JField("id","int",0,0,false,false,null));
    to.setFieldIdMax("id");
    // Ordered by id desc, "a" arrives with 7 first; its second row (5) breaks the key and is skipped.
    assertEquals(7,JRecord.transfer(from,to,"id<9","id desc"));
    // c,9 is left out by the condition id<9, so only a,7 and b,3 arrive.
    assertEquals("[a,7, b,3]",rows(other,"select name,id from jt_dst order by name").toString());
  }
}
