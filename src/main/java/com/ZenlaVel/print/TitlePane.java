/*
 * Lays out and paints a multi-section tabular report, on screen as a Swing panel and on paper
 * through Printable. Each section i takes its column names from header[i], its rows from
 * content[i], an optional summary row from conclusion[i], plus per-section date and end texts.
 * Every `loop` sections form a group that opens with the title block and ends with a forced page
 * break. draw recomputes the whole layout from the first section each time it is called and only
 * paints the part that falls on the requested page. paint, createImage and print all go through
 * draw. print also uses the end/endEnd flags to tell when the report has run out of pages.
 */
package com.ZenlaVel.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 打印面板
 */
@SuppressWarnings( { "unchecked", "deprecation", "rawtypes" })
public class TitlePane extends JPanel implements Printable
{
    // 字体大小
    static int fontSize = 8;

    // Font size of the centered title line.
    static int titleFontSize = 15;

    // Font size of the date line and of the spacing around the separator below it; the corp line
    // uses whatever font the Graphics currently has.
    static int corpFontSize = 7;

    // 页面大小
    static int height0 = 841;

    // width0 and height0 are the upper bounds that set keeps; width and height are the live page
    // size.
    static int width0 = 595;

    // Static like the other sizes, so set and createImage change it for every instance.
    static int height = 841;

    static int width = 595;

    // 顶边界
    static int top = 10;
    
    // 左边界
    static int left = 10;
    
    // Computed once from the initial top, giving 5; set changes top later but not this offset of
    // the page number above the page bottom.
    static int pageCode = top/2;
    
    // Running vertical cursor; draw and getPages reset it and advance it section by section.
    int y;

    // 当前页
    int currPage = 0;

    String title;

    String corp;

    // One text per section, indexed by i; index 0 is used when the array is shorter.
    String[] endString;
    // 资料名称
    String[][] header;

    // 数据内容
    String[][][] content;

    // Per-section summary row drawn at the same column positions as header[i]; a null array or a
    // null entry skips it.
    String[][] conclusion;

    // Per-section date text; an entry starting with "-" is drawn left-aligned without the dash.
    String[] mDate;

    // 是否绘制分割线
    boolean lines = true;

    // 间距
    static int gap = 2;

    // Lets the text field choose the displayed page; currPage keeps its value until the field
    // fires an action.
    public void register(JTextField jPage)
    {
        this.jPage = jPage;
        jPage.addActionListener(pageListener);
    }

    JTextField jPage;

    ActionListener pageListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // currPage is 1-based; a non-numeric text makes parseInt throw NumberFormatException
            // and leaves currPage unchanged.
            currPage = Integer.parseInt(jPage.getText());
            repaint();
        }
    };

    // corp and endString stay null here, so draw skips both, and loop stays 1, so each section
    // gets its own page; the single date is used for every section.
    public TitlePane(String title, String[][] header, String[][][] contents, String[][] conclusions, String mDate)
    {
        this.title = title;
        this.header = header;
        this.content = contents;
        this.conclusion = conclusions;
        this.mDate = new String[] { mDate };
    }

    // Same as above but with a group size; loop 0 would make every % loop in draw throw
    // ArithmeticException.
    public TitlePane(String title, String[][] header, String[][][] contents, String[][] conclusions, int loop,
            String mDate)
    {
        this.title = title;
        this.header = header;
        this.content = contents;
        this.loop = loop;
        this.conclusion = conclusions;
        this.mDate = new String[] { mDate };
    }

    public TitlePane(String corp, String title, String[][] header, String[][][] contents, String[][] conclusions,
            int loop, String[] mDate, String[] endString)
    {
        this.corp = corp;
        this.title = title;
        this.header = header;
        this.content = contents;
        this.loop = loop;
        this.conclusion = conclusions;
        this.mDate = mDate;
        this.endString = endString;
    }

    // Set once draw passes the title block of the requested page; a later group header then stops
    // the walk.
    private boolean first = false;

    // Resets the print flags after painting so that a following print run starts with end and
    // endEnd cleared.
    public void paint(Graphics g)
    {
        super.paint(g);
        wid = width;
        clearRect();
        draw(g, currPage > 0 ? currPage - 1 : 0);
        endEnd = false;
        end = false;
    }

    // Bottom limit of the layout; isPageEnd compares the cursor against this minus top.
    private int pageheight = height;

    private int wid = width;

    // Clears the whole page area plus margins through the panel's own Graphics, not the one passed
    // to paint.
    public void clearRect()
    {
        Graphics g = getGraphics();
        g.clearRect(0, 0, width+left*2, height+top);
        g.dispose();
    }

    // Unlike set, this subtracts top from the page height, so isPageEnd then breaks top pixels
    // higher.
    public void setSize()
    {
        wid = width;
        pageheight = height - top;
    }

    int page = 0; // 起始页

    // i % loop == 0 starts a group with the title block; (i + 1) % loop == 0 ends it and moves to
    // a new page.
    int loop = 1; // 每页显示的段数

    Image image;

    // Set by draw when its walk consumed every section; print reads it to stop.
    boolean end = false;

    public Image createImage()
    {
        wid = width;
        // getHeight is overridden to return pageheight, so the image is one page tall.
        height = this.getHeight();
        image = createImage(wid, height);
        Graphics g = image.getGraphics();
        // currPage is 1-based, as in paint.
        draw(g, currPage > 0 ? currPage - 1 : 0);
        return image;
    }

    /**
     * 绘制报表的第 num 页(从0开始)
     */
    public void draw(Graphics g, int num)
    {
        // Page counting restarts at 0 on every call, so drawing page n walks the whole layout of
        // pages 0 to n-1 without painting them.
        page = 0;
        y = 0;
        int rowLines = 1;
        FontMetrics fm = null;

        int i = 0;
        first = false;
        // The walk stops as soon as the page counter moves past the requested page.
        main: for (i = 0; i < content.length && page < num + 1; i++)
        {

            // Skipping sections with no header also keeps the column count j above zero for the
            // width division below.
            if (header[i] == null || header[i].length <= 0)
            {
                continue;
            }
            // 报表头
            if (i % loop == 0)
            {
                if (pageheight > 0)
                {
                    // Reaching a new group header after the target page's header has been drawn
                    // means that page is complete, so only its number is drawn.
                    if (first)
                    {
                        // 打印 页码
                        g.drawString((page + 1) + "", wid - 50, pageheight - pageCode);
                        break main;
                    }
                    else
                    {
                        if (page == num && !first)
                        {
                            first = true;
                        }
                    }
                }
                // Every group header starts again at the top margin, regardless of the previous
                // cursor.
                y = top; 
                if (corp != null)
                {
                    fm = g.getFontMetrics();
                    y += fm.getHeight();
                    if (page == num)
                    {
                        g.drawString(corp, (wid - fm.stringWidth(corp)) / 2, y);
                    }
                }
                // Title is centered: with wid 595 and a 95-pixel title, it starts at x 250.
                g.setFont(new Font("楷体", Font.PLAIN, titleFontSize));
                fm = g.getFontMetrics();
                y += fm.getHeight();
                if (page == num)
                {
                    g.drawString(title, (wid - fm.stringWidth(title)) / 2, y);
                }
                
                g.setFont(new Font("楷体", Font.PLAIN, corpFontSize));
                fm = g.getFontMetrics();
                if (page == num)
                {
                    if (mDate[mDate.length <= i ? 0 : i].startsWith("-"))
                    {
                        g.drawString(mDate[mDate.length <= i ? 0 : i].substring(1), left, y+fm.getHeight());
                    }
                    else
                    {
                        // The right-aligned date always uses mDate[0], while the "-" check above
                        // uses the section's own entry.
                        String dateText = "报表日期: " + mDate[0];
						int dw = fm.stringWidth(dateText);
						g.drawString(dateText, wid - dw, y+fm.getHeight());
                    }
                }
                y+= gap+fm.getHeight();
                if (page == num && lines)
                {
                    // 划线
                    g.drawLine(left, y, width, y);// 上分割线
                }
                // Skips the separator and leaves one line of space before the column names.
                y+=fm.getHeight()-gap;
            }
            // Both branches select the same body font.
            if (loop > 1 && i % loop == 0)
            {
                g.setFont(new Font("楷体", Font.PLAIN, fontSize));
            }
            else
            {
                g.setFont(new Font("楷体", Font.PLAIN, fontSize));
            }
            fm = g.getFontMetrics();
            // 绘制table

            int[] colX = new int[header[i].length];
            int x = left;
            int j = 0;
            // Columns start at their natural text widths side by side; a null name reserves 15
            // pixels.
            for (j = 0; j < header[i].length; j++)
            {
                colX[j] = x;
                x += header[i][j]==null?15:fm.stringWidth(header[i][j]);
            }
            // x坐标需要重新计算
            if (x < wid)
            {
                // Spreads the spare width so that column j moves right by extra*j. With wid 595,
                // left 10 and three 20-pixel headers, x is 70, extra is 175, and the columns start
                // at 10, 205 and 400.
                int extra = (wid - x) / j;
                // Starts at 0 so the first column stays at the left margin; when the spare width
                // is less than the column count, extra is 0 and no column moves.
                for (j = 0; extra > 0 && j < header[i].length; j++)
                {
                    colX[j] += extra * j;
                }
            }
            y += gap;
            // 绘制资料名称
            for (j = 0; j < header[i].length; j++)
            {
                if (page == num)
                {
                    g.drawString(header[i][j] == null ? "": header[i][j], colX[j], y);
                }
            }
            y += gap;
            if (page == num && lines)
            {
                // 划线
                Color color=g.getColor();
                g.setColor(Color.gray);
                g.drawLine(left, y, width, y);// 上分割线
                g.setColor(color);
            }
            // 向下移
            y += -gap+ fm.getHeight();
            // Reset once per section, not per row, so each row advances by the largest wrap count
            // seen so far in this section.
            rowLines = 1;
            for (int k = 0; k < content[i].length; k++)
            {
                for (j = 0; j < content[i][k].length; j++)
                {
                    // The last column may use the full page width; the others end 5 pixels before
                    // the next column starts.
                    if (content[i][k][j] == null)
                    {
                        continue;
                    }
                    /** 区域宽度 */
                    int cellWidth = j + 1 == content[i][k].length ? width
                            : colX[j + 1] - colX[j] - 5;
                    /** 字体宽度 */
                    int textWidth = fm.stringWidth(content[i][k][j]);
                    // A 30-character cell 180 pixels wide in a 90-pixel column wraps into 2 lines
                    // of 15 characters.
                    int lineCount = (int) Math.ceil((double) textWidth/cellWidth);
                     if (lineCount > rowLines)
                     {
                         rowLines = lineCount;
                     }
                    if(page == num)
                    {
                        // The text is split by character count, not pixel width: 30 characters
                        // over 2 lines gives 15 per line.
                        int charsPerLine = (int)Math.ceil((double)content[i][k][j].length()/lineCount);//每行字符串
                        for (int l = 0; l < lineCount; l++)
                        {
                            // The last piece is clamped to the end of the string.
                            String line = content[i][k][j].substring(l*charsPerLine,charsPerLine*(l+1)>=content[i][k][j].length()?content[i][k][j].length():charsPerLine*(l+1));
                            g.drawString(line,colX[j], y + l*(gap + fm.getHeight()));
                        }
                    }
                }
                y += fm.getHeight()*rowLines;
                // If the row crosses the page bottom on the target page, the page number is drawn
                // in the form -n- and drawing stops; on earlier pages, the cursor moves to the top
                // of the next page.
                if (isPageEnd(y))
                {
                    if (page == num)
                    {
                        // 打印 页码
                        g.drawString("-" + (1 + num) + "-", wid - 50, pageheight - pageCode);
                        break main;
                    }
                    y = top + fm.getHeight();
                    page++; // 第几页
                    if (page > num)
                    {
                        break main;
                    }
                }
            }
            // 结论
            if (conclusion != null && conclusion[i] != null)
            {
                // With loop 1, the condition always holds, so the body font is set again before
                // the summary row.
                if (loop > 1 || i % loop == 0)
                {
                    g.setFont(new Font("楷体", Font.PLAIN, fontSize));
                    fm = g.getFontMetrics();
                }
                if (page == num && lines)
                {
                    Color color=g.getColor();
                    g.setColor(Color.darkGray);
                    // The line sits one text line above the cursor, between the last data row and
                    // the summary.
                    g.drawLine(left, y-fm.getHeight()+gap, width, y-fm.getHeight()+gap);// 上分割线
                    g.setColor(color);
                }
                // 绘制资料
                for (j = 0; j < conclusion[i].length; j++)
                {
                    if (conclusion[i][j] == null)
                    {
                        continue;
                    }
                    if (page == num)
                    {
                        // colX is sized by header[i], so conclusion[i] must not have more entries
                        // than the header.
                        g.drawString(conclusion[i][j], colX[j], y);
                    }
                }
            }
            if (endString != null)
            {
                // The end text takes its own line and can trigger a page break before it is drawn.
                y += fm.getHeight();
                if (isPageEnd(y))
                {
                    if (page == num)
                    {
                        // 打印 页码
                        g.drawString("-" + (1 + num) + "-", wid - 50, pageheight - pageCode);
                        break main;
                    }
                    y = top + fm.getHeight();
                    page++; // 第几页
                    if (page > num)
                    {
                        break main;
                    }
                }
                if (page == num)
                {
                    g.drawString(endString[endString.length <= i ? 0 : i], colX[0], y);
                }
            }
            // Closing a group forces a new page even if space remains.
            if ((i + 1) % loop == 0)
            {
                page++;
                y = top + fm.getHeight();
            }
            // Gap between sections; this break check places the page number 100 pixels from the
            // right edge instead of 50.
            y += fm.getHeight() + gap * 2;
            if (isPageEnd(y))
            {
                if (page == num)
                {
                    // 打印 页码
                    g.drawString("-" + (1 + num) + "-", wid - 100, pageheight - pageCode);
                    break main;
                }
                y = top + fm.getHeight();
                page++; // 第几页
                if (page > num)
                {
                    break main;
                }
                continue;
            }
        }
        // Set only when the walk ran out of sections instead of breaking at a page end.
        if (i >= content.length)
        {
            end = true;
        }
    }

    private boolean isPageEnd(int y)
    {
        if (y >= pageheight - top)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Replays the layout without painting to count page breaks, using different fonts (20 for the
    // title block, 12 for the first section of a group when loop > 1) and treating every row as
    // one line plus gap. The count can therefore differ from what draw produces. One section with
    // loop 1 returns 1.
    public int getPages(Graphics g)
    {
        page = 0;
        y = 0;
        FontMetrics fm = null;
        int i = 0;
        for (i = 0; i < content.length; i++)
        {
      
            if (header[i] == null || header[i].length <= 0)
            {
                continue;
            }
            // 报表头
            if (i % loop == 0)
            {
                g.setFont(new Font("楷体", Font.PLAIN, 20));
                fm = g.getFontMetrics();
                y = top + fm.getHeight();
               
                g.setFont(new Font("楷体", Font.PLAIN, fontSize));
                fm = g.getFontMetrics();
                y += gap + fm.getHeight();
                // 划线
                y += gap;
                y += fm.getHeight();
            }
            if (loop > 1 && i % loop == 0)
            {
                g.setFont(new Font("楷体", Font.PLAIN, 12));
                fm = g.getFontMetrics();
            }
            else
            {
                g.setFont(new Font("楷体", Font.PLAIN, fontSize));
                fm = g.getFontMetrics();
            }
            // 绘制table

            int[] colX = new int[header[i].length];
            int x = left;
            int j = 0;
            for (j = 0; j < header[i].length; j++)
            {
                colX[j] = x;
                x += header[i][j]==null?15:fm.stringWidth(header[i][j]);
            }
            // x坐标需要重新计算
            if (x < wid)
            {
                int extra = (wid - x) / j;
                for (j = 0; extra > 0 && j < header[i].length; j++)
                {
                    colX[j] += extra * j;
                }
            }
            y += gap;
            y += gap;
            // 划线
            y += gap + fm.getHeight();
            for (int k = 0; k < content[i].length; k++)
            {
                for (j = 0; j < content[i][k].length; j++)
                {
                    String cell = content[i][k][j];
                }
                y += fm.getHeight() + gap;

                // Breaks when the cursor plus the margin passes the page height, unlike isPageEnd
                // in draw.
                if (y + top > pageheight)
                {
                    y = top + fm.getHeight();
                    page++; // 第几页
                }
            }
            // 结论
            if (conclusion != null && conclusion[i] != null)
            {
                if (loop > 1 || i % loop == 0)
                {
                    g.setFont(new Font("楷体", Font.PLAIN, fontSize));
                    fm = g.getFontMetrics();
                }
                y += gap;
            }

            if ((i + 1) % loop == 0)
            {
                page++;
                y = top + fm.getHeight();
            }
            y += fm.getHeight() + gap * 2;
            continue;
        }
        if (i == content.length + 1)
        {
            end = true;
        }
        // Each group end and each row overflow adds one to the count.
        return page;
    }

    // Overridden to report the page size rather than the component's laid-out size, which
    // createImage relies on.
    public int getHeight()
    {
        return pageheight;
    }

    public int getWidth()
    {
        return wid;
    }

    // Builds a one-section sample of 200 rows by 6 columns whose cells read "row,column".
    public static void main(String[] args)
    {
        String[][] content = new String[200][6];
        for (int i = 0; i < 200; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                content[i][j] = i + "," + j;
            }
        }
        String[] header = { "a", "b", "c", "d", "e", "f" };
        TitlePane pane = new TitlePane("公司业绩报表", new String[][] { header },
                new String[][][] { content }, null, null);
        pane.setVisible(true);
    }

    // Width includes both side margins.
    public Dimension getSize()
    {
        return new Dimension(wid + left*2, height);
    }

    int oldPageIndex = -1;

    // Each call lays out the requested index with the page format's imageable area. On the first
    // call where the walk reaches the last section, end is set, endEnd is armed and the page is
    // still printed. On the next call, both flags are true and NO_SUCH_PAGE ends the job.
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        System.out.println("Printing page " + pageIndex + "(" + pf.getPaper().getWidth()
                + "," + pf.getPaper().getHeight() + ")");
        System.out.println(pf.getImageableWidth() + "," + pf.getImageableHeight());
 
               
        set(pf);
        draw(g, pageIndex);

        // draw never clears end, so once set it stays true until paint resets it.
        if (endEnd && end) {
            System.out.println("打印结束");
            return NO_SUCH_PAGE;
        } else if (end) {
            endEnd = true;
        }

        return PAGE_EXISTS;
    }

    // Clamps the static page size to the printer's imageable area, keeping width0 by height0 when
    // that area is larger. It moves the margins to the imageable origin. Because the fields are
    // static, every instance is affected.
    public void set(PageFormat pf) {

        clearRect();
        if (width0 > pf.getImageableWidth()) {
            width = (int) pf.getImageableWidth();
        } else {
            width = width0;
        }
        if (height0 > pf.getImageableHeight()) {
            height = (int) pf.getImageableHeight();
        } else {
            height = height0;
        }
        left = (int) pf.getImageableX();
        top = (int) pf.getImageableY();
        wid = width;
        pageheight = height;

        // Repaints so that an on-screen pane shows the new page geometry.
        if (isVisible()) {
            repaint();
        }
    }
    
    // Armed by print on the page where end first becomes true; the following print call then
    // returns NO_SUCH_PAGE.
    boolean endEnd = false;// 打印结束
}
