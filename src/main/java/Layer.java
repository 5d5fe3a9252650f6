import java.awt.Color;
import java.io.BufferedInputStream;
import java.util.Vector;

/**
 * Keeps geometries in insertion order. A record's dVect element, types entry and isSel flag share
 * one index, below recCount, up to MAX_RECORDS (100000).
 */
public class Layer {
	
	String geoFile;
	Vector dVect;	/* Vector that stores geometric objects */
	int types[];
	static int MAX_RECORDS = 100000;
	int recCount;
	double [] bbox;
	boolean loaded;
	public boolean modified = false;
	public boolean readOnly = false;
	public int count;
	public boolean labelDef = false;
	public boolean [] isSel;
	String label;
 	int state;
 	int tag;
 	public geoHDE dbf_f;
 	
		
	public Layer () {
		dVect = new Vector();
		types = new int[MAX_RECORDS];
		isSel = new boolean [MAX_RECORDS];
		bbox = new double [4];
		label = "";
		// The box starts inverted so the first setCBox call replaces all four bounds.
		bbox[0]= Double.POSITIVE_INFINITY;
		bbox[1]= Double.POSITIVE_INFINITY;
		bbox[2]= Double.NEGATIVE_INFINITY;
		bbox[3]= Double.NEGATIVE_INFINITY;
		
		dbf_f = new geoHDE();
			
	}

	
	/**
	 * Any exception from CtiBIS is swallowed and reported only as false.
	 */
	public boolean readDBF(BufferedInputStream dbfFile, String filename) {
		boolean res ;
		try {
			dbf_f.CtiBIS(dbfFile, filename);
			res = true;
		}
		catch (Exception ex) {
			res = false;
		}
		return res;
	}
	
	
	public String getGeoFile() {
		return geoFile;
	}
	
	public geo getGeo(int j) {
		return (geo) (dVect.elementAt(j));
			
	}
	public h_poly getPoly(int j) {
		return (h_poly) (dVect.elementAt(j));
			
	}
	
	public int getType(int i) {
		return types[i];
	}
	
	public int getRecCount() {
		return recCount;
	}
	
	public double getXmin() {
		return bbox[0];
	}
	
	public double getYmin() {
		return bbox[1];
	}
	
	public double getXmax() {
		return bbox[2];
	}
	
	public double getYmax() {
		return bbox[3];
	}
	
	public void setbBox(double xmin, double ymin, double xmax, double ymax) {
		bbox[0]= xmin;
		bbox[1]= ymin;
		bbox[2]= xmax;
		bbox[3]= ymax;
	}
	
	/**
	 * Only ever grows the box. Box 0,0,10,10 widened by 5,-2,12,8 becomes 0,-2,12,10.
	 */
	public void setCBox(double xmin, double ymin, double xmax, double ymax) {
		if (xmin < bbox[0])
			bbox[0] = xmin;
		if (ymin < bbox[1])
			bbox[1] = ymin;
		if (xmax > bbox[2])
			bbox[2] = xmax;
		if (ymax > bbox[3])
			bbox[3] = ymax;
		
	}
	
	/**
	 * The type code comes from the geometry, and new records start selected. The 100001st record
	 * throws ArrayIndexOutOfBoundsException after dVect already holds it.
	 */
	public void setGeo(geo gg) {
		dVect.addElement(gg);
		types[recCount] = gg.getType();
		isSel[recCount]= true;
		recCount++;
	}
	
	public void setGeoFile(String nomFichier) {
		geoFile = nomFichier;
	}
	
	/**
	 * Only record 0 is checked, so all records must share its kind, because every record is cast
	 * to h_poly. On an empty set types[0] is 0 and the loop does nothing.
	 */
	public void setlColor(int size, int type, Color color) {
		/* we propagate line properties to all lines geo */
		if (types[0] == 51) return;
		for (int i=0; i<recCount; i++)
		((h_poly) dVect.elementAt(i)).setlColor(size,type, color);
			
	}
	
	public void setfColor(int type, Color lcolor, Color fcolor) {
		/* we propagate fill properties to polygons */
		if (types[0] != 55) return;
		for (int i=0; i<recCount; i++)
		((h_poly) dVect.elementAt(i)).setfColor(type,lcolor,fcolor);
			
	}
	

	/**
	 * Acts only when record 0 has code 51, then casts every record to h_point.
	 */
	public void setpColor(int type, Color lcolor, Color fcolor, int size) {
		if (types[0] != 51) return;
		for (int i=0; i<recCount; i++)
		((h_point) dVect.elementAt(i)).setpColor(type,lcolor,fcolor,size);
	}

	
	public boolean isSelected (int j) {
		return isSel[j];
	}
	
	public void setSelected (int j, boolean s) {
		isSel[j] = s;
	}
	
	/**
	 * Sets every flag to s and resets colors. Code-55 records are filled only when getFillMode()
	 * returns 2.
	 */
	public void clearSelected (boolean s) {
		geo ggeo;
		for (int i=0; i<recCount; i++){
			isSel[i] = s;
			ggeo = (geo) dVect.elementAt(i);
			ggeo.resetColor();
			if (types[i] == 55) {
				if (2==ggeo.getFillMode())
					ggeo.filling(true);
				else ggeo.filling(false);
				}
		} /* end of loop on geometries*/
	}

	public void clearLabel () {
		for (int i=0; i<recCount; i++){
			((geo) dVect.elementAt(i)).setLabel("");
			
		}
	}

		
	/**
	 * Stored with code 55 and unfilled whatever its prior state; always returns true.
	 */
	public boolean setPoly(h_poly poly) {
		boolean sg=true;
		dVect.addElement(poly);
		types[recCount]=55;
		poly.filling=false;
		isSel[recCount]= true;
		recCount++;
		return sg;
	}

	public int getState() {
		return state;
	}
	
	/* this def of label is constant for all polygons*/
	public void defLabel(String s) {
		label = s;
		labelDef = true;
	}
	
}
