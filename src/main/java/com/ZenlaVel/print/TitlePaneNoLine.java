/*
 * Builds a TitlePane through the matching superclass constructor, then clears the inherited lines
 * flag so that its pages are drawn without separator lines.
 */
package com.ZenlaVel.print;

/**
 * 打印面板, 不绘制分割线
 */
public class TitlePaneNoLine extends TitlePane
{
    public TitlePaneNoLine(String title, String[][] header, String[][][] contents, String[][] conclusions, String mDate)
    {
        super(title, header, contents, conclusions, mDate);
        // This is set after super returns, so it overrides whatever the superclass constructor
        // left in lines.
        lines = false;
    }

    public TitlePaneNoLine(String title, String[][] header, String[][][] contents, String[][] conclusions, int loop,
            String mDate)
    {
        super(title, header, contents, conclusions, loop, mDate);
        lines = false;
    }

    public TitlePaneNoLine(String corp, String title, String[][] header, String[][][] contents, String[][] conclusions,
            int loop, String[] mDate, String[] endString)
    {
        super(corp, title, header, contents, conclusions, loop, mDate, endString);
        lines = false;
    }
}
