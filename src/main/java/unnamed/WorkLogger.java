package unnamed;

public final class WorkLogger {
    private WorkLogger() {
    }

    /**
     * The log tag for name: "WM-" and name, cut to the 23 characters Android allows.
     */
    public static String tag(String name) {
        String tag = "WM-" + name;
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }
}
