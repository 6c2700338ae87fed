// Stand-in for an R8-renamed internal class of Firebase Crashlytics (not served by any registry reached here; its original name is not known here), kept under the name ads/client/MultiTypeHolder uses.
package q7;

public interface c_2 {
    void a();

    void g(String name, long value);
}
