package lookout;

/**
 * One UPS variable, the user object of a leaf of the parameter tree. The tree shows it as
 * "name: value" with a tick box.
 */
public class ParamValue {

    private String name;
    private String value;
    private boolean checked = false;

    public ParamValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
