/*
 * Tests GLSTag's tag stream. A request with plain, integer, date, vector, list and two-dimensional
 * values is composed and parsed back unchanged, and an error record yields its numeric code and
 * text. Streams without start and end markers, with a tag lacking its colon, or with nothing
 * between the markers are refused with ProtocolException.
 */
package gls.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gls.common.constants.GLSGlobalConstants;
import gls.common.constants.GLSSocketConstants;

import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class GLSTagTest {

    @Test
    public void composedStreamParsesBackToTheSameValues() throws Exception {
        Date dtNow = new Date();
        // The values carry the stream's own delimiters, line breaks and an empty element, so the
        // round trip shows each one is kept.
        Vector<String> vecValue = new Vector<String>(Arrays.asList("a,1", "", "b|2"));
        List<List<String>> lstTable = Arrays.asList(Arrays.asList("x;y", "z,1"), Arrays.asList("w"));
        GLSTag clsTag = new GLSTag();
        clsTag.setFuncOrRetVal("GET_DATA", "line1\nline2");
        clsTag.setTag("PLAIN", "p|q\r\nr:s,t");
        clsTag.setTag("INT", 12);
        clsTag.setTag("DATE", dtNow);
        clsTag.setTagFromVector("VEC", vecValue);
        clsTag.setTagFromList("LIST", Arrays.asList("l:1", "l\n2"));
        clsTag.setTagFrom2DList("TABLE", lstTable);

        GLSTag clsParsed = new GLSTag(clsTag.composeRequest());

        assertEquals("GET_DATA", clsParsed.getFuncOrRet());
        assertEquals("line1\nline2", clsParsed.getErrorValue());
        assertEquals("p|q\r\nr:s,t", clsParsed.getTag("PLAIN"));
        assertEquals(12, clsParsed.getTagAsInt("INT"));
        // Dates are written in the internal millisecond format; formatting the same Date in the
        // same default time zone gives the expected text.
        assertEquals(new SimpleDateFormat(GLSGlobalConstants.TIMESTAMPMILLI_INTERNAL).format(dtNow),
                clsParsed.getTag("DATE"));
        assertEquals(vecValue, clsParsed.getTagAsVector("VEC"));
        assertEquals(Arrays.asList("l:1", "l\n2"), clsParsed.getTagAsList("LIST", GLSGlobalConstants.COMMA));
        assertEquals(lstTable, clsParsed.getTagAs2DimArray("TABLE"));
    }

    @Test
    public void errorRecordGivesItsCodeAndValue() throws Exception {
        // A return code of E followed by digits makes an error record: E42 gives code 42, and the
        // text after the colon is the error value.
        GLSTag clsTag = new GLSTag(GLSSocketConstants.IBSEQSTART + "E42:File not found|"
                + GLSSocketConstants.IBSEQEND);

        assertEquals(42, clsTag.getErrorCode());
        assertEquals("File not found", clsTag.getErrorValue());
    }

    @Test
    public void malformedStreamsAreRefused() {
        // The first stream lacks the STX and ETX markers, the second holds the tag "A1" without
        // its colon, and the third has nothing between the markers.
        String[] arrStreams = {"GET_DATA:|A:1|", GLSSocketConstants.IBSEQSTART + "GET_DATA:|A1|"
                + GLSSocketConstants.IBSEQEND, GLSSocketConstants.IBSEQSTART + GLSSocketConstants.IBSEQEND};
        for (String strStream : arrStreams) {
            try {
                new GLSTag(strStream);
                fail("accepted " + strStream);
            } catch (ProtocolException ex) {
                // expected
            }
        }
    }
}
