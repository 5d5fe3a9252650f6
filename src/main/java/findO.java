/*
 * Callback interface through which the dialog windows reach the main map component: finding,
 * highlighting and zooming objects, loading maps or documents, and setting layer, language and
 * dialog state. dataObj uses loadNewMap and getDocument; findData uses makeSel, paintSelObj and
 * findObjectData.
 */
import java.awt.Choice;
import java.awt.Color;
import java.awt.Image;

interface findO {
  public void findObject();
  public void findObjectData(int i,int l);
  public void zoomGeoObject(int gC, int ele);
  public void blinkGeoObject(int gC, int ele);
  /**
   * Each row is {layer index, record number}, as parsed from findData's hit list.
   */
  public void makeSel(int data[][]);
  public void selectDo(int[][] data, int cc,String[] desc);
  public void paintSelObj(int layC, int eleC);
  public void setList();
  public void getDocument(String url);
  public void getDFields(Choice c, int lay);
  public void setLayer(int c);
  public void setInfoText(String s);
  public void loadNewMap(String ext);
  public void setImage(double xx,double yy,double py,double wh,String name,Image itmp);
  public void errSet(String msg);
  public void destroy();
  public Color parseColor(String sTmp);
  public void setLay(int lay);
  public void reset(int j);
  public void languag(String lang);
  public void prepareDlg();
}
