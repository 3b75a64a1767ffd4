package lianzhongsdk;

/** The shop centre's handler. */
public class bh extends bg {
    public bh(ax center) {
        super(center);
    }
}
