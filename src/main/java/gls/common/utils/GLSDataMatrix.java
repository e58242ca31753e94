package gls.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * The GLSDataMatrix holds String-Data-Table
 * For including this Table in a date-scource interface the need exists to transfer its internal data in a string format.
 * With the Transformer abd Datasource-Interface the Data can also fill in.
 */
public class GLSDataMatrix {
	final static String GLSDataMatrix_Id = "$Id: GLSDataMatrix.java 8368 2012-10-02 15:18:09Z user0005 $";
	
	/**
	 * lstColumnNames mirrors lstColumn in the same order and is used to reject duplicate names.
	 */
	private ArrayList<Column> lstColumn = new ArrayList<Column>();
  private ArrayList<String> lstColumnNames = new ArrayList<String>();
  private List<Row> lstData = new LinkedList<Row>();
  
  /**
	 * Create a new Table with types for the columns
   * @param clsColumns Column(s) definition
   * @throws Exception Duplicate field found
   */
	public GLSDataMatrix(Column... clsColumns) throws Exception {
  	for(Column clsColumn : clsColumns) {
    	// Column names must be unique. On a duplicate the constructor throws, so no matrix is
    	// created.
    	if(lstColumnNames.contains(clsColumn.strName))
    		throw new Exception("Duplicate field found : "+clsColumn.strName);
    	
    	lstColumnNames.add(clsColumn.strName);
  		lstColumn.add(clsColumn);
  	}
  }
  
  /**
	 * Create a new Table without types for the columns
   * @param strFieldNames Field name(s)
   * @throws Exception Duplicate field found
   */
	public GLSDataMatrix(String... strFieldNames) throws Exception {
  	for(String strFieldName : strFieldNames) {
    	if(lstColumnNames.contains(strFieldName))
    		throw new Exception("Duplicate field found : "+strFieldName);
    	
    	lstColumnNames.add(strFieldName);
  		lstColumn.add(new GLSDataMatrix.Column(strFieldName, false));
  	}
  }
	
	/**
	 * Create a new Row with allready the specified Columns (array) in this DataMatrix.
	 * The class Row has not default-constructor.
	 */
	public Row createRow() {
		// Rows get the same Column objects this matrix holds. Column does not override equals, so
		// row fields are matched by object identity.
		return new Row(lstColumn.toArray(new Column[lstColumn.size()]));
	}
	
	/**
	 * Add a new Row to this DataMatrix
	 * @param row The Row that should be add to this DataMatrix.
	 * The Row must be valid (not missing Fields or such).
	 * @throws Exception Invalid Row
	 */
	public void addRow(Row row) throws Exception {
        if (checkRow(row) == false)
			throw new Exception("Field(s) missing.");
		lstData.add(row);
	}
	
	/**
	 * Validate a Row
	 * @param row Row to validate
	 * @return True, if the number of fields are the same as in this DataMatrix and 
	 * all mandatory fields has been added to the Row.
	 */
	private boolean checkRow(Row row) {
		// A row passes only if it has exactly this matrix's columns and every mandatory field is
		// filled.
		return ((lstColumn.size() == row.mapFields.size()) && (lstColumn.containsAll(row.mapFields.keySet())) && row.checkMandatoryFields());
	}
	
	/**
	 * Create a iterator to get access to the insert Rows.
	 * The returned iterator works directly on the internal list.
  	 * @return A Iterator of the List
	 */
	public ListIterator<Row> listIterator() {
		return lstData.listIterator();
	}
	
	/**
	 * Copy all record from a DataSource to this DataMatrix.
	 * @param clsDataSource
	 * Datasource from where to fetch the records
	 * @param bIgnoreInvalidRows
	 * If , true, then ignore invalid rows, 
	 * else raise and exception in case of an invalid row
	 * @throws Exception
	 * @see DataSource  
	 */
	public void parse(DataSource clsDataSource, boolean bIgnoreInvalidRows) throws Exception {
		Row row = null;
		
		// A fresh row is created for every call. The last row, for which getRow returns false, is
		// never added.
		while(clsDataSource.getRow(row = createRow())) {
			try {
				addRow(row);
			} catch(Exception ex) {
				// Invalid rows are skipped silently when bIgnoreInvalidRows is true. Otherwise the
				// first invalid row stops parsing, and rows added before it stay.
				if(!bIgnoreInvalidRows)
					throw ex;
			}
		}
	}
  
  /**
   * Get a content form of the GLSDataMatrix with the aid of a Transformer class.
   * @param <Y> A Transformable Class.
   * @param clsFormatter Transformer Class to create the contant (@see Transformer).
   * @return The content of the GLSDataMatrix as created by the Transformer
   * @throws Exception 
   */
  public <Y> Y getContent(Transformer<Y> clsFormatter) throws Exception {
  	// The transformer receives the internal list itself, not a copy.
  	return clsFormatter.create(lstData);
  }

  /**
   * Empty Datamatrix to recycle (in parsing)
   */
  public void clear() {
    // Only the rows are removed. The column definitions stay, so the matrix can be filled again.
    lstData.clear();
  }
  
  /**
   * The Datasource defines a GLSDataMatrix Row source.
   * One Datasource can be used for filling several GLSDataMatrix(s).
   */
  public interface DataSource {
  	boolean getRow(Row row) throws Exception;
  }
  
  /**
   * The Transformer creates a content-representation of a DataMatrix for external use (XML, File...)
   * @see GLSDataMatrix#getContent
   *
   * @param <X>
   */
  public interface Transformer<X> {
  	X create(List<Row> lstRows) throws Exception;
  }
  
  /**
   * This subclass of the Datamatrix corresponds to the definition of one Column of the Datamatrix.
   * @param <X> The Data type (of the Field).
   */
  public static class Column<X> {
  	public String strName = null;
    public boolean bMandatory = false;

    public Column(String strName, boolean bMandatory) {
      this.strName = strName;
      this.bMandatory = bMandatory;
    }
    
    public void setValue(GLSDataMatrix.Row row, X x) {
      // Only a Column object belonging to this row's matrix is found. An equal-named Column from
      // another matrix is not.
      if(!row.mapFields.containsKey(this))
        throw new NullPointerException("Field not found : "+strName);
      row.mapFields.put(this, x);
    }
    
    @SuppressWarnings("unchecked")
		public X getValue(GLSDataMatrix.Row row) {
      if(!row.mapFields.containsKey(this))
        throw new NullPointerException("Field not found : "+strName);
      return (X)row.mapFields.get(this);
    }
  }
  
  public static class Row {
    protected HashMap<Column, Object> mapFields = new HashMap<Column, Object>();
    private HashMap<String, Column> mapFieldNames = new HashMap<String, Column>();
  	
    protected Row(Column... clsColumns) {
    	for(Column clsColumn : clsColumns) {
    		mapFieldNames.put(clsColumn.strName, clsColumn);
    		mapFields.put(clsColumn, null);
    	}
    }
    
    public boolean checkMandatoryFields() {
      Object objValue;
      
      for(Column clsColumn : mapFields.keySet()) {
      	if(clsColumn.bMandatory) {
	    		// A mandatory field counts as missing when it is null or an empty String.
	    		if(((objValue = mapFields.get(clsColumn)) == null )
          || (objValue instanceof String && ((String)objValue).isEmpty())) {
	    			return false;
	    		}
      	}
      }
      return true;
    }

    public Object getValue(String strFieldName) throws Exception {
      Column clsColumn = mapFieldNames.get(strFieldName);
      
      if(clsColumn == null)
        throw new Exception("Field not found : "+strFieldName);
      
      return mapFields.get(clsColumn);
    }

    public void setValue(String strFieldName, Object objValue) throws Exception {
      Column clsColumn = mapFieldNames.get(strFieldName);
      
      if(clsColumn == null)
        throw new Exception("Field not found : "+strFieldName);
      
      mapFields.put(clsColumn, objValue);
    }
  }
  
  public static class StringDataSource implements DataSource {
  	private String[] arrColumns = null;
    private String strColSeparator = null;
    private String strRowSeparator = null;
    private Iterator<String> itSource = null;
    
    public StringDataSource(String[] arrColumns, String strDataSource, String strColumnSeparator, String strRowSeparator) {
    	this.arrColumns = arrColumns;
    	this.strColSeparator = strColumnSeparator;
    	this.strRowSeparator = strRowSeparator;
    	
    	// The source is split into rows once, at construction, so each row is handed out only
    	// once.
    	String[] arrRows = GLSServerUtils.split(strDataSource, strRowSeparator);
    	itSource = Arrays.asList(arrRows).listIterator();
    }
    
		@Override
		public boolean getRow(Row row) throws Exception {
			String[] arrFields = null;
			
      if(itSource.hasNext()) {
      	// The row is decoded for the row separator first, then split into fields. More fields than
      	// arrColumns throws ArrayIndexOutOfBoundsException.
      	arrFields = GLSServerUtils.split(
      			GLSServerUtils.decodeChar(itSource.next(), strRowSeparator), strColSeparator);
 
        for(int i=0; i < arrFields.length; i++) {
        	row.setValue(arrColumns[i], GLSServerUtils.decodeChar(arrFields[i], strColSeparator));
        }
        return true;
      } else {
        return false;
      }
		}
  }
  
  public static class StringTransformer implements Transformer<String> {
  	private String strColSeparator = null;
    private String strRowSeparator = null;
    private String[] arrColumns = null;
    
    public StringTransformer(String[] arrColumns, String strColumnSeparator, String strRowSeparator) {
    	this.arrColumns = arrColumns;
    	this.strColSeparator = strColumnSeparator;
    	this.strRowSeparator = strRowSeparator;
    }
    
		@Override
		public String create(List<Row> lstRows) throws Exception {
      StringBuilder sbContent = new StringBuilder();
      StringBuilder sbLine = new StringBuilder();
      
    	for(Row row : lstRows) {
        sbLine.setLength(0);
        
        for(int i=0; i < arrColumns.length; i++) {
          if(i != 0)
          	sbLine.append(strColSeparator);
          
	    		// Null values are written as the text "null" by String.valueOf.
	    		sbLine.append(GLSServerUtils.encodeChar(
	    				String.valueOf(row.getValue(arrColumns[i])), strColSeparator));
        }
        // Each line is encoded for the row separator and then followed by one, including the last
        // line.
        sbContent.append(GLSServerUtils.encodeChar(sbLine.toString(), strRowSeparator)).append(strRowSeparator);
    	}
    	return sbContent.toString();
		}
  }
}
