/*
 * Inserts rows into a JTable and copies rows between tables. A record holds one String per field
 * of its table. save binds these values, in field order, to the table's cached insert statement,
 * executes it, and then releases the table's connection. transfer reads rows from one table with a
 * select built from a condition and an ordering, saves each row through a record of the target
 * table, and returns the largest id it saw.
 */
package com.ZenlaVel.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class JRecord {
  private static Logger logger=Logger.getLogger(JRecord.class);
  private JTable table;
  private String[] values;
  private String sql=null;

  public JRecord(JTable table){
    this.table=table;
    // Building the insert string here also caches it in the table, and getInsertStmt needs that
    // cached text before it can prepare the statement.
    this.sql=table.toInsertString();
    
  }
  public void set(int i,String value){
    if(values==null)
      values=new String[table.getFieldNum()];
    values[i]=value;
  }
  public void save()throws Exception{
    this.save(table);
  }
  public void save(JTable table)throws Exception{
    PreparedStatement stmt=null;
    try{
      stmt=table.getInsertStmt();
      
      int n=values.length;
      for(int i=0;i<n;i++){
        // Fields of type bit are bound as booleans, where "0" gives false and any other value
        // gives true; all others are bound as strings at the 1-based position i+1.
        if(table.getField(i).getType().equalsIgnoreCase("bit")){
          stmt.setBoolean(i+1,!values[i].equals("0"));
        }else{
          stmt.setString(i+1, values[i]);
        }
      }
      stmt.executeUpdate();
    }finally{
      // The statement is closed and the table's connection released, even when the insert fails,
      // so the next save borrows a fresh one.
      if(stmt!=null) stmt.close();
      table.releaseConnection();
    }
  }
  public void set(String[] values) {
    this.values=values;
  }
  
  /**
   * 表间数据更新
   */
  public static int transfer(JTable tableFrom,JTable tableTo,String cond,String order)throws Exception{
    String sql=tableFrom.toGetString(cond, order);
    System.out.println("Record.transfer:"+sql+"\nRecord.transfer:from DB "
          );
    Connection conn=tableFrom.getDb().getConnectionPool().getConnection();
    JRecord rec=new JRecord(tableTo);
    int count=0,countSuc=0;
    ResultSet rs=null;
    int maxId=0;

    PreparedStatement stmt=null;
    try{
      stmt=conn.prepareStatement(sql);
      rs=stmt.executeQuery();
      // This one array is shared with rec and overwritten for each row, so each save sees the
      // current row; columns are read by tableFrom's field names, for as many fields as tableTo
      // has.
      String[] values=new String[tableTo.getFieldNum()];
      rec.set(values);
      int n=values.length;
      while(rs.next()){
        for(int i=0;i<n;i++){
          values[i]=rs.getString(tableFrom.getField(i).getFieldName());
          if(values[i]!=null &&  tableFrom.getField(i).getType().equals("int"))
              try{
                Integer.parseInt(values[i]);
              }catch(Exception e){
                e.printStackTrace();
              }
        }
        try{
          rec.save();
          countSuc++;
        }catch(Exception e){
          // A failed insert is logged and skipped, and only successful saves count toward
          // countSuc.
          logger.error(tableTo.getName()+":"+values[0]+":"+e);
        }
        int id=Integer.parseInt(values[tableTo.getFieldIdMaxIndex()]);
        // Example: ids 3, 9 and 5 give a result of 9; with no rows, 0 is returned.
        if(id>maxId) maxId=id;
        logger.debug(tableTo.getName()+" updated: "+count+" Success:"+countSuc);
        count++;
      } 
    }finally{
      // Closing the statement also closes its result set.
      if(stmt!=null) stmt.close();
      tableFrom.getDb().getConnectionPool().releaseConnection(conn);
      System.out.println("transfer records :"+count+",Suc:"+countSuc);
    }

    return maxId;  
  }
}
