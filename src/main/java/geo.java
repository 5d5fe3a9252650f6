/*
 * Abstract base for drawable map objects. Subclasses paint themselves and their selection
 * highlight from scale and offset values, hit-test a point with search_O, report a bounding box,
 * and hold a label with an optional position. The constructor stores the type code and allocates
 * the box array.
 */
import java.awt.Color;
import java.awt.Graphics;

public abstract class geo {
  /**
   * Four doubles allocated in the constructor; subclasses fill them and return the box from
   * getBox.
   */
  double box[];
  /**
   * Type code fixed at construction and read back through getType.
   */
  int type;

  public abstract void paintObj(Graphics g,boolean d,double scX,double scY,int offX,int offY,double ftx,int boFX,double boFY);
  public abstract void paintSelObj(Graphics g,double scX,double scY,int offX,int offY,double ftx,int fty);
  public abstract boolean search_O(int x, int y,double scX,double scY,int offX,int offY,double ftx,int fty, boolean first);
  public abstract double[] getBox();
  public abstract void resetColor();
  public abstract void setDblLine(boolean x);
  public abstract void setColor(Color p,Color l);
  public abstract void filling(boolean x);
  public abstract int getFillMode();
  public abstract double getLX();
  public abstract double getLY();
  public abstract void setLabel(String l);
  public abstract String getLabel();
  public abstract void setLabel(String l,double x,double y);
  public abstract void paintLabel(Graphics g,double scaX,double scaY,int fx,int fy,double tf,int posi,int[] vRect,double sc);

  public geo(int type) {
    this.type=type;
    box=new double[4];
  }// geo

  public int getType() {
    return type;
  }// getType()


}// Class
