package gls.common.utils;

import gls.common.constants.GLSGlobalConstants;
import gls.common.constants.GLSSocketConstants;

import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Klasse Tagstream
 * 
 * Die Klasse dient dazu, Command Tagstreams (Daten fuer Servercommands bzw.
 * Antwort von Servercommands) zu erzeugen bzw. aus diesen die Daten wieder
 * auszuparsen.
 * 
 * Der Tagstream hat folgenden Aufbau:
 * [ANFANG][AUFRUF-TAG]:[WERT]|[TAG-1]:[WERT]|..|[TAG-N]:[WERT]|[ENDE]
 * 
 * Mit dieser Klasse kann man leicht Tagstreams erzeugen:
 * <code>
 * GLSTag tags = new GLSTag();
 * tags.setFuncOrRet("GET_STRATEGY_DATA");
 * tags.setTag("STRATEGYID", 12);
 * tags.setTag("Test8", 46);
 * return tags.composeRequest();
 * </code>
 * 
 * Dabei entsteht der folgende Tagstream (Reihenfolge der Tags nicht
 * festgelegt):
 * 
 * [ANFANG]GET_STRATEGY_DATA:|STRATEGYID:12|Test8:46|[ENDE]
 * 
 * Analog parst diese Klasse einen Tagstream heraus:
 * 
 * <code>
 * GLSTag tags = new GLSTag();
 * tags.parseTagStream(strTagStream);
 * fire = tags.getTag("TS_LAST_QUOTE");
 * </code>
 */

public class GLSTag {
    /** Versionskennung. */
    static final String GLSTag_ID = "$Id: GLSTag.java 9343 2012-12-20 13:18:36Z jdoe $";

    /** Prefix for error code - used in function/retval, first tag-record */
    static final char CHAR_ERROR_PREFIX = 'E';

    /** Map, welche alle Tags enthaelt. */
    private Map<String, String> mapTags = null;

    /** Aufruftag bzw. RPC Fehlercode. */
    private String strFuncOrRet = "";

    /** Wert zum Aufruftag bzw. RPC Fehlercode. */
    private String strFuncOrRetVal = "";

    /**
     * Errorcode aus dem Aufruftag.
     * 
     * In case the retval cannot be converted, the errorcode is set to -1.
     */
    int iErrorCode = -1;

    /**
     * Konstruktor. Erzeugt ein leeres Tagobjekt.
     */
    public GLSTag() {
        // The map is created in every constructor and never replaced, so mapTags is never null.
        mapTags = new HashMap<String, String>();
    }

    /**
     * Konstruktor. Erzeugt ein Tag-Objekt und befuellt es mit dem uebergebenen
     * Tagstream.
     * 
     * @param strTagStream
     *            Der zu parsende Tagstream
     */
    public GLSTag(String strTagStream) throws ProtocolException {
        mapTags = new HashMap<String, String>();
        // Any ProtocolException from parsing escapes the constructor, so no half-built object is
        // handed out.
        parseTagStream(strTagStream);
    }

    /**
     * Loescht alle Tags/Werte eines Tagstreams.
     */
    public void clear() {
        strFuncOrRet = "";
        strFuncOrRetVal = "";
        // Sets 0, not the -1 the field starts with. After clear() a call without the error prefix
        // therefore reports 0.
        iErrorCode = 0;
        mapTags.clear();
    }

    /**
     * Setzt den Funktionsnamen bzw. Fehlercode (ohne restliche Tags zu
     * loeschen). Der zugehoerige Wert wird geleert.
     * 
     * @param strFuncRet
     *            Der zu setzende Funktionsname bzw. Fehlercode
     */
    public void setFuncOrRet(String strFuncRet) {
        strFuncOrRet = strFuncRet;
        // Setting only the name always drops the old value, so a stale error text is not sent with
        // a new function.
        strFuncOrRetVal = "";
        try {
            // charAt(0) throws on an empty name and NPE on null. The catch below turns both into
            // -1. A name without the prefix gives 0, as after clear().
            if (strFuncOrRet.charAt(0) == CHAR_ERROR_PREFIX) {
                // Example: "E42" gives 42. "Eabc" fails to parse and the catch sets -1.
                iErrorCode = Integer.parseInt(strFuncOrRet.substring(1));
            } else {
                iErrorCode = 0;
            }
        } catch (Exception ex) {
            iErrorCode = -1;
        }
    }

    /**
     * Setzt den Namen + Wert der aufgerufenen Funktion.
     * 
     * @param strFuncRet
     *            Der zu setzende Funktionsname bzw. Fehlercode
     * @param strFuncVal
     *            Der zu setzende Wert
     */
    public void setFuncOrRetVal(String strFuncRet, String strFuncVal) {
        strFuncOrRet = strFuncRet;
        strFuncOrRetVal = strFuncVal;
        try {
            // Same error-code rule as setFuncOrRet. The value is kept as given and is returned by
            // getErrorValue.
            if (strFuncOrRet.charAt(0) == CHAR_ERROR_PREFIX) {
                iErrorCode = Integer.parseInt(strFuncOrRet.substring(1));
            } else {
                iErrorCode = 0;
            }
        } catch (Exception ex) {
            iErrorCode = -1;
        }
    }

    /**
     * Liefert den Namen der aufgerufenen Funktion bzw. den Fehlercode.
     * 
     * @return Name der aufgerufenen Funktion bzw. Fehlercode
     */
    public String getFuncOrRet() {
        return strFuncOrRet;
    }

    /**
     * Liefert die interne Map, welche alle Tags enthaelt.
     * 
     * @return Daten innerhalb dieses Objekts als Map
     */
    public Map getMap() {
        // Returns the live map, not a copy. Changes through it show up in later composed streams.
        return mapTags;
    }

    /**
     * Mit dieser Methode kann man feststellen, ob ein Tag innerhalb des
     * Tagstreams enthalten.
     * 
     * @param strTag
     *            Zu pruefender Tag-Name
     * @return true, falls der Tag innerhalb des Tagstreams enthalten ist,
     *         ansonsten false.
     */
    public boolean tagExists(String strTag) {
        return mapTags.containsKey(strTag);
    }

    /**
     * Liest den Inhalt eines Tags aus und prueft, ob dieser "" oder null
     * zurueck liefert.
     * 
     * @param strTag
     *            Zu pruefender Tag-Name
     * @return <code>true</code>, wenn der Tag "" oder <code>null</code> ist.
     */
    public boolean isTagEmpty(String strTag) {
        String strValue = mapTags.get(strTag);
        // This is true both for a missing tag and for one stored as "", so it cannot tell them
        // apart. Use tagExists for that.
        return strValue == null || strValue.equals("");
    }

    /**
     * Setzt einen Tag mit dem Wert ''
     * 
     * @param strTag
     *            Zu setzender Tag-Name
     */
    public void setEmptyTag(String strTag) {
        setTag(strTag, "");
    }

    /**
     * Setzt einen Tag in dem Tagstream. Der Wert wird der Einfachkeit halber
     * als String interpretiert.
     * 
     * @param strTag
     *            Der zu setzende Tag_Name
     * @param strValue
     *            Der zu setzende Wert
     */
    public void setTag(String strTag, String strValue) {
        // A null value is stored as "" so that no null ever reaches the map. createReqOrRes relies
        // on this when it encodes each value without a null check.
        if (strValue != null)
            mapTags.put(strTag, strValue);
        else
            setEmptyTag(strTag);
    }

    /**
     * Setzt einen Tag in dem Tagstream.
     * 
     * @param strTag
     *            Der zu setzende Tag_Name
     * @param iValue
     *            Der zu setzende Wert
     */
    public void setTag(String strTag, int iValue) {
        mapTags.put(strTag, Integer.toString(iValue));
    }

    /**
     * Setzt einen Tag in dem Tagstream.
     * 
     * @param strTag
     *            Der zu setzende Tag_Name
     * @param lValue
     *            Der zu setzende Wert
     */
    public void setTag(String strTag, long lValue) {
        mapTags.put(strTag, Long.toString(lValue));
    }

    /**
     * Setzt einen Tag mit Timestamp in dem Tagstream (Format
     * TIMESTAMPMILLI_INTERNAL).
     * Achtung: Wenn null uebergeben wird, wird dieser Tag auf leer gesetzt (!)
     * 
     * @param strTag
     *            Der zu setzende Tag_Name
     * @param dtValue
     *            Der zu setzende Wert; falls null wird er auf leer gesetzt!
     */
    public void setTag(String strTag, Date dtValue) {
        if (dtValue != null)
            setTag(strTag, dtValue, GLSGlobalConstants.TIMESTAMPMILLI_INTERNAL);
        else
            setEmptyTag(strTag);
    }

    /**
     * Setzt einen Tag mit Timestamp in dem Tagstream. Parameter strFormat
     * beschreibt das Format. Achtung: Wenn null uebergeben wird, wird dieser
     * Tag auf leer gesetzt (!)
     * 
     * @param strTag
     *            Der zu setzende Tag_Name
     * @param dtValue
     *            Der zu setzende Wert; falls null wird er auf leer gesetzt!
     * @param strFormat
     *            Datumsformat; falls null wird der Tag auf leer gesetzt!
     */
    public void setTag(String strTag, Date dtValue, String strFormat) {
        if (dtValue != null && strFormat != null) {
            // A new formatter is built on every call because SimpleDateFormat is not thread-safe
            // and must not be shared.
            SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
            mapTags.put(strTag, formatter.format(dtValue));
        } else
            setEmptyTag(strTag);
    }

    /**
     * Elemente des Vektors werden mit "," getrennt in einem Tag gespeichert.
     * 
     * @param strTag
     *            der Tagname
     * @param vecValue
     *            zu speichernder Vektor.
     */
    public void setTagFromVector(String strTag, Vector vecValue) {
        if (vecValue != null)
            setTagFromVector(strTag, vecValue, GLSGlobalConstants.COMMA);
        else
            setEmptyTag(strTag);
    }

    /**
     * Elemente des Vektors werden mit dem uebergebenen Wert getrennt werden in
     * einem Tag gespeichert.
     * 
     * @param strTag
     *            der Tagname
     * @param vecValue
     *            zu speichernder Vektor
     * @param strDelimiter
     *            Wert zum Trennen
     */
    public void setTagFromVector(String strTag, Vector vecValue,
            String strDelimiter) {
        if (vecValue != null) {
            // Each element is followed by the delimiter, including the last. Example: ["a","b"]
            // becomes "a,b,". The readers' split must accept the trailing delimiter.
            StringBuffer sbTmp = new StringBuffer(vecValue.size() * 10);
            for (int i = 0; i < vecValue.size(); i++) {
                // Delimiters inside an element are encoded so that splitting on the delimiter on
                // read does not cut the element apart.
                sbTmp.append(GLSServerUtils.encodeChar(
                        vecValue.elementAt(i).toString(), strDelimiter));
                sbTmp.append(strDelimiter);
            }
            setTag(strTag, sbTmp.toString());
        } else {
            setEmptyTag(strTag);
        }
    }

    /**
     * Speichert einen zweidimensionalen Vektor (Vektor von Zeilen-Vektoren) in
     * einem Tag. Als Zeilen- und Spaltentrenner wird ";" und "," verwendet.
     * 
     * @param strTag
     *            der Tagname
     * @param vecValue
     *            zu speichernder Vektor.
     */
    public void setTagFrom2DimVector(String strTag, Vector vecValue) {
        if (vecValue != null)
            setTagFrom2DimVector(strTag, vecValue, GLSGlobalConstants.SEMICOLON,
                    GLSGlobalConstants.COMMA);
        else
            setEmptyTag(strTag);
    }

    /**
     * Speichert einen zweidimensionalen Vektor (Vektor von Zeilen-Vektoren) in
     * einem Tag. Als Zeilen- und Spaltentrenner werden die uebergebenen Werte
     * verwendet.
     * 
     * @param strTag
     *            der Tagname
     * @param vecValue
     *            zu speichernder Vektor
     * @param strRowDelimiter
     *            Wert, welcher die Zeilen trennt
     * @param strColDelimiter
     *            Wert, welcher die Spalten trennt
     */
    public void setTagFrom2DimVector(String strTag, Vector vecValue,
            String strRowDelimiter, String strColDelimiter) {
        if (vecValue != null) {
            StringBuffer sbTmp = new StringBuffer(vecValue.size() * 20);
            StringBuffer sbLine = new StringBuffer();
            for (int iRow = 0; iRow < vecValue.size(); iRow++) {
                // Every row must be a Vector. Any other element throws ClassCastException.
                Vector vecRow = (Vector) vecValue.elementAt(iRow);
                for (int iCol = 0; iCol < vecRow.size(); iCol++) {
                    sbLine.append(GLSServerUtils.encodeChar(
                            vecRow.elementAt(iCol).toString(), strColDelimiter));
                    // Columns get a delimiter only between them. Rows, however, end with one.
                    // Example: [[a,b],[c]] becomes "a,b;c;".
                    if (iCol < vecRow.size() - 1)
                        sbLine.append(strColDelimiter);
                }
                // The whole row string is encoded against the row delimiter before appending, so
                // that a row delimiter inside a cell survives the outer split.
                sbTmp.append(
                        GLSServerUtils.encodeChar(sbLine.toString(),
                                strRowDelimiter)).append(strRowDelimiter);
                // The buffer is reused for every row and must be emptied here, otherwise the next
                // row would start with this one's columns.
                sbLine.setLength(0);
            }
            setTag(strTag, sbTmp.toString());
        } else {
            setEmptyTag(strTag);
        }
    }

    /**
     * Elemente des Arrays werden mit "," getrennt in einem Tag gespeichert.
     * 
     * @param strTag
     *            der Tagname
     * @param aStr
     *            zu speicherndes Array.
     */
    public void setTagFromStringArray(String strTag, String[] aStr) {
        if (aStr != null)
            setTagFromStringArray(strTag, aStr, GLSGlobalConstants.COMMA);
        else
            setEmptyTag(strTag);
    }

    /**
     * Elemente des Arrays werden mit dem uebergebenen Trennzeichen in einem Tag
     * gespeichert.
     * 
     * @param strTag
     *            der Tagname
     * @param aStr
     *            zu speicherndes Array
     * @param strDelimiter
     *            Wert zum Trennen
     */
    public void setTagFromStringArray(String strTag, String[] aStr,
            String strDelimiter) {
        if (aStr != null) {
            StringBuffer sbTmp = new StringBuffer(aStr.length * 10);
            // A null array element is passed to encodeChar unchanged. How it is handled depends on
            // GLSServerUtils.
            for (int i = 0; i < aStr.length; i++)
                sbTmp.append(GLSServerUtils.encodeChar(aStr[i], strDelimiter))
                        .append(strDelimiter);
            setTag(strTag, sbTmp.toString());
        } else {
            setEmptyTag(strTag);
        }
    }

    /**
     * Elemente der Liste werden mit "," getrennt in einem Tag gespeichert.
     * 
     * @param strTag
     *            der Tagname
     * @param lst
     *            zu speichernde Liste.
     */
    public void setTagFromList(String strTag, List<String> lst) {
        if (lst != null)
            setTagFromList(strTag, lst, GLSGlobalConstants.COMMA);
        else
            setEmptyTag(strTag);
    }

    /**
     * Elemente der Liste werden mit dem uebergebenen Trennzeichen in einem Tag
     * gespeichert.
     * 
     * @param strTag
     *            der Tagname
     * @param lst
     *            zu speichernde Liste
     * @param strDelimiter
     *            Wert zum Trennen
     */
    public void setTagFromList(String strTag, List<String> lst,
            String strDelimiter) {
        if (lst != null) {
            StringBuffer sbTmp = new StringBuffer(lst.size() * 10);
            for (int i = 0; i < lst.size(); i++)
                sbTmp.append(GLSServerUtils.encodeChar(lst.get(i), strDelimiter))
                        .append(strDelimiter);
            setTag(strTag, sbTmp.toString());
        } else {
            setEmptyTag(strTag);
        }
    }

    /**
     * Speichert eine 2-d Liste (Liste von Zeilen-Listen) in einem Tag. Als
     * Zeilen- und Spaltentrenner wird ";" und "," verwendet.
     * 
     * @param strTag
     *            der Tagname
     * @param alst
     *            zu speichernde Liste
     */
    public void setTagFrom2DList(String strTag, List<List<String>> alst) {
        if (alst != null)
            setTagFrom2DList(strTag, alst, GLSGlobalConstants.SEMICOLON,
                    GLSGlobalConstants.COMMA);
        else
            setEmptyTag(strTag);
    }

    /**
     * Speichert eine 2-d Liste (Liste von Zeilen-Listen) in einem Tag. Als
     * Zeilen- und Spaltentrenner werden die uebergebenen Werte verwendet.
     * 
     * @param strTag
     *            der Tagname
     * @param aLst
     *            zu speichernde Liste
     * @param strRowDelimiter
     *            Wert zum Trennen der Zeilen
     * @param strColDelimiter
     *            Wert zum Trennen der Spalten
     */
    public void setTagFrom2DList(String strTag, List<List<String>> aLst,
            String strRowDelimiter, String strColDelimiter) {
        if (aLst != null) {
            StringBuffer sbTmp = new StringBuffer(aLst.size() * 20);
            StringBuffer sbLine = new StringBuffer();
            for (int iRow = 0; iRow < aLst.size(); iRow++) {
                List<String> lst = aLst.get(iRow);
                for (int iCol = 0; iCol < lst.size(); iCol++) {
                    sbLine.append(GLSServerUtils.encodeChar(lst.get(iCol),
                            strColDelimiter));
                    // As in setTagFrom2DimVector, columns are separated only between cells, but
                    // each row ends with the row delimiter.
                    if (iCol < lst.size() - 1)
                        sbLine.append(strColDelimiter);
                }
                sbTmp.append(
                        GLSServerUtils.encodeChar(sbLine.toString(),
                                strRowDelimiter)).append(strRowDelimiter);
                // Reset the shared row buffer before the next row.
                sbLine.setLength(0);
            }
            setTag(strTag, sbTmp.toString());
        } else {
            setEmptyTag(strTag);
        }
    }

    /**
     * Returniere Errorcode
     * 
     * @return Errorcode
     */
    public int getErrorCode() {
        return iErrorCode;
    }

    /**
     * Returniere Errorvalue
     * 
     * @return Errorvalue
     */
    public String getErrorValue() {
        return strFuncOrRetVal;
    }

    /**
     * Liest von einem zu uebergebenen Tag den Inhalt des Tags aus.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als String; nie null
     */
    public String getTag(String strTag) {
        String strValue = mapTags.get(strTag);
        // Missing tags read as "". Callers that need the difference must use tagExists.
        if (strValue == null)
            strValue = "";
        return strValue;
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als Double.
     * Treten Probleme auf, so wird Exception geworfen.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als double
     */
    public double getTagAsDouble(String strTag) {
        // A missing tag passes null, and Double.parseDouble throws NullPointerException, not
        // NumberFormatException.
        return Double.parseDouble(mapTags.get(strTag));
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als Double.
     * Treten Probleme auf, so wird der Fehler ignoriert und der default-Value
     * zurueckgeliefert.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @param dDefValue
     *            wenn Tag nicht gefunden/nicht parsebar ist
     * @return Inhalt des Tags als double
     */
    public double getTagAsDoubleDef(String strTag, double dDefValue) {
        double dRet;
        try {
            // A missing tag, an empty value or unparsable text all fall back to dDefValue.
            dRet = Double.parseDouble(mapTags.get(strTag));
        } catch (Exception ex) {
            dRet = dDefValue;
        }
        return dRet;
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als Int.
     * Treten Probleme auf, so wird Exception geworfen.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als Int
     */
    public int getTagAsInt(String strTag) {
        // A missing tag passes null to Integer.parseInt, which throws NumberFormatException.
        return Integer.parseInt(mapTags.get(strTag));
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als Int. Treten
     * Probleme auf, so wird der Fehler ignoriert und der default-Value
     * zurueckgeliefert.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @param iDefValue
     *            wenn Tag nicht gefunden/nicht parsebar ist
     * @return Inhalt des Tags als Int
     */
    public int getTagAsIntDef(String strTag, int iDefValue) {
        int iRet;
        try {
            // Any parse failure, including a missing tag or a value outside the int range, returns
            // iDefValue.
            iRet = Integer.parseInt(mapTags.get(strTag));
        } catch (Exception ex) {
            iRet = iDefValue;
        }
        return iRet;
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als String[].
     * Im Tag sind die Elemente mit dem uebergebenen Wert getrennt.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als String[], falls der Tag nicht existiert,
     *         <code>null</code>
     */
    public String[] getTagAsStringArray(String strTag, String strDelimiter) {
        String strValue = mapTags.get(strTag);
        // Unlike the Vector and List readers, a missing tag gives null, not an empty result.
        if (strValue == null)
            return null;
        String[] aStrRow = GLSServerUtils.split(strValue, strDelimiter);
        for (int iCol = 0; iCol < aStrRow.length; iCol++) {
            // Each piece is decoded after splitting, reversing encodeChar from the setTagFrom...
            // methods.
            aStrRow[iCol] = GLSServerUtils.decodeChar(aStrRow[iCol], strDelimiter);
        }
        return aStrRow;
    }
    
    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als Vector.
     * Im Tag sind die Elemente mit "," getrennt.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als Vector; falls der Tag nicht existiert oder null
     *            ist, wird ein leerer Vector geliefert.
     */
    public Vector getTagAsVector(String strTag) {
        return getTagAsVector(strTag, GLSGlobalConstants.COMMA);
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als Vector.
     * Im Tag sind die Elemente mit dem uebergebenen Wert getrennnt.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als Vector; falls der Tag nicht existiert oder null
     *            ist, wird ein leerer Vector geliefert.
     */
    public Vector<String> getTagAsVector(String strTag, String strDelimiter) {
        Vector<String> vecResult = new Vector<String>();
        String strValue = mapTags.get(strTag);
        if (strValue == null)
            return vecResult;
        String[] aStrRow = GLSServerUtils.split(strValue, strDelimiter);
        for (int iRow = 0; iRow < aStrRow.length; iRow++) {
            vecResult.addElement(GLSServerUtils.decodeChar(aStrRow[iRow], strDelimiter));
        }
        return vecResult;
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als
     * mehrdimensionales Vector. Im Tag sind die Elemente wie folgt separiert:
     * ";" teilt die Zeilen, und "," teilt die Spalten.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als Vector
     */
    public Vector<Vector<String>> getTagAs2DimVector(String strTag) {
        return getTagAs2DimVector(strTag, GLSGlobalConstants.SEMICOLON,
                GLSGlobalConstants.COMMA);
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als
     * mehrdimensionales Vector. Im Tag sind die Elemente wie folgt separiert:
     * strRowDelimiter teilt die Zeilen, und strColDelimiter teilt die Spalten.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als Vector
     */
    public Vector<Vector<String>> getTagAs2DimVector(String strTag,
            String strRowDelimiter, String strColDelimiter) {
        Vector<Vector<String>> vecResult = new Vector<Vector<String>>();
        String strValue = mapTags.get(strTag);

        if (strValue == null)
            return vecResult;

        // Rows are split first and decoded against the row delimiter. Only then are they split
        // into columns, mirroring the two-level encoding on write.
        String[] aStrRow = GLSServerUtils.split(strValue, strRowDelimiter);

        Vector<String> vecRows = new Vector<String>(aStrRow.length);
        String strTmp;
        for (int iRow = 0; iRow < aStrRow.length; iRow++) {
            strTmp = GLSServerUtils.decodeChar(aStrRow[iRow], strRowDelimiter);
            // vecRows is filled but never returned. The result holds only the column vectors.
            vecRows.addElement(strTmp);
            String[] aStrCol = GLSServerUtils.split(strTmp, strColDelimiter);
            Vector<String> vecCol = new Vector<String>(aStrCol.length);
            for (int iCol = 0; iCol < aStrCol.length; iCol++) {
                strTmp = GLSServerUtils.decodeChar(aStrCol[iCol],
                        strColDelimiter);
                vecCol.addElement(strTmp);
            }
            vecResult.add(vecCol);
        }
        return vecResult;
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als List.
     * Im Tag sind die Elemente mit "," getrennt.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als List; falls der Tag nicht existiert oder null
     *            ist, wird eine leere List geliefert.
     */
    public List<String> getTagAsArray(String strTag) {
        return getTagAsList(strTag, GLSGlobalConstants.COMMA);
    }

    /**
     * Alias fuer getTagAsList
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @param strDelimiter
     *            Character, das fuer das Trennen der Datensaetze verwendet wird
     * @return Inhalt des Tags als List; falls der Tag nicht existiert oder null
     *            ist, wird eine leere List geliefert.
     */
    public List<String> getTagAsArray(String strTag, String strDelimiter) {
        return getTagAsList(strTag, strDelimiter);
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als List.
     * Im Tag sind die Elemente mit strDelimiter getrennnt.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als List; falls der Tag nicht existiert oder null
     *            ist, wird eine leere List geliefert.
     */
    public List<String> getTagAsList(String strTag, String strDelimiter) {
        ArrayList<String> lst = new ArrayList<String>();
        String strValue = mapTags.get(strTag);
        if (strValue == null) {
            // A missing tag gives an empty list, never null.
            return lst;
        }
        String[] aStr = GLSServerUtils.split(strValue, strDelimiter);
        lst.ensureCapacity(aStr.length);
        for (int iCol = 0; iCol < aStr.length; iCol++) {
            lst.add(GLSServerUtils.decodeChar(aStr[iCol], strDelimiter));
        }
        return lst;
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als ein 2-d
     * List. Im Tag sind die Elemente wie folgt separiert: ";" teilt die Zeilen,
     * und "," teilt die Spalten.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als List
     */
    public List<List<String>> getTagAs2DimArray(String strTag) {
        return getTagAs2DimList(strTag, GLSGlobalConstants.SEMICOLON,
                GLSGlobalConstants.COMMA);
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als ein 2-d
     * List. Im Tag sind die Elemente wie folgt separiert: strRowDelimiter
     * teilt die Zeilen, und strColDelimiter teilt die Spalten.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als List
     */
    public List<List<String>> getTagAs2DimArray(String strTag,
            String strRowDelimiter, String strColDelimiter) {
        return getTagAs2DimList(strTag, strRowDelimiter, strColDelimiter);
    }

    /**
     * Liest von einem Tag den Inhalt des Tags aus und parst ihn als ein 2-d
     * List. Im Tag sind die Elemente wie folgt separiert: strRowDelimiter
     * teilt die Zeilen, und strColDelimiter teilt die Spalten.
     * 
     * @param strTag
     *            Zu lesender Tag-Name
     * @return Inhalt des Tags als List
     */
    public List<List<String>> getTagAs2DimList(String strTag,
            String strRowDelimiter, String strColDelimiter) {
        ArrayList<List<String>> alst = new ArrayList<List<String>>();
        String strValue = mapTags.get(strTag);
        if (strValue == null) {
            return alst;
        }
        // Same two-level decode as getTagAs2DimVector: the row delimiter is handled first, then
        // columns inside each decoded row.
        String[] aStrRow = GLSServerUtils.split(strValue, strRowDelimiter);
        alst.ensureCapacity(aStrRow.length);
        for (int iRow = 0; iRow < aStrRow.length; iRow++) {
            String strTmp = GLSServerUtils.decodeChar(aStrRow[iRow],
                    strRowDelimiter);
            String[] aStrCol = GLSServerUtils.split(strTmp, strColDelimiter);
            ArrayList<String> lstRow = new ArrayList<String>();
            lstRow.ensureCapacity(aStrCol.length);
            for (int iCol = 0; iCol < aStrCol.length; iCol++) {
                lstRow.add(GLSServerUtils
                        .decodeChar(aStrCol[iCol], strColDelimiter));
            }
            alst.add(lstRow);
        }
        return alst;
    }

    /**
     * Entfernt den Tag <code>strTag</code>.
     * 
     * @param strTag
     *            Tag-Name, welcher entfernt werden soll.
     */
    public void removeTag(String strTag) {
        mapTags.remove(strTag);
    }

    /**
     * Liefert den Tagstream, wie composeRequest().
     * 
     * @return String
     */
    public String getResponseString() {
        return createReqOrRes();
    }

    /**
     * Mit dieser Methode wird der Tagstream erzeugt. Intern wird
     * {@link #createReqOrRes()}aufgerufen.
     * 
     * @return Der erzeugte Request bzw. Response
     */
    public String composeRequest() {
        return createReqOrRes();
    }

    /**
     * The toString() method returns a string representation of Tags
     */
    @Override
    public String toString() {
        return createReqOrRes();
    }

    /**
     * Gets string from tags
     * 
     * @return String Tagstream-String
     */
    private String createReqOrRes() {
        StringBuffer sbTagStream = new StringBuffer();
        String strValue = null;
        // Layout: start marker, name:value|, then tag:value| for each tag, then the end marker.
        sbTagStream.append(GLSSocketConstants.IBSEQSTART);
        // The colon after the function name is always written, even for an empty value, because
        // the parser requires it in the first record.
        sbTagStream.append(strFuncOrRet).append(GLSGlobalConstants.COLON);
        strValue = strFuncOrRetVal;
        // A null return value is written as an empty value.
        if (strValue != null) {
            // Encoding order is pipe, linefeed, then carriage return. parseTagStream decodes in
            // the same order, so the two must stay in step.
            strValue = GLSServerUtils.encodeChar(strValue,
					GLSGlobalConstants.DELIMPIPE);
            strValue = GLSServerUtils.encodeChar(strValue,
					GLSGlobalConstants.LINEFEED);
            strValue = GLSServerUtils.encodeChar(strValue, "\r");
        } else {
            strValue = "";
        }
        sbTagStream.append(strValue).append(GLSGlobalConstants.DELIMPIPE);
        // HashMap iteration order is not fixed, so tag order in the stream varies. Receivers must
        // look tags up by name.
        for (String strTag : mapTags.keySet()) {
            strValue = mapTags.get(strTag);
			// Only the value is encoded. A tag name containing a pipe or colon would break the
			// record structure on parsing.
			strValue = GLSServerUtils.encodeChar(strValue,
					GLSGlobalConstants.DELIMPIPE);
            strValue = GLSServerUtils.encodeChar(strValue,
					GLSGlobalConstants.LINEFEED);
            strValue = GLSServerUtils.encodeChar(strValue, "\r");
            sbTagStream.append(strTag).append(GLSGlobalConstants.COLON)
			.append(strValue).append(GLSGlobalConstants.DELIMPIPE);
        }
        // The end marker follows the last pipe directly, which matches what parseTagStream
        // removes.
        sbTagStream.append(GLSSocketConstants.IBSEQEND);
        return sbTagStream.toString();
    }
    
    /**
     * Mit dieser Methode kann der Tagstream geparst werden.
     * 
     * @param strTagStream
     *            Der zu parsende Tagstream
     */
    public void parseTagStream(String strTagStream) throws ProtocolException {
        String strErrorMsg = "";
        String strCurrTag = null;
        String strCurrValue = null;

        // Daten loeschen
        clear();

        if (strTagStream == null) {
            strErrorMsg = "Invalid tagstream: Tagstream missing !";
            throw new ProtocolException(strErrorMsg);
        }

        // Start- und Endkennung pruefen
        if (!strTagStream.startsWith(GLSSocketConstants.IBSEQSTART)) {
            strErrorMsg = "Invalid tagstream: Tagstream has to start with '"
                    + GLSSocketConstants.IBSEQSTART + "', but was '"
                    + strTagStream + "'";
            throw new ProtocolException(strErrorMsg);
        }
        // Both markers are checked on the raw string before any splitting, so a stream cut short
        // is rejected as a whole.
        if (!strTagStream.endsWith(GLSSocketConstants.IBSEQEND)) {
            strErrorMsg = "Invalid tagstream: Tagstream has to end with '"
                    + GLSSocketConstants.IBSEQEND + "', but was '"
                    + strTagStream + "'";
            throw new ProtocolException(strErrorMsg);
        }

        // Ohne Start- und Endkennung
        int iPos = strTagStream.length() - GLSSocketConstants.IBSEQEND.length();
        String strTmp = strTagStream.substring(
                GLSSocketConstants.IBSEQSTART.length(), iPos);

        // The pipe splits the body into records, and the function/return record always comes
        // first. Values were escaped for the pipe by createReqOrRes, so encoded pipes inside
        // values must not be taken as separators here.
        String[] aStr = GLSServerUtils.split(strTmp, GLSGlobalConstants.DELIMPIPE);
        // A body with no records fails here. Whether an empty body gives zero records depends on
        // GLSServerUtils.split.
        if (aStr.length == 0) {
            strErrorMsg = "Invalid tagstream: no tags (" + strTagStream + ")";
            throw new ProtocolException(strErrorMsg);
        }
        
        // Function/RetVal setzen.
        iPos = aStr[0].indexOf(GLSGlobalConstants.COLON);
        // The first record must contain a colon even when there is no value, as in
        // "GET_STRATEGY_DATA:".
        if (iPos == -1) {
            strErrorMsg = "Invalid tagstream: Function/Errorcode has to end with '"
                    + GLSGlobalConstants.COLON + "', but was '" + strTagStream + "'";
            throw new ProtocolException(strErrorMsg);
        }

		// decode here LINEFEEDS & CR & DELIMPIPE again
		strCurrValue = aStr[0].substring(iPos + 1);
		// Decoding runs pipe, then linefeed, then carriage return. This is the same order
		// createReqOrRes encodes in, so both sides must be changed together.
		strCurrValue = GLSServerUtils.decodeChar(strCurrValue,
                GLSGlobalConstants.DELIMPIPE);
		strCurrValue = GLSServerUtils.decodeChar(strCurrValue,
				GLSGlobalConstants.LINEFEED);
		strCurrValue = GLSServerUtils.decodeChar(strCurrValue, "\r");

        // Set new function/retval
        setFuncOrRetVal(aStr[0].substring(0, iPos), strCurrValue);
        
        // Parse all Tags
        for (int i = 1; i < aStr.length; i++) {
            // Only the first colon splits name from value, so a value may itself contain colons,
            // but a tag name cannot.
            iPos = aStr[i].indexOf(GLSGlobalConstants.COLON);

            // Any later record without a colon makes the whole stream fail, and tags already
            // stored stay in the map.
            if (iPos == -1) {
                strErrorMsg = "Invalid tagstream: colon ':' missing in tag '"
                        + aStr[i] + "'";
                throw new ProtocolException(strErrorMsg);
            } else {
                strCurrTag = aStr[i].substring(0, iPos);
                // Tag values are decoded in the same order as the first record.
                strCurrValue = aStr[i].substring(iPos + 1);

				// decode here LINEFEEDS & CR & DELIMPIPE again
				strCurrValue = GLSServerUtils.decodeChar(strCurrValue,
                        GLSGlobalConstants.DELIMPIPE);
				strCurrValue = GLSServerUtils.decodeChar(strCurrValue,
						GLSGlobalConstants.LINEFEED);
				strCurrValue = GLSServerUtils.decodeChar(strCurrValue, "\r");

                // Tag setzen.
                setTag(strCurrTag, strCurrValue);
            }
        }
    }
}
