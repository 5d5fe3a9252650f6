/*
 * Wraps a canvas built from the finder inside a scroll pane and hands most requests to it. It maps
 * a panel y coordinate to a legend row, and toggles or reads visibility for every row that shares
 * a layer number.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;

public class legend  extends Panel {
	private canvas drawing;
	private ScrollPane scrollPane = new ScrollPane();


	public legend (findO finderp) {
		scrollPane.setSize(800,1000);
		setLayout(new BorderLayout());
		drawing = new canvas(finderp);
		scrollPane.add(drawing);
		add("Center",scrollPane);
	} /* legend - Constructor */

	public void resetLegend() {
		drawing.resetCanvas();
	}

	/**
	 * Copies the canvas colours of rows 0 to lyn-1 into ds, so ds needs at least lyn rows.
	 */
	public void setLayerData(int [][] ds,int lyn) {
		for (int i = 0;i < lyn;i++) {
			ds[i] = drawing.getColor(i);
		} /* for */
	} /* setLayerData */

	public void setColor(int lyN,int attNC,int attSC,Color aCn,Color aCs) {
		drawing.setColor(lyN,attNC,attSC,aCn,aCs);
		drawing.resCanvas();
	} /* setColor */

	public int getLay(int x,int y) {
		Point pop = scrollPane.getScrollPosition();
		for (int i = 0;i < drawing.count;i++) {
			// lyl is the bottom of row i in scrolled content coordinates. Adding the scroll offset
			// to y means a hit needs the point to fall strictly inside the 10 pixels above that
			// bottom.
			int lyl = i * canvas.rowPitch + canvas.topMargin + canvas.lineHeight;
			if((y + pop.y < lyl) && (y + pop.y > lyl - 10)) {
				return i;
			}
		}
		return -1;
	} /* getLay */

	public void setEnable(int lyr) {
		// lay maps a row to its layer number, and every row with the same number is flipped
		// together. lyr must lie in 0..count-1.
		int auxL = drawing.lay[lyr];
		for (int i = 0;i < drawing.count; i++) {
			if(drawing.lay[i] == auxL) {
				drawing.enable[i] = !drawing.enable[i];
			}
		}
		drawing.repaint();
	} /* setEnable */

	public int[] getColor(int auxLay) {
		return drawing.getColor(auxLay);
	}

	public boolean getEnable(int auxLay) {
		// Returns the flag of the first row with this layer number, or false when no row has it.
		for (int i = 0;i < drawing.count; i++) {
			if(drawing.lay[i] == auxLay) {
				return drawing.enable[i];
			}
		}
		return false;
	} /* getEnable */

	public void pointL(int Lay,String namL,int nYp,Color auxC,int twP,Color twpc) {
		drawing.point(Lay,namL,nYp,auxC,twP,twpc);
	}

	public void arcL(int Lay,String namL,int nYp,Color auxC) {
		drawing.arc(Lay,namL,nYp,auxC);
	}

	public void polyL(int Lay,String namL,int nYp,Color auxC,int twP,Color twpc) {
		drawing.poly(Lay,namL,nYp,auxC,twP,twpc);
	}

} /* class legend  - ScollPanel of layer representation*/
