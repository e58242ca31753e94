/*
 * Tests GLSDataMatrix with a two-column string table that uses a comma between fields and a
 * semicolon after each row. It covers parsing with and without skipping invalid rows, writing the
 * table back, and refusing a duplicate column.
 */
package gls.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GLSDataMatrixTest {

	private static final String[] ARR_COLUMNS = {"ID", "NAME"};

	private GLSDataMatrix createMatrix() throws Exception {
		// ID gets true and NAME false; the rows below show that a row with an empty ID is invalid,
		// so true marks the field mandatory.
		return new GLSDataMatrix(new GLSDataMatrix.Column<String>("ID", true),
				new GLSDataMatrix.Column<String>("NAME", false));
	}

	private GLSDataMatrix.StringDataSource createSource(String strData) {
		return new GLSDataMatrix.StringDataSource(ARR_COLUMNS, strData, ",", ";");
	}

	@Test
	public void stringTableRoundTripsAndSkipsInvalidRowsWhenAsked() throws Exception {
		String strValid = "1,a%2Cb;2,c;";
		GLSDataMatrix clsMatrix = createMatrix();
		// The escaped comma in the first row is read back as a plain comma. The row ",x" lacks its
		// ID, so it is skipped and is absent from the written content.
		clsMatrix.parse(createSource("1,a%2Cb;,x;2,c;"), true);

		assertEquals("a,b", clsMatrix.listIterator().next().getValue("NAME"));
		assertEquals(strValid, clsMatrix.getContent(new GLSDataMatrix.StringTransformer(ARR_COLUMNS, ",", ";")));

		GLSDataMatrix clsStrict = createMatrix();
		try {
			clsStrict.parse(createSource("1,a;,x;2,c;"), false);
			fail("row without its mandatory field accepted");
		}
		catch (Exception ex) {
			assertEquals("Field(s) missing.", ex.getMessage());
		}
		// The strict parse threw at the second row, yet the first row stays in the matrix.
		assertEquals("1,a;", clsStrict.getContent(new GLSDataMatrix.StringTransformer(ARR_COLUMNS, ",", ";")));

		// Columns given by name alone accept an empty first field.
		GLSDataMatrix clsOptional = new GLSDataMatrix(ARR_COLUMNS);
		clsOptional.parse(createSource(",x;"), false);
		assertEquals(",x;", clsOptional.getContent(new GLSDataMatrix.StringTransformer(ARR_COLUMNS, ",", ";")));
	}

	@Test
	public void duplicateColumnIsRefused() {
		try {
			new GLSDataMatrix("ID", "ID");
			fail("duplicate column accepted");
		}
		catch (Exception ex) {
			assertEquals("Duplicate field found : ID", ex.getMessage());
		}
	}
}
