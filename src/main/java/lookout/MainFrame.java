/*
 * Shows a UPS's parameters, fetched through GetParams, in a checkbox tree on the left, and mirrors
 * each ticked parameter as a label inside nested titled boxes on the right. Settings are read from
 * an XML file in the user's home when the frame is built, and written back on exit, on toggling
 * the tray checkbox and after the settings dialog. A background thread from startWatch re-fetches
 * the values every refresh seconds, updates the tree and the ticked labels, then sets the window
 * and tray icon from the input and output voltages and the status. boxTree must exist before
 * initTree runs, because addNode adds ticked parameters to it, and the static stop flag is what
 * ends the polling thread.
 */
package lookout;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as its own listener: actionPerformed serves the toolbar buttons, itemStateChanged serves
 * the tray checkbox, and valueChanged does nothing.
 */
public class MainFrame extends JFrame implements TreeSelectionListener,
		ActionListener, ItemListener {

	private JTree tree;
	private JScrollPane treeView;
	/**
	 * Resolved once per run from the user.home system property; every load and save goes through
	 * this one path.
	 */
	final private static String SET_FILE_NAME = System
			.getProperty("user.home") + "/.jnutinfos.xml";
	private SettingsData ups;
	private JCheckBox useTray;
	final private static String EXIT = "exit";
	final private static String SETTINGS = "settings";
	final private static String ABOUT = "about box";
	/**
	 * Set to true on each exit path just before the settings are saved; the watch thread checks it
	 * after sleeping and between steps so it stops touching the tree.
	 */
	private static boolean stop = false;
	private MenuItem exitItem;
	private TrayIcon trayIcon = null;
	/**
	 * Tree kept in step with the right-hand panel: a node holding a Box stands for a titled group,
	 * and a node holding a JLabel stands for one shown parameter. It lets labels and groups be
	 * found by name and path.
	 */
	private DefaultMutableTreeNode boxTree;
	private JScrollPane scroll;
	/**
	 * Only the three keys named by these constants are copied into the static fields below, which
	 * analisysVoltage reads after each polling pass; all three start as 0 or empty.
	 */
	final private static String inputVcurr = "input.voltage";
	private static float Vcurr = 0;
	final private static String outputVcurr = "output.voltage";
	private static float Vout = 0;
	final private static String upsStatus = "ups.status";
	private static String upsStatV = "";

	/**
	 * Each image is loaded once and kept, so analisysVoltage can tell the current state by
	 * comparing the frame icon with these same objects.
	 */
	Image greenIm = new ImageIcon(MainFrame.class.getResource("images/main.png")).getImage();
	Image yellowIm = new ImageIcon(MainFrame.class.getResource("images/boosted.png")).getImage();
	Image redIm = new ImageIcon(MainFrame.class.getResource("images/battery.png")).getImage();

	public static void main(String[] args) {
		new MainFrame();
	}

	public MainFrame() {
		this.setIconImage(greenIm);
		// A missing file, or any exception while decoding it, leaves default SettingsData in
		// place, and the decoder is closed either way.
		if (new File(SET_FILE_NAME).exists()) {
			XMLDecoder decoder = null;
			try {
				decoder = new XMLDecoder(new BufferedInputStream(
						new FileInputStream(SET_FILE_NAME)));
				ups = (SettingsData) decoder.readObject();
				decoder.close();
			} catch (Exception e) {
				ups = new SettingsData();
				if (decoder != null)
					decoder.close();
			}
		} else {
			ups = new SettingsData();
		}
		Box boxRoot = new Box(BoxLayout.Y_AXIS);
		// Must be built before initTree, because addNode adds the labels of ticked parameters
		// under this root while the tree is filled.
		boxTree = new DefaultMutableTreeNode(boxRoot);
		setLayout(new BorderLayout());
		setTitle(ups.getUpsname() + "@" + ups.getHostname() + " - JNutInfo");
		tree = new JTree(new RootNode(ups.getUpsname() + "@"
				+ ups.getHostname()));
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.addTreeSelectionListener(this);
		treeView = new JScrollPane(tree);
		// Ticks restored here are mirrored to the panel by addNode itself; the model listener
		// added below only reacts to later edits, so these labels are not added twice.
		initTree();
		tree.setCellRenderer(new CheckBoxNodeRenderer());
		tree.setCellEditor(new CheckBoxNodeEditor(tree));
		tree.setEditable(true);
		tree.getModel().addTreeModelListener(new TreeModelListener() {

			@Override
			public void treeStructureChanged(TreeModelEvent arg0) {
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent arg0) {
			}

			@Override
			public void treeNodesInserted(TreeModelEvent arg0) {
			}

			// Runs when the checkbox editor commits a change. The node is taken from the selection
			// path, and its path texts (root left out) name the group boxes and the label to add
			// or remove.
			@Override
			public void treeNodesChanged(TreeModelEvent arg0) {
				TreePath tp = tree.getSelectionPath();
				String[] val = getDescription(tp);
				if (((DefaultMutableTreeNode) tp.getLastPathComponent())
						.getUserObject() instanceof ParamValue) {
					if (((ParamValue) ((DefaultMutableTreeNode) tp
							.getLastPathComponent()).getUserObject())
							.isChecked())
						addBoxParam(val);
					else
						removeBoxParam(val);
				}
			}
		});

		scroll = new JScrollPane(boxRoot);
		// The right panel grows sideways as groups are nested, so a horizontal bar is always
		// shown.
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeView,
				scroll);
		this.add(pane, BorderLayout.CENTER);
		JToolBar holderBtn = new JToolBar();
		holderBtn.setFloatable(false);
		holderBtn.setMargin(new Insets(1, 5, 1, 5));
		holderBtn.add(makeButton("Settings", "Program settings", SETTINGS));
		holderBtn.addSeparator();
		useTray = new JCheckBox("Use tray");
		useTray.setSelected(ups.isUseTray());
		useTray.addItemListener(this);
		holderBtn.add(useTray);
		holderBtn.addSeparator();
		holderBtn.add(makeButton("About", "About the program", ABOUT));
		holderBtn.add(Box.createHorizontalGlue());
		holderBtn.add(makeButton("Exit", "Close the program", EXIT));
		add(holderBtn, BorderLayout.NORTH);
		

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				// With the tray in use, closing only hides the window and polling goes on;
				// otherwise the program saves its settings and exits.
				if (useTray.isSelected()) {
					setVisible(false);
				} else {
					stop = true;
					storeSettings();
					setVisible(false);
					dispose();
					System.exit(0);
				}
			}
		});
		// The first refresh comes after one full refresh period, because the thread sleeps before
		// it fetches; initTree has already filled the tree with the current values.
		startWatch();
		// A saved height below 10 is taken to mean no usable saved bounds, so a 330 by 400 window
		// centred on screen is used.
		if (ups.getBounds().height < 10) {
			this.setSize(330, 400);
			this.setLocationRelativeTo(null);
		}
		else 
			this.setBounds(ups.getBounds());
		// If the tray was wanted but cannot be created, the window is shown instead; unticking the
		// box fires itemStateChanged, which saves useTray as false.
		if (!ups.isUseTray())
			this.setVisible(true);
		else if (!createTray()) {
			this.setVisible(true);
			useTray.setSelected(false);
		}
		// The location is a fraction of the pane's current width, so it is set last, after the
		// frame has been sized.
		pane.setDividerLocation(0.60);		
	}

	/**
	 * Returns the text of every path element after the root, in order; a path root, group, leaf
	 * gives two entries, the group text then the leaf text.
	 */
	private String[] getDescription(TreePath tp) {
		String[] res = new String[tp.getPathCount() - 1];
		for (int i = 1; i < tp.getPathCount(); i++)
			res[i - 1] = tp.getPathComponent(i).toString();
		return res;
	}

	/**
	 * The box's name is set to its title so findBoxNode can find the group again by that text.
	 */
	private JComponent createTitledPane(String text) {
		Box box = new Box(BoxLayout.Y_AXIS);
		Box.createHorizontalGlue();
		box.setBorder(BorderFactory.createTitledBorder(text));
		box.setName(text);
		return box;
	}

	/**
	 * Walks the group boxes named by all but the last entry; if any group is missing, there is no
	 * label to remove and nothing changes.
	 */
	private void removeBoxParam(String[] val) {
		DefaultMutableTreeNode root = boxTree;
		for (int i = 0; i < val.length - 1 && root != null; i++)
			root = findBoxNode(root, val[i]);
		if (root == null)
			return;
		// Only the name before the first ':' is compared, so a label whose value part has since
		// been refreshed still matches.
		String[] tmp = val[val.length - 1].split(":");
		// Only the first matching label is removed, after which the loop breaks, so one call
		// removes at most one label.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject() instanceof JLabel
					&& ((JLabel) ((DefaultMutableTreeNode) root.getChildAt(i))
							.getUserObject()).getText().startsWith(tmp[0] + ":")) {
				JLabel tablo = (JLabel) ((DefaultMutableTreeNode) root.getChildAt(i))
						.getUserObject();
				((Box) root.getUserObject()).remove(tablo);
				root.remove(i);
				// drop parent boxes that became empty
				while (root.getChildCount() == 0 && root != boxTree) {
					DefaultMutableTreeNode root2 = (DefaultMutableTreeNode) root
							.getParent();
					((Box) root2.getUserObject())
							.remove(((Box) root.getUserObject()));
					root2.remove(root);
					root = root2;
				}
				scroll.revalidate();
				scroll.repaint();
				break;
			}
		}
	}

	/**
	 * Creates any missing group boxes along the path, then appends the label and a glue. Each call
	 * adds a new label, even if one is already shown, so setupProgram empties the panel first.
	 */
	private void addBoxParam(String[] val) {
		DefaultMutableTreeNode root = boxTree;
		// addBoxNode reuses a group that already exists, so parameters under the same path share
		// one titled box.
		for (int i = 0; i < val.length - 1; i++)
			root = addBoxNode(root, val[i]);
		JLabel label = new JLabel(val[val.length - 1]);
		// The tree node and the Box child are added together; removeBoxParam relies on both being
		// present to remove them as a pair.
		root.add(new DefaultMutableTreeNode(label));
		((Box) root.getUserObject()).add(label);
		((Box) root.getUserObject()).add(Box.createHorizontalGlue());
		((Box) root.getUserObject()).revalidate();
	}

	/**
	 * Looks only at direct children holding a Box and compares their names; label children are
	 * skipped, and null is returned if none matches.
	 */
	private DefaultMutableTreeNode findBoxNode(DefaultMutableTreeNode root,
			String val) {
		for (int i = 0; i < root.getChildCount(); i++) {
			if (((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject() instanceof Box
					&& ((Box) ((DefaultMutableTreeNode) root.getChildAt(i))
							.getUserObject()).getName().equals(val)) {
				return (DefaultMutableTreeNode) root.getChildAt(i);
			}
		}
		return null;

	}

	/**
	 * Find-or-create: a new titled group is added both as a child node and inside the parent Box,
	 * followed by a glue.
	 */
	private DefaultMutableTreeNode addBoxNode(DefaultMutableTreeNode root,
			String val) {
		DefaultMutableTreeNode res = findBoxNode(root, val);
		if (res != null)
			return res;
		Box box = (Box) createTitledPane(val);
		res = new DefaultMutableTreeNode(box);
		root.add(res);
		((Box) root.getUserObject()).add(box);
		((Box) root.getUserObject()).add(Box.createHorizontalGlue());
		return res;
	}

	/**
	 * Returns false when the platform has no tray or the icon cannot be added, leaving trayIcon
	 * null, which the rest of the class reads as "no tray in use".
	 */
	private boolean createTray() {
		if (!SystemTray.isSupported()) {
			System.out.println("SystemTray is not supported");
			return false;
		}
		// The popup holds a single item, and choosing it exits the program.
		exitItem = new MenuItem("Выход");
		PopupMenu tp = new PopupMenu();
		tp.add(exitItem);
		trayIcon = new TrayIcon(greenIm, ups.getUpsname()
				+ "@" + ups.getHostname() + " is ok", tp);
		trayIcon.setImageAutoSize(true);
		try {
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			System.out.println("TrayIcon could not be added.");
			trayIcon = null;
			// system tray icon could not be added
			return false;
		}

		// A left click on the icon shows the window if hidden and hides it if shown.
		trayIcon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					setVisible(!isVisible());
				}
			}
		});

		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The icon is removed before the process exits, so it does not stay in the tray.
				SystemTray.getSystemTray().remove(trayIcon);
				stop = true;
				storeSettings();
				setVisible(false);
				dispose();
				System.exit(0);
			}
		});
		return true;
	}

	// получаем значение чекбокса использования трея
	@Override
	public void itemStateChanged(ItemEvent arg0) {
		// запрет/разрешение трея
		if (useTray.isSelected()) {
			// If the tray cannot be created, unticking the box fires this method again on the
			// unselected branch, which saves useTray as false.
			if (createTray()) {
				ups.setUseTray(true);
				storeSettings();
			} else
				useTray.setSelected(false);
		} else {
			// The icon is removed only if one exists, so unticking when no tray was ever created
			// only saves the setting.
			if (trayIcon != null) {
				SystemTray.getSystemTray().remove(trayIcon);
				trayIcon = null;
			}
			ups.setUseTray(false);
			storeSettings();
		}
	}

	/**
	 * Collects every leaf of boxTree as a dotted path made of the group names and the label text,
	 * for example group "battery" with label text "charge: 100" gives "battery.charge: 100".
	 */
	private void getChildren(DefaultMutableTreeNode root,
			ArrayList<String> params) {
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).getChildCount() == 0) {
				String pt = "";
				TreeNode[] path = ((DefaultMutableTreeNode) root
						.getChildAt(i)).getPath();
				for (int j = 1; j < path.length; j++) {
					TreeNode tp = path[j];
					if (((DefaultMutableTreeNode) tp).getUserObject() instanceof JLabel)
						pt += ((JLabel)((DefaultMutableTreeNode) tp).getUserObject()).getText() + ".";
					else if (((DefaultMutableTreeNode) tp).getUserObject() instanceof Box)
						pt += ((Box)((DefaultMutableTreeNode) tp).getUserObject()).getName() + ".";
				}
				// Drops the trailing '.' added after the last element; any leaf below the root has
				// a path of at least two, so the string is never empty here.
				params.add(pt.substring(0,pt.length() - 1));
			} else {
				getChildren((DefaultMutableTreeNode) root.getChildAt(i),
						params);
			}
	}

	// сохраняем данные фрейма при закрытии
	private void storeSettings() {
		// The stored entries are the labels shown at this moment, so what is ticked now is what
		// initTree ticks again after a restart.
		ups.setBounds(getBounds());
		ArrayList<String> params = new ArrayList<String>();
		getChildren(boxTree, params);
		ups.setParam_v(params);
		XMLEncoder encoder;
		// Only a file that cannot be opened is caught, and its message is printed; the settings
		// then stay in memory only.
		try {
			encoder = new XMLEncoder(new BufferedOutputStream(
					new FileOutputStream(SET_FILE_NAME)));
			encoder.writeObject(ups);
			encoder.close();
		} catch (FileNotFoundException e) {
			System.out.println(e.getLocalizedMessage());
		}

	}

	private void initTree() {
		// Clears the whole tree and rebuilds it from a fresh fetch, so it can be called again
		// after the UPS name or host changes.
		RootNode rn = (RootNode) tree.getModel().getRoot();
		rn.changeRootUserObject(ups.getUpsname() + "@" + ups.getHostname());
		while (rn.getChildCount() > 0) {
			rn.remove(0);
		}
		tree.collapseRow(0);
		ArrayList<String> tmp = GetParams.getParams(ups.getUpsname() + "@"
				+ ups.getHostname());
		for (int i = 0; i < tmp.size(); i++) {
			// A parameter starts ticked when a saved entry has the same text before its first ':',
			// for example saved "battery.charge: 100" and fetched "battery.charge: 97" both give
			// "battery.charge".
			String[] st = tmp.get(i).split(":");
			boolean checked = false;
			for (String g : ups.getParam_v()) {
				if (g.split(":")[0].equals(st[0])) {
					checked = true;
					break;
				}
			}
			addNode(rn, tmp.get(i), checked);
		}
		((DefaultTreeModel) tree.getModel()).reload();
		tree.treeDidChange();
		// Row 0 is expanded only when the fetch produced at least one child.
		if (tree.getModel().getChildCount(rn) > 0)
			tree.expandRow(0);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String st = event.getActionCommand();
		if (st.equals(EXIT)) {
			// Exit with a tray icon only hides the window, like closing it; without one it saves
			// and ends the process.
			if (trayIcon != null) {
				setVisible(false);
			} else {
				stop = true;
				storeSettings();
				setVisible(false);
				dispose();
				System.exit(0);
			}
		} else if (st.equals(SETTINGS)) {
			setupProgram();
		} else if (st.equals(ABOUT)) {
			AboutBox ab = new AboutBox(this);
			ab.setModal(true);
			ab.setLocationRelativeTo(this);
			ab.setVisible(true);
		}
	}

	/**
	 * Polls every refresh seconds until stop is set. Each pass updates the existing tree values
	 * and the labels of ticked parameters. No nodes are added.
	 */
	private void startWatch() {
		new Thread() {
			@Override
			public void run() {
				while (!stop) {
					try {
						sleep(1000 * ups.getRefresh());
					} catch (InterruptedException e) {
					}
					if (stop)
						break;
					DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree
							.getModel().getRoot();
					ArrayList<String> tmp = GetParams.getParams(ups.getUpsname() + "@"
							+ ups.getHostname());
					nextParam:
					for (int i = 0; i < tmp.size(); i++) {
						if (stop)
							break;
						// The limit of 2 keeps a value that itself holds ':' in one piece.
						String[] st = tmp.get(i).split(":", 2);
						if (st[0].equals(inputVcurr))
							Vcurr = Float.parseFloat(st[1].trim());
						else if (st[0].equals(outputVcurr))
							Vout = Float.parseFloat(st[1].trim());
						else if (st[0].equals(upsStatus))
							upsStatV = st[1].trim();
						if (st.length < 2)
							break;
						// Dots become separators, so "battery.charge" gives the key path
						// ["battery", "charge"].
						String[] key = st[0].replace('.', ':').split(":");
						String val = st[1].trim();
						ParamValue pv;

						if (key.length == 0) {
							if (st[0].length() == 0)
								return;
							key = new String[1];
							key[0] = st[0];
						}
						pv = new ParamValue(key[key.length - 1], val);
						// A key with one segment is matched among the root's direct ParamValue
						// children by name.
						if (key.length == 1) {
							for (int z = 0; z < root.getChildCount(); z++) {
								if (stop)
									break;
								if ((((DefaultMutableTreeNode) root
										.getChildAt(z)).getUserObject())
										.getClass().equals(ParamValue.class)) {
									Object uo = ((DefaultMutableTreeNode) root
											.getChildAt(z)).getUserObject();
									if (((ParamValue) uo).getName().equals(
											pv.getName())) {
										((ParamValue) uo).setValue(pv
												.getValue());
									}
								}
							}
						} else {
							// Follows the existing group nodes by their text; if a group is
							// missing, this parameter is skipped, since polling never adds nodes.
							int ind = 0;
							DefaultMutableTreeNode node = root;
							DefaultMutableTreeNode tmpNode;
							do {
								if (stop)
									break;
								tmpNode = (DefaultMutableTreeNode) findNode(
										node, key[ind]);
								if (tmpNode == null)
									continue nextParam;
								node = tmpNode;
								ind++;
							} while (ind < key.length - 1);
							if (stop)
								break;
							// Only the first leaf with the same name is updated; if it is ticked,
							// its label is found through boxTree the same way removeBoxParam does
							// and its text is replaced.
							Object uo = null;
							for (int z = 0; z < node.getChildCount(); z++) {
								uo = ((DefaultMutableTreeNode) node
										.getChildAt(z)).getUserObject();
								if (uo.getClass().equals(ParamValue.class)) {
									if (((ParamValue) uo).getName().equals(
											pv.getName())) {
										((ParamValue) uo).setValue(pv
												.getValue());
										if (((ParamValue) uo).isChecked()) {
											// ищем в бокс дереве
											TreePath path = new TreePath(
													((DefaultMutableTreeNode) node
															.getChildAt(z))
															.getPath());
											String[] desc = getDescription(path);
											DefaultMutableTreeNode root1 = boxTree;
											for (int k = 0; k < desc.length - 1 && root1 != null; k++)
												root1 = findBoxNode(root1,
														desc[k]);
											// When the group path is missing from the panel, there
											// is no label to update, so the search ends here.
											if (root1 == null)
												break;
											String[] tmp1 = desc[desc.length - 1]
													.split(":");
											for (int j = 0; j < root1
													.getChildCount(); j++) {
												if (((DefaultMutableTreeNode) root1
														.getChildAt(j))
														.getUserObject() instanceof JLabel) {
													JLabel tablo = (JLabel) ((DefaultMutableTreeNode) root1
															.getChildAt(j))
															.getUserObject();
													if (tablo.getText()
															.startsWith(tmp1[0] + ":")) {
														tablo.setText(((ParamValue) uo)
																.toString());
													}
													((Box) boxTree
															.getUserObject())
															.revalidate();
												}
											}
										}
										break;
									}
								}
							}
						}
					}
					if (stop)
						break;
					tmp.clear();
					// Values were set on existing user objects without model events, so the tree
					// is told to redraw.
					MainFrame.this.tree.treeDidChange();
					// если состояние ups изменилось то
					// заменяем иконку и выводим сообщение в трей
					analisysVoltage();
				}
			}

			private void analisysVoltage() {
				// A gap over 2 between input and output voltage leaves the green state. For
				// example input 230 and output 220 gives 10, which is red if the status contains
				// "OB" and yellow otherwise; 229 against 230 gives green.
				if (Math.abs(Vcurr - Vout) > 2) {
					Image tmp = getIconImage();
					if (upsStatV.contains("OB")) {
						String tips = ups.getUpsname() + "@"
								+ ups.getHostname()
								+ " on battery!"
								+ " voltage:" + Vcurr;
						// A message is shown only when the icon changes state; while it stays red,
						// only a changed tooltip is written.
						if (!tmp.equals(redIm)) {
							setIconImage(redIm);
							if (trayIcon != null) {
								trayIcon.setImage(redIm);
								trayIcon.setToolTip(tips);
								trayIcon.displayMessage("Voltage down!", tips,
										TrayIcon.MessageType.ERROR);
							}
						} else if (trayIcon != null
								&& !trayIcon.getToolTip().equals(tips)) {
							trayIcon.setToolTip(tips);
						}

					} else {
						String tips = ups.getUpsname() + "@"
								+ ups.getHostname()
								+ " voltage:" + Vcurr;
						if (!tmp.equals(yellowIm)) {
							setIconImage(yellowIm);
							if (trayIcon != null) {
								trayIcon.setImage(yellowIm);
								trayIcon.setToolTip(tips);
								trayIcon.displayMessage("Check voltage", tips,
										TrayIcon.MessageType.INFO);
							}
						} else if (trayIcon != null
								&& !trayIcon.getToolTip().equals(tips)) {
							trayIcon.setToolTip(tips);
						}
					}
				} else if (!getIconImage().equals(greenIm)) {
					setIconImage(greenIm);
					if (trayIcon != null) {
						trayIcon.setImage(greenIm);
						String tips = ups.getUpsname() + "@" + ups.getHostname()
								+ " is ok";
						trayIcon.setToolTip(tips);
						trayIcon.displayMessage("JNutInfo", tips,
								TrayIcon.MessageType.NONE);
					}
				}
			}

		}.start();
	}

	/**
	 * After OK, whether or not the UPS name or host changed, the checked list is saved first so
	 * initTree re-ticks the same keys. The right panel is then emptied, so each is shown once.
	 */
	private void setupProgram() {
		SettingsFrame mw = new SettingsFrame(this, ups);
		mw.setModal(true);
		mw.setVisible(true);
		if (mw.isOk()) {
			// Name and host are copied only when they differ, while the refresh period is always
			// taken from the dialog.
			if (!ups.getUpsname().equals(mw.getUpsname())) {
				ups.setUpsname(mw.getUpsname());
			}

			if (!ups.getHostname().equals(mw.getHostname())) {
				ups.setHostname(mw.getHostname());
			}
			ups.setRefresh(mw.getRefresh());
			// Saving before the panel is emptied keeps the currently ticked list, which initTree
			// then reads.
			storeSettings();
			boxTree.removeAllChildren();
			((Box) boxTree.getUserObject()).removeAll();
			((Box) boxTree.getUserObject()).revalidate();
			scroll.repaint();
			initTree();
		}
	}

	private JButton makeButton(String name, String tip, String action) {
		JButton button = new JButton(name);
		button.setActionCommand(action);
		button.addActionListener(this);
		button.setToolTipText(tip);
		return button;
	}

	@Override
	public void valueChanged(TreeSelectionEvent tse) {
	}

	/**
	 * Matches a child by its toString text and returns the first match, or null when none matches.
	 */
	private TreeNode findNode(TreeNode root, String val) {
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).toString().equals(val)) {
				return root.getChildAt(i);
			}
		}
		return null;
	}

	private void addNode(DefaultMutableTreeNode root, String param_v,
			boolean checked) {
		int ind = 0;
		// A line without ':' has no value and adds nothing; a line such as "battery.charge: 100"
		// gives the key path ["battery", "charge"] and the value "100".
		String[] st = param_v.split(":", 2);
		if (st.length < 2)
			return;
		String[] key = st[0].replace('.', ':').split(":");
		String val = st[1].trim();
		ParamValue pv;
		DefaultMutableTreeNode tmpNode, node;
		if (key.length == 0) {
			if (st[0].length() == 0)
				return;
			key = new String[1];
			key[0] = st[0];
		}
		pv = new ParamValue(key[key.length - 1], val);
		// A one-segment parameter is added straight under the root as unticked, so the checked
		// argument has no effect for it.
		if (key.length == 1) {
			root.add(new DefaultMutableTreeNode(pv));
		} else {
			node = root;
			// Creates a ParamNode for each missing group along the key path, so parameters sharing
			// a prefix end up under one group node.
			do {
				tmpNode = (DefaultMutableTreeNode) findNode(node, key[ind]);
				if (tmpNode == null) {
					ParamNode pn = new ParamNode(key[ind]);
					tmpNode = new DefaultMutableTreeNode(pn);
					node.add(tmpNode);
					node = tmpNode;
					ind++;
				} else {
					node = tmpNode;
					ind++;
				}
			} while (ind < key.length - 1);

			// The leaf is built from the last key segment, the only one the loop has not used as a
			// group.
			pv = new ParamValue(key[ind], val);
			pv.setChecked(checked);
			tmpNode = new DefaultMutableTreeNode(pv);
			node.add(tmpNode);
			// добавляем в бокс дерево
			if (pv.isChecked()) {
				TreePath path = new TreePath(tmpNode.getPath());
				String[] val1 = getDescription(path);
				addBoxParam(val1);
			}

		}
	}
}
