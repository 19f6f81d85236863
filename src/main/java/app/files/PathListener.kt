package app.files

/** A file met while walking a directory, with its relative path. */
data class PathResult(val path: String, val isDirectory: Boolean)

interface PathListener {
    fun onPathResult(result: PathResult, operation: String): Any?
}
