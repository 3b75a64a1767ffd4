package lianzhongsdk;

/** SDK addresses and request fields, set by OGSdkThran.initSDK. */
public class x {
    /** Shop-list address. */
    public static String i = "";
    /** sdkPackageKeys */
    public static String m = "";
    /** iszip */
    public static String n = "0";
    /** Server-info address. */
    public static String o = "";
}
