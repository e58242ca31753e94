/*
 * Tests GLSBarcodeHelper with fixed expected strings for Interleaved 2 of 5, Code 39 and Code 128
 * sets B and C. It checks that input a symbology cannot hold is refused, and that the DataMatrix
 * image reads back through ZXing to its text.
 */
package gls.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.Collections;

import org.junit.Test;

public class GLSBarcodeHelperTest {

	private final GLSBarcodeHelper clsHelper = new GLSBarcodeHelper();

	@Test
	public void barcodeStringsAreEncoded() throws Exception {
		assertEquals("\u00c5!7\u00c6", clsHelper.toInterleaved2Of5("123"));
		// Code 39 has no lowercase letters, so the input comes back in capitals between the
		// asterisk start and stop characters.
		assertEquals("*AB-1*", clsHelper.toCode39("ab-1"));
		assertEquals("\u00c9AB\u00cb", clsHelper.toCode128("A", GLSBarcodeHelper.c128B__0_9_A_Z_a_z_SPECIALCHAR));
		// "123" is padded to "0123": start 105 + 1*1 + 23*2 = 152, 152 % 103 = 49, written as 'Q'.
		assertEquals("\u00ca!7Q\u00cb", clsHelper.toCode128("123", GLSBarcodeHelper.c128C__00_99));
	}

	@Test
	public void unencodableInputIsRefused() {
		// Each case pairs a selector with an input: "39" means Code 39, and any other selector is
		// passed as the Code 128 code set character. An underscore, the set 'X' and a letter in
		// digit set C must each raise ParseException.
		String[][] arrCases = {{"39", "A_B"}, {"X", "123"}, {"C", "12a"}};
		for (String[] arrCase : arrCases) {
			try {
				if (arrCase[0].equals("39"))
					clsHelper.toCode39(arrCase[1]);
				else
					clsHelper.toCode128(arrCase[1], arrCase[0].charAt(0));
				fail("accepted " + arrCase[1] + " as " + arrCase[0]);
			}
			catch (ParseException ex) {
				// expected
			}
		}
	}

	@Test
	public void dataMatrixImageDecodesToItsInput() throws Exception {
		BufferedImage img = clsHelper.to2DBarCode("GLS 0123456789");
		assertEquals(200, img.getWidth());
		assertEquals(200, img.getHeight());

		// Pixels are read as packed RGB ints, row by row with a scan width of 200, which is the
		// form RGBLuminanceSource expects.
		int[] arrPixels = img.getRGB(0, 0, 200, 200, null, 0, 200);
		BinaryBitmap clsBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, arrPixels)));
		// PURE_BARCODE tells the reader the image is nothing but the symbol on a plain background.
		assertEquals("GLS 0123456789", new DataMatrixReader()
				.decode(clsBitmap, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
	}
}
