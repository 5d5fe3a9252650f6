/*
 * Keeps one map point in world coordinates, with its box collapsed onto that point, and draws it
 * on an AWT Graphics as a marker chosen by a numeric symbol code. paintObj, paintLabel and
 * search_O share one world-to-screen mapping: screen x = (wx-bX)*zoom+oX and screen y =
 * dH-oY-(wy-bY)*zoom, so world y grows upward while screen y grows downward. Each of them first
 * asks isInView whether the box lands within ±kMaxP pixels. setXY must run before drawing or
 * searching, since it fills both sX/sY and box. setpColor fixes a base style, setPoint and
 * setColor change the current one, and resetColor returns to the base.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * A point feature drawn as a screen marker of size pixels in the style chosen by symbol; its box
 * collapses to the single coordinate.
 */
public class h_point extends geo
{int kMaxP=25000;  // предел экранных координат для отрисовки и поиска
  /**
   * World coordinates of the point, written only by setXY and read by paintObj and search_O to
   * place the marker.
   */
  double sX,sY; //координаты точки
  /**
   * Current marker code read by the switch in paintObj; the default 34 draws a filled circle with
   * an outline, and a code the switch does not list draws DoubleCircle.
   */
  int symbol=34; // вид точки
  /**
   * baseSymbol and baseSize hold the style last set by setpColor, so resetColor can undo changes
   * made through setPoint.
   */
  int baseSymbol=34; // вид точки константа
  /**
   * Line and fill colors saved by the constructor and by setpColor; resetColor copies them back
   * into lColor and fColor, undoing any setColor call.
   */
  Color pointColorO;
  Color pointColorF;
  Color lColor = Color.blue;  // цвет границ
  Color fColor = Color.red;
  /**
   * size is the marker width in pixels and also sets the hit radius size/2 in search_O; baseSize
   * is the value resetColor restores.
   */
  int size;int baseSize;
   /**
    * Label anchor in world coordinates, -1 until setLabel or setXY sets it; paintLabel maps it to
    * the screen the same way as the point.
    */
   public double labelPointX, labelPointY;
  public String label;   //строка с надписью

  public h_point(int _type)
   {   super(_type);
      pointColorO =lColor; pointColorF =fColor;
      size=10;baseSize=10;
        label="";labelPointY=-1;labelPointX=-1;
   }

  public void setPoint( int vid, int razmer)
   {
      // Zero or negative arguments keep the current value, so setPoint(0, 14) changes only the
      // size; the base style is untouched, so resetColor undoes this.
      if(vid>0)symbol=vid;
      if(razmer>0)size=razmer;

     }


 public double getLX()
   {      return labelPointX;
         }
 public double getLY()
   {      return labelPointY;
        }
 /**
  * Returns a fresh array, so callers can change it without moving the point's box.
  */
 public double[] getBox()// габарит точки
{double[] bb=new double[4];bb[0]=box[0];bb[1]=box[1];bb[2]=box[2];bb[3]=box[3];
 return bb;}
 public void setLabel(String lab,double xx,double yy)//выставить метку точке
    {labelPointX=xx;labelPointY=yy;
         label=lab;    }
                  public void   setDblLine(boolean flag)
  {}

  public void  setLabel(String lab)//выставить метку точке
  {         label=lab;    }

     public String getLabel()//метка точке
  {return label;    }

     // =====================================
    public void setXY(double xx,double yy)//задать точку
  {   box[0]=box[2]=sX=xx;labelPointX=xx;
      // Together with the line above, box becomes xmin = xmax = xx and ymin = ymax = yy, and the
      // label anchor jumps to the point, replacing any anchor given to setLabel earlier.
      box[1]=box[3]=sY=yy;labelPointY=yy;
      }
     // =====================================
  public void setpColor( int vid, Color color, Color col, int razmer)
   {    symbol=vid;baseSymbol=vid;
        lColor=color;
        fColor=col;
        pointColorO =lColor; pointColorF =fColor;
        // Unlike setPoint, vid is stored even when it is zero or negative, which sends paintObj to
        // its default DoubleCircle; size changes only for a positive razmer, yet baseSize always
        // takes the current size.
        if(razmer>0)size=razmer;
        baseSize=size;
     }
// =====================================
  public void resetColor()//сброс цветов
  { lColor=pointColorO;
    fColor=pointColorF;
     symbol=baseSymbol; size=baseSize;
    }
// =====================================
    public void filling(boolean  zf)//разрешение на заливку
  {  }//для точки не актуально
// =======================================================
  public void setColor( Color color, Color col)//выставить цвета
  {  if(  color!=null)   lColor=color;
     if(  col!=null)   fColor=col;
   }
     /**
      * A point has no fill mode, so 0 is always reported.
      */
     public int getFillMode() //заливка
  {return 0;}

   /**
    * Draws the label text with its baseline start at the mapped label anchor; nothing is drawn
    * when the box is out of range or the label is blank.
    */
   public void paintLabel(Graphics g,double bX,double bY,int oX,int oY,double zoom,int dH,int dt[],double zzf)// метки
      {// dt[5]- цвет, dt[6]- размер шрифта (0 - не выводить), dt[7]- стиль шрифта

           if( !isInView(bX,bY,oX,oY,zoom,dH))
	      return;
 	  if( ! getLabel().trim().equals("")) {
	    // If any step in this block throws, for example when dt has fewer than eight entries, the
	    // catch falls back to a 1-point plain font and the text is still drawn in whatever color g
	    // holds at that moment.
	    try {
		  g.setColor(new Color(dt[5]));
                 double prop=0;
                                  // A positive dt[6] is scaled by zoom/zzf, e.g. dt[6]=10, zoom=2,
                                  // zzf=4 gives a 5-point font; a negative dt[6] uses
                                  // 0.5*zoom/zzf; zero returns without drawing.
                                  if(dt[6]>0)
                    { prop=dt[6]*zoom/zzf;}//пикс
                   else //метры
                  {if(dt[6]<0)
                      { prop=0.5*zoom/zzf;} //проекция 0.5 метра
               else return; //пусто
                   }
                   // A negative zoom or zzf would give a negative size, so the sign is dropped.
                   if( prop<0) prop*=-1;
                      // Sizes under one point truncate to 0, e.g. prop 0.8, and the label is
                      // skipped.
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
  // =====================================
 // габарит в допустимых пределах экранных координат
 private boolean isInView(double bX, double bY, int oX, int oY, double zoom, int dH)
     {
	// All four box edges must map inside ±kMaxP pixels, not merely inside the window; e.g. with
	// bX=0, oX=0 and zoom=100, box[0]=300 maps to 30000 and the point counts as out of view. The
	// bound keeps the later int casts far from overflow.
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
// =======================================================
  public void  paintObj( Graphics g,boolean fl,double bX,double bY,int oX,int oY,
                           double zoom,int dH,double zzf)// рисовать
     {
         if( !isInView(bX,bY,oX,oY,zoom,dH))  return;      // вне области обзора
         // Screen position of the marker centre; search_O uses the identical formula, so hits line
         // up with what is drawn.
         int  selX = (int)((sX-bX)*zoom)+oX ; //вычисл  координаты
         int  selY = dH-oY-(int)((sY-bY)*zoom);//вычисл  координаты

         Color colorLine,colorFill;// цвета
         //  fl признак выбора для примен инверсии
         if(!fl) { colorLine=lColor;
                  colorFill=fColor;
                 }
        else { try{ //инверсион цвета спомощью разности
                colorFill= new Color( 255-fColor.getRed(),255-fColor.getGreen(),255-fColor.getBlue());
                }
              catch (Exception   e){    colorFill=fColor;   }
                try{
                colorLine= new Color( 255-lColor.getRed(),255-lColor.getGreen(),255-lColor.getBlue());
                }
              catch (Exception   e3){    colorLine=lColor;   }
              }


         switch(symbol)
                       {
                       // Code 31 draws nothing, yet search_O still reports hits within size/2 of
                       // the point.
                       case 31:   // не рисуется
                        break;
                       case 32:
                        Square(g,selX,selY, colorLine, colorFill);
                        break;
                       case 56:
                        Square(g,selX,selY, colorLine, colorFill);
                        // Code 56 adds a white square outline inset by one pixel inside the filled
                        // square, drawn with width size-3.
                        g.setColor(Color.white);
                        g.drawRect(selX-size/2+1,selY-size/2+1,size-3,size-3);
                        break;
                       case 38:
                        SquareOutline(g,selX,selY, colorLine, colorFill) ;
                        break;
                       case 53:
                        SquareOutline(g,selX,selY, colorLine, colorFill) ;
                        DiagonalCross(g,selX,selY, colorLine, colorFill) ;
                        break;
                       case 33:
                        Diamond(g,selX,selY, colorLine, colorFill) ;//ромб
                        break;
                       case 39:
                        DiamondOutline(g,selX,selY, colorLine, colorFill) ;
                        break;
                       case 54:
                        DiamondOutline(g,selX,selY, colorLine, colorFill) ;
                        Plus(g,selX,selY, colorLine, colorFill) ;
                        break;
                       case 34:
                        Ellipse(g, selX,selY, colorLine, colorFill);
                        break;
                       case 40:
                         Circle(g, selX,selY,colorLine, colorFill);
                          break;
                       case 41:
                         Circle(g, selX,selY,colorLine, colorFill);
                         Plus(g,selX,selY, colorLine, colorFill) ;
                          break;
                       case 49:
                         Plus(g,selX,selY, colorLine, colorFill) ;
                        break;
                       case 55:
                         Plus(g,selX,selY, colorLine, colorFill) ;
                         DiagonalCross(g,selX,selY, colorLine, colorFill) ;
                        break;
                       case 50:
                         DiagonalCross(g,selX,selY, colorLine, colorFill) ;
                        break;
                       case 51:
                        Triangle(g, selX,selY,colorLine, colorFill);
                        break;
                       case 52:
                        TriangleOutline(g,selX,selY, colorLine, colorFill) ;
                         break;

               // Every code the cases above do not list ends here, including 0 or negative codes
               // stored by setpColor.
               default:
                        DoubleCircle(g, selX,selY, colorLine, colorFill);
                          break;
              }//switch  symbol

   }//paintObj


     //--------------------------------------------------------------
    public void paintSelObj(Graphics g,double bX,double bY,int oX,int oY,double zoom,int dH)//выделить
{
// Flashes the marker inverted, normal, then inverted again, with a 200 ms pause after each pass,
// so the calling thread blocks about 600 ms and the marker is left inverted. zzf is passed as 0
// because paintObj does not read it.
for (int y=0; y<3; y++)
     {  if(y==0 || y==2) paintObj(g,true,bX,bY,oX,oY,zoom,dH,0);
	else        paintObj(g,false,bX,bY,oX,oY,zoom,dH,0);
       try
	 {   //pause
	   Thread.sleep(200);
	  }
	catch (InterruptedException e) { }
      }
}
// ============================================================================
 public boolean search_O(int x,int y,double bX,double bY,int oX,int oY,double zoom,int dH,boolean vd)
     {// попадание курсора в точку
          if( ! isInView(bX,bY,oX,oY,zoom,dH))	 return false;
          int  selX = (int)((sX-bX)*zoom)+oX ; //вычисл  координаты
          int  selY = dH-oY-(int)((sY-bY)*zoom);//вычисл  координаты
          // Hit when the pixel distance to the centre is at most size/2 with integer division:
          // size 10 gives radius 5 and size 7 gives 3; a click at (selX+3, selY+4) is exactly 5
          // away and hits for size 10.
          if(Math.sqrt(  (selX-x)*(selX-x)+(selY-y)*(selY-y) )<=(size/2) )   return true;
          else return false;
       }


                     /**
                      * Shapes are centred by offsetting size/2 from the centre; for an odd size
                      * such as 7 the shape spans selX-3 to selX+4, one pixel more to the right and
                      * below.
                      */
                     private void Ellipse(Graphics g,int selX, int selY , Color colorLine,Color colorFill)
                       {  g.setColor(colorFill);g.fillOval(selX-size/2,selY-size/2,size,size);
                          g.setColor(colorLine);g.drawOval(selX-size/2,selY-size/2,size,size);
                        }
                           private void DoubleCircle(Graphics g,int selX, int selY , Color colorLine,Color colorFill)
                       { g.setColor(colorLine);g.drawOval(selX-size/2,selY-size/2,size,size);
                        // The inner disc starts size/4+1 left of and above the centre, with
                        // diameter size/1.5 truncated; for size 12 that is offset 4 and diameter
                        // 8, and for size 10 offset 3 and diameter 6, both centred.
                        g.setColor(colorFill);g.fillOval(selX-size/4-1,selY-size/4-1,(int)(size/1.5),(int)(size/1.5));
                     //заливка
                        g.setColor(colorLine);
                        g.drawOval(selX-size/4-1,selY-size/4-1,(int)(size/1.5),(int)(size/1.5));
                        }
               private void Circle(Graphics g, int selX, int selY, Color colorLine,Color colorFill)
                  { g.setColor(colorLine);g.drawOval(selX-size/2,selY-size/2,size,size); }

        private void Square(Graphics g, int selX, int selY, Color colorLine,Color colorFill)
      { g.setColor(colorFill);g.fillRect(selX-size/2,selY-size/2,size,size);
        g.setColor(colorLine);g.drawRect(selX-size/2,selY-size/2,size,size);
        }

        private void Plus(Graphics g,int selX, int selY, Color colorLine,Color colorFill)//плюс
         {    g.setColor(colorLine);
             // Each arm reaches size/2 pixels from the centre in both directions.
             g.drawLine(selX,selY-size/2,selX,selY+size/2);
              g.drawLine(selX-size/2,selY,selX+size/2,selY);
        }
              private void DiagonalCross(Graphics g, int selX, int selY, Color colorLine,Color colorFill)//косой крест
      {g.setColor(colorLine);
            g.drawLine(selX-size/2,selY-size/2,selX+size/2,selY+size/2);
             g.drawLine(selX+size/2,selY-size/2,selX-size/2,selY+size/2);
        return ;}

     private void DiamondOutline(Graphics g,int selX,int selY,   Color colorLine,Color colorFill )//контур ромба
  { g.setColor(colorLine);
    // Vertices run top, left, bottom, right, each size/2 from the centre.
    int[] j2x= {selX,selX-size/2,selX,selX+size/2};
    int[] j2y= {selY-size/2,selY,selY+size/2,selY};
    g.drawPolygon(j2x,j2y, 4);
    }

        private void SquareOutline(Graphics g,int selX,int selY,   Color colorLine,Color colorFill )//контур квадрата
          {g.setColor(colorLine);
    g.drawRect(selX-size/2,selY-size/2,size,size);
   }

        private void Diamond(Graphics g,int selX,int selY,   Color colorLine,Color colorFill )
          {  g.setColor(colorFill);
    int[] j2x= {selX,selX-size/2,selX,selX+size/2};
    int[] j2y= {selY-size/2,selY,selY+size/2,selY};
      g.fillPolygon(j2x, j2y, 4);
      g.setColor(colorLine); g.drawPolygon(j2x,j2y, 4);
    }

   private void Triangle(Graphics g,int selX,int selY,    Color colorLine,Color colorFill )
       {  g.setColor(colorFill);
  // The apex points up on screen (smaller y) and the base lies size/2 below the centre.
  int[] j2x= {selX,selX-size/2,selX+size/2};
    int[] j2y= {selY-size/2,selY+size/2,selY+size/2};
     g.fillPolygon(j2x,j2y, 3);
     g.setColor(colorLine);g.drawPolygon(j2x,j2y, 3);
         }

        private void TriangleOutline(Graphics g,int selX,int selY,    Color colorLine,Color colorFill )
         {    g.setColor(colorLine);
            int[] j2x= {selX,selX-size/2,selX+size/2};
    int[] j2y= {selY-size/2,selY+size/2,selY+size/2};
     g.drawPolygon(j2x,j2y, 3);
              }
}
