package belsara.cutpaste.studio.InterFol;

/**
 * A tap on a list item: its position and the name or path that it stands for.
 */
public interface OnBgItemClick {
    void onClick(int position, String name);
}
