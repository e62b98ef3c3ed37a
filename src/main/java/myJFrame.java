/*
 * Shows a Swing window where the user picks a text file that describes a grid of at most 10
 * columns by 5 rows, checks the file line by line, and draws the grid as image tiles. The
 * constructor builds a fixed layout once. The browse button's handler then does all the work: it
 * fills an int grid from the file, tracks the largest column and row used, and reports problems in
 * the info field. It redraws the tile panel only when no error was found. main creates the window
 * on the AWT event thread.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class myJFrame extends JFrame {

    private JButton jButtonBrowse;
    private JLabel jLabel1;
    private JLabel jLabel2;
    /**
     * Holds one image label per drawn tile, placed by pixel position, and is the scroll pane's
     * view.
     */
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    /**
     * Read-only status line; it holds the latest parse message, and its background turns red after
     * a failed load.
     */
    private JTextField jTextFieldInfo;
    private JTextField jTextFieldPath;

    public myJFrame() {
        initComponents();
    }

    /**
     * Places every component at fixed pixel coordinates with AbsoluteLayout; a width or height of
     * -1 lets the component use its preferred size.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();
        jTextFieldPath = new JTextField();
        jTextFieldInfo = new JTextField();
        jButtonBrowse = new JButton();
        jSeparator2 = new JSeparator();
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(800, 550));
        setPreferredSize(new Dimension(855, 550));
        getContentPane().setLayout(new AbsoluteLayout());

        jLabel1.setText("File Path");
        getContentPane().add(jLabel1, new AbsoluteConstraints(19, 21, -1, -1));

        jLabel2.setText("Info");
        getContentPane().add(jLabel2, new AbsoluteConstraints(40, 63, -1, -1));
        getContentPane().add(jSeparator1, new AbsoluteConstraints(0, 51, 735, 3));

        jTextFieldPath.setEditable(false);
        getContentPane().add(jTextFieldPath, new AbsoluteConstraints(70, 18, 276, -1));

        jTextFieldInfo.setEditable(false);
        jTextFieldInfo.setText("First, select a file using the above button");
        getContentPane().add(jTextFieldInfo, new AbsoluteConstraints(70, 60, 519, -1));

        jButtonBrowse.setText("...");
        jButtonBrowse.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButtonBrowseActionPerformed(e);
            }
        });
        getContentPane().add(jButtonBrowse, new AbsoluteConstraints(352, 17, -1, -1));
        getContentPane().add(jSeparator2, new AbsoluteConstraints(0, 91, 735, 3));

        jPanel1.setLayout(new AbsoluteLayout());
        jScrollPane1.setViewportView(jPanel1);

        // The 810 by 400 viewport fits ten 77-pixel tiles across (770) and five down (385).
        getContentPane().add(jScrollPane1, new AbsoluteConstraints(20, 110, 810, 400));

        pack();
    }

    /**
     * Parses the chosen file into a 5 by 10 grid of cell codes, then either marks the info field
     * red or lays out one tile label per cell up to the largest row and column used.
     */
    private void jButtonBrowseActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        FileFilter filter1 = new FileNameExtensionFilter("txt files", "txt");
        fileChooser.setFileFilter(filter1);

        // A cancelled dialog leaves everything unchanged.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            jTextFieldPath.setText(fileChooser.getSelectedFile().getAbsolutePath());
            // Rows are indexed by y (0..4) and columns by x (0..9), so the line "3 4" addresses
            // array[4][3].
            int[][] array = new int[5][10];
            // maxCol and maxRow start at 0 and grow to the largest x and y placed, which bounds
            // the area drawn later.
            int maxCol = 0;
            int maxRow = 0;
            int lineNumber = 1;
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 10; j++) {
                    array[i][j] = 0;  // 0 = Air (default), 1 = Start, 2 = Goal, 3 = Obstacle
                }
            }
            // Parsing goes on after most errors, so a later failure overwrites an earlier message
            // and the field shows the last one found; error only records that some check failed.
            int error = 0;
            try (BufferedReader br = new BufferedReader(new FileReader(fileChooser.getSelectedFile().getAbsoluteFile()))) {
                jTextFieldInfo.setText("Content of the file displayed below.");
                String s1 = br.readLine();
                if (s1 == null) {
                    jTextFieldInfo.setText("Error on line 1 : No content");
                    error = 1;
                } else {
                    String[] arr = s1.split(" ");
                    if (arr.length != 2) {
                        jTextFieldInfo.setText("Error on line 1 : Invalid content");
                        error = 1;
                    } else {
                        int x = Integer.parseInt(arr[0]);
                        int y = Integer.parseInt(arr[1]);
                        if (x < 0 || x > 9 || y < 0 || y > 4) {
                            jTextFieldInfo.setText("Error on line " + lineNumber + ": Number out of range of accepted values");
                            error = 1;
                        } else {
                            // No occupancy check is needed here because the grid is still all air.
                            array[y][x] = 1;
                            if (x > maxCol) {
                                maxCol = x;
                            }
                            if (y > maxRow) {
                                maxRow = y;
                            }
                        }
                    }
                }
                lineNumber++;
                String s2 = br.readLine();
                if (s2 == null) {
                    jTextFieldInfo.setText("Error on line 2 : No content");
                    error = 1;
                } else {
                    String[] arr = s2.split(" ");
                    if (arr.length != 2) {
                        jTextFieldInfo.setText("Error on line 2 : Invalid content");
                        error = 1;
                    } else {
                        int x = Integer.parseInt(arr[0]);
                        int y = Integer.parseInt(arr[1]);
                        if (x < 0 || x > 9 || y < 0 || y > 4) {
                            jTextFieldInfo.setText("Error on line " + lineNumber + ": Number out of range of accepted values");
                            error = 1;
                        } else if (array[y][x] != 0) {
                            jTextFieldInfo.setText("Error on line " + lineNumber + ": Tile already occupied");
                            error = 1;
                        } else {
                            array[y][x] = 2;
                            if (x > maxCol) {
                                maxCol = x;
                            }
                            if (y > maxRow) {
                                maxRow = y;
                            }
                        }
                    }
                }
                String s3;
                // Every further line is an obstacle; reading stops at end of file or at the first
                // empty line, so anything after a blank line is ignored.
                while (true) {
                    lineNumber++;
                    s3 = br.readLine();
                    if (s3 != null && s3.compareTo("") != 0) {
                        String[] arr = s3.split(" ");
                        if (arr.length != 2) {
                            jTextFieldInfo.setText("Error on line " + lineNumber + " : Invalid content");
                            error = 1;
                        } else {
                            int x = Integer.parseInt(arr[0]);
                            int y = Integer.parseInt(arr[1]);
                            if (x < 0 || x > 9 || y < 0 || y > 4) {
                                jTextFieldInfo.setText("Error on line " + lineNumber + ": Number out of range of accepted values");
                                error = 1;
                            } else if (array[y][x] != 0) {
                                jTextFieldInfo.setText("Error on line " + lineNumber + ": Tile already occupied");
                                error = 1;
                            } else {
                                array[y][x] = 3;
                                if (x > maxCol) {
                                    maxCol = x;
                                }
                                if (y > maxRow) {
                                    maxRow = y;
                                }
                            }
                        }
                    }
                    // The same test as above decides the exit, so an empty or missing line is
                    // never parsed.
                    if (s3 == null || s3.compareTo("") == 0) {
                        br.close();
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                jTextFieldInfo.setText("Error on line " + lineNumber + ": Not a number");
                error = 1;
            } catch (FileNotFoundException e) {
                jTextFieldInfo.setText("This file does not exist, please try another one");
                error = 1;
            } catch (IOException e) {
                jTextFieldInfo.setText("The file appears to be defective. Try another one");
                error = 1;
            }
            // Old tiles are cleared on every approved selection, so a failed load leaves the panel
            // empty.
            jPanel1.removeAll();
            jPanel1.repaint();
            if (error != 0) {
                jTextFieldInfo.setBackground(Color.RED);
            } else {
                jTextFieldInfo.setBackground(jTextFieldPath.getBackground());
                BufferedImage myPicture = null;
                try {
                    // Rows run from maxRow down to 0 so row 0 lands at the bottom: with maxRow 1,
                    // row 1 is placed at y=0 and row 0 at y=77.
                    for (int i = maxRow; i >= 0; i--) {
                        for (int j = 0; j <= maxCol; j++) {
                            switch (array[i][j]) {
                                case 0:
                                    // Each tile reloads its image from a resource path resolved
                                    // relative to this class.
                                    myPicture = ImageIO.read(getClass().getResource("img/Air.png"));
                                    break;
                                case 1:
                                    myPicture = ImageIO.read(getClass().getResource("img/Start.png"));
                                    break;
                                case 2:
                                    myPicture = ImageIO.read(getClass().getResource("img/Goal.png"));
                                    break;
                                case 3:
                                    myPicture = ImageIO.read(getClass().getResource("img/Obstacle.png"));
                                    break;
                            }
                            // Every cell holds a code from 0 to 3, so one of the cases has just
                            // set myPicture.
                            JLabel picLabel = new JLabel(new ImageIcon(myPicture));
                            jPanel1.add(picLabel, new AbsoluteConstraints(j * 77, (maxRow - i) * 77, -1, -1));
                        }
                    }
                    // Re-packing at the same preferred size keeps the window at 855 by 550 after
                    // the panel's content changes.
                    this.setPreferredSize(new Dimension(855, 550));
                    this.pack();
                } catch (IOException e) {
                    // An IOException while reading a tile image ends the drawing and prints a
                    // stack trace; tiles added before it stay on the panel.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds and shows the frame inside invokeLater so that Swing components are created on the
     * event dispatch thread.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new myJFrame().setVisible(true);
            }
        });
    }
}
