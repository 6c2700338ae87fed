// Stand-in for an R8-merged library class (one "kind" of a class that R8 built from several small ones; its
// original is not known here) that app/config/AppDefaults creates with kind 23 and nothing else uses.
package app.cache;

public final class CachePolicy {
    public final int kind;
    public final Object target;

    public CachePolicy(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
