/*
 * Checks that PrintInvoice pairs contents with its print definitions by position and draws them on
 * a white page. Each check looks for dark pixels in the box just above a definition's baseline.
 */
package com.ZenlaVel.print;

import static com.ZenlaVel.print.SReportPanelTest.ink;
import static com.ZenlaVel.print.SReportPanelTest.page;
import static com.ZenlaVel.print.SReportPanelTest.pen;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job 7; its print dialog is tried by hand.
 */
public class PrintInvoiceTest {

	@Test
	public void drawPutsEachContentAtItsPlace() {
		PrintInvoice invoice = PrintInvoice.getInstance();
		invoice.setList(Arrays.asList(new PrintDefinition(20, 40), new PrintDefinition(200, 120), new PrintDefinition(400, 40)));
		invoice.setContents(new String[] { "Alpha", "Beta" });
		BufferedImage img = page();
		invoice.draw(pen(img));
		// drawString's y is the baseline, so ink is sought from 15 pixels above it.
		assertTrue(ink(img, 20, 25, 100, 42));
		assertTrue(ink(img, 200, 105, 280, 122));
		// The third place has no content yet, so its area stays blank.
		assertFalse(ink(img, 380, 0, 595, 60));

		// extra contents are left alone
		invoice.setContents(new String[] { "Alpha", "Beta", "Gamma", "Delta" });
		img = page();
		invoice.draw(pen(img));
		// With four contents, Gamma lands at the third place.
		assertTrue(ink(img, 400, 25, 480, 42));
	}
}
