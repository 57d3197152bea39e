package app.kotlin.marker;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001:\u0001\u0002\u00a8\u0006\u0003", d2 = {"Lc5/g;", "Lc5/a;", "a", "kotlin-stdlib"}, k = 1, mv = {1, 5, 1})
public interface SealedMarker extends RootMarker {

    @Metadata(bv = {1, 0, 3}, d1 = "\u0000\b\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"c5/g$a", "Lc5/a;", "kotlin-stdlib"}, k = 1, mv = {1, 5, 1})
    public interface NestedMarker extends RootMarker {
    }
}
