/*
 * Sets up a database named home whose pool holds up to five connections, recreates two tables with
 * the same three columns, saves three goods through one reused record, copies them into the second
 * table, then reads the copy back over a pooled connection and opens a report preview of it.
 */
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ZenlaVel.db.JDatabase;
import com.ZenlaVel.db.JField;
import com.ZenlaVel.db.JRecord;
import com.ZenlaVel.db.JTable;
import com.ZenlaVel.print.SReportPanel;

/**
 * Saves a few goods in homeManagerDB, copies them into a second table and previews the copy.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    JDatabase db=new JDatabase("home","com.mysql.jdbc.Driver","jdbc:mysql://localhost:3306/homeManagerDB","root","<password>",5);
    JTable goods=create(db,"goods");
    JTable copy=create(db,"goods_copy");
    JRecord rec=new JRecord(goods);
    String[][] rows={{"1","apple","3.50"},{"2","bread","2.20"},{"3","milk","1.10"}};
    for(String[] row:rows){
      rec.set(row);
      rec.save();
    }
    // The third argument is a row condition, as "id<9" is in JTableTest, and is null here; the
    // fourth orders the copy, and JTableTest expects the result to be the highest id copied, so 3
    // for these rows.
    int max=JRecord.transfer(goods,copy,null,"id");

    List<String[]> copied=new ArrayList<String[]>();
    Connection conn=db.getConnectionPool().getConnection();
    // toGetString takes the same condition and order pair as transfer, so the preview lists the
    // rows in id order.
    ResultSet rs=conn.createStatement().executeQuery(copy.toGetString(null,"id"));
    while(rs.next())
      copied.add(new String[]{rs.getString("id"),rs.getString("name"),rs.getString("price")});
    db.getConnectionPool().releaseConnection(conn);

    // One header row names the three columns, the contents hold a single table, and there are no
    // conclusions.
    new SReportPanel("goods_copy, max id "+max,new String[][]{{"id","name","price"}},
        new String[][][]{copied.toArray(new String[0][])},null,new Date().toString());
  }

  /**
   * Dropping any old table first lets createTable run on a free name each time; the connection
   * goes back to the pool before the JTable is built.
   */
  static JTable create(JDatabase db,String name)throws Exception{
    Connection conn=db.getConnectionPool().getConnection();
    conn.createStatement().executeUpdate("drop table if exists "+name);
    db.getConnectionPool().releaseConnection(conn);
    JTable table=new JTable(db,name);
    table.setField(0,new JField("id","int",11,0,false,true,null));
    table.setField(1,new JField("name","varchar",20,0,false,false,null));
    table.setField(2,new JField("price","decimal",8,2,false,false,"0"));
    table.createTable();
    table.setFieldIdMax("id");
    return table;
  }
}
