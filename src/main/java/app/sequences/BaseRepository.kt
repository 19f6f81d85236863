package app.sequences

import app.coroutines.SequenceBlock

object BaseRepository {
    @JvmStatic
    fun buildIterator(block: SequenceBlock): Iterator<Any?> = iterator(block)
}
