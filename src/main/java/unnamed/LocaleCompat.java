package unnamed;

public final class LocaleCompat {
    public static int flags;
}
