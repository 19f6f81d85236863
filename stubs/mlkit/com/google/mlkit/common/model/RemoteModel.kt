// Stand-in for ML Kit translation model management (not available here): in-memory download records, no models.
package com.google.mlkit.common.model

abstract class RemoteModel {
    abstract val modelName: String
}
