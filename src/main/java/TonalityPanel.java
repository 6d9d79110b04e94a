/*
 * Modal dialog that lets the user pick one of the keys in Tonality.tonalities from a combo box and
 * previews its key signature on a small staff. The constructor blocks inside setVisible until the
 * dialog closes, after which the caller reads getSelectedTonality: the chosen index, or -1 after
 * Cancel. The preview is drawn straight onto the center panel's graphics. It is redrawn on every
 * paint and on each selection change. It is also redrawn once after the combo popup closes, when
 * the main frame next reports a paintDirtyRegions property change.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class TonalityPanel extends JDialog implements ActionListener, PropertyChangeListener, PopupMenuListener  {
	JComboBox area = null;
	JButton ok = new JButton("OK");
	JButton exit = new JButton("Cancel");
	JPanel bottom = null;
	JPanel center = null;
	
	/**
	 * Index into Tonality.tonalities; -1 means Cancel was pressed.
	 */
	int selectedTonality = 0;
	private JPanel up;
	
	public TonalityPanel(MainFrame mainFrame, int selTonality) {
		setTitle("Select tonality");
		selectedTonality = selTonality;
		setBounds(10,10,300,350);
		// With no layout manager, the three panels sit at fixed bounds, stacked at 0-50, 50-250
		// and 250-300 pixels down.
		setLayout(null);
		// The override keeps selectedTonality and the preview in step with each selection the
		// combo box makes.
		area = new JComboBox() {
			public void setSelectedIndex(int index) {
				super.setSelectedIndex(index);
				selectedTonality = index;
				drawScore();
			}
		};
		area.addPopupMenuListener(this);
		// Relies on selectedTonality being set above so the initial item can be preselected; the
		// model marks it through setSelectedItem rather than the overridden setSelectedIndex.
		this.loadTonalities();
		up = new JPanel();
		up.setBounds(0,0,300,50);
		up.add(area);
		this.add(up);
		

		center = new JPanel();
		center.setBounds(0,50,300,200);
		center.setBackground(Color.WHITE);
		this.add(center);
		
		// Replaces the button made in the field initializer, so this one carries the listener and
		// is the one compared in actionPerformed.
		ok = new JButton("Ok");
		ok.addActionListener(this);
		bottom = new JPanel();
		bottom.add(ok);
		exit.addActionListener(this);
		
		bottom.add(exit);
		bottom.setBounds(0,250,300,50);
		this.add(bottom);
		if (mainFrame != null) {
			mainFrame.addPropertyChangeListener(this);
		}
		// Because the dialog is modal, setVisible does not return until the dialog is closed or
		// disposed.
		this.setModal(true);
		setVisible(true);
		// The modal dialog has closed here, so it stops listening to the main frame.
		if (mainFrame != null) {
			mainFrame.removePropertyChangeListener(this);
		}
	}
	
	private void loadTonalities() {
		int j;
		DefaultComboBoxModel lm = new DefaultComboBoxModel();
		for (j = 0; j < Tonality.tonalities.length; j++) {
			TonalityOption to = new TonalityOption(Tonality.tonalities[j]);
			lm.addElement(to);
			if (j == selectedTonality) {
				lm.setSelectedItem(to);
			}
		}
		area.setModel  (lm);

	}
	public static void main(String[] args) {
		try {
			// A failed read only prints the trace, and the dialog still opens.
			Score.GClef_icon = ImageIO.read(new File(Note.IMAGES_PATH+"/gclef.jpg"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Tonality.init();
		new TonalityPanel(null,0);
	}
	public int getSelectedTonality() {
		return selectedTonality;
	}
	public void setSelectedTonality(int selectedTonality) {
		this.selectedTonality = selectedTonality;
	}
	
	class TonalityOption {
		Tonality tonality;
		public Tonality getTonality() {
			return tonality;
		}
		public void setTonality(Tonality tonality) {
			this.tonality = tonality;
		}
		
		public TonalityOption(Tonality tonality) {
			this.tonality = tonality;
		}
		
		public String toString() {
			return tonality.getName();
		}
	}
	public void paint(Graphics g) {
		super.paint(g);
		drawScore();
	}

	public void drawScore()
	{
		// Draws on the center panel's graphics rather than in its own paint method, so anything
		// that repaints the center wipes the preview until drawScore runs again; the context is
		// released at the end.
		Graphics2D g2 = (Graphics2D)center.getGraphics();
		int r = 0;
		int firstLine = 0;
		g2.setColor(Color.WHITE);
		g2.fillRect(0,0,center.getWidth(),center.getHeight());
		g2.setColor(Color.BLACK);
		//Draw Bar Lines
			for (int k=0;k<6;k++) {
				// r and firstLine are zero, so line k sits at 50 + k*INTERLINE_INTERVAL, and the
				// sixth line is pushed down a further C_INTERVAL; the clef hangs from the top
				// line.
				int line = 50+(k*ScoreSheet.INTERLINE_INTERVAL+r*ScoreSheet.C_VERTICAL_DISTANCE);
				if (k==5) {
					line += ScoreSheet.C_INTERVAL;
				}
				line -= firstLine;
				if (k == 0) {
					this.drawGClef(g2,line);
				}
				// Lines beyond the dialog's height are skipped.
				if (line<=this.getHeight() && line >= 0)
					g2.drawLine(0,line,200,line);
			}
		//Draw alteration symbols (#,b)
		Alteration[] alts = Tonality.tonalities[selectedTonality].getAllAlterations();
		int line;
		int orizDelta = 0;
		for (int j=0; j<alts.length; j++) {
			int noteNumber = alts[j].getNoteNumber();
			// Each step of one in note number moves half an interline. For example, note 4 lands
			// at 50 + INTERLINE_INTERVAL/2, and note 7 lands at 50 + 5*INTERLINE_INTERVAL/2
			// because the second branch uses 12 minus the note number.
			if (noteNumber < 5) {
				line = 50+((5-noteNumber)*ScoreSheet.INTERLINE_INTERVAL/2);
			} else {
				line = 50+((7-noteNumber+5)*ScoreSheet.INTERLINE_INTERVAL/2);
			}
			if (alts[j].isToSharp()) {
				g2.drawString("#",ScoreSheet.START_ORIZ+orizDelta,line);
			} else if (alts[j].isToFlat()) {
				g2.drawString("b",ScoreSheet.START_ORIZ+orizDelta,line);
			}
			// Advances even for an alteration with neither flag, which leaves a gap; symbols
			// appear in the order getAllAlterations returns.
			orizDelta += ScoreSheet.TONALITY_DELTA;
		}
		g2.dispose();
	}
	private void drawGClef(Graphics2D g2, int line)
	{
		g2.drawImage(Score.GClef_icon,0,line,null,null);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		// OK keeps the index chosen last; Cancel overwrites it with -1 before closing.
		if (o == ok) {
			dispose();
		} else
			if (o == exit) {
				selectedTonality = -1;
				dispose();
			}
	}
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Redraws once after a popup has closed, then clears the flag so later property changes
		// from the main frame do not redraw again.
		if (   "paintDirtyRegions".equals(e.getPropertyName())  && redrawAfterMenu) {
			drawScore();
			redrawAfterMenu = false;
		}
	}
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// A closing or cancelled popup arms a single redraw in propertyChange.
		redrawAfterMenu = true;
	}
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		redrawAfterMenu = true;
	}
	/**
	 * Set by the popup callbacks and cleared by propertyChange.
	 */
	protected boolean redrawAfterMenu = false;
	
}
