import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.util.StringTokenizer;

/**
 * Draws rows of one symbol and one label per item into an offscreen image. Item data lives in
 * parallel arrays indexed 0 to count-1, holding at most MAX_ITEMS (500).
 */
class canvas extends Canvas {

  private findO finder; 				/** handle for findO */
  Image image;  					/** image buffer */
  Graphics offscreen;				/** graphics from image */
  private static final int MAX_ITEMS = 500;    /** the maximum number of items */
  String [] labels;          		/** the labels */
  int [] mode;              		/** the direction of arcs or the line mode of boxes */
  Color [] colorA;            		/** the outline color of point arcs or boxes */
  int [] size;					 /** the point size, or the x position of arcs and boxes */
  int [] pointShape;	   		 /** the point shape */
  Color [] spareColors;      		/** spare colors, not used */
  int [] fillStyle;   			/** the styles to fill the boxes */
  Color [] colorB;         			/** the fill color of point arcs or boxes */
  int [] kinds;              		/** the kinds of items */
  int count;       		   		/** the number of symbols in the canvas */
  int [] lay; 			   		/** the layers of symbols */
  int [] grad;                  /** Do we want a two-color directional symbols (arrows, pies) */
  Color oLColor;          	/** the outline color of the current layer */
  boolean [] enable;              /** whether the item is drawn greyed out */
  boolean nrm;              /** whether the symbol is drawn at normal size */ 
  public static int topMargin = 1;            /** the top margin (row offset) */
  public static int lineHeight = 15;          /** the row height  */
  private static int rowGap = 1;         /** the gap between rows*/
  /**
   * Computed once at class load as 1 + 15 + 1 = 17. Item n's baseline is n * 17 + 16, so item 3 is
   * at 67. Changing topMargin or lineHeight later does not update it.
   */
  public static int rowPitch = topMargin + lineHeight + rowGap;    /** the total increment for each row */
  private static int BASE_X = 10;              /** the base x value (horizontal grid position) */
  private static int TEXT_OFFSET = 15;         /** the indentation offset from the x for text */
  private static final int LABEL_GAP = 18;
  private static final int GRAD_STEP = 10;            /** the offset added to the mode of gradient boxes and arcs */
  private int canvasWidth;                        /** the width */
  private int canvasHeight;                       /** the height */ 

    /**
     * Fixed 800 by 2600 size. Items from index 153 on have baselines below 2600 and fall outside
     * the image.
     */
    public canvas (findO finder) { 
		/** constructor */
		this.finder = finder;
		labels = new String [MAX_ITEMS];
		mode = new int [MAX_ITEMS];
		colorA = new Color [MAX_ITEMS];
		pointShape = new int [MAX_ITEMS];
		size = new int [MAX_ITEMS];
		spareColors = new Color [MAX_ITEMS];
		fillStyle = new int [MAX_ITEMS];
		colorB = new Color [MAX_ITEMS];
		kinds = new int [MAX_ITEMS];
		enable = new boolean [MAX_ITEMS];
		lay = new int [MAX_ITEMS];
		grad = new int [MAX_ITEMS];
		count = 0;
		canvasWidth = 800;
		canvasHeight = 2600;
		setSize(canvasWidth,canvasHeight);
   }

    /**
     * Needs offscreen, which exists only after the first paint; called earlier it throws
     * NullPointerException.
     */
    public void resetCanvas() {
		count = 0;
		canvasWidth = 800;
		canvasHeight = 2600;
		this.setSize(this.canvasWidth,this.canvasHeight);
		offscreen.clearRect(0,0,canvasWidth,canvasHeight);
    }
    
	public void resCanvas() {
	 	offscreen.clearRect(0,0,canvasWidth,canvasHeight);
		this.repaint();
	}
 

	/**
	 * Which arrays change depends on the stored kind. 51 takes mode1 as the point shape, 53
	 * ignores style and scolor, and 55 sets all four. Other kinds change nothing.
	 */
	public void setColor(int position, int mode1, int style, Color color, Color scolor) {
		/** Position in array \ Mode (size or direction) what object \ fillStlye if polygon \ Color of outline \ Color of fill */
		switch(kinds[position]) {
		case 51 : pointShape[position] = mode1; colorB[position] = scolor; colorA[position] = color; break;
		case 53 : mode[position] = mode1; colorA[position] = color; break;
		case 55 : mode[position] = mode1; colorB[position] = scolor; colorA[position] = color; fillStyle[position] = style; 
		}
	}
	
	/**
	 * Adds one point item per "~"-separated entry, each "text^outline^fill^ignored^gradient".
	 * Colors and gradient an entry leaves out carry over from the previous entry, starting from
	 * color, scolor and 0. A missing or non-numeric field stops reading the rest of that entry.
	 */
	public void point(int layer, String label,  int selectedMode, Color color, int selsize, Color scolor) {
		try {
			String singleLabel = "";
			Color tmpc, tmpscolor;
			int gradientValue=0;
			int size = selsize;
			if (label.indexOf("~") == -1) label += "~";       /** so we can tokenize with a ~ to mark the ends */
			StringTokenizer st = new StringTokenizer(label + "~", "~");
			tmpc = color;
			tmpscolor = scolor;		
			gradientValue = 0;

			// The condition never changes inside the loop, so it runs until a break: the
			// tokenizer runs out of entries, or an entry's text is blank. A label starting with
			// "~" has indexOf 0 and adds nothing.
			while (label.indexOf("~") > 0) { 	/** loop for the labels */ 	
				/* label ^ outline color ^ fill color ^ (skipped) ^ gradient */
				try {
					singleLabel = st.nextToken();	/** the next token */
					try  {
						StringTokenizer  lst = new StringTokenizer(singleLabel, "^");
						singleLabel = lst.nextToken();
						try {
							String foutlineColor = lst.nextToken();
							tmpc = finder.parseColor(foutlineColor); 
							String ffilColor = lst.nextToken();
							tmpscolor = finder.parseColor(ffilColor);
							lst.nextToken();
							gradientValue=Integer.parseInt((lst.nextToken()));							
							
						} 
						catch(Exception ex) { };
					}	
					catch(Exception exc) { };
					if (singleLabel.trim().length() == 0) break ; 
				}
				catch(Exception exec) {
					/** no more tokens */
					break;
				}
				// Past MAX_ITEMS (500) items these writes throw, and the outer catch ends the call
				// silently.
				kinds[count] = 51; 												 /** Point type */
				labels[count] = singleLabel;									/** Set the label of the item at the given position */
				pointShape[count] = selectedMode;									/**  Set the point shape */
				lay[count] = layer;										/** layer number for up and down */
				grad[count]=gradientValue;
				colorA[count] = tmpc;										/** outline color assigned */
				colorB[count] = tmpscolor;									/** fill color assigned */
				this.size[count] = size;											/** size of point assigned */
				enable[count] = false; 					/** don't enable the symbol */
				count++;
				// Only the first entry uses selsize; later ones are two pixels smaller, so selsize
				// 8 gives sizes 8, 6, 6.
				if (size==selsize) size=selsize-2;							/** later entries are drawn two pixels smaller */
			}
			
			repaint();
		}
		catch(Exception e) { }
 	}
	 
	/**
	 * Adds arc items the same way as point, with entries "text^outline^fill^indicator^gradient".
	 * Indicator 1 sets direction 0 and any other number sets 1; the choice carries over to later
	 * entries.
	 */
	public void arc (int layer, String label, int direction, Color color) {
		try {
			String singleLabel = "";
			Color tmpc, tmpscolor;
			int gradientValue=0;
			int size = BASE_X;
			if (label.indexOf("~") == -1) label += "~";       /** so we can tokenize with a ~ to mark the ends */
			StringTokenizer st = new StringTokenizer(label + "~", "~");
			tmpc = color;
			tmpscolor = color;
			gradientValue=0;

			while (label.indexOf("~") > 0) { 	/** loop for the labels */ 	
				/* label ^ outline color ^ fill color ^ direction indicator ^ gradient */
				try {
					singleLabel = st.nextToken();	/** the next token */
					try  {
						StringTokenizer  lst = new StringTokenizer(singleLabel, "^");
						singleLabel = lst.nextToken();
						try {
						  String foutlineColor = lst.nextToken();
						  tmpc = finder.parseColor(foutlineColor); 
						  String ffilColor = lst.nextToken();
						  tmpscolor = finder.parseColor(ffilColor); 
						  int indicator = Integer.parseInt(lst.nextToken());
						  if (indicator == 1) {
						  	direction = 0;
						  }
						  else {
						  	direction = 1;
						  }
						  gradientValue=Integer.parseInt((lst.nextToken()));
						} 
						catch(Exception excx) { };
					}	
					catch(Exception exc) { };
					if (singleLabel.trim().length() == 0) break ; 
				}
				catch(Exception exec) {
					/** no more tokens */
					break;
				}

				kinds[count] = 53; 												/** arc-symbol type */
				labels[count] = singleLabel;										/** Set the label of the item at the given position */
				mode[count] = direction;										/** Set the mode (direction) */
				colorA[count] = tmpc;										/** outline color assigned */
				colorB[count] = tmpscolor;										/** fill color assigned */
				lay[count] = layer;										/** layer number for up and down*/
				grad[count]=gradientValue;
				// size holds the x position here: 10 for the first entry and 12 for the rest.
				this.size[count] = size;											/** x position of the symbol */
				if (size==BASE_X) size=BASE_X+2;														/** later entries are drawn two pixels further right */
				enable[count] = false; 										/** don't enable the symbol */
				count++;																	/** increment items */
			}
			repaint();
		}
		catch(Exception e) { }
 	}

		
	/**
	 * Same entry scheme as arc, except that the fill color comes before the outline color.
	 * Indicator 1 sets mode 0, any other number 1.
	 */
	public void poly (int layer, String label, int selectedMode, Color color, int style, Color scolor) {
		try {
			String singleLabel = "";
			Color tmpc, tmpscolor;
			int gradientValue=0;
			int size = BASE_X;
			if (label.indexOf("~") == -1) label += "~";       /** so we can tokenize with a ~ to mark the ends */
			StringTokenizer st = new StringTokenizer(label + "~", "~");
			tmpc = color;
			tmpscolor = scolor;
			gradientValue = 0;

			while (label.indexOf("~") > 0) { 	/** loop for the labels */ 	
				/* label ^ fill color ^ outline color ^ mode indicator ^ gradient */
				try {
					singleLabel = st.nextToken();	/** the next token */
					try  {
						StringTokenizer  lst = new StringTokenizer(singleLabel, "^");
						singleLabel = lst.nextToken();
						try {
							String ffilColor = lst.nextToken();
							tmpscolor = finder.parseColor(ffilColor);
							String foutlineColor = lst.nextToken();
							tmpc = finder.parseColor(foutlineColor); 
							int indicator = Integer.parseInt(lst.nextToken());
							if (indicator == 1) {
								selectedMode = 0;
							}
							else {
								selectedMode = 1;
							}
							gradientValue=Integer.parseInt((lst.nextToken()));							
						} 
						catch(Exception ex) { };
					}	
					catch(Exception exc) { };
					if (singleLabel.trim().length() == 0) return ; 
				}
				catch(Exception exec) {
					/** no more tokens */
					return;
				}
				kinds[count] = 55; 												 /** Polygon type */
				labels[count] = singleLabel;									/** Set the label of the item at the given position */
				mode[count] = selectedMode;									/** Set the mode */
				colorA[count] = tmpc;										/** outline color assigned */
				colorB[count] = tmpscolor;									/** fill color assigned	*/
				fillStyle[count] = style;											/** fill pattern */
				enable[count] = false; 										/** don't enable the symbol */
				lay[count] = layer;										/** layer number for up and down */
				grad[count]=gradientValue;
				this.size[count] = size; 
				if (size==BASE_X) size=BASE_X+2;									/** later entries are drawn two pixels further right */
				count++;															/** increment the symbol count (number of items) */
				// Here repaint is requested after every added item.
				repaint();
			}
		}
		catch(Exception e) { }
 	}

 
 	/**
 	 * Packs item style into ten ints: [0] kind; [1] fill RGB, or outline RGB for kind 53; [2] and
 	 * [5] outline RGB; [3] shape or mode; [4] size for 51, 0 for 53, fill style for 55; [6] 11;
 	 * [7] to [9] 0. A null color gives -1.
 	 */
 	public int[] getColor(int position) {
	 	int [] colors = {0,0,0,0,0,0,0,0,0,0};
		try {
			colors[2] = colorA[position].getRGB(); 
		}
		catch (Exception e) {
			colors[2] = -1; }
		try {
			colors[5] = colorA[position].getRGB();
		}
		catch (Exception e) { colors[5] = -1;}
		if ((kinds[position] == 51)||(kinds[position] == 55)) try {    /**Points and polys have fill color*/
			colors[1] = colorB[position].getRGB();
		}
		catch (Exception e) { colors[1] = -1;} 
		colors[0] = kinds[position];
		colors[6] = 11;
		colors[7] = 0;
		if (kinds[position] == 51) {
			colors[3] = pointShape[position];
			colors[4] = size[position];}
		if (kinds[position] == 53) { 
			try {
			colors[1] = colorA[position].getRGB();
			}
			catch (Exception e) { colors[1] = -1;} 
			colors[3] = mode[position];
			colors[4] = 0;}  /**direction is here !!*/
		if (kinds[position] == 55) { 
			colors[3] = mode[position];
			colors[4] = fillStyle[position];}
		return colors;
	 }

	
	public void paint(Graphics g) {
		Font font = new Font("SansSerif", Font.PLAIN, 11);				/** create a new font for reasonable size & easy to read */
		g.getFontMetrics(font);
        int overall_width = canvasWidth;
		int overall_height = canvasHeight;                        /** the current canvas size */

		// The offscreen image is built on the first paint and reused. Items are drawn over its
		// previous content, which only resetCanvas and resCanvas clear.
		if ((offscreen == null) || (canvasWidth != overall_width) || (canvasHeight != overall_height)) 
		{										/** check whether a resize has occurred		*/
			image = createImage(overall_width, overall_height);		/** if so, create a new offscreen image	*/
			offscreen = image.getGraphics();						/** obtain a handle for grahics operations	*/
			offscreen.setFont(font);								/** create a new font for reasonable size & easy to read */
			canvasWidth = overall_width;							/** set the common canvas width */
			canvasHeight = overall_height;							/** set the common canvas height */
		}
		
		// oLColor is the outline color of the first item in each run of equal layer numbers. Items
		// of one layer must be consecutive, or the color restarts. The start value -1 assumes no
		// layer is numbered -1.
		int tmp = -1;					/** Unlikely number to match so that a new-layer item will be triggered by tmp != lay[position] */
		
		for(int position = 0; position < count; position++) {		/** for each symbol, place the graphic and label */	

			if (tmp != lay[position]) {								/** if position and layer don't match */
				tmp = lay[position]; 								/** reset trigger */
				oLColor = colorA[position];
			}
			
			// With grad 1 the mode is shifted by GRAD_STEP, so mode 1 becomes 11. drawBoxMark
			// reads a type of 10 or more as a gradient, and drawPointMark takes the remainder.
			int gvalue;															/* set gradient value */
			if (grad[position] == 1) {
				gvalue = mode[position] + GRAD_STEP;
			}
			else {
				gvalue = mode[position];
			}
			
			nrm = true;
			
			/* arcs and boxes drawn away from the base x are not normal size */
			if (kinds[position] != 51 && size[position] != BASE_X) {
				nrm = false;
			}
			
			// true means greyed out; point, arc and poly always store false.
			if (enable[position]) {
 				oLColor = Color.gray;
				
  				/* draw the greyed out graphic */
  
 				if (kinds[position] == 51) {
					/* draw the point symbol */
					if (grad[position] != 1) { 									/* normal symbol */
						drawShape (offscreen, BASE_X, (position) * (rowPitch) + topMargin + lineHeight, pointShape[position], Color.gray, this.size[position], Color.lightGray);   
					} 
					else {															/* gradient symbol */
						drawShape (offscreen, BASE_X + 1, (position) * (rowPitch) + topMargin + lineHeight + 1, pointShape[position], Color.gray, this.size[position], Color.lightGray); 		/** draw behind first */ 
						drawShape (offscreen, BASE_X - 2, (position) * (rowPitch) + topMargin + lineHeight - 1, pointShape[position], Color.gray, this.size[position], Color.lightGray); 		/** draw in front */
					}
				}
					
				if (kinds[position] == 53) {	
					/* draw the arc symbol */																		
					if (grad[position] != 1) { 										/* normal symbol */					
						drawPointMark (offscreen, size[position], (position * rowPitch) + topMargin + lineHeight, gvalue, Color.gray); 
					} 
					else {																/* gradient symbol */
						drawPointMark (offscreen, size[position] + 1, (position * rowPitch) + topMargin + lineHeight + 1, gvalue, Color.gray);		/* draw behind first */
						drawPointMark (offscreen, size[position] - 2, (position * rowPitch) + topMargin + lineHeight - 2, gvalue, Color.gray);
					}
				} 
					
				if (kinds[position] == 55) {
					/* draw the box symbol */
					drawBoxMark (offscreen, size[position], (position * rowPitch) + topMargin + lineHeight, gvalue, Color.gray, fillStyle[position], Color.lightGray) ;
				}
								
				offscreen.setColor(Color.gray);							/* def enabled color to label */
			}
			else {
				/* else draw regular graphic and label */
				if (kinds[position] == 51) {
					/* draw the point symbol */
					if (grad[position] != 1) { 								/* normal symbol */
						drawShape (offscreen, BASE_X, position * rowPitch + topMargin + lineHeight, pointShape[position], colorA[position], size[position], colorB[position]);   
					} 
					else { 														/* gradient symbol */
						// Two copies are offset right-down and left-up, and the front copy is
						// drawn last. Both are outlined in the layer color: the back one is filled
						// with colorA, the front one with colorB.
						drawShape (offscreen, BASE_X + 1, position * rowPitch + topMargin + lineHeight + 1, pointShape[position], oLColor, size[position], colorA[position]);  	 /** draw behind first */ 
						drawShape (offscreen, BASE_X - 2, position * rowPitch + topMargin + lineHeight - 1, pointShape[position], oLColor, size[position], colorB[position]); 		/* draw in front */
					}
				}
				
				if (kinds[position] == 53) {
					/* draw the arc symbol */
					if (grad[position] != 1) { 							/* not a gradient */
						drawPointMark (offscreen, size[position], position * rowPitch + topMargin + lineHeight, gvalue, colorA[position]); 
					} 
					else {														/* gradient symbol */
						drawPointMark (offscreen, size[position] + 1, position * rowPitch + topMargin + lineHeight + 1, gvalue, colorA[position]);		/* draw behind first */
						drawPointMark (offscreen, size[position] - 2, position * rowPitch + topMargin + lineHeight - 1, gvalue, colorB[position]);
					}
				} 
			
				if (kinds[position] == 55) {
					drawBoxMark (offscreen, size[position], position * rowPitch + topMargin + lineHeight, gvalue, colorA[position], fillStyle[position], colorB[position]) ;
				}
				
				offscreen.setColor(Color.black);
			}
			
			// Text starts at x 25, on the same baseline as the symbol.
			offscreen.drawString(labels[position], BASE_X + TEXT_OFFSET, position * rowPitch + topMargin + lineHeight);
		}
		
		g.drawImage(image, 0, 0, null);
    }

	/**
	 * Draws a three-segment zigzag, len 5 wide at normal size or 4 when reduced, and len + 1 high.
	 * At x 10, y 16, normal size, the points are (5,16) (8,10) (12,16) (15,10). Any type but 1
	 * (or 11 for a gradient) adds a parallel copy one pixel left.
	 */
	private void drawPointMark (Graphics g, int x, int y, int type, Color cc) { 		/* draw the arc symbol */
	 	int len = nrm ? 5 : 4;
		int height = len+1;

		g.setColor(cc);
		g.drawLine(x-len, y, x-2, y-height);
		g.drawLine(x-2, y-height, x+2, y);
		g.drawLine(x+2, y, x+len, y-height);
		
		if (type % GRAD_STEP != 1) {
			g.drawLine(x-len-1, y, x-3, y-height);
			g.drawLine(x-3, y-height, x+1, y);
			g.drawLine(x+1, y, x+len-1, y-height);
		}
 	} 
     
    /**
     * Shifts up one pixel so the box sits above the baseline. A type of GRAD_STEP or more marks a
     * gradient: the outline then uses the layer color, and the remainder picks a single (1) or
     * double outline. Only fill 2 fills. A normal box is 16 x 6 from x-6, so x 10, y 16 gives a
     * rect at (4,9). A reduced box is 10 x 5 from x-5.
     */
    private void drawBoxMark (Graphics g, int x, int y, int type, Color cc, int fill, Color fillColor) {
		
		y = y - 1;
		Color fillC = fillColor;
		Color tmpColor = cc;
		int lineType = type;
		if (type >= GRAD_STEP) {
			tmpColor = oLColor;
			lineType = type - GRAD_STEP;
		}

		g.setColor (fillC);
		
		int len,height, width;
		if (nrm) {
			len = 6; 
			height = 6;
			width = 16;
		}
		else {
			len = 5; 
			height = 5;
			width = 10;
		}

		if (fill == 2) {
			g.fillRect (x - len , y - height, width, height);
		}
				
		g.setColor (tmpColor);
		g.drawRect (x - len , y - height, width, height);
		
		if (lineType != 1) {
			g.drawRect (x - len + 1, y - len + 1, width - 2, len - 2);
		}

		// The extra small box is drawn only for gradient boxes at reduced size, filled with cc
		// over the main box.
		if (!(type < GRAD_STEP || nrm)) {
			int lenSM, heightSM,  widthSM;
			lenSM = 8;
			heightSM = 8;
			widthSM = 10;
			g.setColor (cc);
			g.fillRect (x - lenSM , y - heightSM, widthSM, heightSM-3);
			g.setColor (tmpColor);
			g.drawRect (x - lenSM , y - heightSM, widthSM, heightSM-3);
			if (lineType != 1) {
				g.drawRect (x - lenSM + 1, y - lenSM + 1, widthSM - 2, lenSM - 5);
			}
		}
 		
     	
	} 

	/**
	 * Moves y up by half the size so a shape's lower edge sits on the text baseline. Size 8 at
	 * baseline 16 centers at 12, a square spanning 8 to 16. Some codes combine marks by falling
	 * through: 53 is square and x, 54 diamond and +, 41 circle and +, 55 + and x. 31 draws
	 * nothing, and codes not handled draw a filled inner circle of half the size inside an outer
	 * one.
	 */
	private void drawShape (Graphics g2d, int x, int y, int shape, Color cc, int size, Color fillColor) {
		Color colors = cc;
		Color setColor = fillColor;
		int [] xs = new int[4];
		int [] ys = new int[4];
		int halfSize = size / 2;
		int quarter = 4;
		y = y - halfSize;
		g2d.setColor(colors);
			
		if (shape == 31) { // nothing is drawn for shape 31
			return;
		}
	
		if (shape == 32 || shape == 38 || shape == 53 || shape == 56) {										// draw square 
			if (shape == 32 || shape == 56) {																		// fill with given color
				g2d.setColor(setColor);																				// interior color
				g2d.fillRect (x - halfSize, y - halfSize, size, size);											// fill
				g2d.setColor(colors);																				// set to color of outline
				g2d.drawRect (x - halfSize, y - halfSize, size, size);											// draw box
				if (shape == 56) {
					g2d.setColor(Color.white);																		//set color
					g2d.drawRect (x - halfSize + 1, y - halfSize + 1, size - 3, size - 3);						//draw smaller border only white (hence contrast)
				}
				return;
			} 
			else {
				g2d.setColor(colors);																				// set foreground color
				g2d.drawRect (x - halfSize, y - halfSize, size, size);											// draw box
				if (shape == 38) {
					return;
				}
			}
		};

		if (shape == 33 || shape == 39 || shape == 54) {													// draw diamond
			xs[0] = x;																							// set vertices of diamond
			ys[0] = y - halfSize;																		
			xs[1] = x - halfSize;
			ys[1] = y;
			xs[2] = x;
			ys[2] = y + halfSize;
			xs[3] = x + halfSize;
			ys[3] = y;
			if (shape ==33) {																				// filled diamond
				g2d.setColor(setColor);																		// interior color
				g2d.fillPolygon (xs, ys, quarter);															// draw diamond
				g2d.setColor(colors);
				g2d.drawPolygon (xs, ys, quarter);
				return;
            } else {
				g2d.setColor(colors);																		// outline color
 				g2d.drawPolygon (xs, ys, quarter);
            	if (shape == 39) {
					return;
				}
			}
		}																									 
		
		if (shape == 34 || shape == 40 || shape == 41) {												// draw circle
			if (shape == 34) {																			// if fill desired
				g2d.setColor(setColor);																	// interior color
				g2d.fillOval (x - halfSize, y - halfSize, size, size);								// fill with given fill color
				g2d.setColor(colors);
				g2d.drawOval (x - halfSize, y - halfSize, size, size);
				return;
			}
			else {																			// if no fill
				g2d.setColor(colors);
				g2d.drawOval (x - halfSize, y - halfSize, size, size);												// draw simple circle
				if (shape == 40) {
					return;
				}
			}
		}

		if ((shape == 49) || (shape == 54) || (shape == 55) || (shape == 41)) {								// draw +
			g2d.setColor(colors);																	// outline color
			g2d.drawLine (x, y - halfSize, x, y + halfSize);					// |
			g2d.drawLine (x - halfSize, y, x + halfSize, y);					// -
			if (shape != 55) {
				return;
			}
		}
							
		if ((shape == 50) || (shape == 53) || (shape == 55)) {				// draw x
			g2d.setColor(colors);																// outline color	
			g2d.drawLine (x - halfSize, y - halfSize, x + halfSize, y + halfSize);	// \
			g2d.drawLine (x + halfSize, y - halfSize, x - halfSize, y + halfSize);	// /
			return;
		}
		
		if ((shape == 51) || (shape == 52)) {							// draw triangle
			xs[0] = x;																				// x axis of vertex 1
			ys[0] = y - halfSize;																	// y axis of vertex 1
			xs[1] = x - halfSize;																	// x axis of vertex 2
			ys[1] = y + halfSize;																	// y axis of vertex 2
			xs[2] = x + halfSize;																	// x axis of vertex 3
			ys[2] = y + halfSize;																	// y axis of vertex 3
            if (shape == 51) {
				g2d.setColor(setColor);																// set interior color
				g2d.fillPolygon (xs, ys, 3);														// fill triangle with color
				g2d.setColor(colors);																// set foreground color						
				g2d.drawPolygon (xs, ys, 3);														// draw triangle
			} else {
				g2d.setColor(colors);																// set foreground color						
				g2d.drawPolygon (xs, ys, 3);														// draw triangle
			}
		}
        else {
			/* any other shape: a double circle */				
			g2d.setColor(setColor);																
			g2d.fillOval(x-(size/quarter),y-(size/quarter), size/2, size/2);
			g2d.setColor(colors);
			g2d.drawOval(x-halfSize,y-halfSize,size , size);
			g2d.drawOval(x-(size/quarter),y-(size/quarter), size/2, size/2);
		}
	}
    
}
