/*
 * Keeps one printer job and page format in static fields for every subclass. The format's
 * imageable area is widened once when the class loads, and pageSetting replaces the format with
 * the user's choice.
 */
package com.ZenlaVel.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

/**
 * Đây là chương trình in chính 
 */
public class PrintProcess {
	
	static PrinterJob printJob = PrinterJob.getPrinterJob();
	public static PageFormat pf = printJob.defaultPage();

	// khai bao setting cho may in
	static {
		Paper paper = pf.getPaper();
		paper.setImageableArea(0, 0, paper.getWidth() + 20, paper.getHeight());
		pf.setPaper(paper);
	}
	
	

	public static void main(String[] args) {

		new PrintProcess();
		
	}
	
	public void print() throws Exception {
	}

	public void setContents(String[] contents){
	}

	public static void pageSetting(){
		pf = printJob.pageDialog(pf);
	}

}
