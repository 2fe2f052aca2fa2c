/*
 * Runs connection-pool tests against a live database at homeManagerDB. They cover the names that
 * databases register under and case-insensitive lookup of those names. They also cover lending and
 * returning connections up to a pool's ceiling, replacing connections older than twelve hours, and
 * keeping one prepared statement per SQL text.
 */
package com.ZenlaVel.db;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 1 to 3 against the MariaDB that stubs/start-hosts runs.
 */
public class ConnectionPoolTest {
  static final String DRIVER="com.mysql.jdbc.Driver";
  static final String URL="jdbc:mysql://localhost:3306/homeManagerDB";

  /**
   * The last argument is the pool's ceiling, the number of connections it will hold.
   */
  static JDatabase open(String name,int max){
    return new JDatabase(name,DRIVER,URL,"root","<password>",max);
  }

  @Test
  public void mainRegistersJidaOnHomeManagerDB()throws Exception{
    // main is expected to register a pool named jida whose connections are alive and open on
    // homeManagerDB.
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
    // The four-argument constructor takes no name, and its pool is expected to be found under
    // jida, again in any case.
    JDatabase jida=new JDatabase(DRIVER,URL,"root","<password>");
    assertSame(jida.getConnectionPool(),ConnectionPool.getInstance("JIDA"));
  }

  @Test
  public void connectionsAreLentAndGivenBack()throws Exception{
    ConnectionPool pool=open("lend",3).getConnectionPool();
    Connection first=pool.getConnection();
    Connection second=pool.getConnection();
    assertNotSame(first,second);
    // Once first is released, the next request is expected to lend it out again rather than open a
    // new connection.
    pool.releaseConnection(first);
    assertSame(first,pool.getConnection());
    // resetConnection is expected to mark every entry idle, so the next two calls lend first and
    // then second again, in the order they were created.
    pool.resetConnection();
    assertSame(first,pool.getConnection());
    assertSame(second,pool.getConnection());
    // third is a new connection and brings the pool up to its ceiling of 3.
    Connection third=pool.getConnection();
    // at the ceiling every entry is forced idle and the first is lent again
    assertSame(first,pool.getConnection());
    // close is expected to close every pooled connection, including ones still lent out.
    pool.close();
    assertTrue(first.isClosed());
    assertTrue(second.isClosed());
  }

  @SuppressWarnings("unchecked")
  @Test
  public void aConnectionOlderThanTwelveHoursIsReplaced()throws Exception{
    ConnectionPool pool=open("refresh",3).getConnectionPool();
    Connection old=pool.refreshConnection();
    ConnDesc cd=new ConnDesc(pool,old,"select 1");
    assertSame(old,cd.getConn());
    Field date=ConnDesc.class.getDeclaredField("dateRefresh");
    date.setAccessible(true);
    // Moving dateRefresh back 13 hours puts it past the twelve-hour limit, so the next getConn
    // must close the old connection, open a fresh one and prepare the statement again on it.
    date.set(cd,new Date(System.currentTimeMillis()-13L*60*60*1000));
    Connection fresh=cd.getConn();
    assertNotSame(old,fresh);
    assertTrue(old.isClosed());
    assertSame(fresh,cd.getStmt().getConnection());

    // releasing one expired connection neither closes another holder's nor leaves its entry busy
    ConnectionPool lent=open("expired",2).getConnectionPool();
    Connection a=lent.getConnection();
    Connection b=lent.getConnection();
    Field list=ConnectionPool.class.getDeclaredField("connections");
    list.setAccessible(true);
    List<ConnDesc> entries=(List<ConnDesc>)list.get(lent);
    for(ConnDesc entry:entries)
      date.set(entry,new Date(System.currentTimeMillis()-13L*60*60*1000));
    lent.releaseConnection(a);
    assertFalse(b.isClosed());
    // Entry 0 belongs to a, the first connection lent.
    assertTrue(entries.get(0).isIdle());
  }

  @Test
  public void oneStatementPerSqlText()throws Exception{
    ConnectionPool pool=open("stmt",3).getConnectionPool();
    PreparedStatement stmt=pool.getPStmt("select ?");
    // Lookup goes by text, so an equal but distinct String must return the same statement.
    assertSame(stmt,pool.getPStmt(new String("select ?")));
    assertNotSame(stmt,pool.getPStmt("select 2"));
    // the pool is now at its ceiling of 3, so new text takes over the first entry's connection
    PreparedStatement third=pool.getPStmt("select 3");
    // After the takeover, the same text must still return the one statement kept for it.
    assertSame(third,pool.getPStmt("select 3"));
    ResultSet three=third.executeQuery();
    assertTrue(three.next());
    assertEquals(3,three.getInt(1));
    // stmt was prepared before its entry's connection was taken over and is still expected to run,
    // binding 7 to its single parameter.
    stmt.setInt(1,7);
    ResultSet rs=stmt.executeQuery();
    assertTrue(rs.next());
    assertEquals(7,rs.getInt(1));
  }
}
