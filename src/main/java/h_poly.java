/*
 * Holds a polyline or polygon of one or more rings in world coordinates and draws, labels and
 * hit-tests it; getType() 53 treats it as an open line and 55 as a closed, fillable polygon.
 * Building follows a fixed order: size the node arrays (sizing constructor or setCountPoint), call
 * setCountRings and then setRings once per ring with its first node index, add nodes with
 * setPointXY, then call doSet, which derives ring lengths and the box and checks that every slot
 * was filled. paintObj, paintLabel, searchLine and searchPoly map world to screen as x =
 * (wx-bX)*zoom+oX and y = dH-oY-(wy-bY)*zoom after isInView has checked the box. olineColor,
 * fillColor and baseLineWidth form the base style that resetColor copies back into lColor, fColor
 * and lineWidth.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;

public  class h_poly extends geo
{ int kMaxP=25000;  // предел экранных координат для отрисовки и поиска
  /**
   * True once box holds the bounds given through setBnd or computed once by doSet; doSet then
   * keeps it.
   */
  public boolean checkPointBnd=false;
  private double halfW,halfH;
  private boolean boundsSet=false;


  /**
   * All rings' nodes are stored back to back; node x of ring y sits at ringStarts[y]+x, as getX
   * and getY read it.
   */
  private double[] nodeX;
  private double[] nodeY;
  /**
   * pointCount is the next slot setPointXY writes; nodeCount is the array length, and doSet
   * reports failure unless the two are equal.
   */
  private int pointCount;
  /**
   * Next free slot in ringStarts; setCountRings resets it to 0.
   */
  private int ringIndex;
  /**
   * First node index of each ring, expected in ascending order, since doSet takes each ring's
   * length as the gap to the next start.
   */
  private int[] ringStarts;
  private int ringCount,nodeCount;
  /**
   * Ring lengths filled in by doSet; they stay null until then, so drawing and searching need
   * doSet to have run.
   */
  private int[] ringSizes;
  private String labelText;

  /**
   * lineWidth is the current line width, 1 for a single line and anything else for a 2-pixel
   * doubled line; baseLineWidth is the base width restored by resetColor.
   */
  public    int lineWidth,baseLineWidth;

	 /**
	  * olineColor is the base line color and lColor the one drawn with; likewise fillColor is the
	  * base fill and fColor the current one.
	  */
	 public    Color olineColor, lColor;
        public  Color fColor, fillColor; //заливка
        /**
         * Mode 2 turns filling on whenever setfColor or resetColor runs; any other value turns it
         * off.
         */
        public   int fillMode;  // режим заливки (2 - заливать)
        public   Color gj;//заливка
	 public boolean  filling=false;
         public boolean labeling=false;
         public double labelPointX,labelPointY=-1;

     public h_poly(int _type)
   {super(_type); labelPointX=-1;labelText="";
   lineWidth=1;baseLineWidth=1;labelText="";
   olineColor=Color.black;lColor=olineColor;
   fillMode=2;  fillColor=Color.white;
   fColor=fillColor;gj=Color.white;
   }
       //***********************************************************
      public  h_poly(int _type,int sizePoint)
   { super(_type);labelPointX=-1;labelText="";
   lineWidth=1;baseLineWidth=1;
    olineColor=Color.black;lColor=olineColor;
   // The sizing constructor starts with a light gray fill, the other one with white.
   fillMode=2;  fillColor=Color.lightGray;
   fColor=fillColor;gj=Color.white;
   nodeX=new double[sizePoint];
	  nodeY=new double[sizePoint];
	  this.nodeCount=sizePoint;
	  this.pointCount=0;
	 }
      /**
       * Replaces the node arrays, dropping any nodes already added, and restarts appending at slot
       * 0; the ring layout is left as it was.
       */
      public void setCountPoint(int sizePoint)
   {    nodeX=new double[sizePoint];
	  nodeY=new double[sizePoint];
	  this.nodeCount=sizePoint;
	  this.pointCount=0;
           }
                     /**
                      * Allocates ringStarts for sizeRing rings and restarts setRings at the first
                      * one, so it must come before any setRings call.
                      */
                     public void setCountRings(int sizeRing)
      {this.ringCount=sizeRing; ringStarts=new int[sizeRing];ringIndex=0;}
         /**
          * Records the next ring's first node index; calling it more than ringCount times throws
          * ArrayIndexOutOfBoundsException.
          */
         public void setRings(int pozzN)
      {ringStarts[ringIndex]=pozzN;ringIndex++;}
                     //=================================
                   public  boolean setNode( int num,double x, double y)
   {if (  num<nodeCount )
	      {nodeX[num]=x;nodeY[num]=y;return true;}
        else {System.err.println("Polygon.setting: index out of range");
              return false;}
	 }


                    /**
                     * Appends at pointCount; once nodeCount nodes are in, a further call throws
                     * ArrayIndexOutOfBoundsException.
                     */
                    public void  setPointXY(double xn, double yn)
   {nodeX[pointCount]=xn;nodeY[pointCount]=yn;
	  pointCount++;
       }
       //**************************************************************
                     public void setPointBnd()//подсчет границ
   {box[0]= Double.POSITIVE_INFINITY;
	  box[1]= Double.POSITIVE_INFINITY;
	  box[2]= Double.NEGATIVE_INFINITY;
	  box[3]= Double.NEGATIVE_INFINITY;

	  // Starting from the infinities, the scan leaves the min and max over all nodeCount slots;
	  // with nodeCount 0 the box stays at +inf/-inf and isInView rejects the shape for any
	  // positive zoom.
	  for (int i = 0; i < nodeCount; i++) {
	    if( nodeX[i]<box[0]) box[0]=  nodeX[i];
	    if( nodeY[i]<box[1]) box[1]=  nodeY[i];
	    if( nodeX[i]>box[2]) box[2]=  nodeX[i];
	    if( nodeY[i]>box[3]) box[3]=  nodeY[i];
	 }
       }
                                   //**************************************************************
                     public void  setBnd(double b1,double b2,double b3, double b4)//задать границы
 {box[0]=b1;box[1]=b2; box[2]=b3;box[3]=b4;
  // Marks the box as given, so doSet keeps these values instead of scanning the nodes.
  checkPointBnd=true;

}
             //*******************************************
     public double[] getBox()
     {double bb[]=new double[4];
      // Copy of the box; writes to it do not reach this shape.
      bb[0]=box[0];bb[1]=box[1];bb[2]=box[2];bb[3]=box[3];
      return bb;
      }
                              //*******************************************
    public  double getBoxXmin()
     {return box[0];}
                                     //*******************************************
    public double getBoxYmin()
     {return box[1];}
                                     //*******************************************
    public double getBoxXmax()
     {return box[2];}
                                     //*******************************************
    public double getBoxYmax()
     {return box[3];}
                              //**************************************************************
   public boolean doSet()
   {
     // Each ring's length is the gap to the next start, and the last ring runs to nodeCount: with
     // nodeCount 10 and ringStarts {0, 4}, ringSizes becomes {4, 6}.
     ringSizes = new int[ringCount];
        for (int y = 0; y < ringCount; y++) {
       if(y == ringCount - 1)
           ringSizes[y] = nodeCount - ringStarts[y];
	       else
               ringSizes[y] = ringStarts[y+1] - ringStarts[y];
        }
         if(!checkPointBnd ) {
	setPointBnd();
	checkPointBnd =true;
	}
    	if(!boundsSet) {
	  	halfW = (box[2]-box[0])/2;
	  	halfH = (box[3]-box[1])/2;
	  		boundsSet = true;
	  			}
	// The count check runs last, so ring sizes and box are already set even when it returns false.
	if( pointCount!=nodeCount)
	    {System.err.println("Polygon.setting: mischmasch num points");
	    return false;}
	else return true;
      }
//====================================================================
  public double getX( int x, int y) {
    // x is the node index within ring y, and y is the ring index.
    return nodeX[ringStarts[y]+x];
  	}
//====================================================================
  public double getY(int x, int y) {
    return nodeY[ringStarts[y]+x];
  	}
//====================================================================
 public void setLabel( String labt) //выставить метку точке
      {   	   labelText=labt;      }
            public void setLabel( String labt,double xx,double yy) //выставить метку точке
      {   labelPointX=xx; labelPointY=yy;
    	   labelText=labt;      }
            public String getLabel()
      {return labelText;}
//===============================
public void resetColor()//сброс цветов
  { lColor=olineColor;fColor=fillColor;
       // Filling is re-derived from fillMode, so with mode 2 an earlier setColor(c, null) or
       // filling(false) is undone.
       if(fillMode==2)  filling=true ;//только заливка
         else   filling=false ;//
       lineWidth=baseLineWidth;
    }
//==================================================================
  public int getFillMode() //заливка
  {return fillMode;}
//==================================================================
 public void filling( boolean  zf)//разрешение на заливку
  { filling=zf;}
  //==================================================================
public  void setPoint(int fil,int dblp)
  {
    // For both arguments a positive value turns the option on, -1 leaves it alone, and any other
    // value turns it off.
    if(fil>0) filling=true; else if(fil!=-1) filling=false;
    if(dblp>0) setDblLine(true); else if(dblp!=-1) setDblLine(false);
  }
   //==================================================================
  public void setColor(  Color color,  Color col)//выставить цвета
  {  if(  color!=null)   lColor=color;
       // A null fill color turns filling off and a non-null one turns it on, whatever fillMode
       // says; a null line color keeps the current one.
       if(  col!=null)   {fColor=col; filling=true;}
       else filling=false;
   }
 //==================================================================
    public void setlColor( int _lineWidth,int _dbl,Color col)// толщина и цвет линии
    {lineWidth=_lineWidth;baseLineWidth=_lineWidth; olineColor=col; lColor=olineColor;}
  //=================================================================
   public void  setDblLine(boolean dblp)//установлена ли двойная линия
  {   if(dblp)  lineWidth=2;  else lineWidth=1;     }
 //==================================================================
    public void setfColor(int _fillMode,Color col,Color color)// режим и цвета заливки
 {fillMode=_fillMode;
 if(fillMode==2) filling=true ;//только заливка
	else filling=false ;//
	fillColor=col;fColor=fillColor;
       gj=color;}
 //==================================================================
       public void paintLabel(Graphics g,double bX,double bY,int oX,int oY,double  zoom,int dH,int  dt[],double zzf)// метки
      {// dt[5]- цвет, dt[6]- размер шрифта (0 - не выводить), dt[7]- стиль шрифта
	 // Font size follows dt[6] as in h_point.paintLabel: positive scales by zoom/zzf, negative
	 // uses 0.5*zoom/zzf, zero draws nothing. The anchor may have been moved to a click position
	 // by searchLine or searchPoly.
	 if(!isInView(bX,bY,oX,oY,zoom,dH))return;
	if( ! getLabel().trim().equals("")) {
	    try {
		  g.setColor(new Color(dt[5]));
                 double prop=0;
                 if(dt[6]>0)
                    { prop=dt[6]*zoom/zzf;}//пикс
                   else //метры
                  {if(dt[6]<0)
                      { prop=0.5*zoom/zzf;} //проекция 0.5 метра
               else return; //пусто
                   }
                   if( prop<0) prop*=-1;
                      if( ((int)prop)==0)return;//не видно
                  g.setFont(new Font("SansSerif",dt[7],(int)prop));
                    }
	    catch (Exception e1)
           {  g.setFont(new Font("SansSerif",Font.PLAIN,1));    }
          int x=(int)((labelPointX-bX)*zoom+oX) ;
          int y=(int)(dH-oY-((labelPointY-bY)*zoom));
          g.drawString( getLabel(), x,y );
        }
    }

 //**********************************************************************
 // габарит в допустимых пределах экранных координат
        private boolean isInView(double bX, double bY, int oX, int oY, double zoom, int dH)
     {
	// A shape passes only when every box edge maps within ±kMaxP pixels, so a long line zoomed far
	// in is skipped even when part of it crosses the window.
	if( (box[0]-bX)*zoom+oX < -kMaxP) return false;
	if( (box[0]-bX)*zoom+oX >  kMaxP) return false;
	if( (box[2]-bX)*zoom+oX < -kMaxP) return false;
	if( (box[2]-bX)*zoom+oX >  kMaxP) return false;
	if( dH-oY-( (box[1]-bY)*zoom ) < -kMaxP) return false;
	if( dH-oY-( (box[1]-bY)*zoom ) >  kMaxP)return false;
	if( dH-oY-( (box[3]-bY)*zoom ) < -kMaxP)return false;
	if( dH-oY-( (box[3]-bY)*zoom) >  kMaxP)return false;
	return true;
     }
//*********************************************

  public void paintObj(Graphics g, boolean kol,double bX,double bY,int oX,int oY,double zoom,int dH, double zzf)
	{ if( !isInView(bX,bY,oX,oY,zoom,dH))return;
	  // The current colors are saved because a selected draw (kol true) overwrites fColor and
	  // lColor with their inverses; the end of the method puts them back.
	  Color clk=fColor;
	  Color clo=lColor;

         if (kol)
         { try{ fColor =new Color( 255-fColor.getRed(), 255-fColor.getGreen(),255-fColor.getBlue());}
          catch (Exception e1)   {}
            try{lColor =new Color( 255-lColor.getRed(),255-lColor.getGreen(),255-lColor.getBlue());}
           catch (Exception e1)   {}
             }

			// Screen buffers sized for every node and reused by each ring, which overwrites only
			// its first numpoints entries.
			int[] px   = new int[nodeCount];
			int[] py   = new int[nodeCount];

          for (int y = 0; y < ringCount; y++)
                 {int numpoints =ringSizes[y];

		for(int x = 0; x < numpoints; x++) {
		  double d1  = getX(x, y);
		  double d2  = getY(x, y);
		  int kx  = (int)((d1-bX)*zoom)+oX;
		  int ky  = dH-oY-(int)((d2-bY)*zoom);
		  px[x]   = kx;
		  py[x]   = ky;
         };

         // Fill is painted before the outline so the outline lies on top, and only for type 55.
         if (filling)
         {
          		switch(getType())
		  {case 55: // полигон
          	   g.setColor( fColor);
                          g.fillPolygon(px,py,numpoints); //рисовать
          	   break;
           		   default:
          	   break;
  		 }
        }

		  g.setColor( lColor);
		  // Width 1 draws single one-pixel lines for types 53 and 55 only; any other width draws
		  // every segment through dublOLine, whatever the type.
		  if( lineWidth==1)
       {
                   switch(getType())
		    { case 53: // линия
                   for(int x = 1; x < numpoints; x++) g.drawLine(px[x-1],py[x-1],px[x],py[x]);
                     break;
		      case 55:
          	              g.drawPolygon(px,py,numpoints);
          	  break;
           		   default:
          	  break;
          }   }  else
       {
                    for(int x = 1; x < numpoints; x++)
       dublOLine(g,px[x-1],py[x-1],px[x],py[x]);
       switch(getType())
		    { case 55:
                  int jj=numpoints-1;
         // Closing edge from the first node to the last; the doubled path draws it itself because
         // it uses no drawPolygon.
         dublOLine(g,px[0],py[0],px[jj],py[jj]);
                      break;
           		  default:
                      break;
                    }
       }
	 }    //границы
          // Puts back the colors saved at the start, so the inversion lasts for this one draw.
          if( kol)     {
          			fColor=clk;
          lColor=clo;
          	}
	}

    public double getLX()
       {return labelPointX;}
           public double getLY()
        {return labelPointY;}
          //paintSelObj
   public void paintSelObj(Graphics g,double bX,double bY,int oX,int oY,double zoom,int dH)//выделить
{  for (int y=0; y<3; y++)
	 { if(y==0 || y==2)paintObj(g,true,bX,bY,oX,oY,zoom,dH,0);
	   else paintObj(g,false,bX,bY,oX,oY,zoom,dH,0);
         // Three passes, inverted, normal and inverted, each followed by a 200 ms pause, block the
         // caller for about 600 ms and leave the shape drawn inverted.
         try
	 {   Thread.sleep(200);
	 }
	catch (InterruptedException e) { }
     }
  }
  // ******************************
 public void dublOLine(Graphics g,int aa,int bb,int cc,int dd )
  {g.drawLine(aa,bb,cc,dd);g.drawLine(aa+1,bb,cc+1,dd);
   g.drawLine(aa,bb+1,cc,dd+1);g.drawLine(aa+1,bb+1,cc+1,dd+1);}
  //****************************************
                    public boolean search_O(int x,int y,double bX,double bY,int oX,int oY,double zoom,int dH,boolean vd)
      {
            // попадание курсора в объект
          switch(getType())

          {case 53:
                       return searchLine(x,y,bX,bY,oX,oY,zoom,dH,vd);
       // Type 53 is hit near a segment, 55 inside a ring, and any other type never.
       case 55:
               return searchPoly(x,y,bX,bY,oX,oY,zoom,dH,vd);
           default:
               return false;
          }
    }
 // курсор (x,y) ближе 3 пикселей к отрезку (x1,y1)-(x2,y2)
 private boolean nearSegment(int x1, int y1,int x2,int y2,int x,int y)
   {
          // a and b are squared distances from the cursor to each end, and c is the squared
          // segment length. Requiring a<c and b<c keeps the cursor roughly alongside the segment;
          // then e = sqrt(a - (a+c-b)^2/(4c)) is its distance to the segment's line. Example:
          // segment (0,0)-(10,0) and cursor (5,2) give a=b=29 and c=100, so e=sqrt(29-25)=2, a
          // hit. A zero-length segment has c=0, so a<c fails and it never hits.
          double a,b,c,e;
          boolean  ret=false;

							a=(x-x1)*(x-x1)+(y-y1)*(y-y1);
							b=(x-x2)*(x-x2)+(y-y2)*(y-y2);
							c=(x1-x2)*(x1-x2)+(y1-y2)*(y1-y2);
							if (( a<c) && (b<c))	{
							e=Math.sqrt(a-(a+c-b)*(a+c-b)/(4*c));
							 if (e<3) ret=true;
							}
       return ret;
     }
     // ***************************************************************

     public boolean searchLine(int mouseX,int mouseY,double viewX,double viewY,int offX,int offY,double zoom,int dY,boolean fg)
      {
         if( ! isInView(viewX,viewY,offX,offY,zoom,dY))  	return false;
         // Inverse of the drawing map: wx = viewX+(mouseX-offX)/zoom and wy =
         // viewY-(mouseY-dY+offY)/zoom give the click in world units.
         double kx=viewX+(mouseX-offX)/zoom;
         double ky=viewY-(mouseY-dY+offY)/zoom;
        // The box prefilter applies only when the box has both width and height; for an exactly
        // horizontal or vertical line one side is zero, and every segment is tested.
        if( (((kx<box[0])|| (kx>box[2]) ) || ((ky<box[1])|| (ky>box[3]))) && box[0]!=box[2] && box[1]!=box[3])return false;
        for(int y = 0; y < ringCount; y++)  {
        int numpoints = ringSizes[y];
        int  selX1,selY1,selX2,selY2 ;//экранные координаты концов отрезка
      // Segments join consecutive nodes within one ring; rings are not joined to each other, and
      // no closing segment is tested.
      for (int x = 1; x < numpoints; x++) {
         selX1 = (int)((getX(x-1,y)-viewX)*zoom)+offX ; //вычисл  координаты предыдущей точки
         selY1 = dY-offY-(int)((getY(x-1,y)-viewY)*zoom);//вычисл  координаты предыдущей точки
         selX2 = (int)((getX(x,y)-viewX)*zoom)+offX ; //вычисл  координаты текущей точки
         selY2 = dY-offY-(int)((getY(x,y)-viewY)*zoom);//вычисл  координаты текущей точки
              if(nearSegment(selX1,selY1,selX2,selY2,mouseX,mouseY)) {
                 // A hit stores the click in world units as the label anchor, whatever fg is.
                 labelPointX =kx;labelPointY=ky;
                 return true;
              }
              }
           }
        return false;
      }

   public boolean searchPoly(int mouseX,int mouseY,double viewX,double viewY,int offX,int offY,double zoom,int dY,boolean fg)
     {
       if( ! isInView(viewX,viewY,offX,offY,zoom,dY))  	return false;
        double kx=viewX+(mouseX-offX)/zoom;
        double ky=viewY-(mouseY-dY+offY)/zoom;
        // Unlike searchLine, the box test has no exception for a flat box, so a click outside the
        // box is rejected at once.
        if( ((kx<box[0])|| (kx>box[2]) ) || ((ky<box[1])|| (ky>box[3])) )return false;
			int[] px   = new int[nodeCount];
			int[] py   = new int[nodeCount];

          for (int y = 0; y < ringCount; y++)
                 {int numpoints =ringSizes[y];

		for(int x = 0; x < numpoints; x++)
        		{
          double d1  = getX(x, y);
		   	  double d2  = getY(x, y);
		  int kx1  = (int)((d1-viewX)*zoom)+offX;
		  int ky1  = dY-offY-(int)((d2-viewY)*zoom);
		  px[x]   = kx1;
		  py[x]   = ky1;
         };
   // Each ring is tested on its own with java.awt.Polygon.contains; the first ring that contains
   // the click gives a hit.
   Polygon pp = new Polygon (px, py, numpoints);

         if(pp.contains(mouseX,mouseY)) {
        // Only when fg is true does a hit move the label anchor to the click.
        if (fg){         labelPointX =kx;labelPointY=ky;}
              return true;    }
          }
          return false;
        }
    //******************************************************************************     //
      }//класс
