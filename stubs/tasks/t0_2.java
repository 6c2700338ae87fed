// Stand-in for an R8-renamed internal provider interface of Play Core (not served by any registry reached
// here; its original name is not known here), kept under the name ads/client/MultiTypeHolder uses.
package tasks;

public interface t0_2 {
    Object zza_2();
}
