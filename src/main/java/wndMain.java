/*
 * Builds the main control frame: a column of nine buttons beside the map view's label and list,
 * routing button presses to the view, the other frames and the findO host. Buttons are matched by
 * caption, so actionPerformed compares the command with labSet, and lng replaces all ten captions
 * and relabels the buttons so they stay in step. Button 4 switches between captions labSet[4] and
 * labSet[5] to start and stop labelling. The host's setLCfg and loadNewMap set loadLayerDef, and
 * its setLay sets lay, which the list handlers receive.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

// main wnd

class wndMain extends Frame implements ActionListener {
	/**
	 * Callback target for the find dialog, reload and close.
	 */
	private findO host;

	public Panel  sf;
	Button but[];
	view winMap;
	int lay;
	boolean loadLayerDef;
	String project,labInfo,labDraw;
	legWnd lgW;
	legend lgnd;
	viewWnd Wd;
	dataObj data;
	loadCfg loadCFG;
	findData fdt;
	String [] labSet;

	public wndMain(findO par,String txt,view mrr,legWnd lg,legend lx,viewWnd W,dataObj d,loadCfg lc,findData fdt1) {
		super(".siGGis.M");
		fdt=fdt1;
		host=par;
		loadLayerDef=false;
		winMap=mrr;
		lgW=lg;
		lgnd=lx;
		Wd=W;
		data=d;
		loadCFG=lc;
		but=new Button[9];
		sf=new Panel();
		// Ten grid rows for nine buttons leave one empty cell.
		sf.setLayout(new GridLayout(10,1,2,2));
		labSet=new String[10];
		labSet[0]="Zoom +";
		labSet[1]="Zoom --";
		labSet[2]="Reset Map";
		labSet[3]="Find object";
		labSet[4]="Label Info";
		labSet[5]="Label Draw";
		labSet[6]="Label Clear";
		labSet[7]="Clear Select";
		labSet[8]="Reload";
		labSet[9]="Projects";
			
		int i;
		// labSet[5] is only the alternate caption of the label toggle button, so it gets no button
		for (i=0;i<9;i++)	{
			if (i<=4) sf.add(but[i]=new Button(labSet[i]));
			else sf.add(but[i]=new Button(labSet[i+1]));
			// Button 4 starts blue; red marks labelling as on.
			if (i==4) but[i].setForeground(Color.blue);
			but[i].addActionListener(this);
		}

		setLayout(new BorderLayout());
			Container buttonPanel=new Panel();
				buttonPanel.setLayout(new BorderLayout());
				buttonPanel.add("North",sf);
		Container mainPanel=new Panel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add("North",winMap.mainLabel);
			mainPanel.add("West", buttonPanel);
			mainPanel.add("Center", winMap.dbfList);
		add("Center", mainPanel);	
		setSize(180,273);
	}
	public void paint (Graphics g) {}

	public void update(Graphics g) { paint(g); }

	public void lng(String tl) {
		StringTokenizer s=new StringTokenizer(tl,"|");
		int i;
		// tl must hold at least ten '|'-separated captions in labSet order, or nextToken throws.
		for (i=0;i<10;i++) labSet[i]=s.nextToken();
		
		for (i=0;i<9;i++)	{
			if (i<=4) but[i].setLabel(labSet[i]);
			else but[i].setLabel(labSet[i+1]);
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public boolean handleEvent(Event evt)	{
   // Only selections and actions in the map's nextList are handled.
   if (evt.id==Event.LIST_SELECT)	{
				// lay, set through the host's setLay, tells the list handlers which layer to use.
				if (evt.target == winMap.nextList) winMap.List_ListSelect(evt.target,lay);
    }
    else if (evt.id==Event.ACTION_EVENT && evt.target == winMap.nextList) winMap.List_Action(evt.target,lay);
    else if (evt.id == Event.WINDOW_DESTROY && evt.target == this) { hide(); host.destroy(); }
  // Closing this frame also makes the host dispose every window, this one included.
  return super.handleEvent(evt);
 }
	public void actionPerformed(ActionEvent e) {
// butons from MainWindow
	 String command=e.getActionCommand();
		// Because captions decide the action, two equal captions would always take the earlier
		// branch; zoom factors are 2.0 for in and 0.5 for out.
		if (command.equals(labSet[0])) winMap.zoom(2.0);  // +zoom
		else if (command.equals(labSet[1])) winMap.zoom(0.5);  // --zoom
		else if (command.equals(labSet[4])) {  // start labelling
			// Labelling on: the button turns red and shows the stop caption, and labels are both
			// placed and drawn.
			but[4].setForeground(Color.red);
			but[4].setLabel(labSet[5]);
			winMap.labeluj=true;
			winMap.labelDraw=true;
		} else if (command.equals(labSet[5])) { // stop labelling
			but[4].setForeground(Color.blue);
			but[4].setLabel(labSet[4]);
			// Stopping only ends placing labels; labels already drawn stay until Label Clear.
			winMap.labeluj=false;
		} else if (command.equals(labSet[6])) { // clear labels
			but[4].setForeground(Color.blue);
			but[4].setLabel(labSet[4]);
			winMap.labeluj=false;
			winMap.labelDraw=false;
			winMap.clearLabel();
			winMap.reset(1);
		} else if (command.equals(labSet[2])) {   // re-show 
			Wd.show();
			lgW.show();
			winMap.reset(0);       // reset map view
		} else if (command.equals(labSet[7])) {   // reset Select objects
			winMap.resetSelect();
			winMap.reset(0);
		} else if (command.equals(labSet[3])) {  // find object                                 
			// The host refills the find dialog's choices before it is shown.
			host.prepareDlg();
			fdt.show();
		} else if (command.equals(labSet[8])) {  // reload layers
			Wd.show();
			lgW.show();
			// Reloads the current project through the host, which empties and refills the shared
			// layer list.
			host.loadNewMap(project);
		} else if (command.equals(labSet[9])) {  // select project
 			loadCFG.show();
		}
	
	}

////////////////////////////////////////////////////////////////////////////////////////
// consumes mouse clicks on the frame
	public boolean mouseDown(Event evt,int x,int y) { return true; }

}
