package lookout;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A RootNode is exactly as a DefaultMutableTreeNode, but has the possibility of
 * changing its user object dinamically.
 * @see javax.swing.tree.DefaultMutableTreeNode
 */
public class RootNode extends DefaultMutableTreeNode {
    
/**
 * Creates a root node with the specified user object
 * @see javax.swing.tree.DefaultMutableTreeNode#DefaultMutableTreeNode(Object)
 */         
    public RootNode( Object userObject ) {
        super( userObject );
    }
/**
 * Changes dinamically the root's node user object
 * @param userObject new user object
 */     
    public void changeRootUserObject( String userObject ) {
        // Writes the inherited field directly and fires no event, so a tree already showing this
        // node needs its own model notification to redraw.
        this.userObject = userObject;
    }
}
