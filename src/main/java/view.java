import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.StringTokenizer;
import java.util.Vector;

public class view extends Canvas implements MouseListener, MouseMotionListener {
    private findO finder;
    public legend leg; // Reference to the legend panel
    Vector xVector; // Contains the imported layers

    int layCount; // Current number of imported layers

    boolean[] layerFlags;

    static int MAX_LAYERS = 100;

    Image offscreen; // Off-screen image for double-buffering
    Image ImgB; // Raster image drawn beneath the layers

    // Graphics context associated with the off-screen image
    Graphics offGraphics;

    // Font information used when displaying text
    private Font labelFont;
    private FontMetrics labelMetrics;
    private boolean fontInitialized = false; // See paint()
    private int lineHeight; // Height of the current font

    int lastRecIndex = -1;
    int lastLayerIndex = -1;

    // Flags used internally to tell if we need to redraw the image
    boolean needsRedraw = false, needsRebuild = false;
    boolean mDrag = false, mRel = false, mPress = false;
    boolean mapFlag = false;
    public boolean labelDef = false; // Are labels defined for any layer?
    public boolean labeluj=false;
    public boolean labelDraw=false;
    boolean showDragBox = true; // Should we draw a black box while dragging?
    boolean waitDraw = true;

    // Value for the corners of the data
    double Xmin, Ymin, Xmax, Ymax;

    /**
     * These are the raster's map corners. drawImage places (imgX0, imgY0) at the lower left and
     * (imgX1, imgY1) at the upper right.
     */
    double imgX0, imgY0, imgX1, imgY1;

    // Determines whether the raster image is drawn
    boolean isImage = false;
    double savedX, savedY;

    /**
     * Pixels per map unit: a map distance times zoFactor is a pixel distance.
     */
    double zoFactor; // Current zoom value
    double koef; // Scale relative to a 640x480 reference view
    double baseZoom; // Zoom value at the time when the whole map is displayed

    double pixelScale;
    double zoomF = 1;

    double pixelW;
    double pixelX;
    double width;
    double height;

    // The following values store the zoom box in map coordinates,
    // independent from the zoom factors, offsets and sizes

    double zoomMinX, zoomMinY, zoomMaxX, zoomMaxY;
    double zoomMidX, zoomMidY;

    int viewWidth, viewHeight;

    /**
     * offsetX is the pixel x of Xmin. offsetY is how far Ymin sits above the bottom edge, since
     * G2P gives y = viewHeight - offsetY - (Y - Ymin) * zoFactor.
     */
    int offsetX, offsetY; // Current offset for the graphics
    int targetOffsetX, targetOffsetY;
    int unusedOffX, unusedOffY;
    int x0, y0, x1, y1, xDrag, yDrag;

    // Status flags
    boolean ready = true, labelOnScreen = false, listLoaded;

    Panel dbfList; // Panel containing the list
    List nextList;
    Label mainLabel, nextLabel;

    // Which layer is currently active
    int activeLayer;
    int setLayer[][];

    public view(findO finder, Vector xVector) {
        this.finder = finder;
        this.xVector = xVector;
        zoomF = 1.0;
        layerFlags = new boolean[MAX_LAYERS];

        addMouseListener(this);
        addMouseMotionListener(this);
        Ymin = Double.POSITIVE_INFINITY;
        Xmin = Double.POSITIVE_INFINITY;
        Ymax = Double.NEGATIVE_INFINITY;
        Xmax = Double.NEGATIVE_INFINITY;

        dbfList = new Panel();
        dbfList.setLayout(new GridLayout(1, 1));
        mainLabel = new Label("Active layer");

        nextList = new List(8);
        Container nextPan = new Panel();
        nextPan.setLayout(new BorderLayout());
        nextPan.add("Center", nextList);
        dbfList.add(nextPan);

        activeLayer = 0;
    }

    // A new set of data has been loaded, so replace the layer vector
    // and reset all of our variables to their initial states
    public void setVector(Vector xVector) {
        // The old Vector is emptied before being replaced, so passing the Vector already held
        // leaves the view with no layers.
        this.xVector.removeAllElements();
        this.xVector = xVector;
        // One row per layer, each starting as null.
        setLayer = new int[this.xVector.size()][];
        fontInitialized = false;
        isImage = false;
        ImgB = null;
        lastRecIndex = -1;
        lastLayerIndex = -1;
        activeLayer = 0;
        needsRedraw = needsRebuild = false;
        mDrag = mRel = mPress = false;
        mapFlag = false;
        labelDef = false;
        listLoaded = false;
        nextList.clear();
        ready = true;
        // waitDraw makes paint show only the loading text until setNod runs.
        showDragBox = waitDraw = true;
        zoomF = 1.0;
        // Bounds return to empty (+inf/-inf), so setNod's min/max scan starts over instead of
        // growing the old extent.
        Ymin = Double.POSITIVE_INFINITY;
        Xmin = Double.POSITIVE_INFINITY;
        Ymax = Double.NEGATIVE_INFINITY;
        Xmax = Double.NEGATIVE_INFINITY;
    }

    public void setBnd(double tXmin, double tYmin, double tXmax, double tYmax) {
        Xmin = tXmin;
        Ymin = tYmin;
        Xmax = tXmax;
        Ymax = tYmax;

        width = Xmax - Xmin;
        height = Ymax - Ymin;
    }

    // Performs a zoom operation on the existing image
    public void zoom(double zoomFactor) {

        // Both midpoints must be computed with the old zoFactor and offsets. They are the map
        // coordinates under the view centre, and the new offsets keep that point in place.
        // Example: viewWidth 640, offsetX 20, zoFactor 2 and Xmin 0 give zoomMidX 150. After
        // zoom(2), zoFactor is 4 and offsetX = 320 - 600 = -280, so X 150 still lands on pixel
        // 320.
        zoomMidX = Xmin + ((viewWidth / 2) - offsetX) / zoFactor;

        zoomMidY = (Ymin) - (offsetY - (viewHeight / 2)) / zoFactor;

        zoFactor *= zoomFactor;
        targetOffsetX = offsetX = (viewWidth / 2)
                - (int) ((zoomMidX - Xmin) * zoFactor);
        targetOffsetY = offsetY = (viewHeight / 2)
                - (int) ((zoomMidY - Ymin) * zoFactor);

        needsRedraw = true;
        repaint();
    }

    private void fitAll() {
        // Calculate the best view for the data by looking to see
        // which is shorter - the image width or the image height
        // and making that fit exactly into the available space.
        // Then, the rest of the dimension is centered.
        viewWidth = getSize().width;
        viewHeight = getSize().height;

        width = Xmax - Xmin;
        height = Ymax - Ymin;

        // The tighter axis decides zoFactor and the other axis is centred. Example: an 800x600
        // view of 1000x500 data gives min(0.8, 1.2) = 0.8, offsetX 0, offsetY (600 - 400)/2 = 100
        // and koef 0.8*480/600 = 0.64. Zero-width data makes its ratio infinite, so the other axis
        // decides.
        zoFactor = Math.min(viewWidth / width, viewHeight / height);
        targetOffsetX = offsetX = (viewWidth - (int) (zoFactor * width)) / 2;
        targetOffsetY = offsetY = (viewHeight - (int) (zoFactor * height)) / 2;

        // Scale relative to a 640x480 reference view

        if (viewWidth < viewHeight)
            koef = zoFactor * 640 / viewWidth;
        else
            koef = zoFactor * 480 / viewHeight;

        // zoomToObject reuses baseZoom for point objects.
        baseZoom = zoFactor;
    }

    private void fitZoomBox() {
        // Use the current zoom box for zooming and centering
        zoFactor = Math.min(viewWidth / (zoomMaxX - zoomMinX), viewHeight
                / (zoomMaxY - zoomMinY));

        targetOffsetX = offsetX = (viewWidth / 2)
                - (int) ((zoomMidX - Xmin) * zoFactor);
        targetOffsetY = offsetY = (viewHeight / 2)
                - (int) ((zoomMidY - Ymin) * zoFactor);
    }

    public void reset(int resetMode) {

        // Mode 0 refits the whole map; any other value just redraws the current view.
        if (resetMode == 0) {
            zoomF = 1.0;
            fitAll();
        }
        needsRedraw = true;
        repaint();
    }

    // This routine called after all layers have been loaded.  We need
    // to calculate and store the limits of the data

    public void setNod() {
        // needsRebuild forces paint to recreate the off-screen image, and clearing waitDraw lets
        // paint draw the data.
        needsRebuild = true;

        waitDraw = false;
        layCount = xVector.size();
        for (int n = 0; n < layCount; n++) {
            Layer layer = (Layer) xVector.elementAt(n);
            double xmin = layer.getXmin();
            double ymin = layer.getYmin();
            double xmax = layer.getXmax();
            double ymax = layer.getYmax();
            // This takes the union of all layer extents. labelDef becomes true if any layer has
            // labels.
            if (xmin < Xmin)
                Xmin = xmin;
            if (ymin < Ymin)
                Ymin = ymin;
            if (xmax > Xmax)
                Xmax = xmax;
            if (ymax > Ymax)
                Ymax = ymax;
            if (layer.labelDef)
                labelDef = true; // Are ANY of the layers labeled?
        }
        reset(0); // Redraw the data
    }

    // Calculate the zoom box in map coordinates
    private void setZoomBox(int x0, int y0, int x1, int y1) {

        // This inverts G2P. Pixel y grows downward, so the Y formula equals Ymin + (viewHeight -
        // offsetY - y) / zoFactor. Corners may arrive in any order because min/max below sorts
        // them.
        double tmpZoomMinX = ((x0 - offsetX) / zoFactor) + Xmin; //P2G
        double tmpZoomMinY = Ymin - (((y0 + offsetY) - viewHeight) / zoFactor); //P2G - Y
        double tmpZoomMaxX = ((x1 - offsetX) / zoFactor) + Xmin; //P2G
        double tmpZoomMaxY = Ymin - (((y1 + offsetY) - viewHeight) / zoFactor); //P2G - Y

        zoomMinX = Math.min(tmpZoomMinX, tmpZoomMaxX);
        zoomMinY = Math.min(tmpZoomMinY, tmpZoomMaxY);
        zoomMaxX = Math.max(tmpZoomMinX, tmpZoomMaxX);
        zoomMaxY = Math.max(tmpZoomMinY, tmpZoomMaxY);

        zoomMidX = (zoomMaxX + zoomMinX) / 2.0;
        zoomMidY = (zoomMaxY + zoomMinY) / 2.0;
    }

    private void zoomToPoint(double X, double Y) {
        int temp = (int) (((X - Xmin) * zoFactor) + offsetX); // G2P
        // temp2 is taken before the first fitZoomBox. Each strip below spans the whole view on one
        // axis, so fitZoomBox keeps zoFactor (e.g. viewHeight / (viewHeight / zoFactor)) and only
        // recentres the other axis, provided the view is at least 11 pixels in each direction. The
        // first pass barely moves offsetY, so temp2 still marks the point. The net effect is to
        // pan the point to about the view centre at the current zoom.
        int temp2 = (int) (viewHeight - offsetY - ((Y - Ymin) * zoFactor)); // G2P - Y
        setZoomBox(temp, 0, temp + 11, viewHeight);
        fitZoomBox();
        setZoomBox(0, temp2, viewWidth, temp2 + 11);
        fitZoomBox();
        needsRedraw = true;
        repaint();
    }

    private void zoomToObject(double[] box, int type, double lx, double ly) {
        double extraX = 0.0, extraY = 0.0;

        int x0 = (int) (offsetX + ((box[0] - Xmin) * zoFactor)); // G2P
        int y0 = (int) (viewHeight - offsetY - ((box[1] - Ymin) * zoFactor)); // G2P
        int x1 = (int) (offsetX + ((box[2] - Xmin) * zoFactor)); // G2P
        int y1 = (int) (viewHeight - offsetY - ((box[3] - Ymin) * zoFactor)); // G2P

        // Points have no extent, so they are shown at twice the whole-map zoom and centred on (lx,
        // ly).
        if (type == 51) { // For point objects, set zoomTo point
            zoFactor = baseZoom;
            zoom(2.00);
            zoomToPoint(lx, ly);
        } else { // For non-point objects, set zoomBox to mbr
            // With box read as min X, min Y, max X, max Y, box[1] maps to the larger pixel y. So
            // y0 > y1 and extraY is negative, which still pushes both edges outward. Each side
            // grows by 70% of the object's pixel size, e.g. a 100 px wide object becomes a 240 px
            // box.
            extraX = (x1 - x0) * 0.70;
            extraY = (y1 - y0) * 0.70;
            setZoomBox((int) (x0 - extraX), (int) (y0 - extraY), (int) (x1
                    + extraX), (int) (y1 + extraY));
            fitZoomBox();
            // Mode 1 only redraws, whereas reset(0) would undo this fit.
            reset(1);
        }
    }

    // Draws the raster image
    public void drawImage() {
        if (ImgB == null)
            return;
        // Convert from geographic to device coordinates
        int xPtImg0 = (int) ((imgX0 - Xmin) * zoFactor + offsetX);
        // imgY1 is the top edge, so it gives the upper pixel row. The height below is positive
        // when imgY1 > imgY0.
        int yPtImg0 = (int) (viewHeight - offsetY - (imgY1 - Ymin) * zoFactor);

        int xPtImg1 = (int) ((imgX1 - Xmin) * zoFactor + offsetX);
        int yPtImg1 = (int) ((int) (viewHeight - offsetY
                - (imgY0 - Ymin) * zoFactor));

        offGraphics.drawImage(ImgB, xPtImg0, yPtImg0, xPtImg1 - xPtImg0, yPtImg1
                - yPtImg0, this);
        getToolkit().sync();
    }

    public void drawing() {
        // This routine just draws geographic features to the off-screen
        // image.  paint() copies the contents of the off-screen image
        // to the screen.  This allows "slow" draw operations to seem
        // much smoother

        Graphics gr = this.getGraphics();
        String text = "";
        String Loading = ".";
        gr.setFont(labelFont);
        // This mark is drawn straight to the screen as a busy sign, because the off-screen image
        // is not shown until drawing() finishes.
        gr.drawString(Loading, (viewWidth - labelMetrics
                .stringWidth(Loading)) / 2, (viewHeight) / 2);
        gr.dispose();
        offGraphics.setColor(Color.white);
        offGraphics.fillRect(0, 0, viewWidth, viewHeight);
        int m, p;
        Layer layH;
        geo geoD;

        // The raster goes first so layers paint over it. It is skipped whenever leg.getEnable(0)
        // is true, the same test that skips layer 0.
        if (isImage && (leg.getEnable(0) == false)) {
            drawImage();
        }

        layCount = xVector.size();

        for (p = 0; p < layCount; p++) {
            // Layers are drawn in vector order, so a higher index paints over a lower one. Only
            // layers where leg.getEnable returns false, and only their selected records, are
            // drawn.
            if (leg.getEnable(p) != true) {
                {

                    layH = (Layer) xVector.elementAt(p);
                    // Once listLoaded is set, no later fill happens here. It is set after the
                    // first layer drawn, whether or not that layer has labels.
                    if (listLoaded != true) {
                        if (layH.labelDef == true) {
                            try {
                                layH.dbf_f.DBFList(nextList, layH.label);
                            } catch (Exception err) {

                            }
                        }
                        listLoaded = true;
                    }
                    int recCount = layH.getRecCount();
                    for (m = 0; m < recCount; m++) {
                        geoD = layH.getGeo(m);
                        if (layH.isSelected(m)) {
                            // A failing object is skipped so the rest still draw.
                            try {
                                geoD.paintObj(offGraphics, false, Xmin, Ymin,
                                        offsetX, offsetY, zoFactor, viewHeight,
                                        koef);
                            } catch (Exception err) {
                            }
                        }
                    }

                }
            }
        }

        // Labels are drawn in a second pass so no later layer's shapes cover them.
        if (labelDraw) {
            for (p = 0; p < layCount; p++) {
                if (leg.getEnable(p) != true) {
                    layH = (Layer) xVector.elementAt(p);
                    int recCount = layH.getRecCount();
                    for (m = 0; m < recCount; m++) {
                        geoD = layH.getGeo(m);
                        if (layH.isSelected(m)) {
                            try {
                                geoD.paintLabel(offGraphics, Xmin, Ymin, offsetX,
                                        offsetY, zoFactor, viewHeight,
                                        setLayer[p], koef);
                            } catch (Exception err) {
                            }
                        }
                    }
                }
            }
        }

        offGraphics.setColor(Color.darkGray);
        offGraphics.drawRect(0, 0, (viewWidth - 1), (viewHeight - 1));
    }

    /**
     * A click can draw a label straight to the screen (labelOnScreen). The first mouse move after
     * that copies the off-screen image back, removing the label.
     */
    public void mouseMoved(MouseEvent event) {
        if (labelOnScreen) {
            labelOnScreen = false;
            Graphics g = getGraphics();
            g.drawImage(offscreen, 0, 0, this);
            g.dispose();
        }
    }

    // We don't erase the background, since the image covers the whole
    // view.  This prevents screen flashing.
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {

        int w, h;

        // Retrieve the current size of the window
        w = getSize().width;
        h = getSize().height;

        // This piece of code insures that the font we will use will have
        // correct metrics.  The "fontInitialized" boolean is used because
        // we can't initialize this information from the constructor,
        // since the component will not be "ready" at that point.  Java
        // needs an initial paint before it will have access to font via
        // "g.getFontMetrics()".

        if (!fontInitialized) {
            labelFont = new Font("SansSerif", Font.PLAIN, 12);
            labelMetrics = g.getFontMetrics(labelFont);
            lineHeight = labelMetrics.getHeight();
            fontInitialized = true;
        }

        // waitDraw stays set until setNod, because drawing() needs bounds and sizes not yet
        // computed.
        if (waitDraw) {
            String Loading = "Layer:...";
            g.setFont(labelFont);
            g.drawString(Loading, (w - labelMetrics.stringWidth(Loading)) / 2,
                    (h) / 2);
            return;
        }

        // If the component has been resized since we last drew the data
        // or an operation has changed the data set so that the current
        // image won't match the new one, then recreate the image.

        if ((needsRebuild) || (offGraphics == null)
                || (w != viewWidth || h != viewHeight)) {

            if (w != viewWidth || h != viewHeight) {
                // Order matters here. The box is taken with the old size, then fitZoomBox fits
                // that same map area into the new size. A resize therefore keeps the visible
                // region centred and fitted, changing zoFactor as needed.
                setZoomBox(0, 0, viewWidth, viewHeight);
                viewWidth = w;
                viewHeight = h;
                fitZoomBox();
            }

            viewWidth = w;
            viewHeight = h;

            offscreen = createImage(w, h);
            offGraphics = offscreen.getGraphics();

            drawing(); // Draw using the new off-screen image

            needsRebuild = false;
        }

        // Check to see if any operation has changed the bounds
        if (needsRedraw) {
            drawing(); // Draw using the current off-screen image
            needsRedraw = false;
        }

        // Finally, copy from the off-screen image to the screen
        g.drawImage(offscreen, 0, 0, this);
    }

    public void drawLabel(Layer tempLayer, geo geoTemp, int m, int tempRec,
            int x, int y, int button) {
        String temp = "";
        // getModifiers carries BUTTON3_MASK for the right button, and that click clears the label
        // instead of setting one.
        if (button == MouseEvent.BUTTON3_MASK) { // Right mouse
            geoTemp.setLabel(""); // button was pressed ... clear the
            return; // label and continue.
        }
        temp = " Layer " + m + " / " + tempRec;
        // If the lookup fails, the " Layer m / rec" text is kept.
        if (tempLayer.labelDef) { // Retrieve the selected label
            try {
                tempLayer.dbf_f.gotoFRecord(tempRec);
                String field = tempLayer.dbf_f.getFieldData(tempLayer.label.trim());
                temp = " " + field.trim() + " ";
                nextList.select(tempLayer.dbf_f.recno()); // select the object in the list
            } catch (Exception lExit) {
            }
        }
        if (labeluj) // Label to project
        {
            geoTemp.setLabel(temp);
        } else // Label to screen
        {
            // Screen labels are drawn over a fresh copy of the off-screen image, so the previous
            // one disappears; they are lost on the next repaint.
            Graphics g = getGraphics();
            g.drawImage(offscreen, 0, 0, this);
            g.setFont(labelFont);

            int labelWidth = labelMetrics.stringWidth(temp);
            g.setColor(new Color(0xFF, 0xFF, 0xE1)); // Light yellow
            // Example: lineHeight 15 and y = 100 give a box from 80 to 95 and a baseline at 93,
            // just above the click point.
            g.fillRect(x - (labelWidth / 2) - 2, y - lineHeight - 5,
                    labelWidth + 4, lineHeight);

            g.setColor(Color.black);
            g.drawRect(x - (labelWidth / 2) - 2, y - lineHeight - 5,
                    labelWidth + 4, lineHeight);

            g.setColor(Color.blue);
            g.drawString(temp, x - (labelWidth / 2), y - 2 - 5);
            g.dispose();
        }
    }

        //--------------------- interface: MouseListener ------------------

    public void mouseClicked(MouseEvent event) { // For selecting an object
        // The code iterates thru each object for each layer, from the
        // last one to the first, looking for the one that was "hit".
        // When it finds a selected hit, it highlights the object
        // and returns (stopping the search).

        int i, p;
        int x = event.getX();
        int y = event.getY();

        // The search runs from the last layer and last record backward, so the object drawn on top
        // is checked first. A hit on an unselected record is passed over and the search continues.
        p = layCount - 1;



        while (p >= 0) {

            if (leg.getEnable(p) != true) {
                Layer tempLayer = (Layer) xVector.elementAt(p);


                i = tempLayer.getRecCount() - 1;
                while (i >= 0) {
                    geo tGeo = tempLayer.getGeo(i);




                    // If a hit is successful, highlight the selected object
                    // and print the name of the field chosen as the Label
                    // for the graphic feature
                    if ((tGeo.search_O(x, y, Xmin, Ymin, offsetX, offsetY,
                            zoFactor, viewHeight, labeluj))) {

                        if (tempLayer.isSelected(i) == true) {
                            paintSelObj(p, i);

                            // The list is rebuilt only when the active layer changes.
                            if (p != activeLayer) {
                                nextList.hide();
                                nextList.clear();
                                nextList.show();
                                if (tempLayer.labelDef) {
                                    try {
                                        // Label selected, make the list
                                        // with the label in it
                                        tempLayer.dbf_f.DBFList(nextList,
                                                tempLayer.label);
                                        finder.setLay(p);
                                    } catch (Exception lExit) {
                                    }
                                }
                            }
                            activeLayer = p;
                            String temp = "";

                            try {
                                // The label shows the part of geoFile before the first '~'. If
                                // there is no token, the catch shows geoFile unchanged.
                                StringTokenizer tmp = new StringTokenizer(tempLayer.geoFile + "~", "~");
                                temp = tmp.nextToken();
                                mainLabel.setText(temp);
                            } catch (Exception ex) {
                                mainLabel.setText(tempLayer.geoFile);
                            }
                            drawLabel(tempLayer, tGeo, p, i, x, y,
                                    event.getModifiers());

                            try {
                                // Send the finder the database and record
                                // to display
                                finder.findObjectData(p, i);
                            } catch (Exception err) {
                            }
                            labelOnScreen = true;
                            // A label stored on the object appears only after the off-screen image
                            // is redrawn.
                            if (labeluj)
                                reset(1); // label to project ... in case of label
                            // to screen Label is drawn on graphics
                            return;
                        }

                    }
                    i--;

                }
            }
            p--;
        }
        return;
    }

    public void findRec(Layer layH, String search, int con) {
        try {
            layH.dbf_f.find(false, layH.label, search); // finds record
        } catch (Exception err) {
        }
    }

    public void mousePressed(MouseEvent event) { // Use mousePressed and
        // mouseReleased to zoom
        // into a user defined box
        x0 = event.getX();
        y0 = event.getY();
        mPress = true;
    }

    public void mouseReleased(MouseEvent event) {
        x1 = event.getX();
        y1 = event.getY();
        mRel = true;

        // If the mouse was dragged to form a zoom box, then zoom in

        if ((mPress && mDrag) && (Math.abs(x0 - x1) >= 10)
                && (Math.abs(y0 - y1) >= 10)) {
            setZoomBox(x0, y0, x1, y1);
            fitZoomBox();
            needsRedraw = true;
            repaint();
        }
        // Reset the press state flag and continue.
        mPress = mDrag = false;
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
        // This removes any label drawn on screen, but only when labelDef is set.
        if (labelDef == true) {
            Graphics g = getGraphics();
            g.drawImage(offscreen, 0, 0, this);
            g.dispose();
        }
    }

    public void mouseDragged(MouseEvent event) {
        mDrag = true;
        xDrag = event.getX();
        yDrag = event.getY();

        // Draw the zoom box over the current image

        if (showDragBox) {
            // Each drag event first copies the off-screen image back, erasing the previous rubber
            // band.
            Graphics g = getGraphics();
            g.drawImage(offscreen, 0, 0, this);

            g.setColor(Color.black);

            g.drawRect(Math.min(xDrag, x0), Math.min(yDrag, y0), Math.abs(xDrag
                    - x0), Math.abs(yDrag - y0));
            g.dispose();
        }
    }

    public void blinkGeoObject(int recNo, int layNo) {
        try {
            long Rec = 0;
            Layer currentLayer;

            currentLayer = (Layer) xVector.elementAt(layNo);
            // recNo -1 means the record comes from the list selection: the list index is passed to
            // gotoRecord and the record number is read from recnoF.
            if (recNo == -1) {
                currentLayer.dbf_f.gotoRecord(nextList.getSelectedIndex());
                Rec = currentLayer.dbf_f.recnoF;
            } else {
                Rec = recNo;
            }
            paintSelObj(layNo, (int) Rec); // Highlights the object

            finder.findObjectData(layNo, (int) Rec);
        } catch (Exception err) {

        }
    }

    public void zoomGeoObject(int recNo, int layNo) {
        try {

            long Rec = 0;
            Layer currentLayer;
            currentLayer = (Layer) xVector.elementAt(layNo);
            if (recNo == -1) {
                currentLayer.dbf_f.gotoRecord(nextList.getSelectedIndex());
                Rec = currentLayer.dbf_f.recnoF;
            } else {
                Rec = recNo;
            }
            geo tmp = currentLayer.getGeo((int) Rec);
            zoomToObject(tmp.getBox(), tmp.getType(), tmp.getLX(), tmp.getLY());
        } catch (Exception err) {

        }
    }

    public void List_ListSelect(Object source, int Field) {

        blinkGeoObject(-1, Field);

    }

    public void List_Action(Object source, int Field) {

        zoomGeoObject(-1, Field);

    }

    public void paintSelObj(int layNo, int selRec) {
        Layer tempLayer = (Layer) xVector.elementAt(layNo);
        geo tempGeo = tempLayer.getGeo(selRec); // Retrieve requested shape
        Graphics gr = getGraphics();

        gr.drawImage(offscreen, 0, 0, this);
        tempGeo.paintSelObj(gr, Xmin, Ymin, offsetX, offsetY, zoFactor,
                viewHeight); // draw it
        gr.dispose();
    }

    public void resetSelect() { // Reset the selection flags of all enabled layers
        int p = layCount - 1;
        while (p >= 0) {

            if (leg.getEnable(p) != true) {
                Layer tempLayer = (Layer) xVector.elementAt(p);
                tempLayer.clearSelected(true);
            }

            p--;
        }

    }

    public void clearLabel() { // Clear the labels of all enabled layers
        int p = layCount - 1;
        while (p >= 0) {

            if (leg.getEnable(p) != true) {
                Layer tempLayer = (Layer) xVector.elementAt(p);
                tempLayer.clearLabel();
            }

            p--;
        }

    }

    private String applySelection(StringTokenizer selLine, String predSel) {
        // Each line is '#'-separated: layer number, ignored, field, ignored, operator, value, join
        // operator for the next line, recolour flag, fill flag, value field, start colour, end
        // colour, and an optional double-line flag (1 = on). A flag is on unless it is exactly
        // "-1". These reads sit outside the try, so a short line or a non-numeric layer number
        // throws out of selectDo.
        int layNo = Integer.parseInt(selLine.nextToken());
        selLine.nextToken();
        boolean logVal = false;
        String dbfCol = selLine.nextToken();
        selLine.nextToken();
        String operator = selLine.nextToken();
        String comp2 = selLine.nextToken().toLowerCase();
        String sumOper = selLine.nextToken();
        boolean fillObj = false;
        boolean updateGraf = false;
        if (!selLine.nextToken().equals("-1"))
            updateGraf = true;
        if (!selLine.nextToken().equals("-1"))
            fillObj = true;

        String dbfCol2 = selLine.nextToken();
        String colObj = selLine.nextToken();
        String endColObj = selLine.nextToken();
        int dblLineInt = 0;
        if (selLine.hasMoreTokens())
            dblLineInt = Integer.parseInt(selLine.nextToken());

        geoHDE dataSet = new geoHDE();
        Layer tempLayer = (Layer) xVector.elementAt(layNo);
        geoHDE dataSH = tempLayer.dbf_f;
        try {
            dataSH.gotoFRecord(0);
            String colType = dataSH.getFieldType(dbfCol);
            boolean logVal2 = false;
            double minVal = 0.0, maxVal = 0.0;
            boolean firstPass = true;
            // 1 if the record has been newly selected and has a numeric value
            int selectedPassed[] = new int[dataSH.getFRecordCount()];

            for (int m = 0; m < dataSH.getFRecordCount(); m++) {

                dataSH.gotoFRecord(m);

                logVal2 = tempLayer.isSelected(m); // save the current
                // selection

                // getFieldData shows a date as dd.mm.yyyy; dekod compares dates as yyyymmdd.
                String fieldVal = dataSH.getFieldData(dbfCol).trim();
                if (colType.trim().equals("D")) fieldVal = dataSH.parseDateString(fieldVal);
                boolean setFlag;
                try {
                    setFlag = dekod(tempLayer.isSelected(m), colType
                            .trim(), fieldVal.toLowerCase(), comp2.trim(), operator.trim(), predSel
                            .trim());
                } catch (Exception err) {
                    // A value that does not parse fails this line's test; "||" keeps the record's
                    // earlier selection, as dekod would.
                    setFlag = predSel.trim().equals("||") && tempLayer.isSelected(m);
                }

                tempLayer.setSelected(m, setFlag);

                // Only records this line newly selects (unselected before, selected now) are
                // recoloured. Records kept from earlier lines keep their colours.
                if ((updateGraf == true) && (tempLayer.isSelected(m) == true)
                        && (logVal2 == false))
                {
                    // Without fill, colObj and endColObj are passed straight through. With fill,
                    // the two passes below build a colour ramp over dbfCol2.
                    if (fillObj == false) {
                        geo currGeo = (geo) tempLayer.dVect.elementAt(m);
                        currGeo.setColor(finder.parseColor(colObj), finder
                                .parseColor(endColObj));
                        if (dblLineInt == 1) {
                            currGeo.setDblLine(true);
                        } else {
                            currGeo.setDblLine(false);
                        }
                    } else {
                        try {

                            // The first pass finds the min and max of dbfCol2 over newly selected
                            // records. Records whose value does not parse keep 0 in selectedPassed
                            // and get no ramp colour.
                            double dbfVal = (new Double(dataSH
                                    .getFieldData(dbfCol2))).doubleValue();
                            if (firstPass == true) {
                                maxVal = minVal = dbfVal;
                                firstPass = false;
                            } else {
                                if (dbfVal < minVal)
                                    minVal = dbfVal;
                                if (dbfVal > maxVal)
                                    maxVal = dbfVal;
                            }

                            selectedPassed[m] = 1;
                        } catch (Exception err) {
                        }
                    }
                }
            }
            if (fillObj == true) {

                for (int m = 0; m < dataSH.getFRecordCount(); m++) {

                    if (selectedPassed[m] == 1) {

                        dataSH.gotoFRecord(m);

                        if (tempLayer.isSelected(m) == true) {
                            int objType = 0;
                            geo currGeo = (geo) tempLayer.dVect.elementAt(m);
                            objType = tempLayer.getType(m);
                            if (dblLineInt == 1) {
                                currGeo.setDblLine(true);
                            } else {
                                currGeo.setDblLine(false);
                            }
                            // Type 53 gets the ramp colour as setColor's first argument; every
                            // other type gets it as the second.
                            if (objType == 53) // Polygon object...set polyCol
                                currGeo.setColor(blendColor((new Double(dataSH
                                        .getFieldData(dbfCol2))).doubleValue(),
                                        minVal, maxVal, finder
                                        .parseColor(colObj), finder
                                        .parseColor(endColObj)), null);
                            else
                                // Point/Line object..Set lineCol
                                currGeo.setColor(null, blendColor((new Double(
                                        dataSH.getFieldData(dbfCol2)))
                                        .doubleValue(), minVal, maxVal, finder
                                        .parseColor(colObj), finder
                                        .parseColor(endColObj)));
                        }

                    }
                }
            }
        } catch (Exception err) {
        }
        return sumOper;

    }

    // Calculate color in lerp from startCol to endCol
    private Color blendColor(double a, double minN, double maxN,
            Color startCol, Color endCol) {
        // factor is a percentage from 0 to 100 along the ramp. Example: a = 15 in the range 10..20
        // gives 50, so a red going from 255 to 0 yields (0*50 + 255*50)/100 = 127. When all values
        // are equal the range is 0, factor stays 0 and startCol is used. Callers pass values from
        // the same records that set minN and maxN, so each component stays within 0..255 as Color
        // requires.
        double factor = 0;
        if ((maxN - minN) > 0)
            factor = ((a - minN) * 100) / (maxN - minN);
        int tempRed = (int) ((((endCol.getRed()) * factor + (startCol.getRed())
                * (100 - factor)) / 100));
        int tempGreen = (int) ((((endCol.getGreen()) * factor + (startCol
                .getGreen())
                * (100 - factor)) / 100));
        int tempBlue = (int) ((((endCol.getBlue()) * factor + (startCol
                .getBlue())
                * (100 - factor)) / 100));

        return new Color(tempRed, tempGreen, tempBlue);
    }

    // For searching operation (decode the meaning of the tokens)
    public boolean dekod(boolean dbfVal1, String colType, String val1,
            String opSum, String op,
            String opSum2) {
        boolean dbfVal2 = false; //result of the new operation
        //opSum2 is the logical operation between different selection levels

        // For characters:
        if (colType.equals("C")) {
            if (op.equals("="))
                dbfVal2 = (val1.equals(opSum)) ? true : false;
            else if (op.equals("<>"))
                dbfVal2 = (val1.equals(opSum) == false) ? true : false;
            else if (op.equals(">"))
                dbfVal2 = (val1.compareTo(opSum) > 0) ? true : false;
            else if (op.equals("<"))
                dbfVal2 = (val1.compareTo(opSum) < 0) ? true : false;
            else if (op.equals("in")) // range query
            {
                // A range value is "lo..hi", inclusive at both ends and compared
                // lexicographically; applySelection lower-cases both sides first. Without "..",
                // indexOf returns -1 and substring throws.
                String loLim = opSum.substring(0, opSum.indexOf(".."));
                String hiLim = opSum.substring(opSum.indexOf("..") + 2,
                        opSum.length());
                int check = val1.compareTo(hiLim);
                dbfVal2 = ((val1.compareTo(loLim) >= 0) && (check <= 0)) ? true
                        : false;
            }

            // For FPN and Date:
        } else if ((colType.equals("F")) || (colType.equals("N")) || (colType.equals("D"))) {
            String loLim, hiLim;
            double valInst = 0, loLimD = 0, hiLimD = 0;
            double val2 = 0;

            if (colType.equals("D")) {
                if (op.equals("in")) {
                    loLim = opSum.substring(0, opSum.indexOf(".."));
                    hiLim = opSum.substring(opSum.indexOf("..") + 2,
                            opSum.length());
                    valInst = geoHDE.doubleDate(val1);
                    loLimD = geoHDE.doubleDate(loLim);
                    hiLimD = geoHDE.doubleDate(hiLim);
                } else {

                    valInst = geoHDE.doubleDate(val1);
                    val2 = geoHDE.doubleDate(opSum);
                }
            } else {
                // A value that does not parse as a number throws here; applySelection then counts
                // that record as failing the test and goes on with the next one.
                valInst = (new Double(val1)).doubleValue();
                if (op.equals("in")) {
                    loLim = opSum.substring(0, opSum.indexOf(".."));
                    hiLim = opSum.substring(opSum.indexOf("..") + 2, opSum
                            .length());
                    loLimD = (new Double(loLim)).doubleValue();
                    hiLimD = (new Double(hiLim)).doubleValue();
                } else {
                    val2 = (new Double(opSum)).doubleValue();
                }
            }
            // Numeric "=" and "<>" compare doubles exactly. An operator not listed leaves this
            // test false.
            if (op.equals("="))
                dbfVal2 = (valInst == val2) ? true : false;
            else if (op.equals("<>"))
                dbfVal2 = (valInst != val2) ? true : false;
            else if (op.equals(">"))
                dbfVal2 = (valInst > val2) ? true : false;
            else if (op.equals("<"))
                dbfVal2 = (valInst < val2) ? true : false;
            else if (op.equals("in")) // range query
                dbfVal2 = ((valInst >= loLimD) && (valInst <= hiLimD)) ? true
                        : false;

        } else // unknown data type
        {
            // Unknown field types select every record, skipping the combination with the previous
            // level.
            return true;
        }

        // This combines the previous selection level (dbfVal1) with this test, using the operator
        // carried over from the previous line. "&&" keeps a record only if both are true, and "||"
        // keeps it if either is. Any other value drops the previous level and uses this test
        // alone.
        if ((opSum2.equals("&&")) && (dbfVal1 == false))
            return false;
        else if ((opSum2.equals("&&")) && (dbfVal1 == true)
                && (dbfVal2 == true))
            return true;
        else if ((opSum2.equals("&&")) && (dbfVal1 == true)
                && (dbfVal2 == false))
            return false;
        else if ((opSum2.equals("||")) && (dbfVal1 == true))
            return true;
        else if ((opSum2.equals("||")) && (dbfVal1 == false))
            return dbfVal2;

        return dbfVal2;
    }

    public void selectDo(int linesCount, String lines[]) {

        if (linesCount == 0)
            return; // Ensure we are selecting something

        // Clear all the currently selected records before beginning

        int p = layCount - 1;
        while (p >= 0) {

            if (leg.getEnable(p) != true) {
                Layer tempLayer = (Layer) xVector.elementAt(p);
                tempLayer.clearSelected(false);
            }

            p--;
        }

        StringTokenizer selLine;

        String predSel = "||"; //guarantees that the first op is ignored
        // Each line is joined to the selection so far by the join operator of the line before it.
        // For example, line A with join "&&" followed by line B selects records matching both A
        // and B.
        for (int m = 0; m < linesCount; m++) {
            selLine = new StringTokenizer(lines[m], "#");
            predSel = applySelection(selLine, predSel);
        }
        // reset(0) refits to the whole map, and drawing() then shows only the selected records.
        reset(0); // see found records (hide those not selected)
    }

    public void makeSel(int sets[][]) {
        if (sets.length == 0) // Ensure we are selecting something
            return;

        // Clear all the currently selected records before beginning
        int p = layCount - 1;
        // Unlike selectDo, this clears every layer, including those where leg.getEnable returns
        // true.
        while (p >= 0) {
            Layer tempLayer = (Layer) xVector.elementAt(p);
            tempLayer.clearSelected(false);
            p--;
        }

        for (int i = 0; i < sets.length; i++) {
            Layer layer = (Layer) xVector.elementAt(sets[i][0]);
            // Each row is {layer index, record index}.
            layer.setSelected(sets[i][1], true);
        }

        reset(0); // Show/hide records
    }

}
