/*
 * Prints the first page of a lined SReportPanel and of a SReportPrintNoLine built from the same
 * data, and requires the second to lack the first's separator lines while still covering three
 * pages. Its own main is started in a child JVM with an unused CUPS server to check that both
 * previews open without a printer.
 */
package com.ZenlaVel.print;

import static com.ZenlaVel.print.SReportPanelTest.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Job 10 under Xvfb with the cups-pdf printer as the default.
 */
public class SReportPrintNoLineTest {

	@Test
	public void pagesCarryNoSeparatorLines() throws Exception {
		SReportPanel lined = open(100);
		SReportPrintNoLine report = onEdt(() -> {
			SReportPrintNoLine r = new SReportPrintNoLine("Report", header, content(100), conclusion, "2026-12-16");
			// init takes the same page size and margins that open passes to setPage, so both
			// layouts match.
			r.init(595, 841, 36, 36);
			return r;
		});
		try {
			BufferedImage withLines = page(), noLines = page();
			onEdt(() -> {
				lined.pane.print(pen(withLines), lined.pf, 0);
				report.pane.print(pen(noLines), report.pf, 0);
				return null;
			});
			int lines = 0;
			for (int y = 0; y < 841; y++) {
				// A run longer than 200 pixels counts as a separator line, while a run under 50 on
				// the same row of the no-line page allows for text.
				if (run(withLines, y) > 200) {
					lines++;
					assertTrue(run(noLines, y) < 50);
				}
			}
			// Requiring at least two lines keeps the comparison from passing on a page with none.
			assertTrue(lines >= 2);
			assertEquals(3, pages(report.pane, report.pf));
		} finally {
			lined.dispose();
			report.dispose();
		}
	}

	// opens both previews, then exits with 0 only if both opened
	public static void main(String[] args) throws Exception {
		int status = 1;
		try {
			onEdt(() -> {
				new SReportPanel("Report", header, content(3), conclusion, "2026-12-16").dispose();
				new SReportPrintNoLine("Report", header, content(3), conclusion, "2026-12-16").dispose();
				return null;
			});
			status = 0;
		} finally {
			// Exiting in finally passes status 1 to the parent's waitFor when anything throws.
			System.exit(status);
		}
	}

	@Test
	public void previewsOpenOnAMachineWithNoPrinter() throws Exception {
		ProcessBuilder java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), SReportPrintNoLineTest.class.getName()).inheritIO();
		// a CUPS server that nobody runs, so that JVM finds no print service
		java.environment().put("CUPS_SERVER", "localhost:9");
		assertEquals(0, java.start().waitFor());
	}

	@Test
	public void mainAsksTheDefaultPrinter() {
		// Passes as long as main returns without throwing.
		SReportPrintNoLine.main(new String[0]);
	}
}
