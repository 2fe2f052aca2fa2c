/*
 * Shows a scrollable on-screen preview of a tabular report and prints it. Each constructor reads
 * the default page, builds the menu and toolbar in init, creates a TitlePane from the report data
 * and links the page-number field to it. It then shows the frame and attaches listeners in
 * register. setPage, setFont and setGap write static TitlePane fields, so they affect every pane
 * in the program. The frame's PrinterJob and PageFormat are shared by setPage, the page-setup
 * listener and print, which renders the pane with whatever format is current.
 */
package com.ZenlaVel.print;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Date;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * This Class is used to print a report
 */
public class SReportPanel extends JFrame {

	JScrollPane sPane = new JScrollPane(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	String title;

	String corporation;

	String header[][];

	String content[][][];

	JMenuBar bar = new JMenuBar();

	JMenu menu = new JMenu("文件");

	JMenuItem pageSetting = new JMenuItem("页面设置");

	JMenuItem printMenu = new JMenuItem("打印");

	JButton jButtonPrint;

	JButton jButtonClose;

	TitlePane pane;

	PrinterJob printJob = PrinterJob.getPrinterJob();

	/**
	 * Starts as the job's default page; setPage replaces it with the job's validated copy.
	 */
	PageFormat pf;

	JTextField jPage;

	/**
	 * Replaced by a new empty set on every print call, so no request attributes carry over between
	 * jobs.
	 */
	PrintRequestAttributeSet praSet;
	
	//whether show the print dialog
	private boolean visiblePrintDialog = true;

 
	public boolean isVisiblePrintDialog() {
		return visiblePrintDialog;
	}

	/**
	 * When false, print sends the job straight to the current printer without a dialog.
	 */
	public void setVisiblePrintDialog(boolean visiblePrintDialog) {
		this.visiblePrintDialog = visiblePrintDialog;
	}

	/**
	 * Needs pf and pane, so call it after construction. The margins are mirrored: width 600,
	 * height 800, left 30 and top 40 give a 540 by 720 imageable area starting at (30, 40).
	 */
	public void setPage(int width, int height, int left, int top){
		TitlePane.left = left;
		TitlePane.top = top;
		TitlePane.width0 = width;
		TitlePane.height0 = height;
		TitlePane.width = width;
		TitlePane.height = height;

		Paper paper = pf.getPaper();
		paper.setSize(width, height);
		paper.setImageableArea(left, top, width - 2 * left, height - 2 * top);
		pf.setPaper(paper);

		// validatePage may fit the paper and area to what the printer supports, so the pane and
		// the job receive the adjusted copy rather than the requested one.
		pf = printJob.validatePage(pf);
		
		pane.set(pf);
		printJob.setPrintable(pane, pf);
		
		
		System.out.println(pf.getImageableWidth() + "--" + pf.getImageableHeight());
		System.out.println("left="+left+","+"top="+top);
		
		
	}
	
	//set the font size
	public void setFont(int titleFontSize, int fontSize, int corpFontSize){
		// The sizes go into static TitlePane fields, so they reach every TitlePane, not just this
		// frame's.
		TitlePane.corpFontSize = corpFontSize;
		TitlePane.fontSize = fontSize;
		TitlePane.titleFontSize = titleFontSize;
	}
	
	//set the gap
	public void setGap(int gap){
		// Also static, so it is shared by every TitlePane.
		TitlePane.gap = gap;
	}
	
	/**
	 * used to print report based on inputted data.
	 */
	public SReportPanel(String corporation, String title, String header[][], String content[][][], String[][] conclusion, int num, String mDate[], String endString[]) {
		
		
		PrintService ps = printJob.getPrintService();
		// Guarded because getPrintService returns null when no printer is available.
		if (ps != null) ps.getDefaultAttributeValue(Media.class);
		pf = printJob.defaultPage();
		praSet = new HashPrintRequestAttributeSet();
		
		this.corporation = corporation;
		this.title = title;
		
		this.setTitle(title);
		this.header = header;
		this.content = content;

		// init must come first: it creates jPage, which the pane is linked to, and the buttons
		// that register attaches listeners to.
		init();
		getContentPane().add(sPane);
		pane = new TitlePane(corporation, title, header, content, conclusion, num, mDate, endString);
		

		pane.register(jPage);
		// The pane becomes the scroll pane's view, so the preview always scrolls vertically and
		// scrolls horizontally only when it is wider than the window.
		sPane.getViewport().add(pane, null);

		setSize(1024, 750);
		setVisible(true);
		// Runs once per constructor; a second call would add every listener again, so each click
		// would act twice.
		this.register();
		
		System.out.println("SReportPanel.SReportPanel() corporation="+this.corporation);
	}

	/**
	 * Same setup without a corporation, number or end strings, and with the date as one string.
	 */
	public SReportPanel(String title, String header[][], String content[][][], String[][] conclusion, String mDate) {
		
		PrintService ps = printJob.getPrintService();
		if (ps != null) ps.getDefaultAttributeValue(Media.class);
		pf = printJob.defaultPage();
		praSet = new HashPrintRequestAttributeSet();
		
		this.title = title;
		
		this.setTitle(title);
		this.header = header;
		this.content = content;

		init();
		getContentPane().add(sPane);
		pane = new TitlePane(title, header, content, conclusion, mDate);
		

		pane.register(jPage);
		sPane.getViewport().add(pane, null);

		setSize(1024, 750);
		setVisible(true);
		this.register();
	}

	/**
	 * Like the five-argument form, but it passes a loop count to TitlePane and opens at 1024 by
	 * 768.
	 */
	public SReportPanel(String title, String header[][], String content[][][], String[][] conclusion, int loop, String mDate) {
		
		PrintService ps = printJob.getPrintService();
		if (ps != null) ps.getDefaultAttributeValue(Media.class);
		pf = printJob.defaultPage();
		praSet = new HashPrintRequestAttributeSet();
		
		
		this.title = title;
		
		this.setTitle(title);
		this.header = header;
		this.content = content;

		init();
		getContentPane().add(sPane);
		pane = new TitlePane(title, header, content, conclusion, loop, mDate);

		pane.register(jPage);
		sPane.getViewport().add(pane, null);

		setSize(1024, 768);
		setVisible(true);
		this.register();
	}

	/**
	 * Builds the menu bar with page-setup and print items and a toolbar holding the page-number
	 * field and the print and close buttons; register wires them later.
	 */
	public void init() {
		menu.add(pageSetting);
		menu.add(printMenu);
		bar.add(menu);
		setJMenuBar(bar);

		JPanel settingBar = new JPanel();
		settingBar.setLayout(new FlowLayout(FlowLayout.LEADING));
		settingBar.add(new JLabel("显示页面:"));
		jPage = new JTextField(5);
		settingBar.add(jPage);

		jButtonClose = new JButton("关闭");
		jButtonPrint = new JButton("打印");

		settingBar.add(jButtonPrint);
		settingBar.add(jButtonClose);

		// "North" puts the toolbar above the scroll pane, which the constructor adds to the
		// content pane's center.
		getContentPane().add("North", settingBar);
	}
	
	public static void main(String args[]) {
		
		// Demo: a 20-row, 2-column table whose cells read "row,column", shown twice under the same
		// two headers, with a two-row conclusion and the current date.
		int len = 20;
		String str[][] = new String[len][2];
		for(int i = 0; i< len; i++)
			for(int j = 0; j < 2; j++){
				str[i][j] = i+","+j;
			}
		

		String header[] = {"a", "b"};
		PrinterJob pj = PrinterJob.getPrinterJob();
		PrintService ps = pj.getPrintService();
		ps.getAttributes();
		PrintServiceAttributeSet pras = ps.getAttributes();
		pras.get(MediaSizeName.class);
		MediaSizeName msn = (MediaSizeName)ps.getDefaultAttributeValue(Media.class);
		ps.getSupportedAttributeCategories();
		
		new SReportPanel("----分科表", new String[][] {header , header}, new String[][][] { str, str }, new String[][] { {
			"result here", "9999"}, { "0000", "1111" }}, new Date().toLocaleString());
	}

	/**
	 * Shared by the toolbar button and the menu item, so both start the same print.
	 */
	ActionListener printListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			print();
		}
	};
	ActionListener pageSettingListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			// pageDialog returns the original format unchanged when the dialog is cancelled, so
			// the steps below then reapply the current settings.
			pf = printJob.pageDialog(pf);
			//apply the chosen page format to the preview, in the paper's own (portrait) coordinates
			Paper paper = pf.getPaper();
			setPage((int)paper.getWidth(), (int)paper.getHeight(), (int)paper.getImageableX(), (int)paper.getImageableY());
			// setPage makes the margins symmetric, so the chosen ones are put back
			pf.setPaper(paper);
			pane.set(pf);
		}
	};
	/**
	 * Both the close button and the window's close box hide and dispose the frame, so either exit
	 * releases it in the same way.
	 */
	public void register() {

		jButtonPrint.addActionListener(printListener);
		printMenu.addActionListener(printListener);
		pageSetting.addActionListener(pageSettingListener);
		
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SReportPanel.this.setVisible(false);
				SReportPanel.this.dispose();
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { 
				SReportPanel.this.setVisible(false);
				SReportPanel.this.dispose();
			}
		});
	}

	/**
	 * Each call reinstalls the pane with the current pf, so changes from setPage or the page-setup
	 * dialog reach the next job. Printer errors are written to standard output and not thrown.
	 */
	public void print() {
		PrintService ps = printJob.getPrintService();
		if (ps != null) ps.getDefaultAttributeValue(Media.class);
		praSet = new HashPrintRequestAttributeSet();
	
		printJob.setPrintable(pane, pf); 
		
		// With the dialog on, the job prints only if the user confirms it.
		if(visiblePrintDialog){
			if (printJob.printDialog()) {
				try {
					System.out.println("Begin to print...");
					printJob.print(praSet);
				} catch (PrinterException e1) {
					System.out.println(e1);
				}
			}
			
		}
		else{
			try {
				System.out.println("Begin to print...");
				printJob.print(praSet);
			} catch (PrinterException e1) {
				System.out.println(e1);
			}
		}
	} 
}
