package com.ZenlaVel.db;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import org.junit.Test;

/**
 * Jobs 1 to 3 against the MariaDB that stubs/start-hosts runs.
 */
public class ConnectionPoolTest {
  static final String DRIVER="com.mysql.jdbc.Driver";
  static final String URL="jdbc:mysql://localhost:3306/homeManagerDB";

  static JDatabase open(String name,int max){
    return new JDatabase(name,DRIVER,URL,"root","<password>",max);
  }

  @Test
  public void mainRegistersJidaOnHomeManagerDB()throws Exception{
    ConnectionPool.main(new String[0]);
    Connection conn=ConnectionPool.getInstance("jida").getConnection();
    assertTrue(conn.isValid(5));
    assertEquals("homeManagerDB",conn.getCatalog());
  }

  @Test
  public void namesAreFoundWhateverTheirCase(){
    JDatabase db=open("PoolTest",3);
    assertTrue(JDatabase.exists("POOLTEST"));
    assertFalse(JDatabase.exists("noSuchDb"));
    assertSame(db.getConnectionPool(),JDatabase.getConnectionPool("poolTEST"));
    assertSame(db.getConnectionPool(),ConnectionPool.getInstance("pooltest"));
    JDatabase jida=new JDatabase(DRIVER,URL,"root","<password>");
    assertSame(jida.getConnectionPool(),ConnectionPool.getInstance("JIDA"));
  }

  @Test
  public void connectionsAreLentAndGivenBack()throws Exception{
    ConnectionPool pool=open("lend",3).getConnectionPool();
    Connection first=pool.getConnection();
    Connection second=pool.getConnection();
    assertNotSame(first,second);
    pool.releaseConnection(first);
    assertSame(first,pool.getConnection());
    pool.resetConnection();
    assertSame(first,pool.getConnection());
    assertSame(second,pool.getConnection());
    pool.close();
    assertTrue(first.isClosed());
    assertTrue(second.isClosed());
  }

  @Test
  public void aConnectionOlderThanTwelveHoursIsReplaced()throws Exception{
    ConnectionPool pool=open("refresh",3).getConnectionPool();
    Connection old=pool.refreshConnection();
    ConnDesc cd=new ConnDesc(pool,old,"select 1");
    assertSame(old,cd.getConn());
    Field date=ConnDesc.class.getDeclaredField("dateRefresh");
    date.setAccessible(true);
    date.set(cd,new Date(System.currentTimeMillis()-13L*60*60*1000));
    Connection fresh=cd.getConn();
    assertNotSame(old,fresh);
    assertTrue(old.isClosed());
    assertSame(fresh,cd.getStmt().getConnection());
  }

  @Test
  public void oneStatementPerSqlText()throws Exception{
    ConnectionPool pool=open("stmt",3).getConnectionPool();
    PreparedStatement stmt=pool.getPStmt("select ?");
    assertSame(stmt,pool.getPStmt(new String("select ?")));
    assertNotSame(stmt,pool.getPStmt("select 2"));
    stmt.setInt(1,7);
    ResultSet rs=stmt.executeQuery();
    assertTrue(rs.next());
    assertEquals(7,rs.getInt(1));
  }
}
