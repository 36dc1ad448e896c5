package belsara.cutpaste.studio.ModelFol;

/**
 * The last value that EditPage set, for the background and for the body.
 */
public class LastContrast {
    private int lastconbg, lastconbd;

    public LastContrast(int lastconbg, int lastconbd) {
        this.lastconbg = lastconbg;
        this.lastconbd = lastconbd;
    }

    public int getLastconbg() {
        return lastconbg;
    }

    public void setLastconbg(int lastconbg) {
        this.lastconbg = lastconbg;
    }

    public int getLastconbd() {
        return lastconbd;
    }

    public void setLastconbd(int lastconbd) {
        this.lastconbd = lastconbd;
    }
}
