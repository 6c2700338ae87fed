package app.ui;

public final class AttachListener {
    public final RecyclerItemClickSupport clickSupport;

    /**
     * RecyclerItemClickSupport registers this object, and detach later removes it by reference.
     */
    public AttachListener(RecyclerItemClickSupport clickSupport) {
        this.clickSupport = clickSupport;
    }
}
