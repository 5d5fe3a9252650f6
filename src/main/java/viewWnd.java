import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.TextField;

class viewWnd extends Frame  {

	public view Wdd;
	TextField textFld;

	public viewWnd(String name,view a) {
		super(name);
		Wdd=a;
		setLayout(new BorderLayout());
		add("Center",Wdd);
		add("South",textFld=new TextField());
		textFld.setEditable(false);
		// Input methods would give the frame a window listener, and it would then miss WINDOW_DESTROY.
		textFld.enableInputMethods(false);
		setLocation(150,60);
		setSize(350,350);
	}

	/**
	 * Empty paint, with update calling it directly, skips clearing the background. The child
	 * components draw themselves.
	 */
	public void paint (Graphics g) {}

	public void update(Graphics g) { paint(g); }

	public boolean handleEvent(Event ev) {
		// Closing only hides the frame, so show() can bring it back.
		if (ev.id==Event.WINDOW_DESTROY && ev.target==this) hide();
		return super.handleEvent(ev);
	}
}
