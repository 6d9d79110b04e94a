/*
 * Builds the main window around a Score component whose two sheets hold channel 0, the score, and
 * channel 1, the accompaniment, with note-length buttons and a dotted checkbox above and Clear and
 * Exit buttons below. The frame itself listens for actions, keys, menus, wheel, clicks, tab and
 * checkbox changes, scrollbars and property changes, and routes each one to Score calls on
 * activeChannel, which follows the Score's selected tab. Note length, dotted flag and pace are
 * shared through static fields of Score. A replaced RepaintManager reports every paint pass back
 * to the frame, which then repaints once whenever redrawAfterMenu is set. main builds and shows
 * the frame, then initialize sets up tonalities, the score and note images and selects the quarter
 * length.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

/**
 * Main frame for application.
 */
public class MainFrame extends JFrame 
	implements ActionListener, KeyListener,
	MenuListener, MouseWheelListener, MouseListener, ChangeListener,
	PropertyChangeListener, AdjustmentListener {

	/** Score */
	private Score score = null;

	/** Buttons container */
	private JPanel bottom = new JPanel();

	/**
	 * Top bar holding the five length buttons and the dotted checkbox.
	 */
	private JPanel up = new JPanel();

	private JButton exit = new JButton("Exit");

	private JButton clear = new JButton("Clear");

	/**
	 * Index 0 to 4 runs from whole note to sixteenth; actionPerformed and the F1 to F5 keys rely
	 * on this order.
	 */
	private JButton[] noteLenghts = new JButton[5];

	private JCheckBox isDotted = new JCheckBox("Is dotted");

	/** Menu Bar */
	private JMenuBar jmb;

	/** Menu items. Selecting a menu item
	 * calls actionPerformed() */
	private JMenuItem jmt1; // Exit

	private JMenuItem jmt2; // replay

	private JMenuItem jmt3; // save

	private JMenuItem jmt5; // change instrument

	private JMenuItem jmt4; // load

	/**
	 * Shared program properties, filled by loadProperties before the Score is created; two keys
	 * always get defaults when missing.
	 */
	public static Properties p;

	/**
	 * Initial frame size passed to setSize in the constructor, together with HEIGHT.
	 */
	public static int WIDTH = 1000;

	public static int HEIGHT = 700;

	/**
	 * One chooser is shared by load, save and the exports, so each dialog resets type, title and
	 * filter because those settings persist between uses.
	 */
	JFileChooser fc = new JFileChooser();

	private JMenuItem jmt31; // load accompaniment

	private JMenuItem jmt32; // load instrument accompaniment

	private JMenuItem jmt33; // start acc.

	private JMenuItem jmt34; // stop acc

	/**
	 * The current score channel the selected. Each time the user select
	 * other channel, this variable is reassigned.
	 */
	private int activeChannel = 0;

	private JMenuItem jmt35; // save accompaniment

	private JMenuItem jmt21; // 2|4

	private JMenuItem jmt22; // 3|4

	private AbstractButton jmt23; // 4|4

	private JMenuItem jmt41; // slow

	private JMenuItem jmt42; // fast

	private JMenuItem jmt51; // select tonality

	/**
	 * Set when a menu closes or the tab changes; propertyChange consumes it after the next paint
	 * pass.
	 */
	public boolean redrawAfterMenu = false;

	private JMenuItem jmt61; // save as notes image

	private JMenuItem jmt621; // save as midi score

	private JMenuItem jmt622; // save as midi acc.

	private JMenuItem jmt62;
	
	/**
	 * Only load and save read and update this, so they reopen in the last folder used.
	 */
	private File currentDirectory = null;
	
	public static final String VERSION=" Musician 1.0.27 ";

	public static void main(String[] args) {
		// Built on the event thread, so the display's resizing and painting of the shown frame wait
		// until initialize has copied the sheets' laid-out size and set up the tonalities.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame cornix = new MainFrame();
				cornix.initialize();
			}
		});
	}

	/**
	 * Properties are loaded before the Score is built, and the frame is shown at the end, before
	 * initialize runs.
	 */
	public MainFrame() {
		super(VERSION);
		loadProperties();
		score = new Score();
		// Both sheets report wheel, clicks and scrolling to this frame; any scrollbar move just
		// repaints the frame.
		score.sheets[0].addMouseWheelListener(this);
		score.sheets[0].addMouseListener(this);
		score.sheets[0].getVerticalScrollBar().addAdjustmentListener(this);
		score.sheets[0].getHorizontalScrollBar().addAdjustmentListener(this);
		score.sheets[1].addMouseWheelListener(this);
		score.sheets[1].addMouseListener(this);
		score.sheets[1].getVerticalScrollBar().addAdjustmentListener(this);
		score.sheets[1].getHorizontalScrollBar().addAdjustmentListener(this);
		score.addChangeListener(this);
		// Files dropped on the score are loaded into the active channel by FileTransferhandler.
		score.setTransferHandler(new FileTransferhandler());
		setSize(WIDTH, HEIGHT);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(score, BorderLayout.CENTER);
		content.add(up, BorderLayout.NORTH);
		content.add(bottom, BorderLayout.SOUTH);
		noteLenghts[0] = new JButton("1");
		noteLenghts[1] = new JButton("1/2");
		noteLenghts[2] = new JButton("1/4");
		noteLenghts[3] = new JButton("1/8");
		noteLenghts[4] = new JButton("1/16");
		up.add(noteLenghts[0]);
		noteLenghts[0].addActionListener(this);
		up.add(noteLenghts[1]);
		noteLenghts[1].addActionListener(this);
		up.add(noteLenghts[2]);
		noteLenghts[2].addActionListener(this);
		up.add(noteLenghts[3]);
		noteLenghts[3].addActionListener(this);
		up.add(noteLenghts[4]);
		noteLenghts[4].addActionListener(this);
		// Not focusable, so clicking it leaves keyboard focus where it was and note keys keep
		// arriving.
		isDotted.setFocusable(false);
		isDotted.addChangeListener(this);
		up.add(isDotted);
		// Every control that can hold focus gets the key listener, so typing notes works whichever
		// one has focus.
		noteLenghts[0].addKeyListener(this);
		noteLenghts[1].addKeyListener(this);
		noteLenghts[2].addKeyListener(this);
		noteLenghts[3].addKeyListener(this);
		noteLenghts[4].addKeyListener(this);
		isDotted.addKeyListener(this);
		score.addKeyListener(this);
		noteLenghts[2].setSelected(true);
		bottom.add(clear);
		clear.addActionListener(this);
		clear.addKeyListener(this);
		bottom.add(exit);
		exit.addActionListener(this);
		exit.addKeyListener(this);
		addMenuBar();
		// Replaces the repaint manager for the whole application; after each batch of dirty
		// regions is painted it fires a property change on this frame, handled by propertyChange.
		@SuppressWarnings("serial")
		final RepaintManager rm = new RepaintManager() {
			public void paintDirtyRegions() {
				super.paintDirtyRegions();
				firePropertyChange("paintDirtyRegions", false, true);
			}
		};
		RepaintManager.setCurrentManager(rm);
		addPropertyChangeListener(this);
		this.setVisible(true);
	}

	/**
	 * Each menu reports open and close to menuSelected and menuDeselected for the redraw flag;
	 * each item reports to actionPerformed.
	 */
	private void addMenuBar() {
		jmb = new JMenuBar();
		JMenu jm = new JMenu("Score");
		jm.addMenuListener(this);
		jmt2 = new JMenuItem("Replay Score");
		jmt2.addActionListener(this);
		jmt3 = new JMenuItem("Save Score");
		jmt3.addActionListener(this);
		jmt4 = new JMenuItem("Load Score");
		jmt4.addActionListener(this);
		jmt5 = new JMenuItem("Change Score Instrument");
		jmt5.addActionListener(this);
		jmt1 = new JMenuItem("Exit");
		jmt1.addActionListener(this);
		jm.add(jmt2);
		jm.add(jmt3);
		jm.add(jmt4);
		jm.add(jmt5);
		jm.addSeparator();
		jm.add(jmt1);
		JMenu jm2 = new JMenu("Time");
		jm2.addMenuListener(this);
		jmt21 = new JMenuItem("2|4");
		jm2.add(jmt21);
		jmt21.addActionListener(this);
		jmt22 = new JMenuItem("3|4");
		jm2.add(jmt22);
		jmt22.addActionListener(this);
		jmt23 = new JMenuItem("4|4");
		jm2.add(jmt23);
		jmt23.addActionListener(this);
		JMenu jm3 = new JMenu("Accompaniment");
		jm3.addMenuListener(this);
		jmt31 = new JMenuItem("Load Accompaniment");
		jmt31.addActionListener(this);
		jmt35 = new JMenuItem("Save Accompaniment");
		jmt35.addActionListener(this);		
		jmt32 = new JMenuItem("Load Instrument Accompaniment");
		jmt32.addActionListener(this);
		jmt33 = new JMenuItem("Start Accompaniment");
		jmt33.addActionListener(this);
		jmt34 = new JMenuItem("Stop Accompaniment");
		jmt34.addActionListener(this);
		jm3.add(jmt31);
		jm3.add(jmt32);
		jm3.add(jmt33);
		jm3.add(jmt34);
		jm3.add(jmt35);
		JMenu jm4 = new JMenu("Pace");
		jm4.addMenuListener(this);
		jmt41 = new JMenuItem("slow");
		jm4.add(jmt41);
		jmt41.addActionListener(this);
		jmt42 = new JMenuItem("fast");
		jm4.add(jmt42);
		jmt42.addActionListener(this);
		JMenu jm5 = new JMenu("Tonality");
		jm5.addMenuListener(this);
		jmt51 = new JMenuItem("Select tonality");
		jm5.add(jmt51);
		jmt51.addActionListener(this);
		JMenu jm6 = new JMenu("Export");
		jm6.addMenuListener(this);
		jmt61=new JMenuItem("Save score/acc. image");
		jm6.add(jmt61);
		jmt61.addActionListener(this);
		// A submenu inside Export; its two items save channel 0 and channel 1 respectively.
		jmt62=new JMenu("Save as midi");
		jm6.add(jmt62);
		jmt62.addActionListener(this);
		jmt621=new JMenuItem("Save score");
		jmt62.add(jmt621);
		jmt621.addActionListener(this);
		jmt622=new JMenuItem("Save accompaniment");
		jmt62.add(jmt622);
		jmt622.addActionListener(this);
		jmb.add(jm);
		jmb.add(jm2);
		jmb.add(jm3);
		jmb.add(jm4);
		jmb.add(jm5);
		jmb.add(jm6);
		setJMenuBar(jmb);
	}

	public void initialize() {
		Tonality.init();
		score.initialize();
		assignLength(noteLenghts[2], Note.NOTE_1_4);
		Note.loadNotesImages();
	}

	/**
	 * Dispatches by the identity of the event source. Score menu items act on channel 0 and
	 * Accompaniment items on channel 1, while time signature, tonality, image export and Clear act
	 * on activeChannel.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();
		if (o == exit || o == jmt1)
			exit();
		else if (o == noteLenghts[4]) {
			assignLength(noteLenghts[4], Note.NOTE_1_16);
		} else if (o == noteLenghts[3]) {
			assignLength(noteLenghts[3], Note.NOTE_1_8);
		} else if (o == noteLenghts[2]) {
			assignLength(noteLenghts[2], Note.NOTE_1_4);
		} else if (o == noteLenghts[1]) {
			assignLength(noteLenghts[1], Note.NOTE_1_2);
		} else if (o == noteLenghts[0]) {
			assignLength(noteLenghts[0], Note.NOTE_1_1);
		} else if (o == clear) {
			clear();
		} else if (o == jmt2) {
			score.replay();
		} else if (o==jmt5){
			InstrumentChooser ic=new InstrumentChooser();
			int selectedInstrument=ic.getSelectedInstrument();
			score.changeInstrument(selectedInstrument, 0);
		}
		else if (o==jmt3){
			save(0);
		}
		else if( o==jmt4){
			load(0);
		}
		else if (o==jmt21){
			// Only the field is set here; no redraw is requested by this branch.
			score.sheets[activeChannel].MEASURE = ScoreSheet.MEASURE_2_4;
		}
		else if (o==jmt22){
			score.sheets[activeChannel].MEASURE = ScoreSheet.MEASURE_3_4;
		}
		else if (o==jmt23){
			score.sheets[activeChannel].MEASURE = ScoreSheet.MEASURE_4_4;
		}
		else if( o==jmt32){
			InstrumentChooser ic=new InstrumentChooser();
			int selectedInstrument=ic.getSelectedInstrument();
			score.changeInstrument(selectedInstrument, 1);
		}
		else if( o==jmt31 ){
			load(1);
		}
		else if( o==jmt33 ){
			score.replayAccompaniment();
		}
		else if ( o==jmt34){
			score.stopAccompaniment();
		}
		else if ( o==jmt35){
			save(1);
		}
		else if (o== jmt41){
			// Static pace value shared by both channels: 1000 for slow, 500 for fast.
			Score.time=1000;
		}
		else if (o==jmt42){
			Score.time=500;
		}
		else if (o==jmt51){
			selectTonality();
		}
		else if (o==jmt61){
			saveScoreImage();
		}
		else if (o==jmt621){
			saveScoreASMidi(0);
		}
		else if (o==jmt622){
			saveScoreASMidi(1);
		}
	}
	
	/**
	 * Repaint the frame when the user scrolls the score.
	 */
	public void adjustmentValueChanged(AdjustmentEvent arg0) {
		repaint();
	}
	
	/**
	 * The filter is cleared so every file is listed; the chosen file is used as given, with no
	 * extension added.
	 */
	private void saveScoreASMidi(int channel){
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setDialogTitle("Save midi");
		fc.setFileFilter(null);
	    int returnVal = fc.showSaveDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	        File f = fc.getSelectedFile();
	        saveScoreASMidi(f, channel);
	    }			
	}
	
	/**
	 * Save notes as midi file.
	 */
	private void saveScoreASMidi(File file,int channel) {
		try{
			score.saveAsMidi(file, channel);
		}
		catch( Exception e ){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Midi not saved", JOptionPane.ERROR_MESSAGE);
		}
	}
		
	private void saveScoreImage(){
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setDialogTitle("Save image");
		// The filter only narrows the listing; the overload always writes JPEG data, whatever name
		// is chosen.
		fc.setFileFilter(new ImageFilter());
	    int returnVal = fc.showSaveDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	        File f = fc.getSelectedFile();
	        saveScoreImage(f);
	    }
	}

	
	private void saveScoreImage(File file){
		try{
			// Uses the sheet's preferred size, so the image covers the whole sheet rather than the
			// visible viewport; the white fill is needed because a new TYPE_INT_RGB image starts
			// black.
			Dimension size = score.sheets[activeChannel].getPreferredSize();
			BufferedImage buf = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
			Graphics2D bufGraphics = (Graphics2D)buf.getGraphics();
			bufGraphics.setColor(Color.WHITE);
			bufGraphics.fillRect(0, 0, size.width, size.height);
			score.drawScoreLines(activeChannel, bufGraphics);
			ImageIO.write(buf, "jpg", file);
			score.sheets[activeChannel].goTop();
		}
		catch( Exception e ){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Image not saved", JOptionPane.ERROR_MESSAGE);
		}
	}
	

	/**
	 * The dialog opens on the sheet's current tonality; a negative result counts as no choice and
	 * leaves it unchanged.
	 */
	private void selectTonality(){
		TonalityPanel tp=new TonalityPanel(this, score.sheets[activeChannel].SELECTED_TONALITY);
		if( tp.getSelectedTonality()>=0 ){	
			score.sheets[activeChannel].SELECTED_TONALITY = tp.getSelectedTonality();
		}
	}
	
	/**
	 * Set the length of a note and specifies if it is dotted. Also changes
	 * the foreground of the selected length button.
	 */
	private void assignLength(JButton jbutton, int i) {
		Score.length = i;
		Score.isDotted = isDotted.isSelected();
		for( int j = 0; j < noteLenghts.length; j++ )
			noteLenghts[j].setForeground(Color.BLACK);
		jbutton.setForeground(Color.BLUE);
	}

	/**
	 * fileName stays null when the dialog is cancelled, so the title changes only after a channel
	 * 0 load for which loadFile returns a name.
	 */
	private void load(int channel) {
		String fileName = null;
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setDialogTitle("Loading channel  : "+channel);
		fc.setFileFilter(null);
		if( currentDirectory != null )
			fc.setCurrentDirectory(currentDirectory);
		int returnVal = fc.showOpenDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	        File f = fc.getSelectedFile();
	        if( f==null )
	        	return;
	        currentDirectory = fc.getCurrentDirectory();
	        fileName = score.loadFile(f, channel);
	        score.drawScoreLines(channel);
	    }
	    if( fileName!=null && channel==0 )
	    	setTitle(VERSION+"-" + fileName);
	}

	/**
	 * Writes the chosen file through saveFile and remembers its folder for the next load or save.
	 */
	private void save(int channel) {
		fc.setDialogType(JFileChooser.SAVE_DIALOG);
		fc.setDialogTitle("Saving channel : "+channel );
		fc.setFileFilter(null);
		if( currentDirectory != null )
			fc.setCurrentDirectory(currentDirectory);
	    int returnVal = fc.showSaveDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	        File f = fc.getSelectedFile();
	        currentDirectory = fc.getCurrentDirectory();
	        saveFile(f, channel);
	    }		
	}
	
	/**
	 * Save a notes score to a file.
	 * @param file
	 */
	private void saveFile(File file, int channel) {
		// The channel is redrawn after writing, as after a load.
		score.saveFile(file, channel);
		score.drawScoreLines(channel);
	}

	/**
	 * Clears the active channel of the score.
	 */
	private void clear() {
		// Only clearing channel 0 resets the title, matching load, where only channel 0 puts a
		// file name in it.
		score.clear(activeChannel);
		if( activeChannel == 0 )
			setTitle(VERSION +"");
	}

	/** Load program properties. */
	static void loadProperties() {
		p = new Properties();
		try (FileInputStream in = new FileInputStream("musician.properties")) {
			p.load(in);
		} catch (Exception e1) {
			;
		}
		if (p.getProperty("SOUND_BANK_PATH") == null) {
			p.setProperty("SOUND_BANK_PATH", "lib\\soundbank.gm");
		}
		if( p.getProperty("INSTRUMENT_CODE")==null ){
			p.setProperty("INSTRUMENT_CODE", "0");
		}
	}

	/**
	 * After normal painting the active channel's score lines are drawn again, so every frame
	 * repaint redraws the notes.
	 */
	public void paint(Graphics arg0) {
		super.paint(arg0);
		score.drawScoreLines( activeChannel );
	}

	public void keyPressed(KeyEvent evt) {
		char press = evt.getKeyChar();
		int charCode = evt.getKeyCode();
		// Keys without a virtual key code report KeyEvent.VK_UNDEFINED. Only the first three
		// branches change the code passed on. Every key, including arrows and F keys, still reaches
		// score.play below.
		if (charCode == KeyEvent.VK_UNDEFINED
			&& (press == 'ì' || press=='^')) {
			charCode = ScoreSheet.UNKNOWN_CODE_I;
		} else if (press == 'é' || press=='è' || press=='[') {
			charCode = ScoreSheet.UNKNOWN_CODE_E1;
		} else if (charCode == KeyEvent.VK_PLUS || press == '*' || press == ']' || press=='+') {
			charCode = ScoreSheet.UNKNOWN_CODE_E2;
		} else if (charCode == KeyEvent.VK_UP) {
			score.moveUp(activeChannel);
		} else if (charCode == KeyEvent.VK_DOWN) {
			score.moveDown(activeChannel);
		} else if (charCode == KeyEvent.VK_BACK_SPACE) {
			score.removeNote(-1, activeChannel);
		} else if (charCode == KeyEvent.VK_F1) {
			assignLength(noteLenghts[0], Note.NOTE_1_1);
		} else if (charCode == KeyEvent.VK_F2) {
			assignLength(noteLenghts[1], Note.NOTE_1_2);
		} else if (charCode == KeyEvent.VK_F3) {
			assignLength(noteLenghts[2], Note.NOTE_1_4);
		} else if (charCode == KeyEvent.VK_F4) {
			assignLength(noteLenghts[3], Note.NOTE_1_8);
		} else if (charCode == KeyEvent.VK_F5) {
			assignLength(noteLenghts[4], Note.NOTE_1_16);
		} else if (charCode == KeyEvent.VK_F6) {
			// Toggling the checkbox fires stateChanged, which copies the new value into
			// Score.isDotted.
			isDotted.setSelected(!isDotted.isSelected());
		}
		score.play(charCode, activeChannel);
	}

	public void keyReleased(KeyEvent evt) {


	}

	public void keyTyped(KeyEvent evt) {


	}

	/**
	 * Playback is stopped before the window is disposed and the JVM ends.
	 */
	private void exit() {
		score.stop();
		this.dispose();
		System.exit(0);
	}

	/**
	 * An open menu must not trigger the redraw.
	 */
	public void menuSelected(MenuEvent arg0) {
		redrawAfterMenu = false;		
	}

	/**
	 * The next paint pass after the menu closes repaints the whole frame once.
	 */
	public void menuDeselected(MenuEvent arg0) {
		redrawAfterMenu = true;		
	}

	public void menuCanceled(MenuEvent arg0) {	
	}

	/**
	 * Positive units call moveUp; zero or negative units call moveDown.
	 */
	public void mouseWheelMoved(MouseWheelEvent arg0) {
		int pix = arg0.getUnitsToScroll();
		if( pix > 0 )
			score.moveUp(activeChannel);
		else
			score.moveDown(activeChannel);
	}

	/**
	 * The point is relative to the clicked sheet. A click on an existing note opens ModifyNote for
	 * it and then clears its selection; otherwise the note at the clicked position, if any, is
	 * played.
	 */
	public void mouseClicked(MouseEvent arg0) {
		Point point = arg0.getPoint();
		int selNote = score.selectNote(point, activeChannel);
		if( selNote >= 0 ) {
			ModifyNote mf = new ModifyNote(selNote, score.sheets[activeChannel]);
			mf.note.setSelected( false );
		} else {
			int noteSelected = score.calculateNotePosition(point, activeChannel);
			if( noteSelected >= 0 ) {
				score.playNote(noteSelected, activeChannel);
			}
		}
	}

	public void mousePressed(MouseEvent arg0) {

	}

	public void mouseReleased(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}

	public void mouseExited(MouseEvent arg0) {

	}

	/**
	 * A tab switch changes the channel every later command uses and requests one full redraw.
	 */
	public void stateChanged(ChangeEvent arg0) {
		Object source = arg0.getSource();
		if( source == score ){
			activeChannel = score.getSelectedIndex();
			redrawAfterMenu = true;
		}
		else if( source == isDotted  )
			Score.isDotted = isDotted.isSelected();
	}
	
	/**
	 * The flag is cleared after one repaint, so the paint pass caused by that repaint does not
	 * repaint again.
	 */
	public void propertyChange(PropertyChangeEvent arg0) {
		if ("paintDirtyRegions".equals(arg0.getPropertyName())) {
			if( redrawAfterMenu ) {
				repaint();	
				redrawAfterMenu = false;
			}
		}
	}
	
	/**
	 * Returns the file extension for a specified file
	 * @return the file extension
	 */
	public String getFileExtension(File f){
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1) { 
			s = s.substring(i+1).toLowerCase();
		}
		return s;
	}

	/**
	 * Example: the path "dir/song.mid" gives "dir/song"; a path with no dot after its first
	 * character is returned unchanged.
	 */
	private String getFileName(File f){
		String s = f.getPath();
		int i = s.lastIndexOf('.');

		if (i > 0 &&  i < s.length() - 1) { 
			s = s.substring(0, i);
		}
		return s;
	}

	/**
	 * Directories are always accepted so the chooser can browse into them.
	 */
	class ImageFilter extends FileFilter {
	    public boolean accept(File f) {
	        if (f.isDirectory()) 
	        	return true;
	        String extension = getFileExtension(f);
	        if (extension != null) {
	        	if ( "png".equals(extension) ||
	        		 "jpg".equals(extension) ||
	        		 "jpeg".equals(extension))
	        		return true;
	        	else
	        		return false;
	        }
	        return false;
	    }

	    public String getDescription() {
	        return "*.jpg , *.jpeg , *.png";
	    }
	}

	class FileTransferhandler extends TransferHandler {
		public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
			// Drops are accepted when a file list is among the offered flavors, whatever else is
			// offered beside it.
			for( int i = 0; i < transferFlavors.length; i++ ) {
				if( transferFlavors[i].equals( DataFlavor.javaFileListFlavor ) )
					return true;
			}
			return false;
		}

		public boolean importData(JComponent comp, Transferable t) {
			try {
				// Each File in the list is loaded in order into the active channel and redrawn;
				// entries of other types are skipped.
				List list = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
				Iterator itera = list.iterator();
				while( itera.hasNext() ) {
					Object o = itera.next();
					if( !(o instanceof File) )
						continue;
					File file = (File)o;
					String fileName = score.loadFile(file, activeChannel);
					score.drawScoreLines(activeChannel);
					if( activeChannel==0 )
						setTitle(VERSION+"-" + fileName);
				}
				// Success would make a source that offered a move delete the dropped files.
				return false;
			} catch (Exception e) {
				// A failed transfer or load is only printed; no dialog is shown and false is
				// returned.
				e.printStackTrace();
			}
			return false;				
		}	
	}
}
