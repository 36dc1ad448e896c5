package belsara.cutpaste.studio.ModelFol;

/**
 * The last value that EditPage set, for the background and for the body.
 */
public class LastBright {
    private int lastbrightbg, lastbrightbd;

    public LastBright(int lastbrightbg, int lastbrightbd) {
        this.lastbrightbg = lastbrightbg;
        this.lastbrightbd = lastbrightbd;
    }

    public int getLastbrightbg() {
        return lastbrightbg;
    }

    public void setLastbrightbg(int lastbrightbg) {
        this.lastbrightbg = lastbrightbg;
    }

    public int getLastbrightbd() {
        return lastbrightbd;
    }

    public void setLastbrightbd(int lastbrightbd) {
        this.lastbrightbd = lastbrightbd;
    }
}
