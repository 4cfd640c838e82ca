package unnamed;

/**
 * Process-wide registry; AccessibilityTagIterator creates the shared instance on first use.
 */
public final class SdkRegistry {
    public static SdkRegistry instance;
}
