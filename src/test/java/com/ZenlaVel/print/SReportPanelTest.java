package com.ZenlaVel.print;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 9 under Xvfb with the cups-pdf printer as the default; the page setup and print dialogs are
 * tried by hand.
 */
public class SReportPanelTest {

	static BufferedImage page() {
		return new BufferedImage(595, 841, BufferedImage.TYPE_INT_RGB);
	}

	// a graphics on a white page, drawing in black as a printer's does
	static Graphics pen(BufferedImage img) {
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.BLACK);
		return g;
	}

	// whether any pixel in [x0,x1) x [y0,y1) is darker than the window's background
	static boolean ink(BufferedImage img, int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((img.getRGB(x, y) & 0xff) < 200)
					return true;
		return false;
	}

	// the longest run of inked pixels in row y
	static int run(BufferedImage img, int y) {
		int longest = 0, run = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			run = ink(img, x, y, x + 1, y + 1) ? run + 1 : 0;
			longest = Math.max(longest, run);
		}
		return longest;
	}

	// the row of the first separator line on the printed first page
	static int firstLine(SReportPanel report) throws Exception {
		BufferedImage img = page();
		onEdt(() -> report.pane.print(pen(img), report.pf, 0));
		int y = 0;
		while (run(img, y) < 200)
			y++;
		return y;
	}

	static <T> T onEdt(Callable<T> task) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	// a first table of n rows, spanning pages, then a table of 3 rows
	static String[][] header = { { "a", "b" }, { "c", "d" } };

	static String[][][] content(int n) {
		String[][][] content = { new String[n][], new String[3][] };
		for (int i = 0; i < n; i++)
			content[0][i] = new String[] { "r" + i, "v" + i };
		for (int i = 0; i < 3; i++)
			content[1][i] = new String[] { "s" + i, "w" + i };
		return content;
	}

	static String[][] conclusion = { { "sum", "4950" }, null };

	static SReportPanel open(int n) throws Exception {
		return onEdt(() -> {
			SReportPanel report = new SReportPanel("Report", header, content(n), conclusion, "2026-12-16");
			report.setPage(595, 841, 36, 36);
			return report;
		});
	}

	// prints the pane page after page onto images until NO_SUCH_PAGE
	static int pages(TitlePane pane, java.awt.print.PageFormat pf) throws Exception {
		return onEdt(() -> {
			int i = 0;
			while (pane.print(pen(page()), pf, i) == Printable.PAGE_EXISTS)
				i++;
			return i;
		});
	}

	// types a page number into the page field, presses Enter and paints the pane
	static BufferedImage shown(SReportPanel report, String typed) throws Exception {
		return onEdt(() -> {
			report.jPage.setText(typed);
			report.jPage.postActionEvent();
			BufferedImage shown = page();
			report.pane.paint(pen(shown));
			return shown;
		});
	}

	@Test
	public void printButtonPrintsEveryPageAndCloseClosesTheWindow() throws Exception {
		SReportPanel report = open(100);
		File dir = new File(System.getProperty("user.home"), "PDF");
		List<File> before = dir.exists() ? Arrays.asList(dir.listFiles()) : Arrays.asList();
		report.setVisiblePrintDialog(false);
		onEdt(() -> {
			report.jButtonPrint.doClick();
			return null;
		});
		String pdf = null;
		for (int t = 0; t < 120 && pdf == null; t++) {
			Thread.sleep(500);
			for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
				if (!before.contains(f) && text.trim().endsWith("%%EOF"))
					pdf = text;
			}
		}
		assertNotNull("no PDF in " + dir, pdf);
		Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(pdf);
		int n = 0;
		while (m.find())
			n++;
		assertEquals(3, n);

		onEdt(() -> {
			report.jButtonClose.doClick();
			return null;
		});
		assertFalse(report.isDisplayable());
	}

	@Test
	public void typingAPageNumberShowsThatPage() throws Exception {
		SReportPanel report = open(100);
		try {
			for (String typed : new String[] { "3", "1" }) {
				// the last page holds the 3-row table only, the first is full of rows
				assertEquals(typed.equals("1"), ink(shown(report, typed), 0, 300, 595, 700));
			}
			// createImage draws the typed page as paint does: the middle page, full of rows
			BufferedImage shown = shown(report, "2");
			BufferedImage image = onEdt(() -> (BufferedImage) report.pane.createImage());
			for (int y = 0; y + 20 <= image.getHeight(); y += 20)
				assertEquals(ink(shown, 0, y, image.getWidth(), y + 20), ink(image, 0, y, image.getWidth(), y + 20));
		} finally {
			report.dispose();
		}
	}

	@Test
	public void pageFontAndGapChangeTheLayout() throws Exception {
		SReportPanel report = open(100);
		try {
			assertEquals(3, pages(report.pane, report.pf));
			assertEquals(3, onEdt(() -> report.pane.getPages(pen(page()))).intValue());
			String[][] unnamed = { { "a", null } };
			assertEquals(1, new TitlePane("T", unnamed, new String[][][] { { { "1", "2" } } }, null, "d")
					.getPages(pen(page())));
			report.setFont(15, 12, 7);
			assertEquals(4, pages(report.pane, report.pf));
			report.setFont(15, 8, 7);
			int line = firstLine(report);
			report.setGap(20);
			assertEquals(line + 18, firstLine(report));
			report.setGap(2);
			// a landscape page is laid out in its own, shorter imageable height
			java.awt.print.PageFormat landscape = (java.awt.print.PageFormat) report.pf.clone();
			landscape.setOrientation(java.awt.print.PageFormat.LANDSCAPE);
			assertEquals(4, pages(report.pane, landscape));
			onEdt(() -> {
				report.setPage(595, 500, 36, 36);
				return null;
			});
			assertEquals(4, pages(report.pane, report.pf));
		} finally {
			report.setFont(15, 8, 7);
			report.setGap(2);
			report.dispose();
		}
	}

	@Test
	public void demoShowsBothTablesWithTheirConclusions() throws Exception {
		onEdt(() -> {
			SReportPanel.main(new String[0]);
			return null;
		});
		SReportPanel demo = (SReportPanel) Arrays.stream(Frame.getFrames())
				.filter(f -> f.isDisplayable() && "----分科表".equals(f.getTitle())).findFirst().get();
		try {
			for (String typed : new String[] { "1", "2" }) {
				assertTrue(ink(shown(demo, typed), 0, 250, 595, 320));
			}
		} finally {
			demo.dispose();
		}
	}
}
