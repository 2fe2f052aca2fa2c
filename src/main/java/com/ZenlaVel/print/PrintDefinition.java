package com.ZenlaVel.print;

import java.awt.Graphics;

/**
 * One item of an invoice: its content, drawn at (x, y) on the page
 */
public class PrintDefinition {

	private int x;

	private int y;

	private String content;

	public PrintDefinition(int x, int y){
		this.x = x;
		this.y = y;
	}

	public void setContent(String content){
		this.content = content;
	}

	public void draw(Graphics g){
		if (content != null) {
			g.drawString(content, x, y);
		}
	}
}
