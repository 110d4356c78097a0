package in.galaxyofandroid.spinerdialog;

/**
 * Stand-in for the spinner dialog library, which no registry serves: told which item was picked,
 * with its position in the full list.
 */
public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
