/*
 * Opens the real window through its main method, then drives it on the Swing event thread as a
 * user would and checks what it shows. Each test finds a fresh window by polling the open frames
 * and disposes of it afterwards. load writes text to a temporary file and hands it to choose,
 * which clicks the browse button, finds the file dialog and answers it. The checks read private
 * components by reflection through field, info and tiles, and drawn turns the tile labels into
 * letter rows by matching each icon's corner pixel against the tile images.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real window as a user does: it clicks "...", chooses a file in the real file dialog,
 * then reads the File Path and Info fields and the tiles drawn in the scroll pane.
 */
public class myJFrameTest {

    /**
     * Shared by several tests so the same layout "AAAG\nAAOA\nASAA" can be checked after each kind
     * of load.
     */
    private static final String GRID = "1 0\n3 2\n2 1\n\n9 4\n";

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so every load writes a
     * new file that never clashes with earlier ones.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit 4 creates a new test instance per test, so this is null until start finds this test's
     * window.
     */
    private myJFrame frame;

    @Before
    public void start() throws Exception {
        myJFrame.main(new String[0]);
        // Polls up to 200 times, 50 ms apart (about ten seconds), since the window may appear
        // later on the event thread; the frame list is read there too.
        for (int i = 0; i < 200 && frame == null; i++) {
            SwingUtilities.invokeAndWait(() -> {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof myJFrame && f.isShowing()) {
                        frame = (myJFrame) f;
                    }
                }
            });
            Thread.sleep(50);
        }
        assertTrue("main opens the window", frame != null);
    }

    @After
    public void close() throws Exception {
        // A disposed frame no longer shows, so the next test's search cannot pick up this window.
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void startOpensTheMainWindow() throws Exception {
        assertEquals("File Path", this.<JLabel>field("jLabel1").getText());
        assertEquals("...", this.<JButton>field("jButtonBrowse").getText());
        assertEquals("First, select a file using the above button", info().getText());
        assertEquals(0, tiles().length);
    }

    @Test
    public void validFileIsDrawnWithYZeroAtTheBottom() throws Exception {
        File file = load(GRID);
        assertEquals(file.getAbsolutePath(), this.<JTextField>field("jTextFieldPath").getText());
        assertEquals("Content of the file displayed below.", info().getText());
        // Only checks that the colour is not red, since the normal colour is not fixed here.
        assertNotEquals(Color.RED, info().getBackground());
        // Start (1, 0), goal (3, 2), obstacle (2, 1); "9 4" after the empty line is not read.
        assertEquals("AAAG\nAAOA\nASAA", drawn());
    }

    @Test
    public void faultyFileIsReportedInRedAndLeavesNoGrid() throws Exception {
        load(GRID);
        // Loading a valid grid first shows that a faulty file also clears the tiles from the
        // earlier load.
        load("0 0\n0 0\n");
        assertEquals("Error on line 2: Tile already occupied", info().getText());
        assertEquals(Color.RED, info().getBackground());
        assertEquals(0, tiles().length);
        // What the screen shows where the top left tile was drawn.
        JPanel panel = field("jPanel1");
        Point p = panel.getLocationOnScreen();
        Robot robot = new Robot();
        // waitForIdle and the sleep give the repaint time to reach the screen, so the pixel read
        // is what is actually shown.
        robot.waitForIdle();
        Thread.sleep(300);
        assertEquals(panel.getBackground(), robot.getPixelColor(p.x + 38, p.y + 38));

        load(GRID);
        assertEquals("Content of the file displayed below.", info().getText());
        // A later valid load must restore the Info background to the normal field colour, taken
        // here from the path field.
        assertEquals(this.<JTextField>field("jTextFieldPath").getBackground(), info().getBackground());
    }

    @Test
    public void eachFaultNamesItsLine() throws Exception {
        // Each pair is file text and the exact Info message, spaces around the colon included; the
        // file text also serves as the assertion message naming the failing case.
        String[][] cases = {
            {"0 0 0\n1 1\n", "Error on line 1 : Invalid content"},
            {"0 0\n", "Error on line 2 : No content"},
            {"0 0\n1 1\n2\n", "Error on line 3 : Invalid content"},
            {"0 0\n1 1\n2 5\n", "Error on line 3: Number out of range of accepted values"},
            {"0 0\n1 1\n1 1\n", "Error on line 3: Tile already occupied"},
            {"0 0\n1 1\n2 2\n3 x\n", "Error on line 4: Not a number"},
        };
        for (String[] c : cases) {
            File file = load(c[0]);
            assertEquals(c[0], c[1], info().getText());
            assertEquals(Color.RED, info().getBackground());
            assertEquals(0, tiles().length);
            // No descriptor of this process is left open on the file.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                assertNotEquals(c[0], file.getCanonicalFile(), fd.getCanonicalFile());
            }
        }
        // The file is never created, so approving it exercises the branch for a path that does not
        // exist.
        File missing = new File(folder.getRoot(), "missing.txt");
        choose(chooser -> {
            chooser.setSelectedFile(missing);
            chooser.approveSelection();
        });
        assertEquals("This file does not exist, please try another one", info().getText());
    }

    @Test
    public void cancelledDialogChangesNothing() throws Exception {
        File file = load(GRID);
        // Cancelling after a good load must keep path, message and tiles as they were.
        choose(chooser -> chooser.cancelSelection());
        assertEquals(file.getAbsolutePath(), this.<JTextField>field("jTextFieldPath").getText());
        assertEquals("Content of the file displayed below.", info().getText());
        assertEquals("AAAG\nAAOA\nASAA", drawn());
    }

    private File load(String content) throws Exception {
        File file = folder.newFile();
        Files.writeString(file.toPath(), content);
        choose(chooser -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        return file;
    }

    /** Clicks "...", waits for the file dialog, then answers it. */
    private void choose(Consumer<JFileChooser> answer) throws Exception {
        JButton browse = field("jButtonBrowse");
        // invokeLater lets the test thread go on polling while the click is handled on the event
        // thread; waiting for the click here could block until the dialog closes.
        SwingUtilities.invokeLater(() -> browse.doClick());
        JFileChooser chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Takes a showing dialog and assumes its first content component is the
                    // chooser; a dialog laid out otherwise fails the cast.
                    chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
        }
        assertTrue("the file dialog opens", chooser != null);
        JFileChooser shown = chooser;
        SwingUtilities.invokeAndWait(() -> answer.accept(shown));
        // An empty task returns only after the event thread has worked through what was queued
        // ahead of it, so the window's response is in place when the caller checks.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The tiles as rows of letters, top row first: A air, S start, G goal, O obstacle. */
    private String drawn() throws Exception {
        String[] kinds = {"Air", "Start", "Goal", "Obstacle"};
        int[] colours = new int[kinds.length];
        for (int k = 0; k < kinds.length; k++) {
            // The pixel at (0, 0) of each tile image is its key, so the four images must differ
            // there; if two matched, the later kind would win.
            colours[k] = ImageIO.read(myJFrame.class.getResource("img/" + kinds[k] + ".png")).getRGB(0, 0);
        }
        // Room for 5 rows and 10 columns; a tile at x 154, y 77 lands in row 1, column 2.
        char[][] grid = new char[5][10];
        for (Component t : tiles()) {
            int rgb = ((BufferedImage) ((ImageIcon) ((JLabel) t).getIcon()).getImage()).getRGB(0, 0);
            for (int k = 0; k < kinds.length; k++) {
                if (colours[k] == rgb) {
                    grid[t.getY() / 77][t.getX() / 77] = kinds[k].charAt(0);
                }
            }
        }
        String text = "";
        for (char[] row : grid) {
            // Unfilled cells are '\0' and dropped, and strip removes the newlines left by empty
            // rows, so a three-row grid yields three lines.
            text += new String(row).replace("\0", "") + "\n";
        }
        return text.strip();
    }

    private Component[] tiles() throws Exception {
        return this.<JPanel>field("jPanel1").getComponents();
    }

    private JTextField info() throws Exception {
        return field("jTextFieldInfo");
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        // Reads private fields by name; the unchecked cast means a wrong type surfaces as a
        // ClassCastException where the caller uses the result.
        java.lang.reflect.Field f = myJFrame.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(frame);
    }
}
