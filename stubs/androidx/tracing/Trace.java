package androidx.tracing;

/**
 * Stand-in for androidx.tracing:tracing (an AAR on Google's repository only, not served here; not
 * the real library). Glide 4.16's RegistryFactory calls these two members around building its
 * registry; they pass through to the platform's trace sections.
 */
public final class Trace {

    private Trace() {
    }

    public static void beginSection(String label) {
        android.os.Trace.beginSection(label);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }
}
