/*
 * Loads a DBF table from a stream into memory and serves it as a record set you can step through,
 * search and sort. The constructors call initialize, which parses the 32-byte header and one
 * 32-byte descriptor per field, then reads every record into a string matrix. A
 * logical-to-physical map in RecordFId separates navigation order from file order: gotoRecord,
 * find and findNext walk logical positions, and sort reorders that map. Field reads go through
 * currentRecord and may recode characters through a code page table. The AWT helpers fill Choice
 * and List widgets from a sorted column.
 */
import java.awt.Choice;
import java.awt.List;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *Reads DBF database files into memory.
 *
 *@see java.lang
 *@see java.io
 *@see java.util
 */
public class geoHDE {
     /**
      * Set when gotoRecord or gotoFRecord is asked for a position at or past recordCount, and when
      * find fails; in those cases the cursor and currentRecord keep their old values.
      */
     protected boolean EOF;
     public byte version;
     /**
      * Copied from fRecordCount by readHeader. A value of -1 marks a header that reported zero
      * records, and initialize and CtiBIS reject such a table before any record is read.
      */
     private int recordCount;
     /**
      * Alignment codes for getFieldData(String, int). The constructors set LEFT to -1, RIGHT to 1
      * and CENTER to 0, and only the value 1 changes the output.
      */
     protected int LEFT, RIGHT, CENTER;
     private int fRecordCount;
     private short recordLength;
     /**
      * Physical rows in file order, each with fieldCount strings plus one trailing null slot; the
      * matrix has recordCount + 1 rows.
      */
     private String[][] records;
     private String[] currentRecord;
     /**
      * Row 1 maps a logical position to a physical row in records, row 2 holds the numeric sort
      * keys, and row 0 is carried along by the swaps. The sorts move the rows of a column
      * together, so row 1 stays a permutation. _RecordFId gets the same identity map when the
      * table is loaded.
      */
     public double[][] _RecordFId, RecordFId;
     /**
      * Keys for a character sort. quickSortString compares them in lower case and swaps them in
      * step with the RecordFId columns, and sort sets the field back to null afterwards.
      */
     private String[] sortKeys;
     /**
      * Lower-cased field name stored by the DBFList overloads. DBFChoice sorts by it again when it
      * finishes, so a list keeps its order after a choice is filled.
      */
     private String sortPrefix = "";
     private byte[] header;
     private int extraHeader;
     private short headerLength;
     private byte incompleteTx, encrypted;
     private byte mdxFlag, languageDriver;
     private int findFieldIndex; // field index of found record
     private String findValue; // found string (for multiple find's)
     BufferedInputStream dataInStream;
     private short fieldCount;
     String DBFname; // db file name
     private long recordIndex;
     private Vector fieldNames, fieldTypes;
     private int[] fieldSizes;
     private boolean unusedFlag;
     public long recnoF;
     private char sortType;
     // Code Page Dependent !
     private int[][] codePageTable;
     /**
      * Code page mode passed to kodSet. The value -1, set by every constructor except the one
      * taking code_page, falls into kodSet's default branch and leaves text as read.
      */
     public int cp=-1; // code page
     /**
      * Last code page used to decode 'C' text in getFieldData, DBFChoice or DBFList. Decoding runs
      * only on a call where cp differs from this value, and that call then stores cp here, so all
      * those methods share this state.
      */
     private int lastCodePage = -1;
     
     public String action;
     public void _O(String s){}

     /**
      * Builds a two-column snapshot of the current record. Row 0 holds the table name with a null
      * second cell, and row i holds the name and getFieldData value of field i-1. Right after
      * loading, currentRecord is a placeholder whose first cell is a space and whose other cells
      * are null, so select a record with first or gotoRecord before calling this.
      */
     public String[][] winData() throws HExc, Exception {
        String[][] wP = new String[fieldCount+1][2];
        wP [0][0] = DBFname;
   
        for (int i=1; i<=fieldCount; i++) {
             for (int j=0; j<2; j++) {
              if (j%2==0)
                wP[i][j] = (String) fieldNames.elementAt(i-1);
              else
                wP[i][j] = getFieldData(i-1);
              }
            }
        return wP;

     }
     
     
    /**
     * Selects logical position n: recordIndex keeps n, recnoF gets the physical row n maps to, and
     * currentRecord gets that row's strings. An n at or past recordCount only sets EOF. Negative n
     * is not range-checked, which is why prior tests recordIndex before stepping back.
     */
    public void gotoRecord (long n) throws HExc, Exception {
        // move file pointer to DBF record n
  
            if (n >= recordCount) {
                EOF = true ;
                return;
                }
            EOF = false ;
            recordIndex = n;
            recnoF = (long)RecordFId [1][(int)n];
            currentRecord = records [ (int )RecordFId [1][(int)recordIndex] ] ;
        }
    /**
     * Selects by physical row n. It scans row 1 of RecordFId for the column holding n and makes
     * that column the current logical position, so after a sort recordIndex can differ from n.
     * Unlike gotoRecord, it leaves recnoF unchanged.
     */
    public void gotoFRecord (long n) throws HExc, Exception {
        // move file pointer to fisical DBF record n
        if (n >= recordCount) {
            EOF = true ;
            return;
            }
        EOF = false ;
        for (int i = 0; i < recordCount; i++) {
             if (n == (long) RecordFId [1][i]) {
             currentRecord = records [ (int )RecordFId [1][i] ] ;
             recordIndex = i;
             return;
             }
            }
        }

    private boolean isValidField (int fNum) {
        // field count --> field order number
        if (fNum >= 0 && fNum < fieldCount)
            return true;

        return false;
        }
    public String getFieldName (int fNum)
            throws HExc, Exception {
        // Field count --> field name
        if (! isValidField (fNum))
            throw new HExc ("Wrong field number !");

        return (String) fieldNames.elementAt (fNum);
        }

    public String getFieldType (int fNum) throws HExc, Exception {
        // Field count --> field type
        if (! isValidField (fNum))
            throw new HExc ("Wrong field number !");

        return (String) fieldTypes.elementAt (fNum);
        }

    /**
     * Trims both names and compares them without regard to case, so padded DBF names still match.
     * The first matching field wins, and an unknown name raises HExc.
     */
    public String getFieldType (String name)  throws HExc, Exception {
        // Field name --> field type
        for (int i = 0; i < fieldCount; i ++) {

            // iteration through all fields
            if (name.trim().equalsIgnoreCase(((String)fieldNames.elementAt(i)).trim()) )  {

                return (String) fieldTypes.elementAt (i);
                }
            }

        throw new HExc("Wrong field name !");

    }
    public int getFieldSize (int fNum )  throws HExc, Exception {
        // Field order number --> char count
        if (! isValidField (fNum))
            throw new HExc ("Wrong field number !");

        return fieldSizes [fNum];
        }
    public int getFieldCount () throws HExc, Exception {
        // Get field count
        return fieldCount;
        }
    /**
     * On the last record this asks for position recordCount, which sets EOF and leaves the cursor
     * where it was.
     */
    public void next()  throws HExc, Exception {
        // Go to the next record
        gotoRecord (recordIndex + 1);
    }
    public void first()  throws HExc, Exception {
        // Go to the first record
        gotoRecord (0);
    }
    public void last() throws HExc, Exception {
        // Go to the last record
        gotoRecord (recordCount - 1);
    }
    public void prior()  throws HExc, Exception {
        // Go to the previous record; the first record has none
        if (recordIndex > 0) gotoRecord (recordIndex - 1);
    }
    public int recno() throws HExc, Exception {
        // Get record number

        return (int) recordIndex;
}
    public int getRecordCount() throws HExc, Exception {
        // Total record number

        return recordCount;
    }
    public int getFRecordCount() throws HExc, Exception {
        // fisical number of records
        return fRecordCount;
    }
    public int getRecordLength() throws HExc, Exception {
        // Record length
        return recordLength;
    }
    /**
     * Returns the current record's raw text for field n. 'D' values stored as YYYYMMDD come back
     * as DD.MM.YYYY through formatDate, and 'C' values may be recoded.
     */
    public String getFieldData (int n) throws HExc, Exception {
        // Data from a single field
        if (! isValidField(n))
            throw new HExc ("Wrong field number !");

        char ft = ((String) fieldTypes.elementAt (n)).charAt (0);

        if ( ft == 'D' )
           return formatDate (currentRecord [n]);

        // Recoding happens only when cp differs from lastCodePage. Because cp is stored first, the
        // next 'C' read with the same cp returns raw text, whichever field it is.
        if ( ft == 'C' && cp != lastCodePage ) {
             // If code page is changed data is decoded once more
             lastCodePage = cp;
             return kodSet(currentRecord [n], cp);
        }

        return currentRecord [n];

        }
    public String getFieldData (String field )  throws HExc, Exception {
        // Data from the referred field
        return getFieldData (field, LEFT);}

    /**
     * Finds the field by trimmed, case-insensitive name and delegates to getFieldData(int). With
     * allign 1 the trimmed value is padded on the left to the declared field size; every other
     * value, including LEFT and CENTER, takes the default path. An unknown name returns an empty
     * string instead of throwing.
     */
    public String getFieldData (String field, int allign )  throws HExc, Exception {
        // Data from the referred field
        String sPocG = "";

        for (int i=0; i<fieldCount; i++) {

          char ft = ((String) fieldTypes.elementAt (i)).charAt (0);

            if (field.trim().equalsIgnoreCase(((String)fieldNames.elementAt(i)).trim()))  {
              switch(allign) {
                case 1:
                        String ss = getFieldData(i);
                        String s ="";
                        int ii=fieldSizes[i];
                        int jj=ss.trim().length();
                        // Example: field size 6 and trimmed value "42" give four leading spaces, "
                        // 42". A value already as long as the field is returned as getFieldData
                        // gave it, without trimming.
                        if (jj<ii) {
                                 for (int ki=0; ki < (ii - jj); ki++)
                                    s = s + " ";

                                 // For 'C' the padded text is passed to kodSet with the current
                                 // cp, whatever lastCodePage holds.
                                 if (ft == 'C')

                                   return kodSet( s + ss.trim(), cp);
                                 else
                                   return s+ss.trim();
                                 }
                        else
                           return ss;
                // lastCodePage is set before getFieldData(i) is called, so that call does not
                // decode as well and the text is recoded once, here.
                default:
                        if ( ft == 'C' && cp != lastCodePage ) {
                             // If code page is changed data is decoded once more
                             lastCodePage = cp;
                             return kodSet(getFieldData (i), cp);
                        }
                        return getFieldData (i);

                }

            }
          }

        return sPocG;
    }

     /**
      * Searches the first field whose trimmed name matches, ignoring case. An unknown name returns
      * false without touching EOF or the stored search state.
      */
     public boolean find(boolean exp, String value,
        String fieldName) throws HExc, Exception {
           for (int i = 0; i < fieldCount; i ++)
        if (fieldName.trim().equalsIgnoreCase (((String) fieldNames.elementAt (i)).trim()))
           return find (exp, value, i);
        return false;
     }

     /**
      * Compares trimmed, lower-cased text. With exp true, param1 must contain param2, so an empty
      * param2 matches every record; otherwise the two must be equal ignoring case.
      */
     private boolean matches(boolean exp, String param1, String param2) {
        String s1 =
          param1.toLowerCase().trim(),
        s2 =
          param2.toLowerCase().trim();
        if (exp)
           {
            if (s1.indexOf(s2) >= 0)
              return true;
            else return false;
           }
        else {
          if (s1.equalsIgnoreCase(s2))
            return true;
          else return false;
        }
      }
      /**
       * Scans logical positions from 0 upward, so after a sort the first hit is the first in
       * sorted order. A hit moves the cursor there and stores fieldIndex and value for findNext.
       */
      public boolean find(boolean exp, String value,
        int fieldIndex) throws HExc, Exception {

        if ( recordCount == -1 )
            throw new HExc ("Empty file !(3)");

        for (int i = 0; i < recordCount; i ++) {
         if (matches(exp, records [(int)RecordFId [1][i]] [fieldIndex], value)){
        gotoRecord(i);
        findFieldIndex = fieldIndex;
        findValue = value;
        return true;
         }
    }
    // record not found
    EOF = true;
    // -1 tells findNext that the last search found nothing.
    findFieldIndex = -1;
    findValue = "";
    return false;
     }
      /**
       * Continues the last successful find from the position after recordIndex. It uses the stored
       * field and value with the exp passed now, which may differ from the one given to find. If
       * nothing more matches it returns false and the cursor stays on the last hit.
       */
      public boolean findNext(boolean exp) throws HExc, Exception {
     /*  if findFieldIndex is not set to valid value the last "find"
     found nothing, so nothing more is searched. Also
     if last record is current (EOF) no further record can be found!*/

        if (findFieldIndex == -1) {
            return false;
        }
        if ( recordCount == -1 )
        throw new HExc ("Empty file !(4)");
        // Already at the last position: the cursor is set to the last record and the search stops.
        if ( recordIndex >= recordCount - 1) {
         last();
         return false;
        }

      for (int i = (int) recordIndex + 1 ; i < recordCount; i ++) {
        if (matches(exp,
          records [(int)RecordFId [1][i]] [findFieldIndex], findValue)) {
        // next record that matches found
           gotoRecord(i) ;
           return true;
         }
       }



       return false;
     }

    /**
     * Sorts columns lo0..hi0 of a in ascending order of their row-2 value, swapping rows 0, 1 and
     * 2 together so the physical index in row 1 follows its key. It partitions around the value of
     * the middle column in Hoare style, then recurses into both sides.
     */
    private void quickSortDouble(double a[][], int lo0, int hi0)
    throws Exception
    { int lo = lo0;
      int hi = hi0;
      double sortLongT[] = {0,0,0,0,0,0,0,0};
      double mid;

         mid = a[2][ ( lo0 + hi0 ) / 2];

         while( true ) {
            // Each pass moves lo up by one while its key is below the pivot; the continue restarts
            // the loop, so this works as the left scan.
            if( a[2][lo] < mid )
                 {
                     ++lo;
                     continue;
                      }

        while( a[2][hi] > mid )
              {
                --hi;
                }

            if( lo <= hi )
            {
              sortLongT[0] = a[0][lo];
              sortLongT[1] = a[1][lo];
              sortLongT[2] = a[2][lo];
              a[0][lo] = a[0][hi];
              a[1][lo] = a[1][hi];
              a[2][lo] = a[2][hi];
              a[0][hi] = sortLongT[0];
              a[1][hi] = sortLongT[1];
              a[2][hi] = sortLongT[2];
              ++lo;
              --hi;
              }
            // Once the indices meet or cross, lo0..hi and lo..hi0 are sorted recursively.
            // Otherwise the scan resumes from the new lo and hi.
            if( lo >= hi ) {
              if( lo0 < hi ) quickSortDouble( a, lo0, hi );
              if( lo < hi0 ) quickSortDouble( a, lo, hi0 );
              return;
              }
              }
      }
      /**
       * Uses the same partition scheme as quickSortDouble, but the keys are sortKeys compared in
       * lower case with String.compareTo, which orders by UTF-16 code unit values. sortKeys is
       * swapped in step with rows 0 and 1 of a, and row 2 is left alone.
       */
      private void quickSortString( double a[][], int lo0, int hi0)
       throws Exception
      {
      int lo = lo0;
      int hi = hi0;
      double sortLongT[] = {0,0,0,0};
      String mid,tempSortS;

         mid = sortKeys [(lo0 + hi0)/2].toLowerCase();
         while ( true ) {
            if( sortKeys [lo].toLowerCase().compareTo(mid) < 0 )
               {
                        ++lo;
                        continue;
               }
            while( sortKeys[hi].toLowerCase().compareTo(mid) > 0 )
               {
                 --hi;
               }
            if( lo <= hi )
            {

                sortLongT[0] = a[0][lo];
                sortLongT[1] = a[1][lo];
                a[0][lo] = a[0][hi];
                a[1][lo] = a[1][hi];
                a[0][hi] = sortLongT[0];
                a[1][hi] = sortLongT[1];
                tempSortS = sortKeys[lo];
                sortKeys[lo] = sortKeys[hi];
                sortKeys[hi] = tempSortS;
               ++lo;
               --hi;
              }
            if( lo >= hi ) {
               if(lo0<hi) quickSortString( a, lo0, hi );
               if(lo<hi0) quickSortString( a, lo, hi0 );
               return;
               }
            }
      }

      /**
       * fType 0 selects the numeric sort on row 2 and any other value the string sort; both cover
       * logical positions 0..recordCount-1.
       */
      private void quickSort(double a[][], byte fType)
      throws Exception

      {
         if (fType == 0) quickSortDouble(a,0,recordCount-1);
         else quickSortString(a,0,recordCount-1);
      }

  /**
   * Reorders navigation by the named field for types C, F, D and N, and returns the field index,
   * or -1 for an unknown name. Only RecordFId changes: currentRecord and recordIndex keep their
   * old values, so call first or gotoRecord to read in the new order. sortType is set even for
   * other types, which leave the order as it was.
   */
  public int sort(String name) throws HExc, Exception {
    // handle only field types: C,F,D,N
    int fNum = -1;

    for (int i = 0; i < fieldCount; i++) {
  // iteration through all fields
    if (name.trim().equalsIgnoreCase(((String) fieldNames.elementAt(i)).trim()) ) {
    fNum = i;
    break;
   }
   }
    if (fNum == -1)  return fNum; // Field not found

   char ft = ((String) fieldTypes.elementAt (fNum)).charAt (0);
   // handle only field types: C,F,D,N
   sortType = ft;
   if ( ft == 'C' | ft == 'F' | ft == 'D' | ft == 'N') {

      if ( ft == 'C' ) {  sortKeys = new String [recordCount+1];
                          sortKeys[0] = " ";
                        }

      for (int i = 0; i < recordCount; i++) {

            switch (ft) {
              case 'C':
              // With cp 0, kodSet mode 10 builds collation keys; any other cp recodes with that
              // code page, and -1 passes the text through unchanged.
              switch ( cp ) {
                 case 0:
                 sortKeys[i]= kodSet(records [ (int)RecordFId[1][i] ] [fNum], 10);
                 break;
                 default:
                 sortKeys[i] = kodSet(records [ (int) RecordFId[1][i]] [fNum], cp);
                 }

                 break;
              case 'F':
              case 'N':
                       // A blank or unparsable number keeps key 0 instead of stopping the sort, so
                       // it sorts with real zeros.
                       RecordFId [2][i] = 0;
                       try {
                         RecordFId [2][i] = new Double (records [ (int)RecordFId [1][i] ] [fNum]).doubleValue();
                       } catch (NumberFormatException nfe) {}

                       break;
              case 'D':
                       // doubleDate gives a blank date or year 0 the key 1.0E100, which sorts
                       // after every real date.
                       RecordFId [2][i] = 0;
                       RecordFId [2][i] = geoHDE.doubleDate (records [ (int)RecordFId [1][i] ] [fNum]);

                       break;

            }
       }
            // Any exception from the recursive sort is dropped, leaving RecordFId in whatever
            // order it had reached.
            try {
                if ( ft == 'D' | ft == 'F' | ft == 'N')
                   quickSort(
                   RecordFId,(byte)0);
                else if ( ft == 'C')
                   quickSort(
                   RecordFId,(byte)1);
            } catch (Exception qse) {}
            }

     sortKeys = null;
     return fNum;
}

   /**
    * Recodes a string for code page mode ii using codePageTable. Modes 0, 1 and 2 replace each
    * character in range with the table entry in column ii and keep the length. Mode 10 builds a
    * sort key, and any other mode, including -1, returns an unchanged copy.
    */
   public String kodSet(String ss, int ii) {

         StringBuffer s1 = null;

         switch ( ii ) {
           case 0:
                   s1 = new StringBuffer(ss);
                   // Mode 0 maps codes 128 to 254 only, while modes 1 and 2 map 128 to 399; these
                   // upper bounds keep indexes inside the 400-row table.
                   for (int i=0; i<s1.length(); i++)
                     if (s1.charAt(i) > 127 && s1.charAt(i) < 255)
                   s1.setCharAt( i, (char) codePageTable[(int) ss.charAt(i)][ii] );
                   break;
           case 1:
                   s1 = new StringBuffer(ss);
                   for (int i=0; i<s1.length(); i++)
                     if (s1.charAt(i) > 127 && s1.charAt(i) < 400)
                   s1.setCharAt( i, (char) codePageTable[(int) ss.charAt(i)][ii] );
                   break;
           case 2:
                   s1 = new StringBuffer(ss);
                   for (int i=0; i<s1.length(); i++) {
                     if (s1.charAt(i) > 127 && s1.charAt(i) < 400)
                   s1.setCharAt (i, (char) codePageTable[(int) ss.charAt(i)][ii] );

                   }
                   break;
           // Lower-cases the text and turns a leading "ch" into 'h' followed by character code
           // 382. It then replaces every character from 128 to 399 with its column-2 entry and
           // inserts 'z' right after it. Example: "ch" becomes 'h', the mapped entry for 382, then
           // 'z', three characters in all; the loop steps over each inserted 'z' because it
           // rereads the length.
           case 10://sort key
                   s1 = new StringBuffer (ss.toLowerCase() );

                   if ( s1.length() >= 2)
                      if (s1.charAt(0)== 'c')
                        if (s1.charAt(1)== 'h') {
                        s1.setCharAt(0, 'h');
                        s1.setCharAt(1, (char) 382 );
                        }
                   for (int i=0; i<s1.length(); i++)
                     if (s1.charAt(i) > 127 && s1.charAt(i) < 400) {
                          s1.setCharAt( i, (char) codePageTable[ s1.charAt(i) ][2] );
                          s1.insert(i+1, 'z' );
                          }
                break;
           default: s1 = new StringBuffer (ss);
         }
         return s1.toString();
    }
     // Code Page Dependent !

    private void setCodePageTable (int[][] table) {

         // Allocates a 400-by-3 table, then arraycopy replaces its 400 row references with the
         // caller's rows. The rows are therefore shared with table, and a table with fewer than
         // 400 rows raises an exception.
         codePageTable = new int [400][3];
         System.arraycopy (table, 0, codePageTable, 0, 400);
    }

    /**
     * Fills Choice m with a "..." entry followed by the distinct values of the named column in
     * sorted order, decoded or date-formatted as in getFieldData. It returns the column's type
     * letter, or a space when the table is empty or the column is unknown. Values are first
     * collected in a scratch Choice, copied into m without repeats, and finally the order from the
     * last DBFList call is restored.
     */
    public char DBFChoice(Choice m, String column) throws HExc, Exception {
      // column - field name; as choice is not sorted
      // then we create choice type Choice m2 for sort.
      m.hide();
      m.removeAll();
      m.add("...");

      if (recordCount < 0) { m.show(); return ' '; }
      Choice m2 = new Choice();

      int fNum = sort(column);
      if (fNum == -1) { m.show(); return ' '; }

      if (sortType == 'C' && cp != lastCodePage) {
            // If code page is changed data is decoded once more
            lastCodePage = cp;
               for (int i = 0; i < recordCount; i ++)
                   m2.add(kodSet(records [ (int)RecordFId [1][i]] [fNum].trim(), cp));
      }
      else
      if (sortType == 'D')
           for (int i = 0; i < recordCount; i ++)
             m2.add(formatDate(records [ (int)RecordFId [1][i]] [fNum].trim()));
      else
           for (int i = 0; i < recordCount; i ++)
             m2.add(           records [ (int)RecordFId [1][i]] [fNum].trim());

      String s="",s1="";

      // A value is added only when it differs from the one before it; rows with equal sort keys
      // sit together, so this removes repeats among them.
      for (int i = 0; i < recordCount; i ++) {
        s = m2.getItem(i);
        if (!s.equals(s1)) m.add(s);
        s1=s;
      }
      m.show();
      // The type is saved first because sort(sortPrefix) overwrites sortType whenever it finds
      // that field.
      char tK = sortType;
      sort(sortPrefix);

      return tK;
    }
    /**
     * Fills List m with every trimmed value of the named column in sorted order, duplicates
     * included. It stores the column name in sortPrefix so DBFChoice can restore this order. 'C'
     * text follows the lastCodePage rule, and 'D' values are shown as DD.MM.YYYY.
     */
    public void DBFList(List m, String column)
     throws HExc, Exception {
      sortPrefix = column.toLowerCase().trim();
      m.hide();
      m.clear();

      if (recordCount < 0) { m.show(); return; }

      int fNum = sort(column);
      if (fNum == -1) { m.show(); return; }
      if (sortType == 'C' && cp != lastCodePage) {
            // If code page is changed data is decoded once more
            lastCodePage = cp;
            for (int i = 0; i < recordCount; i ++) {
             m.addItem(kodSet(records [ (int)RecordFId [1][i]] [fNum].trim(), cp));

             }
      }
      else
      if (sortType == 'D') {
           for (int i = 0; i < recordCount; i ++) {
             m.addItem(formatDate(records [ (int)RecordFId [1][i]] [fNum].trim()));

           }
      }
      else {
           for (int i = 0; i < recordCount; i ++) {
             m.addItem(records [ (int)RecordFId [1][i]] [fNum].trim());

           }
      }


      m.show();

    }
    /**
     * Fills List m with one line per record, sorted by the prefix field: that field's trimmed
     * value, separator, the other field's trimmed value, and suffix. If either field is unknown
     * the list is left empty, and no recoding or date formatting is applied.
     */
    public void DBFList(List m, String prefix,
      String separator, String field, String suffix)
     throws HExc, Exception {

      sortPrefix = prefix.toLowerCase().trim();

      m.hide();
      m.clear();

      int fNum = sort(prefix);
      if (fNum == -1) { m.show(); return; }

      if (recordCount < 0) { m.show(); return; }
      int fNumF = -1;

      for (int i = 0; i < fieldCount; i++) {
  // iteration through all fields
           if (field.trim().equalsIgnoreCase(((String)fieldNames.
                   elementAt(i)).trim()) )
           {
              fNumF = i;

             break;
          }

      }

      if (fNumF == -1) { m.show(); return; }

      // Example: prefix value "abc", field value "7", separator " : " and suffix ";" give the line
      // "abc : 7;".
      for (int i = 0; i < recordCount; i ++)
         m.addItem (records [ (int)RecordFId [1][i]] [fNum].trim() + separator +
           records [ (int)RecordFId [1][i]] [fNumF].trim() + suffix);

            m.show();
          }
/*
   - DBF file header and data records
*/

    private void readHeader(BufferedInputStream fi)
    throws HExc, IOException
    {
        findFieldIndex = 0; // to avoid garbage, see findNext

        header = new byte[12];

        version = readByte(fi);
        // read first header byte --> DB version

        fi.read (header, 0, 3); // skip 3 bytes

        // readInt reads the four record-count bytes most significant first, and x86 then swaps
        // them unless os.arch begins with "86", which yields the DBF file's little-endian count.
        fRecordCount  = x86((int) readInt (fi));

        // A zero count is stored as -1, the empty-table marker checked later, and any more
        // negative count is rejected.
        if ( fRecordCount == 0 ) fRecordCount = -1; // Empty file

        if ( fRecordCount < -1 )
            throw new HExc ("Wrong record count !");

        recordCount = fRecordCount;

        // Header and record lengths get the same swap; recordLength includes each record's leading
        // byte as well as its fields.
        headerLength = x86 ((short) readShort (fi));
        recordLength = x86 ((short) readShort (fi));


    // bytes:  12-13
       extraHeader  = x86(
           x86 (
           readShort (fi)));

    //byte: 14
       incompleteTx = readByte (fi);

    //byte: 15
       encrypted = readByte (fi);

       fi.read (header, 0, 12);
    // bytes: 28-29

       mdxFlag  = readByte (fi);

       languageDriver  = readByte (fi);

       fi.read(header, 0, 2);
       //unused

       recordIndex = 0; // current record
       EOF = false ; // End Of File Flag

       // The header is a 32-byte prefix, 32 bytes per field descriptor and one terminator byte.
       // Example: headerLength 97 gives (96 / 32) - 1 = 2 fields.
       fieldCount = (short) (((headerLength - 1) / 32) - 1);
       // Field Number

       if ( fieldCount < 0 )
           throw new HExc ("Wrong header length !");

       if ( fRecordCount > 0 && recordLength < 1 )
           throw new HExc ("Wrong record length !");

       // Version bytes are compared as signed Java bytes, where -0x7D, -0x75 and -0xB are the
       // unsigned values 0x83, 0x8B and 0xF5. Any other version raises HExc.
       if (version == 3 | version == -0x7D |
           version == 4 | version == -0x75 | version == -0xB) {}
       else
        throw new HExc ("??? Version " + version);

       // Vectors for field and field type names
       fieldNames = new Vector(fieldCount);
       fieldTypes = new Vector(fieldCount);

       fieldSizes = new int [fieldCount];

       // Descriptors follow the prefix in order, and each call appends one field, so fieldSizes
       // fills by position.
       for (int i = 0; i < fieldCount;  i++) {
          readFieldDescriptor(fi); }

    }

    /**
     * Reads fRecordCount records of recordLength bytes each and cuts each into one string per
     * field at the offsets given by fieldSizes, using the platform default charset. readHeader
     * must have run on the same stream first, because the counts and sizes come from it.
     */
    private void readRecords( BufferedInputStream fi)
    throws HExc, IOException {

        byte [] buff;
        buff = new byte [recordLength + 1];

        long fieldsLength = 0;
        for (int field = 0; field < fieldCount; field++)
            fieldsLength += fieldSizes [field];
        // The field sizes must fit in the buffer; otherwise cutting a row would run past its end.
        if (fieldsLength > buff.length)
            throw new HExc ("Wrong field sizes !");

        currentRecord = new String [fieldCount + 1];

        currentRecord [0] = " ";
        // After the descriptors the stream holds the header terminator and then the first record's
        // leading byte. Skipping both makes each recordLength-byte read start at the field data
        // and end on the next record's leading byte. That byte is never examined, so every record
        // is loaded.
        fi.read(); fi.read(); // records start after TWO bytes


       // reading records in Record Matrix
       int s2 = 0;
       Vector rows = new Vector();

        for (int i = 0; i < fRecordCount; i++) {
            if (readRecordBytes(buff, recordLength, fi) < recordLength)
                throw new HExc ("Unexpected end of file !");

            String[] row = new String [fieldCount + 1];
            for (int field = 0; field < fieldCount; field++) {
                // Fields lie back to back from offset 0; s2 tracks where the next field starts and
                // is reset for each record.
                row [field] = new String (buff, s2, fieldSizes [field]) ;

                s2 = s2 + fieldSizes [field] ;
                }
            rows.addElement(row);

            s2  = 0 ; //for new records

            } //end of reading records in Record Matrix

        // One extra row is allocated, and rows past those read become arrays of nulls.
        records = new String [recordCount + 1] [];
        // fisical char matrix where records are stored in
        for (int i = 0; i < rows.size(); i++)
            records [i] = (String[]) rows.elementAt(i);
        for (int i = rows.size(); i < records.length; i++)
            records [i] = new String [fieldCount + 1];

        // Columns 0..recordCount-1 get the identity map, so logical order starts as file order;
        // the extra column stays zero.
        RecordFId = new double [3] [recordCount + 1];
        // map of records, unsorted relation RecordN:FRecordN
        _RecordFId = new double [3] [recordCount + 1];
        // unsorted copy of the record map

        for (int i = 0; i < fRecordCount; i++) {
            RecordFId [1][i] = i; // unsorted relation RecordN:FRecordN
            _RecordFId [1][i] = i; // unsorted copy
            }

     }

    /**
     * Shared constructor body: stores the name and code page, installs the table, and wraps the
     * stream in a BufferedInputStream. It then parses the header and the records, in that order. A
     * table with no records raises HExc before any record is read.
     */
    private void initialize(InputStream iStream, String name, int[][] vCPT, int cp)  throws IOException, HExc {
         DBFname = new String(name);
         // setting code page constants
         LEFT = -1;
         RIGHT = 1;
         CENTER = 0;
         this.cp = cp;
	 setCodePageTable ( vCPT );

        dataInStream = new BufferedInputStream ( iStream );

	readHeader( dataInStream ) ;
        if ( recordCount == -1 )
        throw new HExc ("Empty file !(5)");
        readRecords( dataInStream ) ;

    }

      /**
       * Builds an object with no table loaded, holding the default code page table and the name
       * "Empty". Records and field lists stay null until CtiBIS loads a stream.
       */
      public geoHDE () {
        // default construcktor
         LEFT = -1; RIGHT = 1; CENTER = 0;
         cp = -1;
         setCodePageTable (( new cpSetHDE()).arrayCP(new int[400][3]));
         DBFname = "Empty"; // default object
    }
    /**
     * Loads a table into an existing object from a stream the caller has already buffered, keeping
     * the current cp and code page table. It reads the header, then the records, with the same
     * empty-table check as initialize.
     */
    public void CtiBIS(BufferedInputStream ii, String name)
    throws IOException, HExc {

         DBFname = name;
         dataInStream = ii;

         readHeader(dataInStream);
          if ( recordCount == -1 )
               throw new HExc ("Empty file !(6)");
               readRecords(dataInStream);
               }

    public geoHDE ( InputStream iStream, String name)
    throws IOException, HExc {
      // default code page
    initialize ( iStream, name, (new cpSetHDE()).arrayCP(new int[400][3]), -1 );
    }

      public geoHDE ( InputStream iStream, String name, int[][] vCPT)
    throws IOException, HExc {
      // user defined code page
        initialize ( iStream, name, vCPT, -1 );
    }
    public geoHDE ( InputStream iStream, String name, int[][] vCPT, int code_page)
    throws IOException, HExc {
      // user defined code page
        initialize ( iStream, name, vCPT, code_page );
    }

    /**
     * Reads one 32-byte field descriptor and appends its name, type letter and size to the field
     * lists. The layout is 11 name bytes, 1 type byte, 4 skipped bytes, the size byte, 1 skipped
     * byte and 14 skipped bytes.
     */
    private void readFieldDescriptor(BufferedInputStream fi)
    throws HExc, IOException {
        // Field Descriptor Array

        byte [] sortLongT = new byte [15];
        String s;
        char type;
        int size;

        // structure of the Field Descriptor Array

        readFully(sortLongT,0,11,fi);

        // sortLongT in FD is Field Name.

        int i;
        // The name ends at the first zero byte. The 15-byte buffer starts zeroed, so slot 11 stops
        // the scan for an 11-character name.
        for(i = 0; i < 12; i++)
            if(sortLongT[i] == 0) break;

            s = new String(sortLongT, 0, i);

        // bytes: 12

            type = (char) readByte(fi);

        // bytes: 13-16 unused
            readFully(sortLongT, 0, 4, fi);

        // byte: 17
            byte _in = readByte(fi);

            // The size byte is unsigned in the file. A positive byte is used as it is, and a
            // negative or zero byte has 256 added: 0xC8, read as -56, gives 200, and 0 gives 256.
            if (_in > 0) size = _in;
            else size = 256 + _in;


        // byte: 18 unused
            readByte(fi);

        // bytes: 19-32 unused
            readFully(sortLongT, 0, 14, fi);

            fieldNames.addElement(s);
            fieldTypes.addElement("" + type);
            fieldSizes [fieldTypes.size() - 1] = size;
    }

    public String getName() {
        // table name
      return DBFname;
    }

    /**
     * Reads until len bytes are in b or the stream ends, and returns how many arrived; a short
     * count means the record was cut off.
     */
    private int readRecordBytes(byte[] b, int len, BufferedInputStream fi)
    throws IOException {
        int n = 0;
        while (n < len) {
            int count = fi.read(b, n, len - n);
            if (count < 0)
                break;
            n += count;
        }
        return n;
    }
/*
   Stream I/O facilities
*/

    public final void readFully(byte[] b, int off, int len, BufferedInputStream fi)
    throws IOException {
        // Unlike readRecordBytes, it fills from offset off and stops without notice at end of
        // stream, leaving the rest of b as it was.
        int n = 0;
        while(n < len) {
            int count = fi.read(b, off + n, len - n);
            if(count < 0)
                return;
            n += count;
            }
        }

        public final boolean readBoolean(BufferedInputStream fi) throws IOException {
        int i = fi.read();
        if(i < 0)
            throw new EOFException();
        return i != 0;
        }

        public final byte readByte(BufferedInputStream fi)
        throws IOException {
        int i = fi.read();
        if(i < 0)
            throw new EOFException();
        return (byte)i;
        }

        public final int readUnsignedByte(BufferedInputStream fi) throws IOException {
        int i = fi.read();
        if(i < 0)
            throw new EOFException();
        return i;
        }

        /**
         * These readers combine bytes most significant first and throw EOFException when a byte is
         * missing, because a -1 in any operand makes the OR negative. Example: bytes 0x01 and 0x02
         * give 0x0102 = 258.
         */
        public final short readShort(BufferedInputStream fi) throws IOException {
        int i = fi.read();
        int j = fi.read();
        if((i | j) < 0)
            throw new EOFException();
        return (short)((i << 8) + j);
        }

    public final int readUnsignedShort(BufferedInputStream fi) throws IOException {
        int i = fi.read();
        int j = fi.read();
        if((i | j) < 0)
            throw new EOFException();
        return (i << 8) + j;
        }

    public final char readChar(BufferedInputStream fi) throws IOException {
        int i = fi.read();
        int j = fi.read();
        if((i | j) < 0)
        throw new EOFException();
        return (char)((i << 8) + j);
        }

   public final int readInt(BufferedInputStream fi) throws IOException {
        int i = fi.read();
        int j = fi.read();
        int k = fi.read();
        int l = fi.read();
        if((i | j | k | l) < 0)
        throw new EOFException();
        return (i << 24) + (j << 16) + (k << 8) + l;
    }
    /**
     * The low word is masked to 32 unsigned bits so that its sign does not subtract from the high
     * word.
     */
    public final long readLong(BufferedInputStream fi) throws IOException {
        return ((long)readInt ( fi ) << 32) +
            (readInt (fi ) & 0xFFFFFFFFL);
        }
    public final float readFloat (BufferedInputStream fi) throws IOException {
        return Float.intBitsToFloat(readInt(fi));
        }
    public final double readDouble(BufferedInputStream fi) throws IOException {
        return Double.longBitsToDouble(readLong(fi));
    }

        /**
         * Swaps the bytes of a double's bit pattern unless os.arch begins with "86" and is not
         * "vax". The sign is removed before the swap through x86(long) and put back afterwards.
         */
        public static double x86(double in_) {

        boolean ne;
        ne = false;
        if( System.getProperty("os.arch").indexOf("86") == 0 &&
             System.getProperty("os.arch").compareTo("vax") != 0 )
            return in_;
        if ( in_ < 0 ) {
            ne = true;
            in_ = - in_;
        }
        in_ =
        Double.longBitsToDouble(
        x86(Double.doubleToLongBits(in_)));
        if ( ne ) in_ = - in_;
        return in_;
        }
        /**
         * Float version of x86(double), using x86(int) on the 32-bit pattern.
         */
        public static float x86(float in_) {

        boolean ne;
        ne = false;
        if( System.getProperty("os.arch").indexOf("86") == 0 &&
             System.getProperty("os.arch").compareTo("vax") != 0 )
            return in_;
        if ( in_ < 0 ) {
            ne = true;
            in_ = - in_;
        }
        in_ =
        Float.intBitsToFloat(
        x86(Float.floatToIntBits(in_)));
        if ( ne ) in_ = - in_;
        return in_;
        }

        /**
         * Reverses the eight bytes of a long: shifts and subtractions take the bytes off from the
         * top into b7..b0, and they are put back together with the lowest byte moved to the top.
         */
        public static long x86(long in) {
        if( System.getProperty("os.arch").indexOf("86") == 0 &&
            System.getProperty("os.arch").compareTo("vax") != 0 )
        return in;
        boolean neg = false;
        long l = in;

        if ( in < 0 ) neg=true;

        long b7  = in >>> 56;
        if ( neg )b7 =((byte)((int)(in)))&0x7F;



        if ( neg ) b7  |= 0x80;
        in -= b7<<56;

        long b6  = in >>> 48;
        in -= b6<<48;

        long b5  = in >>> 40;
        in -= b5<<40;

        long b4  = in >>> 32;
        in -= b4<<32;

        long b3  = in >>> 24;
        in -= b3<<24;

        long b2  = in >>> 16;
        in -= b2<<16;

        long b1  = in >>> 8;
        in -= b1<<8;

        long b0 = in;

        long flipped =
        (b0<<56) + (b1<<48) + (b2<<40) + (b3<<32) +
        (b4<<24) + (b5<<16) + (b6<<8 ) + b7 ;

        return flipped;

        }

        /**
         * Reverses the four bytes of an int. A negative input first has its sign bit cleared so
         * that >>> and & work on a non-negative value, and the bit is put back into the top byte
         * afterwards. Example: 0x01020304 becomes 0x04030201.
         */
        public static int x86(int in_) {
        if( System.getProperty("os.arch").indexOf("86") == 0 &&
            System.getProperty("os.arch").compareTo("vax") != 0 )
        return in_;
        boolean neg = false;
        if ( in_ < 0 ) { neg=true; in_ &= 0x7FFFFFFF; }

        int b3 = in_ >>> 24;
        if ( neg ) b3 |= 0x80;

        int b2 = (in_ & 0x00FF0000) >>> 16;
        int b1 = (in_ & 0x0000FF00) >>> 8;
        int b0 =  in_ & 0x000000FF;
        int flipped = (b0<<24) + (b1<<16) + (b2<<8) + b3;

        return flipped;
        }

        /**
         * Two-byte version: 0x0102 becomes 0x0201. A negative short has bit 15 cleared, and the
         * bit is put back in the byte that moves down.
         */
        public static short x86(short in_) {
        if( System.getProperty("os.arch").indexOf("86") == 0 &&
             System.getProperty("os.arch").compareTo("vax") != 0 )
        return in_;
        int s = in_;
        boolean neg = false;
        if ( in_ < 0 ) { neg=true; in_ &= 0x7FFF; }

        int b1 = in_ >>> 8 ;
        if ( neg ) b1 |= 0x80;
        int b0 =  in_ & 0x00FF;
        int flipped = (b0<<8) + b1 ;

        return (short) flipped;
        }

    /**
     * Converts day.month.year text to YYYYMMDD and returns an empty string unless there are
     * exactly three dot-separated parts. A day or month shorter than two characters gets a leading
     * zero, and a year shorter than four gets "20" in front. Example: parts "7", "11", "99" become
     * "2099" + "11" + "07".
     */
    String parseDateString( String pstr) {
        String y = "";
        String m = "";
        String d = "";

        StringTokenizer tok = new StringTokenizer(pstr + ".", ".");

        if (tok.countTokens() != 3) return ""; // invalid date


        else {
            String sClk = tok.nextToken();
            if (sClk.length() < 2) { sClk = "0" + sClk;}
            d = sClk;
            sClk = tok.nextToken();
            if (sClk.length() < 2) { sClk = "0" + sClk;}
            m = sClk;
            sClk = tok.nextToken();
            if (sClk.length() < 4) { sClk = "20" + sClk;}
            y = sClk;
            }


        return y + m + d;
    }

    /**
     * Turns YYYYMMDD text into DD.MM.YYYY. Blank input gives an empty string, and any other input
     * needs at least eight characters.
     */
    private String formatDate(String pstr) {
        String y = "";
        String m = "";
        String d = "";

        if ( pstr.trim().length() == 0 ) return "";
        d = pstr.substring(6,8);
        m = pstr.substring(4,6);
        y = pstr.substring(0,4);

        return d + "." + m + "." + y;
    }

    /**
     * Returns a day number for YYYYMMDD text so dates sort by number. Blank text or year 0 gives
     * 1.0E100, and non-digit text makes Integer.parseInt throw NumberFormatException.
     */
    public static double doubleDate(String pstr) {
    // Julijan Days
        if ( pstr.trim().length() == 0 ) return 1.0E100;
        int y, m, d, jd;
        y = Integer.parseInt(pstr.substring(0,4));
        if ( y == 0 ) return 1.0E100 ;

        int[] Mj = {0,31,28,31,30,31,30,31,31,30,31,30,31,};
        m = Integer.parseInt(pstr.substring(4,6));
        d = Integer.parseInt(pstr.substring(6,8));

        // This is the value returned for y 1800, m 1, d 1; both branches count from it.
        int zj = 2378497;

        if ( y % 4 == 0 && ( y % 100 != 0 || y % 400 == 0 ) )
            Mj [2] = 29;
        // From 1800 on, it adds the days into the month, the whole preceding months (Mj[2] is
        // already 29 in a leap year) and 365 per year since 1800. It then adds (y - 1801) / 4 leap
        // days and subtracts (y - 1801) / 100 century years. Example: y 1801, m 3, d 1 gives
        // 2378497 + 0 + 59 + 365 = 2378921.
        if ( y > 1799 ) {
                jd = zj + (d - 1);
                for(int i = 2; i <= m; i++)
                jd = jd + Mj[i-1];
                jd = jd + (y - 1800) * 365 +
                (y - 1801) / 4 -
                (y - 1801) / 100;
                // From 2001 on, the century term has subtracted 2000 as well as 1900, but 2000 is
                // a leap year under the rule above, so one day is added back.
                if ( y > 2000 ) jd++;
        }
        else {
            // Before 1800 it counts back from zj: the days left in month m including day d, then
            // each later month of that year, then 365 per whole year up to 1799 and one day per
            // four such years. Example: y 1799, m 12, d 31 gives 2378496.
            jd = zj - (Mj[m] - d + 1);
            for(int i = 11; i >= m; i--)
                jd = jd - Mj[i+1];
            jd = jd - (1799 - y) * 365 -
                (1799 - y) / 4;
        }
      return jd;
    }
}
