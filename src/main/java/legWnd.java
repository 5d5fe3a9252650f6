/*
 * Shows the given legend panel in a small frame at a fixed screen position. A mouse click is
 * turned into a legend row, and if a row is hit, that row's layer is toggled and the map view is
 * reset; closing the window only hides it.
 */
import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;

class legWnd extends Frame {
	private Panel panel;
	view viewMapp;
	legend lgndp;
	public legWnd(String s,Panel panelp,view ViewMapp,legend lgnp) {
		super(s);
		panel = panelp;
		viewMapp = ViewMapp;
		lgndp = lgnp;
		setLayout(new BorderLayout());
		add("Center",panel);
		setLocation(20,264);
		setSize(150,170);
	}
	public void paint (Graphics g) {
		
	}
	public void update (Graphics g) {
		paint (g);
	}

	public boolean handleEvent(Event evt) {
		if(evt.id==Event.WINDOW_DESTROY && evt.target == this) {
			hide();
		}
		return super.handleEvent(evt);
	}	
	
	public boolean mouseDown(Event evt,int x,int y) {
		int lay;
		Point poP;
		poP = panel.location();
		// The click's y is shifted by the panel's top offset so getLay gets a panel-relative
		// coordinate; getLay tests only y, and -1 means no row was hit.
		lay = lgndp.getLay(x,y - poP.y);
		if(lay != -1) {
			lgndp.setEnable(lay);
			viewMapp.reset(1);
		}
		return true;
	}
  
} /* class legWnd*/
