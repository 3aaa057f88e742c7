package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Lets the user pick a node from the alarm window's StringTable tree. On OK, the picked name becomes
 * history.title and the node's index becomes history.level.
 */
public class TreeDialog extends JDialog
{
    public AlarmWindow history;
    public JPanel contentPane;
    public DefaultMutableTreeNode rootNode;
    public JTree tree;
    public JScrollPane treeScroll;
    public JButton okButton       = new JButton();
    public JButton cancelButton   = new JButton();

    public TreeDialog(Frame frame, String title, boolean modal, AlarmWindow history)
    {
        super(frame, title, modal);
        new DefaultTreeCellRenderer();
        new JButton();
        new JButton();
        this.history = history;
        // The constructor replaces history.currentNode before building the tree. This happens even
        // if the dialog is later cancelled.
        history.currentNode = history.findLevelNode();

        if (history.currentNode.child != null)
        {
            // With children present, the root is labelled with the first child's strings[0].
            // addNodes then starts from currentNode itself, and that node's index-0 entry merges
            // into this root.
            rootNode = new DefaultMutableTreeNode(history.currentNode.child.strings[0]);
            addNodes(history.currentNode, rootNode);
        }

        else
        {
            rootNode = new DefaultMutableTreeNode(history.currentNode.strings[0]);
        }

        tree = new JTree(rootNode);
        expandAndSelect(tree, rootNode);
        treeScroll = new JScrollPane(tree);

        try
        {
            initComponents();
            pack();
        }

        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Selects the row whose text equals history.title and expands each row in turn. Expanding a
     * row inserts its children after it, so later iterations reach those new rows, up to the
     * original count.
     */
    public void expandAndSelect(JTree tree, DefaultMutableTreeNode rootNode)
    {
        int row = 0;
        // row count is taken once, before expanding adds rows
        int rowCount = tree.getRowCount();

        for (row = 0; row < rowCount; ++row)
        {
            TreePath rowPath = tree.getPathForRow(row);
            // A null path means the row lies past the end of the tree.
            if (rowPath == null) return;
            String text = rowPath.getLastPathComponent().toString();

            if (history.title.compareTo(text) == 0)
            {
                tree.setSelectionRow(row);
            }

            String pathText = rowPath.toString();
            tree.expandRow(row);
        }
    }

    public void addNodes(StringTable currentNode, DefaultMutableTreeNode node)
    {
        // Every label comes from history.currentNode.strings at the node's index, not from the
        // node's own strings. So every index must lie inside that array.
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(history.currentNode.strings[currentNode.index]);

        // A node with index 0 reuses the parent tree node instead of adding one, so its children
        // attach directly to the parent.
        if (currentNode.index == 0)
        {
            child  = node;
        }

        else
        {
            node.add(child);
        }

        if (currentNode.child == null) return;
        StringTable curChild = currentNode.child;

        while (curChild != null)
        {
            addNodes(curChild, child);
            curChild = curChild.next;
        }
    }

    /**
     * The reported size is always 300x280, regardless of the setSize call in initComponents.
     */
    public Dimension getSize()
    {
        return new Dimension(300, 280);
    }

    public void initComponents() throws Exception
    {
        contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(null);
        this.setSize(new Dimension(273, 214));
        this.setModal(true);
        this.setTitle(MessageTable.getMessage(MessageTable.SELECT_ALARM_GROUP));
        tree.setEditable(true);
        tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        treeScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        treeScroll.setViewportBorder(BorderFactory.createEtchedBorder());
        treeScroll.setBounds(new Rectangle(11, 14, 239, 139));
        okButton.setBounds(new Rectangle(30, 168, 73, 28));
        okButton.setText("OK");
        okButton.addActionListener(new OkListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        cancelButton.setText("Cancel");
        cancelButton.setBounds(new Rectangle(147, 168, 73, 28));
        cancelButton.setPreferredSize(new Dimension(49, 25));
        contentPane.add(treeScroll, null);
        contentPane.add(cancelButton, null);
        contentPane.add(okButton, null);
    }

    public void onSelectionChanged(TreeSelectionEvent e)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
        TreePath selectionPath = tree.getLeadSelectionPath();

        if (!tree.isVisible(selectionPath)) return;
        if (node.isRoot()) return;

        if (node.isLeaf() || !node.isNodeAncestor(rootNode)) return;
    }

    public void onOk(ActionEvent e)
    {
        TreePath selectionPath = tree.getSelectionPath();

        // With nothing selected, the dialog closes without touching the history.
        if (selectionPath == null)
        {
            hide();
            return;
        }

        if (selectionPath.getLastPathComponent().toString() != null) //如果没选节点就不对当前的标题起作用
        {
            history.title = selectionPath.getLastPathComponent().toString();
            // The level is the matched node's index. The same index is copied into the header of
            // alarm-store entry (0, groupId), which this cast requires to be a AlarmGroupRecord.
            StringTable currentNode = history.findNodeByName(history.currentNode, history.title);
            history.level = currentNode.index;
            VariableDb alarmStore = history.getVariables();
            ((AlarmGroupRecord)(alarmStore.findItem((short)0, history.groupId).media)).index = history.level;
            PictureWindow diagram = history.getEditor().getOwner();
            ScenePanel panel = diagram.getDesktop();
            // setDirty also resets lastPaint, so the next paint redraws at once instead of waiting
            // out the refresh interval.
            panel.setDirty(true);
            history.notifyBoundsChanged(history.bounds);
        }

        this.hide();
    }

    public void onCancel(ActionEvent e)
    {
        this.hide();
    }
}
