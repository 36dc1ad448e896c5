package belsara.cutpaste.studio.ModelFol;

/**
 * The last value that EditPage set, for the background and for the body.
 */
public class LastBlur {
    private int lbg, lbd;

    public LastBlur(int lbg, int lbd) {
        this.lbg = lbg;
        this.lbd = lbd;
    }

    public int getLbg() {
        return lbg;
    }

    public void setLbg(int lbg) {
        this.lbg = lbg;
    }

    public int getLbd() {
        return lbd;
    }

    public void setLbd(int lbd) {
        this.lbd = lbd;
    }
}
