package app.resources

interface Releasable {
    fun release()
}
