package lookout;

/**
 * A group of UPS variables, the user object of an inner node of the parameter tree: one segment
 * of the dotted keys, such as "battery".
 */
public class ParamNode {

    private String name;

    public ParamNode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
