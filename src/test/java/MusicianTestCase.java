import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Starts the program before each test and closes it after. */
public abstract class MusicianTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	MusicianDriver d;

	@Before
	public void start() throws Exception {
		d = MusicianDriver.start();
	}

	@After
	public void stop() throws Exception {
		d.stop();
	}

	/** Loads the lines, as a score file, straight into the sheet of the channel. */
	void load(int channel, String... lines) throws Exception {
		d.score.loadFile(MusicianDriver.scoreFile(tmp.getRoot(), "in" + channel + ".txt", lines), channel);
	}
}
