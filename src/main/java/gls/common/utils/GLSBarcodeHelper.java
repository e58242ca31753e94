package gls.common.utils;

import com.java4less.rdatamatrix.RDataMatrix;

import java.awt.image.BufferedImage;
import java.text.ParseException;

/**
 * With this class you can make a string to a barcode.
 * You can chose between Interleaved 2 of 5, Code 39, Code 128 subset A, B, or C and 2D (DataMatrix) barcodes
 */
public class GLSBarcodeHelper {
	final String PREPAREBARCODE_ID = "$Id: GLSBarcodeHelper.java 6523 2012-05-02 15:34:49Z user0003 $";
	
	public static final char c128A__0_9_A_Z_CONTROLCODES = 'A';
	public static final char c128B__0_9_A_Z_a_z_SPECIALCHAR = 'B';
	public static final char c128C__00_99 = 'C';
	
	/**
	 * Converts a String of numbers to a Interleaved 2 of 5.
	 * @param strUncoded String that contains only numbers.
	 * @return Encoded String in Interleaved 2 of 5 notation
	 * @throws ParseException If the string couldn't be encoded.
	 */
	public String toInterleaved2Of5(String strUncoded) 
		throws ParseException{
		String src = strUncoded.trim();
		// An odd count of digits gets one leading zero, because Interleaved 2 of 5 encodes pairs,
		// e.g. "123" becomes "0123".
		if ((src.length() % 2) > 0) {
			src = setLeadingZero (src, src.length() + 1);
		}
		
		StringBuffer dst = new StringBuffer(src.length());
		int ii;
		for (ii = 0; ii < (src.length()-1); ii = ii + 2) {
			String pair = src.substring(ii,ii+2);
			// A non-digit pair throws NumberFormatException here, not ParseException.
			int intPair = Integer.parseInt(pair);
			char cSingle;
			// Each pair 00..94 maps to one character by adding 32 (00 gives ' ', 94 gives '~').
			// Pairs 95..99 add 97 (95 gives 192).
			if (intPair > 94) {  // Upper character range
				cSingle = (char) (intPair + 97);
			}
			else {
				cSingle = (char) (intPair + 32);  // Lower ASCII character
			}
			dst.append(cSingle);
		}
		// After padding the length is even, so the loop ends exactly at the string length.
		if (ii != src.length()) {
			throw new ParseException("The string "+src+" couldn't be encoded in Interleaved2Of5!", 0);
		}
		// Start and stop characters are added only after all pairs are encoded.
		dst.insert(0,'\u00c5');  // Start character
		dst.append('\u00c6');  // Stop character
		return dst.toString();
	}
	
	/**
	 * Pads strCurrent with zeros on the left up to iLength characters. A string already iLength
	 * long is returned unchanged.
	 */
	private String setLeadingZero(String strCurrent, int iLength){
		StringBuffer sbNewStr = new StringBuffer("");
		
		int iCurStrLen = strCurrent.length();
		int iZero = iLength - iCurStrLen;
		
		if (iCurStrLen == iLength){
			return strCurrent;
		}
		for ( ; iZero != 0; iZero--){
			sbNewStr.append("0");
		}
		return sbNewStr.append(strCurrent).toString();
	}
	
	/**
	 * 
	 * Always add start stop ('*') marks to the barcode String.
	 * @param strUncoded
	 * @return The String encoded in Code39, with start and stop marks
	 * @throws ParseException if unable to encode to Code39
	 */
	public String toCode39(String strUncoded) 
		throws ParseException{
		/*	Code 39 is an alphanumeric symbology. 
		 * It can encode 26 Upper Case 0-9 and a limited amount of punctuation. 
		*/
		StringBuffer sbOutput = new StringBuffer();
		// The input is uppercased before validation, so lowercase letters are accepted.
		strUncoded = strUncoded.toUpperCase();
		String strValidChars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
		
		for (int i = 0; i < strUncoded.length(); i++){
			String strCurrentChr = strUncoded.substring(i, (i+1));
			if (strValidChars.indexOf(strCurrentChr) != -1){
				sbOutput.append(strCurrentChr);
			}
			else {
				throw new ParseException("The string "+strUncoded+" is not possible to encode in Code39",0);
			}
		}
		// '*' is the Code 39 start and stop mark and is never taken from the input.
		return "*"+sbOutput.toString()+"*";
	}
	
	/**
	 * Converts a String of to a Code128 barcode.
	 * The Code 128 will be of the type specified. 
	 * It may not be possible to convert a String to a Code128 barcode. 
	 * @param strUncoded
	 * @param chrCode128Type One of the three types possible
	 * @return The String encoded in Code128
	 * @throws ParseException Unable to encode to type C(Numerical Only) or unknown type
	 */
	public String toCode128 (String strUncoded, char chrCode128Type)
		throws ParseException {
		
		int iStartChar = 0;
		int iStopChar = 106;
		int iCheckSum = 0;

		StringBuffer sbMessage = null;
		
		switch (chrCode128Type){
			case c128A__0_9_A_Z_CONTROLCODES:
				iStartChar = 103;
				break;
			case c128B__0_9_A_Z_a_z_SPECIALCHAR:
				iStartChar = 104;
				break;
			case c128C__00_99:
				strUncoded = code128SubsetCEncode(strUncoded);
				iStartChar = 105;
				break;
			default:
				throw new ParseException("No suitable Type for Code128 set! Possible values 'A'; 'B'; 'C'",0);
		}
		
		// The checksum is the start value plus each symbol value times its 1-based position,
		// modulo 103. Example, type B with "A": 104 + (65-32)*1 = 137, and 137 % 103 = 34, which
		// is written as char 66, 'B'.
		iCheckSum += iStartChar;
		
		for (int i = 0; i < strUncoded.length(); i++){
			char c = strUncoded.charAt(i);
			int iOffSet = 32;
			
			// Characters above '~' stand for values 95 and up, which were encoded by adding 97.
			if (c > '~'){
				iOffSet = 97;
			}
			iCheckSum += (c - iOffSet) * (i+1);
		}
		iCheckSum = iCheckSum % 103;
		sbMessage = new StringBuffer();

		// Start values 103..105 become chars 200..202. The stop value 106 becomes char 203.
		sbMessage.append( (char) (iStartChar + 97) );
		
		sbMessage.append(strUncoded);
		if (iCheckSum > 94) {
			sbMessage.append( (char) (iCheckSum + 97) );
		}
		else {
			sbMessage.append( (char) (iCheckSum + 32) );
		}
		sbMessage.append( (char) (iStopChar + 97) );

		return sbMessage.toString();
	}
	
	/**
	 * Private function for Code128 special character C. 
	 * Will only encode the String if it contains only numeric values.
	 * @param strUncoded
	 * @return The digit pairs encoded as Code128 subset C characters
	 * @throws ParseException If we cant parse strUncoded to type C.
	 */
	private String code128SubsetCEncode(String strUncoded) 
		throws ParseException {
		// Subset C encodes digit pairs, so an odd length gets a leading '0', e.g. "12345" becomes
		// "012345".
		if ((strUncoded.length() & 1)==1){
			strUncoded = "0" + strUncoded;
		}

		char[] arrOutput = new char[strUncoded.length()/2];
		int iPos = 0;
		
		try {
			for (int i = 0; i < strUncoded.length(); i+=2){
				int iCurrentPairValue = Integer.parseInt(strUncoded.substring(i,i+2));

				// The same mapping as Interleaved 2 of 5: 0..94 adds 32, and 95..99 adds 97.
				if (iCurrentPairValue < 95){
					arrOutput[iPos] = (char) (iCurrentPairValue+32);
				}
				else {
					arrOutput[iPos] = (char) (iCurrentPairValue+97);
				}
				iPos++;
			}
		}
		catch (NumberFormatException e){
			throw new ParseException("The string "+strUncoded+" is not possible to encode in Code128 (subset c)",0);
		}
		return new String(arrOutput);	
	}
	
	/**
	 * Converts an String to 2 dimensional barcode
	 * @param strUnCoded	The string that should be converted to 2D bar code
	 * @return An image to be put on the label
	 */
	public BufferedImage to2DBarCode(String strUnCoded) {
		// Preferred format 11, a 200 pixel square, 5 pixels per dot, and automatic encoding.
		return to2DBarCode(strUnCoded, 11, 200, 5, RDataMatrix.E_AUTO);
	}
	public BufferedImage to2DSecondaryBarCode(String strUnCoded){
		// The same format as to2DBarCode, but 220 pixels and forced Base256 encoding.
		return to2DBarCode(strUnCoded, 11, 220, 5, RDataMatrix.E_BASE256);
	}
	
	private BufferedImage to2DBarCode(String strUnCoded, int iPreferredFormat, int iSize, int iDotPixel, int iEncoding) {
		RDataMatrix clsBc=new RDataMatrix();
		
		//configure the matrix barcode with a fixed preferred format
		clsBc.dotPixels = iDotPixel;
		clsBc.encoding = iEncoding;
		clsBc.preferredFormat = iPreferredFormat;    	
		// The image below is created with the same iSize, so the symbol fills it without a margin.
		clsBc.setSize(iSize,iSize);
		clsBc.margin=0;
		clsBc.code = strUnCoded;
		// Forces the matrix to be recomputed from code when it is painted.
		clsBc.reBuild = true;
		
		//paint the barcodes into memory
		BufferedImage img=new BufferedImage(iSize,iSize, BufferedImage.TYPE_BYTE_INDEXED);
		clsBc.paint(img.createGraphics());
			
		return img;
	}
	
	/** UniShip
	 * Converts an String to 2 dimensional barcode for UniShip labels
	 * @param strUnCoded	The string that should be converted to 2D bar code
	 * @return An image to be put on the label
	 */
	public BufferedImage to2DUniShipBarCode(String strUnCoded) {
		return to2DBarCode(strUnCoded, 16, 300, 4, RDataMatrix.E_AUTO);
	}
	
	public static String fixCodei25JKString(String strToFix)
	{
		// Straight quote characters are replaced by typographic quotes before printing.
		strToFix = strToFix.replace('\'','\u2019');
		strToFix = strToFix.replace('`','\u2018');
		return strToFix;
	}

	/**
	 * Replaces quote characters and the characters 0x7F-0x8A with substitutes
	 * for Code128 printing in the printer language JK.
	**/
	public static String fixCode128JKString(String strToFix)
	{
	    strToFix = strToFix.replace('\'','\u2019');
	    strToFix = strToFix.replace('`','\u2018');
	    // The characters 0x7F..0x8A are moved one to one onto 0xC0..0xCB, in order.
	    strToFix = strToFix.replace('\u007f' ,'\u00c0');
	    strToFix = strToFix.replace('\u0080' ,'\u00c1');
	    strToFix = strToFix.replace('\u0081' ,'\u00c2');
	    strToFix = strToFix.replace('\u0082' ,'\u00c3');
	    strToFix = strToFix.replace('\u0083' ,'\u00c4');
	    strToFix = strToFix.replace('\u0084' ,'\u00c5');
	    strToFix = strToFix.replace('\u0085' ,'\u00c6');
	    strToFix = strToFix.replace('\u0086' ,'\u00c7');
	    strToFix = strToFix.replace('\u0087' ,'\u00c8');
	    strToFix = strToFix.replace('\u0088' ,'\u00c9');
	    strToFix = strToFix.replace('\u0089' ,'\u00ca');
	    strToFix = strToFix.replace('\u008a' ,'\u00cb');
	    return strToFix;
	  }
}
