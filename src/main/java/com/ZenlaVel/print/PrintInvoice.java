/*
 * Prints one invoice page. A singleton holds a static list of PrintDefinition items, and
 * setContents fills their text by position. print hands a one-page Printable to the printer job
 * and page format shared from PrintProcess, and its callback draws the items in list order.
 */
package com.ZenlaVel.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;

/**
 * This Class is used to print invoice
 *
 */
public class PrintInvoice extends PrintProcess {

	public static List<PrintDefinition> list;
	
	private static PrintInvoice inst = new PrintInvoice();
	
	public static PrintInvoice getInstance(){
		return inst;
	}
	
	private PrintInvoice(){
		
	}
	
	public static void main(String arg[]){
	}
	
	public void setList(List<PrintDefinition>  list){
		PrintInvoice.list = list;
	}
	/**
	 * this method is used to set the content
	 * @param contents
	 */
	public void setContents(String[] contents){
		// Pairs items by index and stops at the shorter side: three definitions and five strings
		// set three contents, and a null list sets none.
		int n = list == null ? 0 : list.size();
		for(int i = 0; i < n && i < contents.length; i++){
			list.get(i).setContent(contents[i]);
		}
	}
	
	public void print() throws Exception {
		printJob.setPrintable(printable, pf);
		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception(e.getMessage());
			}
		}
	}

	/**
	 * draw object on the paper

	 */
	public void draw(Graphics g){
		// Needs setList to have been called with a non-null list.
		for(int i = 0; i < list.size(); i++){
			PrintDefinition pd = list.get(i);
			pd.draw(g);
		}
	}
	
	private transient Printable printable = new Printable() {
		public int print(Graphics g, PageFormat pf, int num) {
			// Page indexes above zero report NO_SUCH_PAGE, so the job ends after one page.
			if (num > 0) { //only one page
				return NO_SUCH_PAGE;
			}
			draw(g);
	
			return PAGE_EXISTS;
		}
	};
}
