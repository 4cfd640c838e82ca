package unnamed;

public final class ErrorUtils {
    private ErrorUtils() {
    }

    /**
     * Tells whether e is the assertion failure Android's socket code raises when getsockname
     * fails, an I/O error in disguise.
     */
    public static boolean isGetsocknameFailure(AssertionError e) {
        String message = e.getMessage();
        return e.getCause() != null && message != null && message.contains("getsockname failed");
    }
}
