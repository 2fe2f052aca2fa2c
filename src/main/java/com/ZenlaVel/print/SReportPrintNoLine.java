/*
 * Shows a scrollable preview of a report drawn by TitlePaneNoLine and prints it. Each constructor
 * reads the default page, builds the menu bar and toolbar in init(), creates the pane and links
 * the page-number field to it. It then shows the frame and attaches listeners. init(int, int, int,
 * int) sets page size and margins through static TitlePaneNoLine fields and the frame's
 * PageFormat. Whether print shows a dialog follows the frame's visibility.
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
 * this class is used to print
 * one printPanel
 *
 */
public class SReportPrintNoLine extends JFrame {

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

	TitlePaneNoLine pane;

	PrinterJob printJob = PrinterJob.getPrinterJob();

	/**
	 * Starts as the job's default page; the four-argument init replaces it with the job's
	 * validated copy.
	 */
	PageFormat pf;

	JTextField jPage;

	/**
	 * Replaced by a new empty set on every print call.
	 */
	PrintRequestAttributeSet praSet;
	
	//this method is used to initialize the standard page
	public void init(int width, int height, int left, int top){
		// Needs pf and pane, so call it after construction. The margins are mirrored: width 500,
		// height 700, left 20 and top 50 leave 460 by 600 starting at (20, 50). The static fields
		// reach every TitlePaneNoLine.
		TitlePaneNoLine.left = left;
		TitlePaneNoLine.top = top;
		TitlePaneNoLine.width0 = width;
		TitlePaneNoLine.height0 = height;
		TitlePaneNoLine.width = width;
		TitlePaneNoLine.height = height;

		Paper paper = pf.getPaper();
		paper.setSize(width, height);
		paper.setImageableArea(left, top, width - 2 * left, height - 2 * top);
		pf.setPaper(paper);

		// validatePage may fit the page to the printer, so the pane and the job get the adjusted
		// copy.
		pf = printJob.validatePage(pf);
		
		pane.set(pf);
		printJob.setPrintable(pane, pf);
		
		
		System.out.println(pf.getImageableWidth() + "--" + pf.getImageableHeight());
		System.out.println("left="+left+","+"top="+top);
		
		
	}

	/**
	 * this funtion is used to set the data for this report
	 */
	public SReportPrintNoLine(String corporation, String title, String header[][], String content[][][], String[][] conclusion, int num, String mDate[], String endString[]) {
		
	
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

		// The no-argument init must come first: it creates jPage, which the pane is linked to, and
		// the buttons that register uses.
		init();
		getContentPane().add(sPane);
		pane = new TitlePaneNoLine(corporation, title, header, content, conclusion, num, mDate, endString);
		

		pane.register(jPage);
		sPane.getViewport().add(pane, null);

		setSize(1024, 750);
		setVisible(true);
		// Runs once per constructor; a second call would duplicate the listeners.
		this.register();
		
	}

	/**
	 * Same setup without a corporation, number or end strings, and with the date as one string.
	 */
	public SReportPrintNoLine(String title, String header[][], String content[][][], String[][] conclusion, String mDate) {
		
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
		pane = new TitlePaneNoLine(title, header, content, conclusion, mDate);
		

		pane.register(jPage);
		sPane.getViewport().add(pane, null);

		setSize(1024, 768);
		setVisible(true);
		this.register();

	}

	/**
	 * Passes a loop count to the pane instead of the corporation data.
	 */
	public SReportPrintNoLine(String title, String header[][], String content[][][], String[][] conclusion, int loop, String mDate) {
		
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
		pane = new TitlePaneNoLine(title, header, content, conclusion, loop, mDate);
		

		pane.register(jPage);
		sPane.getViewport().add(pane, null);

		setSize(1024, 768);
		setVisible(true);
		this.register();
	}

	/**
	 * Builds the menu items and a toolbar with the page-number field and the print and close
	 * buttons, placed above the scroll pane.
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

		getContentPane().add("North", settingBar);
	}

	public static void main(String args[]) {
		
		
		// Only queries the default print service's attributes, media and supported categories; no
		// frame is opened.
		PrinterJob pj = PrinterJob.getPrinterJob();
		PrintService ps = pj.getPrintService();
		ps.getAttributes();
		PrintServiceAttributeSet pras = ps.getAttributes();
		pras.get(MediaSizeName.class);
		MediaSizeName msn = (MediaSizeName)ps.getDefaultAttributeValue(Media.class);
		
		ps.getSupportedAttributeCategories();
		
		
	}

	/**
	 * Shared by the toolbar button and the menu item.
	 */
	ActionListener printListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			print();
		}
	};
	ActionListener pageSettingListener = new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			// A cancelled dialog returns the original format, so the current settings are
			// reapplied.
			pf = printJob.pageDialog(pf);
			//apply the chosen page format to the preview, in the paper's own (portrait) coordinates
			Paper paper = pf.getPaper();
			init((int)paper.getWidth(), (int)paper.getHeight(), (int)paper.getImageableX(), (int)paper.getImageableY());
			// init makes the margins symmetric, so the chosen ones are put back
			pf.setPaper(paper);
			pane.set(pf);
		}
	};
	/**
	 * The close button and the window's close box both hide and dispose the frame.
	 */
	public void register() {

		jButtonPrint.addActionListener(printListener);
		printMenu.addActionListener(printListener);
		pageSetting.addActionListener(pageSettingListener);
		
		jButtonClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SReportPrintNoLine.this.setVisible(false);
				SReportPrintNoLine.this.dispose();
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { 
				SReportPrintNoLine.this.setVisible(false);
				SReportPrintNoLine.this.dispose();
			}
		});
	}

	public void print() {
		PrintService ps = printJob.getPrintService();
		if (ps != null) ps.getDefaultAttributeValue(Media.class);
		praSet = new HashPrintRequestAttributeSet();
	
		// Reinstalls the pane with the current pf on every call, so page changes reach the next
		// job.
		printJob.setPrintable(pane, pf); 
		
		// A visible frame asks the user first and prints only on confirmation; a hidden or
		// disposed frame prints straight away. Printer errors go only to standard output.
		if(this.isVisible()){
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
