/*
 * Stand-in for the commercial DataMatrix library of the same name, which no registry serves.
 * Written from its callers in gls.common (GLSBarcodeHelper) and holding only what they use;
 * the symbol itself is encoded by ZXing.
 */
package com.java4less.rdatamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collections;

/**
 * DataMatrix symbol painted onto a Graphics, square, one black square of dotPixels per dark
 * module, starting at margin.
 */
public class RDataMatrix {
	/** Automatic choice of the encodation. */
	public static final int E_AUTO = 0;
	/** Base256 encodation. */
	public static final int E_BASE256 = 5;

	/** Size of one module in pixels. */
	public int dotPixels = 4;
	/** Requested encodation; ZXing chooses its own. */
	public int encoding = E_AUTO;
	/** Requested symbol format; ZXing chooses the smallest square symbol. */
	public int preferredFormat = -1;
	/** Distance of the symbol from the top left corner in pixels. */
	public int margin = 0;
	/** The text to encode. */
	public String code = "";
	/** Kept for callers; the symbol is encoded on every paint. */
	public boolean reBuild = true;

	private int iWidth = 0;
	private int iHeight = 0;

	/**
	 * Sets the area that paint fills.
	 */
	public void setSize(int iWidth, int iHeight) {
		this.iWidth = iWidth;
		this.iHeight = iHeight;
	}

	/**
	 * Fills the set size white and paints the symbol of code in black.
	 * @throws IllegalArgumentException if code cannot be encoded
	 */
	public void paint(Graphics clsGraphics) {
		BitMatrix clsMatrix = new DataMatrixWriter().encode(code, BarcodeFormat.DATA_MATRIX, 0, 0,
				Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE));
		clsGraphics.setColor(Color.WHITE);
		clsGraphics.fillRect(0, 0, iWidth, iHeight);
		clsGraphics.setColor(Color.BLACK);
		for (int iY = 0; iY < clsMatrix.getHeight(); iY++) {
			for (int iX = 0; iX < clsMatrix.getWidth(); iX++) {
				if (clsMatrix.get(iX, iY)) {
					clsGraphics.fillRect(margin + iX * dotPixels, margin + iY * dotPixels, dotPixels, dotPixels);
				}
			}
		}
	}
}
