package belsara.cutpaste.studio.ModelFol;

/**
 * The last value that EditPage set, for the background and for the body.
 */
public class LastBlur {
    private int lastblurbg, lastblurbd;

    public LastBlur(int lastblurbg, int lastblurbd) {
        this.lastblurbg = lastblurbg;
        this.lastblurbd = lastblurbd;
    }

    public int getLastblurbg() {
        return lastblurbg;
    }

    public void setLastblurbg(int lastblurbg) {
        this.lastblurbg = lastblurbg;
    }

    public int getLastblurbd() {
        return lastblurbd;
    }

    public void setLastblurbd(int lastblurbd) {
        this.lastblurbd = lastblurbd;
    }
}
