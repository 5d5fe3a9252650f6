/*
 * Parses one layer's geometry from a little-endian binary stream into a Layer. readSiggis reads
 * the version and geometry type, readShapeCount reads the header box and the record count, and
 * each record becomes an h_point or an h_poly given to layer.setGeo together with its extent. All
 * reads go through readInt and readDouble, which set endReached when the stream runs out; readInts
 * and readPoints check it and return null, which makes readSiggis return false.
 */
import java.io.BufferedInputStream;
import java.io.IOException;

public class shp_f {
    private BufferedInputStream input;
    int  GT;
    private double [] box;
    private Layer layer;
    private boolean endReached;

    public shp_f(Layer layb, BufferedInputStream bis)
    {
	input = bis;
	layer = layb;
	box = new double [4];
    }

    private int readShapeCount(int vers)
    {
	switch (vers)
	{
	    case 44: case 45:
        for (int i=0; i<4; i++)box[i]=readDouble();
        // The layer extent starts with its minimum at positive infinity and its maximum at
        // negative infinity; each record then passes its own box to setCBox.
        layer.setbBox (Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,                 	                     Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		return readInt();
	    // Only versions 44 and 45 are known; any other version yields -1, which readSiggis treats
	    // as failure.
	    default: return -1;
	}
    }

    public boolean readSiggis()
    {
	int version = readInt();
	int geometryType = readInt();
    GT = geometryType;
	int countRec = readShapeCount(version);
	if (countRec <= 0) return false;
	if(version <= 45 && version >= 44)
	{
	    // Types 52 and 54 pass this range check but hit the default case and return false.
	    if(geometryType <= 55 && geometryType >= 51 ){
		for (long recNumber = 0; recNumber < countRec; recNumber++)
		{
		    switch (geometryType)
		    {
			case 51:
			    if (readInt() < 0 ) return false;
			    double  x = readDouble();
			    double  y = readDouble();
			    // Version 45 records carry one extra int after a point, and after a polyline or
			    // polygon a part count followed by that many ints; both are read only to skip
			    // them.
			    if (version > 44) readInt();
			    h_point point  = new h_point(geometryType);
			    point.setXY(x ,y);
			    layer.setGeo (point);
			    layer.setCBox (point.labelPointX, point.labelPointY,
                                           point.labelPointX, point.labelPointY);
			    break;
			//Pline,Arc,Poly
			case 53: case 55:
			    int countRings = readInt();
                int pointCount = readInt();
			    if (pointCount > 0 && countRings > 0)
			    {
				int[] rings = readInts(countRings);
				if (rings == null) return false;
				double[] coords = readPoints(pointCount);
				if (coords == null) return false;
				h_poly poly = new h_poly(geometryType);
				poly.setCountPoint(pointCount);
				poly.setCountRings(countRings);
				for( int i =0; i < countRings; i++) poly.setRings (rings[i]);
				for(int i = 0; i < pointCount; i++) poly.setPointXY(coords[2*i], coords[2*i+1]);
                 poly.doSet();
            layer.setGeo (poly);
                 if (version > 44)
                 {
                   int nParts = readInt ();
                   if (nParts > 0){
                     for (int iP = 0; iP < nParts; iP++) readInt();
                   }
                 }
                 layer.setCBox (poly.getBoxXmin(), poly.getBoxYmin(),
                                poly.getBoxXmax(), poly.getBoxYmax());
			}
			else return false;
			break;
		     default: return false;
		    }
		  }
            return true;
		}
		else return false;
	}
	else return false;
    }

    private int[] readInts(int count)
    {
	// The array starts at no more than 1024 entries and doubles as needed, so a huge count from a
	// damaged stream fails at end of stream instead of allocating up front; a count of 3000 grows
	// 1024, 2048, 3000.
	int[] values = new int[Math.min(count, 1024)];
	for (int i = 0; i < count; i++)
	{
	    if (i == values.length)
	    {
		int[] grown = new int[(int) Math.min(count, 2L * values.length)];
		System.arraycopy(values, 0, grown, 0, i);
		values = grown;
	    }
	    values[i] = readInt();
	    if (endReached) return null;
	}
	return values;
    }

    private double[] readPoints(int count)
    {
	// Counts whose doubled value would overflow an int array size are rejected; each point takes
	// two doubles, x then y.
	if (2L * count > Integer.MAX_VALUE - 8) return null;
	int total = 2 * count;
	double[] values = new double[Math.min(total, 1024)];
	for (int i = 0; i < total; i++)
	{
	    if (i == values.length)
	    {
		double[] grown = new double[(int) Math.min(total, 2L * values.length)];
		System.arraycopy(values, 0, grown, 0, i);
		values = grown;
	    }
	    values[i] = readDouble();
	    if (endReached) return null;
	}
	return values;
    }

    private int readInt()
    {
	int []  bytes = new int [4];
	for(int i = 0; i < 4; i++)
	{ try
		{
		    bytes[i] = input.read();
		    if (bytes[i] < 0) endReached = true;
		}
	    catch (IOException e)
		{
		    System.err.println(e);
		    endReached = true;
		    return 0;
		}
	}
	// Byte 0 is the least significant, so the bytes 44, 0, 0, 0 give 44.
	return bytes[3] << 24 | bytes[2] << 16 | bytes[1] << 8 | bytes[0];
    }

    private double readDouble()
    {
    long [] bytes = new long[8];
    for(int i = 0; i < 8; i++)
    { try
    {
    bytes[i] = input.read();
    if (bytes[i] < 0) endReached = true;
    }
    catch (IOException e)
    {
    System.err.println(e);
    endReached = true;
    return 0;
    }
    }
    // The eight bytes are assembled least significant first into IEEE 754 bits.
    return Double.longBitsToDouble(bytes[7] << 56 | bytes[6] << 48 | bytes[5] <<            40 | bytes[4] << 32 | bytes[3] << 24 | bytes[2] << 16 |bytes[1]
<< 8 | bytes[0]);
   }
}
